/*
 * Plays the game's sound effects and background music in response to framework events, through one
 * shared instance built on SoundManagerBase. Initialization preloads the general effects into a
 * sparse array keyed by raw resource id and subscribes to button, sound-effect and hero-skill
 * events. HandleEvent sends each event to a player and then passes it on to the base class. Skill
 * sounds live in a second array that callers fill and empty explicitly, and only one background
 * track is held at a time.
 */
package com.brarotra.fantasyland.sounds;

import android.content.Context;
import android.util.SparseArray;

import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.sounds.SoundManagerBase;

public class SoundManager extends SoundManagerBase
{
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final SoundManager instance = new SoundManager();

    /**
     * Keyed by raw resource id; playSoundEffect adds entries on demand beyond the preloaded ones.
     */
    private SparseArray<Sound> gameSoundArray = new SparseArray<Sound>();

    /**
     * Changed only by loadSkillSound and clearSkillSound.
     */
    private SparseArray<Sound> skillSoundArray = new SparseArray<Sound>();

    /**
     * Stays null until changeBkMusic first runs.
     */
    private BackgroundSound bkMusic;

    private SoundManager()
    {

    }

    @Override
    protected void initiateInternal(Context context)
    {
        loadSoundFromContext(context);
        addEventType(EventType.Button);
        addEventType(EventType.SoundEffect);
        addEventType(EventType.HeroSkillLaunch);
        addListener();
    }

    private void loadSoundFromContext(Context context)
    {
        gameSoundArray.put(R.raw.clickbutton,
                new Sound(R.raw.clickbutton, 0, 1));
        gameSoundArray.put(R.raw.win,
                new Sound(R.raw.win, 0, 1));
        gameSoundArray.put(R.raw.harvest,
                new Sound(R.raw.harvest, 0, 1));
        gameSoundArray.put(R.raw.capture,
                new Sound(R.raw.capture, 0, 1));
        gameSoundArray.put(R.raw.produce,
                new Sound(R.raw.produce, 0, 1));
        gameSoundArray.put(R.raw.upgrade,
                new Sound(R.raw.upgrade, 0, 1));
        gameSoundArray.put(R.raw.reward,
                new Sound(R.raw.reward, 0, 1));
        gameSoundArray.put(R.raw.finished,
                new Sound(R.raw.finished, 0, 1));
        gameSoundArray.put(R.raw.dial,
                new Sound(R.raw.dial, 0, 1));
    }

    /**
     * initiateInternal does not call this, so hero-skill events stay silent until a caller does,
     * because handleHeroSoundEvent ignores ids that are absent here.
     */
    public void loadSkillSound()
    {
        skillSoundArray.put(R.raw.heroskill,
                new Sound(R.raw.heroskill, 0, 1));

        skillSoundArray.put(R.raw.se_skillfly1,
                new Sound(R.raw.se_skillfly1, 0, 1));

        skillSoundArray.put(R.raw.se_skillfly2,
                new Sound(R.raw.se_skillfly2, 0, 1));

        skillSoundArray.put(R.raw.se_sword,
                new Sound(R.raw.se_sword, 0, 1));

        skillSoundArray.put(R.raw.se_fireball,
                new Sound(R.raw.se_fireball, 0, 1));

        skillSoundArray.put(R.raw.se_explore,
                new Sound(R.raw.se_explore, 0, 1));

        skillSoundArray.put(R.raw.se_addhp,
                new Sound(R.raw.se_addhp, 0, 1));

        skillSoundArray.put(R.raw.se_bolt,
                new Sound(R.raw.se_bolt, 0, 1));
    }

    public void clearSkillSound()
    {
        // Each sound is unloaded before the array is cleared, so its loaded data is released
        // before the reference is lost.
        for (int i = 0; i < skillSoundArray.size(); i++)
        {
            Sound sound = skillSoundArray.valueAt(i);
            sound.unLoad();
        }

        skillSoundArray.clear();
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
            case Button:
                playSoundEffect(R.raw.clickbutton);
                break;
            case SoundEffect:
            {
                SoundEffectEvent se = (SoundEffectEvent) e;
                playSoundEffect(se.getSoundId());
            }
            break;
            case HeroSkillLaunch:
            {
                HeroSkillEvent he = (HeroSkillEvent) e;
                handleHeroSoundEvent(he);
            }
            break;
            default:
                break;
        }

        // The base class still receives every event after the local handling.
        super.HandleEvent(e);

    }

    /**
     * Unknown ids are created lazily. For example, the first event with a non-preloaded id builds,
     * caches and plays a Sound, and later events with that id hit the cache. A Sound whose soundId
     * is 0 is neither cached nor played, so the next request tries again.
     */
    private void playSoundEffect(int soundId)
    {
        Sound sound = gameSoundArray.get(soundId);
        if (sound != null)
        {
            sound.play();
        }
        else
        {
            sound = new Sound(soundId, 0, 1);
            if (sound.soundId != 0)
            {
                gameSoundArray.put(soundId, sound);
                sound.play();
            }
        }
    }

    private void handleHeroSoundEvent(HeroSkillEvent he)
    {
        int soundResID = he.getSoundID();
        Sound sound = skillSoundArray.get(soundResID);
        if (sound != null)
        {
            sound.play();
        }
    }

    /**
     * While music is muted this does nothing, and bkMusic keeps whatever track it held before.
     */
    public void playCityMusic()
    {
        if (!isMusicMute())
        {
            changeBkMusic(R.raw.city);
        }
    }

    public void playWarMusic()
    {
        if (!isMusicMute())
        {
            changeBkMusic(R.raw.war);
        }
    }

    public void playAlliWarMusic()
    {
        if (!isMusicMute())
        {
            changeBkMusic(R.raw.war2);
        }
    }

    public void stopMusic()
    {
        // Stops the current track without disposing it, so playMusic can resume it later.
        if (!isMusicMute() && bkMusic != null)
        {
            bkMusic.stop();
        }
    }

    public void playMusic()
    {
        if (!isMusicMute() && bkMusic != null)
        {
            bkMusic.play();
        }
    }

    /**
     * Suppose city music is playing and war music is requested: the city track is disposed and war
     * is created at volume 0.3. Requesting city twice in a row reuses the same object and only
     * calls play again.
     */
    private void changeBkMusic(int resId)
    {
        if (bkMusic != null && bkMusic.getResId() != resId)
        {
            bkMusic.dispose();
            bkMusic = null;
        }

        if (bkMusic == null)
        {
            bkMusic = new BackgroundSound(resId, 0.3f);
        }

        bkMusic.play();
    }
}
