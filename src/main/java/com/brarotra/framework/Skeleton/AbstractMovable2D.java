/*
 * A 2D object placed by its centre, with a size and an angle; visibility and priority go to its
 * own RenderableUtil. All position changes go through setPosition(float, float), so overriding
 * that one method also covers setX, setY, move and the other setPosition overloads. Edges are
 * centre plus or minus half the size, with Y growing downward.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

public abstract class AbstractMovable2D implements Movable2D {
	protected float width;
	protected float height;
	protected Vector2 position;
	protected float angle;
	
	private RenderableUtil rendrableUtil;
	
	{
		position = new Vector2();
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
		// X 100 with width 40 gives left 80 and right 120.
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
		// Every angle change, rotate included, passes through constrainPi.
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
		// Strict comparison: with X 100 and width 40, x = 119 hits and x = 120 misses.
		return Math.abs(x - position.X) < width * 0.5f && Math.abs(y - position.Y) < height * 0.5f;
	}

}
