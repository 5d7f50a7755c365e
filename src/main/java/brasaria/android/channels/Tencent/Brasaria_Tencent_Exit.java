/*
 * Shows an exit confirmation dialog whose two buttons run listeners supplied by the caller. The
 * layout and button bindings happen in onCreate, so the listeners must be passed to the
 * constructor before show is called. Back, search and menu keys are swallowed, so only the buttons
 * can act on the dialog.
 */
package brasaria.android.channels.Tencent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_Exit extends Dialog {

    private Context mContext;
    private TextView mTextView;
    private Button confirm;
    private Button cancel;
    private View.OnClickListener mConfirm;
    private View.OnClickListener mCancel;

    /**
     * Only this constructor stores listeners. The caller's handlers decide what each button does,
     * including whether the dialog gets dismissed.
     */
    public Brasaria_Tencent_Exit(Context context, View.OnClickListener confirm, View.OnClickListener cancel) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = context;
        mConfirm = confirm;
        mCancel = cancel;
        setCanceledOnTouchOutside(false);
    }
    
    /**
     * The num argument is ignored and both listeners stay null, so with this constructor tapping
     * either button runs no action.
     */
    public Brasaria_Tencent_Exit(Context context,int num) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        mContext = context;
        setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip_exit", "layout"));
        mTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
        mTextView.setText(Brasaria_GetResId.GetString(mContext, "brasaria_exit_msg"));
        confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
        // Binding happens here rather than in the constructor because findViewById only finds
        // views after setContentView.
        confirm.setOnClickListener(mConfirm);
        cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
        cancel.setOnClickListener(mCancel);
    }

	@Override
	public void show() {
		super.show();
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == "+event.getKeyCode());
		//do nothing when click back/menu/search
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else
			return super.dispatchKeyEvent(event);
    }
}
