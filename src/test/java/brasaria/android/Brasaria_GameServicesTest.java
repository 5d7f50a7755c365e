/*
 * Drives the SDK entry object from a freshly launched logo activity and checks what reaches the
 * game's recording list, the YSDK log tag and the dialogs Robolectric tracks. Each test calls
 * start or launch first. That sets the activity field that find and the resource lookups rely on,
 * and start also empties the game list so only events the test causes are compared. Dialog views
 * are found through resource ids resolved by name at run time. Work posted to the main looper only
 * shows up after waitFor idles it.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GameInfo;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/** Exit, role info, immersive features, anti-addiction, screenshots, lifecycle. */
public class Brasaria_GameServicesTest extends Brasaria_TestBase {

	/**
	 * Must be assigned before any find call, since ids are resolved against this activity.
	 */
	private Activity activity;

	/**
	 * Launches a new logo activity, clears game so the InitSuccess from the launch does not count,
	 * and returns the entry bound to that activity.
	 */
	private Brasaria_Entry start() {
		activity = launch().get();
		game.clear();
		return Brasaria_Entry.getInstance(activity);
	}

	/**
	 * Searches the dialog's own decor view, because dialog content is not part of the activity's
	 * hierarchy.
	 */
	private View find(Dialog dialog, String id) {
		return dialog.getWindow().getDecorView().findViewById(Brasaria_GetResId.GetId(activity, id, "id"));
	}

