/*
 * Abstract base for tutorial steps. start makes a TutorialView on the current activity, hands it
 * to TutorialManager's toast and starts update ticks every 100 ms, hiding at once if the tutorial
 * is not running. hide and show toggle the view and pause or resume the timer. finish hides, drops
 * the view, sets isFinished and cancels the timer. Subclasses supply onTouch and may override
 * update.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public abstract class Step {
	public enum Type {
		MaskClick,
		DragBuilding,
		Click,
		DragSoldier,
		DragSkill,
		FingerShow,
		
		FixedMaskClick,
		BarrackClick,
		
		LastStep,
	}

    /**
     * 18 dp turned into pixels once, when the class loads.
     */
    public static final float MaskUnitSize = UIUtility.dipToPx(18);

	protected boolean isFinished;
	protected float messageLeft;
	protected float messageTop;
	protected float messageWidth;
	protected float messageHeight;
	protected float delay;
    private String[] message;
	protected TutorialView tutorialView;
    private HandlerTimer updateTimer = new HandlerTimer(HandlerActivity.getHandler());

	public Step(float delay, float messageLeft, float messageTop, float messageWidth, float messageHeight, String message) {
        this.delay = delay;
        this.messageLeft = messageLeft;
        this.messageTop = messageTop;
        this.messageWidth = messageWidth;
        this.messageHeight = messageHeight;

        // Message pages are separated by "##"
        if (message != null)
            this.message = message.split("##");
        else
            this.message = null;

	}

    public float getDelay() {
        return delay;
    }

    public String getMessage(int index) {
        // Out-of-range indexes give null; index must not be negative.
        return message != null && index < message.length ? message[index] : null;
    }

    public int getMessageCount() {
        return message != null ? message.length : 0;
    }

    public boolean isFinished() {
        return isFinished;
    }

	public void start() {
        tutorialView = new TutorialView(HandlerActivity.currentActivity());
	    TutorialManager.instance.setToastView(tutorialView);

        updateTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // Each tick reports a fixed 100 ms, whatever time has really passed.
                update(100);
            }
        }, 0, 100);


        // Runs after scheduling, so hide's pause reaches a timer that is already running.
        if (!TutorialManager.instance.isRunning())
            hide();
	}
	
	public void finish() {
        // hide must come before the view is nulled, since it does nothing without a view.
        hide();
        tutorialView = null;
		isFinished = true;
        updateTimer.cancel();
	}
	
	public void hide() {
		if (tutorialView != null) {
            tutorialView.setVisibility(View.INVISIBLE);
            updateTimer.pause();
		}
	}
	
	public void show() {
		if (tutorialView != null) {
            tutorialView.setVisibility(View.VISIBLE);
            updateTimer.resume();
		}
	}
	
	public void update(long milliseconds) {
	}
	
	public abstract boolean onTouch(MotionEvent event);
}
