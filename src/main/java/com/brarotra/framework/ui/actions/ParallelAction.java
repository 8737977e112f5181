/*
 * Runs a group of child actions side by side on one UI. Only the group is registered with the
 * manager. Its update advances each running child, and once no child is still running it stops and
 * fires its callback. Children are bound to the group's UI, and their own finish callbacks are
 * cleared.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import java.util.ArrayList;

public class ParallelAction extends Action
{
    private ArrayList<Action> actions = new ArrayList<Action>();
    
    @Override
    public void bindUI(UI ui)
    {
    	// Children added before the UI was known get the UI here as well.
    	this.bindingUI = ui;
    	
    	for(int index = 0; index < actions.size(); ++index)
    		actions.get(index).bindUI(ui);
    }
    
    @Override
    public void bindCallback(Callback callback)
    {
    	// The children's callbacks are cleared so that only the group's callback fires.
    	this.onFinished = callback;
    	
    	for(int index = 0; index < actions.size(); ++index)
    		actions.get(index).bindCallback(null);
    }

    @Override
    protected void prepareStart()
    {
        // The children are reset through prepareStart, which does not register them with the
        // manager.
        for (int i = 0; i < actions.size(); i++)
            actions.get(i).prepareStart();

        super.prepareStart();
    }

    @Override
    void prepareStop()
    {
        for (int i = 0; i < actions.size(); i++)
            actions.get(i).prepareStop();

        super.prepareStop();
    }

    @Override
    public void update(float time)
    {
        if (status.equals(Status.Running))
        {
            usedTime += time;

            boolean running = false;
            for (int i = 0; i < actions.size(); i++)
            {
                Action action = actions.get(i);
                // A child that already finished is skipped. A child that stops during this update
                // does not count as running, so the group ends in the same frame as its last
                // child.
                if (action.isRunning())
                {
                    action.update(time);
                    if (action.isRunning())
                        running = true;
                }
            }

            // An empty group also ends on its first update.
            if(running == false)
            {
                prepareStop();

                // If have callback, excute it.
                if (onFinished != null)
                    onFinished.excute(bindingUI);
            }
        }
    }

    public void add(Action action)
    {
        if (!actions.contains(action))
        {
        	// The child is bound to the group's current UI with no callback of its own.
        	action.bind(bindingUI, null);
            actions.add(action);
        }
    }

    public void remove(Action action)
    {
        // A removed child is not stopped or unbound.
        actions.remove(action);
    }
}
