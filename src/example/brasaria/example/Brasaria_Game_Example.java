/*
 * Drives the SDK as a game would, under Robolectric. It starts the local SDK server, installs the
 * three game listeners in Brasaria_Statics, launches the logo activity, asks the entry to log in,
 * then looks for the login view on the activity's window. The listeners go in before the activity
 * is built, because its onCreate already runs the channel through Brasaria_Entry.
 */
package brasaria.example;

import android.app.Activity;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Tencent.Brasaria_Tencent_AccountLoginView;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stub.Brasaria_Sdk_Server;

/**
 * Plays the game's part: hands in the callbacks, launches the app from its manifest and asks the
 * entry for a login, so the login view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_Game_Example {

	@Test
	public void play() throws Exception {
		HttpServer server = Brasaria_Sdk_Server.start("http://127.0.0.1:18791");
		// Brasaria_Statics calls mCallBackListener without a null check, for example in LoginFail,
		// so it has to be set before any channel can report.
		Brasaria_Statics.mCallBackListener = new Brasaria_CallBackListener() {
			public void Brasaria_InitSuccess() { System.out.println("game: Brasaria_InitSuccess"); }
			public void Brasaria_LoginSuccess(String openId) { System.out.println("game: Brasaria_LoginSuccess " + openId); }
			public void Brasaria_LoginFail(int code) { System.out.println("game: Brasaria_LoginFail " + code); }
			public void Brasaria_LogoutSuccess() { System.out.println("game: Brasaria_LogoutSuccess"); }
			public void Brasaria_LogoutFail(int code) { System.out.println("game: Brasaria_LogoutFail " + code); }
		};
		Brasaria_Statics.mChargingResult = new Brasaria_ChargingResult() {
			public void Brasaria_PaymentSuccess(int code, String orderId, String msg) { System.out.println("game: Brasaria_PaymentSuccess " + code + " " + orderId); }
			public void Brasaria_PaymentFail(int code, String orderId, String msg) { System.out.println("game: Brasaria_PaymentFail " + code + " " + orderId); }
		};
		Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
			public void Brasaria_Spreads(String type, String data) { System.out.println("game: Brasaria_Spreads " + type + " " + data); }
		};
		// setup() runs create, start and resume. onCreate makes this the first activity given to
		// Brasaria_Entry.getInstance, so the entry reads its settings from this app's manifest
		// meta-data and loads the channel. onResume then forwards to that channel.
		Activity activity = Robolectric.buildActivity(Brasaria_LogoScreen_Activity.class).setup().get();
		// Returns the singleton already built during onCreate; once it exists, the activity passed
		// here is ignored.
		Brasaria_Entry.getInstance(activity).Brasaria_Login();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Only the decor view's direct children are checked, so a login view nested deeper prints
		// nothing.
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof Brasaria_Tencent_AccountLoginView) {
				System.out.println("screen: the login view is on the activity's decor view");
			}
		}
		// stop(0) closes the server without waiting for open exchanges to finish.
		server.stop(0);
	}
}
