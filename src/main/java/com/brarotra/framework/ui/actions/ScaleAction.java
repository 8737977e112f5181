/*
 * Scales the bound UI uniformly in a straight line from a start factor to an end factor. The
 * default goes from 1 to 2.
 */
package com.brarotra.framework.ui.actions;

public class ScaleAction extends AtomAction
{
    private float startScale = 1f;
    private float endScale = 2f;

    private float scaleDelta;

    public void setScale(float startScale, float endScale)
    {
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    protected void prepareStart()
    {
        // The delta is fixed before super.prepareStart applies action(0f).
        scaleDelta = endScale - startScale;

        super.prepareStart();
    }

    @Override
    protected void action(float percent)
    {
        bindingUI.setScale(startScale + scaleDelta * percent);
    }

}
