/*
 * Gem stack whose level comes from the last two decimal digits of its item type; compose checks
 * compare the stack count with the per-type compose count from ItemMiscConfigManager.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.war.GemDataConfig;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;

public class GemItem extends PropItem
{
	private int AdvanceGemLevel = 3;
	
	public boolean isAdvancedGem()
	{
		return getLevel() >= AdvanceGemLevel;
	}
	
	public int getLevel()
	{
		// For example, item type 10203 gives level 3.
		return itemType % 100;
	}
	
	public int getMaxNextLevelCount()
	{
		// Integer division: 7 gems with a compose count of 3 give 2.
		return getCount() / ItemMiscConfigManager.instance.getGemComposeCount(itemType);
	}
	
	public boolean isEnoughToNextLevel()
	{
		return getCount() >= ItemMiscConfigManager.instance.getGemComposeCount(itemType);
	}
	
	public boolean isMaxLevel()
	{
		return getLevel() + 1 >= GemDataConfig.MaxLevel;
	}
}
