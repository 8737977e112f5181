/*
 * One Start.journey script covers equipping the hero, fighting, building the altar and using its
 * fix-all, with 180 frames allowed. The result is read from DataManager: the equipment with key 5
 * is back at full life, the crystal count is checked after payment, and the current city's altar
 * is Normal again.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.buildings.Altar;

/**
 * The hero's weapon worn in a fight and fixed at the altar, as the start runs it: put on in
 * HeroEditScene's equip tab, it loses life in an adventure fight (below p_conf's equipFixWarnLife),
 * so the altar built afterwards offers its upgrade, FixHeroItemDialog's fix-all, whose gold and
 * crystal button and confirm make it whole at the dialog's price (shop?a=equip_ac, key 0).
 */
@RunWith(RobolectricTestRunner.class)
public class AltarFixAllJourneyTest {
	@Test
	public void theAltarFixesTheWornWeapon() throws Exception {
		List<String> lines = Start.journey("start,153:467,heroequip_button,256:340,back_button,624:104,328:191,187:337,levelTitle,671:164,758:442,"
				+ "back_button,back,back,119:467,Str altar,380:178,400:240,400:62,cost_button1,leftButton", 180);
		assertTrue(lines.contains("[start] dialog FixHeroItemDialog"));
		// Life is compared as a float with zero tolerance, so the fix must restore exactly 1.
		assertEquals(1f, DataManager.instance.getFianceData().getEquipByKey(5).getLifePercentage(), 0);
		assertEquals(475, DataManager.instance.getFianceData().getCrystal());
		// Normal status shows that nothing worn is left below the warning level.
		assertEquals(Altar.Status.Normal, Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData()));
	}
}
