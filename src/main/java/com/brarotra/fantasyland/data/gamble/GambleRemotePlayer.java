/*
 * Stands for the opponent's seat: join clears round state but sends nothing to the server.
 */
package com.brarotra.fantasyland.data.gamble;

public class GambleRemotePlayer extends GamblePlayer
{

	public GambleRemotePlayer(boolean sente, GambleUserInfo user)
	{
		super(sente, user);
	}
	
	@Override
	public void join()
	{
		cards = null;
		currentCard = 0;
		lastOperation = null;
	}
}
