/*
 * Loads the battle config once for a 6×7 grid, then fights battles with no UI through
 * BattleManager. Armies come from army, which fills the grid from the last column backwards.
 * Several tests send the playback through JSON with sent and replay it on a new manager, checking
 * that the replay ends like the fight. Each result is checked through the BattleResult's winner,
 * its dead warrior lists and the frame count.
 */
package com.brarotra.fantasyland.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.ConfigsLoader;
import com.brarotra.fantasyland.battle.warriors.RetreatManipulation;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Battles fought headless through BattleManager on the battle config in battle/config.json
 * (footman 100, archer 102, wall 180, civilian 131, civilian2 132).
 */
public class BattleManagerTest
{
	/**
	 * The grid size given to both the config loader and every BattleManager. They must agree.
	 */
	private static final int Rows = 6;
	private static final int Columns = 7;

	@BeforeClass
	public static void loadConfig() throws Exception
	{
		InputStream in = BattleManagerTest.class.getResourceAsStream("/battle/config.json");
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Loaded once for the class. Every manager the tests build uses these configs.
		new ConfigsLoader().load(new JSONObject(text), Rows, Columns);
	}

	private static BattleManager createBattleManager()
	{
		// Every test builds its managers with the same arguments, so a fight and its replay run
		// under equal settings.
		return new BattleManager(10, Rows, Columns, 1, 0, 0);
	}

	private static ArmyInfo army(int wallHp, int type, int count)
	{
		ArmyInfo army = new ArmyInfo(wallHp, null);
		for (int i = 0; i < count; i++)
			army.addWarrior(WarriorInfo.create(type, 0, Columns - 1 - i / Rows, i % Rows));
		return army;
	}

	@Test
	public void fightToEndGivesAResult()
	{
		// Six footmen against one, so the left side wins and exactly one right warrior dies.
		BattleResult result = createBattleManager().fightToEnd(army(500, 100, 6), army(500, 100, 1));

		assertFalse(result.isUnfinished());
		assertTrue(result.isLeftWin());
		assertEquals(1, result.getRightDeadWarriors().size());
	}

	/** A playback sent as JSON, as the server stores it, and read back. */
	private static Playback sent(Playback playback) throws Exception
	{
		Playback decoded = new Playback();
		// Encoded to text and parsed back, so the replay uses only what survives JSON.
		decoded.decode(new JSONObject(playback.encode().toString()));
		return decoded;
	}

	@Test
	public void replayEndsLikeTheFight() throws Exception
	{
		BattleManager battle = createBattleManager();
		BattleResult fought = battle.fightToEnd(army(500, 102, 3), army(500, 100, 3));

		BattleManager replay = createBattleManager();
		// The replay gets only the decoded playback, not the armies.
		BattleResult replayed = replay.replayToEnd(sent(fought.getPlayback()));

		assertEquals(fought.isLeftWin(), replayed.isLeftWin());
		assertEquals(fought.getLeftDeadWarriors().size(), replayed.getLeftDeadWarriors().size());
		assertEquals(fought.getRightDeadWarriors().size(), replayed.getRightDeadWarriors().size());
		// Equal frame counts show that the replay ran as many frames as the fight.
		assertEquals(battle.getFrameCount(), replay.getFrameCount());
	}

	@Test
	public void retreatIsReplayedOnItsFrame() throws Exception
	{
		BattleManager battle = createBattleManager();
		battle.prepareFight(army(500, 100, 6), army(500, 100, 1));
		battle.fight();
		// One update first, so the retreat lands on a later frame that the playback must record.
		battle.update(1);
		battle.postManipulation(new RetreatManipulation(false));
		BattleResult fought = battle.updateToEnd();
		// The side that was winning loses once it retreats.
		assertFalse(fought.isLeftWin());
		assertTrue(fought.getPlayback().isRetreat());

		BattleManager replay = createBattleManager();
		BattleResult replayed = replay.replayToEnd(sent(fought.getPlayback()));

		assertFalse(replayed.isLeftWin());
		assertEquals(battle.getFrameCount(), replay.getFrameCount());
		// The replay retreats on the same frame, so no right warrior has died yet, as in the
		// fight.
		assertEquals(0, replayed.getRightDeadWarriors().size());
	}

	@Test
	public void aBattleAfterOneWithACivilian2EndsWhenItsCivilianDies()
	{
		// the war scene fights each battle on its one BattleManager
		BattleManager battle = createBattleManager();
		ArmyInfo withCivilian2 = army(500, 100, 1);
		// Type 132 at column 0, row 5.
		withCivilian2.addWarrior(WarriorInfo.create(132, 0, 0, 5));
		battle.fightToEnd(army(500, 100, 6), withCivilian2);

		ArmyInfo withCivilian = army(500, 102, 1);
		// Type 131 at column 0, row 3.
		withCivilian.addWarrior(WarriorInfo.create(131, 0, 0, 3));
		// The same manager fights again, so nothing from the first battle may carry over into this
		// one.
		BattleResult fought = battle.fightToEnd(army(500, 100, 6), withCivilian);

		assertTrue(fought.isLeftWin());
		// The civilian is the only right warrior that dies, and its death ends the battle.
		assertEquals(131, fought.getRightDeadWarriors().get(0).getType());
		assertEquals(1, fought.getRightDeadWarriors().size());
	}

	@Test
	public void aPlaybackKeepsTheTechSegmentsAfterAnEmptyOne() throws Exception
	{
		// A segment whose reputation, 2, is read back after the round trip.
		ArmyInfo.TechSegment segment = new ArmyInfo.TechSegment(new TechInfo(ArmyInfo.TechType), null, 2);
		// The first slot is empty (null), before the real segment.
		ArmyInfo army = new ArmyInfo(500, new ArmyInfo.TechSegment[] {null, segment});
		army.addWarrior(WarriorInfo.create(100, 0, Columns - 1, 0));
		BattleResult fought = createBattleManager().fightToEnd(army, army(500, 100, 1));

		ArmyInfo.TechSegment[] segments = sent(fought.getPlayback()).getLeftArmy().getTechSegments();
		assertEquals(2, segments.length);
		// The empty slot comes back as a segment with a null tech, not dropped, so the array keeps
		// its length of 2.
		assertNull(segments[0].tech);
		assertEquals(2, segments[1].getReputation());
	}
}
