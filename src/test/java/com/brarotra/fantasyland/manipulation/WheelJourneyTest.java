/*
 * Runs the journey that builds a store, opens its wheel and drags a finger around it. It then
 * checks that the LotteryTableScene line was logged, that the active TurnTableManipulator's table
 * has ended, and that the mojo coupons dropped by one from 100.
 */
package com.brarotra.fantasyland.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;

/**
 * The store building's wheel, as the start runs it: a store built from the build screen, its
 * produce button opens LotteryTableScene, the wheel's button pays a mojo (shop?a=play_tt answers
 * the 15 slots, the prize first, as r_rew) and a finger drawn around it turns it to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelJourneyTest {
	@Test
	public void aTurnOfTheWheelPaysAMojoAndEnds() throws Exception {
		// The script ends with the 600:240>400:80 drag that turns the wheel; without it,
		// isEndState would not hold.
		List<String> lines = Start.journey("start,119:467,Str store,380:178,400:240,540:202,704:407,600:240>400:80", 90);
		assertTrue(lines.contains("[start] scene LotteryTableScene"));
		TurnTableManipulator wheel = (TurnTableManipulator) GameManager.instance.getActiveManipulator();
		assertTrue(wheel.turnTable.isEndState());
		// the stand-in's wheel holds no mojo: the turn's mojo is gone
		assertEquals(100 - 1, DataManager.instance.getMojoCoupon());
	}
}
