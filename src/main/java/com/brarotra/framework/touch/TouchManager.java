/*
 * Collects Android touch and key input into a pair of buffers and hands it to registered
 * processors once per flushInputs call. addTouch and addKey write to the input buffer, while
 * flushInputs dispatches the output buffer; switchBuffer then clears that buffer and swaps the
 * roles, so input added before one flush is delivered by the next one. Processor registration is
 * queued and applied by sync at the start of flushInputs, so the processor lists never change
 * while they are being iterated. Only one pointer, the first to go down, is tracked.
 */
package com.brarotra.framework.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TouchManager
{
    static public class Touch
    {
        /**
         * Coordinates, MotionEvent action and event time in milliseconds of one buffered touch.
         */
        float  x, y;
        int    action;
        long   timeStamp;
    }

    public interface KeyProcessor
    {
        public abstract void flushKeys( int[] keys, int keyCount );
    }

     public interface TouchProcessor
    {
        public abstract void touchAction( float x, float y, long timeStamp, int action );
    }

    public static class TouchBuffer
    {
        /**
         * Fixed capacities; keys or touches beyond them are dropped until clear.
         */
        final int        MAX_KEY_COUNT = 32;
        final int        MAX_TOUCH_COUNT = 128;
        int              keyCount;
        final int[]      keys        = new int[ MAX_KEY_COUNT ];
        int              touchCount;
        /**
         * Touch objects are allocated once and overwritten by addTouch; only the first touchCount
         * entries are current.
         */
        final Touch[]    touches     = new Touch[ MAX_TOUCH_COUNT ];

        public TouchBuffer() {
        	for ( int i = 0; i < MAX_TOUCH_COUNT; i++ ) {
        		touches[ i ] = new Touch();
        	}
        }

        public void addKey( int keyCode )
        {
            if( keyCount < MAX_KEY_COUNT )
            {
            	keys[keyCount++] = keyCode;
            }
        }

        public void addTouch(float x, float y, long timeStamp, int action)
        {
            if( touchCount < MAX_TOUCH_COUNT )
            {
            	Touch touch = touches[ touchCount++ ];
            	touch.x = x;
            	touch.y = y;
            	touch.timeStamp = timeStamp;
            	touch.action = action;
            }
        }

        public int getTouchCount()
        {
            return touchCount;
        }

        public Touch[] getTouches()
        {
            return touches;
        }

        public int getKeyCount()
        {
            return keyCount;
        }

        public int[] getKeys()
        {
            return keys;
        }

        public void clear()
        {
            touchCount = 0;
            keyCount = 0;
        }
    }

    public final static  TouchManager instance = new TouchManager();
    private static final int INVALID_POINTER_ID = -1;
    private int              pointerId          = INVALID_POINTER_ID;
    private TouchBuffer[] buffers;
    private int              inputBuffer;
    private int              outputBuffer;
    private TapGesture tapGesture;

    private boolean isStoped;

    /**
     * Pending registration changes that sync applies. An item is in at most one list of each pair,
     * because add and remove each drop it from the other list.
     */
    private LinkedList<TouchProcessor> touchWaitToAdd;
    private LinkedList<TouchProcessor> touchWaitToDelete;
    private ArrayList<TouchProcessor> touchProcessors;

    private LinkedList<KeyProcessor> keyWaitToAdd;
    private LinkedList<KeyProcessor> keyWaitToDelete;
    private ArrayList<KeyProcessor> keyProcessors;

    private TouchManager() {
    	buffers = new TouchBuffer[ 2 ];
        buffers[0] = new TouchBuffer();
        buffers[1] = new TouchBuffer();

        inputBuffer = 0;
        outputBuffer = 1;

        tapGesture = new TapGesture();

        touchWaitToAdd = new LinkedList<TouchProcessor>();
        touchWaitToDelete = new LinkedList<TouchProcessor>();
        touchProcessors = new ArrayList<TouchProcessor>();

        keyWaitToAdd = new LinkedList<KeyProcessor>();
        keyWaitToDelete = new LinkedList<KeyProcessor>();
        keyProcessors = new ArrayList<KeyProcessor>();
    }

    public void addKey( int keyCode )
    {
        if (isStoped)
            return;

        buffers[inputBuffer].addKey(keyCode);
    }

    public void addTouch(MotionEvent event)
    {
        if (isStoped)
            return;

        // getAction is not masked, so secondary-pointer down and up events match no case and are
        // ignored.
        int action = event.getAction();
        boolean shouldAdd = false;
        float motionX = 0, motionY = 0;
        int index = 0;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	index = 0;
        	// Remembers the first finger's id so that later moves follow that finger even when
        	// other fingers touch down.
        	pointerId = event.getPointerId(index);
            motionX = event.getX();
	        motionY = event.getY();
	        shouldAdd = true;
	        break;

        case MotionEvent.ACTION_MOVE:
        	if (pointerId != INVALID_POINTER_ID) {
	        	// The tracked finger can have a different index in each event; -1 means it is
	        	// gone, and tracking stops until the next down.
	        	index = event.findPointerIndex(pointerId);
		        if (index >= 0) {
		        	motionX = event.getX(index);
		            motionY = event.getY(index);
		            shouldAdd = true;
		        } else
		        	pointerId = INVALID_POINTER_ID;
        	}
	        break;

        case MotionEvent.ACTION_UP:
        	// An up is buffered only if its down was tracked; e.g. after setStoped has reset the
        	// pointer, the up is ignored.
        	if (pointerId != INVALID_POINTER_ID) {
	        	pointerId = INVALID_POINTER_ID;
		        motionX = event.getX();
		        motionY = event.getY();
		        shouldAdd = true;
        	}
	        break;
        }

        if (shouldAdd)
        	buffers[inputBuffer].addTouch(motionX, motionY, event.getEventTime(), action);
    }

    public void switchBuffer() {
        // The output buffer has already been dispatched, so clearing it before it becomes the
        // input buffer leaves the new input empty.
        buffers[outputBuffer].clear();
        int tmp = inputBuffer;
        inputBuffer = outputBuffer;
        outputBuffer = tmp;
    }

    public void add(TouchProcessor item) {
    	if (item != null) {
    		if (!touchWaitToAdd.contains( item ))
    			touchWaitToAdd.add(item);
    		
    		// Cancels a pending removal so the last call wins; e.g. a remove followed by an add in
    		// one frame keeps the processor.
    		touchWaitToDelete.remove(item);
    	}
    }

    public void remove(TouchProcessor item) {
    	if (item != null) {
    		if (!touchWaitToDelete.contains(item))
    			touchWaitToDelete.add(item);
    		
            touchWaitToAdd.remove(item);
    	}
    }

    public void add(KeyProcessor item) {
    	if (item != null) {
    		if (!keyWaitToAdd.contains( item ))
    			keyWaitToAdd.add( item );

    		if (keyWaitToDelete.contains(item))
    			keyWaitToDelete.remove(item);
    	}
    }

    public void remove(KeyProcessor item) {
    	if (item != null) {
    		if (!keyWaitToDelete.contains(item))
    			keyWaitToDelete.add(item);
    		
    		if (keyWaitToAdd.contains(item))
    			keyWaitToAdd.remove(item);
    	}
    }

    public void flushInputs() {
    	sync();

        // Keys go to every key processor as one array plus a count, before any touch is
        // dispatched.
        if (getKeyCount() > 0) {
        	for (int i = 0; i < keyProcessors.size(); i++)
        		keyProcessors.get(i).flushKeys(getKeys(), getKeyCount());
        }

        Touch[] touches = getTouches();
        int touchCount = getTouchCount();
        for (int c = 0; c < touchCount; c++) {
            Touch touch = touches[c];
        	// Each touch goes to every processor in registration order and then to tapGesture, so
        	// processors see the raw touch before its tap events are posted.
        	for (int i = 0; i < touchProcessors.size(); i++)
        		touchProcessors.get(i).touchAction(touch.x, touch.y, touch.timeStamp, touch.action);

            tapGesture.touchAction(touch.x, touch.y, touch.timeStamp, touch.action);
        }

        switchBuffer();
    }

    public void cancelGestures() {
    	tapGesture.cancel();
    }

    public int getKeyCount() {
        return buffers[outputBuffer].getKeyCount();
    }

    public int[] getKeys() {
        return buffers[outputBuffer].getKeys();
    }

    public int getTouchCount() {
        return buffers[outputBuffer].getTouchCount();
    }

    public Touch[] getTouches() {
        return buffers[outputBuffer].getTouches();
    }

    public void setStoped(boolean isStoped) {
    	this.isStoped = isStoped;
        // Dropping the tracked pointer means the moves and up of a gesture begun before the change
        // are ignored until a new down.
        pointerId = INVALID_POINTER_ID;
    }

    public boolean isStoped() {
    	return this.isStoped;
    }

    public void clear() {
    	// Empties both buffers but leaves pointer tracking and the processors as they are.
    	for (TouchBuffer buffer : buffers)
    		buffer.clear();
    }

    private void sync() {
        // Adds skip processors that are already registered, so each one is called at most once per
        // touch.
        if (!touchWaitToAdd.isEmpty()) {
        	for (TouchProcessor item : touchWaitToAdd) {
        		if (!touchProcessors.contains(item))
        			touchProcessors.add(item);
        	}
        	touchWaitToAdd.clear();
        }

        if (!touchWaitToDelete.isEmpty()) {
        	for (TouchProcessor item : touchWaitToDelete)
        		touchProcessors.remove(item);
        	touchWaitToDelete.clear();
        }

        if (!keyWaitToAdd.isEmpty()) {
        	for (KeyProcessor item : keyWaitToAdd) {
        		if (!keyProcessors.contains(item))
        			keyProcessors.add(item);
        	}
        	keyWaitToAdd.clear();
        }

        if (!keyWaitToDelete.isEmpty()) {
        	for (KeyProcessor item : keyWaitToDelete)
        		keyProcessors.remove(item);
        	keyWaitToDelete.clear();
        }
    }
}
