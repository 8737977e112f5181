/*
 * Operation message that carries a chip count and can tell whether it belongs to the current user.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

import com.brarotra.fantasyland.data.DataManager;

import java.util.Map;

public class GambleOperation extends GambleBasic
{
	protected int chipCount = 0;
	
	public GambleOperation(int ope, String user)
	{
		super(ope, user);
	}
	
	public GambleOperation(int ope, String user, int count)
	{
		super(ope, user);
		setChipCount(count);
	}
	
	public void setChipCount(int count)
	{
		chipCount = count;
	}
	
	public int getChipCount()
	{
		return chipCount;
	}
	
	/**
	 * Compares the logged-in user key from DataManager with this message's userId; a null current
	 * key raises NullPointerException here.
	 */
	public boolean isSelf()
	{
		return DataManager.instance.getUserKey().equals(userId);
	}
	
	/**
	 * Puts the chip count under "opedata"; GambleFight overwrites that entry after calling this.
	 */
	public Map toMap()
    {
        Map map = super.toMap();
        map.put(GambleProtocolConstant.opeData, chipCount);
        return map;
    }
}