	@Test
	public void exitSwallowsKeysThenCancelClosesAndConfirmEndsTheGame() {
		Brasaria_Entry entry = start();
		entry.Brasaria_Exit();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_exit_msg"),
				((TextView) find(exit, "brasaria_tip_msg")).getText().toString());
		// Back, menu and search must each be consumed, with dispatch returning true; the same
		// dialog is still used for cancel afterwards.
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SEARCH }) {
			assertTrue(exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		find(exit, "brasaria_tip_cancel_btn").performClick();
		assertFalse(exit.isShowing());
		// Cancel only hides the prompt and the activity keeps running, so the second Brasaria_Exit
		// has to show a new dialog.
		assertFalse(activity.isFinishing());

		entry.Brasaria_Exit();
		exit = ShadowDialog.getLatestDialog();
		find(exit, "brasaria_tip_confirm_btn").performClick();
		assertFalse(exit.isShowing());
		// Confirm must report the anti-addiction game end to YSDK as well as finishing the
		// activity.
		assertTrue(logged("YSDK", "setAntiAddictGameEnd"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void roleInfoOfTypeTwoReportsTheLevelOrZero() {
		Brasaria_Entry entry = start();
		// With type 2, level "12" is reported as 12, and the party name is filled with the same
		// name, Ana.
		entry.Brasaria_SendRoleInfo(2, "s1", "r1", new Brasaria_GameInfo("12", "Ana"));
		assertTrue(logged("YSDK", "reportGameRoleInfo zoneId=s1 roleName=Ana roleId=r1 partyName=Ana level=12"));
		// A level that is not a number, such as lv12, is reported as 0 instead of failing.
		entry.Brasaria_SendRoleInfo(2, "s1", "r1", new Brasaria_GameInfo("lv12", "Ana"));
		assertTrue(logged("YSDK", "level=0"));
		// The log is cleared so the next check sees only what the type 1 call logs; type 1 must
		// report nothing.
		ShadowLog.clear();
		entry.Brasaria_SendRoleInfo(1, "s1", "r1", new Brasaria_GameInfo("12", "Ana"));
		assertFalse(logged("YSDK", "reportGameRoleInfo"));
	}

	@Test
	public void immersiveFeaturesRunOnTheUiThread() throws Exception {
		Brasaria_Entry entry = start();
		// Each pair maps the feature name passed to the entry to the name that performFeature
		// logs.
		String[][] features = { { "TencentBBS", "bbs" }, { "TencentVplayer", "vplayer" }, { "TencentPerformFeature", "transform" } };
		for (String[] feature : features) {
			// Calling from a joined background thread shows the call only posts work: nothing is
			// logged until waitFor idles the main looper.
			Thread caller = new Thread(() -> entry.Brasaria_Channel_Spreads(feature[0]));
			caller.start();
			caller.join();
			assertFalse(logged("YSDK", "performFeature " + feature[1]));
			waitFor(() -> logged("YSDK", "performFeature " + feature[1]));
		}
	}

	@Test
	public void limitNoticeShowsOneTipWhoseConfirmLogsOutAndExits() throws Exception {
		start();
		// notice keeps its default ret while other has ret 1; only notice may produce a tip.
		AntiAddictRet notice = new AntiAddictRet();
		notice.type = 1;
		notice.content = "Time to rest.";
		AntiAddictRet other = new AntiAddictRet();
		other.ret = 1;
		other.type = 1;
		YSDKApi.antiAddictListener.onTimeLimitNotify(other);
		// A condition that is always true idles the main looper exactly once, so any posted dialog
		// would exist before the null check.
		waitFor(() -> true);
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The same notice through both the login-limit and time-limit callbacks must yield exactly
		// one shown dialog.
		YSDKApi.antiAddictListener.onLoginLimitNotify(notice);
		YSDKApi.antiAddictListener.onTimeLimitNotify(notice);
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("Time to rest.", ((TextView) find(tip, "brasaria_tip_msg")).getText().toString());
		// Only confirm is offered, because cancel is GONE, so the player cannot dismiss the limit
		// tip.
		assertEquals(View.GONE, find(tip, "brasaria_tip_cancel_btn").getVisibility());
		assertTrue(logged("YSDK", "reportAntiAddictExecute type=1"));
		find(tip, "brasaria_tip_confirm_btn").performClick();
		assertTrue(logged("YSDK", "logout"));
		assertTrue(activity.isFinishing());
		// Still one dialog after confirm, so logging out and finishing must not open another.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void capturerReadsTheGamesFileElseTheScreen() throws Exception {
		start();
		// Replaces the base recorder with a game that, when asked for a capture, writes a 40x30
		// JPEG to the given path.
		Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
			public void Brasaria_Spreads(String type, String path) {
				game.add(type);
				try (FileOutputStream out = new FileOutputStream(path)) {
					Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		};
		// The capturer asks the game once, with type Tencent_SetScreenCapturer, and returns the
		// picture read back from that file.
		Bitmap shot = YSDKApi.screenCapturer.caputureImage();
		assertEquals(List.of("Tencent_SetScreenCapturer"), game);
		assertNotNull(shot);
		File dir = new File(Brasaria_Statics.GetSDCardPath() + "/DCIM/data/o_our/tencentscreen/");
		// No files remain in the capture folder once the picture has been read.
		assertEquals(0, dir.list().length);

		// With no game callback the capture still returns a bitmap, taken from the screen.
		Brasaria_Statics.mSpreadsCallBack = null;
		assertNotNull(YSDKApi.screenCapturer.caputureImage());
	}

	@Test
	public void shareResultsReachTheGame() {
		start();
		ShareRet ret = new ShareRet();
		ret.shareType = ShareRet.ShareType.QQ;
		// Success, error and cancel are forwarded as Spreads with data 0, 1 and 2, in that order.
		ShareApi.getInstance().shareCallBack.onSuccess(ret);
		ShareApi.getInstance().shareCallBack.onError(ret);
		ShareApi.getInstance().shareCallBack.onCancel(ret);
		assertEquals(List.of("Spreads:Tencent_ScreenCapturerShare:0", "Spreads:Tencent_ScreenCapturerShare:1",
				"Spreads:Tencent_ScreenCapturerShare:2"), game);
	}

	@Test
	public void enabledInterfacesAndLifecycleReachTheChannel() {
		ActivityController<Brasaria_LogoScreen_Activity> controller = launch();
		activity = controller.get();
		// Only exit is enabled; the JSON text must match exactly, key order included.
		assertEquals("{\"userCenter\":false,\"floatFrame\":false,\"exit\":true}",
				Brasaria_Entry.getInstance(activity).Brasaria_GetEnableInterface());
		Intent pay = new Intent("pay");
		// The result for request code 7 must reach YSDK together with its result code.
		activity.startActivityForResult(pay, 7);
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent());
		assertTrue(logged("YSDK", "onActivityResult 7 " + Activity.RESULT_OK));
		// A new intent on the running activity is logged under the tag info.
		controller.newIntent(new Intent("wakeup"));
		assertTrue(logged("info", "tencent onNewIntent"));
		// Destroying the activity must reach YSDK's onDestroy.
		controller.pause().stop().destroy();
		assertTrue(logged("YSDK", "onDestroy"));
	}
}
