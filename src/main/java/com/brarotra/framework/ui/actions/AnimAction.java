/*
 * Frame-by-frame texture animation: each step of the multi-step timeline swaps the bound UI's
 * texture id.
 */
package com.brarotra.framework.ui.actions;

public class AnimAction extends MutipleAction
{
    protected int[] texIds;

    public void initiate(int[] texIds, float[] times)
    {
        initiate(texIds, times, null);
    }

    public void initiate(int[] texIds, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        this.texIds = texIds;
        super.initiate(times, onMoveStepFinished);
    }

    @Override
    public void prepareStep(int step)
    {
        // The modulo wraps the texture index, so 2 ids over 5 steps give 0,1,0,1,0. The null check
        // allows steps to be prepared before a UI is bound.
        super.prepareStep(step);
        if(bindingUI != null )
            bindingUI.setTexId(texIds[step % texIds.length]);
    }
}
