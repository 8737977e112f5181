/*
 * Holds one warrior type's coin drop settings and resolves its level data from BattleConfigManager
 * by the type id.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.math.MathUtils;

public class WarriorDataConfig
{
	public GlobalType warriorType;

	public int coinValue;
	public float coinOdds;

	public WarriorDataConfig(GlobalType warriorType)
	{
		this.warriorType = warriorType;
	}

	public GlobalType getType()
	{
		return warriorType;
	}

	public int getMaxLevel()
	{
		// The max level equals the number of level configs for this type.
		return BattleConfigManager.instance.getWarriorLevelConfgis(warriorType.getId()).length;
	}

	public boolean isCoinDown()
	{
		// Draws a random value up to 1 and compares it with coinOdds, so a higher coinOdds makes a
		// drop more likely.
		return MathUtils.random(1.0f) < coinOdds;
	}

	public WarriorConfig getWarriorConfig(int level)
	{
		return BattleConfigManager.instance.getWarriorConfig(warriorType.getId(), level);
	}
}
