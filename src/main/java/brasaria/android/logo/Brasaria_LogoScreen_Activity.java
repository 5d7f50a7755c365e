/*
 * Launcher activity that boots the channel. onCreate asks the channel, through the Brasaria_Entry
 * singleton, to dispatch "channelsinit", and calls Brasaria_Init only when that reports "1".
 * Resume, activity-result and new-intent events are forwarded to the channel. The first instance
 * owns the shared activity references and destroys the channel when it goes.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The app's launcher: starts the channel through the entry and hands it the activity's lifecycle.
 */
public class Brasaria_LogoScreen_Activity extends Activity {
	/**
	 * The first live instance. Only it sets Brasaria_Entry_Model.mActivity, and only its
	 * destruction tears down the channel.
	 */
	public static Activity mLogoActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance created while the first lives leaves both references on the first.
		if (mLogoActivity == null) {
			mLogoActivity = this;
			Brasaria_Entry_Model.mActivity = this;
		}
		HashMap<String, Object> data = new HashMap<>();
		data.put("function_name", "channelsinit");
		Brasaria_Entry.getInstance(this).Brasaria_ChannelsDispatcher(this, data, new Brasaria_DispatcherCallBack() {
			@Override
			public void onFinished(String result) {
				// Any result other than "1" skips Init.
				if (result.equals("1")) {
					Brasaria_Entry.getInstance(Brasaria_LogoScreen_Activity.this).Brasaria_Init();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HashMap<String, Object> data = new HashMap<>();
		// The intent reaches the channel through the map form of spreads, under the key
		// "onNewIntent".
		data.put("onNewIntent", intent);
		Brasaria_Entry.getInstance(this).Brasaria_Channel_Spreads(data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the recorded instance destroys the channel and clears the slot, so a later launch
		// can take it over.
		if (mLogoActivity == this) {
			Brasaria_Entry.getInstance(this).Brasaria_Destroyed();
			mLogoActivity = null;
		}
	}
}
