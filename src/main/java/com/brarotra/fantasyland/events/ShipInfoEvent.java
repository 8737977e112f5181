/*
 * Carries a ship's type, action points, honor, resource and population to RefreshShipInfo
 * listeners in one event.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ShipInfoEvent extends AbstractEvent
{
    private int shipType;
    private int ap;
    private int honor;
    private int resource;
    private int popu;

    public ShipInfoEvent(int shipType, int ap, int honor, int resource, int popu)
    {
        super(EventType.RefreshShipInfo);
        this.shipType = shipType;
        this.ap = ap;
        this.honor = honor;
        this.resource = resource;
        this.popu = popu;
    }

    public int getShipType()
    {
        return shipType;
    }

    public int getActionPoint()
    {
        return ap;
    }

    public int getHonor()
    {
        return honor;
    }

    public int getResource()
    {
        return resource;
    }

    public int getPopulation()
    {
        return popu;
    }
}
