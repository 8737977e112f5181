/*
 * Callbacks through which the map engine reports changes, such as units marching, arriving,
 * healing or gaining buffs, and nodes changing occupier, status, star or buff. LogicNode and
 * LogicUnit invoke them only when the map has a listener set.
 */
package com.brarotra.fantasyland.war.alliance.engine;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.SeaData;

public interface LogicMapListener
{
	void speedUp(int time);
	void reset();
	void addUnit(LogicUnit newUnit);
	void removeUnit(String userKey, int index);
	void jumpBattle(String userKey, int index, AllianceBattlePlan plan);
	/**
	 * position is the unit's index in its direction list, as returned by LogicConnection.addUnit.
	 */
	void march(LogicUnit unit, int position);
	void unitHeal(LogicUnit unit);
	void unitReborn(LogicUnit unit, int extraTime);
	void unitAddBuff(LogicUnit unit, NodeBuffData buff);
	void unitTransfer(String userKey, int index, int targetNodeId);
	void arriveNode(LogicUnit unit);
	void restoreUnitResource(LogicUnit unit);
	void harvestResource(String userKey, int index, int nodeId, int resType, boolean helpFriend);
	void fight(String userKey, int index, String targetUserKey, int targetIndex);
	/**
	 * Fired only when the node's data reports an actual change of occupier.
	 */
	void occupy(long armyKey, int id);
	void updateRes(LogicNode node, int res, int armyIndex);
	void nodeStatusChanged(LogicNode node);
	void activeStar(LogicNode node, boolean active);
	void nodeBuffChanged(LogicNode node);
	void onStatusChanged();
	void addCommand(SeaData.Command command);
	void removeCommand(SeaData.Command command);
}
