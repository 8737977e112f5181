/*
 * Renderable that also listens for events, recording its types and subscribing through an
 * EventListenerUtil.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

/**
 * Renderable and listener is combined together
 */
public abstract class RenderableListener extends AbstractRenderable implements EventListener {

	private EventListenerUtil eventListenerUtil;
	{
		eventListenerUtil = new EventListenerUtil(this);
	}
	
	public void addListener()
	{
		// Subscribes only the types already added with addEventType.
		eventListenerUtil.addListener();
	}
	
	public void removeListener()
	{
		eventListenerUtil.removeListener();
	}
	
	public void addEventType(EventType type)
	{
		eventListenerUtil.addEventType(type);
	}
}
