/*
 * Builds the key/value message for one gamble protocol operation. A subclass passes its operation
 * code and user key to the constructor, may set a session ID, and extends the map that toMap
 * returns with its own entries.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

import java.util.HashMap;
import java.util.Map;

public class GambleBasic
{
	    /**
	     * Sentinel meaning no session was set; toMap leaves out the "ssid" entry while sessionId
	     * still holds it.
	     */
	    private static final int InvalidSessionID = -1;
	    
	    protected int operationCode = 0;
	    protected String userId = null;
	    protected int sessionId = InvalidSessionID;
	    
	    public GambleBasic(int ope, String user)
	    {
	    	operationCode = ope;
			userId = user;
	    }
	    
	    public int getOperationCode()
	    {
	        return operationCode;
	    }
	    
	    public void setSessionID(int ssid)
	    {
	        sessionId = ssid;
	    }
	    
		public String getUserId()
		{
			return userId;
		}
	    
	    /**
	     * Returns a new HashMap on every call; e.g. operation 5, user "u1", session 7 gives
	     * {ope=5, key=u1, ssid=7}, and without setSessionID only ope and key.
	     */
	    public Map toMap()
	    {
	        Map<String, Object> map = new HashMap<String, Object>();
	        map.put(GambleProtocolConstant.code, operationCode);
	        map.put(GambleProtocolConstant.key, userId);
	        if (sessionId != InvalidSessionID)
	        	map.put("ssid", sessionId);
	        return map;
	    }
	}
