/*
 * Describes a purchasable promotion read from server JSON: prices, purchase limit, level, expiry
 * time and rewards grouped by hero id. fromJSON fills a fresh instance, and
 * getDetailRewardsByHeroType merges the shared reward group with one hero's group. Parse errors
 * are swallowed, so every field after the failing key keeps its default.
 */
package com.brarotra.fantasyland.data.operation;

import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.server.ServerUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class PromotionPackage implements Serializable
{
	private static final long serialVersionUID = 1200L;
	
	private int promoId;
	private String promoTitle;
	
	private int initPrice;
	private int currPrice;
	
	private int countLimit;
	/**
	 * Not read by fromJSON; it changes only through setBoughtCount.
	 */
	private int boughtCount;
	
	private long expireTime;
	
	/**
	 * Key 0 holds the rewards shared by every hero; any other key holds one hero's extras.
	 */
	private HashMap<Integer, LinkedList<Reward>> rewardsList = new HashMap<Integer, LinkedList<Reward>>();

	private int level;
	
	public int getId()
	{
		return promoId;
	}
	
	public String getTitle()
	{
		return promoTitle;
	}
	
	public int getCountLimitation()
	{
		return countLimit;
	}
	
	public int getBoughtCount()
	{
		return boughtCount;
	}
	
	public void setBoughtCount(int count)
	{
		boughtCount = count;
	}
	
	public long getExpireTime()
	{
		return expireTime;
	}
	
	public int getInitPrice()
	{
		return initPrice;
	}
	
	public int getCurrentPrice()
	{
		return currPrice;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * Returns a new list with the key-0 rewards first and then those stored under heroId, or null
	 * when neither group exists. Changing the returned list leaves the stored lists intact.
	 */
	public LinkedList<Reward> getDetailRewardsByHeroType(int heroId)
	{
		LinkedList<Reward> ret = null;
		LinkedList<Reward> rewards = rewardsList.get(0);
		if(rewards != null)
		{
			ret = new LinkedList<Reward>();
			ret.addAll(rewards);
		}
		
		LinkedList<Reward> rewards1 = rewardsList.get(heroId);
		if(rewards1 != null)
		{
			if(ret == null)
			{
				ret = new LinkedList<Reward>();
			}
			ret.addAll(rewards1);
		}
		return ret;
	}
	
	public static PromotionPackage fromJSON(JSONObject jsonObject)
	{
		PromotionPackage promo = new PromotionPackage();
		try 
		{
			promo.promoId = jsonObject.getInt("id");
			promo.promoTitle = jsonObject.getString("pro_tl");
			promo.initPrice = jsonObject.getInt("pro_ip");
			promo.currPrice = jsonObject.getInt("pro_cp");
			
			promo.level = jsonObject.optInt("level", 0);
			promo.countLimit = jsonObject.optInt("count", 0);
			
			// For example, [1,0,50,2,7,3] stores Reward(1,50) under key 0 and Reward(2,3) under
			// key 7. A missing "rew" throws here, before expireTime is read.
			Integer[] rewardsData = ServerUtility.loadIntArray(jsonObject.getJSONArray("rew"));
			if(rewardsData != null && rewardsData.length > 0)
			{
				// triples of (reward type, hero id, amount); hero id 0 applies to all heroes
				for(int i = 0; i < rewardsData.length; i += 3)
				{
					int heroId = rewardsData[i + 1];
					LinkedList<Reward> rewards = promo.rewardsList.get(heroId);
					if(rewards == null)
					{
						rewards = new LinkedList<Reward>();
						promo.rewardsList.put(heroId, rewards);
					}
					rewards.add(new Reward(rewardsData[i], rewardsData[i + 2]));
				}
			}
			// Read last, so any earlier failure leaves it 0.
			promo.expireTime = jsonObject.getLong("pro_exp");
		} 
		catch (Exception e) 
		{
		}
		return promo;
	}
}
