/*
 * Places a maze-shaped adventure entry on the city map with a 7-cell footprint. Once the city
 * reaches the configured level, a circling soul effect is added; it is queued into the 3D effects
 * layer each time the model renders, and setPosition keeps it centred beside the item.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;

import javax.microedition.khronos.opengles.GL10;

public class NewStoryEntry extends Item {

	private SoulEffect soul;

	public NewStoryEntry(int cityId, City city) {
		super(GlobalType.adventure, city);

		int meshTextId = ModelConfig.getTextureId(0, cityId);
		initiateMesh(R.raw.maze, meshTextId, 7);
		float fitScale = 0.6f;
		// This replaces the footprint-based box scale from initiateMesh with a uniform 0.6, so
		// picking uses a smaller box than the 7-cell footprint.
		aabb.setScale(fitScale, fitScale, fitScale);

		if (city.getCityLevel() >= ParamsConfig.instance_open_level) {
			soul = new SoulEffect();
			soul.setRadius(1);
			soul.setAngleSpeed((float) (4 * Math.PI));
			soul.rotate(90, 0, 1, 0);
		}
	}

	@Override
	public void renderModel(GL10 gl, float elapsedTime) {
		super.renderModel(gl, elapsedTime);
		if (soul != null)
			Effects3dLayer.instance.queueRender(soul);
	}

	@Override
	public boolean isBuilding() {
		return false;
	}

	@Override
	public void setPosition(float x, float y, float z) {
		super.setPosition(x, y, z);
		if (soul != null)
			soul.setCenter(x + 1, y + 2, z);
	}
}
