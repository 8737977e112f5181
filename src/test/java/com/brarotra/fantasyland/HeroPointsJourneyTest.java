/*
 * Runs the journey that adds a point and confirms it, then checks the log for the confirm press
 * and that the first entry of the hero's genius array is above zero.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;

/**
 * The hero's points, as the start runs them: HeroEditScene's info tab adds a point to the hero's
 * hp, and its confirm button, below the ability rows, sends it (army?a=hero_u); the hero's saved
 * points are then the stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroPointsJourneyTest {
	@Test
	public void heroEditConfirmsTheAddedPoint() throws Exception {
		List<String> lines = Start.journey("start,153:467,add_button,confirm_button", 60);
		assertTrue(lines.contains("[start] press confirm_button"));
		// The value is read after the journey, from what DataManager holds once the server's
		// answer has arrived.
		assertTrue(DataManager.instance.getArmyData().getHeroGenius()[0] > 0);
	}
}
