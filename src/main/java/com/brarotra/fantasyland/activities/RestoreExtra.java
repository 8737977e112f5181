/*
 * Packs an activity name, two tab indexes and a user key into JSON and keeps the result in
 * HandlerActivity's string extras under "intent_extra". The static readers rebuild an instance
 * from that string: one leaves it stored, the other removes it.
 */
package com.brarotra.fantasyland.activities;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreExtra
{
	public String activityName;
	public int tab0;
	public int tab1;
	public String userKey;
	
	public RestoreExtra(String _activityName, int _tab0)
	{
		activityName = _activityName;
		tab0 = _tab0;
	}
	
	private RestoreExtra()
	{
		
	}
	
	public String toExtraString()
	{
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("name", activityName);
			jo.put("tab0", tab0);
			jo.put("tab1", tab1);
			jo.put("user_k", userKey);
			return jo.toString();
		}
		catch (JSONException e)
		{
		}
		
		// Returned when the JSON cannot be built, and save passes it on as is.
		return null;
	}
	
	public void initiate(String extra) throws JSONException
	{
		JSONObject jo = new JSONObject(extra);
		// Missing keys give null strings and tabs of 0.
		activityName = jo.optString("name", null);
		tab0 = jo.optInt("tab0");
		tab1 = jo.optInt("tab1");
		userKey = jo.optString("user_k", null);
	}
	
	public void save()
	{
		HandlerActivity.putExtra("intent_extra", toExtraString());
	}
	
	// This won't remove the extra.
	public static RestoreExtra tryGetRestoreExtra()
	{
		String extra = HandlerActivity.getStringExtra("intent_extra");
		if (extra != null)
		{
			try
			{
				RestoreExtra restoreExtra = new RestoreExtra();
				restoreExtra.initiate(extra);
				return restoreExtra;
			}
			catch (JSONException e)
			{
			}
		}
		
		// Null both when nothing is stored and when the stored string is not valid JSON.
		return null;
	}
	
	public static RestoreExtra tryGetAndRemoveRestoreExtra()
	{
		String extra = HandlerActivity.getAndRemoveStringExtra("intent_extra");
		if (extra != null)
		{
			try
			{
				RestoreExtra restoreExtra = new RestoreExtra();
				restoreExtra.initiate(extra);
				return restoreExtra;
			}
			catch (JSONException e)
			{
			}
		}
		
		// Same result as tryGetRestoreExtra, but the extra is gone afterwards, even when parsing
		// fails.
		return null;
	}
}
