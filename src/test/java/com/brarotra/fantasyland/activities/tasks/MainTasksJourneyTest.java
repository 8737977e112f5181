/*
 * Runs one journey through the main tasks and checks from its log that the registration screen,
 * the battle scene and its result dialog all appeared.
 */
package com.brarotra.fantasyland.activities.tasks;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * The city's main task button: a task's action button opens the registration (type 11), and a
 * battle task (type 50) is fought past its hint to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTasksJourneyTest {
	@Test
	public void actionButtonsRegisterAndFight() throws Exception {
		// Steps run in order. back returns before the second visit, which picks tab1. This longer
		// journey gets 120 instead of the 60 used elsewhere.
		List<String> lines = Start.journey("start,14:240,confirm_button,back,14:240,tab1,confirm_button,nextbutton,671:164,758:442", 120);
		assertTrue(lines.contains("[start] activity UserRegisterActivity"));
		// Checks that the battle task reached its fight scene, not only its hint.
		assertTrue(lines.contains("[start] scene WarFightScene"));
		assertTrue(lines.contains("[start] dialog WarRealtimeResultDialog"));
	}
}
