/*
 * One geometric step, applied either to GL10's current matrix or to a float array matrix.
 */
package com.brarotra.framework.graphics.transforms;

import javax.microedition.khronos.opengles.GL10;

public interface Transform
{
	public void transform(GL10 gl);
	public void transform(final float[] matrix);
}
