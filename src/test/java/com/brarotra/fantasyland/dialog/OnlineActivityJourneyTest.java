/*
 * Runs a scripted journey with the server at level 2 that opens the online activities and buys the
 * first newcomer box. It then checks that both dialogs were logged and that the purchase reached
 * DataManager.
 */
package com.brarotra.fantasyland.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.NewPlayerBoxData;

/**
 * The online activities, as the start runs them from level 2: the city's activity button opens
 * OnlineActivityDialog with the stand-in's ol_act, the first (newcomer boxes) shown; its unlocked box
 * opens PromoBoxDialog, whose buy button buys it with mojo (shop?a=nb_buy), and the box is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineActivityJourneyTest {
	@Test
	public void theActivityButtonShowsTheActivitiesAndABoxIsBought() throws Exception {
		List<String> lines = Start.journey("start,782:205,new_price,buysell_text", 70, "stubs.server.level=2");
		assertTrue(lines.contains("[start] dialog OnlineActivityDialog"));
		assertTrue(lines.contains("[start] dialog PromoBoxDialog"));
		// The expected 90 is written as 100 less the box's 10; the first activity's first newcomer
		// box must then be Paid.
		assertEquals(100 - 10, DataManager.instance.getMojoCoupon());
		assertEquals(NewPlayerBoxData.Status.Paid, DataManager.instance.getOnlineActivities(0)[0].getNewPlayerBox()[0].status);
	}
}
