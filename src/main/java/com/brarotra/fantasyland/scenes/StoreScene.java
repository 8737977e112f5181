/*
 * Store scene that opens the store layout on a chosen tab, defaulting to MojoTab, and refreshes
 * its mojo bar whenever a SpendMojo event arrives. createLayout puts the game into store mode with
 * a fresh manipulator, then posts the layout construction through HandlerActivity. Until that
 * posted runnable runs, systemView and getSystemUI can be null.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.StoreManipulator;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class StoreScene extends TwoDWithSystemUIScene
{
    private StoreLayout.Tab tab;
    private StoreManipulator manipulator;

    public StoreScene()
    {
        this(StoreLayout.Tab.MojoTab);
    }

    public StoreScene(StoreLayout.Tab tab)
    {
        super(null, null);
        this.tab = tab;
        // Registering SpendMojo is what routes that event into HandleEvent.
        this.addEventType(EventType.SpendMojo);
    }

    @Override
    public void HandleEvent(AbstractEvent event)
    {
        switch (event.getType())
        {
            case SpendMojo:
                // The refresh is posted through HandlerActivity; the null check covers a SpendMojo
                // event arriving before the posted layout has been set.
                HandlerActivity.postRunnable(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        final StoreLayout layout = (StoreLayout) systemView;
                        if (layout != null)
                            layout.refreshMojoBar();
                    }
                });
                break;

            default:
                super.HandleEvent(event);
                break;
        }
    }

    public StoreLayout getSystemUI()
    {
        return (StoreLayout) systemView;
    }

    public StoreManipulator getManipulator()
    {
        return manipulator;
    }

    @Override
    protected void createLayout()
    {
        // The manipulator exists only after createLayout, so getManipulator returns null before
        // then.
        manipulator = new StoreManipulator();
        GameManager.instance.setMode(GameManager.Mode.Store, manipulator);
        HandlerActivity.postRunnable(new Runnable()
        {

            @Override
            public void run()
            {
                // Skips building the layout if the scene finished before the posted runnable ran.
                if (!isFinish)
                {
                    StoreLayout layout = new StoreLayout(HandlerActivity.currentActivity());
                    setSystemLayout(layout);
                    layout.showTab(tab);
                }
            }
        });
    }
}
