/*
 * Turns each element of a server result array into one ArenaAutoResult holding the outcome for one
 * target: win flag, unit id arrays, reward lists, and the target's updated arena and optional
 * account. Arena fight code reads these to update cached arenas, and createArenaItemData reads
 * them to build display items. The class is Serializable so that result arrays can travel as
 * extras.
 */
package com.brarotra.fantasyland.activities.arena;

import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.ServerUtility;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArenaAutoResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String targetKey;
	public int type;
	public int id;
	public boolean win;
	public Integer[] killed;
	public Integer[] dead;
	public Reward[] lotteryRewards;
	public Reward[] fightRewards;
	public boolean isDoubleExp;
	public ArenaData arenaData;
	public UserAccount targetUser;
	
	public void initiate(JSONObject jo)
	{
		// A missing "key" leaves targetKey null. Code that later matches it with equals would then
		// fail when an arena key is also null.
		targetKey = jo.optString("key", null);
		type = jo.optInt("type");
		id = jo.optInt("id");
		win = jo.optBoolean("win");
		killed = ServerUtility.loadIntArray(jo, "kil");
		dead = ServerUtility.loadIntArray(jo, "soldiers_d");
		lotteryRewards = Reward.getRewards(jo, "r_rew");
		fightRewards = Reward.getRewards(jo, "rew");
		isDoubleExp = jo.optBoolean("xp", false);
		
		arenaData = new ArenaData();
		arenaData.initiateFromJSON(jo.optJSONObject("t_arena"));
		// A win marks the parsed arena as won at once, so replacing the cached entry also blocks a
		// rematch.
		if (win)
			arenaData.setHasWon();
		
		// The account is set only when the reply includes it; otherwise createArenaItemData looks
		// the user up in the cache.
		if (jo.has("user_account"))
		{
			targetUser = new UserAccount();
			targetUser.fromJSON(jo.optJSONObject("user_account"));
		}
	}
	
	public ArenaTrainingResultData getTrainResultData()
	{
		ArenaTrainingResultData data = null;
		// A type of 0 means no training result, and the method returns null; any other type copies
		// type, id and the fight rewards.
		if (type != 0)
		{
			data = new ArenaTrainingResultData();
			data.type = type;
			data.id = id;
			data.rewards = fightRewards;
		}
		
		return data;
	}
	
	public static ArenaAutoResult[] getResults(JSONArray ja)
	{
		// Builds one result per array element in order; ja must not be null.
		ArenaAutoResult[] results = new ArenaAutoResult[ja.length()];
		for (int i = 0; i < results.length; ++ i)
		{
			ArenaAutoResult result = new ArenaAutoResult();
			result.initiate(ja.optJSONObject(i));
			results[i] = result;
		}
		return results;
	}
}
