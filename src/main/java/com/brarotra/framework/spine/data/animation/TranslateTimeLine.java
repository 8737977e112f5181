/*
 * Animates a bone's position from keys stored as [time, x, y] triples in frames. The target is the
 * setup position from BoneData plus the keyed offset, interpolated through the inherited curve
 * between the keys around the current time. update and fadeUpdate move bone.x and bone.y toward it
 * by alpha, and bones with isSpBone take the full target. ScaleTimeLine reuses this layout and the
 * key search.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.data.BoneData;

public class TranslateTimeLine extends CurveTimeline
{
	protected static final int TRANSLATE_STEP = 3;
	protected static final int TRANSLATE_X = 1;
	protected static final int TRANSLATE_Y = 2;
	
	/**
	 * Key k occupies frames[3k] for its time, frames[3k + 1] for x and frames[3k + 2] for y.
	 */
	public float[] frames;
	
	public TranslateTimeLine(int frameCount)
	{
		super(frameCount);
		frames = new float[frameCount * TRANSLATE_STEP];
	}
	
	@Override
	public float getDuration()
	{
		return frames[frames.length - TRANSLATE_STEP];
	}
	
	@Override
	public int getKeyFrameCount()
	{
		return frames.length / TRANSLATE_STEP;
	}
	
	/**
	 * Returns the array offset of the last key's time slot, not a key number.
	 */
	@Override
	public int getLastFrameIndex()
	{
		return frames.length - TRANSLATE_STEP;
	}
	
	public void setKeyFrame(int frameIndex, float time, float x, float y)
	{
		int i = frameIndex * TRANSLATE_STEP;
		frames[i] = time;
		frames[i + TRANSLATE_X] = x;
		frames[i + TRANSLATE_Y] = y;
	}
	
	/**
	 * Bones with isSpBone go through update with alpha forced to 1. Other bones always scan
	 * forward, build the target and blend once at the end.
	 */
	@Override
	public int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha)
	{
		SpineBone bone = skeleton.bones[boneIndex];
		BoneData boneData = bone.boneData;

		if (bone.isSpBone)
			frame_index =  update(skeleton, frame_index, accumulated_time, alpha, false);
		else
		{
			if (!bone.isVisible())
				return frame_index;
			
			if (accumulated_time < frames[0])
				return frame_index;
			
			float x = 0;
			float y = 0;
			// At or past the last key, the target holds the last key's offset; the two final
			// floats are its x and y.
			if (accumulated_time >= frames[frames.length - TRANSLATE_STEP])
			{
				x = boneData.x + frames[frames.length - 2];
				y = boneData.y + frames[frames.length - 1];
			}
			else
			{
				frame_index = getNextFrame(frame_index, accumulated_time, frames, TRANSLATE_STEP, false);
				
				float last_frame_x = frames[frame_index + (TRANSLATE_X - TRANSLATE_STEP)];
				float last_frame_y = frames[frame_index + (TRANSLATE_Y - TRANSLATE_STEP)];
				float last_frame_time = frames[frame_index - TRANSLATE_STEP];
				float frame_time = frames[frame_index];
				// Example: keys at times 1 and 3 with time 2 give frame_index 3, last_frame_time
				// 1, percent 0.5 and curve segment 3 / 3 - 1 = 0.
				float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
				
				if (percent < 0) 
					percent = 0;
				else if(percent > 1) 
					percent = 1;
				
				percent = getCurvePercent(frame_index / TRANSLATE_STEP - 1,  percent);
				
				// Keyed values are offsets from the setup position: setup x 10 with keyed x going
				// from 0 to 4 gives 12 at percent 0.5.
				x = boneData.x + last_frame_x + (frames[frame_index + TRANSLATE_X] - last_frame_x) * percent;
				y = boneData.y + last_frame_y + (frames[frame_index + TRANSLATE_Y] - last_frame_y) * percent;
			}
			
			// Alpha 0 leaves the bone where it is and alpha 1 puts it on the target.
			bone.x += (x - bone.x) * alpha;
			bone.y += (y - bone.y) * alpha;
		}
		return frame_index;
	}
	
	@Override
	public int update(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha, boolean reverse)
	{
		SpineBone bone = skeleton.bones[boneIndex];
		BoneData boneData = bone.boneData;
		
		if (!bone.isVisible())
			return frame_index;
		
		if (accumulated_time < frames[0])
			return frame_index;

		// Bones with isSpBone ignore the caller's alpha, so they always land on the timeline
		// value.
		if (bone.isSpBone)
			alpha = 1;
		
		if (accumulated_time >= frames[frames.length - TRANSLATE_STEP])
		{
			bone.x += (boneData.x + frames[frames.length - 2] - bone.x) * alpha;
			bone.y += (boneData.y + frames[frames.length - 1] - bone.y) * alpha;
		}
		else
		{
			
			// Unlike fadeUpdate, the caller's reverse flag picks the scan direction here.
			frame_index = getNextFrame(frame_index, accumulated_time, frames, TRANSLATE_STEP, reverse);
			
			float last_frame_x = frames[frame_index + (TRANSLATE_X - TRANSLATE_STEP)];
			float last_frame_y = frames[frame_index + (TRANSLATE_Y - TRANSLATE_STEP)];
			float last_frame_time = frames[frame_index - TRANSLATE_STEP];
			float frame_time = frames[frame_index];
			float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
			
			if (percent < 0) 
				percent = 0;
			else if(percent > 1) 
				percent = 1;
			
			percent = getCurvePercent(frame_index / TRANSLATE_STEP - 1,  percent);
			
			// Same target as fadeUpdate, folded into one alpha-weighted step on the bone's current
			// position.
			bone.x += (boneData.x + last_frame_x + (frames[frame_index + TRANSLATE_X] - last_frame_x) * percent - bone.x) * alpha;
			bone.y += (boneData.y + last_frame_y + (frames[frame_index + TRANSLATE_Y] - last_frame_y) * percent - bone.y) * alpha;
		}
		
		return frame_index;
	}
}
