/*
 * Reorders the skeleton's draw list at keyed times. Each key stores a time and an Integer array of
 * bone index and offset pairs. update picks the latest key reached and moves each listed bone
 * within skeleton.actualDrawBones by its offset, working on the list in place. fadeUpdate calls
 * update without reverse.
 */
package com.brarotra.framework.spine.data.animation;

import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.utilities.CompactArray;

public class DrawOrderTimeline extends TimeLine
{
	private float[] frames;
	/**
	 * Per key, even slots hold a bone index into skeleton.bones and odd slots the offset for that
	 * bone.
	 */
	private CompactArray<Integer[]> datas;
	
	public DrawOrderTimeline(int frameCount)
	{
		frames = new float[frameCount];
		datas = new CompactArray<Integer[]>(frameCount);
	}
	
	public void setKeyFrame(int frameIndex, float time, Integer[] orderData)
	{
		frames[frameIndex] = time;
		datas.set(frameIndex, orderData);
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
	
	@Override
	public int fadeUpdate(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha)
	{
		return update(skeleton, frame_index, accumulated_time, alpha, false);
	}
	
	@Override
	public int update(SpineSkeleton skeleton, int frame_index, float accumulated_time, float alpha, boolean reverse)
	{
		if (accumulated_time < frames[0])
			return frame_index;
		
		// The first key later than the time, minus one, is the key in effect; the clamp below
		// covers a result of -1.
		if (accumulated_time >= frames[frames.length - 1])
			frame_index = frames.length - 1;
		else
			frame_index = getNextFrame(frame_index, accumulated_time, frames, 1, reverse) - 1;
		
		SpineBone[] bones = skeleton.bones;
		CompactArray<SpineBone> actualDrawBones = skeleton.actualDrawBones;
		
		if (frame_index < 0)
			frame_index = 0;
		Integer[] boneOrderArray = datas.get(frame_index);
		// Each offset counts from the bone's position in the list at that moment, so pairs apply
		// in order and later moves see the list as earlier ones left it.
		for (int i = 0; i < boneOrderArray.length; i += 2)
		{
			SpineBone bone = bones[boneOrderArray[i]];
			int offset = boneOrderArray[i+1];
			int index = actualDrawBones.indexOf(bone);
			actualDrawBones.remove(bone);
			actualDrawBones.insert(index + offset, bone);
		}
		
		return frame_index;
	}
	
	@Override
	public int getLastFrameIndex()
	{
		return frames.length - 1;
	}
}
