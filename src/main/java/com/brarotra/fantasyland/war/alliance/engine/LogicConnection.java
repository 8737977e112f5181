/*
 * Tracks the units marching along one connection between two map nodes and resolves their
 * collisions each tick. Units sit in two lists by travel direction, each ordered by ascending left
 * rate. A rate at or below 0 means the unit has reached its target node. update refreshes every
 * unit's rate from its data and keeps or drops the existing fights. Then, for each direction, it
 * starts head-on fights against the opposite list, node fights on arrival, or blocking and
 * overtaking within the list.
 */
package com.brarotra.fantasyland.war.alliance.engine;

import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.framework.utilities.CompactArray;

public class LogicConnection
{
	/**
	 * Units moving the way the config calls the same direction. Both lists stay sorted by
	 * ascending rate, so index 0 is the unit nearest its target node.
	 */
	private CompactArray<LogicUnit> positiveUnits = new CompactArray<LogicUnit>();
	private CompactArray<LogicUnit> negativeUnits = new CompactArray<LogicUnit>();
	
	private CompactArray<Fighting> fightings = new CompactArray<Fighting>();
	
	private LogicMap map;

	private ConnectionConfig config;

	/**
	 * A fight is either between two units on this connection (node stays null) or between one
	 * arriving unit and the node it is trying to enter (unit1 stays null).
	 */
	public class Fighting
	{
		public Fighting(LogicUnit unit0, LogicUnit unit1, boolean sameDirection)
		{
			this.unit0 = unit0;
			this.unit1 = unit1;
			
			if (sameDirection)
				leftRate0 = leftRate1 = unit0.getLeftRate();
			else
			{
				leftRate0 = unit0.getLeftRate();
				leftRate1 = unit1.getLeftRate();
				
				// Opposite-direction rates are measured from opposite ends, so the units have
				// crossed when the sum is below 1. The gap is split evenly so both meet at one
				// point with a sum of exactly 1, and unit0 is clamped to 0..1. For example, 0.3
				// and 0.5 give a gap of 0.2 and an offset of 0.1, so the rates become 0.4 and 0.6.
				final float sum = 1 - (leftRate0 + leftRate1);
				float offset = sum * 0.5f;
				if (leftRate0 + offset < 0)
					offset = -leftRate0;
				else if (leftRate0 + offset > 1)
					offset = 1 - leftRate0;
				
				leftRate0 += offset;
				leftRate1 += (sum - offset);
			}
			
			unit0.setLeftRate(leftRate0);
			unit1.setLeftRate(leftRate1);
		}
		
		public Fighting(LogicNode node, LogicUnit unit0)
		{
			this.node = node;
			this.unit0 = unit0;
			
			node.setFighting(true);
		}
		public LogicNode node;
		public LogicUnit unit0;
		public LogicUnit unit1;
		
		private float leftRate0;
		private float leftRate1;
		
		public boolean containUnit(LogicUnit unit)
		{
			return unit0 == unit || unit1 == unit;
		}
		
		/**
		 * Returns whether to keep the fight. A unit fight rewrites its stored rates every tick, so
		 * the refresh from unit data cannot move the pair. A node fight ends once the node is
		 * empty or held by the unit's own army.
		 */
		public boolean update()
		{		
			if (node == null)
			{
				unit0.setLeftRate(leftRate0);
				unit1.setLeftRate(leftRate1);
				return true;
			}
			else
			{
				if (node.isEmpty() || node.getOccupiedIndex() == unit0.getArmyIndex())
					return false;
				
				node.setFighting(true);
				return true;
			}
		}
	}


	public LogicConnection(LogicMap map, ConnectionConfig config)
	{
		this.map = map;
		this.config = config;
	}
	
	public boolean isSameDirection(LogicUnit unit)
	{
		return config.isSameDirection(unit.getNodeId(), unit.getTargetNodeId());
	}

	/**
	 * Scans from the back and inserts the unit after the last one whose rate is not larger. For
	 * example, rates 0.2 and 0.5 with a new rate of 0.4 give index 1. Returns 0 when the unit is
	 * ahead of all others, and -1 if it is already present. The unit's direction flag must be set
	 * first.
	 */
	int addUnit(LogicUnit unit)
	{
		final float leftRate = unit.getLeftRate();		
		final CompactArray<LogicUnit> units;
		if (unit.isSameDirection())
			units = positiveUnits;
		else
			units = negativeUnits;

		if (!units.contains(unit))
		{
			final int count = units.size();
			for (int i = count - 1; i >= 0; i--)
			{
				final LogicUnit frontUnit = units.get(i);
				if (frontUnit.getLeftRate() <= leftRate)
				{
					final int index = i + 1;
					units.insert(index, unit);
					return index;
				}
			}
			
			units.addFirst(unit);
			return 0;
		}
		
		return -1;
	}

