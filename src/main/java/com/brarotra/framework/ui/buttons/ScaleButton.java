/*
 * A button that is marked Ready when it is built and, when triggered, starts a multi-step scale
 * action. The callback bound to that action calls onTriggered.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MultipleScaleAction;

public class ScaleButton extends Button
{
    public static final Callback defaultOnScaleFinished = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            ScaleButton scaleButton = (ScaleButton) ui;
            scaleButton.onTriggered();
        }
    };

    public static final Callback defaultOnTriggering = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            ScaleButton scaleButton = (ScaleButton) ui;
            scaleButton.scaleAction.start();
        }
    };

    private MultipleScaleAction scaleAction = new MultipleScaleAction();
    private float scale = 1.2f;
    private float trigerTime = .08f;

    public ScaleButton()
    {
        setTriggeringCallback(defaultOnTriggering);
        initiateScaleAction();
        scaleAction.bind(this, defaultOnScaleFinished);
        status = Status.Ready;
    }

    void initiateScaleAction()
    {
        // With the defaults the arrays are {1.0, 1.2, 1.0, 1.0} and {0.08, 0.03, 0.01}: four scale
        // values and three times. Only the peak scale and the first time can be set.
        scaleAction.initiate(new float[] { 1.0f, scale, 1.0f, 1.0f }, new float[] { trigerTime, 0.03f, 0.01f });
    }

    public void setTriggerScale(float scale)
    {
        // The action is built from these fields, so each setter rebuilds it for the change to take
        // effect.
        this.scale = scale;
        initiateScaleAction();
    }

    public void setTriggerTime(float time)
    {
        trigerTime = time;
        initiateScaleAction();
    }
}
