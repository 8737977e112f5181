/*
 * Stackable battle item adding a count and a time-left value read from JSON.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PropItem extends BattleItem
{
	private int count;
	private int timeLeft;
	
	@Override	
	public void initiateFromJSON(JSONObject jo) throws JSONException
	{
		super.initiateFromJSON(jo);
		
		// A missing count means a single item, and a missing timeLeft means 0.
		count = jo.optInt("count", 1);
		timeLeft = jo.optInt("timeLeft", 0);
		
	}
	
	public void setCount(int aCount)
	{
		count = aCount;	
	}
	
	public int getCount()
	{
		return count;
	}
	
	public int getProtectTimeLeft()
	{
		return timeLeft;
	}
}
