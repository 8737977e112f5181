/*
 * Base for a game's sound system. Short effects are loaded into a SoundPool and played as events
 * arrive, and looping background music runs on MediaPlayers. load must be called once with a
 * Context: it creates the pool, lets the subclass create its sounds in initiateInternal, then
 * restores both mute flags from shared preferences. Incoming events either toggle the mute flags
 * or are routed to each SoundEventHandler registered for that event type. The sounds map links
 * SoundPool sample ids back to Sound objects so load-completion callbacks can mark them playable.
 */
package com.brarotra.framework.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;

import com.brarotra.framework.SharedPreferencesManager;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

public abstract class SoundManagerBase implements EventListener, SoundPool.OnLoadCompleteListener
{
    protected int MAX_STREAMS = 8;

    protected SoundPool soundPool;
    /**
     * Maps sample id to Sound. Entries are added in initiate and removed in unLoad, and
     * onLoadComplete looks sounds up here.
     */
    protected SparseArray<Sound> sounds = new SparseArray<Sound>();

    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
    private ArrayList<SoundEventHandler> soundEventHandlers = new ArrayList<SoundEventHandler>();
    private ArrayList<BackgroundSound> backgroundSounds = new ArrayList<BackgroundSound>();

    private boolean isSoundMute;
    private boolean isMusicMute;

    public static final String MUSIC_CONFIG = "MusicConfig";
    public static final String SOUND_CONFIG = "SoundConfig";

    // player the sound with specified id of the sound
    public class Sound
    {
        /**
         * SoundPool sample id; 0 means not loaded or already unloaded.
         */
        public int soundId;
        public int soundResId;
        public int streamId;
        public long lastPlayedTime;
        /**
         * Minimum gap in milliseconds between two plays of this sound.
         */
        public long stopDurartion;
        public float volume = .5f;
        public int priority;

        private boolean loaded;

        public Sound()
        {
        }

        /**
         * Registers the sound only when loading returns a nonzero id; otherwise it stays
         * unregistered and never becomes playable.
         */
        public Sound(int soundResId, long stopDuration, int priority)
        {
            this.soundResId = soundResId;
            initiate(loadSound(soundResId), stopDuration, priority);
        }

        /**
         * Built-in resources load from the activity and external ones from a resolved file path.
         * Unresolvable paths return 0.
         */
        protected int loadSound(int resId)
        {
            loaded = false;
            int id = 0;

            if (ResourceManager.instance.isBuildinRes(resId))
            {
                id = soundPool.load(UIUtility.getActivity(), resId, 1);
            }
            else
            {
                String filePath = ResourceManager.instance.getExternalResouceFullPath(resId, false);
                if (filePath != null)
                    id = soundPool.load(filePath, 1);
            }
            return id;
        }

        private void initiate(int id, long stopDuration, int priority)
        {
            if (id != 0)
            {
                soundId = id;
                stopDurartion = stopDuration;
                this.priority = priority;
                sounds.put(id, this);
            }
        }

        /**
         * Throttled playback. With stopDurartion 200 and lastPlayedTime 1000, a call at 1150 is
         * skipped and one at 1201 plays. The first call always passes because lastPlayedTime
         * starts at 0.
         */
        public void play()
        {
            if (!loaded || isSoundMute)
                return;

            long currTime = System.currentTimeMillis();
            if (currTime > lastPlayedTime + stopDurartion)
            {
                // Plays with equal left and right volume, no loop (0) and normal rate (1). The
                // returned stream id is kept for stop.
                streamId = soundPool.play(soundId, volume, volume, priority, 0, 1);
                lastPlayedTime = currTime;
            }
        }

        public void stop()
        {
            if (streamId != 0)
            {
                soundPool.stop(streamId);
                streamId = 0;
            }
        }

        public void unLoad()
        {
            // Zeroing soundId makes repeated unLoad calls no-ops.
            if (soundId != 0)
            {
                soundPool.unload(soundId);
                sounds.remove(soundId);
                loaded = false;
                streamId = 0;
                soundId = 0;
            }
        }
    }

    public class BackgroundSound
    {
        private MediaPlayer mediaPlayer;
        private final int resId;
        private float volume = .5f;

        /**
         * The sound registers itself with the manager only if a MediaPlayer could be created.
         */
        public BackgroundSound(int resId, float volume)
        {
            this.resId = resId;
            this.volume = volume;

            load();
            if (mediaPlayer != null)
                addBackgroundSound(this);
        }

        public int getResId()
        {
            return resId;
        }

        private void load()
        {
            // Creating only when null lets load be called again after release to rebuild the
            // player.
            if (mediaPlayer == null)
            {
                mediaPlayer = ResourceManager.instance.createMediaPlayer(resId);
                if (mediaPlayer != null)
                {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(volume, volume);
                }
            }
        }

        public void dispose()
        {
            release();
            removeBackgroundSound(this);
        }

        private void release()
        {
            if (mediaPlayer != null)
            {
                try
                {
                    mediaPlayer.release();
                    // Clearing the reference lets a later load recreate the player.
                    mediaPlayer = null;
                }
                catch (Exception e)
                {
                }
            }
        }

        public void stop()
        {
            if (mediaPlayer != null)
            {
                try
                {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                }
                catch (Exception e)
                {
                }
            }
        }

        public void play()
        {
            if (mediaPlayer != null)
            {
                try
                {
                    // Uses prepareAsync rather than start when not already playing; errors are
                    // ignored.
                    if (!mediaPlayer.isPlaying())
                        mediaPlayer.prepareAsync();
                }
                catch (Exception e)
                {
                }
            }
        }

