/*
 * Rotates the bound UI's angle in a straight line from a start angle to an end angle. The default
 * is one full turn, from 0 to 2π.
 */
package com.brarotra.framework.ui.actions;

public class RotateAction extends AtomAction
{
    private float startAngle = 0f;
    private float endAngle = (float) (Math.PI * 2);

    private float angleDelta;

    public void setRotate(float startAngle, float endAngle)
    {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    @Override
    protected void prepareStart()
    {
        // The delta is fixed before super.prepareStart applies action(0f).
        angleDelta = endAngle - startAngle;

        super.prepareStart();
    }

    @Override
    protected void action(float percent)
    {
        bindingUI.setAngle(startAngle + angleDelta * percent);
    }
}
