/*
 * Moves the bound UI along a path of waypoints, with one straight segment per entry of times.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.math.Vector2;

public class MultipleMoveAction extends MutipleAction
{
    private Vector2[] targetPosArray;

    private Vector2 startPos;
    private Vector2 deltaPos;

    public void initiate(float[] targets, float[] times)
    {
        initiate(targets, times, null);
    }

    public void initiate(float[] targets, float[] times, StepFinishedCallback onMoveStepFinished)
    {
        // Targets are flat x,y pairs, and integer division drops an odd trailing value. Example:
        // [0,0, 10,0, 10,10] gives three waypoints, which need two times.
        targetPosArray = new Vector2[targets.length / 2];
        for(int i = 0; i < targets.length / 2; i++)
        {
            targetPosArray[i] = new Vector2();
            targetPosArray[i].X = targets[i * 2];
            targetPosArray[i].Y = targets[i * 2 + 1];
        }

        super.initiate(times, onMoveStepFinished);
    }

    @Override
    public void prepareStep(int step)
    {
        super.prepareStep(step);
        startPos = targetPosArray[step];
        // The offset is recomputed for each step, from this waypoint to the next.
        deltaPos = Vector2.substract(targetPosArray[step + 1], startPos);
    }

    @Override
    protected void action(float rate)
    {
        bindingUI.setPosition(startPos.X + deltaPos.X * rate, startPos.Y + deltaPos.Y * rate);
        super.action(rate);
    }
}
