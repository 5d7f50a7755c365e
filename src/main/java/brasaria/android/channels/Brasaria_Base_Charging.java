/*
 * Abstract contract that each payment channel implements. Brasaria_Entry instantiates the concrete
 * class by name through reflection, so a subclass needs a public no-argument constructor. The
 * entry then forwards each game call to it, and the logo activity forwards its resume,
 * activity-result and new-intent events through the entry.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;

/**
 * What every channel does. Brasaria_Entry loads the channel that Brasaria_Channels_Info names
 * and calls it through these methods.
 */
public abstract class Brasaria_Base_Charging {

	public abstract void Init();

	public abstract boolean Login();

	public abstract boolean Pay();

	public abstract void Destroyed();

	public abstract void logout();

	public abstract String GetEnableInterface();

	public abstract void onResume();

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void Goto_UserCenter();

	public abstract void CloseFloatFrame();

	public abstract void ShowFloatFrame();

	public abstract void SwitchAccount();

	public abstract boolean Exit();

	public abstract String Channel_Spreads(String... data);

	/**
	 * Map form of spreads; the logo activity sends a new intent here under the key "onNewIntent".
	 */
	public abstract String Brasaria_Channel_Spreads(HashMap<String, Object> data, Object... Objects);

	/**
	 * The logo activity calls this with function_name "channelsinit" and calls Init only when the
	 * callback receives "1".
	 */
	public abstract boolean ChannelsDispatcher(Activity gActivity, HashMap<String, Object> data,
			Brasaria_DispatcherCallBack callBack);

	public abstract boolean Analysis_ChargrInfo(JSONObject jSon);

	public abstract void sendRoleInfo(int opertype, String serverId, String roleName, String roleId);

	public abstract void onConfigurationChanged(Configuration configuration);

	public abstract void onNewIntent(Intent intent);

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onStart();

	public abstract void onStop();
}
