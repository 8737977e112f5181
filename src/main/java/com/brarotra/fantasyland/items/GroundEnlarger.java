/*
 * Draws a windmill-style map item whose fan spins independently on top of the base mesh. The base
 * comes from Item.initiateMesh with a 4-cell footprint, and a second mesh for the fan is rotated
 * each frame by an angle that update advances. setPosition keeps the fan at a fixed offset from
 * the item's position.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class GroundEnlarger extends Item {

	private float angle;
	private float rotateSpeed;
	private Mesh enlargeTop;

	/**
	 * Offset from the item's position to the fan's pivot.
	 */
	private float xOffset = 0, yOffset = 2.94f, zOffset = 0.1f;

	public GroundEnlarger(int cityId, City city) {
		super(null, city);
		int meshTextId = ModelConfig.getTextureId(0, cityId);
		initiateMesh(R.raw.windmill, meshTextId, 4);

		enlargeTop = new Mesh();
		enlargeTop.initiate(R.raw.windmillfan, meshTextId);
		// The spin speed is 0.2 to 0.4 full turns per unit of elapsed time, and its direction is
		// random.
		rotateSpeed = (float) (2 * Math.PI) * MathUtils.random(0.2f, 0.4f);
		if (MathUtils.randomBoolean())
			rotateSpeed *= -1;
	}

	@Override
	public void update(float elapsedTime) {
		super.update(elapsedTime);
		// The angle is not wrapped, so it keeps growing or shrinking without bound.
		angle += rotateSpeed * elapsedTime;
	}

	@Override
	public void renderModel(GL10 gl, float elapsedTime) {
		super.renderModel(gl, elapsedTime);
		enlargeTop.SetRotation(angle, 0, 0, 1);
		enlargeTop.render();
	}

	@Override
	public void setPosition(float x, float y, float z) {
		super.setPosition(x, y, z);
		enlargeTop.SetOrigin(position.X + xOffset, position.Y + yOffset, position.Z + zOffset);
	}

	@Override
	public boolean isBuilding() {
		return false;
	}
}
