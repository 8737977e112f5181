package com.brarotra.fantasyland.war.alliance.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.playback.Replay;
import com.brarotra.fantasyland.war.alliance.playback.ReplayServerImpl;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The offline alliance battle server, whose record of the battle plays back through
 * ReplayServerImpl into AlliBattleManager, as a war-result letter's replay does. The test runs the
 * UI commands, as GameManager does in the game.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServerLocalImplTest
{
	private final EventListener uiCommands = new EventListener()
	{
		public void HandleEvent(AbstractEvent event)
		{
			((UICommandEvent) event).run();
		}
	};

	@Before
	public void joinAnAlliance()
	{
		EventManager.instance.addListener(EventType.UICommand, uiCommands);
		// the game's activity, where the maps are kept
		UIUtility.setActivity(Robolectric.buildActivity(Activity.class).get(), false);
		// The player as the login leaves them, a member of an alliance (alli_pos 3, "alli").
		DataManager.instance.getUserAccount().getDraftInfo().key = "u1";
		DataManager.instance.getUserAccount().setAlliancePosition(3);
		AllianceInfo alliance = new AllianceInfo();
		alliance.key = 50;
		ReflectionHelpers.setField(DataManager.instance, "allianceInfo", alliance);
	}

	@After
	public void leaveTheAlliance()
	{
		ReflectionHelpers.setField(DataManager.instance, "allianceInfo", null);
		DataManager.instance.getUserAccount().setAlliancePosition(-1);
		DataManager.instance.getUserAccount().getDraftInfo().key = null;
		EventManager.instance.removeListener(EventType.UICommand, uiCommands);
	}

	@Test
	public void aUnitSentIntoTheBattleShowsInItsReplay() throws Exception
	{
		AllianceBattlePlan plan = new AllianceBattlePlan();
		plan.fillFakeData(AllianceBattlePlan.Mode.alli, MapConfig.Mode.Normal);
		plan.setBattleStartTimeLeft(0);
		RemoteServerLocalImpl server = new RemoteServerLocalImpl();
		server.prepare(plan, null);
		server.replayActions.clear();
		// the player's army, as WarSetLayoutScene's confirm sends it
		server.sendArmy(new BattleLayout(DataManager.instance.getUserAccount().getDraftInfo()), 0, false);
		assertEquals(1, server.replayActions.size());

		// the battle's record, played back as a war-result letter's replay button plays it
		Replay replay = new Replay(plan.getMapId(), plan.getMode(), false, server.battleData.getArmyKeyNames(),
				server.replayActions.toArray(new Replay.Action[0]));
		ReplayServerImpl playback = new ReplayServerImpl(replay);
		AlliBattleManager manager = AlliBattleManager.instance;
		manager.setRemoteServer(playback);
		manager.start(replay.getPlan(), null);
		EventManager.instance.update(0.05f);
		EventManager.instance.update(0.05f);
		playback.update(1.0f);
		EventManager.instance.update(0.05f);

		UnitData unit = manager.getBattleData().getUnit("u1", 0);
		assertNotNull(unit);
		assertEquals(server.getSelfArmyKey(), unit.getArmyKey());
		manager.setRemoteServer(null);
		server.delete();
	}
}
