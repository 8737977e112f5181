/*
 * Checks that dialogs show the values they were given and wire their buttons, whether raised by a
 * DialogUtils helper or by number through showSafeDialog. Each test gets a resumed HandlerActivity
 * registered with UIUtility, triggers one dialog, then calls shownDialog, which runs the main
 * looper's pending work before reading the newest dialog. Extras are staged with
 * HandlerActivity.putExtra before showSafeDialog, so they exist when the dialog is built.
 */
package com.brarotra.fantasyland.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

// A dialog number with its extras, through HandlerActivity.showSafeDialog, reaches DialogUtils,
// which creates the dialog and fills it from the extras.
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
	private HandlerActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so a dialog has a live
		// window to attach to; it is registered with UIUtility before any dialog is requested.
		activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
	}

	private Dialog shownDialog() {
		// Pending main-looper tasks run first, so a show that was posted completes before the
		// latest dialog is read; the assertion fails the test if that dialog is not showing.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text: "75" matches a view reading
	 * "75" but not one reading "x75". A leaf that is not a TextView yields false.
	 */
	private static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (showsText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void notifyDialogShowsTitleAndMessageFromExtras() {
		// The title and message go straight in, and the test reads them back through
		// MessageDialog's getters.
		DialogUtils.notifyDailog("Server moved", "Please log in again");

		MessageDialog dialog = (MessageDialog) shownDialog();
		assertEquals("Server moved", dialog.getTitle().toString());
		assertEquals("Please log in again", dialog.getMessage().toString());
	}

	@Test
	public void purchaseDialogShowsCostAndCancelRunsCallersCancel() {
		final boolean[] cancelled = { false };
		// Only the 120 matters to the test, since it must appear in the message; the other amounts
		// stay 0. The last argument is the cancel action, and the one-element array lets the
		// anonymous class set the flag.
		DialogUtils.confirmToPurchase(120, 0, 0, 0, "Buy the tower?", null, new Runnable() {
			public void run() {
				cancelled[0] = true;
			}
		});

		MessageDialog dialog = (MessageDialog) shownDialog();
		assertEquals("Buy the tower?", dialog.getTitle().toString());
		assertTrue(dialog.getMessage().toString().contains("120"));

		// cancel() rather than dismiss(), so the dialog's cancel path runs; the looper runs again
		// in case the callback is delivered through it.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
	}

	@Test
	public void warResultDialogShowsTheOutcome() {
		// Attack with the win flag true, every other argument null or false, and 411 passed last
		// as given; the content_inflated view must then read R.string.win.
		DialogUtils.showWarDetailDialog(FightingInfoData.FightingType.Attack, true, null, null, null, null, false, null, null, null, 411);

		Dialog dialog = shownDialog();
		TextView content = (TextView) dialog.findViewById(R.id.content_inflated);
		assertEquals(activity.getString(R.string.win), content.getText().toString());
	}

	@Test
	public void rewardDialogListsTheRewardsFromExtras() {
		// The reward array must be stored under "rew" before showSafeDialog(364) so the dialog
		// finds it; one gold reward of 75 must appear as the text "75" somewhere under
		// reward_item.
		HandlerActivity.putExtra("rew", new Reward[] { new Reward(GlobalType.gold, 75) });
		HandlerActivity.showSafeDialog(364);

		Dialog dialog = shownDialog();
		assertTrue(showsText(dialog.findViewById(R.id.reward_item), "75"));
	}

	@Test
	public void payBanWarningsConfirmMailsTheOrderId() {
		// The order id stored under "or_id" must reach the mail's subject. The started intent
		// wraps the mail in EXTRA_INTENT, as Intent.createChooser does, so getParcelableExtra
		// unwraps it.
		HandlerActivity.putExtra("or_id", "A77");
		HandlerActivity.showSafeDialog(332);

		((MessageDialog) shownDialog()).getPositiveButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("A77"));
	}

	@Test
	public void skippingTheTutorialAsksOnceMoreBeforeSkipping() {
		HandlerActivity.showSafeDialog(271);
		MessageDialog quitDialog = (MessageDialog) shownDialog();

		// The negative button does not skip at once: it opens a second MessageDialog, which
		// shownDialog returns as the newest.
		quitDialog.getNegativeButton().performClick();

		MessageDialog skipDialog = (MessageDialog) shownDialog();
		assertEquals(activity.getString(R.string.skip_tutorial_title), skipDialog.getTitle().toString());
	}
}
