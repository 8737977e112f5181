/*
 * Routes posted events to the listeners registered for each EventType, through two alternating
 * queues. Posts, listener adds and listener removals go into the active queue. update flips
 * activeIndex and then drains the queue that was active, so anything posted while events are being
 * handled lands in the other queue and waits for the next update. Within a queue, listener changes
 * are applied before its events, and delayed or cancelled events are dealt with during the same
 * drain.
 */
package com.brarotra.framework.events;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class EventManager 
{
	public static final EventManager instance = new EventManager();
	
	private int activeIndex = 0;
	/**
	 * Global pause: while it is positive, update only counts it down and leaves both queues
	 * untouched.
	 */
	private float delay;
	/**
	 * Listeners for each type, delivered in the order they were added.
	 */
	private HashMap<EventType, ArrayList<Item>> listenerMap = new HashMap<EventType, ArrayList<Item>>();
	private EventQueue[] eventQueues = new EventQueue[2];
	
	private EventManager()
	{
		for (int i = 0; i < eventQueues.length; i++)
		{
			eventQueues[i] = new EventQueue();
		}
	}
	
	public void addListener(EventType type, EventListener listener)
	{
		synchronized (this) 
		{
			eventQueues[activeIndex].addListener(type, listener);	
		}
	}
	
	public void removeListener(EventType type, EventListener listener)
	{
		synchronized (this) 
		{
			eventQueues[activeIndex].removeListener(type, listener);
		}
	}
	
	private void addListenerInternal(Item item)
	{
		if(listenerMap.containsKey(item.type))
		{
			// Items are equal when type and listener reference match, so the same listener is
			// never added twice for one type.
			if(!listenerMap.get(item.type).contains(item))
			{
				listenerMap.get(item.type).add(item);		
			}
		}
		else
		{
			listenerMap.put(item.type, new ArrayList<Item>());
			listenerMap.get(item.type).add(item);
		}
	}
	
	private void removeListenerInternal(Item item)
	{
		if(listenerMap.containsKey(item.type))
			listenerMap.get(item.type).remove(item);
	}
	
	/**
	 * Sets the flag on a listener that is already applied, right away, so a removal stops delivery
	 * before the queued change runs, and adding it again revives it.
	 */
	private void activeListener(Item item, boolean active)
	{
		if(listenerMap.containsKey(item.type))
		{
			ArrayList<Item> items = listenerMap.get(item.type);
			int index = items.indexOf(item);
			if(index >= 0)
			{
				items.get(index).isActive = active;
			}
		}
	}
	
	public void setDelay(float seconds)
	{
		delay = seconds;
	}
	
	public void update(float elapsedTime)
	{
		if(delay > 0)
		{
			delay -= elapsedTime;
			return;
		}
		
		
		
		EventQueue currentEvents;
		synchronized (this) 
		{
			currentEvents = eventQueues[activeIndex]; 			
			// The swap happens under the lock, so posts from other threads go to the queue that is
			// not being drained.
			activeIndex = (activeIndex + 1) % eventQueues.length;
		}
		currentEvents.update(elapsedTime);
	}
	
	public void postEvent(AbstractEvent event)
	{
		// Cancellation is cleared on every post, so posting a cancelled event again revives it.
		event.setCancel(false);
		synchronized (this) 
		{
			eventQueues[activeIndex].events.add(event);
		}
	}
	
	public void postEvent(AbstractEvent event, float delay)
	{
		event.setDelay(delay);
		postEvent(event);
	}
	
	public void postEvent(EventType type)
	{
		AbstractEvent event = new AbstractEvent(type);
		postEvent(event);
	}
	
	public void postEvent(EventType type, float delay)
	{
		AbstractEvent event = new AbstractEvent(type);
		postEvent(event, delay);
	}
	
	/**
	 * Drops all listeners and pending events and points back at the first queue; the pause delay
	 * is left as it is.
	 */
	public void reset()
	{
		listenerMap.clear();
		for (int i = 0; i < eventQueues.length; i++)
		{
			eventQueues[i].clear();
		}
		synchronized (this) 
		{
			activeIndex = 0;
		}
	}
	
	public void cancelEvent(EventType type)
	{
		for (int i = 0; i < eventQueues.length; i++)
		{
			eventQueues[i].cancelEvent(type);
		}
	}
	
	public boolean hasEvent(EventType type)
	{
		for (int i = 0; i < eventQueues.length; i++)
		{
			if(eventQueues[i].hasEvent(type))
				return true;
		}
		return false;
	}
	
	private class EventQueue
	{
		private LinkedList<AbstractEvent> events = new LinkedList<AbstractEvent>();
		private LinkedList<Item> waitToAdd = new LinkedList<Item>();
		private LinkedList<Item> waitToDelete = new LinkedList<Item>();
		
		public void addListener(EventType type, EventListener listener)
		{
			Item item = new Item(type, listener);
			if(!waitToAdd.contains(item))
			{
				waitToAdd.add(item);
			}
			// An add cancels a pending remove of the same pair, and a remove below cancels a
			// pending add.
			waitToDelete.remove(item);
			activeListener(item, true);
		}
		
		public void removeListener(EventType type, EventListener listener)
		{
			Item item = new Item(type, listener);
			if(!waitToDelete.contains(item))
			{
				waitToDelete.add(item);
			}
			waitToAdd.remove(item);
			activeListener(item, false);
		}
		
		public void update(float elapsedTime)
		{
			Item item = waitToAdd.poll();
			while (item != null) 
			{
				addListenerInternal(item);
				item = waitToAdd.poll();
			}
			
			item = waitToDelete.poll();
			while (item != null) 
			{
				removeListenerInternal(item);
				item = waitToDelete.poll();
			}
			
			AbstractEvent event = events.poll();
			while (event != null) 
			{
				// Example: a delay of 0.5 with 0.2-second frames becomes 0.3, 0.1 and -0.1 over
				// three passes, each re-posting to the other queue, and the event is sent on the
				// fourth.
				if(event.update(elapsedTime))
				{
					sendEvent(event);
				}
				else
				{
					// A cancelled delayed event is dropped here instead of being re-posted.
					if(!event.getCancel())
						postEvent(event);
				}
				event = events.poll();
			}
		}
		
		public void clear()
		{
			events.clear();
			waitToAdd.clear();
			waitToDelete.clear();
		}
		
		public void cancelEvent(EventType type)
		{
			try
			{
				Iterator<AbstractEvent> iterator = events.iterator();
				AbstractEvent event;
				while(iterator.hasNext())
				{
					event = iterator.next();
					if(event.getType().equals(type))
					{
						event.setCancel(true);
					}
				}
			}
			catch (Exception exception)
			{
				// On any exception during iteration, the scan starts over.
				cancelEvent(type);
			}
		}
		
		public boolean hasEvent(EventType type)
		{
			try
			{
				Iterator<AbstractEvent> iterator = events.iterator();
				AbstractEvent event;
				while(iterator.hasNext())
				{
					event = iterator.next();
					// Cancelled events do not count as pending.
					if(event.getType().equals(type) && !event.getCancel())
					{
						return true;
					}
				}
				return false;
			}
			catch (Exception exception)
			{
				return hasEvent(type);
			}
		}
	}
	
	private static class Item
	{
		public EventType type;
		public EventListener listener;
		public boolean isActive = true;
		
		public Item(EventType type, EventListener listener)
		{
			this.type = type;
			this.listener = listener;
		}
		
		@Override
		public boolean equals(Object o)
		{
			Item rhs = (Item) o;
			return this.type.equals(rhs.type) && this.listener == rhs.listener;
		}
	}
	
	public void sendEvent(AbstractEvent event)
	{
		if(event.getCancel())
			return;
		
		ArrayList<Item> items = listenerMap.get(event.getType());
		if(items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				// A listener may cancel the event to stop delivery to the rest of the list.
				if(event.getCancel())
				{
					break;
				}
				Item item = items.get(i);
				// Inactive entries are listeners whose removal is still queued.
				if(item.isActive)
				{
					item.listener.HandleEvent(event);
				}
			}
		}
	}
	
	public void debugPrint()
	{
		// Logs every type and its listeners at verbose level through Android's Log.
		Log.v("event map", "begin");
		Set<Map.Entry<EventType, ArrayList<Item>>> entries = listenerMap.entrySet();
		Map.Entry<EventType, ArrayList<Item>> entry;
		Iterator<Map.Entry<EventType, ArrayList<Item>>> iterator = entries.iterator();
		while(iterator.hasNext())
		{
			entry = iterator.next();
			Log.v("event", entry.getKey().toString());
			ArrayList<Item> items = entry.getValue();
			for (int i = 0; i < items.size(); i++)
			{
				Log.v("listener", items.get(i).listener.toString());
			}
			Log.v("\n", "");
		}
		Log.v("event map", "end");
	}
}
