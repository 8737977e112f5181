/*
 * Logs into the running game, loads a payment config with one 0.99 pack of 100 mojo, and checks
 * that a friend's dialog hides its bottom button before a paid purchase and shows it afterwards.
 * The purchase goes through IabHelper with its result set in advance. The activity-for-result that
 * pay starts is answered with RESULT_OK, and the test waits until mojo rises by exactly 100 and
 * isPaid holds. Clicking the button must then open HelpChargeDialog.
 */
package com.brarotra.fantasyland.payments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brarotra.fantasyland.RunningGame;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.HelpChargeDialog;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland.payments.checkout3v.IabHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The one paid purchase, which the test's own setNextResult makes (Google Play, in the running
 * game on the game server stand-in): the stand-in credits it and marks the player paid, and only
 * then does a friend's dialog offer to pay for the friend (HelpChargeDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class PayForAFriendTest {
	@Rule
	public final RunningGame game = new RunningGame();

	@After
	public void tearDown() {
		// PaymentManager.instance is a single shared object, so its state is cleaned after each
		// test.
		PaymentManager.instance.clean();
	}

	@Test
	public void paidPurchaseLetsThePlayerPayForAFriend() throws Exception {
		assertTrue(game.logIn());
		Activity activity = game.activity;
		int mojo = DataManager.instance.getMojo();
		// m_l lists packs as [price, mojo]: packs[0] gives 100 mojo, the amount the later wait
		// expects.
		PaymentManager.instance.loadConfig(new JSONObject("{key:'local', mt:'usd', m_l:[[0.99,100]], p_l:['paypal','checkout3']}"));
		// the billing helper's setup and inventory query come back on the main thread
		game.frames(() -> false, 1);
		String friend = verifiedFriend();
		FriendsActivity.showSocialDialog(friend, "friend");
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
		// Before any payment the player is unpaid, so the charge button must not be shown.
		assertFalse(((MessageDialog) ShadowDialog.getLatestDialog()).getBottomButton().isShown());
		// Dismissed so that the later wait on isShowing can only be met by the newly opened
		// dialog.
		ShadowDialog.getLatestDialog().dismiss();

		// Google Play: the test's own purchase; the purchase screen's result goes to the processor
		IabHelper.setNextResult("{\"orderId\":\"GPA.1\",\"productId\":\"pack1\",\"purchaseState\":0}", "signature-1");
		PaymentManager.instance.pay(PaymentManager.instance.getMojoPack().packs[0], new Option[] { Option.checkout3 }, null);
		assertTrue(game.frames(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
		// The purchase screen is answered as finished with RESULT_OK and no data; the result set
		// beforehand supplies the purchase itself.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// mojo was read before paying, so this waits for exactly the pack's 100 to be credited.
		assertTrue(game.frames(() -> DataManager.instance.getMojo() == mojo + 100, 10));
		assertTrue(DataManager.instance.isPaid());

		FriendsActivity.showSocialDialog(friend, "friend");
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog().isShowing(), 10));
		View charge = ((MessageDialog) ShadowDialog.getLatestDialog()).getBottomButton();
		assertTrue(charge.isShown());
		charge.performClick();
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof HelpChargeDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
	}

	/** The friend Alice, one of the stand-in's players, a verified friend from the start. */
	private String verifiedFriend() {
		return DataManager.instance.getFriends().getVerifiedFriendByName("Alice").getKey();
	}
}
