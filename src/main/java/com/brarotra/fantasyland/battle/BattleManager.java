/*
 * Runs a two-army battle simulation in fixed 0.02-second steps, either fresh from two army configs
 * with a new random seed or replayed from a recorded playback. prepareFight or prepareReplay must
 * come first: both reach loadArmy, which resets the counters, seeds the shared random source and
 * creates the recorder, result and finish checker. fight then switches to the Fighting state, and
 * update is called with elapsed time until the battle finishes. Each step updates both armies and
 * the live weapons, feeds replayed manipulations, runs queued manipulations (recording each one)
 * and checks for a loss or a stall.
 */
package com.brarotra.fantasyland.battle;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.battle.interaction.BattleListener;
import com.brarotra.fantasyland.battle.math.BattleRandom;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Manipulation;
import com.brarotra.fantasyland.battle.warriors.TimeoutManipulation;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeapon;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;

public class BattleManager
{
	/**
	 * Seconds per simulation step; update only ever advances in whole steps, so frameCount, which
	 * manipulations are stamped with, depends only on the total time fed in.
	 */
	public static final float fixedFrameTime = 0.02f;
	public static final float touchThreshold = 0.03f;
	
	private enum State
	{
		Idle,
		Fighting,
		Finished
	}

	private State state = State.Idle;
	private float previousUpdatedTime;
	/**
	 * Leftover time shorter than one frame, carried into the next update call.
	 */
	private float timeNotCounted;
	/**
	 * Live weapons; finished ones are nulled during updateWeapons and removed by compact
	 * afterwards.
	 */
	private CompactArray<BattleWeapon> weapons = new CompactArray<BattleWeapon>(200);
	private BattleResult result;
	private BattleListener listener;
	/**
	 * Commands queued by postManipulation under this object's lock and drained once per frame by
	 * excuteManipulations.
	 */
	private ArrayList<Manipulation> manipulations = new ArrayList<Manipulation>();
	
	private FinishVerifier finishVerifier;
	
	private int warriorId;
	private int frameCount;
	private BattleRandom random = new BattleRandom();
	private int initialRandomSeed;
	
	private PlaybackRecorder playbackRecorder;
	private PlaybackPlayer playbackPlayer;
	private boolean revertShow;
	/**
	 * Seconds left before a timeout manipulation is posted; fight resets it to 3600 and each
	 * completed frame subtracts fixedFrameTime.
	 */
	private float timeupTime = 3600;
	
	private float gridSize;
	private int gridRows;
	private int gridColumns;
	private int gridCenterGap;
	private float marginLeft;
	private float marginRight;
	private float marginTop;
	
	private Army[] armies;
	
	public BattleManager(float gridSize, int gridRows, int gridColumns, int gridCenterGap, float marginTop, float marginLeft)
	{
		this.gridSize = gridSize;
		this.gridRows = gridRows;
		this.gridColumns = gridColumns;
		this.gridCenterGap = gridCenterGap;
		this.marginLeft = marginLeft;
		// Right edge of the field: left margin plus two army grids and the gap, e.g. grid size 10,
		// 8 columns, gap 2 and margin 5 give 5 + 10 * 18 = 185.
		this.marginRight = marginLeft + gridSize * (gridColumns * 2 + gridCenterGap);
		this.marginTop = marginTop;
		
		// The right army gets the same width used for marginRight (two grids plus the gap) as its
		// offset, the left army gets 0.
		armies = new Army[]{
				new Army(this, 0, true),
				new Army(this, gridColumns * 2 + gridCenterGap, false)
		};
	}
	
	/**
	 * Both armies get the same listener, so they can report through it as well.
	 */
	public void setListener(BattleListener listener)
	{
		this.listener = listener;
		for (Army army : armies)
		{
			army.setListener(listener);
		}
	}
	
	public Army getLeftArmy()
	{
		return armies[0];
	}
	
	public Army getRightArmy()
	{
		return armies[1];
	}
	
	public void prepareFight(ArmyInfo leftArmyConfig, ArmyInfo rightArmyConfig)
	{
		revertShow = false;
		playbackPlayer = null;
		// The seed returned by resetRandomSeed is passed to loadArmy, which both applies and
		// records it, so the playback can reproduce this fight.
		loadArmy(leftArmyConfig, rightArmyConfig, random.resetRandomSeed());
	}
	
	public void prepareReplay(Playback playback, boolean revertShow)
	{
		this.revertShow = revertShow;
		playbackPlayer = new PlaybackPlayer(playback);
		// prepare calls loadArmy with the playback's armies and recorded seed, then queues the
		// recorded manipulations.
		playbackPlayer.prepare(this);
	}
	
	public boolean isReplay()
	{
		return playbackPlayer != null;
	}
	
	/**
	 * Both armies compute their warrior counts before either is told to fight; update does nothing
	 * until the state becomes Fighting here.
	 */
	public void fight()
	{
		timeupTime = 3600;
		for (Army army : armies)
		{
			army.calculateWarriorCount();
		}
		
		for (Army army : armies)
		{
			army.fight();
		}
		state = State.Fighting;

		if (listener != null)
		{
			listener.start();
		}
	}

