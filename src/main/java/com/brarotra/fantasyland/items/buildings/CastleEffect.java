/*
 * A spinning mesh drawn with the owning building's city texture. Each render adds a random
 * negative speed times the frame time to the angle around the y axis. It also keeps the mesh
 * origin matched to its offset position.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class CastleEffect extends AbstractMovable3D
{
	private float angle;
	private float rotateSpeed;
	private float xOffset = 0.7f;
	private float yOffset = 4.2f;
	private float zOffset = 0.25f;

	private Mesh mesh;

	public CastleEffect(BuildingItem building)
	{
		mesh = new Mesh();
		mesh.initiate(R.raw.topturn, ModelConfig.getTextureId(0, building.getCityIndex()));
		// Spin speed lies between -π and -2π radians per unit of deltaTime, for example -π when
		// the random factor is 0.5.
		rotateSpeed = MathUtils.random(0.5f, 1f) * -MathUtils.TwoPI;
	}

	@Override
	public void render(GL10 gl, float deltaTime)
	{
		angle += rotateSpeed * deltaTime;
		mesh.SetRotation(angle, 0, 1, 0);
		mesh.render();
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		// The fixed offsets shift the mesh from the given point, so setPosition(0, 0, 0) puts it
		// at (0.7, 4.2, 0.25).
		super.setPosition(xOffset + x, yOffset + y, zOffset + z);
		this.mesh.SetOrigin(position.X, position.Y, position.Z);
	}
}
