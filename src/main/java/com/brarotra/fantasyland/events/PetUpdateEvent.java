/*
 * Tells listeners that pet data changed; the public fields start as false and 0 and are filled in
 * by the sender.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class PetUpdateEvent extends AbstractEvent
{
    public boolean levelUp;
    public boolean xpCritical;
    public int xp;

    public PetUpdateEvent()
    {
        super(EventType.PetUpdate);
    }
}
