/*
 * A sprite that works as a tappable button. It listens for TapDown, TapUp and CleanScene events
 * through an EventListenerUtil. It registers on the first visible render once a sprite exists, and
 * it unregisters when detached or when the scene is cleaned. A TapDown inside an active,
 * untriggered button plays the shared press animation and cancels the event, while TapUp or
 * sliding off plays the release animation. Triggering needs the Ready status, runs the triggering
 * callback and posts a Button sound event; onTriggered sets Unready and runs the function
 * callback.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositable;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.GrayAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;

import javax.microedition.khronos.opengles.GL10;

public class Button extends SpriteUI implements Triggerable, EventListener
{
    private boolean isAddedListener;

    protected enum Status
    {
        FadeIn, Ready, FadeOut, Unready,
    }

    /**
     * Every Button shares these. Each is a parallel scale (1.0 to 0.95) and gray (1.0 to 0.6)
     * pair, with a time of 0.1 for the press and 0.05 for the release.
     */
    private static final Action tapDownAction;
    private static final Action tapUpAction;
    static
    {
        float greyStart = 1.0f;
        float greyEnd = 0.6f;
        float scaleStart = 1.0f;
        float scaleEnd = 0.95f;
        ScaleAction scaleDownAction = new ScaleAction();
        scaleDownAction.setScale(scaleStart, scaleEnd);
        final float scaleDownTime = 0.1f;
        final float scaleUpTime = 0.05f;
        scaleDownAction.setWholeActionTime(scaleDownTime);

        GrayAction grayDownAction = new GrayAction();
        grayDownAction.setGray(greyStart, greyEnd);
        grayDownAction.setWholeActionTime(scaleDownTime);

        ParallelAction pa = new ParallelAction();
        pa.add(scaleDownAction);
        pa.add(grayDownAction);
        tapDownAction = pa;

        ScaleAction scaleUpAction = new ScaleAction();
        scaleUpAction.setScale(scaleEnd, scaleStart);
        scaleUpAction.setWholeActionTime(scaleUpTime);

        GrayAction grayUpAction = new GrayAction();
        grayUpAction.setGray(greyEnd, greyStart);
        grayUpAction.setWholeActionTime(scaleUpTime);

        ParallelAction paUp = new ParallelAction();
        paUp.add(scaleUpAction);
        paUp.add(grayUpAction);
        tapUpAction = paUp;
    }

    // members
    protected Status status = Status.Unready;
    protected Callback triggeringCallback;
    protected Callback functionCallback;
    protected boolean isTriggered;
    protected boolean needTriggerSound = true;
    protected boolean isActive = true;

    private boolean show = true;
    /**
     * True from an accepted press until its release. It guards tapUp, so the release animation
     * only follows a press.
     */
    private boolean isTapDown;
    private boolean hasTapEffect = true;
    /**
     * The gray level setVisible applies while the button is inactive. It defaults to 0.6.
     */
    private float disabledGray = 0.6f;

    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);

    public Button()
    {
        addEventType(EventType.TapDown);
        addEventType(EventType.TapUp);
        addEventType(EventType.CleanScene);
    }

    @Override
    public boolean isVisible()
    {
        return show;
    }

    @Override
    public void setVisible(boolean show)
    {
        this.show = show;
        // Changing visibility reapplies gray: 1.0 when active, disabledGray otherwise. This is how
        // setActive(false) grays the button.
        setGray(isActive ? 1.0f : disabledGray);
    }

    @Override
    public void render(GL10 gl, float passedTime)
    {
        if (show)
        {
            // Registration waits until the button is shown and has a sprite, so hidden or
            // sprite-less buttons get no taps.
            if (!isAddedListener && sprite != null)
            {
                addListener();
            }
            super.render(gl, passedTime);
        }
    }
    
    public void disable(float disableGray)
    {
        // setActive and setVisible apply the old disabledGray. The explicit setGray at the end
        // applies the new value.
        setActive(false);
        setVisible(true);
        setDisableGray(disableGray);
        setGray(disableGray);
    }
    
    public void setDisableGray(float disabledGray)
    {
        this.disabledGray = disabledGray;
    }
    
    public void enable()
    {
        setActive(true);
        setGray(1);
    }
    
    public void grayIt()
    {
        setActive(false);
        setVisible(true);
    }

    public void fadeIn()
    {
        setReady();
    }

    public void fadeOut()
    {
        setUnready();
    }

    public void setParent(RenderCompositable parent)
    {
        super.setParent(parent);
        // Detaching also drops the listeners, so a removed button stops reacting to taps.
        if (parent == null)
            removeListener();
    }

    public boolean hasTapEffect()
    {
        return hasTapEffect;
    }

    public void setTapEffect(boolean hasTapEffect)
    {
        this.hasTapEffect = hasTapEffect;
    }

    public final void addListener()
    {
        eventListenerUtil.addListener();
        isAddedListener = true;
    }

    public final void removeListener()
    {
        eventListenerUtil.removeListener();
        isAddedListener = false;
    }

    public final void addEventType(EventType type)
    {
        eventListenerUtil.addEventType(type);
    }

    public final void removeEventType(EventType type)
    {
        eventListenerUtil.removeEventType(type);
    }

    /**
     * Button takes care of event handling.
     */
    @Override
    public final void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
            case TapDown:
                // A press outside the hit area, or on an inactive or already triggered button,
                // releases any press in progress instead.
                if (!isActive || isTriggered || !super.hitTest(((TapEvent)e).getX(), ((TapEvent)e).getY()))
                    tapUp();
                else
                {
                    // For an accepted press the event is marked cancelled and handleEventInternal
                    // is skipped.
                    tapDown();
                    ((TapEvent)e).setCancel(true);
                    // Button has tap down effect, return here.
                    return;
                }
                break;
            case TapUp:
                tapUp();
                break;
            case TapMove:
                // TapMove is registered only while a press with tap effect is down. Sliding off
                // the button releases it.
                if (isActive && !super.hitTest(((TapEvent)e).getX(), ((TapEvent)e).getY()))
                    tapUp();
                break;
            case CleanScene:
                removeListener();
                break;
        }
        // handle events internal
        handleEventInternal(e);
    }

    public void setTriggeringCallback(Callback callback)
    {
        triggeringCallback = callback;
    }

    public void setFunctionCallback(Callback callback)
    {
        functionCallback = callback;
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // Inactive buttons report no hit to callers. HandleEvent calls super.hitTest directly and
        // checks isActive itself.
        return isActive ? super.hitTest(x, y) : false;
    }

    public boolean isTriggered()
    {
        return isTriggered;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean isActive)
    {
        this.isActive = isActive;
        // Activity and visibility are coupled: deactivating sets show to false and calls
        // stopAction.
        setVisible(isActive);
        if (!isActive)
            stopAction();
    }

    public void trigger()
    {
        if (isReadyToTrigger())
        {
            onTriggering();
            if (needTriggerSound)
                EventManager.instance.postEvent(EventType.Button);
        }
    }
    
    public void enableSound(boolean enable)
    {
        needTriggerSound = enable;
    }

    protected void onTriggering()
    {
        // The press is released first. The triggered flag then blocks further triggers until
        // setReady or setUnready clears it.
        tapUp();
        isTriggered = true;
        if (triggeringCallback != null)
            triggeringCallback.excute(this);
    }

    protected void onTriggered()
    {
        setUnready();
        if (functionCallback != null)
            functionCallback.excute(this);
    }

    protected void handleEventInternal(AbstractEvent e)
    {
    }

    public boolean isReadyToTrigger()
    {
        // Example: an active button after setReady returns true. After one trigger it returns
        // false until its status is set again.
        return isActive && !isTriggered && status.equals(Status.Ready);
    }

    public void setReady()
    {
        status = Status.Ready;
        isTriggered = false;
        // Both status setters clear isTriggered and restore a scale of 1.0, which undoes a partial
        // press scale.
        setScale(1.0f);
    }

    public boolean isReady()
    {
        return status.equals(Status.Ready);
    }

    public void setUnready()
    {
        status = Status.Unready;
        isTriggered = false;
        setScale(1.0f);
    }

    public boolean isUnready()
    {
        return status.equals(Status.Unready);
    }

    public boolean isFadeIn()
    {
        return status.equals(Status.FadeIn);
    }

    public boolean isFadeOut()
    {
        return status.equals(Status.FadeOut);
    }

    private void tapDown()
    {
        // A second TapDown while already pressed acts as a release. A new press is ignored while
        // either shared animation is still running, because one pair serves all buttons.
        if (isTapDown)
        {
            tapUp();
        }
        else if (tapUpAction.isStopped() && tapDownAction.isStopped())
        {
            // Without tap effect the press is still recorded, but no animation plays and no
            // TapMove listener is added.
            if (hasTapEffect())
            {
                eventListenerUtil.addListener(EventType.TapMove);
                // The shared action is rebound to this button before each start.
                tapDownAction.bindUI(this);
                tapDownAction.start();
            }
            isTapDown = true;
        }
    }

    private void tapUp()
    {
        if (isTapDown)
        {
            if (hasTapEffect())
            {
                eventListenerUtil.removeListener(EventType.TapMove);
                // The press animation stops before the release starts, so the two never drive
                // scale and gray at once.
                tapDownAction.stop();
                tapUpAction.bindUI(this);
                tapUpAction.start();
            }
            isTapDown = false;
        }
    }
}
