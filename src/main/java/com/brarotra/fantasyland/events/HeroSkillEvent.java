/*
 * Passes the sound resource to play when a hero skill is launched.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class HeroSkillEvent extends AbstractEvent
{

    private int soundResID;

    public HeroSkillEvent(int soundResID)
    {
        super(EventType.HeroSkillLaunch);
        this.soundResID = soundResID;
    }

    public int getSoundID()
    {
        return soundResID;
    }

}
