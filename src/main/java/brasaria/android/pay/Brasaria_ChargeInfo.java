package brasaria.android.pay;

/**
 * The game's charge: its order id and price, e.g. "60.00".
 */
public class Brasaria_ChargeInfo {
	private String orderId;
	private String combinePrice;

	public Brasaria_ChargeInfo(String orderId, String combinePrice) {
		this.orderId = orderId;
		this.combinePrice = combinePrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getCombinePrice() {
		return combinePrice;
	}
}
