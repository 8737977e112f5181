/*
 * Tells listeners how many seconds to wait for a gamble target.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class GambleWaitTargetEvent extends AbstractEvent
{
    private int waitSeconds;

    public GambleWaitTargetEvent(int waitSeconds)
    {
        super(EventType.GambleWaitTarget);

        this.waitSeconds = waitSeconds;
    }

    public int getWaitSeconds()
    {
        return waitSeconds;
    }
}
