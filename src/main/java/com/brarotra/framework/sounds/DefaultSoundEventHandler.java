/*
 * Plays one Sound whenever an event of its configured type reaches it, and stops that sound on
 * request. A null sound makes both calls do nothing.
 */
package com.brarotra.framework.sounds;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class DefaultSoundEventHandler implements SoundEventHandler
{
    private final EventType eventType;
    private final SoundManagerBase.Sound sound;

    public DefaultSoundEventHandler(EventType eventType, SoundManagerBase.Sound sound)
    {
        this.eventType = eventType;
        this.sound = sound;
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        if (sound != null)
            sound.play();
    }

    @Override
    public EventType getEventType()
    {
        return eventType;
    }

    @Override
    public void stopSounds()
    {
        if (sound != null)
            sound.stop();
    }
}
