/*
 * Tweens the bound UI's RGBA color in a straight line from a start color to an end color over the
 * action's duration. The setters only store the endpoints. prepareStart turns them into
 * per-channel deltas, and each update applies start + delta * percent.
 */
package com.brarotra.framework.ui.actions;

public class ColorAction extends AtomAction
{
    private float startR;
    private float startG;
    private float startB;
    private float startA;

    private float endR;
    private float endG;
    private float endB;
    private float endA;

    private float deltaR;
    private float deltaG;
    private float deltaB;
    private float deltaA;

    /**
     * All four channels, alpha included, get the same value, so setColor(0, 1) fades from
     * transparent black to opaque white.
     */
    public void setColor(float startColor, float endColor)
    {
        setColor(startColor, startColor, startColor, startColor, endColor, endColor, endColor, endColor);
    }

    /**
     * Alpha is fixed at 1 at both ends, so only the brightness changes.
     */
    public void setColorWithoutAlpha(float startColor, float endColor)
    {
        setColor(startColor, startColor, startColor, 1f, endColor, endColor, endColor, 1f);
    }

    /**
     * Each array needs at least four entries, read as R, G, B, A from indices 0 to 3.
     */
    public void setColor(float[] startColor, float[] endColor)
    {
        setColor(startColor[0], startColor[1], startColor[2], startColor[3], endColor[0], endColor[1], endColor[2], endColor[3]);
    }

    public void setColor(float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2)
    {
        startR = r1;
        startG = g1;
        startB = b1;
        startA = a1;

        endR = r2;
        endG = g2;
        endB = b2;
        endA = a2;
    }

    public void setStartColor(float s1, float s2, float s3, float s4)
    {
        startR = s1;
        startG = s2;
        startB = s3;
        startA = s4;
    }

    public void setEndColor(float s1, float s2, float s3, float s4)
    {
        endR = s1;
        endG = s2;
        endB = s3;
        endA = s4;
    }

    @Override
    protected void prepareStart()
    {
        // The deltas are computed before super.prepareStart because that call immediately applies
        // action(0f). They stay fixed until the next start, even if the end color changes.
        deltaR = endR - startR;
        deltaG = endG - startG;
        deltaB = endB - startB;
        deltaA = endA - startA;

        super.prepareStart();
    }

    @Override
    protected void action(float percent)
    {
        // Example: start alpha 0.2, end alpha 1, percent 0.5 gives 0.2 + 0.8 * 0.5 = 0.6.
        bindingUI.setColor(startR + deltaR * percent, startG + deltaG * percent, startB + deltaB * percent, startA + deltaA * percent);
    }
}
