/*
 * Runs the third adventure mode as a 2D scene, built like the second one but with the third
 * scrolling background. Starting the scene shows the background and puts the game manager into the
 * Adventure3 mode. Finishing it hides the background.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.Adventure2Manipulator;
import com.brarotra.fantasyland.ui.adventure.ScrollBackground3;

public class Adventure3Scene extends TwoDimensionScene
{
    public Adventure3Scene()
    {
        this(null, null);
    }
    
    public Adventure3Scene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    /**
     * Built lazily on the first start and kept across restarts, so finishInternal can hide the
     * same instance.
     */
    private ScrollBackground3 sb;
    @Override
    public void startInternal()
    {
        super.startInternal();
        
        if (sb == null)
            sb = new ScrollBackground3();

        sb.setVisible(true);
        // Adventure2Manipulator is reused here with the third background, under the Adventure3
        // mode.
        GameManager.instance.setMode(GameManager.Mode.Adventure3, new Adventure2Manipulator(sb));
    }
    
    @Override
    protected void finishInternal()
    {
        super.finishInternal();
        sb.setVisible(false);
    }
}
