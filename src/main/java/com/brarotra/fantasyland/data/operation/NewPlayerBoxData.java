/*
 * An offer parsed from JSON with its prices, mojo requirement, status and rewards. The status
 * starts as Locked.
 */
package com.brarotra.fantasyland.data.operation;

import com.brarotra.fantasyland.data.Reward;

import org.json.JSONObject;

public class NewPlayerBoxData
{
	public int productId;
	public Status status;
	public int oldPrice;
	public int newPrice;
	public Reward[] rewards;
	public int needMojo;

	public NewPlayerBoxData()
	{
		status = Status.Locked;
	}

	public void fromJSON(JSONObject jo)
	{
		productId = jo.optInt("id");
		oldPrice = jo.optInt("o_p");
		newPrice = jo.optInt("n_p");
		needMojo = jo.optInt("mojo");
		try
		{
			// The value is an ordinal: 0 is Locked, 1 Unlocked and 2 Paid, so a missing key gives
			// Locked. A value out of range prints a trace and keeps the previous status.
			status = Status.values()[jo.optInt("status")];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		rewards = Reward.getRewards(jo.optJSONArray("rew"));
	}

	public enum Status
	{
		Locked, Unlocked, Paid
	}
}
