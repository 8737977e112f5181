/*
 * Reports a changed amount of a resource type under SeaResourceUpdate.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ResourceUpdateEvent extends AbstractEvent
{
    /**
     * The constructor does not set x and y; they stay 0 until the sender gives them a value.
     */
    public float x;

    public float y;

    public GlobalType itemType;

    public int data;

    public ResourceUpdateEvent(GlobalType itemType, int data)
    {
        super(EventType.SeaResourceUpdate);
        this.itemType = itemType;
        this.data = data;
    }

    public GlobalType getItemType()
    {
        return itemType;
    }

    public int getItemData()
    {
        return data;
    }
}
