/*
 * Payment outcomes for the game; Brasaria_Statics reports 100 for a completed payment and 103 for
 * a placed order.
 */
package brasaria.android.callback;

/**
 * The game's payment callbacks.
 */
public interface Brasaria_ChargingResult {
	void Brasaria_PaymentSuccess(int code, String orderId, String msg);

	void Brasaria_PaymentFail(int code, String orderId, String msg);
}
