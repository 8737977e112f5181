/*
 * Parses new-player promotion data from JSON into reward lists per step, mojo redeem values and
 * description strings; rewards stay null when "rew" is absent.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPlayerPromoData
{
	private Reward[][] rewards;
	
	private int[] mojoRedeem;
	private String[] descriptions;
	
	public void fromJSON(JSONObject jo)
	{
		JSONArray rewardArray = jo.optJSONArray("rew");
		if (rewardArray != null)
		{
			int rewardLength = rewardArray.length();
			// Slot 0 is a fixed reward of 2 mojo placed ahead of the server entries, so server
			// entry i lands at index i + 1; three server entries give an array of length 4.
			rewards = new Reward[rewardLength + 1][];
			rewards[0] = new Reward[]{new Reward(GlobalType.mojo, 2)};
			for (int i = 0; i < rewardLength; i++)
				rewards[i + 1] = Reward.getRewards(rewardArray.optJSONArray(i));
		}

		mojoRedeem = ServerUtility.loadInts(jo, "mojo");
		descriptions = ServerUtility.loadStringArray("des", jo);
	}
	

	public int[] getMojoRedeem()
	{
		return mojoRedeem;
	}
	
	public String[] getDescriptions()
	{
		return descriptions;
	}
	
	public Reward[][] getRewards()
	{
		return rewards;
	}
}
