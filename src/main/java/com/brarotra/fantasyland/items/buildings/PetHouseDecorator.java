/*
 * A pet house ornament that swings back and forth about the z axis. Each render moves the angle up
 * or down by a random speed times deltaTime, reversing once it passes ±π/8. setPosition offsets
 * the mesh from the given point.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class PetHouseDecorator extends AbstractMovable3D
{	
	private Mesh decorator;
	private float rotateSpeed;
	private float rotateAngle = 0;
	private boolean angleRising = true;
	/**
	 * π/8 radians, or 22.5 degrees.
	 */
	private final float maxAngle = MathUtils.PIOver8;
	
	public PetHouseDecorator(int textureID)
	{
		decorator = new Mesh();
		decorator.initiate(R.raw.pet_house_01, textureID);
		
		// Speed is 0.05 to 0.1 turns per unit of time. At 0.05 it is about 0.314 rad, so swinging
		// from 0 to π/8 (about 0.393 rad) takes about 1.25 units.
		rotateSpeed = MathUtils.TwoPI * MathUtils.random(0.05f, 0.1f);
	}
	
	@Override
	public void render(GL10 gl, float deltaTime)
	{
		if (decorator != null)
		{
			if (angleRising)
			{
				rotateAngle += rotateSpeed * deltaTime;
				// The angle can overshoot the limit by one frame's step before it turns back.
				if (rotateAngle  > maxAngle)
					angleRising = false;
			}
			else
			{
				rotateAngle -= rotateSpeed * deltaTime;
				if (rotateAngle  < -maxAngle)
					angleRising = true;
			}
			
			decorator.SetRotation(rotateAngle, 0, 0, 1);
			decorator.render();
		}
		
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		// The fixed offset (0.16, 2.6, 1.9) is applied before the mesh origin is copied from
		// position.
		super.setPosition(0.16f + x, 2.6f + y, 1.9f + z);
		
		if (decorator != null)
			decorator.SetOrigin(position.X, position.Y, position.Z);
	}
}
