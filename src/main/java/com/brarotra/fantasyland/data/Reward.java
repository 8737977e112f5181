/*
 * Reward pairs an item id with a count and converts reward lists between flat int arrays of
 * alternating id and count values, JSON arrays and display text. Reading goes from JSON through
 * ServerUtility.loadInts into convertIntsToRewards, and writing goes through toJSON or
 * convertRewardToInts, so all formats use the same id, count layout.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reward implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;
	public int count;

	public Reward(GlobalType type, int count)
	{
		this(type.getId(), count);
	}

	public Reward(int id, int count)
	{
		this.id = id;
		this.count = count;
	}

	public static JSONArray toJSON(Reward[] reward)
	{
		try
		{
			JSONArray array = new JSONArray();
			for (int i = 0; i < reward.length; i++)
			{
				Reward rd = reward[i];
				// Even slots hold ids and odd slots hold counts, so two rewards give [id0, count0,
				// id1, count1]; null is returned only when a JSONException is caught.
				array.put(i * 2, rd.id);
				array.put(i * 2 + 1, rd.count);
			}
			return array;
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return null;
	}

	public static Reward[] getRewards(JSONObject data, String name)
	{
		// A missing key gives null, and a value that is not an array also gives null because
		// optJSONArray yields null and the array overload passes it on.
		return data.has(name) ? getRewards(data.optJSONArray(name)) : null;
	}

	public static Reward[] getRewards(JSONArray array)
	{
		return array == null ? null : convertIntsToRewards(ServerUtility.loadInts(array));
	}

	public static Reward[] getRegularRewards(JSONObject data)
	{
		return getRewards(data, "rew");
	}

	public static Reward[] getRandomRewards(JSONObject data)
	{
		return getRewards(data, "r_rew");
	}

	public static Reward[] getTaxRewards(JSONObject data)
	{
		return getRewards(data, "tax_rew");
	}

	public static Reward[] convertIntsToRewards(int[] rewards)
	{
		if (rewards != null)
		{
			// An odd trailing value is dropped, so an input of length 5 yields 2 rewards.
			int count = rewards.length / 2;
			Reward[] resultReward = new Reward[count];
			for (int i = 0; i < count; i++)
				resultReward[i] = new Reward(rewards[i * 2], rewards[i * 2 + 1]);
			return resultReward;
		}
		return null;
	}

	public static int[] convertRewardToInts(Reward[] rewards)
	{
		if (rewards != null)
		{
			final int[] loadedRewards = new int[rewards.length * 2];
			for (int i = 0; i < rewards.length; i++)
			{
				Reward reward = rewards[i];
				// A null entry leaves its two slots at 0.
				if (reward != null)
				{
					loadedRewards[i * 2] = reward.id;
					loadedRewards[i * 2 + 1] = reward.count;
				}
			}
			return loadedRewards;
		}
		return null;
	}

	public static int[] convertRewardToInts(Reward[] rewards, float xpRate)
	{
		if (rewards != null)
		{
			final int[] loadedRewards = new int[rewards.length * 2];
			for (int i = 0; i < rewards.length; i++)
			{
				Reward reward = rewards[i];
				if (reward != null)
				{
					loadedRewards[i * 2] = reward.id;
					int count = reward.count;
					// Only the xp count is scaled, truncated toward zero: a count of 15 with rate
					// 1.5 gives 22.
					if (reward.id == GlobalType.xp.getId())
						count = (int) (count * xpRate);
					loadedRewards[i * 2 + 1] = count;
				}
			}
			return loadedRewards;
		}
		return null;
	}

	public static String toTexts(Reward... rewards)
	{
		return toTexts(rewards, 4);
	}

	public static String toTexts(Reward[] rewards, int countPerLine)
	{
		if (rewards != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < rewards.length; i++)
			{
				Reward rd = rewards[i];
				sb.append(MyUIUtility.wrapRewardImage(rd.id));
				sb.append("x").append(rd.count).append("  ");
				// A break follows every countPerLine entries; with 4, it follows indices 3, 7 and
				// so on.
				if (i % countPerLine == countPerLine - 1)
					sb.append("<br/>");
			}
			return sb.toString();
		}
		return null;
	}
}
