/*
 * Runs the pet-house journey and checks that PetUpgradeScene and FeedPetDialog appeared, that the
 * current city's pet has 20 xp, and that 3 props of item type 22105 remain.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;

/**
 * Feeding the pet, as the start runs it: a pet house built from the build screen brings the
 * stand-in's pet, its ring's check button opens PetUpgradeScene, the first food's upgrade opens
 * FeedPetDialog (the player has five), two are fed and the pet gains their pet_exp.
 */
@RunWith(RobolectricTestRunner.class)
public class PetJourneyTest {
	@Test
	public void petHouseFeedsThePet() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str pet house,380:178,400:240,540:202,item0,confirm_button,rightButton,right_bottom_button", 90);
		assertTrue(lines.contains("[start] scene PetUpgradeScene"));
		assertTrue(lines.contains("[start] dialog FeedPetDialog"));
		assertEquals(20, DataManager.instance.getCurrentCityData().getPetData().getCurrentXp());
		// Five foods with two fed leaves three; the 20 xp above is the pet_exp those two feeds
		// added.
		assertEquals(3, DataManager.instance.getFianceData().getPropCountByItemType(22105));
	}
}
