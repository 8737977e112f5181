/*
 * A mesh spinning about the vertical axis at 0.2 to 0.4 turns per unit of time, in a random
 * direction. Each render adds speed times deltaTime to the angle. setPosition moves the mesh
 * origin to the given point with no offset.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class DecoratorRotateEffect extends AbstractMovable3D
{
	private Mesh brickTop;
	private float rotateSpeed;
	private float angle;
	
	public DecoratorRotateEffect(int modelID, int textureID)
	{
		brickTop = new Mesh();
		brickTop.initiate(modelID, textureID);
		
		// A random coin flip negates the speed, so instances differ in direction as well as rate.
		rotateSpeed = MathUtils.TwoPI * MathUtils.random(0.2f, 0.4f);
		if (MathUtils.randomBoolean())
			rotateSpeed *= -1;
	}

	@Override
	public void render(GL10 gl, float deltaTime)
	{
		angle += rotateSpeed * deltaTime;
		brickTop.SetRotation(angle, 0, 1, 0);
		brickTop.render();
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		brickTop.SetOrigin(x, y, z);
	}
}
