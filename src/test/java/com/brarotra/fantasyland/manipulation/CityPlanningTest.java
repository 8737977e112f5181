/*
 * Logs into the running game, opens the city planning scene with a house placed on a chosen free
 * spot, and checks what Confirm does for a valid and an invalid placement. RunningGame supplies
 * the activity and the frame stepping. game.frames(condition, limit) waits, within a bounded
 * number of frames, for each effect that does not happen at once. The manipulator, the city and
 * DataManager are each read, so the city view can be compared with the player's stored data.
 */
package com.brarotra.fantasyland.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.RunningGame;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityPlanningManipulator;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.scenes.LoginScene;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.RectInt;

/**
 * Planning a building in the logged-in player's city, as the build list starts it
 * (BuildingActivity.build: the planning scene, then the new building on a free place) and the
 * confirm button ends it: a free place is built on, an occupied one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPlanningTest
{
	/**
	 * The rule owns the game for each test; its reach and logIn report failure by returning false,
	 * so each result is asserted.
	 */
	@Rule
	public final RunningGame game = new RunningGame();

	@Before
	public void setUp() throws Exception
	{
		assertTrue(game.reach(LoginScene.class));
		assertTrue("login", game.logIn());
	}

	@Test
	public void confirmBuildsOnAFreePlaceAndRefusesAnOccupiedOne() throws Exception
	{
		CityData data = DataManager.instance.getCurrentCityData();
		// The place is asked for near (half - 1, -half): a city size of 20 gives half 10 and the
		// point (9, -10).
		int half = data.getCitySize() / 2;
		RectInt free = data.getAvailablePosition(GlobalType.house, half - 1, -half);
		EventManager.instance.postEvent(new ChangeSceneEvent(CityPlanningScene.class));
		// The item event is delayed by 0.1, so the scene change posted just before it is handled
		// first.
		EventManager.instance.postEvent(new ShowItemEvent(GlobalType.house, free), 0.1f);
		assertTrue(game.reach(CityPlanningScene.class));
		// The cast holds only once the planning scene is active, which the reach above ensures.
		CityPlanningManipulator planning = (CityPlanningManipulator) GameManager.instance.getActiveManipulator();
		assertTrue(game.frames(() -> planning.getDragItem() != null, 10));

		// On the free place the building may be built: confirm sends it to the game server, and
		// its answer puts the building into the city and the player's data. As more houses may
		// be built, the next one is offered on a free place.
		BuildingItem house = planning.getDragItem();
		assertTrue(house.isValid());
		City city = planning.getCity();
		int houses = DataManager.instance.getBuildingCount(GlobalType.house);
		EventManager.instance.postEvent(EventType.Confirm);
		// Both parts are needed: the house is in the city, and a new drag item has replaced it,
		// which shows the server's answer was applied.
		assertTrue(game.frames(() -> city.getBuildings().contains(house) && planning.getDragItem() != house, 10));
		assertEquals(houses + 1, DataManager.instance.getBuildingCount(GlobalType.house));
		assertSame(house, city.getBuilding(house.getData().getKey()));
		// The same bounds as the place the first house now occupies.
		RectInt taken = new RectInt(free.left, free.top, free.width, free.height);
		assertFalse(city.canBuild(taken));
		assertTrue(game.frames(() -> planning.getDragItem() != null, 10));
		assertTrue(planning.getDragItem().isValid());

		// One put on the taken place is shown as invalid, and confirming it is refused with
		// "cannot build here": nothing is sent, the building stays in planning.
		EventManager.instance.postEvent(new ShowItemEvent(GlobalType.house, taken));
		// The current drag item is kept so the wait can tell when the ShowItemEvent has replaced
		// it.
		BuildingItem offered = planning.getDragItem();
		assertTrue(game.frames(() -> planning.getDragItem() != offered, 10));
		BuildingItem second = planning.getDragItem();
		assertFalse(second.isValid());
		EventManager.instance.postEvent(EventType.Confirm);
		// The refusal is seen as the activity's last shown dialog id becoming 252.
		assertTrue(game.frames(() -> Integer.valueOf(252).equals(shadowOf(game.activity).getLastShownDialogId()), 10));
		// The refused house is still the one being dragged, is not in the city, and the house
		// count is still one above the start.
		assertSame(second, planning.getDragItem());
		assertFalse(city.getBuildings().contains(second));
		assertEquals(houses + 1, DataManager.instance.getBuildingCount(GlobalType.house));
	}
}
