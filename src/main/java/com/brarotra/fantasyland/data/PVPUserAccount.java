/*
 * UserAccount extended with an invite flag and a disabled-day count read from the same JSON
 * object.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONObject;

public class PVPUserAccount extends UserAccount
{
	private static final long serialVersionUID = 1163;
	
	private boolean invited;
	private int disableDays;
	
	@Override
	public void fromJSON(JSONObject jo)
	{
		super.fromJSON(jo);
		
		invited = jo.optBoolean("u_state", false);
		// invited resets to false when u_state is absent, but disableDays keeps its previous value
		// when t_o is absent.
		disableDays = jo.optInt("t_o", disableDays);
	}
	
	public boolean isInvited()
	{
		return invited;
	}
	
	public int getLeftDisabledDays()
	{
		return disableDays;
	}
	
	public void setInvitedState(boolean state)
	{
		invited = state;
	}
}