        public void setMute(boolean mute)
        {
            if (mute)
                stop();
            else
                play();
        }
    }

    protected abstract void initiateInternal(Context context);

    public void load(Context activity)
    {
        // The null check makes load run once. Later calls do nothing.
        if (soundPool == null)
        {
            addEventType(EventType.SoundOn);
            addEventType(EventType.SoundOff);
            addEventType(EventType.MusicOn);
            addEventType(EventType.MusicOff);

            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            // The listener is set before initiateInternal so that completion of every sound loaded
            // there marks it loaded.
            soundPool.setOnLoadCompleteListener(this);

            initiateInternal(activity);

            // Restored after initiateInternal so background sounds created there are released, or
            // loaded and played, to match the saved music setting. Both default to unmuted.
            setSoundMute(SharedPreferencesManager.instance.getBoolean(SOUND_CONFIG, false));
            setMusicMute(SharedPreferencesManager.instance.getBoolean(MUSIC_CONFIG, false));
        }
    }

    /**
     * Listen to events
     */
    @Override
    public void HandleEvent(AbstractEvent e)
    {
        // Events arriving before load are ignored.
        if (soundPool == null)
            return;

        switch (e.getType())
        {
            case SoundOn:
                setSoundMute(false);
                break;
            case SoundOff:
                setSoundMute(true);
                break;
            case MusicOn:
                setMusicMute(false);
                break;
            case MusicOff:
                setMusicMute(true);
                break;
            // Any other event type is treated as a possible sound effect trigger.
            default:
                dispatchSoundEffect(e);
                break;
        }

    }

    /**
     * mark the sound as loaded
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
    {
        // Samples without a registered Sound, such as loads that returned id 0, are ignored.
        Sound sound = sounds.get(sampleId);
        if (sound != null)
            sound.loaded = true;
    }

    public void filpSound()
    {
        setSoundMute(!isSoundMute);
    }

    public boolean isSoundMute()
    {
        return isSoundMute;
    }

    /**
     * Muting only blocks new plays in Sound.play; streams already playing continue.
     */
    public void setSoundMute(boolean isMute)
    {
        isSoundMute = isMute;
        SharedPreferencesManager.instance.putBoolean(SOUND_CONFIG, isSoundMute);
    }

    public void filpMusic()
    {
        setMusicMute(!isMusicMute);
    }

    public boolean isMusicMute()
    {
        return isMusicMute;
    }

    /**
     * Muting releases the players instead of only stopping them. Unmuting recreates and starts
     * each one.
     */
    public void setMusicMute(boolean isMute)
    {
        isMusicMute = isMute;
        if (isMusicMute)
            releaseBackgroundSounds();
        else
        {
            loadBackgroundSounds();
            muteBackgroundSounds(false);
        }

        SharedPreferencesManager.instance.putBoolean(MUSIC_CONFIG, isMusicMute);
    }

    /**
     * Stops music while the activity is not running and resumes it when it returns; does nothing
     * while music is muted.
     */
    public void setActivityState(boolean isRunning)
    {
        if (!isMusicMute)
            muteBackgroundSounds(!isRunning);
    }

    public void addListener()
    {
        eventListenerUtil.addListener();
    }

    public void removeListener()
    {
        eventListenerUtil.removeListener();
    }

    public void addEventType(EventType eventType)
    {
        eventListenerUtil.addEventType(eventType);
    }

    public void removeEventType(EventType eventType)
    {
        eventListenerUtil.removeEventType(eventType);
    }

    private void loadBackgroundSounds()
    {
        for (BackgroundSound backgroundSound : backgroundSounds)
            backgroundSound.load();
    }

    private void releaseBackgroundSounds()
    {
        for (BackgroundSound backgroundSound : backgroundSounds)
            backgroundSound.release();
    }

    private void muteBackgroundSounds(boolean isMute)
    {
        for (BackgroundSound backgroundSound : backgroundSounds)
            backgroundSound.setMute(isMute);
    }

    /**
     * Asks every handler to stop its current stream.
     */
    public void stopSound()
    {
        for (int i = 0; i < soundEventHandlers.size(); i++)
            soundEventHandlers.get(i).stopSounds();
    }

    public void addSoundEventHandler(EventType eventType, Sound sound)
    {
        addSoundEventHandler(new DefaultSoundEventHandler(eventType, sound));
    }

    /**
     * The same event type may have several handlers, and all of them fire for a matching event.
     */
    public void addSoundEventHandler(SoundEventHandler soundEventHandler)
    {
        soundEventHandlers.add(soundEventHandler);
        addEventType(soundEventHandler.getEventType());
    }

    public void addBackgroundSound(BackgroundSound backgroundSound)
    {
        // The contains check keeps a background sound from being listed twice, so it is not loaded
        // or played twice.
        if (!backgroundSounds.contains(backgroundSound))
            backgroundSounds.add(backgroundSound);
    }

    public void removeBackgroundSound(BackgroundSound backgroundSound)
    {
        backgroundSounds.remove(backgroundSound);
    }

    private void dispatchSoundEffect(AbstractEvent e)
    {
        // Handlers are matched only by exact event type.
        for (int i = 0; i < soundEventHandlers.size(); i++)
        {
            SoundEventHandler handler = soundEventHandlers.get(i);
            if (handler.getEventType().equals(e.getType()))
                handler.HandleEvent(e);
        }
    }
}
