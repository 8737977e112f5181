/*
 * Shared base for war scenes. Each start builds a new WarManager after the 2D setup and plays
 * background music; finishing resets the camera.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.war.WarManager;

public class WarSceneBase extends TwoDimensionScene {

    protected WarManager warManager;

    public WarSceneBase(Class<?> activityClassRestored, Class<?> sceneRestored) {
        super(activityClassRestored, sceneRestored);
    }

    @Override
    protected void startInternal() {
        super.startInternal();
        // A new WarManager is created on every start, after the 2D setup, and subclasses hand it
        // to their controllers.
        warManager = new WarManager();
        playBackgroundMusic();
    }

    /**
     * Subclasses can override this hook to play other music.
     */
    protected void playBackgroundMusic() {
        SoundManager.instance.playWarMusic();
    }

    @Override
    protected void finishInternal() {
        super.finishInternal();
        // Resets the static camera after the parent finish.
        TwoDManipulator.camera.reset();
    }

    public WarManager getWarManager() {
        return warManager;
    }
}
