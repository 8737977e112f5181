/*
 * Tweens the bound UI's gray value in a straight line from a start value to an end value. The
 * delta is fixed at start and applied as start + delta * percent.
 */
package com.brarotra.framework.ui.actions;

public class GrayAction extends AtomAction
{
    private float startGray;
    private float endGray;

    private float deltaGray;

    public void setGray(float start, float end)
    {
        startGray = start;
        endGray = end;
    }

    public void setStartGray(float startGray)
    {
        this.startGray = startGray;
    }

    public void setEndGray(float endGray)
    {
        this.endGray = endGray;
    }

    @Override
    protected void prepareStart()
    {
        // The delta is computed before super.prepareStart, whose immediate action(0f) uses it.
        deltaGray = endGray - startGray;

        super.prepareStart();
    }

    @Override
    protected void action(float percent)
    {
        bindingUI.setGray(startGray + deltaGray * percent);
    }
}
