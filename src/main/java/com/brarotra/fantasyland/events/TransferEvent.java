/*
 * Describes a transfer for the user with the given key at the given index.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class TransferEvent extends AbstractEvent
{
    private String userKey;
    private int index;

    public TransferEvent(String userKey, int index)
    {
        super(EventType.Transfer);
        this.userKey = userKey;
        this.index = index;
    }

    public String getUserKey()
    {
        return userKey;
    }

    public int getIndex()
    {
        return index;
    }
}
