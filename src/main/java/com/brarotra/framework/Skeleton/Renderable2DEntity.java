/*
 * Registered entity placed in 2D by its centre, with a size and angle. All position changes go
 * through setPosition(float, float), angles pass through constrainPi, and edges are centre plus or
 * minus half the size. Visibility and disposal come from RenderableEntity.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

public abstract class Renderable2DEntity extends RenderableEntity implements Movable2D {
	protected float width;
	protected float height;
	protected Vector2 position;
	protected float angle;
	
	{
		position = new Vector2();
	}
	
	@Override
	public float getX()
	{
		return position.X;
	}
	
	public void setX(float x)
	{
		setPosition(x, position.Y);
	}
	
	@Override
	public float getY()
	{
		return position.Y;
	}
	
	public void setY(float y)
	{
		setPosition(position.X, y);
	}
	
	@Override
	public float getAngle()
	{
		return angle;
	}
	
	public float getLeft()
	{
		// X 50 with width 20 gives left 40 and right 60; top and bottom use height the same way,
		// with Y growing downward.
		return position.X - 0.5f * width;
	}
	
	public float getRight()
	{
		return position.X + 0.5f * width;
	}
	
	public float getTop()
	{
		return position.Y - 0.5f * height;
	}
	
	public float getBottom()
	{
		return position.Y + 0.5f * height;
	}
	
	@Override
	public void setAngle(float newAngle)
	{
		// rotate also goes through here, so every stored angle is passed through constrainPi.
		angle = MathUtils.constrainPi(newAngle);
	}
	
	public void rotate(float delta)
	{
		setAngle(angle + delta);
	}
	
	public void move(float dx, float dy)
	{
		setPosition(getX() + dx, getY() + dy);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		position.X = x;
		position.Y = y;
	}
	
	public void setPosition(Vector2 pos)
	{
		setPosition(pos.X, pos.Y);
	}
	
	public void setPosition(float newX, float newY, float newAngle)
	{
		setPosition(newX, newY);
		setAngle(newAngle);
	}
	
	public void setSize(float w, float h)
	{
		width = w;
		height = h;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public float getHeight()
	{
		return height;
	}
	
	public boolean hitTest(float x, float y)
	{
		// Strict comparison: with X 50 and width 20, x = 59 hits and x = 60 misses.
		return Math.abs(x - position.X) < width * 0.5f && Math.abs(y - position.Y) < height * 0.5f;
	}
}
