/*
 * Base for per-bone animation tracks whose subclasses use getNextFrame to find the key after the
 * current time. The frame index that update returns is handed back by callers on the next update.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineSkeleton;

public abstract class TimeLine
{
	/**
	 * Index into skeleton.bones of the bone this timeline drives.
	 */
	public int boneIndex;
	
	/**
	 * Forward, scans from currentFrame in steps of step; reverse scans from 0 up to currentFrame.
	 * Returns the first time slot later than accumulated_time, else currentFrame. For example,
	 * frames {0,a,1,b,2,c} with step 2 and time 1.5, scanned forward from 0, give 4.
	 */
	public static int getNextFrame(int currentFrame, final float accumulated_time, final float[] frames, final int step, final boolean reverse)
	{
		if (reverse)
		{
			for (int i = 0; i < currentFrame; i+=step)
				if (frames[i] > accumulated_time)
					return i;
		}
		else
		{
			int n = frames.length;
			for (int i = currentFrame; i < n; i+=step)
				if (frames[i] > accumulated_time)
					return i;
		}
		return currentFrame;
	}
	
	public abstract float getDuration();
	public abstract int getKeyFrameCount();
	public abstract int getLastFrameIndex();
	public abstract int update(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha, boolean reverse);
	public abstract int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha);
}
