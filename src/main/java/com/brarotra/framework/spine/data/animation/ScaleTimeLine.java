/*
 * Animates a bone's scale, reusing TranslateTimeLine's [time, x, y] key layout and search but
 * reading the keyed pair as scale values. The target per axis is the setup scale minus one plus
 * the keyed value, so a key of 1 leaves the setup scale as it is. With setup scaleX 2 and key 1.5
 * the target is 2.5. Both methods mix bone.scaleX and bone.scaleY toward the target by alpha, and
 * bones with isSpBone take the full target.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.data.BoneData;

public class ScaleTimeLine extends TranslateTimeLine
{
	public ScaleTimeLine(int frameCount)
	{
		super(frameCount);
	}
	
	@Override
	public int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha)
	{
		SpineBone bone = skeleton.bones[boneIndex];
		BoneData boneData = bone.boneData;

		// Bones with isSpBone go through update, where alpha is forced to 1; the others build the
		// target first and blend once at the end.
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
			// At or past the last key that key's pair is used; the two final floats are its x and
			// y.
			if (accumulated_time >= frames[frames.length - TRANSLATE_STEP])
			{
				x = boneData.scaleX - 1 + frames[frames.length - 2];
				y = boneData.scaleY - 1 + frames[frames.length - 1];
			}
			else
			{
				// Fading always scans forward from frame_index, whatever direction update last
				// used.
				frame_index = getNextFrame(frame_index, accumulated_time, frames, TRANSLATE_STEP, false);
				
				float last_frame_x = frames[frame_index + (TRANSLATE_X - TRANSLATE_STEP)];
				float last_frame_y = frames[frame_index + (TRANSLATE_Y - TRANSLATE_STEP)];
				float last_frame_time = frames[frame_index - TRANSLATE_STEP];
				float frame_time = frames[frame_index];
				// Example: keys at times 0 and 1 holding 1 and 2, at time 0.5, give percent 0.5,
				// and a keyed value of 1.5 if the curve leaves the percent unchanged.
				float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
				
				if (percent < 0) 
					percent = 0;
				else if(percent > 1) 
					percent = 1;
				
				percent = getCurvePercent(frame_index / TRANSLATE_STEP - 1,  percent);
				
				x = boneData.scaleX - 1 + last_frame_x + (frames[frame_index + TRANSLATE_X] - last_frame_x) * percent;
				y = boneData.scaleY - 1 + last_frame_y + (frames[frame_index + TRANSLATE_Y] - last_frame_y) * percent;
			}
			
			// Moves alpha of the way to the target: alpha 0 keeps the current scale and 1 sets the
			// target.
			bone.scaleX += (x - bone.scaleX) * alpha;
			bone.scaleY += (y - bone.scaleY) * alpha;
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
		
		if (accumulated_time >= frames[frames.length - TRANSLATE_STEP])
		{
			// Past the last key the scale mixes toward the final key by alpha, like
			// the interpolating branch.
			bone.scaleX += (boneData.scaleX - 1 + frames[frames.length - 2] - bone.scaleX) * alpha;
			bone.scaleY += (boneData.scaleY - 1 + frames[frames.length - 1] - bone.scaleY) * alpha;
		}
		else
		{
			
			// Unlike fadeUpdate, the caller's reverse flag picks the scan direction here.
			frame_index = getNextFrame(frame_index, accumulated_time, frames, TRANSLATE_STEP, reverse);
			
			float last_frame_x = frames[frame_index + (TRANSLATE_X - TRANSLATE_STEP)];
			float last_frame_y = frames[frame_index + (TRANSLATE_Y - TRANSLATE_STEP)];
			float frame_time = frames[frame_index];
			float last_frame_time = frames[frame_index - TRANSLATE_STEP];
			float percent = (accumulated_time - last_frame_time)/ (frame_time - last_frame_time);
			
			if (percent < 0) 
				percent = 0;
			else if(percent > 1) 
				percent = 1;
			
			percent = getCurvePercent(frame_index / TRANSLATE_STEP - 1,  percent);
			
			bone.scaleX += (boneData.scaleX - 1 + last_frame_x + (frames[frame_index + TRANSLATE_X] - last_frame_x) * percent - bone.scaleX) * alpha;
			bone.scaleY += (boneData.scaleY - 1 + last_frame_y + (frames[frame_index + TRANSLATE_Y] - last_frame_y) * percent - bone.scaleY) * alpha;
		}
		
		return frame_index;
	}
}
