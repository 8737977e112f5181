/*
 * Integer axis-aligned rectangle stored as left, top, width and height, with inclusive containment
 * and overlap tests against points, other rectangles and polygons. Right and bottom edges are
 * derived as left + width and top + height rather than stored, so setLeftTop moves the rectangle
 * while keeping its size.
 */
package com.brarotra.framework.math;

public class RectInt
{
	public int left;
	public int top;
	public int width;
	public int height;
	
	public RectInt()
	{

	}
	
	public RectInt(int left, int top, int width, int height)
	{
		super();
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Reads the array in the order left, top, width, height; an array shorter than four throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public RectInt(int[] rect)
	{
		this.left = rect[0];
		this.top = rect[1];
		this.width = rect[2];
		this.height = rect[3];
	}
	
	public boolean isInside(int x, int y)
	{
		return left <= x && x <= left + width && top <= y && y <= top + height;
	}
	
	/**
	 * True when any of the four corners lies within radius of (x, y), distance included; e.g. rect
	 * (0,0,10,10), point (13,14) and radius 5 match through corner (10,10), which is exactly 5
	 * away.
	 */
	public boolean isInside(int x, int y, int radius)
	{
		return MathUtils.length(x - left, y - top) <= radius 
			|| MathUtils.length(x - left, y - top - height) <= radius
			|| MathUtils.length(x - left - width, y - top) <= radius
			|| MathUtils.length(x - left - width, y - top - height) <= radius;
	}
	
	public boolean isInside(RectInt rect)
	{
		return isInside(rect.left, rect.top) && isInside(rect.left + rect.width, rect.top + rect.height);
	}
	
	public boolean intersect(RectInt rect)
	{
		return left <= rect.left + rect.width && left + width >= rect.left
				&& top <= rect.top + rect.height && top + height >= rect.top;
	}
	
	/**
	 * True if any of the four corners passes MathUtils.isInsidePoly for the given polygon.
	 */
	public boolean intersect(Point2[] poly)
	{
		return MathUtils.isInsidePoly(poly, left, top)
		 || MathUtils.isInsidePoly(poly, left + width, top)
		 || MathUtils.isInsidePoly(poly, left, top + height)
		 || MathUtils.isInsidePoly(poly, left + width, top + height);
	}
	
	public float getX()
	{
		return left + 0.5f * width;
	}
	
	public float getY()
	{
		return top + 0.5f * height;
	}

	public int getRight() 
	{
		return left + width;
	}

	public int getBottom() 
	{
		return top + height;
	}
	
	public void setLeftTop(int left, int top)
	{
		this.left = left;
		this.top = top;
	}
	
	public void setLeftTop(RectInt rect)
	{
		setLeftTop(rect.left, rect.top);
	}
	
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public void setSize(RectInt rect)
	{
		setSize(rect.width, rect.height);
	}
}
