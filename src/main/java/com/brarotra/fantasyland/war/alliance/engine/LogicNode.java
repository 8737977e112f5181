/*
 * Holds one map node's state: the units standing on it, its occupier, and its star, fighting and
 * buff flags, backed by a NodeData. LogicUnit.arrive and clear call addUnit and removeUnit. A
 * defending arrival claims the node, and for most node types losing the last unit empties it. Each
 * occupier change recomputes the cached army index and notifies the map's listener when one is
 * set, as do star, buff and resource updates.
 */
package com.brarotra.fantasyland.war.alliance.engine;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.NodeData;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.framework.utilities.CompactArray;

public class LogicNode
{
	// status
	private boolean isFighting;
	private boolean starActive;
	
	private NodeData data = new NodeData();
	/**
	 * Occupier's army index, recomputed from the battle data on each status change. 0 is the own
	 * side, and the value is -1 until the first change.
	 */
	private int occupiedArmyIndex = -1;
	private CompactArray<LogicUnit> units = new CompactArray<LogicUnit>();
	
	private int nodeTypeIndex = -1;

	private LogicMap map;
	private NodeConfig config;

	public LogicNode(LogicMap map, NodeConfig config)
	{
		this.map = map;
		this.config = config;
		data.setId(config.id);
		
		// Star nodes start active; activeStar notifies the listener only if the map already has
		// one.
		if (config.isStar)
			activeStar(true);
	}
	
	public void setData(NodeData data)
	{	
		this.data = data;
		if (!data.isEmpty())
			onStatusChanged();
		
		final NodeBuffData buff = data.getBuffData();
		setBuff(buff);
	}
	
	public int getId()
	{
		return config.id;
	}
	
	public NodeConfig.Type getType()
	{
		return config.type;
	}
	
	public int getFirstUnitPVPLevel()
	{
		if (!units.isEmpty())
		{
			final LogicUnit unit = units.get(0);
			return unit.getPVPLevel();
		}
		return 0;
	}
	
	/**
	 * Adding a defending unit claims the node for its army; a duplicate add returns false and
	 * changes nothing.
	 */
	boolean addUnit(LogicUnit unit)
	{
		if (!units.contains(unit))
		{
			units.add(unit);
			if (unit.isDefending())
				setOccupied(unit.getArmyKey());
			return true;
		}
		return false;
	}
	
	void removeUnit(LogicUnit unit)
	{
		units.remove(unit);
		
		// L and R nodes keep their occupier after their last unit leaves; every other type becomes
		// empty.
		switch (config.type)
		{
		case L:
		case R:
			break;
		default:
			if (units.isEmpty())
				setEmpty();
			break;
		}
	}
	
	public int getOccupiedIndex()
	{
		return occupiedArmyIndex;
	}
	
	public boolean isOurs()
	{
		return occupiedArmyIndex == 0;
	}
	
	public boolean isOccupyByNpc()
	{
		if (isEmpty())
			return false;
		AlliBattleData battleData = map.getData();
		if (battleData == null)
			return false;
		return battleData.isArmyIndexForNPCWorld(occupiedArmyIndex);
	}

	public boolean isEmpty()
	{
		return data.isEmpty();
	}
	
	public NodeConfig getConfig()
	{
		return config;
	}

	public boolean isFighting()
	{
		return isFighting;
	}

	public void setFighting(boolean isFighting)
	{
		this.isFighting = isFighting;
	}

	public void setBuff(NodeBuffData buffData)
	{		
		data.setBuffData(buffData);

		if (map.listener != null)	
			map.listener.nodeBuffChanged(this);	
	}
	
	public void activeStar(boolean active)
	{
		if (starActive == active)
			return;
		starActive = active;
		
		if (map.listener != null)
			map.listener.activeStar(this, active);
	}
	
	public boolean isResourceNode()
	{
		switch (getType())
		{
		case Res0:
		case Res1:
		case Res2:
			return true;
		default:
			return false;
		}
	}
	
	public void updateRes(int res, int armyIndex)
	{
		if (map.listener != null)
			map.listener.updateRes(this, res, armyIndex);
	}

	public boolean isStarActive()
	{
		return starActive;
	}
	
	public BuffType getBuffType()
	{
		return data.getBuffType();
	}
	
	public float getBuff()
	{
		return data.getBuff();
	}
	
	public void setOccupied(long occupiedArmyKey)
	{
		// NodeData.setOccupied reports whether the owner changed, so repeated calls fire no
		// events.
		if (data.setOccupied(occupiedArmyKey))
		{
			if (map.listener != null)
				map.listener.occupy(occupiedArmyKey, config.id);
			onStatusChanged();			
		}
	}
	
	private void setEmpty()
	{
		if (data.setEmpty())
			onStatusChanged();
	}
	
	private void onStatusChanged()
	{
		// Must follow every occupier change so the cached index matches the data.
		occupiedArmyIndex = map.getData().getArmyIndex(data.getOccupiedArmyKey());
		if (map.listener != null)
			map.listener.nodeStatusChanged(this);
	}
	
	public void setNodeTypeIndex(int index)
	{
		nodeTypeIndex = index;
	}
	
	public int getNodeTypeIndex()
	{
		return nodeTypeIndex;
	}
}
