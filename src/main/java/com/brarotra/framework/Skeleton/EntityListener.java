/*
 * Entity that also listens for events; disposal first unsubscribes its event types, then deletes
 * the entity.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

/**
 * Entity and listener is combined together
 */
public abstract class EntityListener extends AbstractEntity implements EventListener {
	
	private EventListenerUtil eventListenerUtil;
	
	{
		eventListenerUtil = new EventListenerUtil(this);
	}
	
	@Override
	protected void disposeInternal()
	{
		// Unsubscribed first, so no events reach the object while it is being deleted.
		removeListener();
		super.disposeInternal();
	}
	
	/**
	 * Subscribes only the types already recorded through addEventType.
	 */
	protected void addListener()
	{
		eventListenerUtil.addListener();
	}
	
	protected void removeListener()
	{
		eventListenerUtil.removeListener();
	}
	
	protected void addEventType(EventType type)
	{
		eventListenerUtil.addEventType(type);
	}
}
