/*
 * Records how a battle ended: the result type, a timeout flag, the playback, and the dead and
 * surviving warriors of each side. initUnfinished sets only the unfinished type and the playback.
 * initiate sets win or lose and derives each side's survivors from that side's army in the
 * playback minus its dead list. Neither initializer sets retreat.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.Playback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BattleResult
{

	private FightResultType resultType;
	private boolean isTimeout;
	private Playback playback;
	private List<WarriorInfo> leftDeadWarriors;
	private List<WarriorInfo> rightDeadWarriors;
	private List<WarriorInfo> leftLiveWarriors;
	private List<WarriorInfo> rightLiveWarriors;
	
	public void initUnfinished(Playback playback)
	{
		resultType = FightResultType.unfinished;
		this.playback = playback;
	}

    /**
     * playback must be non-null, since both armies are read from it to work out the survivors.
     */
    public void initiate(boolean win, boolean isTimeout, Playback playback, List<WarriorInfo> leftDeadWarriors, List<WarriorInfo> rightDeadWarriors)
    {
    	resultType = win ? FightResultType.win : FightResultType.lose;
    	this.isTimeout = isTimeout;
    	this.playback = playback;
    	this.leftDeadWarriors = leftDeadWarriors;
    	this.rightDeadWarriors = rightDeadWarriors;
    	this.leftLiveWarriors = getLiveWarriors(playback.getLeftArmy().getAllWarriors(), leftDeadWarriors);
    	this.rightLiveWarriors = getLiveWarriors(playback.getRightArmy().getAllWarriors(), rightDeadWarriors);
    }

	public FightResultType getResultType()
	{
		return resultType;
	}
	
	/**
	 * True only for win, so lose, retreat, unfinished and a result never set all give false.
	 */
	public boolean isLeftWin()
	{
		return resultType == FightResultType.win;
	}

	public boolean isUnfinished()
	{
		return resultType == FightResultType.unfinished;
	}

	public boolean isTimeout()
	{
		return isTimeout;
	}

	public Playback getPlayback()
	{
		return playback;
	}
	
	public List<WarriorInfo> getLeftDeadWarriors()
	{
		return leftDeadWarriors;
	}
	
	public List<WarriorInfo> getRightDeadWarriors()
	{
		return rightDeadWarriors;
	}
	
	public List<WarriorInfo> getLeftLiveWarriors()
	{
		return leftLiveWarriors;
	}
	
	public List<WarriorInfo> getRightLiveWarriors()
	{
		return rightLiveWarriors;
	}
	
	/**
	 * Walls are never counted as alive. A dead warrior matches by samePosition rather than
	 * identity, so each warrior is compared against the whole dead list.
	 */
	private List<WarriorInfo> getLiveWarriors(Collection<WarriorInfo> allWarriors, Collection<WarriorInfo> deadWarriors)
	{
		List<WarriorInfo> liveWarriors = new ArrayList<WarriorInfo>();
		for (WarriorInfo warrior : allWarriors)
		{
			if (warrior.isWall())
	        {
		        continue;
	        }
			
			boolean isAlive = true;
			for (WarriorInfo deadWarrior : deadWarriors)
			{
				if (warrior.samePosition(deadWarrior))
				{
					isAlive = false;
					break;
				}
			}
			
			if (!isAlive)
				continue;

			liveWarriors.add(warrior);
		}
		return liveWarriors;
	}

	public enum FightResultType
	{
		win,
		lose,
		retreat,
		unfinished;
	}
}
