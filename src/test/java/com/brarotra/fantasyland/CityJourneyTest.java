/*
 * Logs in through RunningGame and taps the rings of two start buildings. The castle's check button
 * must start CastleActivity, and the barrack's produce button must open ProduceActivity with its
 * products board shown.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.castle.CastleActivity;
import com.brarotra.fantasyland.activities.produce.ProduceActivity;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;

/**
 * A new player's start buildings, as the start runs it: a tap on a building (GL) shows its ring,
 * the ring's buttons open the building's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CityJourneyTest {
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void startBuildingsRingsOpenTheirScreens() throws Exception {
		assertTrue(game.logIn());
		// the camera's first move ends over the castle
		game.frames(() -> false, 4);

		assertTrue(game.tapRing(GlobalType.castle, ItemWorkingUI::getCheckoutButton));
		// For the castle, only the class of the started activity is checked, while opens() below
		// returns a running ProduceActivity whose views can be inspected.
		assertEquals(CastleActivity.class, game.started());
		assertTrue(game.tapRing(GlobalType.barrack, ItemWorkingUI::getProduceButton));
		ProduceActivity produce = game.opens(ProduceActivity.class);
		assertNotNull(produce);
		// isShown is true only when the board and all its ancestors are visible, so a hidden
		// parent fails the check too.
		assertTrue(produce.findViewById(R.id.products_select_board).isShown());
	}
}
