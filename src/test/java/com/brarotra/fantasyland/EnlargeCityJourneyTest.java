/*
 * Runs the enlarge-city journey and checks its log: the dialog opened, rightConfirm was pressed,
 * and MainActivity appears after the leftButton press.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Enlarging the city with mojo, as the start runs it: the build screen's more-land button opens
 * EnlargeCityDialog, whose mojo option (the stand-in's enlarge_city_mojo) is confirmed; the
 * enlarged city closes the build screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnlargeCityJourneyTest {
	@Test
	public void mojoOptionEnlargesTheCity() throws Exception {
		List<String> lines = Start.journey("start,119:467,moreland_button,rightConfirm,leftButton", 60);
		assertTrue(lines.contains("[start] dialog EnlargeCityDialog"));
		assertTrue(lines.contains("[start] press rightConfirm"));
		// indexOf gives -1 when the line is absent, so confirmed must be positive. Searching only
		// from that press on ensures the MainActivity line comes after the confirm, not earlier in
		// the journey.
		int confirmed = lines.indexOf("[start] press leftButton");
		assertTrue(confirmed > 0);
		assertTrue(lines.subList(confirmed, lines.size()).contains("[start] activity MainActivity"));
	}
}
