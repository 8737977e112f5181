/*
 * Feeds synthetic MotionEvents to TouchManager and records, in order, every tap event that
 * EventManager hands to one listener, as its type and its whole-pixel position. Each test queues
 * all of its touches first and then runs frames() once, so the expected lists show the order in
 * which one batch is processed. setUp resets the shared EventManager and TouchManager and fixes
 * the display at 800 by 480, which sets the tap distance. The rotation test drives
 * RotateGestureDetector directly, without either manager.
 */
package com.brarotra.framework.touch;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.RotateGestureDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Touches reach TouchManager, which hands them to TapGesture a frame later; TapGesture posts tap
// events through EventManager. A tap is an up within 3% of the larger display side (24 px on 800
// x 480) and 600 ms of its down; a second tap near and soon after the first is also a double tap.
@RunWith(RobolectricTestRunner.class)
public class TapGestureTest {
    /**
     * Filled by the listener, one entry per event, such as "TapUp 110,205".
     */
    private final List<String> received = new ArrayList<String>();

    private final EventListener listener = new EventListener() {
        @Override
        public void HandleEvent(AbstractEvent event) {
            TapEvent tap = (TapEvent) event;
            received.add(tap.getType() + " " + (int) tap.getX() + "," + (int) tap.getY());
        }
    };

    @Before
    public void setUp() {
        // Fixes the larger side that the tap distance scales with; the 100 px drag below would fit
        // within 3% only on a side of about 3334 px or more.
        UIUtility.setSize(800, 480);
        // Both managers are singletons, so listeners, queued touches and gesture state left by
        // another test are cleared first.
        EventManager.instance.reset();
        TouchManager.instance.clear();
        TouchManager.instance.cancelGestures();
        for (EventType type : new EventType[] { EventType.TapDown, EventType.TapUp, EventType.SingleTap, EventType.DoubleTap })
            EventManager.instance.addListener(type, listener);
    }

    /**
     * Wraps one single-pointer event, with the given time used as both down time and event time,
     * queues it on TouchManager, and recycles it once it is queued.
     */
    private static void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        TouchManager.instance.addTouch(event);
        event.recycle();
    }

    // Two frames: the first swaps the touch buffers, the second dispatches them.
    private static void frames() {
        TouchManager.instance.flushInputs();
        TouchManager.instance.flushInputs();
        // EventManager.update then delivers the tap events that TapGesture posted to the listener.
        EventManager.instance.update(0);
    }

    @Test
    public void aQuickTapPostsDownUpAndSingleTap() {
        touch(MotionEvent.ACTION_DOWN, 100, 200, 10000);
        // The up is 10 px across and 5 px down from the down, 100 ms later, within both the 24 px
        // and 600 ms limits, so a single tap follows.
        touch(MotionEvent.ACTION_UP, 110, 205, 10100);
        frames();

        // TapUp and SingleTap carry the up's position, not the down's.
        assertEquals(Arrays.asList("TapDown 100,200", "TapUp 110,205", "SingleTap 110,205"), received);
    }

    @Test
    public void aSecondTapSoonAfterIsAlsoADoubleTap() {
        touch(MotionEvent.ACTION_DOWN, 300, 300, 20000);
        touch(MotionEvent.ACTION_UP, 300, 300, 20050);
        // The second down is 20 px from the first tap and 300 ms after its down, close enough in
        // both space and time to pair with it.
        touch(MotionEvent.ACTION_DOWN, 320, 300, 20300);
        touch(MotionEvent.ACTION_UP, 320, 300, 20350);
        frames();

        // The DoubleTap comes right after the second SingleTap and carries its position.
        assertEquals(Arrays.asList("TapDown 300,300", "TapUp 300,300", "SingleTap 300,300",
                "TapDown 320,300", "TapUp 320,300", "SingleTap 320,300", "DoubleTap 320,300"), received);
    }

    // pointers as id, x, y
    private static MotionEvent fingers(int action, float... idXY) {
        // Three floats per pointer, so count is the array length divided by 3; ids are kept as
        // given, so a pointer's id can differ from its index.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXY[i * 3];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[i * 3 + 1];
            coords[i].y = idXY[i * 3 + 2];
        }
        // Builds a multi-pointer event with zero times, meta state, button state, device, edge
        // flags, source and flags, and a precision of 1 on both axes.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // The city turns with two fingers (RotateGestureDetector); the first finger may lift first.
    @Test
    public void aTurnGoesOnAfterItsFirstFingerLifts() {
        final List<Float> angles = new ArrayList<Float>();
        RotateGestureDetector detector = new RotateGestureDetector(new RotateGestureDetector.OnRotationGestureListener() {
            public boolean onRotation(RotateGestureDetector detector) {
                angles.add(detector.getAngle());
                return true;
            }

            public void onFinished(RotateGestureDetector detector) {
            }
        });
        // Index 1 shifted into the pointer-index bits, so POINTER_DOWN | second reports that the
        // pointer at index 1 went down.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        detector.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 100, 100));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 0, 100, 100, 1, 300, 100));
        // With no index bits, the pointer lifting is index 0, id 0: the first finger goes up while
        // id 1 stays down.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 1, 300, 100));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, 300, 120));
        // A new finger with id 2 joins id 1, forming a fresh pair whose first pointer is the one
        // that never lifted.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 1, 300, 120, 2, 100, 120));
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, 300, 120, 2, 100, 120));
        // The line from id 1 to id 2 goes from (-200, 0) to (-200, -20), turning by atan(20/200),
        // about 0.0997, which the detector reports as about -0.1.
        detector.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, 300, 130, 2, 100, 110));

        // Only the two MOVEs made with two fingers down report a rotation; the one-finger MOVE
        // reports none.
        assertEquals(2, angles.size());
        assertEquals(-0.1f, angles.get(1), 0.01f);
    }

    @Test
    public void aDragOrALongPressIsNoTap() {
        touch(MotionEvent.ACTION_DOWN, 100, 100, 30000);
        // Moves 100 px before lifting, well past the tap distance, so only TapDown and TapUp are
        // posted.
        touch(MotionEvent.ACTION_MOVE, 200, 100, 30050);
        touch(MotionEvent.ACTION_UP, 200, 100, 30100);
        touch(MotionEvent.ACTION_DOWN, 400, 400, 40000);
        // Lifts 700 ms after its down, over the 600 ms limit, so again there is no SingleTap.
        touch(MotionEvent.ACTION_UP, 400, 400, 40700);
        frames();

        // No DoubleTap either, since neither touch counted as a tap.
        assertEquals(Arrays.asList("TapDown 100,100", "TapUp 200,100", "TapDown 400,400", "TapUp 400,400"), received);
    }
}
