/*
 * Reports that a number of items of a given type were caught at a screen position, for listeners
 * of the Catched event.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

public class CatchItemEvent extends AbstractEvent
{
    private final GlobalType type;
    private final int count;
    private final float x;
    private final float y;

    public CatchItemEvent(GlobalType type, int count, float x, float y)
    {
        super(EventType.Catched);
        this.type = type;
        this.count = count;
        this.x = x;
        this.y = y;
    }

    /**
     * When no position is given, picks a random point: a fraction between 0.4 and 0.6 goes to
     * getDisplayWidth and one between 0.5 and 0.7 goes to getDisplayHeight.
     */
    public CatchItemEvent(GlobalType type, int count)
    {
        this(type, count, UIUtility.getDisplayWidth(MathUtils.random(0.4f, 0.6f)), UIUtility.getDisplayHeight(MathUtils.random(0.5f, 0.7f)));
    }

    public GlobalType getItemType()
    {
        return type;
    }

    public int getCount()
    {
        return count;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }
}
