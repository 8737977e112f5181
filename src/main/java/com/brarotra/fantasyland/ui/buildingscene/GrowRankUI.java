/*
 * Maps a growth score to a rank level of at most 20 through four score bands, and holds a left
 * start position for the sprite.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.framework.ui.SpriteUI;

public class GrowRankUI extends SpriteUI
{
	private static final int MaxLevel = 20;
	private static final int MaxScore = 900;
	
	public static final int[] GrowScore = new int[]{ 125, 25, 5 };
	
	protected static final int[] LevelScore = new int[MaxLevel / 4 + 1];
	protected static final int[] LevelScoreMargin = new int[MaxLevel / 4 + 1];
	protected static final int[] LevelRange = new int[MaxLevel / 4];
	
	static
	{
		LevelScore[1] = 25;
		LevelScore[2] = 100;
		LevelScore[3] = 250;
		LevelScore[4] = 500;
		LevelScore[5] = 900;
		
		LevelScoreMargin[1] = 5;
		LevelScoreMargin[2] = 15;
		LevelScoreMargin[3] = 30;
		LevelScoreMargin[4] = 50;
		LevelScoreMargin[5] = 80;
		
		LevelRange[1] = 5;
		LevelRange[2] = 10;
		LevelRange[3] = 15;
		LevelRange[4] = 20;
	}
	
	/**
	 * Picks the first band whose upper score is not exceeded and counts back from that band's
	 * level in steps of its margin, with integer division truncating toward zero. Score 60 falls
	 * in band 2: 10 + (60 − 100) / 15 = 10 − 2 = 8.
	 */
	public static int getRankLevel(int score)
	{
		if (score <= MaxScore)
		{
			for (int q = 1; q <= 4; q++)
			{
				if (score <= LevelScore[q])
				{
					return LevelRange[q] + (score - LevelScore[q]) / LevelScoreMargin[q];
				}
			}
			// Only reached for a score in (500, 900], which gives the maximum level.
			return MaxLevel;
		}
		else
		{
			return MaxLevel;
		}
	}
	
	protected float leftPos;
	
	public void setLeftStartPos(float leftPos)
	{
		this.leftPos = leftPos;
	}
	
	public float getLeftStartPos()
	{
		return leftPos;
	}
}
