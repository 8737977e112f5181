/*
 * Fight-operation message that sends an Integer array layout in place of the chip count.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

import java.util.Map;

public class GambleFight extends GambleOperation
{
	protected Integer[] fightLayout;
	
	public GambleFight(String user)
	{
		super(GambleProtocolConstant.opeFight, user);
	}
	
	public void setFightLayout(Integer[] data)
	{
		fightLayout = data;
	}
	
	public Integer[] getFightLayout()
	{
		return fightLayout;
	}

	/**
	 * The parent first puts the chip count under "opedata"; this put replaces it with the layout,
	 * which is null if setFightLayout was never called.
	 */
	public Map toMap()
    {
        Map map = super.toMap();
        map.put(GambleProtocolConstant.opeData, fightLayout);
        return map;
    }
}
