/*
 * Runs a scripted journey through the main task's battle and checks from the logged lines that the
 * war result dialog appeared and LotteryBanditScene then opened.
 */
package com.brarotra.fantasyland.scenes;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * A won fight's bandit table: the main task's battle is won, its result (WarRealtimeResultDialog)
 * carries the stand-in's lottery (r_rew), and closing it opens LotteryBanditScene.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryBanditJourneyTest {
	@Test
	public void aWonFightOpensTheBanditTable() throws Exception {
		// Lines are matched whole, so the dialog and scene names must be logged exactly in this
		// form.
		List<String> lines = Start.journey("start,14:240,tab1,confirm_button,nextbutton,671:164,758:442,back_button", 120);
		assertTrue(lines.contains("[start] dialog WarRealtimeResultDialog"));
		assertTrue(lines.contains("[start] scene LotteryBanditScene"));
	}
}
