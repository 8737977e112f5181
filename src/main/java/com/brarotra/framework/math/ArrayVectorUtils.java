/*
 * Holds a static curve helper; callers evaluate a point by calling it once per axis with the same
 * t.
 */
package com.brarotra.framework.math;

public final class ArrayVectorUtils
{
	/**
	 * One coordinate of a quadratic Bezier curve: p0 at t 0, p2 at t 1, pulled toward control in
	 * between. For example p0 0, control 10, p2 0 gives 5 at t 0.5.
	 */
	public static float bezierCurve2(float p0, float control, float p2, float t)
	{
		float u = 1 - t;
		return u * u * p0 + 2 * u * t * control + t * t * p2;
	}
}
