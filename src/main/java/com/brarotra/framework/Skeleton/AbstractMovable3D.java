/*
 * A 3D object placed by one position vector, with visibility and priority handled by its own
 * RenderableUtil. All setters and move route through setPosition(float, float, float).
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;
import com.brarotra.framework.math.Vector3;

public abstract class AbstractMovable3D implements Movable3D {
	protected Vector3 position;

	private RenderableUtil rendrableUtil;
	
	{
		position = new Vector3();
		rendrableUtil = new RenderableUtil();
	}
	
	@Override
	public void setVisible(boolean v)
	{
		rendrableUtil.setVisible(this, v);
	}
	
	@Override
	public boolean isVisible()
	{
		return rendrableUtil.isVisible(this);
	}
	
	@Override
	public Renderable.PRIORITY getPriority()
	{
		return rendrableUtil.getPriority();
	}
	
	public void setPriority(Renderable.PRIORITY priority)
	{
		rendrableUtil.setPriority(priority);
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
		// Adds the offsets to the current coordinates and stores them through setPosition.
		setPosition(position.X + dx, position.Y + dy ,position.Z + dz);
	}
	
	@Override
	public Vector3 getPosition()
	{
		// Returns the live vector, so a caller's changes move the object without going through
		// setPosition.
		return position;
	}	
}
