/*
 * Plain data holder for an animation's timelines, an index array and its duration.
 */
package com.brarotra.framework.spine.data.animation;

public class AnimationData
{
	public TimeLine[] timeLines;
	public int[] activeBoneIndexArray; 
	public float duration;
}
