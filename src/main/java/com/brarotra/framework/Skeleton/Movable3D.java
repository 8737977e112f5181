/*
 * Renderable with a 3D position vector.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Vector3;

public interface Movable3D extends Renderable{
	public Vector3 getPosition();
	public void setPosition(float x, float y, float z);
}
