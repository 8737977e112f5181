/*
 * Marks a one-second tick for SecondTick listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class SecondTickEvent extends AbstractEvent
{
    /**
     * Stays 0 unless setElapsedTick is called after the event is built.
     */
    private int elapsedTick;

    public SecondTickEvent()
    {
        super(EventType.SecondTick);
    }

    public int getElapsedTick()
    {
        return elapsedTick;
    }

    public void setElapsedTick(int elapsedTick)
    {
        this.elapsedTick = elapsedTick;
    }
}
