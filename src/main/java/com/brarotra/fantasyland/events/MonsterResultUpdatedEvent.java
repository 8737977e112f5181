/*
 * Carries the honor and crystal results of a monster battle to RefreshMonsterResult listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class MonsterResultUpdatedEvent extends AbstractEvent
{
    private int hor;
    private int cry;

    public MonsterResultUpdatedEvent(int honor, int crystal)
    {
        super(EventType.RefreshMonsterResult);
        hor = honor;
        cry = crystal;
    }

    public int getHonor()
    {
        return hor;
    }

    public int getCrystal()
    {
        return cry;
    }
}
