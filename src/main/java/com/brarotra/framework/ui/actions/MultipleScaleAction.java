/*
 * Scales the bound UI through a series of uniform scale factors, one segment per entry of times.
 */
package com.brarotra.framework.ui.actions;

public class MultipleScaleAction extends MutipleAction
{
    private float[] scales;
    private float startScale;
    private float scaleDelta;

    public void initiate(float[] scales, float[] times)
    {
        initiate(scales, times, null);
    }

    public void initiate(float[] scales, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        this.scales = scales;
        super.initiate(times, onMoveStepFinished);
    }

    @Override
    public void prepareStep(int step)
    {
        super.prepareStep(step);
        // Each step reads scales[step + 1], so scales needs one more entry than times.
        startScale = scales[step];
        scaleDelta = scales[step + 1] - startScale;
    }

    @Override
    protected void action(float percent)
    {
        // The scale is applied before super.action can move to the next step.
        bindingUI.setScale(startScale + scaleDelta * percent);
        super.action(percent);
    }

}
