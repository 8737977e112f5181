/*
 * Reports an item of a type and level to uncollapse at the grid cell given by gridLeft and
 * gridTop, for UncollapseItem listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class UncollapseEvent extends AbstractEvent
{
    private GlobalType type;
    private int level;
    private int gridLeft;
    private int gridTop;

    public UncollapseEvent(GlobalType type, int level, int gridLeft, int gridTop)
    {
        super(EventType.UncollapseItem);
        this.type = type;
        this.level = level;
        this.gridLeft = gridLeft;
        this.gridTop = gridTop;
    }

    public GlobalType getItemType()
    {
        return type;
    }

    public int getLevel()
    {
        return level;
    }

    public int getGridLeft()
    {
        return gridLeft;
    }

    public int getGridTop()
    {
        return gridTop;
    }

}
