/*
 * Asks RefreshBuilding listeners to refresh a building. The no-argument form leaves the key null,
 * so listeners must handle a null key.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class RefreshBuildingEvent extends AbstractEvent
{
    private String buildingKey;

    public RefreshBuildingEvent()
    {
        super(EventType.RefreshBuilding);
    }

    public RefreshBuildingEvent(String buildingKey)
    {
        super(EventType.RefreshBuilding);
        this.buildingKey = buildingKey;
    }

    public String getBuildingKey()
    {
        return buildingKey;
    }

}
