/*
 * Holds one table's numeric betting settings, read by players and robots.
 */
package com.brarotra.fantasyland.data.gamble;

public class GambleType 
{
	public int type;
	
	public int maxWithChip;
	public int initBet;
	public int[] chipOption ;
	
	private int texRate;
	
	public int getMinChipLimitation()
	{
		return initBet + chipOption[0] * 3;
	}
	
	public void setTexRate(int texRate)
	{
		this.texRate = texRate;
	}
	public float getTexRate() {
		// Stored as a whole percentage: 15 gives 0.15, while 0 gives -1.
		return texRate == 0 ? -1 : texRate / 100.0f;
	}
	
}
