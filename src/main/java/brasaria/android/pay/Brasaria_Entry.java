/*
 * Singleton entry point the game calls. The first getInstance reads the billing URL and both
 * secret settings from the app's manifest meta-data into Brasaria_Entry_Model and
 * Brasaria_Statics, then instantiates the channel class named by Brasaria_Channels_Info. Every
 * public method forwards to that channel. Brasaria_Pay and Brasaria_SendRoleInfo first store their
 * argument in Brasaria_Entry_Model, where the channel and the payment reports read it.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/**
 * The game's way into the SDK: loads the channel that Brasaria_Channels_Info names and hands each
 * call on to it.
 */
public class Brasaria_Entry {
	public static int LoginFlag;
	private static Brasaria_Entry mInstance;
	private Brasaria_Base_Charging mCharging;

	/**
	 * Any exception here is logged and swallowed, which leaves mCharging null, so every forwarding
	 * method relies on this construction having succeeded.
	 */
	private Brasaria_Entry(Activity activity) {
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Brasaria_Entry_Model.getInstance().netInitData = new Brasaria_NetInitData(metaData.getString("brasaria_billing_url"));
			Brasaria_Statics.SecretKey = metaData.getString("brasaria_secret_key");
			Brasaria_Statics.SecretDK = metaData.getString("brasaria_secret_dk");
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			// The class name is package plus "." plus class name; for example "a.b" and "C" give
			// "a.b.C". The class must extend Brasaria_Base_Charging.
			mCharging = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Entry e =" + e);
		}
	}

	/**
	 * synchronized, so concurrent first calls build a single instance; only the first call's
	 * activity is used.
	 */
	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry(activity);
		}
		return mInstance;
	}

	public boolean Brasaria_ChannelsDispatcher(Activity gActivity, HashMap<String, Object> data,
			Brasaria_DispatcherCallBack callBack) {
		return mCharging.ChannelsDispatcher(gActivity, data, callBack);
	}

	public void Brasaria_Init() {
		mCharging.Init();
	}

	public boolean Brasaria_Login() {
		return mCharging.Login();
	}

	/**
	 * The charge is stored before Pay, because Pay takes no argument and the payment reports in
	 * Brasaria_Statics read the order id from the model.
	 */
	public boolean Brasaria_Pay(Brasaria_ChargeInfo chargeInfo) {
		Brasaria_Entry_Model.getInstance().mChargeInfo = chargeInfo;
		return mCharging.Pay();
	}

	public void Brasaria_Logout() {
		mCharging.logout();
	}

	public boolean Brasaria_Exit() {
		return mCharging.Exit();
	}

	public void Brasaria_SendRoleInfo(int opertype, String serverId, String roleId, Brasaria_GameInfo gameInfo) {
		Brasaria_Entry_Model.getInstance().mGameInfo = gameInfo;
		// The role name comes from gameInfo and is passed before roleId, matching sendRoleInfo's
		// parameter order.
		mCharging.sendRoleInfo(opertype, serverId, gameInfo.getRoleName(), roleId);
	}

	public String Brasaria_GetEnableInterface() {
		return mCharging.GetEnableInterface();
	}

	public String Brasaria_Channel_Spreads(String... data) {
		return mCharging.Channel_Spreads(data);
	}

	public String Brasaria_Channel_Spreads(HashMap<String, Object> data, Object... Objects) {
		return mCharging.Brasaria_Channel_Spreads(data, Objects);
	}

	public void Brasaria_onResume() {
		mCharging.onResume();
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		mCharging.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Brasaria_Destroyed() {
		mCharging.Destroyed();
	}
}
