/*
 * A mutable event that carries a tap kind and screen coordinates.
 */
package com.brarotra.framework.events;

/**
 * Touch event of one of the tap kinds (TapDown, TapMove, TapUp, SingleTap, DoubleTap) at a screen
 * position. TapGesture reuses its instances from a pool through set.
 */
public class TapEvent extends AbstractEvent
{
	private float x;
	private float y;
	
	public TapEvent(EventType type, float x, float y)
	{
		super(type);
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Overwrites the type and position in place so one pooled instance can be posted again without
	 * allocating a new one.
	 */
	public void set(EventType type, float x, float y)
	{
		setType(type);
		this.x = x;
		this.y = y;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
}
