/*
 * Tells BurnDown listeners, by its key, which building has burned down.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class BurnDownEvent extends AbstractEvent
{
    private String buildingKey;

    public BurnDownEvent(String buildingKey)
    {
        super(EventType.BurnDown);
        this.buildingKey = buildingKey;
    }

    public String getBuildingKey()
    {
        return buildingKey;
    }
}
