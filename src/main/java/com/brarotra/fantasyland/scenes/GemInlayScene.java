/*
 * Opens the gem inlay screen. createLayout installs a GemInlayManipulator for GemInlay mode, then
 * posts the building of a GemInlayLayout through HandlerActivity, so the layout is attached later
 * on that runnable.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.gem.edit.GemInlayLayout;
import com.brarotra.fantasyland.manipulation.GemInlayManipulator;

public class GemInlayScene extends TwoDWithSystemUIScene
{
    public GemInlayScene()
    {
        super(null, null);
    }

    @Override
    protected void createLayout()
    {
        GameManager.instance.setMode(GameManager.Mode.GemInlay, new GemInlayManipulator());

        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // The posted runnable can run after the scene has finished, and in that case it
                // adds no layout.
                if (isFinish)
                    return;
                GemInlayLayout layout = new GemInlayLayout(HandlerActivity.currentActivity());
                setSystemLayout(layout);
            }
        });
    }
}
