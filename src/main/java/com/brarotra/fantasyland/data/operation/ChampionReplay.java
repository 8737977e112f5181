/*
 * Holds the winner key and replay id given at construction. The replay data stays null until
 * setReplayData supplies it.
 */
package com.brarotra.fantasyland.data.operation;

public class ChampionReplay
{
	private String winUserKey;
	private String replayId;
	private String replay;

	public ChampionReplay(String winUserKey, String replayId)
	{
		this.winUserKey = winUserKey;
		this.replayId = replayId;
	}

	public String getReplayID()
	{
		return replayId;
	}

	public String getReplayData()
	{
		return replay;
	}

	public void setReplayData(String replay)
	{
		this.replay = replay;
	}

	public String getWinnerKey()
	{
		return winUserKey;
	}
}
