/*
 * Keeps a 2D camera inside a rectangular boundary and animates zoom and position together toward a
 * target. change clamps the zoom, records the current zoom and position as the start and enters
 * the Changing state. update, called each frame, then interpolates linearly between start and
 * target. Every position write passes through setCamera, which clamps the center so the
 * zoom-scaled view stays within the boundary.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.framework.graphics.Camera2D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;

public class My2DCamera extends Camera2D
{
	public static final float defaultChangeSpeed = 1.5f;
	
	private enum Status { Changing, Stay }
	/**
	 * Read once at construction; setCamera multiplies these by the zoom to get how far the view
	 * reaches from its center.
	 */
	private final float halfScreenWidth = GraphicsManager.viewportWidth(0.5f);
	private final float halfScreenHeight = GraphicsManager.viewportHeight(0.5f);
	
	private float changeSpeed;
	private float changeRate;
	
	private Status status;
	private float minZoom, maxZoom, targetZoom, initialZoom;
	private Vector2 initialPos = new Vector2();
	private Vector2 targetPos = new Vector2();
	private Vector2 cameraMapped = new Vector2();
	
	public My2DCamera()
	{
		status = Status.Stay;
		setBoundary(0, 0, 0, 0);
	}
	
	private float boundaryLeft, boundaryTop, boundaryRight, boundaryBottom;
	public void mapCamera(Vector2 cc) 
	{ 
		cameraMapped.set(cc);

		getMappedCamera(cameraMapped);
		setCamera(cameraMapped.X, cameraMapped.Y);
		
	}
	
	public void setCamera(float x, float y)
	{
		float newZoom = getZoom();
		float restrictX1 = boundaryLeft + halfScreenWidth * newZoom;
		float restrictX2 = boundaryRight - halfScreenWidth * newZoom;
		float restrictY1 = boundaryTop + halfScreenHeight * newZoom;
		float restrictY2 = boundaryBottom - halfScreenHeight * newZoom;
		
		// When the view at this zoom is wider than the boundary, the allowed range inverts and the
		// camera is centered instead. Example: boundary 0 to 1000 with half width 400 allows
		// 400..600 at zoom 1, but zoom 1.5 gives 600..400, so x becomes 500.
		x = restrictX2 <= restrictX1 ? (restrictX1+restrictX2)*0.5f : Math.max(restrictX1, Math.min(restrictX2, x));
		y = restrictY2 <= restrictY1 ? (restrictY1+restrictY2)*0.5f : Math.max(restrictY1, Math.min(restrictY2, y));
		
		super.setCamera(x, y);
	}
	
	public void setBoundary(float left, float top, float width, float height)
	{
		// Sizes below the viewport are raised to it, so maxZoom is never below 1. Each call also
		// resets minZoom to 0.7, replacing any earlier setMinZoom.
		width = Math.max(GraphicsManager.viewportWidth(), width);
		height = Math.max(GraphicsManager.viewportHeight(), height);
		boundaryLeft = left;
		boundaryTop = top;
		boundaryRight = left+width;
		boundaryBottom = top+height;
		
		maxZoom = Math.min(width/GraphicsManager.viewportWidth(), height/GraphicsManager.viewportHeight());
		minZoom = 0.7f;
	}
	
	public void setMaxZoom(float zoom) { maxZoom = zoom; }
	public void setMinZoom(float zoom) { minZoom = zoom; }
	public void setMaxMinZoom(float maxZoom, float minZoom) { this.maxZoom = maxZoom; this.minZoom = minZoom; }
	public void reset()
	{
		setBoundary(0, 0, 0, 0);
		status = Status.Stay;
		setZoom(1.0f);
		targetZoom = 1.0f;
		initialZoom = 1.0f;
		cameraMapped.setZero();
		setCamera(GraphicsManager.viewportWidth(0.5f), GraphicsManager.viewportHeight(0.5f));
	}

	public void update(float deltaTime)
	{
		switch (status)
		{
		case Stay:
			break;

		case Changing:
			// At the default speed 1.5 with 0.2 s frames, progress goes 0.3, 0.6, 0.9, then 1.2,
			// where the else branch snaps to the target.
			changeRate += deltaTime*changeSpeed;
			if (changeRate < 1)
			{
				float zoom = initialZoom + changeRate*(targetZoom-initialZoom);
				setZoom(zoom);
				float x = initialPos.X + changeRate*(targetPos.X-initialPos.X);
				float y = initialPos.Y + changeRate*(targetPos.Y-initialPos.Y);
				setCamera(x, y);
			}
			else
			{
				status = Status.Stay;
				setZoom(targetZoom);
				setCamera(targetPos.X, targetPos.Y);
			}
			break;

		default:
			break;
		}
	}
	
	public void zoom(float newZoom, float targetX, float targetY) 
	{
		change(newZoom, targetX, targetY, defaultChangeSpeed);
	}
	
	public void zoomScale(float scale)
	{
		// Scales the target rather than the current zoom, so repeated calls compound; speed 30
		// finishes in about a thirtieth of a second.
		change(targetZoom*scale, getCameraX(), getCameraY(), 30.0f);
	}
	
	public void zoomTo(float zoom)
	{
		zoomTo(zoom, defaultChangeSpeed);
	}
	
	public void zoomTo(float zoom, float chanageSpeed)
	{
		change(zoom, getCameraX(), getCameraY(), chanageSpeed);
	}
	
	public void change(float zoom, float targetX, float targetY, float chanageSpeed)
	{
		// A clamped zoom equal to the current target returns early, so a new target position with
		// an unchanged zoom is not animated.
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		if (zoom == targetZoom)
			return;
		initialZoom = getZoom();
		targetZoom = zoom;
		initialPos.X = getCameraX(); 
		initialPos.Y = getCameraY();
		targetPos.X = targetX;
		targetPos.Y = targetY;
		status = Status.Changing;
		changeRate = 0.0f;
		changeSpeed = chanageSpeed;
	}

	public float getBoundaryLeft() { return boundaryLeft; }
	public float getBoundaryTop() { return boundaryTop; }
	public float getBoundaryRight() { return boundaryRight; }
	public float getBoundaryBottom() { return boundaryBottom; }
	public float getTargetZoom() { return targetZoom; }
}
