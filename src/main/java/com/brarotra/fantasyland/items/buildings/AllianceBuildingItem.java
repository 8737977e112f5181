/*
 * A base class for alliance buildings that lets only the alliance leader or a vice leader move,
 * sell, upgrade or cancel work on them. Models come from the alliance model table by level.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;

public class AllianceBuildingItem extends BuildingItem
{
	protected AllianceBuildingItem(GlobalType type, int level, City city)
	{
		super(type, level, city);
	}

	@Override
	public boolean couldMove()
	{
		// Moving and selling depend on permission alone, while upgrading and cancelling also need
		// the BuildingItem checks to pass.
		return hasPermission();
	}

	@Override
	public boolean couldSell()
	{
		return hasPermission();
	}

	@Override
	public boolean hasLevelToUpgrade()
	{
		return hasPermission() && super.hasLevelToUpgrade();
	}

	@Override
	public boolean couldUpgrade()
	{
		return hasPermission() && super.couldUpgrade();
	}

	@Override
	public boolean couldCancel()
	{
		return hasPermission() && super.couldCancel();
	}

	public boolean hasPermission()
	{
		return DataManager.instance.isLeaderOrViceLeader();
	}

	@Override
	protected int getModelId(ItemConfig config, int level)
	{
		// The alliance model table is used here instead of the base class's model lookup.
		return config.modelConfig.getAlliModelIDByLevel(level);
	}
}
