/*
 * Switches the game into hero-decompose mode with a new manipulator, then builds and attaches the
 * decompose layout through a runnable posted to HandlerActivity.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.herodecompose.HeroDecomposeLayout;
import com.brarotra.fantasyland.manipulation.HeroDecomposeManipulator;

public class HeroItemDecomposeScene extends TwoDWithSystemUIScene
{
    public HeroItemDecomposeScene()
    {
        super(null, null);
    }

    @Override
    protected void createLayout()
    {
        GameManager.instance.setMode(GameManager.Mode.HeroDecompose, new HeroDecomposeManipulator());
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips building the layout if the scene finished before this runnable ran.
                if (isFinish)
                    return;
                HeroDecomposeLayout system = new HeroDecomposeLayout(HandlerActivity.currentActivity());
                setSystemLayout(system);
            }
        });
    }
}
