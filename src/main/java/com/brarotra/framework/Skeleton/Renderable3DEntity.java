/*
 * Registered entity placed in 3D by one vector; every setter and move routes through
 * setPosition(float, float, float).
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.math.Vector3;

public abstract class Renderable3DEntity extends RenderableEntity implements Movable3D {
	protected Vector3 position;
	
	{
		position = new Vector3();
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		position.X = x;
		position.Y = y;
		position.Z = z;
	}
	
	public void setPosition(Vector3 v)
	{
		setPosition(v.X, v.Y, v.Z);
	}

	public float getX()
	{
		return position.X;
	}
	
	public void setX(float x)
	{
		setPosition(x, position.Y, position.Z);
	}
	
	public float getY()
	{
		return position.Y;
	}
	
	public void setY(float y)
	{
		setPosition(position.X, y ,position.Z);
	}
	
	public float getZ()
	{
		return position.Z;
	}
	
	public void setZ(float z)
	{
		setPosition(position.X, position.Y ,z);
	}
		
	public void move(float dx, float dy, float dz)
	{
		setPosition(position.X + dx, position.Y + dy ,position.Z + dz);
	}
	
	@Override
	public Vector3 getPosition()
	{
		// Returns the live vector, so a caller's changes move the entity without going through
		// setPosition.
		return position;
	}	
}
