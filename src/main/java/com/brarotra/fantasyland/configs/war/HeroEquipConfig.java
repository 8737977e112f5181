/*
 * Wraps an EquipConfig as a hero item and answers display and classification queries about it.
 * getEquipArray resolves equip IDs through WarConfigsManager. getEffectInfo builds the ability
 * text, and the type checks go through GlobalType.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.configs.EquipConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.Map;

import org.json.JSONObject;

public class HeroEquipConfig extends HeroItemConfig
{
	private EquipConfig dataConfig;

	public static HeroEquipConfig[] getEquipArray(Integer[] equipIDs)
	{
		HeroEquipConfig[] equipConfigArray = null;
		// A null ID array yields null rather than an empty array.
		if (equipIDs == null)
			return equipConfigArray;

		equipConfigArray = new HeroEquipConfig[equipIDs.length];
		for (int i = 0; i < equipIDs.length; i++)
			equipConfigArray[i] = WarConfigsManager.instance.getHeroEquipConfig(equipIDs[i]);
		return equipConfigArray;
	}

	public HeroEquipConfig(EquipConfig dataConfig, ItemMisc commonConfig, JSONObject jsonObject)
	{
		this.dataConfig = dataConfig;
		initiate(jsonObject, commonConfig);
	}

	public String getEffectInfo()
	{
		StringBuilder sb = new StringBuilder();
		Ability[] abilities = dataConfig.abilities;
		int length = abilities.length;
		int i = 0;
		for (Ability ability : abilities)
		{
			getAbilityInfo(sb, ability, false);
			// The separator goes only between entries, so there is no trailing break. Two
			// abilities give "A<br/>B", and an empty ability array gives "".
			if (++i < length)
				sb.append("<br/>");
		}
		return sb.toString();
	}

	public boolean isEquip()
	{
		return GlobalType.isEquip(dataConfig.getType());
	}

	public boolean isDecoration()
	{
		return GlobalType.isDecoration(dataConfig.getType());
	}

	@Override
	public Map<Integer, Integer> getMaterial()
	{
		// Materials come from the misc config, not from dataConfig.
		return miscConfig.getMaterials();
	}

	public EquipConfig getDataConfig()
	{
		return dataConfig;
	}
}
