/*
 * Uses a RunningGame rule set up for an alliance war to log in, enter the alliance city and tap
 * the cage ring's checkout button. It then checks the start minute shown by AllianceWarActivity's
 * DurationChooser against the device clock.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.alliance.AllianceWarActivity;
import com.brarotra.fantasyland.controls.DurationChooser;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;

/**
 * The alliance city's cage (stubs.server.alliwar): its ring opens AllianceWarActivity, whose
 * declare-war zone, with no start chosen before ("a_s_t"), starts at the device clock's next full
 * hour.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclareWarZoneJourneyTest {
	/**
	 * As an ExternalResource rule, the game is stopped after the test, which also closes the
	 * alliance server and clears the war properties.
	 */
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void theDeclareWarZoneStartsAtTheNextHour() throws Exception {
		assertTrue(game.logIn());
		assertTrue(game.enterAllianceCity());
		assertTrue(game.tapRing(GlobalType.alli_cage, ItemWorkingUI::getCheckoutButton));
		// the screen reads the clock as it opens; the hour may turn meanwhile
		int before = new Date().getHours();
		AllianceWarActivity activity = game.opens(AllianceWarActivity.class);
		int after = new Date().getHours();
		assertNotNull(activity);
		int start = ((DurationChooser) activity.findViewById(R.id.refresh_zone)).getDurationStart();
		// The start is in minutes of the day: at hour 23, (23 + 1) * 60 % 1440 gives 0, midnight.
		// Either hour read around the opening is accepted.
		assertTrue("start " + start + " at hour " + before + ".." + after, start == (before + 1) * 60 % 1440 || start == (after + 1) * 60 % 1440);
	}
}
