/*
 * Begin-operation message that adds a protocol version and an integer operation-data value to the
 * base map.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

import java.util.Map;

public class GambleBegin extends GambleBasic
{
	protected int version = 1;
	protected int opeData = 0;
	
	public GambleBegin(String user)
	{
		super(GambleProtocolConstant.opeBegin, user);
	}
	
	public int getOpeData()
	{
		return opeData;
	}
	
	public void setOpeData(int type)
	{
		opeData = type;
	}
	
	/**
	 * Adds "ver", which stays 1 because nothing here changes version, and "opedata" from
	 * setOpeData, which is 0 by default.
	 */
	public Map toMap()
    {
		Map<String, Object> map = super.toMap();
        map.put(GambleProtocolConstant.version, version);
        map.put(GambleProtocolConstant.opeData, opeData);
        return map;
    }
}
