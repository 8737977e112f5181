/*
 * Detects a stalled battle. Each call adds frame time, and any moving warrior on either side
 * resets the timer and cancels a pending check. After more than 5 still seconds it snapshots both
 * warrior counts and clears each warrior's HP delta total; after more than 30 further still
 * seconds it reports a finish only if both counts are unchanged and no warrior's total fell below
 * -20, otherwise it snapshots again and keeps waiting.
 */
package com.brarotra.fantasyland.battle;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.framework.utilities.CompactArray;

public class FinishVerifier
{
	private Army leftArmy;
	private Army rightArmy;
	private float accumulatedTime;
	private int leftWarriorCount;
	private int rightWarriorCount;
	private boolean waitingVerify;
	
	public FinishVerifier(Army leftArmy, Army rightArmy)
	{
		this.leftArmy = leftArmy;
		this.rightArmy = rightArmy;
	}

	public boolean canFinish(float elapsedTime)
	{
		accumulatedTime += elapsedTime;
		if (leftArmy.someoneIsMoving() || rightArmy.someoneIsMoving())
		{
			accumulatedTime = 0;
			if (waitingVerify)
			{
				waitingVerify = false;
			}
		}
		else if (accumulatedTime > 5)
		{
			if (waitingVerify)
			{
				if (accumulatedTime > 30)
				{
					if (leftArmy.getWarriorsCount() != leftWarriorCount
							|| rightArmy.getWarriorsCount() != rightWarriorCount
							|| !verifyArmy(leftArmy) || !verifyArmy(rightArmy))
					{
						reset();
					}
					else
					{
						return true;
					}
				}
			}
			else
			{
				waitingVerify = true;
				reset();
			}
		}
		
		return false;
	}
	
	private void reset()
	{
		accumulatedTime = 0;
		leftWarriorCount = leftArmy.getWarriorsCount();
		rightWarriorCount = rightArmy.getWarriorsCount();
		reset(leftArmy);
		reset(rightArmy);
	}
	
	private boolean verifyArmy(Army army)
	{
		CompactArray<Warrior>[] warriorsInBattle = army.getWarriorsInBattle();
		for (CompactArray<Warrior> warriorRows : warriorsInBattle)
        {
	        for (int i = 0; i < warriorRows.size(); i++)
	        {
	        	Warrior warrior = warriorRows.get(i);
	        	// Example: a total of -25 since the snapshot restarts the wait, while -15 lets the
	        	// check pass.
	        	if (warrior.getDeltaHpTotal() < -20.0f)
	        	{
	        		return false;
	        	}
	        }
        }
		
		return true;
	}
	
	private void reset(Army army)
	{
		CompactArray<Warrior>[] warriorsInBattle = army.getWarriorsInBattle();
		for (CompactArray<Warrior> warriorRows : warriorsInBattle)
        {
	        for (int i = 0; i < warriorRows.size(); i++)
	        {
	        	Warrior warrior = warriorRows.get(i);
	        	warrior.resetDeltaHpTotal();
	        }
        }
	}
}
