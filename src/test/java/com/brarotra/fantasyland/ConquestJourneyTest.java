/*
 * Runs a conquest journey through Start.journey and reads its outcome from two shared stores. The
 * first attack result saved in LocalStorages must be a win. The army data must then hold exactly
 * one territory, named Bruno, with the same jail key as that result. A second part writes a
 * BattleSegmentLayout through Java serialization, reads it back, and compares the JSON text of
 * both, so any part of the layout lost in the round trip fails the test.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Territory;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * A cage built from the build screen (its minute a second with the stand-in's timers): its check
 * button opens ConquerActivity, whose rival Bruno is conquered; the army sent marches (its minute
 * a second), wins and brings him to the cage as the player's slave, whom the cage's produce
 * button sets to work (SlaveProduceDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ConquestJourneyTest {
	@Test
	public void aConquestFromTheCageBringsItsSlave() throws Exception {
		List<String> lines = Start.journey("start,119:467,Str cage,380:178,400:240,400:240,540:202,Bruno,single_button,671:164,758:442,back_button,400:240,533:159", 120, "stubs.server.speed=60");
		// Only the first stored result is read; iterator().next() throws if the journey stored
		// none, so the test fails here in that case.
		ConquerJourney result = LocalStorages.instance.getAttackResults().iterator().next();
		assertTrue(result.isWin());
		Territory[] territories = DataManager.instance.getArmyData().getTerritories();
		// Exactly one territory is expected, so a conquest recorded twice would fail here.
		assertEquals(1, territories.length);
		assertEquals("Bruno", territories[0].getName());
		assertEquals(result.getJailKey(), territories[0].getJailKey());
		assertTrue(lines.contains("[start] dialog SlaveProduceDialog"));

		// a layout of a full grid of footmen, stored as LocalStorages stores its results, reads
		// back whole, though its text is longer than one block of the object stream
		BattleSegmentLayout layout = new BattleSegmentLayout(DataManager.instance.getCurrentCityData());
		// The 72 warriors go to column i % 12 and row i / 12, filling twelve columns by six rows;
		// for i = 13 that is column 1, row 1.
		for (int i = 0; i < 72; i++)
			layout.addWarrior(WarriorInfo.create(GlobalType.footman.getId(), 0, i % 12, i / 12));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(layout);
		}
		BattleSegmentLayout read = (BattleSegmentLayout) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(layout.toJSON().toString(), read.toJSON().toString());
	}
}
