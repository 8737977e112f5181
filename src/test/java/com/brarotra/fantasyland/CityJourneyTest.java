package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.HandlerActivity;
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
	private RunningGame game;

	@After
	public void tearDown() {
		if (game != null)
			game.stop();
	}

	@Test
	public void startBuildingsRingsOpenTheirScreens() throws Exception {
		game = new RunningGame();
		CityTaps city = new CityTaps(game);
		assertTrue(game.logIn());
		// the camera's first move ends over the castle
		game.frames(() -> false, 4);

		assertTrue(city.tapRing(GlobalType.castle, ItemWorkingUI::getCheckoutButton));
		assertEquals(CastleActivity.class, city.started());
		assertTrue(city.tapRing(GlobalType.barrack, ItemWorkingUI::getProduceButton));
		assertTrue(city.opens(ProduceActivity.class));
		assertTrue(HandlerActivity.currentActivity().findViewById(R.id.products_select_board).isShown());
	}
}
