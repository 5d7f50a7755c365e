/*
 * Dialog that shows a message with confirm and cancel buttons, built from resources looked up by
 * name. The constructor only stores the settings; onCreate applies them once the layout exists.
 * Touching outside does not close the tip, and each button click dismisses it before calling the
 * listener.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A message with a confirm and a cancel button; a click closes the tip, then calls the listener.
 * A null button text keeps the layout's word; onlyConfirm hides the cancel button.
 */
public class Brasaria_Tip extends Dialog {
	private Activity mActivity;
	private boolean mOnlyConfirm;
	private String mConfirmText;
	private String mCancelText;
	private String mMessage;
	private OnTipClickListener mListener;

	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	public Brasaria_Tip(Activity activity, boolean onlyConfirm, String confirmText, String cancelText,
			String message, OnTipClickListener listener) {
		super(activity, Brasaria_GetResId.GetId(activity, "brasaria_dialog_style_notitle", "style"));
		mActivity = activity;
		mOnlyConfirm = onlyConfirm;
		mConfirmText = confirmText;
		mCancelText = cancelText;
		mMessage = message;
		mListener = listener;
		// Outside touches do not close the tip, but the back key can still cancel it, and then
		// neither listener method runs.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after setContentView, so the texts and click handlers are applied
		// here rather than in the constructor.
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_exit", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_msg", "id"))).setText(mMessage);
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_confirm_btn", "id"));
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_tip_cancel_btn", "id"));
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}
		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}
		// GONE also frees the cancel button's space in the layout.
		if (mOnlyConfirm) {
			cancel.setVisibility(View.GONE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tip closes before the listener runs, and mListener must not be null.
				dismiss();
				mListener.onClickConfirm();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onClickCancel();
			}
		});
	}
}
