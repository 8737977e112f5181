/*
 * Keeps the set of event types for one listener and applies it to EventManager. addListener() and
 * removeListener() apply the whole set, while the per-type calls change the set and call the
 * manager only when the set actually changed. addEventType only records a type.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.HashSet;

/**
 * Utility to process event listening
 */
public class EventListenerUtil {
	/**
	 * A set, so a type is held once and iteration order is unspecified.
	 */
	private HashSet<EventType> listEventTypes;
	private final EventListener listener;
	
	public EventListenerUtil(EventListener listener)
	{
		this.listEventTypes = new HashSet<EventType>();
		this.listener = listener;
	}
	
	public void addListener()
	{
		for (EventType eventType : listEventTypes)
			EventManager.instance.addListener(eventType, listener);
	}
	
	public void removeListener()
	{
		for (EventType eventType : listEventTypes)
			EventManager.instance.removeListener(eventType, listener);
	}
	
	public void addListener(EventType type)
	{
		// Adding a type already in the set returns false, so the listener is not registered for it
		// twice.
		if (addEventType(type))
			EventManager.instance.addListener(type, listener);
	}
	
	public void removeListener(EventType type)
	{
		if (removeEventType(type))
			EventManager.instance.removeListener(type, listener);
	}
	
	public boolean addEventType(EventType type)
	{
		return listEventTypes.add(type);
	}
	
	public boolean removeEventType(EventType type)
	{
		return listEventTypes.remove(type);
	}
}
