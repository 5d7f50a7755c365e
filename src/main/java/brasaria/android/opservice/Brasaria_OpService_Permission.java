package brasaria.android.opservice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Brasaria_OpService_Permission {

	/** True when the permission is granted; always before API 23. */
	public static boolean checkPermission(Activity activity, String permission) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
