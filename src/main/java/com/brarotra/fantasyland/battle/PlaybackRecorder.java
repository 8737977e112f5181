/*
 * Collects the manipulations executed during a fight, in execution order, for one Playback begun
 * by start with the armies and seed. getPlayback copies the list so far into that playback and
 * returns it, so calling it mid-battle yields a partial record.
 */
package com.brarotra.fantasyland.battle;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.warriors.Manipulation;

import java.util.LinkedList;

class PlaybackRecorder
{
	private Playback playback = new Playback();
	private LinkedList<Manipulation> manipulations = new LinkedList<Manipulation>();
	
	public void start(ArmyInfo leftArmy, ArmyInfo rightArmy, int seed)
	{
		playback = new Playback();
		playback.setRandomSeed(seed);
		playback.setLeftArmy(leftArmy);
		playback.setRightArmy(rightArmy);
		manipulations.clear();
	}
	
	public void record(Manipulation manipulation)
	{
		manipulations.add(manipulation);
	}
	
	public Playback getPlayback()
	{
		if (playback != null)
		{
			playback.setManipulations(getManipulations());
		}
		
		return playback;
	}
	
	private Manipulation[] getManipulations()
	{
		Manipulation[] array = new Manipulation[manipulations.size()];
		manipulations.toArray(array);
		return array;
	}
}
