/*
 * Wraps another AtomAction and reshapes its progress curve. This action's own timing produces a
 * linear percent, which a power function bends before it is handed to the inner action's action
 * method. The inner action is never registered. It is only prepared and driven through this
 * wrapper.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.UI;

public class EaseAction extends AtomAction
{
    public static enum EaseType
    {
        SlowToFast,
        FastToSlow,
        SFFS,
    }

    private AtomAction innerAction;
    private EaseAction.EaseType easeType;

    private float rate;

    public EaseAction(EaseAction.EaseType easeType, float rate)
    {
        this.easeType = easeType;
        this.rate = rate;
    }

    /**
     * The duration is copied once here, so later changes to the inner duration are not seen. Call
     * this before bindUI, which forwards to the inner action.
     */
    public void setAction(AtomAction innerAction)
    {
        this.innerAction = innerAction;
        this.wholeActionTime = innerAction.wholeActionTime;
    }

    @Override
    public void bindUI(UI ui)
    {
        super.bindUI(ui);
        innerAction.bindUI(ui);
    }

    @Override
    protected void prepareStart()
    {
        // The inner action is prepared first so its deltas are ready when super.prepareStart calls
        // action(0f), which forwards to it.
        innerAction.prepareStart();
        super.prepareStart();
    }

    @Override
    protected void action(float percent)
    {
        switch(easeType)
        {
        case SlowToFast:
            {
                // With rate 2, percent 0.5 becomes 0.25.
                percent = (float)Math.pow(percent, rate);
                break;
            }

        case FastToSlow:
            {
                // With rate 2, percent 0.25 becomes 0.5.
                percent = (float)Math.pow(percent, 1f / rate);
                break;
            }

        case SFFS:
            {
                // The doubled percent splits the run into two halves: the first eases into 0 to
                // 0.5 and the second eases out to 0.5 to 1. Example: rate 2, percent 0.25 doubles
                // to 0.5 and gives 0.5 * 0.25 = 0.125.
                percent = percent * 2f;
                if(percent < 1f)
                    percent = (float)(0.5 * Math.pow(percent, rate));
                else
                    percent = (float)(1 - 0.5 * Math.pow(2 - percent, rate));
                break;
            }
        }

        innerAction.action(percent);
    }
}
