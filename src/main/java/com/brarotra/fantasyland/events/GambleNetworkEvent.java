/*
 * Reports whether the gamble connection is up, along with the time left that the sender gives.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class GambleNetworkEvent extends AbstractEvent
{
    private boolean netConnected;

    private int timeLeft;

    public GambleNetworkEvent(boolean connected, int timeLeft)
    {
        super(EventType.GambleNetwork);

        netConnected = connected;
        this.timeLeft = timeLeft;
    }

    public boolean isConnected()
    {
        return netConnected;
    }

    public int getTimeLeft()
    {
        return timeLeft;
    }
}
