/*
 * Keeps a player's draft user info and a support count read from "count", with 0 as the default.
 * increaseSupportCount only raises the local count.
 */
package com.brarotra.fantasyland.data.operation;

import com.brarotra.fantasyland.data.UserAccount;

import org.json.JSONObject;

public class ChampionPlayer
{
	public UserAccount.DraftInfo user;
	public int supportCount = 0;

	public UserAccount.DraftInfo getUser()
	{
		return user;
	}

	public int getSupportCount()
	{
		return supportCount;
	}

	public void increaseSupportCount()
	{
		supportCount++;
	}

	public void initialize(JSONObject obj)
	{
		// A null object leaves the user and count unchanged.
		if (obj == null)
			return;
		
		try
		{
			user = new UserAccount.DraftInfo();
			user.fromJSON(obj);
			supportCount = obj.optInt("count", 0);
		}
		catch (Exception e)
		{
		}
	}
}
