/*
 * Receives a channel dispatcher's result text; the logo activity treats "1" as success.
 */
package brasaria.android.callback;

public interface Brasaria_DispatcherCallBack {
	void onFinished(String result);
}
