/*
 * Callback implemented by anything EventManager delivers events to.
 */
package com.brarotra.framework.events;

public interface EventListener
{
	abstract void HandleEvent(AbstractEvent event);
}
