/*
 * Opens ChampionActivity under a running, logged-in game, starts its TimerControl at 90 seconds,
 * waits for one tick, then closes the activity and checks that the shown time stays where it was.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.brarotra.fantasyland.activities.arena.ChampionActivity;
import com.brarotra.fantasyland.controls.TimerControl;
import com.brarotra.fantasyland_cn.R;

/**
 * ChampionActivity's countdown (a round under way starts it, TimerControl.start) ends with the
 * screen: once it is closed the countdown no longer ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChampionCountdownTest {
	/**
	 * Supplies the login and the frame stepping that the test drives by hand.
	 */
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void theCountdownStopsWhenTheScreenCloses() throws Exception {
		assertTrue(game.logIn());
		ActivityController<ChampionActivity> champion = Robolectric.buildActivity(ChampionActivity.class).setup();
		// the champion state's answer
		game.frames(() -> false, 2);
		TimerControl timer = (TimerControl) champion.get().findViewById(R.id.time_text);
		timer.setTimeLeft(90);
		timer.start();
		// The countdown writes its time into this child view, so the test reads it from there.
		TextView text = (TextView) timer.findViewById(R.id.title);
		// 90 seconds shows as 00:01:30, so 00:01:29 means exactly one tick; the frame helper gets
		// 5 frames to reach it.
		assertTrue(game.frames(() -> !text.getText().toString().equals("00:01:29"), 5));

		// Takes the activity through its closing order of pause, stop and destroy, which should
		// end the countdown.
		champion.pause().stop().destroy();
		String shown = text.getText().toString();
		game.frames(() -> false, 3);
		// Three more frames pass after the close, so a countdown still ticking would have moved
		// the text off the value read just after destroy.
		assertEquals(shown, text.getText().toString());
	}
}
