/*
 * Event of a caller-chosen type naming the entity whose physics body it concerns.
 */
package com.brarotra.framework.events;

public class PhysicsBodyEvent extends AbstractEvent
{
	private final int entityId;
	
	public PhysicsBodyEvent(EventType type, int entityId)
	{
		super(type);
		this.entityId = entityId;
	}
	
	public int getEntityId()
	{
		return entityId;
	}
}
