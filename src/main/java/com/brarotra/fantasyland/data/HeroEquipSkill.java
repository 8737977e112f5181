/*
 * Battle equipment with a life counter, a level and an attached gem type. setLife stores life as
 * num * 3600 * ParamsConfig.equip_life and getLifePercentage divides by the same factor, so
 * initiate's setLife(1) reads back as 1.0, while initiateFromJSON takes the raw life value from
 * JSON.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.items.GlobalType;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroEquipSkill extends BattleItem
{
	private int life;
	private int level;
	private int attachedGem;
	
	public static boolean isUniqueSpellUpgradeAble(int myHeroLv, int uniqueSkillLv)
	{
		// For a hero at level 20 with an offset of 5, skill level 14 can upgrade (14 < 15) but 15
		// cannot.
		return uniqueSkillLv < myHeroLv - ParamsConfig.hero_unspell_lv;
	}
	
	@Override
	public void initiateFromJSON(JSONObject jo) throws JSONException
	{
		super.initiateFromJSON(jo);
		
		// attachedGem is not read from JSON; it changes only through attachGem.
		life = jo.optInt("life", 0);
		level = jo.optInt("level", 0);
	}
	
	@Override
	public void initiate(long id, int _type, int count)
	{
		super.initiate(id, _type, count);
		
		setLife(1);
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public boolean isLive()
	{
		return life > 0;
	}
	
	public int getLifeTime()
	{
		return life;
	}
	
	public float getLifePercentage()
	{
		// Fraction of one setLife unit: with equip_life 1, life 1800 gives 0.5, and values above
		// one unit give more than 1.
		return 1f * life / 3600 / ParamsConfig.equip_life;
	}
	
	public void setLife(int num)
	{
		life = num * 3600 * ParamsConfig.equip_life;
	}
	
	public void attachGem(int gemType)
	{
		attachedGem = gemType;
	}
	
	public int getGemAttached()
	{
		return attachedGem;
	}
	
	public boolean isEquipDeco()
	{
		return GlobalType.isEquipDecoration(itemType);
	}
}
