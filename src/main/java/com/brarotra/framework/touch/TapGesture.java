/*
 * Turns a stream of down, move and up touches into TapDown, TapMove and TapUp events and detects
 * single and double taps, posting all of them to EventManager. Events come from a fixed pool that
 * is reused in rotation. The last down and the last accepted tap are kept so that each up can be
 * tested against them.
 */
package com.brarotra.framework.touch;

import android.view.MotionEvent;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class TapGesture {
    /**
     * Limit on the time from down to up, and between taps, in the units of the timestamps passed
     * in.
     */
    public static final float tapLifeTime = 600;

    public static int radius = UIUtility.getDisplayMaxWidthHeight(0.03f);

    private TouchManager.Touch downTouch = new TouchManager.Touch();
    private TouchManager.Touch previousTap = new TouchManager.Touch();

    private LinkedList<TapEvent> tapEventsPool = new LinkedList<TapEvent>();

    public TapGesture() {
        setTouchEventPoolSize(64);
    }

    public void cancel() {
        // With zeroed timestamps the next time checks fail until a fresh down.
        downTouch.timeStamp = previousTap.timeStamp = 0;
    }

    public void setTouchEventPoolSize(int size) {
        tapEventsPool.clear();
        for (int i = 0; i < size; i++)
            tapEventsPool.add(new TapEvent(EventType.SingleTap, 0, 0));
    }

    public void touchAction(float motionX, float motionY, long timeStamp, int action) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downTouch.x = motionX;
            downTouch.y = motionY;
            downTouch.timeStamp = timeStamp;
            postEvent(EventType.TapDown, motionX, motionY);
            break;
        case MotionEvent.ACTION_MOVE:
            postEvent(EventType.TapMove, motionX, motionY);
            break;
        case MotionEvent.ACTION_UP:
            postEvent(EventType.TapUp, motionX, motionY);
            // Recomputed here if it came out below 1 when the class was loaded.
            if (radius < 1)
                radius = UIUtility.getDisplayMaxWidthHeight(0.03f);
            // A tap needs the up within radius and tapLifeTime of its down; e.g. with radius 30, a
            // down at (100,100) at time 0 and an up at (110,100) at time 200 is a tap. SingleTap
            // is posted before DoubleTap, and the tap is remembered, so a quick third tap also
            // counts as a double.
            if (MathUtils.length(motionX - downTouch.x, motionY - downTouch.y) < radius && timeStamp - downTouch.timeStamp < tapLifeTime) {
                if (MathUtils.length(motionX - previousTap.x, motionY - previousTap.y) < radius * 2 && timeStamp - previousTap.timeStamp < tapLifeTime) {
                    postEvent(EventType.SingleTap, motionX, motionY);
                    postEvent(EventType.DoubleTap, motionX, motionY);
                } else
                    postEvent(EventType.SingleTap, motionX, motionY);

                previousTap.x = motionX;
                previousTap.y = motionY;
                previousTap.timeStamp = timeStamp;
            }
            break;
        default:
            break;
        }
    }

    private void postEvent(EventType eventType, float x, float y) {
        TapEvent e = pollTapEvent();
        e.set(eventType, x, y);
        EventManager.instance.postEvent(e);
    }

    // events are recycled round-robin from a fixed pool
    private TapEvent pollTapEvent() {
        // An event is reused after pool-size later posts, so listeners must not keep it, and the
        // pool needs at least one event.
        TapEvent e = tapEventsPool.poll();
        e.setCancel(false);
        tapEventsPool.add(e);
        return e;
    }
}
