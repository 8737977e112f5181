/*
 * Sets up a new account's session on the local GameServer and a HandlerActivity, loads a config
 * listing seven payment options, then drives PaymentManager.pay for each option. Outcomes are
 * checked through dialogs, started intents and toasts. Work happens on the main looper, on
 * MyAsyncHttpRequest's thread and through UICommand events: the gameLoop listener runs the events,
 * and settle idles the looper until a condition holds. pay waits for the request thread to go
 * quiet, confirmInstall answers install prompts, and shownMessage and loadingShown read the
 * dialogs.
 */
package com.brarotra.fantasyland.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland.payments.one9pay.PaymentActivity;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;
import com.mokredit.payment.MktPayment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/**
 * The payment channels as the store opens them (PaymentManager.pay with a pack and an option),
 * with a session on the game server stand-in, against the payment SDK stand-ins (stubs/sdk).
 * Another program's screen (a payment app, an installer) is answered as the user leaving it.
 * Every purchase here ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelsTest {
	/**
	 * Started for each test and stopped in tearDown; its URL becomes the service URL the game's
	 * requests use.
	 */
	private GameServer game;
	private HandlerActivity activity;
	/**
	 * Mojo right after login: the baseline every test compares against to show that nothing was
	 * credited.
	 */
	private int mojo;
	/** the game loop's part: it runs the UI commands that the processors post */
	private final EventListener gameLoop = event -> ((UICommandEvent) event).run();

	@Before
	public void setUp() throws Exception {
		// a session of a new account on the game server stand-in
		System.loadLibrary("fantasyland");
		game = new GameServer().start();
		ConfigsManager.instance.setServiceUrl(game.getUrl());
		// Registers a new account with a POST, with p_e sent as written; the JSON reply supplies
		// the token and the s_st sign stamp, and both are stored before DataManager.login runs.
		HttpURLConnection register = (HttpURLConnection) new URL(game.getUrl() + "register?p_e=cHc=").openConnection();
		register.setRequestMethod("POST");
		JSONObject account = new JSONObject(new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		DataManager.instance.setToken(account.getString("token"));
		GameManager.instance.setSignStamp(account.getLong("s_st"));

		activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		// Logs in with the password the account was registered with; mojo is read only after this,
		// so the baseline is that account's balance.
		DataManager.instance.login("pw");
		mojo = DataManager.instance.getMojo();
		// Added before loadConfig and the first update, so UI commands posted from then on are
		// run.
		EventManager.instance.addListener(EventType.UICommand, gameLoop);
		// m_l holds two packs as [price, mojo]: 20 for 100 and 30 for 330; pay always uses
		// packs[0], the 20 pack. p_l names the options whose processors can become available.
		PaymentManager.instance.loadConfig(new JSONObject("{key:'local', mt:'usd', m_l:[[20,100],[30,330]],"
				+ " p_l:['alipay','one9pay','amazon','paypal','checkout','mokredit','checkout3']}"));
		EventManager.instance.update(0);
		// mo9 is offered once its gateway described it (the player is in the US)
		assertTrue(settle(() -> PaymentManager.instance.isProcessorAvailable(Option.paypal)
				&& PaymentManager.instance.isProcessorAvailable(Option.mokredit)));
	}

	@After
	public void tearDown() {
		// The server stops last, after the payment state, the session and the listener that use it
		// are torn down.
		PaymentManager.instance.clean();
		DataManager.instance.logout();
		EventManager.instance.removeListener(EventType.UICommand, gameLoop);
		game.stop();
	}

	@Test
	public void missingServicesAskToBeInstalled() throws Exception {
		// Alipay's secure pay service and the Google checkout plugin are not installed
		pay(Option.alipay);
		// With no Alipay service installed, pay brings an install prompt; confirming it starts a
		// VIEW intent whose MIME type marks an APK.
		confirmInstall(R.string.confirm_install_alipay);
		Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		pay(Option.checkout);
		confirmInstall(R.string.confirm_install_checkout);
		install = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The checkout plugin's prompt opens the link in R.string.checkout_plugin_link instead;
		// neither prompt credits mojo.
		assertEquals(UIUtility.getString(R.string.checkout_plugin_link), install.getDataString());
		assertEquals(mojo, DataManager.instance.getMojo());
	}

	@Test
	public void ordersAndCheckoutsComeBackUnpaid() throws Exception {
		PackageInfo alipayService = new PackageInfo();
		alipayService.packageName = "com.alipay.android.app";
		// Registering this package with the shadow package manager makes it count as installed, so
		// this time the order is signed and no install prompt appears.
		shadowOf(activity.getPackageManager()).installPackage(alipayService);
		// the game server signs the Alipay order; the secure pay service cancels
		pay(Option.alipay);
		// The expected text is R.string.order_fail formatted with the literal {cancelled}.
		assertTrue(settle(() -> shownMessage(UIUtility.getString(R.string.order_fail, "{cancelled}"))));

		// mo9's order is signed and its payment page opened
		pay(Option.mokredit);
		assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		Intent mo9 = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The started intent targets MktPayment and carries a serializable extra under
		// mokredit_android; that page is never completed here.
		assertEquals(MktPayment.class.getName(), mo9.getComponent().getClassName());
		assertNotNull(mo9.getSerializableExtra("mokredit_android"));

		// PayPal's checkout and Google Play's purchase screen come back cancelled
		pay(Option.paypal);
		IntentForResult paypal = shadowOf(activity).getNextStartedActivityForResult();
		// PayPal's screen is started with request code 4; the cancel is delivered back with that
		// intent, after which the processor reports no success.
		assertEquals(4, paypal.requestCode);
		shadowOf(activity).receiveResult(paypal.intent, Activity.RESULT_CANCELED, null);
		assertFalse(((PayPalProcessor) PaymentManager.instance.getProcessor(Option.paypal)).isSuccess());
		pay(Option.checkout3);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Amazon is only started; the checks below must hold whatever it does.
		pay(Option.amazon);

		assertEquals(mojo, DataManager.instance.getMojo());
		assertFalse(DataManager.instance.isPaid());
	}

	@Test
	public void one9payScreenChecksTheCardAndTheOrderComesBackUnpaid() throws Exception {
		pay(Option.one9pay);
		assertTrue(settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		// Robolectric records started activities without launching them, so the recorded intent is
		// used to build PaymentActivity here.
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		// the served channels that take 20: mobile, unicom and telecom cards; the first is chosen
		assertEquals(3, ((LinearLayout) screen.findViewById(R.id.category_layout)).getChildCount());

		((TextView) screen.findViewById(R.id.card_number)).setText("123");
		// A three-digit card number is refused on the screen with a pay_invalid_input toast.
		screen.findViewById(R.id.confirm_button).performClick();
		ArrayList<View> toast = new ArrayList<View>();
		// findViewsWithText collects the views whose text contains the string; exactly one must
		// match.
		ShadowToast.getLatestToast().getView().findViewsWithText(toast, UIUtility.getString(R.string.pay_invalid_input), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, toast.size());

		((TextView) screen.findViewById(R.id.card_number)).setText("12345678901234567");
		((TextView) screen.findViewById(R.id.card_password)).setText("123456789012345678");
		// A 17-digit card number and an 18-digit password pass the input check, so a confirmation
		// MessageDialog opens.
		screen.findViewById(R.id.confirm_button).performClick();
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()));
		((MessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		// 19pay's answer carries no merchant signature, so the game shows it as failed
		assertTrue(settle(() -> shownMessage(UIUtility.getString(R.string.order_fail, UIUtility.getString(R.string.unknown_error)))));
		assertEquals(mojo, DataManager.instance.getMojo());
	}

	@Test
	public void mo9sLoadingClosesWhenItsOrderCannotBeSigned() throws Exception {
		// the game server is in maintenance: the order's signing fails with its notice
		game.setMaintenance(600);
		// Called directly rather than through pay, which sleeps and waits for the request thread
		// and could miss the loading dialog.
		PaymentManager.instance.pay(PaymentManager.instance.getMojoPack().packs[0], new Option[] { Option.mokredit }, null);
		// The ProgressDialog must appear at once and then close after the signing fails; if it
		// stays open, settle times out.
		assertTrue(loadingShown());
		assertTrue(settle(() -> !loadingShown()));
		game.setMaintenance(0);
	}

	/**
	 * Every dialog shown so far is scanned, not just the latest, since other dialogs may open
	 * after the loading one.
	 */
	private static boolean loadingShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	private void pay(Option option) throws InterruptedException {
		PaymentManager.instance.pay(PaymentManager.instance.getMojoPack().packs[0], new Option[] { option }, null);
		// The 200 ms sleep lets the request start; the looper then runs until MyAsyncHttpRequest's
		// thread stops. settle's result is ignored, so a request still running after ten seconds
		// does not fail pay itself.
		Thread.sleep(200);
		settle(() -> !MyAsyncHttpRequest.requestsThread.isRunning());
	}

	private void confirmInstall(int message) throws InterruptedException {
		// Waits for a showing AlertDialog whose message must equal the given string exactly,
		// clicks its positive button, then runs the looper so the install intent is started.
		assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(UIUtility.getString(message), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shownMessage(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// String.valueOf turns a null message into the text "null", so the comparison fails
		// instead of throwing.
		return dialog instanceof MessageDialog && dialog.isShowing() && message.equals(String.valueOf(((MessageDialog) dialog).getMessage()));
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	private static boolean settle(BooleanSupplier done) throws InterruptedException {
		// The deadline is 10000 ms from now. The condition is checked before each idle, so one
		// already true returns without running the looper; each round idles and then sleeps 20 ms
		// so background threads can post more work.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return true;
	}
}
