/*
 * Robolectric tests of the billing Activity: the init toast, game switches read from the remote
 * config, logging of a config reply that is not JSON, order results, and query and unsubscribe
 * messages. Standard output is captured for each test and restored afterwards, because game
 * callbacks and listener messages are printed there and asserted as text.
 */
package com.velnovia.tuhao2.mm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private WXEntryActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void start() {
		// Redirected before the Activity is built, so output from onCreate is captured; autoflush
		// makes each println visible to output() at once.
		System.setOut(new PrintStream(out, true));
		activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private String output() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void startShowsBillingInitResult() {
		// The toast joins the init label with the reason text for INIT_OK.
		assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_OK), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remoteSwitchesReachGame() throws Exception {
		// The config loads in the background; wait up to about ten seconds for the last switch to
		// print.
		for (int i = 0; i < 100 && !output().contains("nativeGuangGao"); i++) {
			Thread.sleep(100);
		}
		assertTrue(output().contains("game: nativeSheQu(1)"));
		assertTrue(output().contains("game: nativeJiFenQiang(0)"));
		assertTrue(output().contains("game: nativeGuangGao(1)"));
	}

	@Test
	public void configErrorPageIsLoggedNotThrown() throws Exception {
		// Port 0 picks any free loopback port.
		HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		errorPage.createContext("/", exchange -> {
			byte[] body = "<html>503 Service Unavailable</html>".getBytes(StandardCharsets.UTF_8);
			// Status 200 with an HTML body, so the failure only shows when the body is parsed as
			// JSON.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		errorPage.start();
		String proxyPort = System.getProperty("http.proxyPort");
		// Points the proxy port property at this server so the config request gets the HTML page;
		// the old value is put back in finally.
		System.setProperty("http.proxyPort", String.valueOf(errorPage.getAddress().getPort()));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			// The constructor starts the request; the error is expected as text on System.err, not
			// as a thrown exception.
			new JsonData();
			for (int i = 0; i < 100 && !err.toString("UTF-8").contains("JSONObject"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setErr(stderr);
			System.setProperty("http.proxyPort", proxyPort);
			errorPage.stop(0);
		}
		// org.json reports the HTML as a value that cannot be converted to JSONObject.
		assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("cannot be converted to JSONObject"));
	}

	@Test
	public void orderShowsResultAndTellsGame() {
		WXEntryActivity.order("YOUR_PAYCODE_02");
		shadowOf(Looper.getMainLooper()).idle();
		// By default nothing is paid, so the toast and the game callback carry NOT_PAID and -1.
		assertEquals(Purchase.getReason(Purchase.NOT_PAID), ShadowToast.getTextOfLatestToast());
		assertTrue(output().contains("game: nativePaySucces(" + Purchase.NOT_PAID + ", -1)"));

		// Paid mode is switched on for one order only and reset in finally, so other tests see the
		// default.
		Purchase.setPaid(true);
		try {
			WXEntryActivity.order("YOUR_PAYCODE_03");
		} finally {
			Purchase.setPaid(false);
		}
		assertTrue(output().contains("game: nativePaySucces(102, 2)"));
	}

	@Test
	public void queryAndUnsubscribePrintResult() {
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("LeftDay", "3");
		result.put("OrderId", "42");
		result.put("Paycode", "YOUR_PAYCODE_01");
		// Code 101 with a result map prints the purchase message with LeftDay, OrderId and
		// Paycode; NOT_PAID with null prints only the reason.
		listener.onQueryFinish(101, result);
		listener.onQueryFinish(Purchase.NOT_PAID, null);
		listener.onUnsubscribeFinish(Purchase.NOT_PAID);
		assertTrue(output().contains("查询成功,该商品已购买,剩余时间 ： 3,OrderID ： 42,Paycode:YOUR_PAYCODE_01"));
		assertTrue(output().contains("查询结果：" + Purchase.getReason(Purchase.NOT_PAID)));
		assertTrue(output().contains("退订结果：" + Purchase.getReason(Purchase.NOT_PAID)));
	}
}
