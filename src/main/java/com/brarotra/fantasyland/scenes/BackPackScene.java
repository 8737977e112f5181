/*
 * Shows the backpack screen as a 2D scene with a system layout. Creating the layout switches the
 * game into BackPack mode, then posts the building of the native layout to HandlerActivity. The
 * layout opens on the chosen tab.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.backpack.AlliBackPackLayout;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.BackPackManipulator;
import com.brarotra.framework.events.AbstractEvent;

public class BackPackScene extends TwoDWithSystemUIScene
{     
    public BackPackScene()
    {
        // With no tab given, the backpack opens on the prop tab.
        this(AlliBackPackLayout.Tab.PropTab);
    }
    
    public BackPackScene(AlliBackPackLayout.Tab tab)
    {
        super(null, null);   
        this.tab = tab;   
    }
    
    private AlliBackPackLayout.Tab tab;

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        super.HandleEvent(e);
    }
    
    /**
     * The mode switch happens at once, while the layout is built later in a posted runnable
     * against the current activity.
     */
    protected void createLayout()
    {
        GameManager.instance.setMode(GameManager.Mode.BackPack, new BackPackManipulator());
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // The scene may finish before the posted runnable runs; it then skips building, so
                // no layout is attached to a finished scene.
                if (isFinish)
                    return;
                
                AlliBackPackLayout layout = new AlliBackPackLayout(HandlerActivity.currentActivity());
                layout.showTab(tab);
                setSystemLayout(layout);
            }
        });
    }
}
