/*
 * Shows a dialog when a different account is detected, letting the user choose between the two
 * accounts through the Tencent YSDK. Each button passes its own flag to YSDKApi.switchUser. If
 * that call returns false, the button sends "tencentlogout" through Brasaria_Entry. Both buttons
 * always dismiss the dialog.
 */
package brasaria.android.channels.Tencent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Tencent_DiffLogin_Dialog extends Dialog {

	private Context mContext;
	private TextView mMsg;
	public Brasaria_Tencent_DiffLogin_Dialog(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// Touching outside does not close it, so one of the two buttons has to be used.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tencent_difflogin", "layout"));
		
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext ,"brasaria_difflogin_confirm_btn", "id"));
		mMsg = (TextView)findViewById(Brasaria_GetResId.GetId(mContext ,"brasaria_difflogin_msg", "id"));
		// The message text comes from a string resource, not from a constructor argument.
		mMsg.setText(Brasaria_GetResId.GetString(mContext,"tencent_difflogin_switch_hint"));
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm passes false and cancel passes true; a false result from either call
				// sends the logout command before the dialog closes.
				if(!YSDKApi.switchUser(false)) {
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogout");
                }
				dismiss();
			}
		});
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext ,"brasaria_difflogin_cancel_btn", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!YSDKApi.switchUser(true)) {
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogout");
                }
				dismiss();
			}
		});
	}
	
}
