/*
 * Wraps one unit's UnitData and places it on the map, either standing on a node or moving along a
 * connection. march and arrive call clear first, so the unit is detached from its old place before
 * joining the new one. The left rate along a connection is cached here and written through to
 * UnitData, which derives it from the connection's distance. Buffs, heals, moves and arrivals are
 * reported to the map's listener when one is set.
 */
package com.brarotra.fantasyland.war.alliance.engine;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;

import java.util.List;

public class LogicUnit
{
	private final UnitData unitData;
	private final int armyIndex;
	private final LogicMap map;
	
	private LogicConnection connection;
	private boolean isSameDirection;
	
	private LogicNode node;
	
	/**
	 * Cached rate along the current connection, refreshed from UnitData by updateInConnection and
	 * setLeftRate.
	 */
	private float leftRate;
	
	public LogicUnit(UnitData unitData, LogicMap map)
	{
		this.unitData = unitData;
		armyIndex = map.getData().getArmyIndex(unitData.getArmyKey());
		this.map = map;
	}

	public int getType()
	{
		return unitData.getType();
	}

	public String getUserKey()
	{
		return unitData.getUserKey();
	}

	public int getIndex()
	{
		return unitData.getIndex();
	}
	
	public boolean isFriendSide()
	{
		return armyIndex == 0;
	}
	
	public int getArmyIndex()
	{
		return armyIndex;
	}
	
	public int getPVPLevel()
	{
		return unitData.getPVPLevel();
	}
	
	public boolean isTheUnit(String userId, int index)
	{
		return unitData.isTheUnit(userId, index);
	}
	
	public String getName()
	{
		return unitData.getUserName();
	}
	
	public UnitData.Status getStatus()
	{
		return unitData.getStatus();
	}
	
	public int getNodeId()
	{
		return unitData.getNodeId();
	}
	
	public int getCurrentComboKills()
	{
		return unitData.getCurrentComboKills();
	}
	
	public int getTargetNodeId()
	{
		return unitData.getTargetNodeId();
	}
	
	public boolean hasTargetNode()
	{
		return unitData.hasTargetNode();
	}
	
	public float getTimeLeft()
	{
		return unitData.getTimeLeft();
	}
	
	public void updateInConnection()
	{
		if (connection != null)
		{
			final float distance = connection.getConfig().distance;
			leftRate = unitData.getLeftRate(distance);
		}
	}
	
	public void setLeftRate(float leftRate)
	{
		// Does nothing off a connection; the rate is read back after writing so the cache holds
		// what UnitData stores.
		if (connection != null)
		{
			final float distance = connection.getConfig().distance;
			unitData.setLeftRate(distance, leftRate);
			this.leftRate = unitData.getLeftRate(distance);
		}
	}
	
	/**
	 * Writes the cached rate back into the data, overriding any change made there since the last
	 * refresh.
	 */
	public void restoreLeftRate()
	{
		setLeftRate(leftRate);
	}
	
	public float getSpeed()
	{
		return unitData.getSpeed();
	}
	
	public long getArmyKey()
	{
		return unitData.getArmyKey();
	}
	
	public boolean isInSameArmy(LogicUnit unit)
	{
		return unitData.getArmyKey() == unit.unitData.getArmyKey();
	}
	
	public BattleLayout getBattleLayout()
	{
		return unitData.getBattleLayout();
	}

	public void clear()
	{
		if (node != null)
		{
			node.removeUnit(this);
			node = null;
		}
		if (connection != null)
		{
			connection.removeUnit(this);
			connection = null;
		}
	}

	void march(LogicConnection connection)
	{
		// The rate is refreshed and the direction flag set before addUnit, because the flag picks
		// the list and insertion is ordered by rate.
		clear();
		this.connection = connection;
		this.isSameDirection = connection.isSameDirection(this);
		updateInConnection();
		
		final int position = connection.addUnit(this);
		// A -1 position means the unit was already on the connection, so no event is sent.
		if (map.listener != null && position >= 0)
			map.listener.march(this, position);
	}

	void arrive(LogicNode node)
	{
		clear();
		this.node = node;
		node.addUnit(this);

		if (map.listener != null)
			map.listener.arriveNode(this);
	}
	
	public void addBuff(NodeBuffData buff)
	{
		final BuffType buffType = buff.type;
		switch (buffType)
		{
		// A heal swaps in the buff's extra battle layout instead of being stored as a buff;
		// without a layout it has no effect.
		case Heal:
			final BattleLayout newBattleLayout = buff.getExtraBattleLayout();
			if (newBattleLayout != null)
			{
				unitData.setBattleLayout(newBattleLayout);
				if (map.listener != null)
					map.listener.unitHeal(this);
			}
			break;
		default:
			unitData.addBuff(buff);
			if (map.listener != null)
				map.listener.unitAddBuff(this, buff);
			break;
		}
	}
	
	public void removeBuff(BuffType buffType)
	{
		unitData.removeBuff(buffType);
	}
	
	public boolean isSameDirection()
	{
		return isSameDirection;
	}
	
	public LogicNode getNode()
	{
		return node;
	}
	
	public LogicConnection getConnection()
	{
		return connection;
	}
	
	public boolean isDefending()
	{
		return unitData.isDefending();
	}
	
	public boolean isMarching()
	{
		return unitData.isMarching();
	}
	
	public boolean isHover()
	{
		return unitData.isHover();
	}
	
	public boolean isCrashed()
	{
		return unitData.isCrashed();
	}
	
	public boolean isPlayer()
	{
		return unitData.isPlayer();
	}

	public List<NodeBuffData> getBuffs()
	{
		return unitData.getBuffs();
	}
	
	public boolean hasBuff(BuffType buffType)
	{
		return unitData.hasBuff(buffType);
	}

	public UnitData getData()
	{
		return unitData;
	}
	
	public float getLeftRate()
	{
		return leftRate;
	}
	
	public int getActionPoints()
	{
		return unitData.getActionPoints();
	}
	
	public float getHoverLeftRate()
	{
		return unitData.getHoverLeftRate();
	}

	/**
	 * Returns false when UnitData does not advance or the map has no connection between the new
	 * node and its target; in both cases the unit does not march.
	 */
	boolean marchToNext()
	{
		if (unitData.marchToNext())
		{
			final LogicConnection connection = map.getConnection(unitData.getNodeId(), unitData.getTargetNodeId());
			if (connection == null)
				return false;
		
			march(connection);
			return true;
		}
		return false;
	}

}
