package brasaria.android.statistics;

import android.app.Activity;

import brasaria.tools.android.logs.Logs;

/**
 * Debug lines of a channel's flows, written to the log.
 */
public class Brasaria_Statistics_SendDebugLogs {

	public Brasaria_Statistics_SendDebugLogs(Activity activity) {
	}

	public void SendLog(String tag, String msg) {
		Logs.i(tag, msg);
	}
}
