/*
 * Exercises the login flow: the entry object, the login view it adds to the activity's decor view,
 * the QQ and weixin buttons, permission prompts, YSDK login notifications, token re-checks and
 * logout. start(granted) launches the logo activity and may grant READ_PHONE_STATE before clearing
 * the game list, so the permission decides which path a button click takes. Results are read from
 * game entries such as LoginSuccess:openId and LoginFail:code, from YSDK log lines, and from the
 * dialogs and toasts Robolectric records. Asynchronous answers are awaited with waitFor, which
 * idles the main looper.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.Tencent.Brasaria_Tencent_AccountDialog;
import brasaria.android.channels.Tencent.Brasaria_Tencent_AccountLoginView;
import brasaria.android.channels.Tencent.Brasaria_Tencent_DiffLogin_Dialog;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

/** The player's way in and out. */
public class Brasaria_LoginTest extends Brasaria_TestBase {

	private Activity activity;

	/**
	 * The permission is granted after launch, so the launch itself runs without it; game is
	 * cleared to drop the launch's InitSuccess.
	 */
	private Brasaria_Entry start(boolean granted) {
		activity = launch().get();
		if (granted) {
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		}
		game.clear();
		return Brasaria_Entry.getInstance(activity);
	}

	/**
	 * Scans only the direct children of the decor view; null means no login view is attached
	 * there.
	 */
	private Brasaria_Tencent_AccountLoginView loginView() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof Brasaria_Tencent_AccountLoginView) {
				return (Brasaria_Tencent_AccountLoginView) decor.getChildAt(i);
			}
		}
		return null;
	}

	private <T extends View> T find(View root, String id) {
		return root.findViewById(Brasaria_GetResId.GetId(activity, id, "id"));
	}

	private String lastOpenId() {
		// Fails with the event as message unless the last event is a LoginSuccess, then returns
		// the open id after the prefix; on an empty list, get(-1) throws.
		String last = game.get(game.size() - 1);
		assertTrue(last, last.startsWith("LoginSuccess:"));
		return last.substring("LoginSuccess:".length());
	}

	@Test
	public void loginViewIsLaidOutFromTheMetaData() {
		start(true).Brasaria_Login();
		View view = loginView();
		LinearLayout buttons = find(view, "brasaria_tencent_login_button_layout");
		// Default metadata lays the buttons side by side, 6/10 of the screen height down with
		// integer division, so an 800 px screen gives 480.
		assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(6 * height / 10, ((LinearLayout.LayoutParams) buttons.getLayoutParams()).topMargin);
		View qq = find(view, "brasaria_tencent_qq_login_layout");
		float density = activity.getResources().getDisplayMetrics().density;
		// A 12 dp right margin rounded to pixels; at density 1.5 that is (int) 18.5 = 18.
		assertEquals((int) (12 * density + 0.5f), ((LinearLayout.LayoutParams) qq.getLayoutParams()).rightMargin);
		assertTrue(find(view, "brasaria_tencent_login_layout").getBackground() != null);
	}

	@Test
	public void portraitMetaDataStacksTheButtons() throws Exception {
		Brasaria_Entry entry = start(true);
		// Edits the metadata the package manager serves for this app, so the login view built
		// afterwards reads the changed values.
		Bundle metaData = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		// In portrait the buttons are stacked, imagePosition 3 puts them 3/10 down, and
		// loginImageSpacing 1 gives a 5 dp bottom margin under the QQ button.
		metaData.putString("brasaria_screenOrientation", "portrait");
		metaData.putInt("imagePosition", 3);
		metaData.putInt("loginImageSpacing", 1);
		entry.Brasaria_Login();
		View view = loginView();
		LinearLayout buttons = find(view, "brasaria_tencent_login_button_layout");
		assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(3 * height / 10, ((LinearLayout.LayoutParams) buttons.getLayoutParams()).topMargin);
		float density = activity.getResources().getDisplayMetrics().density;
		View qq = find(view, "brasaria_tencent_qq_login_layout");
		assertEquals((int) (5 * density + 0.5f), ((LinearLayout.LayoutParams) qq.getLayoutParams()).bottomMargin);
	}

	@Test
	public void qqAndWeixinLoginsReachTheGame() throws Exception {
		Brasaria_Entry entry = start(true);
		for (String button : new String[] { "brasaria_tencent_qq_login", "brasaria_tencent_weixin_login" }) {
			// Logging out first resets the login state, so each round opens a fresh login view.
			entry.Brasaria_Logout();
			entry.Brasaria_Login();
			find(loginView(), button).performClick();
			// After a successful login, the view is removed and LoginFlag is 1.
			waitFor(() -> game.stream().anyMatch(event -> event.startsWith("LoginSuccess:")));
			assertNull(loginView());
			assertEquals(1, Brasaria_Entry.LoginFlag);
			game.clear();
		}
		// Each button leads to its own YSDK platform login, logged as QQ and WX.
		assertTrue(logged("YSDK", "login QQ"));
		assertTrue(logged("YSDK", "login WX"));
	}

	@Test
	public void permissionTipFirstThenSettingsDialog() {
		// Without the phone-state permission, a click first shows an explanatory tip; confirming
		// it closes the tip and requests READ_PHONE_STATE.
		start(false).Brasaria_Login();
		find(loginView(), "brasaria_tencent_qq_login").performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_tencent_login_NOPermission_tip"),
				((TextView) find(tip.getWindow().getDecorView(), "brasaria_tip_msg")).getText().toString());
		find(tip.getWindow().getDecorView(), "brasaria_tip_confirm_btn").performClick();
		assertFalse(tip.isShowing());
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// A second click while the permission is still missing shows another message, and its
		// confirm opens the app details settings screen.
		find(loginView(), "brasaria_tencent_qq_login").performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_tencent_login_permission_msg"),
				((TextView) find(settings.getWindow().getDecorView(), "brasaria_tip_msg")).getText().toString());
		find(settings.getWindow().getDecorView(), "brasaria_tip_confirm_btn").performClick();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
				shadowOf(activity).getNextStartedActivity().getAction());
		// No login result reaches the game on either path.
		assertTrue(game.isEmpty());
	}

	@Test
	public void loginFailuresReportTenAndRemoveTheView() throws Exception {
		Brasaria_Entry entry = start(true);
		// Platform 1 goes with flags 1004, 1001, 3101 and 9999, platform 2 with 2001 and 2002;
		// each must end as LoginFail:10 with the view removed, and only the first two show a
		// not-installed toast.
		int[][] answers = { { 1, 1004 }, { 2, 2001 }, { 1, 1001 }, { 2, 2002 }, { 1, 3101 }, { 1, 9999 } };
		String[] toasts = { "brasaria_not_install_qq", "brasaria_not_install_weixin", null, null, null, null };
		for (int i = 0; i < answers.length; i++) {
			// Reset each round so the latest toast is null when this round shows none.
			ShadowToast.reset();
			entry.Brasaria_Login();
			UserLoginRet ret = new UserLoginRet();
			ret.platform = answers[i][0];
			ret.flag = answers[i][1];
			// Feeds the notification straight to the listener YSDK holds, without clicking a
			// button.
			YSDKApi.userListener.OnLoginNotify(ret);
			waitFor(() -> !game.isEmpty());
			assertEquals(List.of("LoginFail:10"), game);
			assertNull(loginView());
			assertEquals(toasts[i] == null ? null : Brasaria_GetResId.GetString(activity, toasts[i]),
					ShadowToast.getTextOfLatestToast());
			game.clear();
		}
	}

	/**
	 * After a QQ login, the next two logins show a login-check loading dialog and return the same
	 * open id without a login view; the third returns a new open id.
	 */
	@Test
	public void reLoginChecksKeptTokensTwiceThenLogsInAfresh() throws Exception {
		Brasaria_Entry entry = start(true);
		entry.Brasaria_Login();
		find(loginView(), "brasaria_tencent_qq_login").performClick();
		waitFor(() -> !game.isEmpty());
		String openId = lastOpenId();
		for (int i = 0; i < 2; i++) {
			game.clear();
			entry.Brasaria_Login();
			// Idling once lets the posted loading dialog appear, so it can be captured before the
			// check finishes.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertEquals(Brasaria_GetResId.GetString(activity, "brasaria_net_logincheck_loading"),
					((TextView) find(loading.getWindow().getDecorView(), "brasaria_tencent_loadingmsg")).getText().toString());
			waitFor(() -> !game.isEmpty());
			assertEquals(openId, lastOpenId());
			assertFalse(loading.isShowing());
			assertNull(loginView());
		}
		game.clear();
		// By this third call the kept tokens are no longer reused, and a different open id
		// arrives.
		entry.Brasaria_Login();
		waitFor(() -> !game.isEmpty());
		assertNotEquals(openId, lastOpenId());
	}

	@Test
	public void logoutFromTheGameTheSpreadsAndYsdk() throws Exception {
		Brasaria_Entry entry = start(true);
		// The entry's logout and the tencentlogout spread each report LogoutSuccess once.
		entry.Brasaria_Logout();
		entry.Brasaria_Channel_Spreads("tencentlogout");
		assertEquals(List.of("LogoutSuccess", "LogoutSuccess"), game);

		entry.Brasaria_Login();
		find(loginView(), "brasaria_tencent_qq_login").performClick();
		// Three events: the two logouts and the login success.
		waitFor(() -> game.size() == 3);
		ShadowLog.clear();
		UserLoginRet loggedOut = new UserLoginRet();
		// Flag 3105 from YSDK makes the SDK log out, so the next Login shows the login view again.
		loggedOut.flag = 3105;
		YSDKApi.userListener.OnLoginNotify(loggedOut);
		assertTrue(logged("YSDK", "logout"));
		entry.Brasaria_Login();
		assertTrue(loginView() != null);
	}

	@Test
	public void resumeClosesTheLoginLoading() {
		ActivityController<?> controller = launch();
		activity = (Activity) controller.get();
		Brasaria_Entry.getInstance(activity).Brasaria_Login();
		// Shows a loading dialog directly; pausing and resuming the activity must dismiss it.
		Brasaria_Loading.show_Loading(activity, "login", false);
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		assertFalse(loading.isShowing());
	}

	@Test
	public void accountDialogLogsInAndBackReportsEleven() throws Exception {
		Brasaria_Entry entry = start(true);
		entry.Brasaria_Login();
		// The account dialog logs in on its own; its weixin button reaches the game like the
		// view's.
		Brasaria_Tencent_AccountDialog dialog = new Brasaria_Tencent_AccountDialog(activity);
		dialog.show();
		find(dialog.getWindow().getDecorView(), "brasaria_tencent_weixin_login").performClick();
		waitFor(() -> !game.isEmpty());
		lastOpenId();
		game.clear();
		// Back needs both the down and the up event; it reports LoginFail:11 and closes the
		// dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("LoginFail:11"), game);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void switchAccountPromptLogsOutOnEitherButton() {
		start(true);
		// Either button dismisses the switch prompt and logs out; between them switchUser is
		// called with false and with true, and each button gives one LogoutSuccess.
		for (String button : new String[] { "brasaria_difflogin_confirm_btn", "brasaria_difflogin_cancel_btn" }) {
			Brasaria_Tencent_DiffLogin_Dialog dialog = new Brasaria_Tencent_DiffLogin_Dialog(activity);
			dialog.show();
			find(dialog.getWindow().getDecorView(), button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertTrue(logged("YSDK", "switchUser false"));
		assertTrue(logged("YSDK", "switchUser true"));
		assertEquals(List.of("LogoutSuccess", "LogoutSuccess"), game);
	}
}
