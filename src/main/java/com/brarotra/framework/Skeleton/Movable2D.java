/*
 * Renderable with a 2D position and an angle.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;

public interface Movable2D extends Renderable {
	public float getX();
	public float getY();
	public float getAngle();
	public void setPosition(float x, float y);
	public void setAngle(float angle);
}
