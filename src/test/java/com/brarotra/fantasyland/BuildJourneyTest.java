/*
 * Runs the build script with Start.journey and checks its log for the building screen, the house
 * press and the planning scene. It then counts houses in DataManager.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * The city's build button, as the start runs it: BuildingActivity flings its gallery of
 * constructions, and once the gallery has come to rest the house is pressed and goes to
 * CityPlanningScene, whose confirm builds it (the stand-in creates it) before Back returns to the
 * city.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildJourneyTest {
	@Test
	public void buildButtonLeadsToPlanningTheHouse() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str house,380:178,back", 60);
		assertTrue(lines.contains("[start] activity BuildingActivity"));
		assertTrue(lines.contains("[start] press Str house"));
		assertTrue(lines.contains("[start] scene CityPlanningScene"));
		// the new account's house and the one built
		assertEquals(2, DataManager.instance.getBuildingCount(GlobalType.house));
		// The log already records CityBuildingScene at the start, so a plain contains would always
		// pass; searching only after the first Back press, with back > 0 ruling out a missing
		// press, shows that Back returned to the city.
		int back = lines.indexOf("[start] press back");
		assertTrue(back > 0 && lines.subList(back, lines.size()).contains("[start] scene CityBuildingScene"));
	}
}
