/*
 * Simulates the units travelling along one link between two map nodes. Each direction keeps its
 * own list, sorted by left rate with the front unit first. update first advances the timed fights
 * and drops the finished ones. It then checks each direction's front unit against the opposing
 * list, and checks each unit against the one ahead of it. When units meet, a Fighting is created;
 * a front unit whose left rate reaches zero is handed to the server as arrived and removed.
 * Fightings pin their units' left rates and, when their time runs out, ask the server which unit
 * to remove.
 */
package com.brarotra.fantasyland.war.alliance.test;

import android.util.Log;

import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONException;

class Connection 
{
	/**
	 * Duration of a fight, counted down in the same units as elapsedTime.
	 */
	final static float fightingTime = 2;
	
	private CompactArray<Fighting> fightings = new CompactArray<Fighting>();
	
	private CompactArray<UnitData> positiveUnits = new CompactArray<UnitData>();
	private CompactArray<UnitData> negativeUnits = new CompactArray<UnitData>();
	
	private final RemoteServerLocalImpl server;
	private final ConnectionConfig config;
	
	public Connection(RemoteServerLocalImpl server, ConnectionConfig config)
	{
		this.server = server;
		this.config = config;
	}
	
	/**
	 * Finished fights are nulled and compacted afterwards so indexes stay valid during the loop;
	 * fights run before the node checks so their losers are gone before those checks.
	 */
	public void update(float elapsedTime) throws JSONException, BattleFinishException
	{
		final int count = fightings.size();
		for (int i = 0; i < count; i++)
		{
			Fighting fighting = fightings.get(i);
			if (!fighting.update(elapsedTime))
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
	
	public boolean isEmpty()
	{
		return positiveUnits.isEmpty() && negativeUnits.isEmpty();
	}

	/**
	 * Inserts so that each list stays ascending by left rate, scanning from the back. For example,
	 * rates 0.2, 0.5, 0.8 plus a new 0.6 give 0.2, 0.5, 0.6, 0.8; a rate below all others goes
	 * first. A unit already in the chosen list is ignored.
	 */
	public void addUnit(UnitData unitData)
	{
		Log.w("server connection addUnit", unitData.getUserKey());
		float leftrate = unitData.getLeftRate(config.distance);
		CompactArray<UnitData> main;
		if (config.isSameDirection(unitData.getNodeId(), unitData.getTargetNodeId()))
		{
			main = positiveUnits;
		}
		else
		{
			main = negativeUnits;
		}
		if (main.contains(unitData))
			return;
		
		int i = main.size();
		while (--i >= 0)
		{
			UnitData frontUnit = main.get(i);
			if (frontUnit.getLeftRate(config.distance) <= leftrate)
			{
				main.insert(i + 1, unitData);
				return;
			}
		}
		
		main.addFirst(unitData);
	}
	
	/**
	 * Returns the first unit in list order whose army differs from selfArmyKey, or null if there
	 * is none.
	 */
	private UnitData getFirstTarget(CompactArray<UnitData> opponents, long selfArmyKey)
	{
		final int opponentsCount = opponents.size();
		for (int i = 0; i < opponentsCount; i++)
		{
			UnitData opponentUnit = opponents.get(i);
			if (opponentUnit.getArmyKey() != selfArmyKey)
			{
				return opponentUnit;
			}
		}
		
		return null;
	}
	
	/**
	 * Left rates of opposite directions are measured from opposite ends, so a sum below 1 means
	 * the two units have met. For example, 0.3 plus 0.6 gives 0.9, which starts a fight. The
	 * arrival check runs only when no meeting is detected.
	 */
	private void checkFightingNode(CompactArray<UnitData> self, CompactArray<UnitData> opponents) throws JSONException, BattleFinishException
	{
		UnitData frontUnit = self.getFirst();
		if (frontUnit != null)
		{
			UnitData opponentUnit = getFirstTarget(opponents, frontUnit.getArmyKey());
			float leftrateFront = frontUnit.getLeftRate(config.distance);
			if (opponentUnit != null && frontUnit.getArmyKey() != opponentUnit.getArmyKey() && opponentUnit.getLeftRate(config.distance) + leftrateFront < 1.0f)
			{
				tryAddFighting(frontUnit, opponentUnit);
			}
			else
			{
				if (leftrateFront <= 0)
				{
					server.arriveNode(frontUnit, frontUnit.getTargetNodeId());
					removeUnit(frontUnit);
					return;
				}
			}
			
			// Units after the front should have higher rates; a lower one has overtaken the unit
			// ahead. It fights if it is faster and belongs to another army. Otherwise it is held
			// at the marching unit's rate, or it swaps past a unit that is not marching.
			float forwardLeftRate = 0;
			UnitData forwardUnit = null;
			int i = 0;
			final int count = self.size();
			for (; i < count; i++)
			{
				UnitData currentUnit = self.get(i);
				float leftrateCurrent = currentUnit.getLeftRate(config.distance);
				if (forwardUnit != null && leftrateCurrent < forwardLeftRate)
				{
					boolean isFighting = false;
					if (forwardUnit.getSpeed() < currentUnit.getSpeed())
					{
						isFighting = tryAddFighting(currentUnit, forwardUnit);
					}
					if (!isFighting)
					{
						if (forwardUnit.isMarching())
							currentUnit.setLeftRate(config.distance, forwardLeftRate);
						else
						{
							self.swap(i, i - 1);
						}
					}
				}
				forwardLeftRate = leftrateCurrent;
				forwardUnit = currentUnit;
			}
		}
	}
	
	public void removeUnit(UnitData unit)
	{
		positiveUnits.remove(unit);
		negativeUnits.remove(unit);
	}
	
	/**
	 * Refused when both units share an army or the opponent is already in a fight.
	 */
	private boolean tryAddFighting(UnitData one, UnitData opponent)
	{
		if (one.getArmyKey() == opponent.getArmyKey() || isInFighting(opponent))
			return false;
		
		fightings.add(new Fighting(one, opponent));
		return true;
	}
	
	private boolean isInFighting(UnitData unit)
	{
		final int count = fightings.size();
		for (int i = 0; i < count; i ++)
		{
			Fighting fighting = fightings.get(i);
			if (fighting.unit0 == unit || fighting.unit1 == unit)
				return true;
		}
		
		return false;
	}
	
	public class Fighting
	{
		public UnitData unit0, unit1;
		private float leftRate0, leftRate1;
		private float fightingTimeLeft;
		
		public Fighting(UnitData unit0, UnitData unit1)
		{
			this.unit0 = unit0;
			this.unit1 = unit1;
			leftRate0 = unit0.getLeftRate(config.distance);
			leftRate1 = unit1.getLeftRate(config.distance);
			// Adjust left rates
			final float delta = 1 - (leftRate0 + leftRate1);
			float adjustForOne = 0.5f * delta;
			if (leftRate0 + adjustForOne < 0)
				adjustForOne = -leftRate0;
			else if (leftRate0 + adjustForOne > 1)
				adjustForOne = 1 - leftRate0;
			leftRate0 += adjustForOne;
			leftRate1 += delta - adjustForOne;
			unit0.setLeftRate(config.distance, leftRate0);
			unit1.setLeftRate(config.distance, leftRate1);
			fightingTimeLeft = fightingTime;
		}
		
		public boolean containUnit(UnitData unit)
		{
			return unit0 == unit || unit1 == unit;
		}
		
		/**
		 * Reapplies the pinned rates each tick, and returns false once the server has resolved the
		 * fight and the returned unit is removed.
		 */
		public boolean update(float elapsedTime) throws JSONException
		{
			unit0.setLeftRate(config.distance, leftRate0);
			unit1.setLeftRate(config.distance, leftRate1);
			
			fightingTimeLeft -= elapsedTime;
			if (fightingTimeLeft <= 0)
			{
				removeUnit(server.fight(unit0, unit1));
				return false;
			}
			
			return true;
		}
	}
}
