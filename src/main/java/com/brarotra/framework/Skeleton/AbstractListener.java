/*
 * Event listener that records its event types and subscribes to or unsubscribes from EventManager
 * through an EventListenerUtil.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public abstract class AbstractListener implements EventListener{

	private EventListenerUtil eventListenerUtil;
	{
		eventListenerUtil = new EventListenerUtil(this);
	}
	/**
	 * Subscribes only for types already given to addEventType; addEventType alone does not
	 * subscribe.
	 */
	public void addListener()
	{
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
	
	public void removeEventType(EventType type)
	{
		eventListenerUtil.removeEventType(type);
	}
}
