/*
 * Runs the altar's build-and-check script through Start.journey with up to 90 frames and passes if
 * the log records HeroEditScene becoming the scene.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An altar built from the build screen (the stand-in's i_conf offers it): its ring's check button
 * opens HeroEditScene (Altar.checkout).
 */
@RunWith(RobolectricTestRunner.class)
public class AltarJourneyTest {
	@Test
	public void theAltarsCheckButtonOpensTheHero() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str altar,380:178,400:240,540:202", 90);
		assertTrue(lines.contains("[start] scene HeroEditScene"));
	}
}
