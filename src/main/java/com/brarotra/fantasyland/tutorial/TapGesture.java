/*
 * Recognises a tap as an ACTION_DOWN followed by an ACTION_UP near the same point within
 * tapLifeTime milliseconds of elapsed realtime.
 */
package com.brarotra.fantasyland.tutorial;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

class TapGesture
{
	public static final float tapLifeTime = 600f;
	/**
	 * Pixel tolerance derived from the display by getDisplayMaxWidthHeight(0.03f); it is
	 * recomputed when an up arrives and the value is below 1.
	 */
	public static int radius = UIUtility.getDisplayMaxWidthHeight(0.03f);

	/**
	 * Holds the last down's x, y and time; all zero until the first down.
	 */
	private float[] downTouch = new float[3];

	public TapGesture()
	{

	}

	public boolean touchAction(int x, int y, int action)
	{
		long time = SystemClock.elapsedRealtime();
		if (action == MotionEvent.ACTION_UP)
		{
			if (radius < 1)
				radius = UIUtility.getDisplayMaxWidthHeight(0.03f);
			// For example, with a radius of 38, a down at (100,100) and an up at (110,105) 300 ms
			// later is a tap, since the distance is about 11.2. An up with no prior down compares
			// against time 0, so it almost never passes.
			return (MathUtils.length(x - downTouch[0], y - downTouch[1]) < radius) && (time - downTouch[2] < tapLifeTime);
		}
		else if (action == MotionEvent.ACTION_DOWN)
		{
			downTouch[0] = x;
			downTouch[1] = y;
			downTouch[2] = time;
		}

		return false;
	}
}
