/*
 * GotScore entity event that adds the score value earned.
 */
package com.brarotra.framework.events;

public class ScoreEvent extends EntityEvent
{
	private final int score;
	
	public ScoreEvent(int score, int entityId)
	{
		super(EventType.GotScore, entityId);
		this.score = score;
	}
	
	public int getScore()
	{
		return score;
	}
}
