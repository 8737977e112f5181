/*
 * A building that, once its mesh is set up at level 4 or above, attaches one rotating decorator
 * using the magic decoration model and its city's texture.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class Magic extends BuildingItem
{
	private DecoratorRotateEffect effect;

	protected Magic(GlobalType globalType, int buildingLevel, City city)
	{
		super(globalType, buildingLevel, city);
	}
	
	@Override
	public void initiateMesh(int modelId, int textureId, int occupationSize)
	{
		super.initiateMesh(modelId, textureId, occupationSize);
		
		// Below level 4 no decorator is shown. The null check stops a second decorator from being
		// added if initiateMesh runs again.
		if (buildingLevel < 4 || effect != null)
			return;
	
		int modelID = R.raw.magic_dec;
		int textureID = ModelConfig.getTextureId(0, city.getCityIndex());
		effect = new DecoratorRotateEffect(modelID, textureID);
		addChild(effect);
	}
}
