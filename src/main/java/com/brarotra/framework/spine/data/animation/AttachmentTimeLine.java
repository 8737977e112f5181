/*
 * Switches a bone's attachment at keyed times. Each key pairs a time in frames with an attachment
 * index in indexArray. update applies the index of the latest key reached, and leaves the bone
 * unchanged when it is not visible or the time is before the first key. fadeUpdate forwards to
 * update without reverse, and the returned key index is where the next forward scan starts when
 * passed back as frame_index.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

public class AttachmentTimeLine extends TimeLine
{
	private float[] frames;
	private int[] indexArray;
	public AttachmentTimeLine(int count)
	{
		frames = new float[count];
		indexArray = new int[count];
	}
	
	@Override
	public float getDuration()
	{
		return frames[frames.length - 1];
	}
	
	@Override
	public int getKeyFrameCount()
	{
		return frames.length;
	}
	
	public void setKeyFrame(int frameIndex, float time, int attachIndex)
	{
		frames[frameIndex] = time;
		indexArray[frameIndex] = attachIndex;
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
		
		// Past the last key the last attachment holds. Otherwise the first key later than the
		// time, minus one, is the key in effect: times {0, 0.5, 1} at 0.7 give 2 - 1 = 1, and the
		// clamp below turns a result of -1 into key 0.
		if (accumulated_time >= frames[frames.length - 1])
			frame_index = frames.length - 1;
		else
			frame_index = getNextFrame(frame_index, accumulated_time, frames, 1, reverse) - 1;
		
		if (frame_index < 0)
			frame_index = 0;
		bone.setAttachDataByIndex(indexArray[frame_index]);
		
		return frame_index;
	}
	
	@Override
	public int getLastFrameIndex()
	{
		return frames.length - 1;
	}
	
}
