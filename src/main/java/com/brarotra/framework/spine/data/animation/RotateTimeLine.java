/*
 * Animates a bone's rotation from keys stored as [time, angle] pairs in frames. The target angle
 * is the setup rotation from BoneData plus the keyed angle, interpolated through the inherited
 * curve between the keys around the current time. update and fadeUpdate both move bone.rotation
 * toward that target by alpha along a wrapped difference. Bones with isSpBone set always take the
 * full target.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.data.BoneData;

public class RotateTimeLine extends CurveTimeline
{
	private static final int ROTATE_STEP = 2;
	private static final int ROTATE_VALUE = 1;
	
	public float[] frames;

	public RotateTimeLine(int keyFrameCount)
	{
		super(keyFrameCount);
		frames = new float[keyFrameCount * ROTATE_STEP];
	}
	
	@Override
	public float getDuration()
	{
		return frames[frames.length - ROTATE_STEP];
	}

	@Override
	public int getKeyFrameCount()
	{
		return frames.length / ROTATE_STEP;
	}

	@Override
	public int getLastFrameIndex()
	{
		return frames.length - ROTATE_STEP;
	}
	
	public void setKeyFrame(int frameIndex, float time, float angle)
	{
		int i = frameIndex * ROTATE_STEP;
		frames[i] = time;
		// The keyed angle is stored already passed through MathUtils.constrainPi, the same
		// wrapping the blending below applies.
		frames[i + ROTATE_VALUE] = MathUtils.constrainPi(angle);
	}
	
	/**
	 * Bones with isSpBone go through update, where alpha is forced to 1. Other bones always scan
	 * forward, build the absolute target first and blend toward it once at the end.
	 */
	@Override
	public int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha)
	{
		SpineBone bone = skeleton.bones[boneIndex];
		BoneData boneData = bone.boneData;
		if (bone.isSpBone) // special bones are updated directly, without fading
			frame_index = update(skeleton, frame_index, accumulated_time, alpha, false);
		else
		{
			if (!bone.isVisible())
				return frame_index;
			
			if (accumulated_time < frames[0])
				return frame_index;
			
			if (bone.isSpBone)
				alpha = 1;
			
			float rotation = 0;
			// At or past the last key the target is the setup rotation plus the last keyed angle.
			if (accumulated_time >= frames[frames.length - ROTATE_STEP])
				rotation = boneData.rotation + frames[frames.length - 1];
			else
			{
				frame_index = getNextFrame(frame_index, accumulated_time, frames, ROTATE_STEP, false);
				
				float last_frame_rotate = frames[frame_index + (ROTATE_VALUE - ROTATE_STEP)];
				float frame_time = frames[frame_index];
				float last_frame_time = frames[frame_index - ROTATE_STEP];
				float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
				
				if (percent < 0) 
					percent = 0;
				else if(percent > 1) 
					percent = 1;
				
				percent = getCurvePercent(frame_index / ROTATE_STEP - 1,  percent);
				
				// Wrapping the key-to-key difference makes the blend take the shorter way round.
				// In radians, keys 3.0 and -3.0 differ by -6.0 raw but about 0.28 wrapped, so
				// halfway lands near 3.14 rather than 0.
				rotation = MathUtils.constrainPi(frames[frame_index + ROTATE_VALUE] - last_frame_rotate);
				rotation = MathUtils.constrainPi(boneData.rotation + (last_frame_rotate + rotation * percent));
			}
			
			// Wrapping the current-to-target difference keeps the alpha mix from turning the long
			// way round.
			bone.rotation += MathUtils.constrainPi(rotation - bone.rotation) * alpha;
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
		
		// Bones with isSpBone ignore the caller's alpha and snap to the timeline value.
		if (bone.isSpBone)
			alpha = 1;
		
		// This end branch wraps the difference, like the interpolating branch.
		if (accumulated_time >= frames[frames.length - ROTATE_STEP])
			bone.rotation += MathUtils.constrainPi(boneData.rotation + frames[frames.length - 1] - bone.rotation) * alpha;
		else
		{
			frame_index = getNextFrame(frame_index, accumulated_time, frames, ROTATE_STEP, reverse);
			
			float last_frame_rotate = frames[frame_index + (ROTATE_VALUE - ROTATE_STEP)];
			float frame_time = frames[frame_index];
			float last_frame_time = frames[frame_index - ROTATE_STEP];
			// Example: keys at times 0 and 2 with time 0.5 give frame_index 2, last_frame_time 0,
			// percent 0.25 and curve segment 2 / 2 - 1 = 0.
			float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
			
			if (percent < 0) 
				percent = 0;
			else if(percent > 1) 
				percent = 1;
			
			percent = getCurvePercent(frame_index / ROTATE_STEP - 1,  percent);
			
			float angle = frames[frame_index + ROTATE_VALUE] - last_frame_rotate;
			angle = MathUtils.constrainPi(angle);
			// The target minus the current rotation is wrapped before scaling by alpha, as
			// fadeUpdate does.
			angle = MathUtils.constrainPi(boneData.rotation + (last_frame_rotate + angle * percent) - bone.rotation);
			bone.rotation += angle * alpha;
		}
		
		return frame_index;
	}

}
