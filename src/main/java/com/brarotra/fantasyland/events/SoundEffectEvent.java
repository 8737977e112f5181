/*
 * Asks listeners to play the sound with the given resource id.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class SoundEffectEvent extends AbstractEvent
{
    private int soundId;

    public SoundEffectEvent(int resId)
    {
        super(EventType.SoundEffect);
        soundId = resId;
    }

    public int getSoundId()
    {
        return soundId;
    }
}
