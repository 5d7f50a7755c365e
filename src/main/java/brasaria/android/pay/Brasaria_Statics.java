/*
 * Static hub between the channels and the game. It holds the game's three listeners, the login
 * parameters and the manifest secrets, plus helpers that close the loading dialog before reporting
 * a result. Payment reports read the order id from Brasaria_Entry_Model's current charge, so
 * Brasaria_Entry.Brasaria_Pay must have stored one. loginCheck posts mHashMap_Login to the billing
 * server on a worker thread, then reports back on the UI thread through
 * Brasaria_Entry_Model.mActivity.
 */
package brasaria.android.pay;

import android.os.Environment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The game's callbacks, the app's settings and the helpers the channels share.
 */
public class Brasaria_Statics {
	/**
	 * Appended to the billing URL, so a base B becomes B followed by this path.
	 */
	private static final String LoginCheckUrl = "/palmBilling/common/logincheck.do";
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_ChargingResult mChargingResult;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	public static HashMap<String, String> mHashMap_Login;
	public static boolean IsExecute;
	public static String SecretKey;
	public static String SecretDK;

	/**
	 * Unlike the payment helpers, this has no null check, so the game must set mCallBackListener
	 * first.
	 */
	public static void LoginFail(int code) {
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LogoutFail(int code) {
		mCallBackListener.Brasaria_LogoutFail(code);
	}

	/**
	 * Code 100 marks a completed payment, and msg is always null. mChargeInfo must already be set,
	 * because its order id is read here.
	 */
	public static void PaymentSuccess() {
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			mChargingResult.Brasaria_PaymentSuccess(100, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	/** The order is placed but not yet confirmed. */
	public static void PaymentOrderSuccess() {
		// Same report as a completed payment, but with code 103.
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			mChargingResult.Brasaria_PaymentSuccess(103, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	public static void PaymentFail(int code) {
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			mChargingResult.Brasaria_PaymentFail(code, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), null);
		}
	}

	/**
	 * Checks the login in mHashMap_Login with the SDK's server in the background, then closes the
	 * loading and reports to the game on the UI thread.
	 */
	public static void loginCheck(final String platformId) {
		// Captured now, so reassigning mHashMap_Login later does not affect this request; the map
		// object itself is still shared.
		final HashMap<String, String> login = mHashMap_Login;
		new Thread(new Runnable() {
			public void run() {
				String openId = null;
				try {
					// Platform id "7" with {token: "a b"} gives "platformId=7&token=a+b". Only the
					// values are URL-encoded; the keys and platformId are not.
					StringBuilder params = new StringBuilder("platformId=" + platformId);
					for (Map.Entry<String, String> entry : login.entrySet()) {
						params.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					// Sent as a form POST (isGet false, header on) with timeout 0, which waits
					// without limit.
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
							Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + LoginCheckUrl,
							params.toString(), false, true, getHeader(), 0);
					Logs.i("info", "loginCheck res =" + res);
					JSONObject json = new JSONObject(res);
					// Only code 0 yields an openId. A null body or malformed JSON throws and ends
					// in the catch, which counts as failure.
					if (json.getInt("code") == 0) {
						openId = json.getString("openId");
					}
				} catch (Exception e) {
					Logs.e("info", "loginCheck e =" + e);
				}
				final String checkedOpenId = openId;
				// Both outcomes are reported on the UI thread after the loading dialog closes; any
				// failure becomes LoginFail(10).
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Brasaria_Loading.stop_Loading();
						if (checkedOpenId != null) {
							mCallBackListener.Brasaria_LoginSuccess(checkedOpenId);
						} else {
							LoginFail(10);
						}
					}
				});
			}
		}).start();
	}

	public static boolean IsNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNumeric(String str) {
		// Needs at least one digit: "" and "12a" give false, and null throws.
		return str.matches("[0-9]+");
	}

	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void exitGame() {
		Brasaria_Entry_Model.mActivity.finish();
		// finish is requested first, then the process is killed at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Which optional interfaces the channel has, as JSON. */
	public static String GetEnableInterface(boolean userCenter, boolean floatFrame, boolean exit) {
		// For example, (true, false, true) gives
		// {"userCenter":true,"floatFrame":false,"exit":true}.
		return "{\"userCenter\":" + userCenter + ",\"floatFrame\":" + floatFrame + ",\"exit\":" + exit + "}";
	}

	public static HashMap<String, String> getHeader() {
		// A new map on each call, so a caller may change it.
		HashMap<String, String> header = new HashMap<>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		return header;
	}
}
