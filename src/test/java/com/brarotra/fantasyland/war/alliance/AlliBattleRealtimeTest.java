/*
 * Exercises the alliance battle client against a local AllianceServer. The first test connects
 * AlliBattleManager through ClientManager and polls until the pushed battle data shows who holds a
 * node; the second checks routing on the map; the third checks that the battle map starts after
 * its start time was missed. Every test builds the same map JSON through map(), a line of three
 * nodes joined end to end. Setup registers a listener that runs UI commands as EventManager
 * dispatches them, and awaitData calls EventManager.update on every poll so queued commands get to
 * run. Teardown removes that listener, closes the server and clears the address property.
 */
package com.brarotra.fantasyland.war.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.rtclient.Client;
import com.brarotra.rtclient.ClientManager;
import com.brarotra.rtclient.Notification;
import com.brarotra.rtclient.NotificationListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.realtime.AllianceServer;

/**
 * AlliBattleManager on a link to the alliance stand-in, as RemoteServerImpl opens it: the battle
 * data of the connect reply is loaded, and what another player does reaches the map as pushed
 * notifications. The test runs the UI commands, as GameManager does in the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AlliBattleRealtimeTest
{
	/**
	 * PlanKey ties the plan, the player parameters and the server's battle together; a node's
	 * occupier key is compared against SelfArmy and EnemyArmy.
	 */
	private static final long PlanKey = 7, SelfArmy = 100, EnemyArmy = 200;

	private AllianceServer server;
	/**
	 * Runs each UICommand event as it is dispatched; without it, work posted as UI commands would
	 * never run in the test.
	 */
	private final EventListener uiCommands = new EventListener()
	{
		public void HandleEvent(AbstractEvent event)
		{
			((UICommandEvent) event).run();
		}
	};

	@Before
	public void startServer() throws Exception
	{
		// Set before the AllianceServer is created; a socket bound to port 0 gets a free port
		// chosen by the system.
		System.setProperty("realtime.alliance", "127.0.0.1:0");
		server = new AllianceServer();
		// awaitData gives up after 100 polls at least 50 ms apart, so any server timing has to fit
		// into roughly five seconds.
		server.setSecondsPerNode(0.1f);
		EventManager.instance.addListener(EventType.UICommand, uiCommands);
	}

	@After
	public void stopServer() throws Exception
	{
		// EventManager.instance is shared, so the listener is removed here to keep it from running
		// UI commands in later tests.
		EventManager.instance.removeListener(EventType.UICommand, uiCommands);
		server.close();
		System.clearProperty("realtime.alliance");
	}

	/**
	 * Builds a three-node map with ids 1, 2 and 3 of types SC, N and TC, all at x 400, with y
	 * values 900, 500 and 100, joined by links 1-2 and 2-3, each with d 400.
	 */
	private static JSONObject map() throws Exception
	{
		JSONArray nodes = new JSONArray();
		String[] types = { "SC", "N", "TC" };
		for (int i = 0; i < types.length; i++)
			nodes.put(new JSONObject().put("id", i + 1).put("ty", types[i]).put("x", 400).put("y", 900 - 400 * i));
		JSONArray connections = new JSONArray();
		// Starts at 1, giving two links for three nodes, each joining node i to node i + 1.
		for (int i = 1; i < types.length; i++)
			connections.put(new JSONObject().put("lid", i).put("rid", i + 1).put("d", 400));
		return new JSONObject().put("id", 1).put("n", nodes).put("c", connections);
	}

	/**
	 * Connection parameters for one player: their user key, the shared plan key, and an alliance
	 * key that the tests set to one of the army keys.
	 */
	private static Map<String, Object> player(String userKey, long alliKey)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_k", userKey);
		params.put("key", PlanKey);
		params.put("alli_k", alliKey);
		return params;
	}

	/**
	 * Polls up to 100 times, about 50 ms apart, for battle data in which the given node is held by
	 * the given army, and returns that data, or null once the polls run out.
	 */
	private static AlliBattleData awaitData(long army, int nodeId) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			EventManager.instance.update(0.05f);
			AlliBattleData data = AlliBattleManager.instance.getBattleData();
			// Data that has not loaded yet is null, so that case is polled again instead of
			// failing.
			if (data != null && data.getNode(nodeId).getOccupiedArmyKey() == army)
				return data;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void theBattleDataLoadsAndAnEnemyMarchTakesANode() throws Exception
	{
		// The player as the login leaves them.
		DataManager.instance.getUserAccount().getDraftInfo().key = "u1";
		// The battle is opened on the server before any client connects, so the connect reply can
		// carry its data.
		server.openBattle(PlanKey, map(), SelfArmy, "ours", EnemyArmy, "theirs", 600, 3);
		AllianceBattlePlan plan = new AllianceBattlePlan();
		plan.fromJSON(new JSONObject().put("key", PlanKey).put("mi", 1).put("target", EnemyArmy));
		AlliBattleManager manager = AlliBattleManager.instance;
		// The local battle map gets a plan with the same key that targets the enemy army, and it
		// is initiated before the link opens.
		manager.getBattleMap().initiate(plan, MapConfig.loadConfig(map(), false));

		// The manager is passed for both listener arguments; the last one receives notifications,
		// as the enemy's anonymous NotificationListener shows.
		Client self = ClientManager.getInstance().connect(server.getUrl(), player("u1", SelfArmy), manager, manager);
		// The enemy camp is theirs from the start.
		AlliBattleData data = awaitData(EnemyArmy, 3);
		assertNotNull(data);
		// The loaded data names SelfArmy, the alli_k this player connected with, as the player's
		// own army.
		assertEquals(SelfArmy, data.getSelfArmy().getKey());
		// The middle node starts with occupier key 0, neither army's key.
		assertEquals(0, data.getNode(2).getOccupiedArmyKey());

		// The second player gives no listener for the third argument and ignores its
		// notifications; it only sends.
		Client enemy = ClientManager.getInstance().connect(server.getUrl(), player("u2", EnemyArmy), null, new NotificationListener()
		{
			public void onReceive(Notification notification)
			{
			}
		});
		JSONObject layout = new JSONObject().put("hp", 100).put("b_seg", new JSONArray());
		// The unit is created before the march because the march refers to it by the same ind, 0.
		enemy.sendNotification(new AlliBattleNotification(AlliBattleNotification.Type.NewUnit,
				new JSONObject().put("ind", 0).put("lay", layout).put("au_f", false)));
		// Marches unit 0 to node 2, the only entry in its nod list.
		enemy.sendNotification(new AlliBattleNotification(AlliBattleNotification.Type.ArmyMarch,
				new JSONObject().put("ind", 0).put("hov_lr", 0).put("nod", new JSONArray().put(2))));

		// The enemy unit's arrival, pushed by the server, hands node 2 to its army.
		data = awaitData(EnemyArmy, 2);
		assertNotNull(data);
		// This client now knows the enemy's unit under its owner's user key u2 and index 0.
		assertNotNull(data.getUnit("u2", 0));
		// ClientManager and DataManager are shared instances, so both links are closed and the
		// draft key is reset before the next test.
		ClientManager.getInstance().close(enemy);
		ClientManager.getInstance().close(self);
		DataManager.instance.getUserAccount().getDraftInfo().key = null;
	}

	@Test
	public void aRouteThroughAnAvoidedNodeIsStillFound() throws Exception
	{
		// The only way from the camp to the target camp passes node 2, whose both links are avoided.
		List<NodeConfig> route = MapConfig.loadConfig(map(), false).getShortestRoute(1, 3, Arrays.asList(2));
		// Node 2 is in the avoid list, yet it is the only way from 1 to 3, so a route that uses it
		// is still expected.
		assertNotNull(route);
		// Two entries for a trip over two links, the second being node 3.
		assertEquals(2, route.size());
		assertEquals(3, route.get(1).id);
	}

	@Test
	public void aStartTimePassedBetweenTwoUpdatesStillStartsTheBattle() throws Exception
	{
		AllianceBattlePlan plan = new AllianceBattlePlan();
		// The plan starts with a timeLeft of 10 and the loaded data with one of 600; the map must
		// still be waiting after loading.
		plan.fromJSON(new JSONObject().put("key", PlanKey).put("mi", 1).put("target", EnemyArmy).put("timeLeft", 10));
		LogicMap map = AlliBattleManager.instance.getBattleMap();
		map.initiate(plan, MapConfig.loadConfig(map(), false));
		AlliBattleData data = new AlliBattleData();
		data.fromJSON(new JSONObject().put("key", PlanKey).put("alli_k", SelfArmy).put("timeLeft", 600));
		// Loading the data before the time shift is what gives the map its waiting status to start
		// from.
		map.loadBattleData(data);
		assertEquals(LogicMap.Status.waiting, map.getStatus());
		// The game was in the background while the start time passed.
		plan.setBattleStartTimeLeft(-2);
		// The status is checked only after both updates, so the map has two frames to go from
		// waiting to running.
		map.update(0.016f);
		map.update(0.016f);
		assertEquals(LogicMap.Status.running, map.getStatus());
	}
}
