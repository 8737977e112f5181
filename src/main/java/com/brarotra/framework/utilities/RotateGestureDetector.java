/*
 * Tracks two touch pointers and reports, on each move, how far the line between them has turned
 * since the previous move. onTouchEvent records the first pointer on ACTION_DOWN and the second on
 * ACTION_POINTER_DOWN, then on ACTION_MOVE with both tracked hands both old and new positions to
 * angleBetweenLines, clamps the result and calls onRotation. The first move after a second pointer
 * arrives only stores positions and reports an angle of 0. Every path that stops a rotation goes
 * through setRunning(false), which calls onFinished once per running-to-stopped change.
 */
package com.brarotra.framework.utilities;

import android.view.MotionEvent;

import com.brarotra.framework.math.MathUtils;

/**
 * An utility class to detect rotate gesture. All listeners that need to be
 * notified of rotate gestures can implement this interface.
 * 
 */
public class RotateGestureDetector {
	private static final int INVALID_POINTER_ID = -1;
	
	public interface OnRotationGestureListener {
		/**
		 * onTouchEvent ignores the value returned here.
		 */
		public boolean onRotation(RotateGestureDetector detector);
		public void onFinished(RotateGestureDetector detector);
	}	
	
	private OnRotationGestureListener mListener;
	/**
	 * Radians turned between the two latest move events, clamped to [-0.2, 0.2]; 0 on the first
	 * move of a rotation and after any down event.
	 */
	private float mAngle;
	/**
	 * Last known positions: s for the first tracked pointer, f for the second.
	 */
	private float sX, sY, fX, fY;
	/**
	 * Pointer ids from MotionEvent, or INVALID_POINTER_ID when that slot holds no finger.
	 */
	private int ptrID1, ptrID2;
	/**
	 * True only from the first two-pointer move until the next down, pointer-up or up event.
	 */
	private boolean running;
	
	public RotateGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
		ptrID1 = INVALID_POINTER_ID;
		ptrID2 = INVALID_POINTER_ID;
	}
	
	public float getAngle() {
		return mAngle;
	}
	
	public boolean onTouchEvent(MotionEvent event) {

	    final int action = event.getActionMasked();

	    switch (action) {
	        case MotionEvent.ACTION_DOWN: {
	            sX = event.getX();
	            sY = event.getY();
	            // A new gesture always starts with one finger, so the second slot is cleared.
	            ptrID1 = event.getPointerId(0);
	            ptrID2 = INVALID_POINTER_ID;
				mAngle = 0.0f;
				setRunning(false);
	            break;
	        }

	        case MotionEvent.ACTION_POINTER_DOWN: {
	            fX = event.getX();
	            fY = event.getY();
	            // getActionIndex gives the index of the pointer that just went down, and its id is
	            // kept so later moves can find it with findPointerIndex.
	            ptrID2 = event.getPointerId(event.getActionIndex());
				mAngle = 0.0f;
				setRunning(false);
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: {
	        	// If the first tracked finger lifts, the second one takes its place.
	        	if(event.getPointerId(event.getActionIndex()) == ptrID1){
	        		// If no second pointer was tracked, ptrID1 becomes INVALID_POINTER_ID and
	        		// later moves update nothing.
	        		ptrID1 = ptrID2;
	        		sX = fX;
	        		sY = fY;
	        	}
	        	ptrID2 = INVALID_POINTER_ID;
				setRunning(false);
	        	break;
	        }
	        
	        case MotionEvent.ACTION_MOVE: { 
	        	// findPointerIndex is needed because pointer indices can shift between events
	        	// while ids stay stable.
	        	if(ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID){
	                final float nsX = event.getX(event.findPointerIndex(ptrID1));
	                final float nsY = event.getY(event.findPointerIndex(ptrID1));
	                final float nfX = event.getX(event.findPointerIndex(ptrID2));
	                final float nfY = event.getY(event.findPointerIndex(ptrID2));
	                if(!running){
	                    // The stored f position may not be the second finger's, so no angle is
	                    // computed until one move has refreshed both positions.
	                    mAngle = 0.0f;	                	
	    				setRunning(true);
	                }
	                else{
	                	mAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);
		                // Example: a turn of 0.785 radians in one event is reported as 0.2.
		                mAngle = MathUtils.constrain(mAngle, -0.2f, 0.2f);
	                }
	                if(mListener != null)
	                	mListener.onRotation(this);
	                fX = nfX;
	                fY = nfY;
	                sX = nsX;
	                sY = nsY;
	            }
	            else if(ptrID1 != INVALID_POINTER_ID){
	                sX = event.getX(event.findPointerIndex(ptrID1));
	                sY = event.getY(event.findPointerIndex(ptrID1));
	            }
	            else if(ptrID2 != INVALID_POINTER_ID){
	                fX = event.getX(event.findPointerIndex(ptrID2));
	                fY = event.getY(event.findPointerIndex(ptrID2));
	            }

        	    break;
        	}
	        
	        case MotionEvent.ACTION_UP: {
	        	ptrID1 = INVALID_POINTER_ID;
				setRunning(false);
	        	break;
	        }
	            
	    }
	    // Every event is reported as consumed, whatever its action.
	    return true;
	}
	
	private void setRunning(boolean flag)
	{
		// Repeated calls with the same flag do nothing, so onFinished is not called twice in a
		// row.
		if(running != flag)
		{
			running = flag;
			if(!running && mListener != null)
				mListener.onFinished(this);
		}
	}
	
	/**
	 * Example: old line from s(0,0) to f(1,0) gives atan2(0,1)=0; new line to f(1,1) gives
	 * atan2(1,1)=0.785; the difference passed to MathUtils.constrainPi is -0.785.
	 */
	private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
		float angle1 = (float) Math.atan2( (fY - sY), (fX - sX) );
		float angle2 = (float) Math.atan2( (nfY - nsY), (nfX - nsX) );
		return MathUtils.constrainPi(angle1 - angle2);
	}
}
