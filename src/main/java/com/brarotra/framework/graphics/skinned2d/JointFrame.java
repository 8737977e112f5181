/*
 * Stores one keyframe pose as a flat array with a length at index 2i and an angle at 2i+1 for each
 * joint. play writes one frame into the joints. playFrame blends two frames by rate (0 gives
 * frame1, 1 gives frame2) and writes the result. Each joint's update runs after its length and
 * angle are set. setScale and mirror edit the array in place.
 */
package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.math.MathUtils;

public class JointFrame {
	public float time;
	public float[] jointPositions;
	private float scale = 1;
	
	public JointFrame getCopy()
	{
		JointFrame frame = new JointFrame();
		frame.time = time;
		frame.jointPositions = new float[jointPositions.length];
		frame.scale = scale;
		
		for (int i = 0; i < jointPositions.length; ++i)
			frame.jointPositions[i] = jointPositions[i];
		
		return frame;
	}
	
	public void setScale(float newScale)
	{
		// Only the even slots, the lengths, are rescaled, by the ratio of the new scale to the
		// current one: going from 1 to 2 turns a length of 10 into 20, and going back to 1
		// restores 10.
		int jointNum = jointPositions.length / 2;
		for (int i = 0; i < jointNum; ++i)
			jointPositions[i << 1] *= newScale / scale;
		scale = newScale;
	}
	
	public void play(Joint[] joints)
	{
		for (int i = 0; i < joints.length; ++i)
		{
			Joint joint = joints[i];
			joint.length = jointPositions[i << 1];
			joint.setAngle(jointPositions[(i << 1) + 1]);
			joint.update();
		}
	}
	
	public static void playFrame(JointFrame frame1, JointFrame frame2, float rate, Joint[] joints)
	{
		for (int i = 0; i < joints.length; ++i)
		{
			Joint joint = joints[i];
			float length1 = frame1.jointPositions[i << 1];
			float length2 = frame2.jointPositions[i << 1];
			float angle1 = frame1.jointPositions[(i << 1) + 1];
			float angle2 = frame2.jointPositions[(i << 1) + 1];
			
			joint.length = (length2 - length1) * rate + length1;
			joint.setAngle(MathUtils.constrainPi(angle2 - angle1) * rate + angle1);
			joint.update();
		}
	}
	
	void mirror(SkinnedModel2D.MirrorType mirrorType)
	{
		int jointNum = jointPositions.length >> 1;
		switch (mirrorType)
		{
		case X:
			jointPositions[1] = MathUtils.constrainPi(MathUtils.PI - jointPositions[1]);
			break;
		case Y:
			jointPositions[1] = -jointPositions[1];
			break;
		default:
			break;
		}
		
		for (int i = 1; i < jointNum; ++i)
			jointPositions[(i << 1) + 1] = -jointPositions[(i << 1) + 1];
	}
}
