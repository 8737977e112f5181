/*
 * Base event carrying a type, a cancel flag and an optional delay that EventManager counts down
 * before delivering the event.
 */
package com.brarotra.framework.events;

public class AbstractEvent 
{
	private EventType type;
	private boolean cancel;
	private float delaySeconds;
	
	public AbstractEvent(EventType type)
	{
		this.type = type;
	}
	
	public EventType getType()
	{
		return type;
	}
	
	public void setType(EventType type)
	{
		this.type = type;
	}
	
	public boolean getCancel()
	{
		return cancel;
	}
	
	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}
	
	public void setDelay(float delay)
	{
		delaySeconds = delay;
	}
	
	public float getDelay()
	{
		return delaySeconds;
	}
	
	/**
	 * Returns true only once the delay is already zero or below; the frame that takes it past zero
	 * still returns false.
	 */
	public boolean update(float delta)
	{
		if(delaySeconds > 0)
		{
			delaySeconds -= delta;
			return false;
		}
		return true;
	}
}
