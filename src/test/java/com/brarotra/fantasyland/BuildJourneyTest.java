package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The city's build button, as the start runs it: BuildingActivity flings its gallery of
 * constructions, and once the gallery has come to rest the house is pressed and goes to
 * CityPlanningScene.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildJourneyTest {
	@Test
	public void buildButtonLeadsToPlanningTheHouse() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str house", 60);
		assertTrue(lines.contains("[start] activity BuildingActivity"));
		assertTrue(lines.contains("[start] press Str house"));
		assertTrue(lines.contains("[start] scene CityPlanningScene"));
	}
}
