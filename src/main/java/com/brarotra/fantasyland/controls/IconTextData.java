/*
 * Pairs an optional bitmap with text, with factories that build the pair from item configuration.
 * The icon comes from an ItemConfig, and the text comes from a string resource formatted with the
 * item's name or with production or upgrade details. Most factories go through createData; the
 * hero and castle ones use fixed strings, and the producing and upgrading ones build their own
 * text.
 */
package com.brarotra.fantasyland.controls;

import android.graphics.Bitmap;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class IconTextData
{
	public Bitmap icon;
	public String text;

	public IconTextData(Bitmap icon, String text)
	{
		this.icon = icon;
		this.text = text;
	}

	public IconTextData(int iconId, String text)
	{
		// The bitmap is looked up through ResourceManager from the given id.
		this(ResourceManager.instance.getBitmap(iconId), text);
	}

	public IconTextData(String text)
	{
		this(null, text);
	}

	public static IconTextData createHeroEnhanceData()
	{
		GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
		ItemConfig heroItemConfig = ItemConfigs.instance.getItemConfig(heroType);
		// The icon follows whichever hero type the army data currently holds.
		return new IconTextData(heroItemConfig.getIcon(), UIUtility.getString(R.string.enhance_hero));
	}

	public static IconTextData createCastleEnhanceData()
	{
		ItemConfig castleConfig = ItemConfigs.instance.getItemConfig(GlobalType.castle);
		return new IconTextData(castleConfig.getIcon(), UIUtility.getString(R.string.enhance_castle));
	}

	public static IconTextData createUpgradeUnlockData(ItemConfig config)
	{
		return createData(config, R.string.upgrade_unlock_building);
	}

	public static IconTextData createMoreQuantityData(ItemConfig config)
	{
		return createData(config, R.string.more_quantity_building);
	}

	public static IconTextData createUnlockData(GlobalType type)
	{
		ItemConfig config = ItemConfigs.instance.getItemConfig(type);
		// A type with no config yields null, which callers must handle.
		if (config == null)
			return null;

		// Building is checked first, then soldier; any other type is treated as a product.
		return type.isBuilding() ? createUnlockBuildingData(config) : (type.isSoldier() ? createUnlockSoldierData(config) : createUnlockProductData(config));
	}

	public static IconTextData createUnlockBuildingData(ItemConfig config)
	{
		return createData(config, R.string.unlock_building);
	}

	public static IconTextData createUnlockProductData(ItemConfig config)
	{
		return createData(config, R.string.unlock_product);
	}

	public static IconTextData createUnlockSoldierData(ItemConfig config)
	{
		return createData(config, R.string.unlock_soldier);
	}

	public static IconTextData createUpgradeSpeedData(ItemConfig config)
	{
		return createData(config, R.string.upgrade_speed);
	}

	public static IconTextData createProducingData(GlobalType type, int count, String soldierInfo)
	{
		ItemConfig productConfig = ItemConfigs.instance.getItemConfig(type);
		String name = null;
		// Soldier names depend on the army's current level for that soldier; other products use
		// the config name.
		if (productConfig.type.isSoldier())
		{
			int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(productConfig.type);
			name = ItemConfigs.getSoldierName(productConfig.type, soldierLevel);
		}
		else
			name = productConfig.getName();
		// produce_info is formatted with the name and the count. Any soldierInfo goes after an
		// HTML line break, so the text is meant to be read as markup.
		String info = UIUtility.getString(R.string.produce_info, name, Integer.toString(count));
		if (soldierInfo != null)
			info += ("<br/>" + soldierInfo);
		return new IconTextData(productConfig.getIcon(), info);
	}

	public static IconTextData createUpgradingData(GlobalType type, int level)
	{
		ItemConfig buildingConfig = ItemConfigs.instance.getItemConfig(type);
		String info = null;
		// For a reborn soldier, the text names the original soldier type and the new
		// level-specific name instead of the level number.
		if (type.isRebornSoldier())
		{
			String oldName = ItemConfigs.instance.getName(type.getOriginalSoldierType().getId());
			String newName = ItemConfigs.getSoldierName(buildingConfig.type, level);
			info = UIUtility.getString(R.string.reborn_info, oldName, newName);
		}
		else
			info = UIUtility.getString(R.string.upgrading_info, buildingConfig.getName(), Integer.toString(level));
		return new IconTextData(buildingConfig.getIcon(), info);
	}

	/**
	 * Shared helper: the string resource is formatted with the item's name as its only argument.
	 */
	static IconTextData createData(ItemConfig itemConfig, int stringId)
	{
		String name = itemConfig.getName();
		return new IconTextData(itemConfig.getIcon(), UIUtility.getString(stringId, name));
	}
}
