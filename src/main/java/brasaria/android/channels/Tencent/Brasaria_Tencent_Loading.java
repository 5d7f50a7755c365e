/*
 * Keeps a single static loading dialog for the whole app, with an optional message. show_Loading
 * only builds the dialog, replacing any earlier one. dispalyLoading then shows it, setLoadingMsg
 * changes its text, and stop_Loading dismisses and forgets it. The dialog and text view live in
 * static fields, so every caller shares the same instance.
 */
package brasaria.android.channels.Tencent;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_Loading {
    private static Dialog mDialog;
    /**
     * Left set after stop_Loading, so setLoadingMsg can still write to the text view of a
     * dismissed dialog.
     */
    private static TextView mTipTextView;

    private static Dialog createLoadingDialog(Context context, String msg, boolean isCanc) {
        // get Loading view
        View v = LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_tencent_loading", "layout"), null);
        // main layout
        LinearLayout layout=(LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tencent_loading", "id"));
        // Loading msg
        mTipTextView = (TextView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tencent_loadingmsg", "id"));
        // A null message hides the text view entirely rather than showing empty text.
        if(msg == null) {
        	mTipTextView.setVisibility(View.GONE);
        } else {
        	mTipTextView.setText(msg);
        }
        mTipTextView.setGravity(Gravity.CENTER);
        // create Dialog
        Dialog loadingDialog=new Dialog(context,Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
        // set cancel
        loadingDialog.setCancelable(isCanc);
        // set content view
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * Builds the dialog but does not show it; call dispalyLoading afterwards. An existing dialog
     * is dismissed first so that two are never left open.
     */
    public static void show_Loading(Context con, String msg, boolean isCanc){
        // call create loading dialog
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        Logs.i("info", "msg == "+msg+", con == "+con);
        mDialog = createLoadingDialog(con, msg, isCanc);
    }
    
    public static void setLoadingMsg(String msg) {
        if(mTipTextView != null) {
        	mTipTextView.setText(msg);
        }
    }
    
    /**
     * Does nothing if show_Loading has not run or stop_Loading has already cleared the dialog.
     */
    public static void dispalyLoading() {
    	if(mDialog != null) {
    		mDialog.show();
    	}
    }
    
    public static void stop_Loading() {
        // Close dialog
        if(mDialog != null) {
            mDialog.dismiss();
            // Nulling the field lets later dispalyLoading and stop_Loading calls do nothing, until
            // show_Loading builds a new dialog.
            mDialog = null;
        }
    }
    
}
