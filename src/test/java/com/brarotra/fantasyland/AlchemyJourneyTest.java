/*
 * Plays one scripted journey through Start.journey under Robolectric, then checks two kinds of
 * evidence: the lines the run logged for the scenes and dialogs it reached, and the end state held
 * in DataManager.instance. Every assertion follows the finished run, so each one describes the
 * state after both the synthesis and the decomposition.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.GemItem;

/**
 * The alchemy lab, as the start runs it: built from the build screen, its ring's check button
 * opens GemSynthScene, where the player's six gems make two of the next level for the crystal
 * asked; back in the city its upgrade button opens HeroItemDecomposeScene, where the player's
 * weapon goes into the furnace and is decomposed into its materials (HeroDecomposeDoneDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class AlchemyJourneyTest {
	@Test
	public void alchemyLabSynthesizesGemsAndDecomposesEquips() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str alchemy lab,380:178,400:240,483:314,343:184,207:418,leftButton,back_button,"
				+ "400:240,400:62,343:138,143:415,right_bottom_button", 150);
		assertTrue(lines.contains("[start] scene GemSynthScene"));
		// A single gem stack with count 2 is left, the two gems made from the six.
		GemItem[] gems = DataManager.instance.getFianceData().getAllGems();
		assertEquals(1, gems.length);
		assertEquals(20001, gems[0].getItemType());
		assertEquals(2, gems[0].getCount());
		assertEquals(480, DataManager.instance.getCrystal());

		assertTrue(lines.contains("[start] scene HeroItemDecomposeScene"));
		assertTrue(lines.contains("[start] dialog HeroDecomposeDoneDialog"));
		// The equip under key 5 no longer exists after decomposition, and one prop of type 22080
		// has been added.
		assertNull(DataManager.instance.getFianceData().getEquipByKey(5));
		assertEquals(1, DataManager.instance.getFianceData().getPropCountByItemType(22080));
		assertEquals(5, DataManager.instance.getStone());
	}
}
