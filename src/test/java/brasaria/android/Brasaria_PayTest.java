/*
 * Checks the pay path: Brasaria_Pay shows a loading dialog, queries the billing server, calls YSDK
 * recharge when needed, confirms a paid recharge with the server, and reports PaymentSuccess or
 * PaymentFail with code and order id. A local HttpServer on the billing address answers
 * querypay.do and rcallback.do with texts a test picks, and each request's path and body is kept
 * in queries in arrival order. recharged sets what YSDK returns for a recharge, and the base
 * resets it before each test. An amount of 60.00 appears as saveValue 6 and amt 6.
 */
package brasaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_ChargeInfo;
import brasaria.android.pay.Brasaria_Entry;

/** The game's pay and the offer pay. */
public class Brasaria_PayTest extends Brasaria_TestBase {

	/**
	 * Thread-safe because requests are recorded on server threads while the test thread reads the
	 * list.
	 */
	private final List<String> queries = new CopyOnWriteArrayList<>();

	private Brasaria_Entry start() {
		Activity activity = launch().get();
		game.clear();
		return Brasaria_Entry.getInstance(activity);
	}

	/** Serves the billing answers this test gives in place of the stand-in; a null answer fails. */
	private void serve(String query, String... confirms) throws IOException {
		// Stops the base's server first to free the port, so the new server can bind the same
		// address.
		server.stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18791), 0);
		// Used up one per rcallback request, in order; a request beyond the list makes remove(0)
		// throw inside the handler.
		List<String> confirmAnswers = new CopyOnWriteArrayList<>(confirms);
		server.createContext("/palmBilling/common/querypay.do", exchange -> answer(exchange, query));
		server.createContext("/palmBilling/common/rcallback.do", exchange -> answer(exchange, confirmAnswers.remove(0)));
		server.start();
	}

	private void answer(HttpExchange exchange, String text) throws IOException {
		// Recorded as path, then ?, then body, e.g.
		// /palmBilling/common/querypay.do?orderId=order-2&jsonStr=...; the tests parse these
		// strings.
		queries.add(exchange.getRequestURI().getPath() + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		if (text == null) {
			// A null answer gives status 500 with no body, marked by length -1.
			exchange.sendResponseHeaders(500, -1);
		} else {
			// text.length() matches the byte count only for single-byte UTF-8 text such as the
			// ASCII answers used here.
			exchange.sendResponseHeaders(200, text.length());
			OutputStream out = exchange.getResponseBody();
			out.write(text.getBytes("UTF-8"));
		}
		exchange.close();
	}

	/** A recharge answer that only a test gives: paid, or another flag. */
	private void recharged(int ret, int flag) {
		YSDKApi.rechargeAnswer = new PayRet();
		YSDKApi.rechargeAnswer.ret = ret;
		YSDKApi.rechargeAnswer.flag = flag;
	}

	@Test
	public void unpaidOrderFailsWithTheLoadingClosed() throws Exception {
		// With the base's server and the default recharge answer, the order fails with 102 after a
		// recharge with zoneId 1 and saveValue 6.
		start().Brasaria_Pay(new Brasaria_ChargeInfo("order-1", "60.00"));
		Dialog paying = ShadowDialog.getLatestDialog();
		assertTrue(paying.isShowing());
		waitFor(() -> !game.isEmpty());
		assertEquals(List.of("PaymentFail:102:order-1"), game);
		assertFalse(paying.isShowing());
		assertTrue(logged("YSDK", "recharge zoneId=1 saveValue=6 ysdkExtInfo=order-1"));
	}

	@Test
	public void paidQuerySucceedsAndCarriesTheEncryptedAmount() throws Exception {
		// The answer yes ends the order as paid, with code 100.
		serve("yes");
		start().Brasaria_Pay(new Brasaria_ChargeInfo("order-2", "60.00"));
		waitFor(() -> !game.isEmpty());
		assertEquals(List.of("PaymentSuccess:100:order-2"), game);
		String query = queries.get(0);
		assertTrue(query, query.startsWith("/palmBilling/common/querypay.do?orderId=order-2&jsonStr="));
		// jsonStr lies between jsonStr= and &dk=; it is Base64 DES ciphertext of a JSON object
		// whose amt is 6.
		String jsonStr = query.substring(query.indexOf("jsonStr=") + 8, query.indexOf("&dk="));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("brs10098".getBytes())));
		JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(jsonStr, Base64.DEFAULT)), "UTF-8"));
		assertEquals("6", json.getString("amt"));
		assertTrue(query, query.endsWith("&dk=brs01"));
	}

	@Test
	public void queryOtherThanYesOrNoFails() throws Exception {
		Brasaria_Entry entry = start();
		// An empty text and any other word both fail without calling recharge.
		for (String answer : new String[] { "", "maybe" }) {
			serve(answer);
			game.clear();
			entry.Brasaria_Pay(new Brasaria_ChargeInfo("order-3", "60.00"));
			waitFor(() -> !game.isEmpty());
			assertEquals(List.of("PaymentFail:102:order-3"), game);
			assertFalse(logged("YSDK", "recharge"));
		}
	}

	@Test
	public void paidRechargeIsConfirmedAfterARetry() throws Exception {
		// The query says no, so recharge runs and pays; the first confirm gets 500 and the second
		// SUCCESS, three requests in all.
		serve("no", null, "SUCCESS");
		recharged(0, 0);
		start().Brasaria_Pay(new Brasaria_ChargeInfo("order-4", "60.00"));
		waitFor(() -> !game.isEmpty());
		assertEquals(List.of("PaymentSuccess:100:order-4"), game);
		assertEquals(3, queries.size());
		assertTrue(queries.get(2).startsWith("/palmBilling/common/rcallback.do?orderId=order-4&jsonStr="));
	}

	@Test
	public void paidRechargeTheServerDoesNotConfirmFails() throws Exception {
		// A confirm answered FAIL turns the paid recharge into a failure.
		serve("no", "FAIL");
		recharged(0, 0);
		start().Brasaria_Pay(new Brasaria_ChargeInfo("order-6", "60.00"));
		waitFor(() -> !game.isEmpty());
		assertEquals(List.of("PaymentFail:102:order-6"), game);
	}

	@Test
	public void rechargeNeedingLoginFails() throws Exception {
		// ret 1 with flag 3100 fails the payment.
		recharged(1, 3100);
		start().Brasaria_Pay(new Brasaria_ChargeInfo("order-5", "60.00"));
		waitFor(() -> !game.isEmpty());
		assertEquals(List.of("PaymentFail:102:order-5"), game);
	}

	@Test
	public void offerPayReportsUnpaidThenPaid() throws Exception {
		Brasaria_Entry entry = start();
		// Offer pay sends the offer id as saveValue with zone 2; it reports a null order id, 102
		// while unpaid and 101 once paid.
		entry.Brasaria_Channel_Spreads("tencentpay", "offer-9", "2");
		waitFor(() -> !game.isEmpty());
		assertTrue(logged("YSDK", "recharge zoneId=2 saveValue=offer-9"));
		recharged(0, 0);
		entry.Brasaria_Channel_Spreads("tencentpay", "offer-9", "2");
		waitFor(() -> game.size() == 2);
		assertEquals(List.of("PaymentFail:102:null", "PaymentSuccess:101:null"), game);
	}
}
