/*
 * Account events reported to the game; Brasaria_Statics.loginCheck sends LoginFail with code 10
 * when its check fails.
 */
package brasaria.android.callback;

/**
 * The game's account callbacks.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_LoginSuccess(String openId);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);
}
