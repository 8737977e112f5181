/*
 * Animates a button through a chain of actions linked by callbacks. fadeIn starts a move from the
 * start point to the stay point, and that move's bound callback calls setReady. The triggering
 * callback starts a scale-up, whose bound callback calls fadeOut. fadeOut starts a move from the
 * stay point to the end point, and that move's callback calls onTriggered if isTriggered is set,
 * or setUnready otherwise.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.ScaleAction;

public class MovingButton extends Button
{
    public static final Callback defaultOnScaleFinished = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            MovingButton movingButton = (MovingButton) ui;
            movingButton.fadeOut();
        }
    };

    public static final Callback defaultOnSlipInFinished = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            MovingButton movingButton = (MovingButton) ui;
            movingButton.setReady();
        }
    };

    /**
     * Separates a slide-out that follows a trigger from one that only hides the button: only the
     * former calls onTriggered.
     */
    public static final Callback defualtOnSlipOutFinished = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            MovingButton movingButton = (MovingButton) ui;
            if (movingButton.isTriggered)
                movingButton.onTriggered();
            else
                movingButton.setUnready();
        }
    };

    public static final Callback defaultOnTriggering = new Callback()
    {
        @Override
        public void excute(UI ui)
        {
            MovingButton movingButton = (MovingButton) ui;
            movingButton.scaleAction.start();
        }
    };

    private MoveAction slipInAction = new MoveAction();
    private MoveAction slipOutAction = new MoveAction();
    private ScaleAction scaleAction = new ScaleAction();

    /**
     * Field initializers run before the constructor body, so these defaults are already set when
     * the constructor binds them to the actions.
     */
    private Callback onScaleFinished = defaultOnScaleFinished;
    private Callback onSlipInFinished = defaultOnSlipInFinished;
    private Callback onSlipOutFinished = defualtOnSlipOutFinished;

    public MovingButton()
    {
        setTriggeringCallback(defaultOnTriggering);
        // By default the trigger feedback grows from scale 1.0 to 1.1 over a whole action time of
        // 0.12.
        scaleAction.setScale(1.0f, 1.1f);
        scaleAction.setWholeActionTime(.12f);
        scaleAction.bind(this, onScaleFinished);
        slipInAction.bind(this, onSlipInFinished);
        slipOutAction.bind(this, onSlipOutFinished);
    }

    public void setMovingTime(float time)
    {
        slipInAction.setWholeActionTime(time);
        slipOutAction.setWholeActionTime(time);
    }

    public void setMovingInfo(float startX, float startY, float stayX, float stayY)
    {
        // Passing the start point as the end point makes the button slide back out along the path
        // it came in. For example, start (-100, 50) and stay (20, 50) give a slide-out from (20,
        // 50) to (-100, 50).
        setMovingInfo(startX, startY, stayX, stayY, startX, startY);
    }

    public void setMovingInfo(float startX, float startY, float stayX, float stayY, float endX, float endY)
    {
        slipInAction.setStart(startX, startY);
        slipInAction.setEnd(stayX, stayY);
        slipOutAction.setStart(stayX, stayY);
        slipOutAction.setEnd(endX, endY);
    }

    public void setTriggerScale(float scale)
    {
        // The scale starts at 1.0 here and in the constructor, so only the peak can be set.
        scaleAction.setScale(1.0f, scale);
    }

    public void setTriggerTime(float time)
    {
        scaleAction.setWholeActionTime(time);
    }

    @Override
    public void fadeIn()
    {
        slipInAction.start();
        status = Status.FadeIn;
    }

    @Override
    public void fadeOut()
    {
        // Starts the slide-out action and sets FadeOut status.
        slipOutAction.start();
        status = Status.FadeOut;
    }

    public void setOnScaleFinished(Callback onScaleFinished)
    {
        this.onScaleFinished = onScaleFinished;
        // The field is read only by the constructor's bind call, so the new callback is also
        // handed to the action through bindCallback.
        scaleAction.bindCallback(onScaleFinished);
    }

    public void setOnSlipInFinished(Callback onSlipInFinished)
    {
        this.onSlipInFinished = onSlipInFinished;
        slipInAction.bindCallback(onSlipInFinished);
    }

    public void setOnSlipOutFinished(Callback onSlipOutFinished)
    {
        this.onSlipOutFinished = onSlipOutFinished;
        slipOutAction.bindCallback(onSlipOutFinished);
    }
}
