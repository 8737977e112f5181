/*
 * Holds the angle limits, two offset pairs and the two image nodes that define a physics joint
 * between node0 and node1.
 */
package com.brarotra.framework.graphics.skinned2d;

public class PhysicsJointInfo {
	public float lowerAngle;
	public float upperAngle;
	public float offsetX0;
	public float offsetY0;
	public float offsetX1;
	public float offsetY1;
	public ImageNode node0;
	public ImageNode node1;
	
	public static PhysicsJointInfo cloneWithoutImageNode(PhysicsJointInfo srcData)
	{
		// The copy keeps the limits and offsets but leaves node0 and node1 null, so it can be
		// bound to other nodes.
		PhysicsJointInfo dstData = new PhysicsJointInfo();
		dstData.lowerAngle = srcData.lowerAngle;
		dstData.upperAngle = srcData.upperAngle;
		dstData.offsetX0 = srcData.offsetX0;
		dstData.offsetY0 = srcData.offsetY0;
		dstData.offsetX1 = srcData.offsetX1;
		dstData.offsetY1 = srcData.offsetY1;
		return dstData;
	}
}
