/*
 * Shows the second adventure mode as a 2D scene, with a scrolling background driven by a
 * manipulator. Each start makes the background visible and switches the game into the Adventure2
 * mode. Each finish hides the background again.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.Adventure2Manipulator;
import com.brarotra.fantasyland.ui.adventure.ScrollBackground2;

public class Adventure2Scene extends TwoDimensionScene
{
    public Adventure2Scene()
    {
        this(null, null);
    }
    
    public Adventure2Scene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    /**
     * Created on the first start and kept for the life of this scene object, so later restarts
     * reuse the same background.
     */
    private ScrollBackground2 sb;
    @Override
    public void startInternal()
    {
        super.startInternal();
        
        if (sb == null)
            sb = new ScrollBackground2();

        sb.setVisible(true);
        // Hands the background to the manipulator, so input in this mode acts on that same
        // instance.
        GameManager.instance.setMode(GameManager.Mode.Adventure2, new Adventure2Manipulator(sb));

    }
    
    @Override
    protected void finishInternal()
    {
        super.finishInternal();
        sb.setVisible(false);
    }

}