	public Hero getLeftFirstHero()
	{
		return getLeftArmy().getFirstHero();
	}
	
	public Hero getLeftHero(int heroType)
	{
		return getLeftArmy().getHero(heroType);
	}
	
	/**
	 * The point is converted to engine units, then the left army is tested before the right; the
	 * first hit wins, null if neither hits.
	 */
	public Warrior hitTestInScreen(float x, float y)
	{
		x = screenToEngineX(x);
		y = screenToEngineY(y);
		Warrior item = null;
		for (Army army : armies)
		{
			item = army.hitTest(x, y);
			if (item != null)
			{
				break;
			}
		}
		return item;
	}
	
	public int getGridRows()
	{
		return gridRows;
	}
	
	public int getGridColumns()
	{
		return gridColumns;
	}
	
	public int getGridCenterGap()
	{
		return gridCenterGap;
	}
	
    public float getGridSize()
    {
		return gridSize;
	}
    
    /**
     * Synchronized on this manager, like postManipulation, so queued commands are not added while
     * a batch of frames runs.
     */
    public synchronized void update(float elapsedTime)
    {
    	if(state.equals(State.Idle))
    	{
    		return;
    	}
    	
    	float totleTime = timeNotCounted + elapsedTime;
    	// Example: 0.005 s carried plus 0.05 s elapsed gives 0.055 / 0.02 = 2 frames, leaving
    	// 0.015 s for the next call.
    	int interation = (int) (totleTime / fixedFrameTime);
    	for (int i = 0; i < interation; i++)
        {
    		armies[0].update(fixedFrameTime);
    		armies[1].update(fixedFrameTime);
    		updateWeapons(fixedFrameTime);
    		if (playbackPlayer != null)
	        {
	        	playbackPlayer.update(frameCount);
	        }
    		excuteManipulations();
    		
    		// The executed manipulations receive this manager, so the state can already be
    		// Finished here; the loop then stops without finishing again.
    		if (isFinished())
    		{
    			break;
    		}
    		else if (armies[0].isLost())
    		{
    			// A lost army means the other side wins: if the lost army is on the left, leftWin
    			// is false.
    			finish(armies[0].isLeftSide() ? false : true);
    			break;
    		}
    		else if (armies[1].isLost())
    		{
    			finish(armies[1].isLeftSide() ? false : true);
    			break;
    		}
    		else if (finishVerifier.canFinish(fixedFrameTime))
    		{
    			// A stall reported by the finish verifier ends the battle with leftWin false.
    			finish(false);
    			break;
    		}
    		// Only frames that did not end the battle advance the frame counter.
    		frameCount++;
    		
    		timeupTime -= fixedFrameTime;
    		if (timeupTime < 0)
    		{
    			// The timeout is queued here and runs at the next frame's manipulation step, going
    			// through the recorder like any other command.
    			postManipulation(new TimeoutManipulation());
    		}
        }
    	
    	previousUpdatedTime = interation * fixedFrameTime;
    	// The part of the input shorter than one frame is kept for the next call.
    	timeNotCounted = totleTime - previousUpdatedTime;
    }
    
    public int getFrameCount()
    {
    	return frameCount;
    }
    
    public int getInitialRandomSeed()
    {
    	return initialRandomSeed;
    }
    
    public boolean isFighting()
    {
    	return state.equals(State.Fighting);
    }
    
    public float getLeftTime()
    {
    	return timeupTime;
    }
    
    /**
     * Ends the battle with no winner: both armies lose and the result is built as unfinished from
     * the playback recorded so far; does nothing if already Finished.
     */
    public void jumpToFinsh()
    {
    	if (state.equals(State.Finished))
        {
        	return;
        }
    	
    	// The player manipulations should be excuted at first.
    	excuteManipulations();
    	
    	state = State.Finished;
    	for (Army army : armies)
        {
        	army.lose();
        }
    	
    	// Clearing the player makes isReplay false once the battle is over.
    	playbackPlayer = null;
    	result.initUnfinished(playbackRecorder.getPlayback());
    	
    	if (listener != null)
    	{
    		listener.unFinished();
    	}
    }
    
    public void finish(boolean leftWin)
    {
    	finish(leftWin, false);
    }
    
    public void finish(boolean leftWin, boolean isTimeout)
    {
    	// Only a Fighting battle can finish, so a second call, or a call after jumpToFinsh,
    	// changes nothing.
    	if (!state.equals(State.Fighting))
        {
        	return;
        }
    	
    	state = State.Finished;
        for (Army army : armies)
        {
        	if (army.isLeftSide() == leftWin)
        	{
        		army.win();
        	}
        	else
        	{
        		army.lose();
        	}
        }
        
		playbackPlayer = null;
		// The result holds the recorded playback (configs, seed and manipulations so far) plus
		// each army's dead warriors.
		result.initiate(leftWin, isTimeout, playbackRecorder.getPlayback(), getLeftArmy().getDeadWarriors(), getRightArmy().getDeadWarriors());
		
		if (listener != null)
	    {
	    	listener.finish();
	    }
    }
    
