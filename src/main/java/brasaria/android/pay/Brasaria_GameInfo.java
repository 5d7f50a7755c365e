package brasaria.android.pay;

/**
 * The game's role: its level and name.
 */
public class Brasaria_GameInfo {
	private String roleLv;
	private String roleName;

	public Brasaria_GameInfo(String roleLv, String roleName) {
		this.roleLv = roleLv;
		this.roleName = roleName;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleName() {
		return roleName;
	}
}
