/*
 * Connects the game's generic charging interface to the Tencent YSDK for QQ and WeChat accounts.
 * Init registers the YSDK user, crash, screenshot, share and anti-addiction listeners. Login
 * either replays cached tokens to the backend through loginCheck or starts an SDK login. Pay asks
 * the billing server about the order before launching YSDK recharge, and after a successful
 * recharge a background thread reports the order with retries. SDK callbacks and worker threads
 * hand their results to mHandler as numbered messages, which drive loading views and report to
 * Brasaria_Statics. Tokens stored by the login callback in static fields are read later by every
 * pay request, so payment depends on an earlier successful login.
 */
package brasaria.android.channels.Tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Tencent_Charging extends Brasaria_Base_Charging {

	/**
	 * Created anew by each Pay; ReceiptConfirm, doBalanceNum, runPayBalance and
	 * mUnipayStubCallBack log through it, so those paths need Pay to have run first.
	 */
	private static Brasaria_Statistics_SendDebugLogs mSendDebugLogs;
	//兑换比例，当前写死为10
	private static int mExchangeRate = 10;
	private static Activity mActivity;
	/**
	 * Seconds to sleep before each of up to three report requests in runPayBalance, so three
	 * failed attempts take 2 + 4 + 8 = 14 seconds in total.
	 */
	private int[] httpTimeAttr = { 2, 4, 8 };
	private Handler mTimeHandler = new Handler();
	/**
	 * Shared countdown in seconds. It is set to CountdownTime or LoginCountTime, lowered once per
	 * second by the countdown runnables, and read by handler message 10 to pick the order-success
	 * report when it reached 0.
	 */
	private int mTimeCount;
	/**
	 * With 150 seconds, runPayCountdown re-displays the loading view at 135 seconds left and
	 * starts the query loop at 90 seconds left.
	 */
	private static final int CountdownTime = 150;
	private static final int LoginCountTime = 20;
	/**
	 * True while the pay countdown runs. Clearing it from the query loop, from the login command
	 * or on countdown end stops both the countdown and runPayQueryBalance at their next check.
	 */
	private boolean mPay60SqueryRetFlag;
	private boolean mTimeRun = false;

	private static int mChannelType = 0; // 当前游戏登录类型 0:QQ 1:WeXin
	private static String mOpenKey = "";
	private static String mPf = "";
	private static String mPfKey = "";
	private static String mQqTokenKey;
	private static String mWxRefreshToken;
	private static String mWxaccessToken = "";// ******WeiXin用
	private static String userId = "";
	private static String mOpenId = "";// ******QQ/WeiXin用
	private static String orderId = ""; // 订单号
	private byte[] appResData = null;
	private String mNotifyUrl = "";
	private static String PayOfferId = "";
	/**
	 * Zone sent both in every billing JSON body and as the first argument of YSDKApi.recharge in
	 * the Pay flow.
	 */
	private static String ZoneId = "1";
	private static String saveValue = "";
	private static boolean isCanChange;

	/**
	 * Both paths are appended to the billing base URL: payUrl reports a finished recharge in
	 * runPayBalance, and queryUrl is the check made by doBalanceNum and runPayQueryBalance.
	 */
	private static String payUrl = "/palmBilling/common/rcallback.do";
	private static String queryUrl = "/palmBilling/common/querypay.do";
	private static String sessionId = "";
	private static String sessionType = "";
	/**
	 * True while a login is in progress. onResume and OnLoginNotify clear it, and
	 * runLoginCountdown exits quietly once it is false.
	 */
	private static boolean mLoginFlag = false;
	private static FrameLayout mRootView;
	private static Brasaria_Tencent_AccountLoginView mLoginViewChild;
	/**
	 * False means the game is waiting for a login result. Once a result has been forwarded it is
	 * set true, so later SDK notifications neither call loginCheck again nor trigger LoginFail
	 * through sendLoginFailCallBack.
	 */
	private static boolean mFirstLoginFlag;
	private Brasaria_Tencent_Exit mBrasaria_Tencent_Exit;
	/**
	 * Passed to Brasaria_Statics.loginCheck so the backend can tell a QQ login from a WeChat
	 * login.
	 */
	private static final String QQPlatformId = "0282";
	private static final String WxPlatformId = "0283";
	/**
	 * Set after an SDK login succeeds. While it is true, doTencentLogin reuses the cached tokens
	 * instead of showing the login view.
	 */
	private static boolean mInitLoginFlag;
	/**
	 * Set when YSDK reports visitor state at login. On a logout notification (flag 3105) it
	 * decides between a full logout() and a quiet SDK logout.
	 */
	private static boolean mGuestexperienceFlag;
	/**
	 * Counts logins that reused cached tokens. When it reaches 3, doTencentLogin forces a fresh
	 * SDK login and resets it to 0.
	 */
	private static int mAutoLoginCount;
	/**
	 * Once true, showLimitTip shows no further dialog; only Init sets it back to false.
	 */
	private static boolean mAntiAddicExecuteState;
	private Brasaria_Tip mBrasaria_Tip_For_Limit;
	/**
	 * Set by mUnipayStubCallBack on every recharge result; runPayCountdown stops as soon as it
	 * sees it.
	 */
	private boolean mPayFlag;
	
	/**
	 * Reset by Pay so that the delayed recharge retry in mUnipayStubCallBack runs at most once per
	 * payment.
	 */
	private boolean mPayFailFlag;

	/**
	 * Must run before the other entry points, since it stores the activity and resets all login
	 * state before wiring the YSDK listeners. Brasaria_InitSuccess is reported even when the try
	 * block throws, because the catch only logs.
	 */
	@Override
	public void Init() {

		try {
			mActivity = Brasaria_Entry_Model.mActivity;
			mPay60SqueryRetFlag = false;
			mTimeCount = CountdownTime;
			mLoginFlag = true;
			mFirstLoginFlag = true;
			mInitLoginFlag = false;
			mGuestexperienceFlag = false;
			mAutoLoginCount = 0;
			mAntiAddicExecuteState = false;
			// 初始化YSDK
			YSDKApi.init(true);
			// YSDK gets the class name of the game's current activity as its main activity.
			YSDKApi.setMainActivity(Brasaria_Entry_Model.mActivity.getClass().getName());
			YSDKApi.setUserListener(mUserCallBack);
			
			YSDKApi.setBuglyListener(new BuglyListener() {
				
				@Override
				public String OnCrashExtMessageNotify() {
					return null;
				}
				
				@Override
				public byte[] OnCrashExtDataNotify() {
					return null;
				}
			});

			YSDKApi.setNotchSupport(true);

			/*******************设置游戏截屏分享截图***************************/
			YSDKApi.setScreenCapturer(new IScreenImageCapturer(){
				// Asks the game, through mSpreadsCallBack, to write a screenshot to the given
				// path, then polls up to 6 times at 500 ms (3 seconds) for a non-empty file. It
				// decodes and downsizes the image and deletes the file. When there is no callback,
				// the file is empty or missing, or an exception occurs, it falls back to grabbing
				// the activity's decor view.
				@Override
			    public Bitmap caputureImage() {
					// The name is in seconds since the epoch, so two captures within the same
					// second share one file.
					String fileName = Long.toString(System.currentTimeMillis() / 1000) + ".jpg";
					String Path = Brasaria_Statics.GetSDCardPath()
							+ "/DCIM/data/o_our/tencentscreen/" + fileName;
					Logs.i("info", "tencent setScreenCapturer path=" + Path);
					File file;
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						try {
							file = new File(Path);
							if (!file.exists()) {
								Logs.i("info", "tencent saveScreenImageToSd pic create");
								// Parent directories are made first because createNewFile fails
								// when a directory in the path is missing.
								file.getParentFile().mkdirs(); // 先得到文件的上级目录，并创建上级目录，在创建文件
								file.createNewFile(); // 创建文件
							}
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
									"Tencent_SetScreenCapturer", Path);
							// 等待游戏写入截图
							int i = 0;
							while (i < 6) {
								if (file.length() != 0) {
									break;
								}
								Thread.sleep(500);
								i++;
							}
						} catch (Exception e) {
						}
					}
					Logs.i("info", "tencent setScreenCapturer 123");
					file = new File(Path);
					try {

						if (file.exists()) {
							FileInputStream fis = new FileInputStream(file);
							// For a local file, available() gives the remaining byte count, used
							// here as the file length.
							long fileLen = fis.available();
							fis.close();
							Logs.i("info",
									"tencent setScreenCapturer fileLen=" + fileLen);
							Bitmap bmp;
							if (fileLen > 0) {
								Bitmap srcBmp = BitmapFactory.decodeFile(Path);
								Rect frame = new Rect();
								int statusBarHeight = frame.top;
								WindowManager wm = Brasaria_Entry_Model.mActivity
										.getWindowManager();
								DisplayMetrics dm = new DisplayMetrics();
								wm.getDefaultDisplay().getMetrics(dm);
								int width = dm.widthPixels;
								int height = dm.heightPixels;
								Logs.i("info", "tencent statusBarHeight =" + statusBarHeight);
								bmp = imageZoom(srcBmp);
								// imageZoom returns null only when it catches an exception; the
								// crop below is the fallback in that case.
								if (bmp == null) {
									bmp = Bitmap.createBitmap(srcBmp, 0, statusBarHeight,
											width, height - statusBarHeight);
								}
							} else {
								bmp = saveDefaultScreenImage();
							}
							// The file is deleted after decoding so the next capture waits for a
							// freshly written file instead of a stale one.
							file.delete();
							return bmp;
						}
					} catch (Exception e) {

					}
					return saveDefaultScreenImage();
			    }
			});
			
			/**************监听游戏截屏分享通知***************************/
			//通过设置Share回调，监听截屏回调结果
		    ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
		        @Override
		        public void onSuccess(ShareRet shareRet)
		        {
		        	// Each share outcome is passed to the game under
		        	// "Tencent_ScreenCapturerShare": "0" for success, "1" for error, "2" for
		        	// cancel.
		        	Logs.i("info", "tencent 分享成功！  分享路径：" + shareRet.shareType.name()  + " 透传信息：" + shareRet.retMsg);
		        	if (Brasaria_Statics.mSpreadsCallBack != null) {
		        		Brasaria_Statics.mSpreadsCallBack
						.Brasaria_Spreads("Tencent_ScreenCapturerShare", "0");
		        	}
		        }
		          
		        @Override
		        public void onError(ShareRet shareRet) {
		        	Logs.i("info", "tencent 分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode + " 错误信息：" + shareRet.retMsg + " 透传信息：" + shareRet.retMsg);
		        	if (Brasaria_Statics.mSpreadsCallBack != null) {
		        		Brasaria_Statics.mSpreadsCallBack
						.Brasaria_Spreads("Tencent_ScreenCapturerShare", "1");
		        	}
		        }
		          
		        @Override
		        public void onCancel(ShareRet shareRet) {
		        	Logs.i("info", "tencent 分享用户取消！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.retMsg);
		        	if (Brasaria_Statics.mSpreadsCallBack != null) {
		        		Brasaria_Statics.mSpreadsCallBack
						.Brasaria_Spreads("Tencent_ScreenCapturerShare", "2");
		        	}
		        }
		    });

		} catch (Exception e) {
			Logs.i("info", "tencent init e =" + e);
		}

		/***********防沉迷功能**************/
		/****设置防沉迷功能监听器****/
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {
			/**登陆时限制**/
			@Override
			public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
				Logs.i("info", "tencent onLoginLimitNotify antiAddictRet.ret =" + antiAddictRet.ret
						+ " antiAddictRet.type =" + antiAddictRet.type);
				// Only a successful notification with a non-zero type shows the limit dialog; a
				// type of 0 is ignored.
				if (antiAddictRet.ret == 0 && antiAddictRet.type != 0) {
					String limitDesc = antiAddictRet.content;
					Logs.i("info", "tencent onLoginLimitNotify limitDesc =" + limitDesc);
					showLimitTip(antiAddictRet, limitDesc);
				}
		    }
			/**游戏中途时限**/
			@Override
			public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
				Logs.i("info", "tencent onTimeLimitNotify antiAddictRet.ret =" + antiAddictRet.ret
						+ " antiAddictRet.type =" + antiAddictRet.type);
				if (antiAddictRet.ret == 0 && antiAddictRet.type != 0) {
					String limitDesc = antiAddictRet.content;
					Logs.i("info", "tencent onTimeLimitNotify limitDesc =" + limitDesc);
					showLimitTip(antiAddictRet, limitDesc);
				}
		    }
		});
		
		// Sent even if the YSDK setup above failed, because that failure was only logged.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}

	/**
	 * Always returns true; the real outcome reaches the game later through loginCheck or
	 * LoginFail.
	 */
	@Override
	public boolean Login() {
		doTencentLogin();
		return true;
	}

	/**
	 * Shows the paying spinner and records the order, session pair, coin icon and amount in shared
	 * fields. It then calls doBalanceNum, whose ReceiptConfirm result decides between a direct
	 * success, a YSDK recharge through handler message 2, or a failure with code 102.
	 */
	@Override
	public boolean Pay() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_Entry_Model.mActivity
						.getString(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_paying", "string")), false);
		userId = mOpenId;
		sessionId = "";
		sessionType = "";
		orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		int gamecoinId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_gamecoin", "drawable");
		mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity);
		Logs.i("info", "tencent pay mChannelType =" + mChannelType);
		Logs.i("info", "tencent pay orderId =" + orderId + ", mmOpenId = "
				+ mOpenId);
		mSendDebugLogs.SendLog("tencent_sdk_pay", "tencent pay orderId ="
				+ orderId);
		// The session pair depends on the channel: QQ sends ("openid", "kp_actoken") and WeChat
		// sends ("hy_gameid", "wc_actoken"). Each pair is copied into every billing JSON body.
		if (mChannelType == 0) {
			sessionId = "openid";
			sessionType = "kp_actoken";
		} else {
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
		}
		Logs.i("info", "tencent pay offerId" + PayOfferId);
		Bitmap bmp = BitmapFactory.decodeResource(
				Brasaria_Entry_Model.mActivity.getResources(), gamecoinId);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect; the bytes become the coin
		// icon passed to recharge.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		appResData = stream.toByteArray();
		// The price is parsed as a float and truncated before division, so "9.99" gives 9 and then
		// 9 / 10 = "0", while "60" gives "6".
		int combinePrice = (int) Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
		saveValue = Integer.toString(combinePrice / mExchangeRate);
		Logs.i("info", "tencent pay saveValue" + saveValue);
		isCanChange = false;
		mPayFailFlag = false;
		// 创建异步任务处理充值
		doBalanceNum();
		return true;
	}

	@Override
	public void Destroyed() {
		YSDKApi.onDestroy(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * Clears the cached-login state so the next Login shows the login view, then logs out of YSDK
	 * and reports LogoutSuccess to the game.
	 */
	@Override
	public void logout() {
		Logs.i("info", "tencent logout");
		mFirstLoginFlag = false;
		mInitLoginFlag = false;
		mGuestexperienceFlag = false;
		mAutoLoginCount = 0;
		YSDKApi.logout();
		Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(false, false, true);
	}

	/**
	 * The first resume after a login starts clears mLoginFlag and stops the loading spinner; later
	 * resumes do nothing.
	 */
	@Override
	public void onResume() {
		if (mLoginFlag) {
			mLoginFlag = false;
			Brasaria_Loading.stop_Loading();
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		// Forwards activity results to YSDK so it receives the results of activities it started
		// for login or payment.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "tencent onActivityResult");
	}

	@Override
	public void Goto_UserCenter() {
	}

	@Override
	public void CloseFloatFrame() {
	}

	@Override
	public void ShowFloatFrame() {
	}

	@Override
	public void SwitchAccount() {
	}

	/**
	 * The confirm button ends the anti-addiction session before exiting the game; the cancel
	 * button only closes the dialog. Always returns true.
	 */
	@Override
	public boolean Exit() {
		mBrasaria_Tencent_Exit = new Brasaria_Tencent_Exit(
				Brasaria_Entry_Model.mActivity, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBrasaria_Tencent_Exit.dismiss();
						YSDKApi.setAntiAddictGameEnd();
						Brasaria_Statics.exitGame();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBrasaria_Tencent_Exit.dismiss();
					}
				});
		mBrasaria_Tencent_Exit.show();
		return true;
	}

	/**
	 * Commands from the game keyed by data[0]. "qq" and "weixin" only choose the channel used by
	 * later logins and pays. "tencentpay" also needs data[1] and data[2]. An empty array throws
	 * ArrayIndexOutOfBoundsException, and the return value is always an empty string.
	 */
	@Override
	public String Channel_Spreads(String... data) {
		Logs.i("info", " tencent Channel_Spreads data =" + data);
		if (data[0].equals("qq")) {
			mChannelType = 0;
		} else if (data[0].equals("weixin")) {
			mChannelType = 1;
		} else if (data[0].equals("tencentpay")) {
			launchTencentPay(data[1], data[2]);
		} else if (data[0].equals("tencentlogin")) {
			// 调起登陆界面
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Starts an SDK login for the chosen channel on the UI thread, removes the
					// login view, and clears the pay-countdown flag so any running countdown
					// stops.
					mLoginFlag = true;
					if (mChannelType == 0) {
						YSDKApi.login(ePlatform.QQ);
					} else {
						YSDKApi.login(ePlatform.WX);
					}
					removeLoginView();
					Brasaria_Statics.IsExecute = false;
					mPay60SqueryRetFlag = false;
				}
			});
		} else if (data[0].equals("tencentlogout")) {
			logout();
		}else if (data[0].equals("TencentBBS")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logs.i("info", "tencent enter bbs");
					ImmersiveIconApi.getInstance().performFeature("bbs");
				}
			});
		}else if (data[0].equals("TencentVplayer")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logs.i("info", "tencent enter vplayer");
					ImmersiveIconApi.getInstance().performFeature("vplayer");
				}
			});
		}else if (data[0].equals("TencentPerformFeature")) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logs.i("info", "tencent enter transform");
					ImmersiveIconApi.getInstance().performFeature("transform");
				}
			});
		}
		return "";
	}
	
	public String Brasaria_Channel_Spreads(HashMap<String, Object> data,
			Object... Objects) {
		Logs.i("info", "tencent onNewIntent");
		// Expects an Intent under the key "onNewIntent"; onNewIntent here only logs it.
		onNewIntent((Intent)data.get("onNewIntent"));
		return "";
	}
	

	@Override
	public boolean ChannelsDispatcher(Activity gActivity,
			HashMap<String, Object> data, Brasaria_DispatcherCallBack callBack) {
		// Only "channelsinit" is handled, and a missing "function_name" key throws
		// NullPointerException. When a logo activity exists and differs from gActivity, the new
		// one counts as a duplicate: its intent still goes to YSDK, the callback gets
		// "tencentfinish", and it is finished. Otherwise YSDK is created on it and the callback
		// gets "1".
		if (data.get("function_name").equals("channelsinit")) {
			Logs.i("info", "tencent ChannelsDispatcher");
			if (Brasaria_LogoScreen_Activity.mLogoActivity != null
					&& !Brasaria_LogoScreen_Activity.mLogoActivity
							.equals(gActivity)) {
				Logs.i(
						"info",
						"Warning!Reduplicate game activity was detected.Activity will finish immediately.");
				YSDKApi.handleIntent(gActivity.getIntent());
				callBack.onFinished("tencentfinish");
				gActivity.finish();
				return true;
			}
			YSDKApi.onCreate(gActivity);
            YSDKApi.handleIntent(gActivity.getIntent());
			callBack.onFinished("1");
		}
		return true;
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject jSon) {
		return true;
	}

	@Override
	public void sendRoleInfo(int opertype, String serverId, String roleName, String roleId) {
		Logs.i("info", "tencent sendRoleInfo serverid =" + serverId +
				" rolename=" + roleName + " roleid=" + roleId + " type =" + opertype);
		try {
			String PartyName = "";
			long GameLevel = 0;
			String rolelv = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv();
			// The level stays 0 unless the stored role level is numeric. A numeric value beyond
			// the int range makes Integer.valueOf throw, which the catch logs, and then no report
			// is sent.
			if (!Brasaria_Statics.IsNull(rolelv) && Brasaria_Statics.isNumeric(rolelv)) {
				GameLevel = Integer.valueOf(rolelv);
			}
			PartyName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
			
			// Only operation type 2 is reported to YSDK. The stored role name is passed as the
			// party name, and -1L fills two of the long arguments.
			if (opertype == 2) {
				Logs.i("info", "tencent reportGameRoleInfo");
				YSDKApi.reportGameRoleInfo(serverId, roleName, roleId, PartyName, -1L, GameLevel, -1L, null);
			}
		} catch (Exception e) {
			Logs.i("info", "tencent sendRoleInfo e=" + e);
		}
	}

	/** User Api处理回调 **/
	private UserListener mUserCallBack = new UserListener() {

		// Dispatches on ret.platform: 1 is QQ, 2 is WeChat, and anything else is treated as a
		// logout or token notification. It always stops the login spinner and clears mLoginFlag
		// first, so the login countdown ends.
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// 登录回调
			Brasaria_Loading.stop_Loading();
			mLoginFlag = false;
			Brasaria_Entry.LoginFlag = 1;
			Logs.i("info", "tencent OnLoginNotify loginRet.platform="
					+ ret.platform + ",flag=" + ret.flag);

			switch (ret.platform) {
			case 1: // QQ
				switch (ret.flag) {
				// QQ success: starts the anti-addiction session and caches the tokens. The access
				// token is what loginCheck receives, while the pay token becomes mOpenKey, which
				// is sent in every billing JSON body.
				case 0:
					/** 授权流程 **/
					YSDKApi.setAntiAddictGameStart();
					mInitLoginFlag = true;
					mChannelType = 0;
					mAutoLoginCount++;
					// brasaria 需要保存的信息
					//QQ登录成功后包含以下参数（设置Openid并保存）
					mOpenId = ret.open_id;
					mPf = ret.pf;
					mPfKey = ret.pf_key;
					Logs.i("info", "tencent QQ pf =" + mPf + "mFirstLoginFlag =" + mFirstLoginFlag);
					
					mQqTokenKey = ret.getAccessToken();
					
					mOpenKey = ret.getPayToken();
					
					Logs.i("info", "tencent QQ login openId=" + mOpenId);

					// Only a login the game is waiting for is forwarded. The flag is set first so
					// repeated success notifications for the same session do not call loginCheck
					// twice.
					if (!mFirstLoginFlag) {
						mFirstLoginFlag = true;
						boolean visitorState = YSDKApi.isVisitorState();
						Logs.i("info", "tencent login visitorState =" + visitorState);
						if (visitorState) {
							mGuestexperienceFlag = true;
						}
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								Brasaria_Statics.mHashMap_Login = new HashMap<>();
								Brasaria_Statics.mHashMap_Login.put(
										"openId", mOpenId);
								Brasaria_Statics.mHashMap_Login.put(
										"openKey", mQqTokenKey);
								Brasaria_Statics.loginCheck(QQPlatformId);
								removeLoginView();
							}
						});
					}
					break;
				// These QQ flags become handler message 19, which reports login failure (code 10)
				// and removes the login view.
				case 1001:
				case 3101: {
					Message message = new Message();
					message.what = 19;
					mHandler.sendMessage(message);
					break;
				}
				case 3103:
					break;
				case 1004:
				case 1005: {
					// 未安装QQ
					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
					break;
				}
				// Other QQ failures are reported, and the view removed, only while a login request
				// is pending.
				default:
					if (!mFirstLoginFlag) {
						removeLoginView();
						Message message = new Message();
						message.what = 17;
						mHandler.sendMessage(message);
					}
					break;
				}
				break;
			case 2: // WeiXin
				switch (ret.flag)
				{
				case 0:
					YSDKApi.setAntiAddictGameStart();
					mInitLoginFlag = true;
					mAutoLoginCount++;
					mChannelType = 1;
					//微信登录成功后包含以下参数（设置Openid和AccessToken并保存）
		            mPf = ret.pf;
		            mPfKey = ret.pf_key;
		            mOpenId = ret.open_id;
		            
					mWxaccessToken = ret.getAccessToken();
					
					// For WeChat the access token doubles as mOpenKey in billing requests, and the
					// refresh token is cached for loginCheck.
					mOpenKey = mWxaccessToken;
					
					mWxRefreshToken = ret.getRefreshToken();
					Logs.i("info", "tencent weixin login openId=" + mOpenId
							+ ", mFirstLoginFlag =" + mFirstLoginFlag + ",mAutoLoginCount =" + mAutoLoginCount);

					if (!mFirstLoginFlag) {
						mFirstLoginFlag = true;
						boolean visitorState = YSDKApi.isVisitorState();
						Logs.i("info", "tencent login visitorState =" + visitorState);
						if (visitorState) {
							mGuestexperienceFlag = true;
						}
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								Brasaria_Statics.mHashMap_Login = new HashMap<>();
								Brasaria_Statics.mHashMap_Login.put(
										"openId", mOpenId);
								Brasaria_Statics.mHashMap_Login.put(
										"accessToken",
										mWxaccessToken);
								Brasaria_Statics.mHashMap_Login.put(
										"refreshToken",
										mWxRefreshToken);
								Brasaria_Statics.loginCheck(WxPlatformId);
								removeLoginView();
							}
						});
					}
					break;
				case 2000:
				case 2001: {
					// 未安装微信
					Message message = new Message();
					message.what = 8;
					mHandler.sendMessage(message);
					break;
				}
				case 3103:
					break;
				case 3101:
				case 2002: {
					Message message = new Message();
					message.what = 19;
					mHandler.sendMessage(message);
					break;
				}
				// Unlike the QQ branch, WeChat failures remove the login view even when no login
				// is pending, but report failure only when one is.
				default:
					removeLoginView();
					if (!mFirstLoginFlag) {
						Message message = new Message();
						message.what = 17;
						mHandler.sendMessage(message);
					}
					break;
				}
				break;
				default:
					// 用户登出
					if (ret.flag == 3105) {
						Logs.i("info", "tencent Login_User_Logout mGuestexperienceFlag ="
								+ mGuestexperienceFlag);
						if (!mGuestexperienceFlag) {
							mInitLoginFlag = false;
							mAutoLoginCount--;
							YSDKApi.logout();	
						} else {
							mGuestexperienceFlag = false;
							mFirstLoginFlag = false;
							logout();
						}
					} else if (ret.flag == 3100) {
						if (!mFirstLoginFlag) {
							Message message = new Message();
							message.what = 17;
							mHandler.sendMessage(message);
						}
					}
					break;
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			switch (ret.platform) {
			case 2:

				break;
			case 1:

				break;
			}
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {

		}
	};

	/**
	 * Ticks once per second while mLoginFlag stays true and returns quietly when it is cleared. If
	 * mTimeCount reaches 0 first (20 seconds from AsyncLoginCountdown), message 16 shows the login
	 * view.
	 */
	private Runnable runLoginCountdown = new Runnable() {

		@Override
		public void run() {
			while (mTimeCount > 0) {
				if (!mLoginFlag) {
					return;
				}
				mTimeCount--;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			message.what = 16;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Runs the balance query from doBalanceNum. doInBackground encrypts urls[1] with DES under
	 * Brasaria_Statics.SecretKey, sends it with orderId and dk to urls[0], and yields "" on any
	 * exception. onPostExecute treats "yes" as success, "no" as a cue to launch recharge, and any
	 * other value, empty result or exception as failure 102.
	 */
	private class ReceiptConfirm extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info", "tencent BalanceNum onPostExecute result=" + result);
				mSendDebugLogs.SendLog("tencent_sdk_pay",
						"tencent BalanceNum onPostExecute orderid = " + orderId
								+ " result=" + result);
				if (!Brasaria_Statics.IsNull(result)) {
					// 充值成功：刷新界面 充值失败：重新执行充值动作
					if (result.equals("yes")) {
						mPay60SqueryRetFlag = false;
						Brasaria_Tencent_Loading.stop_Loading();
						Brasaria_Statics.PaymentSuccess();
					} else if (result.equals("no")) {
						doTencentPay();
					} else {
						payFailCallback();
					}
				}else {
					payFailCallback();
				}
			} catch (Exception e) {
				payFailCallback();
			}
		}

		@Override
		protected String doInBackground(String... urls) {

			String res = "";
			try {
				Brasaria_Go_Http goHttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				Logs.i("info", "tencent BalanceNum urls=" + urls[1]);
				String requestJson = DK_CreateSecret
						.EncryptByDESFromStringKey(urls[1],
								Brasaria_Statics.SecretKey);
				res = goHttp.Get_HttpString(urls[0],
						"orderId=" + orderId + "&jsonStr="
								+ requestJson + "&dk="
								+ Brasaria_Statics.SecretDK, false, true,
						Brasaria_Statics.getHeader(), 0);
				Logs.i("info", "tencent BalanceNum doInBackground res=" + res);
			} catch (Exception e) {
			}
			return res;
		}
	}

	/**
	 * Marks a login as pending, then picks a path. After a previous SDK success it replays the
	 * cached tokens through loginCheck until mAutoLoginCount reaches 3. Example: success leaves
	 * the count at 1, two Login calls replay and raise it to 3, and the third call resets it to 0
	 * and opens the SDK login. Without a previous success it shows the login view.
	 */
	private void doTencentLogin() {
		Logs.i("info", "tencent login type=" + mChannelType + ", mInitLoginFlag= "
				+ mInitLoginFlag + ", mLoginViewChild="
				+ mLoginViewChild + ", mFirstLoginFlag =" + mFirstLoginFlag
				+ ", mAutoLoginCount =" + mAutoLoginCount);
		mLoginFlag = true;
		mFirstLoginFlag = false;
		// 判断登陆类型
		if (mInitLoginFlag) {
			// A replayed login is forwarded here directly, so the flag is set to stop the SDK
			// callback from forwarding it again.
			mFirstLoginFlag = true;
			if (mChannelType == 0) {
				if (mAutoLoginCount < 3 && !Brasaria_Statics.IsNull(mQqTokenKey)) {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
					mAutoLoginCount++;
					Brasaria_Statics.mHashMap_Login = new HashMap<>();
					Brasaria_Statics.mHashMap_Login.put(
							"openId", mOpenId);
					Brasaria_Statics.mHashMap_Login.put(
							"openKey", mQqTokenKey);
					Brasaria_Statics.loginCheck(QQPlatformId);
				} else {
					mAutoLoginCount = 0;
					mFirstLoginFlag = false;
					mLoginViewChild = null;
					YSDKApi.login(ePlatform.QQ);
				}
			} else {
				if (mAutoLoginCount < 3 && !Brasaria_Statics.IsNull(mWxaccessToken)) {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
					mAutoLoginCount++;
					Brasaria_Statics.mHashMap_Login = new HashMap<>();
					Brasaria_Statics.mHashMap_Login.put(
							"openId", mOpenId);
					Brasaria_Statics.mHashMap_Login.put(
							"accessToken", mWxaccessToken);
					Brasaria_Statics.mHashMap_Login.put(
							"refreshToken", mWxRefreshToken);
					Brasaria_Statics.loginCheck(WxPlatformId);
				} else {
					mAutoLoginCount = 0;
					mFirstLoginFlag = false;
					mLoginViewChild = null;
					YSDKApi.login(ePlatform.WX);
				}
			}				
		} else {
			addLoginView();
		}
		Brasaria_Statics.IsExecute = false;
	}

	/**
	 * Bound to the Looper of the thread that constructs this object; SDK callbacks and worker
	 * threads send their results here. Codes: 1 shows the login-check spinner; 2 and 18 launch
	 * recharge; 3, 4, 10, 13 and 14 report results; 5, 6 and 8 show toasts; 9 and 12 start the
	 * order report; 11 re-displays loading; 15 logs in; 16 shows the login view; 17 and 19 report
	 * login failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logs.i("info", "tencent mHandler msg =" + msg.what);
			if (msg.what == 1) {
				Brasaria_Loading.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_net_logincheck_loading"), false);
			} else if (msg.what == 2) {
				try {
					Brasaria_Loading.stop_Loading();
					// Recharges saveValue in ZoneId, passing the order id and coin icon; YSDK
					// answers through mUnipayStubCallBack. An exception here is reported as
					// payment failure 102.
					YSDKApi.recharge(ZoneId, saveValue, isCanChange, appResData, orderId, mUnipayStubCallBack);
				} catch (Exception e) {
					Logs.e("info", "tencent LaunchPay error =" + e);
					payFailCallback();
				}
			} else if (msg.what == 3) {
				Brasaria_Statics.PaymentSuccess();
			} else if (msg.what == 4) {
				Brasaria_Statics.PaymentFail(102);
			} else if (msg.what == 5) {
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_not_install_qq", "string")), Toast.LENGTH_SHORT)
								.show();
				sendLoginFailCallBack(10);
				removeLoginView();
			} else if (msg.what == 6) {
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_wx_login_fail_tencent", "string")), Toast.LENGTH_SHORT)
								.show();
			} else if (msg.what == 7) {

			} else if (msg.what == 8) {
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_not_install_weixin", "string")), Toast.LENGTH_SHORT)
								.show();
				sendLoginFailCallBack(10);
				removeLoginView();
			} else if (msg.what == 9) {
				Logs.i("info", "tencent AsyncPayBalance start 0");
				Brasaria_Tencent_Loading.stop_Loading();
				Brasaria_Tencent_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_pay_success_prompt_tencent", "string")), false);
				Brasaria_Tencent_Loading.dispalyLoading();
	        	AsyncPayBalance();
			} else if (msg.what == 10) {
				Brasaria_Tencent_Loading.stop_Loading();
				// Since mTimeCount starts at CountdownTime, this reports PaymentSuccess unless a
				// pay countdown actually ran down to 0.
				if (mTimeCount == 0) {
					Brasaria_Statics.PaymentOrderSuccess();
				}else{
					Brasaria_Statics.PaymentSuccess();
				}
			} else if (msg.what == 11) {
				Brasaria_Tencent_Loading.dispalyLoading();
			} else if (msg.what == 12) {
				Brasaria_Tencent_Loading.stop_Loading();
				Brasaria_Tencent_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
								"brasaria_pay_success_prompt_tencent", "string")), false);
				Brasaria_Tencent_Loading.dispalyLoading();
	        	AsyncPayBalance();
			} else if (msg.what == 13) {
				if (Brasaria_Statics.mChargingResult != null) {
					Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(
							101, null, null);
				}
			} else if (msg.what == 14) {
				if (Brasaria_Statics.mChargingResult != null) {
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(102,
							null, null);
				}
			} else if (msg.what == 15) {
				if (mChannelType == 0) {
					YSDKApi.login(ePlatform.QQ);
				} else {
					YSDKApi.login(ePlatform.WX);
				}
			} else if (msg.what == 16) {
				if (mLoginViewChild == null) {
					Brasaria_Loading.stop_Loading();
					addLoginView();
				}
			} else if (msg.what == 17) {
				removeLoginView();
				sendLoginFailCallBack(10);
			} else if (msg.what == 18) {
				Brasaria_Tencent_Loading.stop_Loading();
				try {
					YSDKApi.recharge(ZoneId, saveValue, isCanChange, appResData, orderId, mUnipayStubCallBack);
				} catch (Exception e) {
					payFailCallback();
				}
			}else if (msg.what == 19) {
				sendLoginFailCallBack(10);
				removeLoginView();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Login failures reach the game only while a login is pending, so background SDK events after
	 * a forwarded result stay silent.
	 */
	private void sendLoginFailCallBack(int errcode) {
		if (!mFirstLoginFlag) {
			Brasaria_Statics.LoginFail(errcode);
		}
	}

	private void AsyncLoginCountdown() {
		Logs.i("info", "tencent login AsyncLoginCountdown"); 
		try {
			// Loads LoginCountTime into the shared mTimeCount, which the pay countdown also uses,
			// before starting the login countdown thread.
			mTimeCount = LoginCountTime;
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_net_login_loading"), false);
			new Thread(runLoginCountdown).start();
		}catch (Exception e) {
			Logs.e("info", "tencent login AsyncLoginCountdown e=" + e);
		}
	}

	/**
	 * Sends message 4, which reports PaymentFail(102) on the handler's thread.
	 */
	private void payFailCallback() {
		Message message = new Message();
		message.what = 4;
		mHandler.sendMessage(message);
	}

	private void doTencentPay() {
		Message message = new Message();
		message.what = 2;
		mHandler.sendMessage(message);
	}

	/**
	 * Builds the session, token, zone and amount JSON and hands the query URL and the trimmed JSON
	 * to ReceiptConfirm. A JSON error or missing init data is reported as payment failure.
	 */
	private void doBalanceNum() {
		JSONObject jSon = new JSONObject();
		try {
			jSon.put("session_id", sessionId);
			jSon.put("session_type", sessionType);
			jSon.put("openid", userId);
			jSon.put("openkey", mOpenKey);
			jSon.put("pf", mPf);
			jSon.put("pfkey", mPfKey);
			jSon.put("zoneid", ZoneId);
			jSon.put("amt", saveValue);
			mNotifyUrl = Brasaria_Entry_Model.getInstance()
					.netInitData.getBilling_Url() + queryUrl;
			Logs.i("info", "tencent doBalanceNum json=" + jSon.toString());
			mSendDebugLogs.SendLog("tencent_sdk_pay",
					"tencent doBalanceNum orderid= " + orderId + " json=" + jSon.toString());
			new ReceiptConfirm().execute(new String[] { mNotifyUrl,
					jSon.toString().trim() });
		} catch (Exception e) {
			Logs.e("info", "tencent error has occred while parsing json!");
			payFailCallback();
		}
	}

	private void AsyncPayBalance() {
		Logs.i("info", "tencent AsyncPayBalance start");
		// Runs the order report on a new thread because runPayBalance sleeps and makes blocking
		// HTTP calls.
		new Thread(runPayBalance).start();
	}

	private void AsyncPayCountdown() {
		Logs.i("info", "tencent pay AsyncPayCountdown");
		// Restarts the shared countdown at 150 seconds; the loading text is formatted with the
		// remaining seconds.
		mTimeCount = CountdownTime;
		Brasaria_Tencent_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				String.format(
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_unbalance_tencent"), mTimeCount + ""),
				false);
		mSendDebugLogs.SendLog("tencent_sdk_pay",
				"tencent AsyncPayCountdown orderid = " + orderId + " start");
		new Thread(runPayCountdown).start();
	}

	/**
	 * Ticks once per second, posting the updated seconds to the loading view. It stops early when
	 * a recharge result arrived (mPayFlag) or the flag was cleared by the query loop. At 135
	 * seconds left it re-displays loading, at 90 it starts the query loop, and at 0 message 12
	 * starts the order report.
	 */
	private Runnable runPayCountdown = new Runnable() {
		@Override
		public void run() {
			mPay60SqueryRetFlag = true;
			while (mTimeCount > 0) {
				if (mPayFlag) {
					mPay60SqueryRetFlag = false;
					return;
				} else if (!mPay60SqueryRetFlag) {
					// mTimeHandler posts to the thread that constructed this object, so view
					// updates leave this worker thread.
					mTimeHandler.post(new Runnable() {
						@Override
						public void run() {
							Brasaria_Tencent_Loading.stop_Loading();
						}
					});
					return;
				}
				mTimeCount--;
				mTimeHandler.post(new Runnable() {
					@Override
					public void run() {
						Brasaria_Tencent_Loading.setLoadingMsg(String.format(
								Brasaria_GetResId.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_unbalance_tencent"),
								mTimeCount + ""));
					}
				});
				if (mTimeCount == (CountdownTime - 15)) {
					Message message = new Message();
					message.what = 11;
					mHandler.sendMessage(message);
				}
				if (mTimeCount == (CountdownTime - 60)) {
					AsyncPayQueryBalance();
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logs.i("info", "tencent pay mTimeCount =" + mTimeCount);
			mSendDebugLogs.SendLog("tencent_sdk_pay",
					"tencent AsyncPayCountdown orderid = " + orderId
							+ " end time =" + mTimeCount);
			mPay60SqueryRetFlag = false;
			Message message = new Message();
			message.what = 12;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Encrypts the order JSON once and sends it to the pay-callback URL. The loop repeats only
	 * while the response is null. Example: null, null, then "SUCCESS" sends message 10 after 14
	 * seconds, whereas a first non-null "FAIL" ends the loop after 2 seconds and reports failure.
	 */
	private Runnable runPayBalance = new Runnable() {
		@Override
		public void run() {
			JSONObject jSon = new JSONObject();
			String res = null;
			try {
				jSon.put("session_id", sessionId);
				jSon.put("session_type", sessionType);
				jSon.put("openid", userId);
				jSon.put("openkey", mOpenKey);
				jSon.put("pf", mPf);
				jSon.put("pfkey", mPfKey);
				jSon.put("zoneid", ZoneId);
				jSon.put("amt", saveValue);
				String payNotifyUrl = Brasaria_Entry_Model.getInstance()
						.netInitData.getBilling_Url() + payUrl;
				String orderid = orderId;
				Brasaria_Go_Http goHttp = new Brasaria_Go_Http(
						Brasaria_Entry_Model.mActivity);
				String requestJson = DK_CreateSecret
						.EncryptByDESFromStringKey(jSon.toString(),
								Brasaria_Statics.SecretKey);
				int index = 0;
				while (index < httpTimeAttr.length && res == null) {
					Logs.i("info", "tencent tencent runPayBalance start!");
					Thread.sleep(httpTimeAttr[index] * 1000);
					index++;
					res = goHttp.Get_HttpString(
							payNotifyUrl,
							"orderId=" + orderid + "&jsonStr="
									+ requestJson + "&dk="
									+ Brasaria_Statics.SecretDK, false, true,
							Brasaria_Statics.getHeader(), 0);
					Logs.i("info", "tencent runPayBalance res =" + res);
					mSendDebugLogs.SendLog("tencent_sdk_pay",
							"tencent runPayBalance orderid = " + orderid
									+ " res =" + res);
					if (!Brasaria_Statics.IsNull(res) && res.equals("SUCCESS")) {
						Logs.i("info", "tencent runPayBalance SUCCESS");
						Message message = new Message();
						message.what = 10;
						mHandler.sendMessage(message);
						break;
					}
				}
				// Covers both the case where all three attempts gave null and a non-success reply.
				if (Brasaria_Statics.IsNull(res) || !res.equals("SUCCESS")) {
					payFailCallback();
				}
				Logs.i("info", "tencent runPayBalance index =" + index);
			} catch (Exception e) {
				Logs.e("info", "tencent runPayBalance error e=" + e);
				payFailCallback();
			}
			// The pay spinner is stopped on every exit path, including after the message 10
			// success.
			mTimeHandler.post(new Runnable() {
				@Override
				public void run() {
					Brasaria_Tencent_Loading.stop_Loading();
				}
			});
		}
	};

	private void AsyncPayQueryBalance() {
		// mTimeRun must be set before the thread starts, or runPayQueryBalance would exit on its
		// first check.
		mTimeRun = true;
		mSendDebugLogs.SendLog("tencent_sdk_pay",
				"tencent runPayQueryBalance orderid = " + orderId + " start" + " time= " + mTimeCount);
		new Thread(runPayQueryBalance).start();
	}

	/**
	 * Queries the balance every 5 seconds. It stops on a "yes" reply, on a cleared countdown flag,
	 * on mTimeCount reaching 0, or on an exception. A "yes" clears mPay60SqueryRetFlag, so
	 * runPayCountdown stops and removes the spinner on its next tick; this loop sends no payment
	 * message itself.
	 */
	private Runnable runPayQueryBalance = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					if (!mTimeRun) {
						break;
					}
					if (!mPay60SqueryRetFlag) {
						mTimeRun = false;
						break;
					}
					if (mTimeCount == 0) {
						mTimeRun = false;
						mPay60SqueryRetFlag = false;
						break;
					}
					JSONObject jSon = new JSONObject();
					try {
						jSon.put("session_id", sessionId);
						jSon.put("session_type", sessionType);
						jSon.put("openid", userId);
						jSon.put("openkey", mOpenKey);
						jSon.put("pf", mPf);
						jSon.put("pfkey", mPfKey);
						jSon.put("zoneid", ZoneId);
						jSon.put("amt", saveValue);
						String queryNotifyUrl = Brasaria_Entry_Model.getInstance()
								.netInitData.getBilling_Url()
								+ queryUrl;
						String orderid = orderId;
						Logs.i("info",
								"tencent runPayQueryBalance json="
										+ jSon.toString());
						Brasaria_Go_Http goHttp = new Brasaria_Go_Http(
								Brasaria_Entry_Model.mActivity);
						String requestJson = DK_CreateSecret
								.EncryptByDESFromStringKey(jSon.toString(),
										Brasaria_Statics.SecretKey);
						Logs.i("info",
								"tencent tencent runPayQueryBalance start!");
						String res = goHttp.Get_HttpString(
								queryNotifyUrl,
								"orderId=" + orderid
										+ "&jsonStr=" + requestJson
										+ "&dk="
										+ Brasaria_Statics.SecretDK, false,
								true, Brasaria_Statics.getHeader(), 0);
						Logs.i("info", "tencent runPayQueryBalance res =" + res);
						if (!Brasaria_Statics.IsNull(res) && res.equals("yes")) {
							mPay60SqueryRetFlag = false;
							mSendDebugLogs.SendLog("tencent_sdk_pay",
									"tencent runPayQueryBalance orderid = "
											+ orderid + " res =" + res);
							break;
						}
						Thread.sleep(5000);
					} catch (Exception ex) {
						Logs.e("info",
								"tencent runPayQueryBalance error has occred while parsing json!");
						mPay60SqueryRetFlag = false;
						break;
					}
				} catch (Exception e) {
					mTimeRun = false;
					mPay60SqueryRetFlag = false;
					Logs.e("info", "tencent runPayQueryBalance error =" + e);
				}
			}
		}
	};

	/**
	 * Recharge driven by the game's "tencentpay" command: the amount and zone come from the game,
	 * and the order id is whatever the last Pay stored. Results go to mUnipayTempStubCallBack and
	 * skip the billing-server report.
	 */
	private void launchTencentPay(String GamePayOfferId, String ServerId) {
		Logs.i("info", "tencent launchTencentPay gameValue=" + GamePayOfferId
				+ " serverId =" + ServerId);
		userId = mOpenId;
		sessionId = "";
		sessionType = "";
		int gamecoinId = Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_gamecoin", "drawable");
		if (mChannelType == 0) {
			sessionId = "openid";
			sessionType = "kp_actoken";
		} else {
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
		}
		Logs.i("info", "tencent pay offerId" + PayOfferId);
		Bitmap bmp = BitmapFactory.decodeResource(
				Brasaria_Entry_Model.mActivity.getResources(), gamecoinId);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		appResData = stream.toByteArray();
		isCanChange = false;
		YSDKApi.recharge(ServerId, GamePayOfferId, isCanChange, appResData, orderId, mUnipayTempStubCallBack);
	}

	/**
	 * Result of recharges started by handler messages 2 and 18. Success with payState 0 sends
	 * message 9, which reports the order to the billing server. A need-to-login flag (3100) fails
	 * the payment and, on WeChat, also shows a toast. The ret 1, flag -1, payState 2 case retries
	 * recharge after 1 second, at most once per Pay.
	 */
	private PayListener mUnipayStubCallBack = new PayListener() {
		@Override
		public void OnPayNotify(PayRet ret) {
				if (ret.ret == 0) {
					mPayFlag = true;
					Logs.i("info", "tencent PayListener \n\n resultCode = "
							+ ret.payState + "\n payChannel = " + ret.payChannel
							+ "\n payState = " + ret.platform
							+ "\n providerState = " + ret.provideState
							+ "\n saveNum = " + ret.realSaveNum
							+ "\n resultMsg = " + ret.msg + "\n ysdkExtInfo = "
							+ ret.ysdkExtInfo + "\n extendInfo = "
							+ ret.extendInfo);
					mSendDebugLogs.SendLog(
							"tencent_sdk_pay",
							"tencent PayListener orderid =" + orderId
									+ " resultCode = " + ret.payState
									+ " payChannel = " + ret.payChannel
									+ " payState = " + ret.platform
									+ " providerState = " + ret.provideState
									+ " saveNum = " + ret.realSaveNum
									+ " resultMsg = " + ret.msg
									+ " ysdkExtInfo = " + ret.ysdkExtInfo
									+ " extendInfo = " + ret.extendInfo);
					if (ret.payState == 0) {
						Message message = new Message();
						message.what = 9;
						mHandler.sendMessage(message);
					} else {
						Brasaria_Tencent_Loading.stop_Loading();
						payFailCallback();
					}
				} else if (3100 == ret.flag) {
					// 需要重新登录
					mPayFlag = true;
					Brasaria_Tencent_Loading.stop_Loading();
					payFailCallback();
					Logs.i("info", " tencent UnipayNeedLogin");
					mSendDebugLogs.SendLog("tencent_sdk_pay",
							" tencent UnipayNeedLogin orderid =" + orderId);
					if (mChannelType == 1) {
						Message message = new Message();
						message.what = 6;
						mHandler.sendMessage(message);
					}
				}else if (ret.ret == 1 && ret.flag == -1 && ret.payState == 2) {
					mPayFlag = true;
					if (!mPayFailFlag) {
						mPayFailFlag = true;
						Message message = new Message();
						message.what = 18;
						mHandler.sendMessageDelayed(message, 1000);
					}
				} else {
					mPayFlag = true;
					Brasaria_Tencent_Loading.stop_Loading();
					payFailCallback();
				}
		}
	};

            /**
             * Maps the game-driven recharge result straight to the game's charging listener:
             * success only when both ret and payState are 0, and failure 102 otherwise.
             */
            private PayListener mUnipayTempStubCallBack = new PayListener() {
		        @Override
		        public void OnPayNotify(PayRet ret) {
					if (ret.ret == 0) {
						if (ret.payState == 0) {
							Message message = new Message();
							message.what = 13;
							mHandler.sendMessage(message);
						} else  {
							Message message = new Message();
							message.what = 14;
							mHandler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.what = 14;
						mHandler.sendMessage(message);
					}
            }
		};

	@Override
	public void onConfigurationChanged(Configuration configuration) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", "tencent onNewIntent");
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}


	/**
	 * Fallback screenshot taken from the decor view's drawing cache. The visible frame's top is
	 * the status bar height, which the crop removes when imageZoom fails. The cache is destroyed
	 * and disabled afterwards, so the returned bitmap must not depend on it.
	 */
	private Bitmap saveDefaultScreenImage() {
		View view = Brasaria_Entry_Model.mActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// 获得状态栏高度
		int statusBarHeight = frame.top;
		WindowManager wm = Brasaria_Entry_Model.mActivity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Logs.i("info", "tencent statusBarHeight1 =" + statusBarHeight);
		Bitmap b = imageZoom(view.getDrawingCache());
		if (b == null) {
			b = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight,
					width, height - statusBarHeight);
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		return b;
	}

	/**
	 * Measures the bitmap as a quality-100 JPEG in whole KB. Above 200 KB it scales both sides by
	 * 1 / sqrt(size / 200); for example, 800 KB gives a ratio of 4 and a factor of 1/2, so
	 * 1080x1920 becomes 540x960. Smaller images are copied at scale 1. Returns null on any
	 * exception.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap imageZoom(Bitmap bitmap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 200.00;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapArray = baos.toByteArray();
			// 将字节换成KB
			double mid = bitmapArray.length / 1024;
			Logs.i("info", "tencent screen image size=" + mid);
			// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
			if (mid > maxSize) {
				// 获取bitmap大小 是允许最大大小的多少倍
				double i = mid / maxSize;
				// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
				// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
				double w = bitmap.getWidth() / Math.sqrt(i);
				double h = bitmap.getHeight() / Math.sqrt(i);
				return zoomImage(bitmap, w, h);
			}
			return zoomImage(bitmap, bitmap.getWidth(), bitmap.getHeight());
		} catch (Exception e) {
			Logs.i("info", "tencent imageZoom e =" + e);
		}
		return null;
	}

	// 缩放图片
	private Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix scale factors are target size over source size, for example 540 / 1080 = 0.5,
		// and filtering is on when the full source is resampled.
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	/**
	 * Shows the first limit dialog only; confirm logs out of YSDK and exits the game, and cancel
	 * just closes it. The execution is reported to YSDK with the current time right after the
	 * dialog is shown.
	 */
	private void showLimitTip(final AntiAddictRet antiAddictRet, final String limitDesc)
	{
		if (!mAntiAddicExecuteState) {
			mAntiAddicExecuteState = true;
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mBrasaria_Tip_For_Limit = new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
							null, null, limitDesc, new Brasaria_Tip.OnTipClickListener() {
								public void onClickConfirm() {
									YSDKApi.logout();
									mBrasaria_Tip_For_Limit.dismiss();
									Brasaria_Statics.exitGame();
								}
								public void onClickCancel() {
									mBrasaria_Tip_For_Limit.dismiss();
								}
							});
					mBrasaria_Tip_For_Limit.show();
					YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
				}
			});	
		}
	}

	/**
	 * Does nothing if the view is already attached. When the activity is finishing it reports
	 * login failure instead, since no view can be shown. Otherwise it adds the account login view
	 * on top of the decor view, assuming that view is a FrameLayout.
	 */
	private void addLoginView() {
		if (mLoginViewChild != null) {
			return;
		}
		if (Brasaria_Entry_Model.mActivity.isFinishing()) {
			sendLoginFailCallBack(10);
			return;
		}
		Logs.i("info", "tencent addLoginView");
		mRootView = (FrameLayout) Brasaria_Entry_Model.mActivity.getWindow()
				.getDecorView();
		mLoginViewChild = new Brasaria_Tencent_AccountLoginView(
				Brasaria_Entry_Model.mActivity);
		mRootView.addView(mLoginViewChild);
	}

	/**
	 * Both references are cleared after removal so addLoginView can attach a fresh view; nothing
	 * happens when either is already null.
	 */
	private void removeLoginView() {
		if (mRootView != null && mLoginViewChild != null) {
			mRootView.removeView(mLoginViewChild);
			mRootView = null;
			mLoginViewChild = null;
		}
	}
}
