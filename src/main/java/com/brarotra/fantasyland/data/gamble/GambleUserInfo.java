/*
 * Profile and score record of one player, built from account draft info or from server JSON and
 * written back as a short or a full JSONObject. initializeFromJSON reads the same keys that toJSON
 * writes, but the name is read through MyUIUtility, and winRate is never written; it is recomputed
 * as a percentage from the win and loss counts.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.MyUIUtility;

import org.json.JSONObject;

public class GambleUserInfo 
{
	public int iconIndex;
	public int totalChip, winNum, loseNum;
	public int score, rank;
	public int vip;
	
	public String name;
	public String key;
	
	public boolean sente;
	
	public float winRate;
	
	/**
	 * Copies only the identity fields; the chip, score and tally fields keep their default of 0.
	 */
	public GambleUserInfo(UserAccount.DraftInfo info)
	{
		iconIndex = info.iconIndex;
		name = info.name;
		key = info.key;
		vip = info.getVip();
	}
	
	public GambleUserInfo(){}
	
	/**
	 * The counters are copied by value, so later changes on the copy leave this object unchanged.
	 */
	public GambleUserInfo cloneGambleUserInfo()
	{
		GambleUserInfo newUser = new GambleUserInfo();
		newUser.iconIndex = this.iconIndex; 
		newUser.totalChip = this.totalChip;
		newUser.winNum = this.winNum; 
		newUser.loseNum = this.loseNum;
		newUser.score = this.score; 
		newUser.rank = this.rank; 
		newUser.name = this.name;
		newUser.key = this.key;
		newUser.sente = this.sente;
		newUser.vip = vip;
		newUser.winRate = winRate;
		return newUser;
	}
	
	/**
	 * Both tallies are updated before the division, so the denominator is at least 1. With 3 wins
	 * and 1 loss, winRate becomes 75.0.
	 */
	public void updateAchievementByDelta(int delta, boolean winInNextRound)
	{
		totalChip += delta;
		if (winInNextRound)
		{
			winNum ++;
		}
		else
		{
			loseNum ++;
		}
		winRate = (winNum * 100.0f / (winNum + loseNum));
	}
	
	/**
	 * Missing keys fall back to defaults, with rank set to -1. An exception leaves the fields
	 * assigned before it and is otherwise ignored.
	 */
	public void initializeFromJSON(JSONObject userInfo)
	{
	    try 
        {
    	    key = userInfo.optString("key", null);
    	    name = MyUIUtility.getUserName(userInfo, null);
    	    
    	    iconIndex = userInfo.optInt("icon", 0);
    	    vip = userInfo.optInt("vip", 0);
    	    sente = userInfo.optBoolean("sente", false);
    	    loseNum = userInfo.optInt("lose", 0);
    	    winNum = userInfo.optInt("win", 0);
    	    score = userInfo.optInt("score", 0);
    	    totalChip = userInfo.optInt("chips", 0);
    	    rank = userInfo.optInt("rank_i", -1);
    	    int sum = winNum + loseNum;
    	    // No games played gives a rate of 0, avoiding a division by zero.
    	    if (sum <= 0)
    	    {
    	    	winRate = 0;
    	    }
    	    else
    	    {
    	    	winRate = (winNum * 100.0f / (winNum + loseNum));
    	    }
        } 
	    catch (Exception e) 
        {
        }
	}
	
	/**
	 * The short form has identity fields only, with no tallies, chips or sente.
	 */
	public JSONObject toJSONBasicStyle()
	{
		JSONObject userInfo = new JSONObject();
		try 
		{
			userInfo.put("key", key);
			userInfo.put("name", name);
			userInfo.put("icon", iconIndex);
			userInfo.put("vip", vip);
		} catch (Exception e) {
		}
		return userInfo;
	}
	
	public JSONObject toJSON()
	{
		JSONObject userInfo = new JSONObject();
		try 
		{
			userInfo.put("key", key);
			userInfo.put("name", name);
			userInfo.put("icon", iconIndex);
			userInfo.put("vip", vip);
			userInfo.put("sente", sente);
			userInfo.put("lose", loseNum);
			userInfo.put("win", winNum);
			userInfo.put("score", score);
			userInfo.put("chips", totalChip);
			userInfo.put("rank_i", rank);
		} catch (Exception e) {
		}
		return userInfo;
	}
	
}
