/*
 * An event listener bound to one event type that can silence its sounds.
 */
package com.brarotra.framework.sounds;

import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;

public interface SoundEventHandler extends EventListener
{
    public EventType getEventType();
    public void stopSounds();
}
