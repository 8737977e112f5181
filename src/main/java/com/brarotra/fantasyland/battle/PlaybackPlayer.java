/*
 * Feeds a recorded playback back into a battle: prepare loads both armies and the seed into the
 * manager and copies the recorded manipulations into a queue, then update, called once per frame,
 * posts every queued manipulation stamped at or before that frame, in recorded order.
 */
package com.brarotra.fantasyland.battle;

import com.brarotra.fantasyland.battle.warriors.Manipulation;

import java.util.LinkedList;

class PlaybackPlayer
{
	private Playback playback;
	private BattleManager battleManager;
	private LinkedList<Manipulation> manipulations = new LinkedList<Manipulation>();

	public PlaybackPlayer(Playback playback)
	{
		this.playback = playback;
	}
	
	public void prepare(BattleManager battleManager)
	{
		this.battleManager = battleManager;
		battleManager.loadArmy(playback.getLeftArmy(), playback.getRightArmy(), playback.getRandomSeed());
		
		manipulations.clear();
		// Copy manipulates
		for (Manipulation manipulation : playback.getManipulations())
        {
			manipulations.add(manipulation);
        }
	}
	
	public Playback getPlayback()
	{
		return playback;
	}
	
	public void update(int frame)
	{
		Manipulation manipulation = manipulations.peek();
		// Stops at the first later-stamped entry, which relies on the recording being in
		// nondecreasing frame order.
		while (manipulation != null && manipulation.getFrame() <= frame)
		{
			battleManager.postManipulation(manipulation);
			manipulations.removeFirst();
			manipulation = manipulations.peek();
		}
	}
}
