/*
 * Runs one inner action over and over, with only itself registered. Each update forwards the time
 * to the inner action. When the inner action stops, this class fires the per-iteration callback,
 * counts the iteration, and either restarts the inner action or finishes. A count of -1 repeats
 * without end.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class RepeatAction extends Action
{
    private Action action;
    private int repeatedCount;
    private int totalRepeatCount;
    
    private Callback onSingleActionFinished;

    public void initiate(Action action, int repeatCount)
    {
        setAction(action);
        setRepeatCount(repeatCount);
    }

    /**
     * Call this before bindUI or bindCallback, which forward to the inner action. The inner action
     * is bound with no callback.
     */
    public void setAction(Action action)
    {
        this.action = action;
        action.bind(bindingUI, null);
    }

    /**
     * The count is checked only when an iteration ends. Any value other than -1 that is 1 or less
     * finishes after the current run.
     */
    public void setRepeatCount(int repeatCount)
    {
        this.totalRepeatCount = repeatCount;
    }
    
    @Override
    public void bindUI(UI ui)
    {
    	this.bindingUI = ui;
    	action.bindUI(ui);
    }
    
    @Override
    public void bindCallback(Callback callback)
    {
    	this.onFinished = callback;
    	action.bindCallback(null);
    }

    @Override
    protected void prepareStart()
    {
        repeatedCount = 0;
        action.prepareStart();
        
        super.prepareStart();
    }

    @Override
    void prepareStop()
    {
        repeatedCount = 0;
        action.prepareStop();
        
        super.prepareStop();
    }

    @Override
    public void update(float time)
    {
        if (status.equals(Status.Running))
        {
            usedTime += time;
            
            // The inner action checks its own status, so a paused inner action stalls the repeat.
            action.update(time);

            if (action.isStopped())
            {
                // Excute the single action callback.
                if(onSingleActionFinished != null)
                    onSingleActionFinished.excute(bindingUI);
                
                ++repeatedCount;

                // Example: with a count of 3, the third stop makes repeatedCount 3, which reaches
                // the total and finishes.
                if(totalRepeatCount == -1)
                	action.prepareStart();
                else if (repeatedCount >= totalRepeatCount)
                {
                    prepareStop();

                    // If have callback, excute it.
                    if (onFinished != null)
                        onFinished.excute(bindingUI);
                }
                else
                    action.prepareStart();
            }
        }
    }
    
    public void setOnSingleActionFinished(Callback onSingleActionFinished)
    {
        this.onSingleActionFinished = onSingleActionFinished;
    }
}
