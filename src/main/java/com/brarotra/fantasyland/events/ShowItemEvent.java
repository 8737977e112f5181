/*
 * Asks ShowItem listeners to show an item, either by type with an optional occupied grid rectangle
 * or by a numeric id. The id constructor leaves the type and rectangle null. The type constructors
 * leave the id at 0, and the one-argument form passes a null rectangle.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.RectInt;

public class ShowItemEvent extends AbstractEvent
{
    private GlobalType itemType;

    private RectInt occupation;

    private int id;

    public ShowItemEvent(GlobalType itemType)
    {
        this(itemType, null);
    }

    public ShowItemEvent(GlobalType itemType, RectInt occupation)
    {
        super(EventType.ShowItem);
        this.itemType = itemType;
        this.occupation = occupation;
    }

    public ShowItemEvent(int id)
    {
        super(EventType.ShowItem);
        this.id = id;
    }

    public GlobalType getItemType()
    {
        return itemType;
    }

    public RectInt getOccupation()
    {
        return occupation;
    }

    public int getID()
    {
        return id;
    }
}
