/*
 * Holds the parsed skeleton that SpineSkeleton instances share: bone setup data in
 * parent-before-child order, animations by name, and index arrays into boneDatas.
 */
package com.brarotra.framework.spine.data;

import com.brarotra.framework.spine.data.animation.AnimationData;

import java.util.Map;

public class SkeletonData
{
	public BoneData[] boneDatas;
	public Map<String, AnimationData> animationDatas;
	public int[] drawOrders;
	/**
	 * -1 when the source names no shadow bone.
	 */
	public int shadowIndex = -1;
	public int[] spBoneArray;
	
	public BoneData findBone(String name)
	{
		for (BoneData bone : boneDatas)
		{
			if (bone.name.equals(name))
				return bone;
		}
		
		return null;
	}
	
	public int getBoneIndex(String boneName)
	{
		for (int i = 0; i < boneDatas.length; i++)
		{
			if (boneDatas[i].name.equals(boneName))
				return i;
		}
		
		return -1;
	}
}
