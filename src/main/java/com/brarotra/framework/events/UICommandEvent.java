/*
 * UICommand event whose subclasses supply the work to run.
 */
package com.brarotra.framework.events;

public abstract class UICommandEvent extends AbstractEvent implements Runnable
{
	public UICommandEvent()
	{
		super(EventType.UICommand);
	}
	
	public abstract void run();
}
