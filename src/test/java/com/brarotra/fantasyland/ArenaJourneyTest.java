/*
 * Plays an arena fight through one Start.journey script of up to 150 frames and checks only the
 * log. WarFightScene must have been entered and WarRealtimeResultDialog shown. The steps in
 * between are coordinate taps and view names that the journey runs in order.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The arena: a rival of the stand-in's list is fought from its fight dialog (arena?a=fight hands
 * over the rival's castle layout, which WarFightScene sets against the player's army) to the
 * fight's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaJourneyTest {
	@Test
	public void aRivalIsFoughtToItsResult() throws Exception {
		List<String> lines = Start.journey("start,14:274,Alice,fight_button,671:164,758:442,back_button", 150);
		assertTrue(lines.contains("[start] scene WarFightScene"));
		assertTrue(lines.contains("[start] dialog WarRealtimeResultDialog"));
	}
}
