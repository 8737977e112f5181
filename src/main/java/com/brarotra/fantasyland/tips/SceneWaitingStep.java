/*
 * A step that does nothing on its own and only becomes startable once the given scene is current,
 * which lets a tip wait for a scene change. It is always valid and never asks to restart.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.framework.scenes.Scene;

public class SceneWaitingStep implements Step {
    private final Class<? extends Scene> sceneClass;

    public SceneWaitingStep(Class<? extends Scene> sceneClass) {
        this.sceneClass = sceneClass;
    }

    public boolean canStart(Message msg) {
        return TipsManager.inRightScene(sceneClass);
    }

    public void start() {
    }

    public void finish() {
    }

    public void update(long milliseconds) {
    }

    public boolean isValid() {
        return true;
    }

    public boolean needRestart() {
        return false;
    }
}
