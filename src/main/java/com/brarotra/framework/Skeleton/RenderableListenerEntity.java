/*
 * A two-dimensional renderable entity that can also receive events; listener registration is
 * forwarded to an EventListenerUtil built around this entity.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public abstract class RenderableListenerEntity extends Renderable2DEntity implements EventListener 
{
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	
	@Override
	protected void disposeInternal()
	{
		// Listener removal is done before the base class disposes the entity.
		eventListenerUtil.removeListener();
		super.disposeInternal();
	}
	
	public void addListener()
	{
		eventListenerUtil.addListener();
	}
	
	public void removeListener()
	{
		eventListenerUtil.removeListener();
	}
	
	public void addEventType(EventType eventType)
	{
		eventListenerUtil.addEventType(eventType);
	}
}
