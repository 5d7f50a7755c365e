package brasaria.android.pay;

import android.app.Activity;

/**
 * What the SDK shares: the game's activity, its charge and role, and the server settings.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static final Brasaria_Entry_Model mInstance = new Brasaria_Entry_Model();
	public Brasaria_ChargeInfo mChargeInfo;
	public Brasaria_GameInfo mGameInfo;
	public Brasaria_NetInitData netInitData;

	public static Brasaria_Entry_Model getInstance() {
		return mInstance;
	}
}
