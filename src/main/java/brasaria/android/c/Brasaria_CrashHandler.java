package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import brasaria.tools.android.logs.Logs;

/**
 * Default handler for uncaught exceptions: logs the exception with its trace, then hands it on to
 * the handler it replaced.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final Brasaria_CrashHandler mInstance = new Brasaria_CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static Brasaria_CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		// A second init keeps the handler it replaced, rather than handing on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logs.e("crash", "Brasaria_CrashHandler thread=" + thread.getName() + "\n" + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
