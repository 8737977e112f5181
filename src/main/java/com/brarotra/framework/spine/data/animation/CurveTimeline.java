/*
 * Stores per-key easing in two parallel arrays indexed by key: curveTypes holds the kind, and
 * curves holds four control values from index * 4. The setters fill them while keys are set up.
 * getCurvePercent turns a segment's linear progress into eased progress by solving the curve's x
 * for t and returning its y.
 */
package com.brarotra.framework.spine.data.animation;

/**
 * Timeline whose segments between keys can be eased. Segment i runs from key i to key i + 1 and is
 * linear unless setStepped or setCurve changes it. A curve is the cubic Bezier from (0, 0) to
 * (1, 1) with control points (cx1, cy1) and (cx2, cy2), x being the time fraction and y the value
 * fraction, as in the spine "curve" key.
 */
public abstract class CurveTimeline extends TimeLine
{
	private static final byte LINEAR = 0;
	private static final byte STEPPED = 1;
	private static final byte BEZIER = 2;
	
	/**
	 * Bisection steps when solving x for t; 2^-16 is well below a frame's share of any segment.
	 */
	private static final int SOLVE_STEPS = 16;
	
	private final byte[] curveTypes;
	/**
	 * Four floats per segment: cx1, cy1, cx2, cy2.
	 */
	private final float[] curves;
	
	public CurveTimeline(int keyFrameCount)
	{
		// Byte arrays start zeroed, so every segment is LINEAR until a setter says otherwise.
		curveTypes = new byte[keyFrameCount];
		curves = new float[keyFrameCount * 4];
	}
	
	/**
	 * The segment after this key holds the key's value until the next key.
	 */
	public void setStepped(int frameIndex)
	{
		curveTypes[frameIndex] = STEPPED;
	}
	
	public void setCurve(int frameIndex, float cx1, float cy1, float cx2, float cy2)
	{
		curveTypes[frameIndex] = BEZIER;
		// Key 2, for example, writes curves[8] to curves[11].
		int i = frameIndex * 4;
		curves[i] = cx1;
		curves[i + 1] = cy1;
		curves[i + 2] = cx2;
		curves[i + 3] = cy2;
	}
	
	/**
	 * Maps the linear fraction of segment frameIndex (0 to 1) to the eased one: unchanged when
	 * linear, 0 when stepped, else the curve's y at that x.
	 */
	public float getCurvePercent(int frameIndex, float percent)
	{
		switch (curveTypes[frameIndex])
		{
		case STEPPED:
			return 0;
		case BEZIER:
			int i = frameIndex * 4;
			float cx1 = curves[i];
			float cy1 = curves[i + 1];
			float cx2 = curves[i + 2];
			float cy2 = curves[i + 3];
			// x(t) grows with t while both control x values lie in 0 to 1, so t is found by
			// bisection.
			float low = 0;
			float high = 1;
			// t starts at percent rather than at the midpoint, since on a curve close to linear
			// x(t) is near t; each step then halves the bracket between low and high.
			float t = percent;
			for (int step = 0; step < SOLVE_STEPS; step++)
			{
				if (bezier(cx1, cx2, t) < percent)
					low = t;
				else
					high = t;
				t = (low + high) * 0.5f;
			}
			// Worked example: cx1 1/3 and cx2 2/3 make x(t) equal t, so percent 0.5 solves to t
			// 0.5; with cy1 and cy2 both 0, y is t cubed and the result is 0.125.
			return bezier(cy1, cy2, t);
		default:
			return percent;
		}
	}
	
	/**
	 * One coordinate of the cubic Bezier with end points 0 and 1 and the given control values.
	 */
	private static float bezier(float c1, float c2, float t)
	{
		// The u cubed term drops because the start point is 0, and the end point 1 leaves a plain
		// t cubed term, so t 0 gives 0 and t 1 gives 1.
		float u = 1 - t;
		return 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t;
	}
}
