package brasaria.android.callback;

/**
 * Channel requests and notices that the game answers.
 */
public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String type, String data);
}
