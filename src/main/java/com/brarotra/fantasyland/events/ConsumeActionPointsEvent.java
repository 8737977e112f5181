/*
 * Reports how many action points were used; the fake flag tells listeners whether the use is
 * marked fake.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ConsumeActionPointsEvent extends AbstractEvent
{
    private int needAp;
    private boolean fake;

    public ConsumeActionPointsEvent(int ap, boolean fake)
    {
        super(EventType.ConsumeActionPoint);
        needAp = ap;
        this.fake = fake;
    }

    public int getConsumedAP()
    {
        return needAp;
    }

    public boolean isFake()
    {
        return fake;
    }
}
