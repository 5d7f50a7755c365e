package brasaria.android.pay;

/**
 * The SDK's server, from the app's settings.
 */
public class Brasaria_NetInitData {
	private String billing_Url;

	public Brasaria_NetInitData(String billing_Url) {
		this.billing_Url = billing_Url;
	}

	public String getBilling_Url() {
		return billing_Url;
	}
}
