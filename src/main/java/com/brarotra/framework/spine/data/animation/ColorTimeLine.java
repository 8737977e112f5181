/*
 * Animates a bone's RGBA colour by blending between keyed colours packed five floats apiece in
 * frames. update finds the first key later than the current time and turns the time's place
 * between it and the previous key into a percent. That percent goes through the inherited curve,
 * and the bone colour is set to the blend. fadeUpdate just calls update without reverse.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

public class ColorTimeLine extends CurveTimeline
{
	private static final int COLOR_STEP = 5;
	private static final int COLOR_A = 4;
	private static final int COLOR_B = 3;
	private static final int COLOR_G = 2;
	private static final int COLOR_R = 1;
	
	/**
	 * Layout per key is [time, r, g, b, a], so key k starts at offset k * 5 and its time sits
	 * there.
	 */
	public float[] frames;
	
	public ColorTimeLine(int keyFrameCount)
	{
		super(keyFrameCount);
		frames = new float[keyFrameCount * COLOR_STEP];
	}
	
	@Override
	public float getDuration()
	{
		return frames[frames.length - COLOR_STEP];
	}
	
	@Override
	public int getKeyFrameCount()
	{
		return frames.length / COLOR_STEP;
	}
	
	/**
	 * Returns the array offset of the last key's time slot, not a key number.
	 */
	@Override
	public int getLastFrameIndex()
	{
		return frames.length - COLOR_STEP;
	}
	
	public void setKeyFrame(int keyIndex, float time, float[] colors)
	{
		int i =  keyIndex * COLOR_STEP;
		frames[i] = time;
		frames[i + COLOR_R] = colors[0];
		frames[i + COLOR_G] = colors[1];
		frames[i + COLOR_B] = colors[2];
		frames[i + COLOR_A] = colors[3];
	}
	
	@Override
	public int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha)
	{
		return update(skeleton, frame_index, accumulated_time, alpha, false);
	}
	
	@Override
	public int update(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha, boolean reverse)
	{
		SpineBone bone = skeleton.bones[boneIndex];
		if (!bone.isVisible())
			return frame_index;
		
		if (accumulated_time < frames[0])
			return frame_index;
		
		// At or past the last key, the last key's colour is set as stored; i - 3 through i are its
		// r, g, b and a.
		if (accumulated_time >= frames[frames.length - COLOR_STEP])
		{
			int i = frames.length - 1;
			bone.setColor(frames[i - 3], frames[i - 2], frames[i - 1], frames[i]);
			return frame_index;
		}
			
		// frame_index becomes the offset of the first key later than the time, and the earlier key
		// sits five floats before it.
		frame_index = getNextFrame(frame_index, accumulated_time, frames, COLOR_STEP, reverse);
		
		float last_frame_r = frames[frame_index + (COLOR_R - COLOR_STEP)];
		float last_frame_g = frames[frame_index + (COLOR_G - COLOR_STEP)];
		float last_frame_b = frames[frame_index + (COLOR_B - COLOR_STEP)];
		float last_frame_a = frames[frame_index + (COLOR_A - COLOR_STEP)];
		
		float frame_time = frames[frame_index];
		float last_frame_time = frames[frame_index - COLOR_STEP];
		// Example: keys at times 0 and 1 with time 0.25 give frame_index 5, last_frame_time 0 and
		// percent 0.25.
		float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
		
		if (percent < 0) 
			percent = 0;
		else if(percent > 1) 
			percent = 1;
		
		// The curve is picked by segment number, which is the earlier key's number: offset 5 gives
		// 5 / 5 - 1 = 0.
		percent = getCurvePercent(frame_index / COLOR_STEP - 1,  percent);
		
		bone.setColor(last_frame_r + (frames[frame_index + COLOR_R] - last_frame_r) * percent, 
				last_frame_g + (frames[frame_index + COLOR_G] - last_frame_g) * percent, 
				last_frame_b + (frames[frame_index + COLOR_B] - last_frame_b) * percent, 
				last_frame_a + (frames[frame_index + COLOR_A] - last_frame_a) * percent);
		
		return frame_index;
	}
}
