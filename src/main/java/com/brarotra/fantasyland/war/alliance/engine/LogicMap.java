/*
 * Keeps the client-side model of an alliance battle map: nodes and connections built from a
 * MapConfig, the live units, and a status that moves from waiting through countDown to running,
 * then to win or lose. initiate must run before loadBattleData, because loading rebuilds nodes and
 * connections from mapConfig and reads plan. Each battle event (new unit, march, arrival, fight,
 * transfer, harvest) updates both AlliBattleData and the local unit list, then passes the change
 * to the listener if one is attached. update moves status on from the plan's start time and, while
 * running, ticks every connection. finish stores the result JSON that showResultDialog later uses
 * to queue the result dialogs.
 */
package com.brarotra.fantasyland.war.alliance.engine;

import android.app.Activity;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AlliBattleRankingDialog;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.ArmyData;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.data.alliance.ResUpdateData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMap
{
	/**
	 * Orders units by ascending getTimeLeft, so a unit with 1.5 sorts before one with 3.0. Every
	 * element is cast to LogicUnit. Equal times compare as 0, so Collections.sort keeps their army
	 * and unit order.
	 */
	private static final Comparator<Object> comparator = new Comparator<Object>() {

		@Override
		public int compare(Object lhs, Object rhs)
		{
			float time0 = ((LogicUnit)lhs).getTimeLeft();
			float time1 = ((LogicUnit)rhs).getTimeLeft();
			return time0 < time1 ? -1 : time0 > time1 ? 1 : 0;
		}
	};

	/**
	 * waiting lasts until the start is at most 4 seconds away, countDown lasts until it reaches 0,
	 * then running follows; only finish sets win or lose.
	 */
	public static enum Status
	{
		waiting,
		countDown,
		running,
		win,
		lose,
	}

	/**
	 * Null until loadBattleData gets non-null data. While it is null, the getters return defaults
	 * and update, finish and showResultDialog return at once.
	 */
	private AlliBattleData data;
	private AllianceBattlePlan plan;

	// Config
	private MapConfig mapConfig;

	// Game Variable
	LogicMapListener listener;
	private Status status = Status.waiting;
	private LogicNode[] nodes;
	private LogicConnection[] connections;
	/**
	 * The live units; lookups scan them one by one by user key and index.
	 */
	private CompactArray<LogicUnit> units = new CompactArray<LogicUnit>();

	/**
	 * These two counts are set only by finish when the result has t_o true; otherwise they keep
	 * earlier values, 0 at first.
	 */
	private int attackNodeCount;
	private int defenceNodeCount;

	/**
	 * Set by finish and read by showResultDialog and its helpers, so finish must come first.
	 */
	private JSONObject resultJO;
	private boolean timeOut;

	public MapConfig getMapConfig()
	{
		return mapConfig;
	}

	/**
	 * Attaching a listener when data is already loaded reloads that data. The reload rebuilds
	 * nodes and units and fires reset, addUnit and status callbacks, so the new listener sees the
	 * full current state.
	 */
	public void setListener(LogicMapListener listener)
	{
		this.listener = listener;
		if (listener != null && data != null)
			loadBattleData(data);
	}

	/**
	 * Clears only when the same instance is passed, so detaching a stale listener cannot drop a
	 * newer one.
	 */
	public void removeListener(LogicMapListener listener)
	{
		if (this.listener == listener)
			this.listener = null;
	}

	public void initiate(AllianceBattlePlan plan, MapConfig mapConfig)
	{
		this.plan = plan;
		this.mapConfig = mapConfig;
		createNodes(mapConfig.getNodes());
		createConnections(mapConfig.getConnections());
	}

	/**
	 * Passing null stores null and leaves the old nodes and units in place. After that, update and
	 * the other data-guarded methods do nothing.
	 */
	public void loadBattleData(AlliBattleData battleData)
	{
		this.data = battleData;
		if (battleData != null)
		{
			// Cleared first so a reload, such as the one setListener triggers, does not duplicate
			// units.
			units.clear();

			// Reload nodes
			createNodes(mapConfig.getNodes());
			// Nodes and connections are rebuilt before the listener's reset so that node data and
			// unit marches attach to fresh objects.
			createConnections(mapConfig.getConnections());

			if (listener != null)
				listener.reset();

			// Set the building datas
			for (LogicNode node : nodes)
				node.setData(battleData.getNode(node.getId()));

			// Loads the units
			ArrayList<LogicUnit> units = new ArrayList<LogicUnit>();
			// Gathers the units of every army into the local list, which shadows the field. It is
			// sorted next, so units with the least time left are created and reported to the
			// listener first.
			CompactArray<ArmyData> armyDatas = battleData.getArmies();
			for (int index = 0, size = armyDatas.size(); index < size; index++)
			{
				ArmyData army = armyDatas.get(index);
				CompactArray<UnitData> unitDatas = army.getUnits();
				for (int j = 0, length = unitDatas.size(); j < length; j++)
					units.add(new LogicUnit(unitDatas.get(j), this));
			}

			// Create units
			Collections.sort(units, comparator);
			for (LogicUnit unit : units)
				createNewUnit(unit);

			// Stars already won are activated again on the rebuilt nodes.
			for (int nodeId : battleData.getStarsGot())
				gotStar(nodeId);

			SeaData seaData = battleData.getSeaData();
			if (null != seaData)
			{
				// Saved sea commands are replayed as pure additions, with no command to remove.
				CompactArray<SeaData.Command> commillids = seaData.commands;
				int size = commillids.size();
				for (int i = 0; i < size; ++i)
					command(null, commillids.get(i));
			}

			// A finished plan re-sets the current status only to notify the listener and post
			// StatusChanged again.
			if (plan.isFinished())
			{
				setStatus(status);
			}
			else
			{
				// Count down starts within the last 4 seconds before the battle
				float startTime = getWaitingTime();
				// For example, 10 seconds left gives waiting, 3 seconds gives countDown, and 0 or
				// less gives running.
				if (startTime > 4.0F)
					setWaiting();
				else if (startTime > 0)
					startCountDown();
				else
					setRunning();
			}

			battleData.getStatistic().sendBattleStatisticEvent(plan.isSeaMode());
		}
	}

	public AlliBattleData getData()
	{
		return data;
	}

	public BattleStatisticData getStatistic()
	{
		return data != null ? data.getStatistic() : null;
	}

	public int getOpportunities()
	{
		return data != null ? data.getOpportunities() : 0;
	}

	public boolean attendFull()
	{
		return data != null ? data.attendFull() : false;
	}

	// Updates
	public void update(float elapsedTime)
	{
		if (data == null)
			return;

		// Each call moves status at most one step. A waiting map whose start time has already
		// passed goes to countDown on one update and to running on the next.
		switch (status)
		{
		case waiting:
		{
			float startTime = getWaitingTime();
			if (startTime <= 4.0F)
				startCountDown();
		}
			break;
		case countDown:
		{
			float startTime = getWaitingTime();
			if (startTime <= 0)
			{
				EventManager.instance.postEvent(EventType.AlliUIRefresh);
				setRunning();
			}
		}
			break;
		case running:
		{
			// Fighting flags are cleared at the start of every running update, before the
			// connections advance by elapsedTime.
			if (nodes != null)
				for (LogicNode node : nodes)
					node.setFighting(false);

			if (connections != null)
				for (LogicConnection connection : connections)
					connection.update(elapsedTime);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Any existing unit with the same user key and index is removed first, without a listener
	 * event, so a re-sent unit replaces the old one instead of doubling it. Needs loaded data.
	 */
	public void newUnit(UnitData unitData)
	{
		// Adds to AlliBattleData
		removeUnit(unitData.getUserKey(), unitData.getIndex(), false);
		data.addUnit(unitData);

		// Adds to LogicMap
		LogicUnit unit = new LogicUnit(unitData, this);
		createNewUnit(unit);
	}

	/**
	 * The unit leaves this map with a removal event before the listener is told which plan it
	 * moves to.
	 */
	public void jumpBattle(String userKey, int index, AllianceBattlePlan targetPlan)
	{
		removeUnit(userKey, index, true);
		if (listener != null)
			listener.jumpBattle(userKey, index, targetPlan);
	}

	/**
	 * unknown jumps at once with no dialog. Otherwise the jump is stored as a runnable under on_d
	 * and posts a UI command when run. Dialog 425 is queued with the end state, and with a reward
	 * array only when crystal or honor is non-zero. A posted runnable then shows the queued
	 * dialog.
	 */
	public void quitMonster(final FightMonsterEndState endState, final int crystal, final int honor, final String userKey, final int index, final AllianceBattlePlan targetPlan)
	{
		if (endState.equals(FightMonsterEndState.unknown))
		{
			jumpBattle(userKey, index, targetPlan);
			return;
		}

		HandlerActivity.putExtra("on_d", new Runnable() {

			@Override
			public void run()
			{
				EventManager.instance.postEvent(new UICommandEvent() {

					@Override
					public void run()
					{
						jumpBattle(userKey, index, targetPlan);
					}
				});
			}
		});
		HandlerDialog.queueDialog(new HandlerDialog.DialogCreator() {

			@Override
			public void showDialog(Activity context)
			{
				HandlerActivity.putExtra("status", endState);
				if (crystal != 0 || honor != 0)
					HandlerActivity.putExtra("rew", new int[] { GlobalType.m_crystal.getId(), crystal, GlobalType.honor.getId(), honor });
				HandlerActivity.showSafeDialog(425);
			}
		});
		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run()
			{
				HandlerDialog.showQueuedDialog();
			}
		});
	}

	/**
	 * Marching and hovering units are put on their connection, defending units are placed at their
	 * node, and any other status is only added.
	 */
	private void createNewUnit(LogicUnit unit)
	{
		// Adds to LogicMap
		units.add(unit);
		if (listener != null)
			listener.addUnit(unit);

		// Marches
		switch (unit.getStatus())
		{
		case Marching:
		case Hover:
			march(unit.getUserKey(), unit.getIndex());
			break;
		case Defending:
			arrive(unit.getUserKey(), unit.getIndex(), unit.getNodeId());
			break;
		default:
			break;
		}
	}

	public void march(String userKey, int index)
	{
		LogicUnit unit = getUnit(userKey, index);
		if (unit != null)
		{
			// Uses the connection between the unit's current node and its target. A missing unit
			// or a missing connection leaves the unit untouched.
			LogicConnection connection = getConnection(unit.getNodeId(), unit.getTargetNodeId());
			if (connection != null)
				unit.march(connection);
		}
	}

	public void arrive(String userKey, int index, int targetNodeId)
	{
		LogicUnit unit = getUnit(userKey, index);
		if (unit != null)
		{
			LogicNode targetNode = getNode(targetNodeId);
			if (targetNode != null)
				unit.arrive(targetNode);
		}
	}

	/**
	 * Only SC, TC, L and R nodes record the passing army as occupier; other types and unknown ids
	 * are ignored.
	 */
	public void passBy(long armyKey, int nodeId)
	{
		LogicNode node = getNode(nodeId);
		if (node == null)
			return;

		switch (node.getConfig().type)
		{
		case SC:
		case TC:
		case L:
		case R:
			node.setOccupied(armyKey);
			break;
		default:
			break;
		}
	}

	/**
	 * The unit is always removed from the battle data, even when no local unit matches. The
	 * listener hears of it only when callEvent is true and a local unit was found.
	 */
	public void removeUnit(String userKey, int index, boolean callEvent)
	{
		// Removes from AlliBattleData
		data.removeUnit(userKey, index);

		// Removes from LogicMap
		LogicUnit unit = getUnit(userKey, index);
		if (unit != null)
		{
			unit.clear();
			units.remove(unit);
			if (callEvent && listener != null)
				listener.removeUnit(userKey, index);
		}
	}

	/**
	 * The listener is told of the fight while the losing unit is still in units; the loser is
	 * removed afterwards with a removal event.
	 */
	public void fight(String winUserKey, int winUserIndex, String loseUserKey, int loseUserIndex)
	{
		data.removeProtectByTarget(loseUserKey);
		if (listener != null)
			listener.fight(winUserKey, winUserIndex, loseUserKey, loseUserIndex);
		removeUnit(loseUserKey, loseUserIndex, true);
	}

	/**
	 * Removes the Transfer buff and rewrites the unit's march with the first node connected to
	 * nodeId and a path holding nodeId, then starts the march on the matching connection. nodeId
	 * must have at least one connected node.
	 */
	public void unitTransfer(String userKey, int index, int nodeId)
	{
		if (listener != null)
			listener.unitTransfer(userKey, index, nodeId);
		LogicUnit unit = getUnit(userKey, index);
		if (unit != null)
		{
			unit.removeBuff(BuffType.Transfer);
			List<NodeConfig> nodeList = mapConfig.getConnectedNodes(nodeId);
			unit.getData().march(nodeList.get(0).id, new int[] { nodeId }, 0);
			march(userKey, index);
		}
	}

	public void speedUp(int ratio)
	{
		if (mapConfig != null)
			mapConfig.speedUp(ratio);
		if (listener != null)
			listener.speedUp(ratio);
	}

	public void gotStar(int id)
	{
		LogicNode node = getNode(id);
		if (node != null)
			node.activeStar(false);
	}

	/**
	 * Each resource node takes its amount and army index from the first entry with its id.
	 * Resource nodes without an entry are reset to 0, and a null array is treated as empty, so all
	 * of them reset. For example, entries only for node 5 update node 5 and zero the rest.
	 */
	public void updateRes(ResUpdateData[] resDatas)
	{
		if (null == resDatas)
			resDatas = new ResUpdateData[0];
		int size = resDatas.length;
		for (LogicNode node : nodes)
			if (node.isResourceNode())
			{
				boolean ok = false;
				for (int i = 0; i < size; ++i)
				{
					ResUpdateData resData = resDatas[i];
					if (resData.nodeId == node.getId())
					{
						node.updateRes(resData.res, data.getArmyIndex(resData.armyKey));
						ok = true;
						break;
					}
				}
				if (!ok)
					node.updateRes(0, 0);
			}
	}

	public void harvestResource(String userKey, int index, long harvesterArmyKey, int totalCrystalHarvest, int totalStoneHarvest)
	{
		// Totals change only for the player's own army. Deltas are taken before updateResource
		// overwrites the stored values: stored stone 100 and a total of 130 report a delta of 30.
		boolean self = data.getSelfArmyKey() == harvesterArmyKey;
		if (self)
		{
			int deltaStone = totalStoneHarvest - data.getSeaData().stone;
			int deltaCrystal = totalCrystalHarvest - data.getSeaData().crystal;
			data.updateResource(totalCrystalHarvest, totalStoneHarvest);
			if (null != listener)
				listener.harvestResource(userKey, index, deltaCrystal, deltaStone, self);
		}
		// The harvesting unit's carried crystal and stone are zeroed whatever army it belongs to.
		UnitData unitData = data.getUnit(userKey, index);
		if (unitData != null)
		{
			unitData.setCrystal(0);
			unitData.setStone(0);
		}
	}

	/**
	 * Replaces commandFrom with commandTo in the listener; either may be null, so this also adds
	 * or removes a single command.
	 */
	public void command(SeaData.Command commandFrom, SeaData.Command commandTo)
	{
		if (null != listener)
		{
			if (null != commandFrom)
				listener.removeCommand(commandFrom);
			if (null != commandTo)
				listener.addCommand(commandTo);
		}
	}

	public void unitReborn(String userKey, int index, int nodeId)
	{
		if (null != listener)
		{
			LogicUnit unit = getUnit(userKey, index);
			if (unit != null)
				listener.unitReborn(unit, nodeId);
		}
	}

	public void restoreUnitResource(String userkey, int index)
	{
		if (null != listener)
		{
			LogicUnit selfUnit = getUnit(userkey, index);
			if (selfUnit != null)
				listener.restoreUnitResource(selfUnit);
		}
	}

	// Functions
	public LogicUnit getUnit(String userKey, int index)
	{
		// A linear search by user key and index; a null key or no match returns null.
		if (userKey == null)
			return null;

		for (int counter = 0, size = units.size(); counter < size; counter++)
		{
			LogicUnit unit = units.get(counter);
			if (unit.isTheUnit(userKey, index))
				return unit;
		}

		return null;
	}

	public boolean isUserInside(String userKey)
	{
		if (userKey == null)
			return false;

		for (int counter = 0, size = units.size(); counter < size; counter++)
		{
			LogicUnit unit = units.get(counter);
			if (unit.getUserKey().equals(userKey))
				return true;
		}

		return false;
	}

	/**
	 * Looks nodes up by config id and returns null if none matches; nodes must already be built by
	 * initiate.
	 */
	public LogicNode getNode(int id)
	{
		for (LogicNode node : nodes)
			if (node.getConfig().id == id)
				return node;
		return null;
	}

	/**
	 * Returns the first connection whose config reports nodeA and nodeB as connected, or null.
	 */
	public LogicConnection getConnection(int nodeA, int nodeB)
	{
		for (LogicConnection connection : connections)
			if (connection.getConfig().isConnected(nodeA, nodeB))
				return connection;
		return null;
	}

	public LogicNode[] getNodes()
	{
		return nodes;
	}

	public LogicConnection[] getConnections()
	{
		return connections;
	}

	public CompactArray<LogicUnit> getUnits()
	{
		return units;
	}

	public boolean isWaiting()
	{
		return status.equals(Status.waiting);
	}

	public boolean isRunning()
	{
		return status.equals(Status.running);
	}

	public boolean isWarEnd()
	{
		return status.equals(Status.win) || status.equals(Status.lose);
	}

	/**
	 * Writes mode ordinal, target name, defence side and sea flag into the caller's JSON object; a
	 * JSON error is only printed. A missing win key counts as a loss.
	 */
	public void finish(JSONObject resultJo)
	{
		if (data == null)
			return;

		try
		{
			resultJo.put("mo", plan.getMode().ordinal());
			resultJo.put("name", plan.getTargetName());
			resultJo.put("ds", plan.isDefenceSide());
			resultJo.put("sea", plan.isSeaMode());
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}

		// Set result
		boolean win = resultJo.optBoolean("win");
		// The t_o flag and node counts are kept for the time-up dialog.
		resultJO = resultJo;
		timeOut = resultJo.optBoolean("t_o");
		if (timeOut)
		{
			attackNodeCount = resultJo.optInt("attack");
			defenceNodeCount = resultJo.optInt("defence");
		}

		plan.setFinished(win);
		// The plan with the same key is also taken out of DataManager and marked finished with the
		// same outcome.
		AllianceBattlePlan targetPlan = DataManager.instance.removeAllianceBattlePlan(data.getPlanKey());
		if (targetPlan != null)
			targetPlan.setFinished(win);

		setStatus(win ? Status.win : Status.lose);
	}

	public float getBattleEndTimeLeft()
	{
		return data != null ? data.getBattleEndTimeLeft() : 0;
	}

	public Status getStatus()
	{
		return status;
	}

	public float getWaitingTime()
	{
		return plan != null ? plan.getBattleStartTimeLeft() : 0;
	}

	public int getAttackNodeCount()
	{
		return attackNodeCount;
	}

	public int getDefenceNodeCount()
	{
		return defenceNodeCount;
	}

	public boolean isWarWin()
	{
		return Status.win.equals(status);
	}

	public boolean isSelfInside()
	{
		return isUserInside(DataManager.instance.getUserKey());
	}

	public LogicUnit getSelfUnit(int index)
	{
		return getUnit(DataManager.instance.getUserKey(), index);
	}

	public void showResultDialog(int delay)
	{
		if (data == null)
			return;
		// alli and adventure show statistics, but a non-sea timeout first shows the time-up dialog
		// and queues statistics with no delay. pvp shows the self reward, then queued rankings,
		// when self is present; otherwise it shows rankings only. Other modes show nothing.
		switch (plan.getMode())
		{
		case alli:
		case adventure:
			if (plan.getMapMode() == MapConfig.Mode.Sea)
				showStatisticDialog(delay);
			else if (timeOut)
			{
				// Show time up dialog
				showTimeupDialog(delay);

				// Show war result dialog
				HandlerDialog.queueDialog(new HandlerDialog.DialogCreator() {

					@Override
					public void showDialog(Activity context)
					{
						showStatisticDialog(0);
					}
				});
			}
			else
				showStatisticDialog(delay);
			break;

		case pvp:
			if (resultJO.has("self"))
			{
				showSelfRewardDialog(delay);
				HandlerDialog.queueDialog(new HandlerDialog.DialogCreator() {

					@Override
					public void showDialog(Activity context)
					{
						showRankingDialog(0);
					}
				});
			}
			else
			{
				showRankingDialog(delay);
			}

			break;
		default:
			break;
		}
	}

	private void showRankingDialog(int delay)
	{
		// Runs only in alliance mode and only when the result holds ranks.
		if (!GameManager.instance.isAlliMode() || !resultJO.has("ranks"))
			return;

		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run()
			{
				JSONObject jo = resultJO.optJSONObject("ranks");
				HandlerActivity.putExtra("win", plan.isWin());
				HandlerActivity.putExtra("self", getData(jo.optJSONArray("self")));
				HandlerActivity.putExtra("target", getData(jo.optJSONArray("target")));
				HandlerActivity.showSafeDialog(393);
			}
			
			// Builds one RankData per array element, filled from the element's JSON object.
			private AlliBattleRankingDialog.RankData[] getData(JSONArray ja)
			{
				int size = ja.length();
				AlliBattleRankingDialog.RankData[] dataArray = new AlliBattleRankingDialog.RankData[size];
				for (int i = 0; i < size; ++i)
				{
					JSONObject jo = ja.optJSONObject(i);
					AlliBattleRankingDialog.RankData rdata = new AlliBattleRankingDialog.RankData();
					rdata.fromJSON(jo);
					dataArray[i] = rdata;
				}
				return dataArray;
			}
		}, delay);
	}

	private void showStatisticDialog(int delay)
	{
		// The self-reward dialog comes first and the war dialog is queued behind it; without self
		// the war dialog uses the delay directly.
		if (resultJO.has("self"))
		{
			showSelfRewardDialog(delay);
			HandlerDialog.queueDialog(new HandlerDialog.DialogCreator() {

				@Override
				public void showDialog(Activity context)
				{
					showWarDialog(0);
				}
			});
		}
		else
			showWarDialog(delay);
	}

	private void showTimeupDialog(int delay)
	{
		// Every dialog helper here returns at once outside alliance mode.
		if (!GameManager.instance.isAlliMode())
			return;

		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run()
			{
				// Checked again at run time because the runnable fires after a delay.
				if (data == null)
					return;

				// Attacker and defender names come from the defence-side flag: on the defence
				// side, the first target army is the attacker.
				HandlerActivity.putExtra("attackUser", getAttackArmyData().getName());
				HandlerActivity.putExtra("de_user", getDefenceArmyData().getName());
				HandlerActivity.putExtra("attack", getAttackNodeCount());
				HandlerActivity.putExtra("defence", getDefenceNodeCount());
				HandlerActivity.showSafeDialog(369);
			}
		}, delay);
	}

	private void showWarDialog(int delay)
	{
		if (!GameManager.instance.isAlliMode())
			return;

		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run()
			{
				HandlerActivity.putExtra("re", resultJO);
				HandlerActivity.showSafeDialog(363);
			}
		}, delay);
	}

	private void showSelfRewardDialog(int delay)
	{
		if (!GameManager.instance.isAlliMode())
			return;

		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run()
			{
				HandlerActivity.putExtra("re", resultJO);
				HandlerActivity.showSafeDialog(370);
			}
		}, delay);
	}

	private void setWaiting()
	{
		setStatus(Status.waiting);
	}

	private void startCountDown()
	{
		setStatus(Status.countDown);
	}

	private void setRunning()
	{
		setStatus(Status.running);
	}

	private void setStatus(Status newStatus)
	{
		// Sets and notifies even when the status is unchanged, which lets loadBattleData refresh a
		// finished map.
		status = newStatus;
		if (listener != null)
			listener.onStatusChanged();

		EventManager.instance.postEvent(EventType.StatusChanged);
	}

	// Create
	private void createNodes(NodeConfig[] data)
	{
		// A null config keeps the previous node array.
		if (data == null)
			return;

		// Nodes of indexed types are numbered per type from 1 in config order: types A, B, A get
		// indexes 1, 1 and 2.
		Map<NodeConfig.Type, Integer> typeIndexTemp = new HashMap<NodeConfig.Type, Integer>();
		this.nodes = new LogicNode[data.length];
		for (int i = 0; i < data.length; i++)
		{
			NodeConfig config = data[i];
			NodeConfig.Type nodeType = config.type;
			this.nodes[i] = new LogicNode(this, config);
			if (SeaBuildingNodeHelper.isNodeHasTypeIndex(nodeType))
			{
				if (!typeIndexTemp.containsKey(nodeType))
					typeIndexTemp.put(nodeType, 1);

				int typeIndex = typeIndexTemp.get(nodeType);
				typeIndexTemp.put(nodeType, typeIndex + 1);
				this.nodes[i].setNodeTypeIndex(typeIndex);
			}
		}
	}

	private void createConnections(ConnectionConfig[] data)
	{
		if (data == null)
			return;

		// Connections are rebuilt from scratch; a null config keeps the previous array.
		this.connections = new LogicConnection[data.length];
		for (int i = 0; i < data.length; i++)
			this.connections[i] = new LogicConnection(this, data[i]);
	}

	private ArmyData getAttackArmyData()
	{
		return plan.isDefenceSide() ? data.getFirstTargetArmy() : data.getSelfArmy();
	}

	private ArmyData getDefenceArmyData()
	{
		return plan.isDefenceSide() ? data.getSelfArmy() : data.getFirstTargetArmy();
	}

	/**
	 * unknown makes quitMonster jump at once without showing the end dialog.
	 */
	public static enum FightMonsterEndState
	{
		killed,
		timeOut,
		quit,
		unknown;
	}
}