    public boolean isFinished()
    {
    	return state.equals(State.Finished);
    }
    
    public void addWeapon(BattleWeapon weapon)
    {
    	weapons.add(weapon);
    	if (listener != null)
    	{
    		// The listener receives the weapon's deco so it can show the weapon; the simulation
    		// itself only uses the weapon list.
    		listener.addWeapon(weapon.getWeaponDeco());
    	}
    }
    
    public void postManipulation(Manipulation manipulation)
    {
    	synchronized (this)
		{
    		manipulations.add(manipulation);
		}
    }
    
    public float getPreviousUpdatedTime()
    {
    	return previousUpdatedTime;
    }
    
    public BattleResult getResult()
    {
    	return result;
    }
    
    /**
     * Runs a new battle to its end in one call and returns the result.
     */
    public BattleResult fightToEnd(ArmyInfo leftArmyConfig, ArmyInfo rightArmyConfig)
    {
    	prepareFight(leftArmyConfig, rightArmyConfig);
    	fight();
    	return updateToEnd();
    }
    
    public BattleResult replayToEnd(Playback playback)
    {
    	prepareReplay(playback, false);
    	fight();
    	return updateToEnd();
    }
    
    public float getMarginLeft()
    {
    	return marginLeft;
    }
    
    public float getMarginRight()
    {
    	return marginRight;
    }
    
    public float getMarginTop()
    {
    	return marginTop;
    }
    
    public float engineToScreenSize(float size)
    {
    	return gridSize * size;
    }
    
    public float engineToScreenX(float x)
    {
    	// When revertShow is set, x is measured leftward from marginRight, e.g. marginRight 185
    	// and grid size 10 map engine x 2 to 165.
    	return revertShow ? marginRight - gridSize * x : marginLeft + gridSize * x;
    }
    
    public float engineToScreenY(float y)
    {
    	return marginTop + gridSize * y;
    }
    
    public float screenToEngineX(float x)
    {
    	// Inverse of engineToScreenX: with the same numbers, screen x 165 gives -(165 - 185) / 10
    	// = 2.
    	return revertShow ? -(x - marginRight) / gridSize : (x - marginLeft) / gridSize;
    }
    
    public float screenToEngineY(float y)
    {
    	return (y - marginTop) / gridSize;
    }

	public boolean isRevertShow()
	{
		return revertShow;
	}
	
	public int allocateWarriorId()
	{
		// IDs restart at 0 on each loadArmy and grow by one per call.
		return warriorId++;
	}

	public BattleRandom getRandom()
	{
		return random;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// package-private methods
	/////////////////////////////////////////////////////////////////////////////////////////
	void loadArmy(ArmyInfo leftArmyConfig, ArmyInfo rightArmyConfig, int randomSeed)
	{
		state = State.Idle;
		initialRandomSeed = randomSeed;
		random.setRandomSeed(randomSeed);
		previousUpdatedTime = 0;
		timeNotCounted = 0;
		frameCount = 0;
		warriorId = 0;
		for (Army army : armies)
        {
			army.clear();
        }
    	
		weapons.clear();
		manipulations.clear();
		
		playbackRecorder  = new PlaybackRecorder();
		// The recorder starts from the same configs and seed the armies are loaded with.
		playbackRecorder.start(leftArmyConfig, rightArmyConfig, randomSeed);
    	
    	result = new BattleResult();
    	finishVerifier = new FinishVerifier(getLeftArmy(), getRightArmy());
    	getLeftArmy().loadArmy(leftArmyConfig, getRightArmy());
    	getRightArmy().loadArmy(rightArmyConfig, getLeftArmy());
	}
    
	/////////////////////////////////////////////////////////////////////////////////////////
	// private methods
	/////////////////////////////////////////////////////////////////////////////////////////
    private void excuteManipulations()
    {
    	int size = manipulations.size();
    	if (size > 0)
    	{
    		synchronized (this)
    		{
    			for (int j = 0; j < size; j++)
    			{
    				Manipulation manipulation = manipulations.get(j);
    				manipulation.setFrame(frameCount);
    				playbackRecorder.record(manipulation);
    				manipulation.excute(this);
    			}

    			manipulations.clear();
    		}
    	}
    }
    
    private void updateWeapons(float elapsedTime)
    {
    	if (weapons.isEmpty())
    	{
    		return;
    	}
    	
    	// Finished weapons are only nulled inside the loop, keeping indexes stable; null slots are
    	// skipped until compact removes them after the loop.
    	for (int i = 0; i < weapons.size(); i++)
    	{
    		BattleWeapon item = weapons.get(i);
    		if (item == null)
    		    continue;
    		item.update(elapsedTime);
            if (item.isFinished())
            {
            	weapons.setNull(i);
            }
    	}
    	
    	weapons.compact();
    }
    
    public BattleResult updateToEnd()
    {
		// Each call feeds 5 seconds, i.e. 250 frames, and the loop repeats until the state is
		// Finished.
		int step = 5;
		do
		{
			update(step);
		}
		while (!isFinished());
		return getResult();
    }
}
