/*
 * Scaffold shown over a building during an upgrade. It is scaled uniformly to the building's
 * footprint and then pulsed in height between 0.9 and 1.05.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class UpgradingEffect extends AbstractMovable3D
{
	private boolean scaleUp = true;
	private float sizeScale;
	private float scale = 1;
	private static final float maxScale = 1.05f;
	private static final float minScale = 0.9f;
	private Mesh shelter = new Mesh();

	public UpgradingEffect(BuildingItem container)
	{
		shelter.initiate(R.raw.scaffold, ModelConfig.getTextureId(0, container.getCityIndex()));
		// Fits the scaffold width to the footprint. Example: occupation size 3 and a scaffold 2
		// wide give 1.5.
		sizeScale = container.getOccupationSize() / shelter.GetAABB().getXSize();
		shelter.SetScale(sizeScale, sizeScale, sizeScale);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// At 0.1 per second, one swing between 0.9 and 1.05 takes about 1.5 s. The scale can
		// overshoot a bound by one frame's step before it turns back.
		float deltaScale = 0.1f * elapsedTime;
		if (scaleUp)
		{
			scale += deltaScale;
			if (scale >= maxScale)
				scaleUp = false;
		}
		else
		{			
			scale -= deltaScale;
			if (scale <= minScale)
				scaleUp = true;
		}

		// Only the height pulses. x and z stay at the footprint fit.
		shelter.SetScale(sizeScale, scale  * sizeScale, sizeScale);
		shelter.render();
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		shelter.SetOrigin(x, y, z);
	}
}
