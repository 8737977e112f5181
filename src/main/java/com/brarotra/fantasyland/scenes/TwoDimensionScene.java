/*
 * Sets up 2D OpenGL state for scenes that draw in two dimensions. The constructor subscribes the
 * scene to GraphicsCreated events, and the 2D setup runs both when the scene starts and again
 * whenever that event arrives, so the scene keeps its 2D state after graphics are created anew.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public abstract class TwoDimensionScene extends RestorableScene {

    public TwoDimensionScene(Class<?> activityClassRestored, Class<?> sceneRestored) {
        super(activityClassRestored, sceneRestored);
        // Registering this event type lets HandleEvent below receive GraphicsCreated.
        addEventType(EventType.GraphicsCreated);
    }

    @Override
    protected void startInternal() {
        super.startInternal();
        // Runs after the parent's start so the 2D setup applies once the restorable scene is
        // started.
        GLScreenView.prepare2DGL();
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
        case GraphicsCreated:
            // Recreated graphics need the 2D setup again; other event types are ignored here.
            GLScreenView.prepare2DGL();
            break;
        }

    }
}