	void removeUnit(LogicUnit unit)
	{
		positiveUnits.remove(unit);
		negativeUnits.remove(unit);
		
		// remove fighting
		final int count = fightings.size();
		for (int i = 0; i < count; i++)
		{
			final Fighting fighting = fightings.get(i);
			if (fighting.containUnit(unit))
			{
				fightings.remove(fighting);
				break;
			}
		}
	}

	public void update(float elapsedTime)
	{
		updateUnits(positiveUnits);
		updateUnits(negativeUnits);
		
		int count = fightings.size();
		for (int i = 0; i < count; i++)
		{
			final Fighting fighting = fightings.get(i);
			if (!fighting.update())
				fightings.setNull(i);
		}
		fightings.compact();
		
		checkFightingNode(positiveUnits, negativeUnits);
		checkFightingNode(negativeUnits, positiveUnits);
	}

	public ConnectionConfig getConfig()
	{
		return config;
	}

	public CompactArray<Fighting> getFightings()
	{
		return fightings;
	}
	
	private LogicUnit getFirstTarget(CompactArray<LogicUnit> units, long armyKey)
	{
		final int count = units.size();	
		for (int i = 0; i < count; i++)
		{
			final LogicUnit unit = units.get(i);
			if (unit.getArmyKey() != armyKey)
				return unit;
		}
		return null;
	}
	
	private void updateUnits(CompactArray<LogicUnit> units)
	{
		final int count = units.size();		
		for (int i = 0; i < count; i++)
		{
			final LogicUnit unit = units.get(i);
			unit.updateInConnection();
		}
	}

	
	private void checkFightingNode(CompactArray<LogicUnit> units, CompactArray<LogicUnit> targetUnits)
	{
		LogicUnit previousUnit = null;
		float blockLeftRate = 0;
		
		// process march to fight
		final LogicUnit firstUnit = units.getFirst();
		if (firstUnit != null)
		{
			final LogicUnit firstTargetUnit = getFirstTarget(targetUnits, firstUnit.getArmyKey());
			final float firstLeftRate = firstUnit.getLeftRate();
			// A rate sum below 1 means the front unit has crossed the nearest enemy coming the
			// other way. Otherwise, once the front unit reaches the end, it fights the target
			// node's holder or, if that fails, moves to the next connection.
			if (firstTargetUnit != null && firstTargetUnit.getLeftRate() + firstLeftRate < 1)
				tryAddFighting(firstUnit, firstTargetUnit, false);
			else if (firstLeftRate <= 0)
			{
				final LogicNode node = map.getNode(firstUnit.getTargetNodeId());
				if (!isInFighting(firstUnit) && !tryAddFighting(node, firstUnit))
					firstUnit.marchToNext();
			}
		
			final int count = units.size();
			for (int i = 0; i < count; i++)
			{
				LogicUnit unit = units.get(i);		
				// A rate below the unit ahead means this unit has overtaken it. A faster unit, or
				// an equal-speed one behind a hovering unit, attacks. If that fails, it is held at
				// the blocker's rate or the two swap places.
				if (!isInFighting(unit) && previousUnit != null && unit.getLeftRate() < blockLeftRate)
				{
					boolean fighting = false;
					float speedOffset = previousUnit.getSpeed() - unit.getSpeed();
					if (speedOffset < 0
							|| (speedOffset == 0 && previousUnit.isHover()))
						fighting = tryAddFighting(unit, previousUnit, true);
					if (!fighting)
					{
						if (isInFighting(previousUnit) || (speedOffset >= 0 && !previousUnit.isHover()))
							unit.setLeftRate(blockLeftRate);
						else
						{
							units.swap(i, i - 1);
							unit = previousUnit;
						}
					}
				}		
				blockLeftRate = unit.getLeftRate();
				previousUnit = unit;
			}
		}
	}
	
	public boolean isInFighting(LogicUnit unit)
	{
		final int count = fightings.size();
		for (int i = 0; i < count; i++)
		{
			final Fighting fighting = fightings.get(i);
			if (fighting.unit0 == unit || fighting.unit1 == unit)
				return true;
		}
		return false;
	}
	
	private boolean tryAddFighting(LogicUnit unit0, LogicUnit unit1, boolean sameDirection)
	{
		if (unit0.isInSameArmy(unit1) || isInFighting(unit0) || isInFighting(unit1))
			return false;
		
		final Fighting fighting = new Fighting(unit0, unit1, sameDirection);
		fightings.add(fighting);
		return true;
	}
	
	private boolean tryAddFighting(LogicNode node, LogicUnit unit)
	{
		if (node == null || node.isEmpty() || node.getOccupiedIndex() == unit.getArmyIndex())
			return false;
		
		final Fighting fighting = new Fighting(node, unit);
		fightings.add(fighting);
		return true;
	}
}
