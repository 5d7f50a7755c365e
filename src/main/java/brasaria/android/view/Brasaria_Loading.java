/*
 * Keeps one static loading dialog. show_Loading first closes any dialog already shown, then builds
 * a new one from the named layout, text view and style. stop_Loading dismisses the dialog and
 * clears the slot, so a second stop does nothing.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The SDK's loading dialog: at most one, shown at once.
 */
public class Brasaria_Loading {
	private static Dialog mDialog;

	public static void show_Loading(Context context, String msg, boolean cancelable) {
		// Closing first ensures a replaced dialog is never left open without a reference.
		stop_Loading();
		View v = LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_tencent_loading", "layout"), null);
		((TextView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tencent_loadingmsg", "id"))).setText(msg);
		mDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
		mDialog.setCancelable(cancelable);
		mDialog.setContentView(v);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
