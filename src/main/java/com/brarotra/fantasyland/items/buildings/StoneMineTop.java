/*
 * Draws a separate top piece that spins about the z axis at 0.1–0.2 turns per second, in a random
 * direction. The piece sits offset by (0.3, 1.2, 0) from the position it is given.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class StoneMineTop extends AbstractMovable3D
{
	private Mesh brickTop = new Mesh();
	private float angle;
	private float rotateSpeed;
	
	public StoneMineTop(int modelID, int textureID)
	{
		brickTop.initiate(modelID, textureID);
		// Example: a random value of 0.15 gives about 0.94 rad/s before the direction flip.
		rotateSpeed = MathUtils.TwoPI * MathUtils.random(0.1f, 0.2f);
		if (MathUtils.randomBoolean())
			rotateSpeed *= -1;
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		angle += rotateSpeed * elapsedTime;
		brickTop.SetRotation(angle, 0, 0, 1);
		brickTop.render();
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		brickTop.SetOrigin(x + 0.3f, y + 1.2f, z);
	}
}
