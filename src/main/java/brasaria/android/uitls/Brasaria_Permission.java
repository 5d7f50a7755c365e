/*
 * Requests one runtime permission, with request code 1, when Brasaria_OpService_Permission reports
 * it is not granted. Below API 23 the permission counts as granted, so nothing is requested.
 */
package brasaria.android.uitls;

import android.app.Activity;

import brasaria.android.opservice.Brasaria_OpService_Permission;

public class Brasaria_Permission {
	private static final int RequestCode = 1;

	/** Asks for the permission when it is not granted. */
	public static void checkPermission(Activity activity, String permission) {
		if (!Brasaria_OpService_Permission.checkPermission(activity, permission)) {
			activity.requestPermissions(new String[] { permission }, RequestCode);
		}
	}
}
