/*
 * Runs a scripted journey with the server at level 2 and checks that the lucky wheel was reached,
 * turned to its end and paid for with one mojo. Start.journey returns the logged lines, which are
 * matched whole, such as "[start] scene LotteryTableScene". The final block measures how each
 * holding moved from a new account's amounts and requires exactly one change, which must be
 * positive.
 */
package com.brarotra.fantasyland.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.game.GameManager;

/**
 * The online activity's lucky wheel, as the start runs it from level 2: its ticket (22080) bought
 * for a mojo in the store's prop tab (PurcharseCountDialog), the city's activity button opens
 * OnlineActivityDialog, the lucky wheel's info opens LotteryTableScene, whose button spends the
 * ticket (shop?a=play_tt) and a finger drawn around it turns it to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelJourneyTest {
	@Test
	public void aTicketFromTheStoreTurnsTheLuckyWheel() throws Exception {
		// Comma-separated steps: names of buttons or labels and x:y points, with the closing a>b
		// pair as the drawn finger; 120 is passed as given.
		List<String> lines = Start.journey("start,187:467,prop_button,318:170,705:229,right_bottom_button,back,782:205,Lucky wheel,info,704:407,600:240>400:80", 120,
				"stubs.server.level=2");
		assertTrue(lines.contains("[start] dialog PurcharseCountDialog"));
		assertTrue(lines.contains("[start] scene LotteryTableScene"));
		TurnTableManipulator wheel = (TurnTableManipulator) GameManager.instance.getActiveManipulator();
		assertTrue(wheel.turnTable.isEndState());
		assertEquals(100 - 1, DataManager.instance.getMojoCoupon());
		// the ticket is gone and the prize (a slot of rewards.wheel) has come: of what the wheel
		// gives, only the prize's kind is more than a new account holds
		FinanceData fin = DataManager.instance.getFianceData();
		// Each entry is a change from a new account's holdings: 5000 gold, 500 crystal, 2 of
		// 22030, none of the 22080 ticket (so a ticket left over counts as a change), 5 of 22105
		// and no patches.
		int[] gained = { DataManager.instance.getGold() - 5000, DataManager.instance.getCrystal() - 500, fin.getPropCountByItemType(22030) - 2,
				fin.getPropCountByItemType(22080), fin.getPropCountByItemType(22105) - 5, fin.getTotalPatchTypeCount() };
		// Exactly one nonzero entry with a positive sum: {0, 0, 3, 0, 0, 0} passes, while {0, 0,
		// 3, 1, 0, 0} fails, because the ticket was not spent.
		assertEquals(1, Arrays.stream(gained).filter(g -> g != 0).count());
		assertTrue(Arrays.stream(gained).sum() > 0);
	}
}
