/*
 * Passes the speed grade that was chosen to SpeedUp listeners.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class SpeedUpEvent extends AbstractEvent
{
    private int speedGrade;

    public SpeedUpEvent(int speedGrade)
    {
        super(EventType.SpeedUp);
        this.speedGrade = speedGrade;
    }

    public int getSpeedGrade()
    {
        return speedGrade;
    }

}
