/*
 * TechData supplies tech values to AbstractTechData by looking them up in the shared
 * ItemConfigs.instance configuration.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;

public class TechData extends AbstractTechData
{
	@Override
	protected float getTechValue(GlobalType type, int level)
	{
		return ItemConfigs.instance.getTechValue(type, level);
	}
}
