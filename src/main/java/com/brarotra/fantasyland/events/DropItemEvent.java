/*
 * Describes a drop of an item type and count for the user with the given key, for DropItem
 * listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class DropItemEvent extends AbstractEvent
{
    private final GlobalType type;
    private final int count;
    private final String userKey;

    public DropItemEvent(GlobalType type, int count, String userKey)
    {
        super(EventType.DropItem);
        this.type = type;
        this.count = count;
        this.userKey = userKey;
    }

    public GlobalType getItemType()
    {
        return type;
    }

    public int getItemCount()
    {
        return count;
    }

    public String getUserKey()
    {
        return userKey;
    }

}
