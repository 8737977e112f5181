/*
 * Passes the building item that is being dragged to DragItem listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class DragItemEvent extends AbstractEvent
{
    private BuildingItem item;

    public DragItemEvent(BuildingItem item)
    {
        super(EventType.DragItem);
        this.item = item;
    }

    public BuildingItem getItem()
    {
        return item;
    }
}
