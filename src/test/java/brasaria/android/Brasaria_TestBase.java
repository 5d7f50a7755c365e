/*
 * Base for the Robolectric tests. Before each test it nulls the SDK's static singletons by
 * reflection, resets LoginFlag and the recharge answer, installs game, charging and spreads
 * callbacks that append text records to game, and starts the billing server; after each test it
 * stops that server. launch builds and fully sets up the logo activity, waitFor polls a condition
 * while idling the main looper, and logged searches the messages under a tag. Subclasses compare
 * game with exact lists, so the record formats set here are what their assertions spell.
 */
package brasaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stub.Brasaria_Sdk_Server;

/**
 * Plays the game: hands in callbacks that record what reaches the game, starts the SDK's server
 * stand-in, and launches the app from its manifest. Static state of the SDK lives as long as a
 * process; each test starts as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Brasaria_TestBase {
	protected static final String BillingUrl = "http://127.0.0.1:18791";
	/**
	 * Concurrent list because callbacks may append from background threads while the test thread
	 * reads it.
	 */
	protected final List<String> game = new CopyOnWriteArrayList<>();
	protected HttpServer server;
	/**
	 * Read once when the class loads, before any test changes it, so startGame can restore the
	 * default recharge answer.
	 */
	private static final PayRet Unpaid = YSDKApi.rechargeAnswer;

	@Before
	public void startGame() throws Exception {
		// Resetting these statics to null before each test stops state from an earlier test
		// leaking into the next launch.
		for (String[] field : new String[][] { { "brasaria.android.pay.Brasaria_Entry", "mInstance" },
				{ "brasaria.android.logo.Brasaria_LogoScreen_Activity", "mLogoActivity" },
				{ "brasaria.android.channels.Tencent.Brasaria_Tencent_Charging", "mLoginViewChild" },
				{ "brasaria.android.channels.Tencent.Brasaria_Tencent_Charging", "mRootView" } }) {
			java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		Brasaria_Entry.LoginFlag = 0;
		YSDKApi.rechargeAnswer = Unpaid;
		Brasaria_Statics.mCallBackListener = new Brasaria_CallBackListener() {
			public void Brasaria_InitSuccess() { game.add("InitSuccess"); }
			public void Brasaria_LoginSuccess(String openId) { game.add("LoginSuccess:" + openId); }
			public void Brasaria_LoginFail(int code) { game.add("LoginFail:" + code); }
			public void Brasaria_LogoutSuccess() { game.add("LogoutSuccess"); }
			public void Brasaria_LogoutFail(int code) { game.add("LogoutFail:" + code); }
		};
		Brasaria_Statics.mChargingResult = new Brasaria_ChargingResult() {
			public void Brasaria_PaymentSuccess(int code, String orderId, String msg) { game.add("PaymentSuccess:" + code + ":" + orderId); }
			public void Brasaria_PaymentFail(int code, String orderId, String msg) { game.add("PaymentFail:" + code + ":" + orderId); }
		};
		Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
			public void Brasaria_Spreads(String type, String data) { game.add("Spreads:" + type + ":" + data); }
		};
		// A test needing other answers stops this server and binds its own to the same port.
		server = Brasaria_Sdk_Server.start(BillingUrl);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	protected ActivityController<Brasaria_LogoScreen_Activity> launch() {
		// setup runs create, start, postCreate, resume and visible, so the SDK has started by the
		// time this returns.
		return Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class).setup();
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check lets posted main-thread work such as callbacks and dialogs
			// run; the sleep gives background threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Includes what the game has received so far, to show how far the flow got.
				throw new AssertionError("timed out; the game got " + game);
			}
			Thread.sleep(20);
		}
	}

	protected boolean logged(String tag, String text) {
		// Substring match on any message logged under the tag since the log was last cleared.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}
}
