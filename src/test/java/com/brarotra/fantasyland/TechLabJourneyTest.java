/*
 * Reaches a built tech lab without any GL taps for the build itself. It posts the same scene
 * change and item event the build list posts, waits for planning to hold the dragged lab, and
 * confirms with an event. It then returns to the building scene and taps the lab's ring.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityPlanningManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

/**
 * A tech lab built in the city, as the build list and the start run it: planned on a free place
 * and confirmed, its ring's produce button opens TechActivity with the lab's techs.
 */
@RunWith(RobolectricTestRunner.class)
public class TechLabJourneyTest {
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void builtTechLabOpensItsTechs() throws Exception {
		assertTrue(game.logIn());
		// as the build list's tech lab starts it (BuildingActivity.build)
		EventManager.instance.postEvent(new ChangeSceneEvent(CityPlanningScene.class));
		EventManager.instance.postEvent(new ShowItemEvent(GlobalType.tech_lab,
				DataManager.instance.getCurrentCityData().getAvailablePosition(GlobalType.tech_lab, -8, -6)), 0.1f);
		assertTrue(game.reach(CityPlanningScene.class));
		CityPlanningManipulator planning = (CityPlanningManipulator) GameManager.instance.getActiveManipulator();
		// Confirm is posted only after planning holds a dragged item for it to act on.
		assertTrue(game.frames(() -> planning.getDragItem() != null, 10));
		EventManager.instance.postEvent(EventType.Confirm);
		assertTrue(game.reach(CityBuildingScene.class));
		// A condition that is never true just runs the given frames, letting the ring and the city
		// settle before the tap.
		game.frames(() -> false, 3);

		// The method reference picks which of the ring's buttons to tap.
		assertTrue(game.tapRing(GlobalType.tech_lab, ItemWorkingUI::getProduceButton));
		TechActivity techs = game.opens(TechActivity.class);
		assertNotNull(techs);
		// At least one tech must be in the gallery.
		assertTrue(((Gallery) techs.findViewById(R.id.gallery)).getAdapter().getCount() > 0);
	}
}
