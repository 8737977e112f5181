/*
 * Event whose payload is a single immutable boolean.
 */
package com.brarotra.framework.events;

public class BooleanEvent extends AbstractEvent
{
	private final boolean isTrue;
	
	public BooleanEvent(EventType type, boolean isTrue)
	{
		super(type);
		this.isTrue = isTrue;
	}
	
	public boolean isTrue()
	{
		return isTrue;
	}
}
