/*
 * Switches the game into hero-edit mode with a new manipulator and builds the hero edit layout
 * through a runnable posted to HandlerActivity, opening it on the requested tab. It also listens
 * for mojo-spending events and refreshes the layout's mojo bar, once the layout exists.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.manipulation.HeroEditManipulator;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class HeroEditScene extends TwoDWithSystemUIScene
{
    private HeroEditLayout.Tab tab;
    private HeroEditManipulator manipulator;

    public HeroEditScene()
    {
        // With no tab given, the scene opens on the info tab.
        this(HeroEditLayout.Tab.InfoTab);
    }

    public HeroEditScene(HeroEditLayout.Tab tab)
    {
        super(null, null);

        this.tab = tab;
        // Registering SpendMojo routes those events to HandleEvent; any other type goes to the
        // superclass handler.
        addEventType(EventType.SpendMojo);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
            case SpendMojo:
                HandlerActivity.postRunnable(new Runnable() {
                        @Override
                        public void run()
                        {
                            // systemView stays null until the runnable posted by createLayout has
                            // run, so an early SpendMojo refreshes nothing.
                            HeroEditLayout editLayout = (HeroEditLayout) systemView;
                            if (editLayout != null)
                                editLayout.refreshMojoBar();
                        }
                    });
                break;

            default:
                super.HandleEvent(e);
                break;
        }
    }

    public HeroEditLayout getSystemUI()
    {
        return (HeroEditLayout) systemView;
    }

    public HeroEditManipulator getManipulator()
    {
        return manipulator;
    }

    @Override
    protected void createLayout()
    {
        // The same instance is passed to GameManager and returned by getManipulator, which returns
        // null before createLayout runs.
        manipulator = new HeroEditManipulator();
        GameManager.instance.setMode(GameManager.Mode.HeroEdit, manipulator);
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // The scene may finish before the posted runnable runs; then no layout is built or
                // attached.
                if (isFinish)
                    return;
                HeroEditLayout system = new HeroEditLayout(HandlerActivity.currentActivity());
                setSystemLayout(system);
                system.showTab(tab);
            }
        });
    }
}
