/*
 * Contract for objects drawn each frame with a GL context, with a draw-order priority and a
 * visibility flag.
 */
package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable
{
	void render(final GL10 gl, final float elapsedTime);

	/**
	 * RenderQueue keeps one bucket per value and draws them in this order.
	 */
	public enum PRIORITY
	{
		LOW_X,
		LOW,
		MIDDLE,
		HIGH,
		HIGH_X,
		HIGH_XX,
	}
	
	PRIORITY getPriority();

	boolean isVisible();

	void setVisible(final boolean visible);
}
