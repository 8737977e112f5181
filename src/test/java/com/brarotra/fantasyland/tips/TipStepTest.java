/*
 * Runs a two-step tip and drives it with HandlerActivity messages that carry an
 * HttpRequestBuilder, naming the servlet and the param a. The building step ends only on a message
 * with what 11003 whose servlet and action both match. A message with another what, or another
 * servlet, leaves the tip waiting. A dialog shown and dismissed in between does not move the tip
 * on.
 */
package com.brarotra.fantasyland.tips;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.framework.network.HttpRequestBuilder;
import com.brarotra.framework.ui.UIUtility;

// A running tip sits on its step until the message that the next step waits for comes through
// HandlerActivity.sendMessage; the tip ends when its last step's message arrives.
@RunWith(RobolectricTestRunner.class)
public class TipStepTest {
	/**
	 * The builder is the message's obj. The main looper is idled so the message is handled before
	 * the caller checks TipsManager.
	 */
	private static void send(int what, String servelet, String action) {
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.start("http://127.0.0.1/", servelet);
		builder.setParam("a", action);
		Message msg = new Message();
		msg.what = what;
		msg.obj = builder;
		HandlerActivity.sendMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A tip whose step waits for the building request, in the main city: the current city is the
	// first of the player's cities.
	private static HandlerActivity startBuildingTip() throws Exception {
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		// c1 is both the current city's key and the only entry of cis_ks, which makes the current
		// city the first of the player's cities.
		DataManager.instance.getCurrentCityData().initiate(new JSONObject("{key:'c1'}"));
		DataManager.instance.getOwnData().initiate(new JSONObject("{cis_ks:['c1']}"));

		// The first step waits for HandlerActivity, already the current activity; the second waits
		// for a building c request.
		TipsManager.instance.startTip(new Tip(new Step[] {
				new ActivityWaitingStep(HandlerActivity.class, 600f),
				new ServerRequestStep("building", "c") }));
		return activity;
	}

	@Test
	public void serverRequestStepWaitsForItsRequestMessage() throws Exception {
		startBuildingTip();
		assertTrue(TipsManager.instance.isRunning());

		// Right servlet and action, but what 11004, so this is not the awaited message.
		send(11004, "building", "c");
		// what 11003 but the shop servlet with buy, so this is ignored too.
		send(11003, "shop", "buy");
		assertTrue(TipsManager.instance.isRunning());

		send(11003, "building", "c");
		assertFalse(TipsManager.instance.isRunning());
	}

	@Test
	public void aDialogThatNoStepWaitsForKeepsTheTipRunning() throws Exception {
		HandlerActivity activity = startBuildingTip();
		// the dialog's message matches no step: the tip waits on
		HandlerDialog dialog = new HandlerDialog(activity);
		dialog.show();
		// Runs 200 ms of main looper time while the dialog is up, so anything it posts is handled
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(TipsManager.instance.isRunning());

		dialog.dismiss();
		send(11003, "building", "c");
		assertFalse(TipsManager.instance.isRunning());
	}
}
