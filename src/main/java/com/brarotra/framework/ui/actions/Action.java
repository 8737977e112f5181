/*
 * Base of the timed UI animations: it tracks a Stopped/Running/Paused status, the elapsed time,
 * the bound UI and a finish callback. start() resets the action through prepareStart and registers
 * it with the shared ActionManager, which then calls update each frame. stop() resets it and
 * unregisters it. Subclasses implement update and extend prepareStart/prepareStop with their own
 * setup.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public abstract class Action
{
    protected enum Status
    {
        Stopped,
        Running,
        Paused,
    }

    protected Callback onFinished;
    protected UI bindingUI;
    protected Status status = Status.Stopped;

    public void bind(UI ui, Callback finishCallback)
    {
        bindUI(ui);
        bindCallback(finishCallback);
    }

    public void bindUI(UI ui)
    {
        bindingUI = ui;
    }

    public void bindCallback(Callback finishCallback)
    {
        onFinished = finishCallback;
    }
    
    public UI getBinding()
    {
    	return bindingUI;
    }

    /**
     * Only the status changes. The update methods shown advance time only while Running, so a
     * paused action stays registered but is frozen.
     */
    public void pause()
    {
        status = Status.Paused;
    }

    public void resume()
    {
        status = Status.Running;
    }

    /**
     * prepareStart runs before registration, so the manager's first update sees a Running action
     * at zero time. Starting an action that is already registered just resets it, because add
     * ignores duplicates.
     */
    public final void start()
    {
        prepareStart();
        ActionManager.instance.add(this);
    }

    public final void stop()
    {
        prepareStop();
        ActionManager.instance.remove(this);
    }

    protected float usedTime;
    public void setUsedTime(float usedTime)
    {
        this.usedTime = usedTime;
    }

    public float getTimeUsed()
    {
        return usedTime;
    }

    public boolean isPaused()
    {
        return status.equals(Status.Paused);
    }

    public boolean isRunning()
    {
        return status.equals(Status.Running);
    }

    public boolean isStopped()
    {
        return status.equals(Status.Stopped);
    }

    /**
     * Composite actions call this directly on their children, which resets them without putting
     * them in the manager's list.
     */
    protected void prepareStart()
    {
        usedTime = 0f;
        status = Status.Running;
    }

    void prepareStop()
    {
        usedTime = 0f;
        status = Status.Stopped;
    }

    public abstract void update(float time);
}
