/*
 * Asks listeners to show the army at the given index. It uses the ShowItem event type, as
 * ShowItemEvent does, so listeners must tell the two apart by class.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ShowArmyEvent extends AbstractEvent
{
    private int armyIndex;

    public ShowArmyEvent(int armyIndex)
    {
        super(EventType.ShowItem);

        this.armyIndex = armyIndex;
    }

    public int getArmyIndex()
    {
        return armyIndex;
    }
}
