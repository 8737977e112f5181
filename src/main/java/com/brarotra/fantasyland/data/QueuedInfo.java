/*
 * Sums reward counts by type and drains them into one JSON object under "p_rew"; toJSON empties
 * the store, so each call reports only what was added since the last.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.items.GlobalType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueuedInfo
{
	private HashMap<GlobalType, Integer> pickRewards = new HashMap<GlobalType, Integer>();

	public void pickReward(GlobalType type, int count)
	{
		// Repeated picks of one type add up: 5 gold, then 3 gold, stores 8.
		if (pickRewards.containsKey(type))
			pickRewards.put(type, pickRewards.get(type) + count);
		else
			pickRewards.put(type, count);
	}

	public JSONObject toJSON()
	{
		JSONObject jo = null;
		try
		{
			JSONObject pickRewardJo = getPickRewardsJO();
			if (pickRewardJo != null)
			{
				jo = new JSONObject();
				jo.put("p_rew", pickRewardJo);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// This runs even after a JSONException, so those counts are dropped.
		clear();
		return jo;
	}

	private JSONObject getPickRewardsJO() throws JSONException
	{
		// Null makes toJSON return null instead of an empty object.
		if (pickRewards.isEmpty())
			return null;

		JSONObject jo = new JSONObject();
		for (Map.Entry<GlobalType, Integer> reward : pickRewards.entrySet())
		{
			switch (reward.getKey())
			{
			case gold:
				jo.put("gold", reward.getValue());
			break;

			case crystal:
				jo.put("crystal", reward.getValue());
			break;

			case mojo:
				jo.put("mojo", reward.getValue());
			break;

			case coupon:
				jo.put("cop", reward.getValue());
			break;

			// Other types are skipped, so a map holding only them gives an empty object, not null.
			default:
			break;
			}
		}
		return jo;
	}

	public void clear()
	{
		pickRewards.clear();
	}
}
