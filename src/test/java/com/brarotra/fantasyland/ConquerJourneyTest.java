/*
 * Runs one scripted journey through Start.journey, then checks two outcomes: the returned log
 * lines must show ConquerPeaceDialog opening, and afterwards the shared DataManager must report
 * the conquer peace as off.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;

/**
 * A cage built from the build screen, its minute a second with the stand-in's timers: a tap on the
 * built cage confirms it, its ring's peace button opens ConquerPeaceDialog, whose button turns the
 * night's peace off (conquer?a=co_p_n).
 */
@RunWith(RobolectricTestRunner.class)
public class ConquerJourneyTest {
	@Test
	public void theBuiltCagesPeaceButtonTurnsThePeaceOff() throws Exception {
		// stubs.server.speed=60 is passed as the third argument; it is the setting behind the
		// class comment's minute-a-second timers.
		List<String> lines = Start.journey("start,119:467,Str cage,380:178,400:240,400:240,259:202,confirm_button", 90, "stubs.server.speed=60");
		assertTrue(lines.contains("[start] dialog ConquerPeaceDialog"));
		assertFalse(DataManager.instance.isConquerPeace());
	}
}
