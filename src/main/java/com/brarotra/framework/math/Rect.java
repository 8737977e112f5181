/*
 * Axis-aligned rectangle stored as its left and top edges plus its size. The center getters and
 * edge getters and setters convert from that form, and initiateByCenter converts a center and size
 * into it.
 */
package com.brarotra.framework.math;

public class Rect
{
    public float left, top, width, height;
    
    public Rect()
    {
    }

    public Rect(float left, float top, float width, float height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public void initiateByCenter(float x, float y, float width, float height)
    {
        this.left = x - 0.5f * width;
        this.top = y - 0.5f * height;
        this.width = width;
        this.height = height;
    }
    
    public boolean isInside(float x, float y)
    {
        // Points on the edges count as inside; a negative width or height lets no point pass.
        return left <= x && x <= left + width && top <= y && y <= top + height;
    }
    
    public boolean isInside(float x, float y, float radius)
    {
    	// True only when at least one corner lies within radius of (x, y); a circle that crosses
    	// an edge away from the corners gives false.
    	return MathUtils.length(x-left, y-top) <= radius
    	|| MathUtils.length(x-left, y-top-height) <= radius
    	|| MathUtils.length(x-left-width, y-top) <= radius
    	|| MathUtils.length(x-left-width, y-top-height) <= radius;
    }
    
    public float getX()
    {
    	return left + 0.5f * width;
    }
    
    public float getY()
    {
    	return top + 0.5f * height;
    }
    
    public float getRight()
    {
    	return left + width;
    }
    
    public float getBottom()
    {
    	return top + height;
    }
    
    public void setLeftRight(float left, float right)
    {
    	this.left = left;
    	width = right - left;
    }
    
    public void setTopBottom(float top, float bottom)
    {
    	this.top = top;
    	height = bottom - top;
    }
}
