/*
 * Building that adds a water-textured dynamic mesh, built from a brick top model, as a child.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.DynamicMesh;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class Spring extends BuildingItem
{
	private DynamicMesh glow = new DynamicMesh();
	protected Spring(GlobalType globalType, int cityIndex, City city)
	{
		super(globalType, cityIndex, city);
		glow.initiate(R.raw.brick5_top, R.drawable.water, 0, -0.66f);
		addChild(glow);
	}
}
