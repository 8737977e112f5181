/*
 * Rotates the bound UI through a series of angles, one segment per entry of times.
 */
package com.brarotra.framework.ui.actions;

public class MultipleRotateAction extends MutipleAction
{
    private float[] rotates;
    private float startRotate;
    private float rotateDelta;

    public void initiate(float[] rotates, float[] times)
    {
        initiate(rotates, times, null);
    }

    public void initiate(float[] scales, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        // These values are angles. The array needs times.length + 1 entries, because each step
        // reads the next one.
        this.rotates = scales;
        super.initiate(times, onMoveStepFinished);
    }

    @Override
    public void prepareStep(int step)
    {
        super.prepareStep(step);
        startRotate = rotates[step];
        rotateDelta = rotates[step + 1] - startRotate;
    }

    @Override
    protected void action(float percent)
    {
        // The angle is applied before super.action can move to the next step.
        bindingUI.setAngle(startRotate + rotateDelta * percent);
        super.action(percent);
    }

}
