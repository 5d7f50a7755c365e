/*
 * Checks start-up: the application installs MultiDex and the crash handler and logs its init. The
 * crash handler logs the stack trace under the tag crash, then passes the throwable to the default
 * handler that was in place when it was initialised. Launching the logo activity starts YSDK and
 * reports InitSuccess once. A second launcher finishes itself and leaves the first as the model's
 * activity.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.pay.Brasaria_Entry_Model;

/** The app, its crash handler, the channel's start and a duplicate launcher. */
public class Brasaria_StartTest extends Brasaria_TestBase {

	@Test
	public void appStartInstallsMultiDexAndTheCrashHandler() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Brasaria_Channels_Application);
		assertTrue(logged("MultiDex", "install done"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Brasaria_CrashHandler);
		assertTrue(logged("msg", "Brasaria_Channels_Application, Init"));
	}

	@Test
	public void crashIsLoggedThenHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The recording handler is installed before init so init takes it as the one to hand on
		// to; finally restores the old default.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			Brasaria_CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			thread.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals("boom", handedOn.get(0).getMessage());
		// The log line starts with the exception's toString, followed by its first stack frame.
		assertTrue(logged("crash", "java.lang.IllegalStateException: boom\n\tat "));
	}

	@Test
	public void launcherStartsTheChannel() {
		Activity activity = launch().get();
		assertSame(activity, Brasaria_Entry_Model.mActivity);
		assertTrue(logged("YSDK", "onCreate"));
		assertTrue(logged("YSDK", "handleIntent"));
		assertEquals(List.of("InitSuccess"), game);
	}

	@Test
	public void secondLauncherHandsItsIntentOnAndFinishes() {
		Activity first = launch().get();
		Activity second = launch().get();
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
		assertSame(first, Brasaria_Entry_Model.mActivity);
		assertEquals(List.of("InitSuccess"), game);
	}
}
