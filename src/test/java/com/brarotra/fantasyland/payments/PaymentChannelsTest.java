package com.brarotra.fantasyland.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland.payments.checkout3v.IabHelper;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.mokredit.payment.MktPayment;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.GameServer;

/**
 * The payment channels as the store opens them (PaymentManager.pay with a pack and an option),
 * against the payment SDK stand-ins (stubs/sdk) and a game server on 127.0.0.1 that notes each
 * request the client sends and answers it with the fields the payment callbacks read; paid
 * purchases go to the game server stand-in, which credits only what the billing stand-ins paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelsTest {
	private static final String ANSWER = "{\"success\":true,\"ali_sign_d\":\"signed-order\",\"inititem\":\"1\",\"initCredit\":\"10\",\"sign\":\"s\"}";

	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private HandlerActivity activity;
	private Locale locale;
	private MojoPack pack;
	/** the game loop's part: it runs the UI commands that the processors post */
	private final EventListener gameLoop = event -> ((UICommandEvent) event).run();

	@Before
	public void setUp() throws Exception {
		// A player in China: mo9's channel description is then fixed and no gateway is asked.
		locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String request = exchange.getRequestURI().getPath().substring(5) + "?" + exchange.getRequestURI().getQuery() + " " + body;
			requests.add(request);
			byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		ConfigsManager.instance.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/");

		activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		DataManager.instance.login("pw");
		EventManager.instance.addListener(EventType.UICommand, gameLoop);
		PaymentManager.instance.loadConfig(new JSONObject("{key:'pk1', mt:'usd', m_l:[[0.99,100],[4.99,60]],"
				+ " p_l:['alipay','amazon','paypal','checkout','mokredit','checkout3']}"));
		pack = PaymentManager.instance.getMojoPack().packs[1];
		EventManager.instance.update(0);
		EventManager.instance.update(0);
		settle(() -> PaymentManager.instance.isProcessorAvailable(Option.paypal)
				&& PaymentManager.instance.isProcessorAvailable(Option.mokredit)
				&& PaymentManager.instance.isProcessorAvailable(Option.amazon));
	}

	@After
	public void tearDown() {
		PaymentManager.instance.clean();
		DataManager.instance.logout();
		EventManager.instance.removeListener(EventType.UICommand, gameLoop);
		server.stop(0);
		Locale.setDefault(locale);
	}

	@Test
	public void everyChannelStartsAndComesBackUnpaid() throws Exception {
		// Alipay's secure pay service is installed; the Google checkout plugin is not.
		PackageInfo alipayService = new PackageInfo();
		alipayService.packageName = "com.alipay.android.app";
		shadowOf(activity.getPackageManager()).installPackage(alipayService);

		for (Option option : new Option[] { Option.alipay, Option.amazon, Option.paypal, Option.checkout, Option.mokredit, Option.checkout3 }) {
			PaymentManager.instance.pay(pack, new Option[] { option }, null);
			settle(() -> !MyAsyncHttpRequest.requestsThread.isRunning());
		}

		// Alipay and mo9 had their orders signed by the game server, and their payers cancelled.
		assertTrue(requests.toString(), sent("alipay?") && sent("mokredit_sign?"));
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("alipay?") && r.contains("\"amo\":\"4.99\"")));
		// PayPal's checkout (request 4) and mo9's payment page were opened; both came back cancelled.
		List<IntentForResult> opened = new ArrayList<IntentForResult>();
		IntentForResult next;
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null)
			opened.add(next);
		assertEquals(2, opened.size());
		assertTrue(opened.stream().anyMatch(o -> o.requestCode == 4));
		assertFalse(((PayPalProcessor) PaymentManager.instance.getProcessor(Option.paypal)).isSuccess());
		Intent mo9 = opened.stream().filter(o -> o.requestCode != 4).findFirst().get().intent;
		assertEquals(MktPayment.class.getName(), mo9.getComponent().getClassName());
		assertTrue(mo9.hasExtra("mokredit_android"));
		// The checkout plugin is missing, so it asked its service for nothing.
		assertNull(shadowOf(activity).getNextStartedService());
		// No purchase was reported to the game server, and no mojo was credited.
		assertFalse(requests.toString(), sent("amazon?") || sent("gg_checkout3?"));
		assertEquals(0, DataManager.instance.getMojo());
	}

	@Test
	public void paidPurchasesAreCreditedByTheGameServerOnce() throws Exception {
		// The game server stand-in, and a session of a new account there (its pack 1 is 100 mojo).
		System.loadLibrary("fantasyland");
		GameServer game = new GameServer().start();
		try {
			ConfigsManager.instance.setServiceUrl(game.getUrl());
			HttpURLConnection register = (HttpURLConnection) new URL(game.getUrl() + "register?p_e=cHc=").openConnection();
			register.setRequestMethod("POST");
			JSONObject[] account = { new JSONObject(new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8)) };
			DataManager.instance.setToken(account[0].getString("token"));
			GameManager.instance.setSignStamp(account[0].getLong("s_st"));
			int mojo = account[0].getInt("mojo");
			pack = PaymentManager.instance.getMojoPack().packs[0];

			// Amazon: the receipt's token goes to amazon?a=paid; the billing stand-in paid it.
			PurchasingManager.setNextResult("token-1");
			PaymentManager.instance.pay(pack, new Option[] { Option.amazon }, null);
			settle(() -> DataManager.instance.getMojo() == mojo + 100);
			assertEquals(mojo + 100, DataManager.instance.getMojo());
			// A second report of the same token is refused.
			MyAsyncHttpRequest.amazonPurchased(activity, "user", "token-1", new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					account[0] = response;
				}

				@Override
				public void onFailedResponse(JSONObject response) {
					account[0] = response;
				}
			}).start();
			settle(() -> !account[0].has("token"));
			assertEquals(35, ServerUtility.getErrorCode(account[0]));
			assertEquals(mojo + 100, DataManager.instance.getMojo());

			// Google Play (in-app billing v3): the signed purchase goes to gg_checkout3.
			IabHelper.setNextResult("{\"orderId\":\"GPA.1\",\"productId\":\"pack1\",\"purchaseState\":0}", "signature-1");
			PaymentManager.instance.pay(pack, new Option[] { Option.checkout3 }, null);
			settle(() -> DataManager.instance.getMojo() == mojo + 200);
			assertEquals(mojo + 200, DataManager.instance.getMojo());
		} finally {
			game.stop();
		}
	}

	private boolean sent(String prefix) {
		return requests.stream().anyMatch(r -> r.startsWith(prefix));
	}

	/** Runs the main looper until the condition holds or ten seconds have passed. */
	private void settle(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
