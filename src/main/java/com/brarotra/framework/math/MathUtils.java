/*
 * Static helpers for 2D game math: angle conversion and wrapping, clamping, random values,
 * distances and projections onto segments and lines, line and segment intersection,
 * point-in-polygon tests, selection of the nth smallest value, and a few integer routines. The
 * angle helpers feed each other: angleFromTo wraps an atan2 difference with constrain2Pi,
 * anglesBetween rewraps that with constrainPi, and angleConvert and reflectAngle end in the same
 * wrappers. The segment and polygon tests go through intersectOfLines and then testRange.
 * getRandomUnitCircle and insideConvex write into static scratch objects, so calls from several
 * threads at once would overwrite each other's values.
 */
package com.brarotra.framework.math;

import android.util.FloatMath;

import java.math.BigDecimal;

public final class MathUtils 
{
	public static final float PI = 3.1415927f;
	public static final float PIOver2 = 1.5707964f;
	public static final float PIOver2d5 = 1.2566371f;
	public static final float PIOver1d5 = 2.0943952f;
	public static final float PIOver1d25 = 2.5132742f;
	public static final float PIOver3 = 1.0471975f;
	public static final float PIOver4 = 0.7853982f;
	public static final float PIOver5 = 0.62831855f;
	public static final float PIOver6 = 0.5235989f;
	public static final float PIOver7 = 0.44879895f;
	public static final float PIOver8 = 0.3926991f;
	public static final float TwoPI = 6.2831855f;
	public static final float ThreePI = 9.424778f;
	
	public static final float RAD_TO_DEG = 57.295776f;
	public static final float DEG_TO_RAD = 0.017453292f;
	
	public static float radToDeg(float radian)
	{
		return radian*RAD_TO_DEG;
	}
	
	public static float degToRad(float degree)
	{
		return degree*DEG_TO_RAD;
	}
	
	/**
	 * Steps 360 at a time, so the cost grows with the input's magnitude; the result lies in [0,
	 * 360), e.g. -30 gives 330 and 725 gives 5.
	 */
	public static float constranDegree360(float deg)
	{
		while (deg >= 360)
			deg -= 360;
		
		while (deg < 0)
			deg += 360;
		
		return deg;
	}
	
	/**
	 * The result lies in [-180, 180): 190 gives -170, 180 gives -180, and -180 stays as it is.
	 */
	public static float constrainDegree180(float deg)
	{
		while (deg < -180)
			deg += 360;
		
		while (deg >= 180)
			deg -= 360;
		
		return deg;
	}
	
	/**
	 * Removes whole turns in one step instead of looping: ((int)(|angle| / PI) + 1) / 2 rounds the
	 * count of half turns up to whole turns. For -7, 7 / PI is 2.23, so (2 + 1) / 2 = 1 turn and
	 * the result is -0.717; for 4, one turn gives -2.283. The result lies in [-PI, PI), so PI
	 * itself becomes -PI.
	 */
	public static float constrainPi(float angle) {
		if (angle < -PI)
		{
			angle += TwoPI * (((int) (-angle / PI) + 1) / 2);
		}
		if (angle >= PI)
		{
			angle -= TwoPI * (((int) (angle / PI) + 1) / 2);
		}
		return angle;
	}

	/**
	 * Aims at [0, 2PI). The first branch adds one turn more than the truncated count, which
	 * reaches 2PI for exact multiples (-2PI becomes 2PI), and the second branch then takes that
	 * back to 0. Example: -1 gives 5.283 and 7 gives 0.717.
	 */
	public static float constrain2Pi(float angle) {
		if (angle < 0)
		{
			angle += TwoPI * (((int) (-angle / TwoPI) + 1));
		}
		if (angle >= TwoPI)
		{
			angle -= TwoPI * ((int) (angle /TwoPI));
		}
		
		return angle;
	}	
	
	
	/**
	 * Clamps num into [-maxAbs, maxAbs] by keeping its sign: (-5, 3) gives -3, while (2, 3) stays
	 * 2.
	 */
	public static float constrainAbs(float num, float maxAbs)
	{
		float absNum = Math.abs(num);
		if (absNum > maxAbs)
			num = num > 0 ? maxAbs : -maxAbs;
		return num;
	}
	
	public static int constrain(int value, int min, int max)
	{
		// When min > max, max is returned whatever value is, e.g. constrain(5, 10, 0) gives 0.
		if (min > max)
			return max;
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}
	
	public static float constrain(float value, float min, float max)
	{
		if (min > max)
			return max;
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}
	
	/**
	 * Calculate the angle in the new screen
	 */
	public static float angleConvert(float angle, float fromScreenRate, float toScreenRate)
	{
		Vector2 v = new Vector2(1, 0);
		v.RotateVector(angle);
		// Scaling only X stretches the direction horizontally by toScreenRate / fromScreenRate;
		// angleFromTo then measures it from the x axis, so the result is in [0, 2PI).
		v.X = v.X * toScreenRate / fromScreenRate;
		return angleFromTo(1, 0, v.X, v.Y);
	}
	
	public static float random(float min, float max)
	{
		// The result lies in [min, max), since Math.random() is in [0, 1).
		return (float) Math.random() * (max - min) + min;
	}
	
	public static float random(float value)
	{
		return (float) Math.random() * value;
	}
	
	public static int randomInt(int min, int max)
	{
		// max is exclusive: randomInt(3, 6) yields 3, 4 or 5.
		return (int) (Math.random() * (max - min)) + min;
	}
	
	public static int randomInt(int max)
	{
		return randomInt(0, max);
	}
	
	public static boolean randomBoolean()
	{
		return Math.random() < 0.5;
	}
	
	public static boolean randomBoolean(float percent)
	{
		// percent is a probability in [0, 1], not 0 to 100: 0.25 gives true about a quarter of the
		// time, and any value at or above 1 always gives true.
		return Math.random() < percent;
	}
	
	public static int randomAbs(int max, int min)
	{
		// Draws value in [-diff, diff) and pushes it away from zero by min. With max 5 and min 2,
		// diff is 3 and value is -3..2: 0..2 become 2..4, and -3..-1 become -5..-3.
		int diff = max - min;
		int value = randomInt(2 * diff) - diff;
		if (value >= 0)
			return value + min;
		return value - min;
	}
	
	/**
	 * value must be finite, because the BigDecimal constructor runs before the try and throws
	 * NumberFormatException for NaN or infinity. The float's exact binary value is rounded to bits
	 * decimal places with ties away from zero: 0.125f with bits 2 gives 0.13, and -0.125f gives
	 * -0.13.
	 */
	public static float toRoundHalfUp(float value, int bits) {
		BigDecimal decimal = new BigDecimal(value);
		float result = 0;
		try {
			result = decimal.setScale(bits, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	public static float anglesBetween(float x1, float y1, float x2, float y2)
	{
		// Gives the unsigned angle in [0, PI] between the two vectors: (1,0) to (0,-1) is 3PI/2
		// from angleFromTo, -PI/2 after constrainPi, and PI/2 after abs.
		return Math.abs(constrainPi(angleFromTo(x1, y1, x2, y2)));
	}
	
	public static float angleFromTo(float x1, float y1, float x2, float y2) 
    {
		// The turn from vector 1 to vector 2 in the direction of increasing atan2, wrapped into
		// [0, 2PI): (1,0) to (0,1) gives PI/2, and (0,1) to (1,0) gives 3PI/2.
		return constrain2Pi((float) (Math.atan2(y2, x2) - Math.atan2(y1, x1)));
	}	
	
	/**
	 * Shared result object: every call of getRandomUnitCircle returns this same instance, so a
	 * caller must copy X and Y before the next call.
	 */
	private static Vector2 circleVector = new Vector2();
	public static Vector2 getRandomUnitCircle(float length)
	{
		// The point lies on a circle of radius length around the origin, at a uniformly random
		// angle.
		float angle = MathUtils.random(TwoPI);
		circleVector.X = (float) (length * Math.cos(angle));
		circleVector.Y = (float) (length * Math.sin(angle));
		return circleVector;
	}
	
	public static float length(float x, float y) 
    {
		return FloatMath.sqrt(x*x + y*y);
	}	
	
	public static float length(Vector2 v1, Vector2 v2) 
    {
		float dx = (v1.X - v2.X);
		float dy = (v1.Y - v2.Y);
		return FloatMath.sqrt(dx*dx + dy*dy);
	}	
	
	public static float lengthSquare(float x, float y) 
    {
		// Skips the square root, which is enough for comparing distances.
		return x*x + y*y;
	}	
	
	public static float lengthSquare(Vector2 v1, Vector2 v2) 
    {
		float dx = (v1.X - v2.X);
		float dy = (v1.Y - v2.Y);
		return dx*dx + dy*dy;
	}
	
	// nth element algorithm, std::nth_element in C++
	public static void swap(double[] array, int first, int second)
	{
		double temp = array[first];
		array[first] = array[second];
		array[second] = temp;
	}
	
	
	/**
	 * Partially reorders the first arrayCount entries in place so that array[nth] holds the value
	 * it would hold after an ascending sort, with no larger value before it and no smaller one
	 * after it, and returns that value. It narrows [lower, upper] around nth by median-of-three
	 * partitioning. The asserts only run when assertions are enabled. Example: {5,1,4,2,3} with
	 * count 5 and nth 2 returns 3.
	 */
	public static double nth_element(double array[], int arrayCount, int nth)
	{
		// declarations
		int i, j;
		int lower;		// lower bounds
		int upper;		// upper bounds
		int median;
		double pivot;

		lower = 0;
		upper = arrayCount - 1;

		// make sure array is valid

		assert (array != null); // array is NULL


		// make sure we have data

		assert (upper >= 0); // array has no data

		assert (nth >= 0);
		assert (nth <= upper); // n is > number of elements in array

		//  reduce the region to be a minimum 
		//  of 3 contiguous elements.
		while (upper > lower + 1)
		{

			//  order the elements
			median = (lower + upper) >> 1;

			/// make sure the median is not lower or upper
			swap (array, median, lower + 1);
			// Sorting array[lower], array[lower+1] and array[upper] leaves the median of the three
			// at lower+1 as the pivot, with array[lower] <= pivot <= array[upper]; those two ends
			// act as sentinels for the scans below.
			if (array[lower] > array[upper])
			{
				swap (array, lower, upper);
			}
			if (array[lower + 1] > array[upper])
			{
				swap (array, lower + 1, upper);
			}
			if (array[lower] > array[lower + 1])
			{
				swap (array, lower, lower + 1);
			}

			//  find partitions
			i = lower + 1;
			j = upper;
			pivot = array[lower + 1];
			while (true)
			{
				// The scans need no bounds checks: i stops at upper at the latest, and j stops at
				// lower+1 at the latest, where the pivot itself sits.
				do i++; while (array[i] < pivot);
				do j--; while (array[j] > pivot);

				// Once the scans cross, every index up to j holds values <= pivot and every index
				// from i on holds values >= pivot.
				if (j < i)
				{
					break;
				}

				swap (array, i, j);
			}

			// move the pivot element into place
			array[lower + 1] = array[j];
			// The pivot lands at j, which is its final sorted position.
			array[j] = pivot;

			// only need to order the side containing n
			// trim the array by moving bounds
			if (j >= nth)
			{
				// If j equals nth, both branches run, leaving upper below lower; the loop then
				// ends with the pivot already at nth.
				upper = j - 1;
			}
			if (j <= nth)
			{
				lower = i;
			}
		}


		// The loop stops with one or two entries left, and a remaining pair is ordered directly.
		if (upper == lower + 1 && array[upper] < array[lower])
		{
			swap (array, lower, upper);
		}
		return (array[nth]);
	}
	
	public static float dot(float x1, float y1, float x2, float y2)
	{
		return x1 * x2 + y1 * y2;
	}
	
    /// <summary>
    /// Normalizes a vector.
    /// </summary>
	public static void normalize(float[] v) 
	{
		float x0 = v[0], x1 = v[1];
		// A zero vector gives 1/0 = Infinity, so both components become NaN.
		float len = 1 / FloatMath.sqrt(x0*x0 + x1*x1);
		v[0] *= len; 
		v[1] *= len; 
	}

	/// <summary>
	/// Rotates a vector (in place) by a radians.
	/// </summary>
	public static void RotateVector(float[] v, float a) {
		// The old components are cached because v[0] is overwritten before v[1] is computed from
		// it.
		float tmp0 = v[0], tmp1 = v[1];
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		v[0] = tmp0 * cos + tmp1 * -sin;
		v[1] = tmp0 * sin + tmp1 * cos;
	}

	/**
	 * Rotates the corner (w, h) and the corner (-w, h) of the other diagonal; the remaining two
	 * corners are their negatives, so the largest absolute x and y of these two give the
	 * axis-aligned extent after rotation. Example: w 2, h 1 and rotation PI/2 give (-1, 2) and
	 * (-1, -2), so the result is (1, 2).
	 */
	public static Vector2 createBoundarySizeAfterRotation(float w, float h, float rotation)
	{
		float[] leftTopV = {w, h};
		float[] rightTopV = {-w, h};
		RotateVector(leftTopV, rotation);
		RotateVector(rightTopV, rotation);
		return new Vector2(Math.max(Math.abs(leftTopV[0]), Math.abs(rightTopV[0])), Math.max(Math.abs(leftTopV[1]), Math.abs(rightTopV[1])));
	}
	
	/**
	 * Projects the vertex onto edge AB via t = dot(AB, AV) / |AB|^2, using the nearer end when t
	 * falls outside [0, 1]. The nearest point goes into intersectionPoint when it is non-null, and
	 * the distance to it is returned. With A (0,0) and B (4,0), vertex (1,3) gives t 0.25, point
	 * (1,0) and distance 3; vertex (-2,1) has a negative dot, so A is used and the distance is
	 * sqrt 5. A and B must differ, or the middle branch divides 0 by 0.
	 */
	public static float DistanceBetweenPointSegment(float edgeA_X, float edgeA_Y, float edgeB_X, float edgeB_Y, float vertexX, float vertexY, Vector2 intersectionPoint)
	{
        // Calculate relative position vectors
        //
        float edgeAB_X = edgeB_X - edgeA_X;
        float edgeAB_Y = edgeB_Y - edgeA_Y;
        float edgeAV_X = vertexX - edgeA_X;
        float edgeAV_Y = vertexY - edgeA_Y;

        float distance = dot(edgeAB_X, edgeAB_Y, edgeAV_X, edgeAV_Y);
        if (distance < 0.0f)
        {   // Before edge A 
            if (intersectionPoint != null)
            	intersectionPoint.set(edgeA_X, edgeA_Y);
            return length(vertexX-edgeA_X, vertexY-edgeA_Y);
        }
        
        else
        {
            float lengthSquare = lengthSquare(edgeAB_X, edgeAB_Y);
            // Comparing the raw dot with |AB|^2 tests t > 1 without dividing first.
            if (distance > lengthSquare)
            {   // After edge B
                if (intersectionPoint != null)
                	intersectionPoint.set(edgeB_X, edgeB_Y);
                return length(vertexX-edgeB_X, vertexY-edgeB_Y);
            }
            else
            {   // Somewhere in between
                distance = distance / lengthSquare;  // This is now the normalized distance along the edge.
                float newX = edgeA_X + distance * edgeAB_X;
                float newY = edgeA_Y + distance * edgeAB_Y;
                if (intersectionPoint != null)
                	intersectionPoint.set(newX, newY);
                return length(vertexX-newX, vertexY-newY);
            }
        }
	}
	
	/**
	 * Uses the same projection as DistanceBetweenPointSegment, but returns true only when the foot
	 * falls on the segment, ends included, since a dot of exactly 0 or |AB|^2 reaches the middle
	 * branch; otherwise the nearest end is stored and false is returned.
	 */
	public static boolean PointSegmentProjection(float edgeA_X, float edgeA_Y, float edgeB_X, float edgeB_Y, float vertexX, float vertexY, Vector2 intersectionPoint)
	{
        // Calculate relative position vectors
        //
        float edgeAB_X = edgeB_X - edgeA_X;
        float edgeAB_Y = edgeB_Y - edgeA_Y;
        float edgeAV_X = vertexX - edgeA_X;
        float edgeAV_Y = vertexY - edgeA_Y;

        float distance = dot(edgeAB_X, edgeAB_Y, edgeAV_X, edgeAV_Y);
        if (distance < 0.0f)
        {   // Before edge A 
            if (intersectionPoint != null)
            	intersectionPoint.set(edgeA_X, edgeA_Y);
            return false;
        }
        
        else
        {
            float lengthSquare = lengthSquare(edgeAB_X, edgeAB_Y);
            if (distance > lengthSquare)
            {   // After edge B
                if (intersectionPoint != null)
                	intersectionPoint.set(edgeB_X, edgeB_Y);
                return false;
            }
            else
            {   // Somewhere in between
                distance = distance / lengthSquare;  // This is now the normalized distance along the edge.
                float newX = edgeA_X + distance * edgeAB_X;
                float newY = edgeA_Y + distance * edgeAB_Y;
                if (intersectionPoint != null)
                	intersectionPoint.set(newX, newY);
                return true;
            }
        }
	}
	
	/**
	 * Distance to the infinite line through A and B, with t unlimited: A (0,0), B (4,0) and vertex
	 * (-2,1) give t -0.5, foot (-2,0) and distance 1.
	 */
	public static float DistanceBetweenPointLine(float edgeA_X, float edgeA_Y, float edgeB_X, float edgeB_Y, float vertexX, float vertexY)
	{
        // Calculate relative position vectors
        //
        float edgeAB_X = edgeB_X - edgeA_X;
        float edgeAB_Y = edgeB_Y - edgeA_Y;
        float edgeAV_X = vertexX - edgeA_X;
        float edgeAV_Y = vertexY - edgeA_Y;

        float distance = dot(edgeAB_X, edgeAB_Y, edgeAV_X, edgeAV_Y);
        float lengthSquare = lengthSquare(edgeAB_X, edgeAB_Y);
        distance = distance / lengthSquare;  // This is now the normalized distance along the edge.
        float newX = edgeA_X + distance * edgeAB_X;
        float newY = edgeA_Y + distance * edgeAB_Y;
        return length(vertexX-newX, vertexY-newY);		
	}

	/**
	 * Writes the foot on the infinite line AB into intersectionPoint, which must not be null here
	 * because there is no check.
	 */
	public static void PointLineProjection(float edgeA_X, float edgeA_Y, float edgeB_X, float edgeB_Y, float vertexX, float vertexY, Vector2 intersectionPoint)
	{
        // Calculate relative position vectors
        //
        float edgeAB_X = edgeB_X - edgeA_X;
        float edgeAB_Y = edgeB_Y - edgeA_Y;
        float edgeAV_X = vertexX - edgeA_X;
        float edgeAV_Y = vertexY - edgeA_Y;

        float distance = dot(edgeAB_X, edgeAB_Y, edgeAV_X, edgeAV_Y);
        float edgeLengthSquare = lengthSquare(edgeAB_X, edgeAB_Y);
        distance = distance / edgeLengthSquare;  // This is now the normalized distance along the edge.
       
   		intersectionPoint.X = edgeA_X + distance * edgeAB_X;
   		intersectionPoint.Y = edgeA_Y + distance * edgeAB_Y;
	}
	
	/**
	 * test value lies between guard1 and guard2, with a small tolerance
	 */
	public static boolean testRange(float guard1, float guard2, float value)
	{
		// The product is non-negative exactly when value lies between the guards, in either order.
		// The -0.1 slack applies to the product, so its width in units shrinks as the guards
		// spread apart: with guards 0 and 10, -0.009 passes but -0.01 fails; with guards 0 and 0,
		// 0.3 still passes.
		return (value - guard1) * (guard2 - value) >= -0.1f;
	}
	
	public static boolean testRange(Vector2 lineStart, Vector2 lineEnd, Vector2 point)
	{
		// Checks the point against the box spanned by the two ends, one axis at a time.
		return testRange(lineStart.X, lineEnd.X, point.X) && testRange(lineStart.Y, lineEnd.Y, point.Y);
	}

	/**
	 * intersection of a line segment and a line
	 */
	public static boolean intersectOfLineSegment(float[] segment, float[] linePoints, float[] intersect)
	{
		// The arrays hold {x1, y1, x2, y2}. The intersection already lies on the segment's line,
		// so the box check on the segment alone decides whether it falls within the segment, and
		// linePoints only fixes the line. For parallel lines, intersect is left unchanged and
		// false is returned.
		if (intersectOfLines(segment, linePoints, intersect))
		{
			return testRange(segment[0], segment[2], intersect[0]) && testRange(segment[1], segment[3], intersect[1]);
		}
		return false;
	}
	
	/**
	 * intersection of two line segments
	 */
	public static boolean intersectOfSegments(float[] segment1, float[] segment2, float[] intersect)
	{
		if (intersectOfLines(segment1, segment2, intersect))
		{
			// The point must lie within the boxes of both segments, each with the testRange slack.
			boolean result = testRange(segment1[0], segment1[2], intersect[0]) && testRange(segment1[1], segment1[3], intersect[1])
			&& testRange(segment2[0], segment2[2], intersect[0]) && testRange(segment2[1], segment2[3], intersect[1]);
			return result;
		}
		return false;
	}
	
	/**
	 * Scratch arrays used only by insideConvex and rewritten on every call.
	 */
	private static float[] intersect = new float[2];
	private static float[] line = new float[4];
	private static float[] segment = new float[4];
	/**
	 * test the point is inside the convex
	 */
	public static boolean insideConvex(float[] convex, float pX, float pY)
	{
		// convex is a flat {x0, y0, x1, y1, ...} list. The method casts a ray 10000 units toward
		// +x from the point and counts the edges it crosses; an odd count means inside. Edges join
		// consecutive vertices only, so the closing edge from the last vertex to the first is
		// tested only if the array repeats the first vertex at its end.
		int intersectNumber = 0;
		line[0] = pX;
		line[1] = pY;
		line[2] = 10000 + pX;
		line[3] = pY;
		for (int i=0;i<convex.length/2-1;i+=1)
		{
			segment[0] = convex[2 * i];
			segment[1] = convex[2 * i + 1];
			segment[2] = convex[2 * i + 2];
			segment[3] = convex[2 * i + 3];
			if (intersectOfSegments(segment, line, intersect))
				intersectNumber++;
		}
		return intersectNumber % 2 == 1;
	}
	
	public static boolean intersectOfLines(float[] line1, float[] line2, float[] intersect)
	{
		// denom is the cross product of the two direction vectors, and numer locates the crossing
		// along line1; ua is that position as a fraction of line1, so 0 and 1 are its end points.
		// Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom -8, numer -4, ua 0.5 and the point
		// (1,1).
		double denom = ((line2[3] - line2[1]) * (line1[2] - line1[0])) - ((line2[2] - line2[0]) * (line1[3] - line1[1]));
		double numer = ((line2[2] - line2[0]) * (line1[1] - line2[1])) - ((line2[3] - line2[1]) * (line1[0] - line2[0]));
		// Lines that are nearly parallel by this absolute threshold count as having no
		// intersection, and intersect keeps its old contents.
		if (Math.abs(denom) < 1.0e-4f)
		{
			return false;
		}
		double ua = numer / denom;
		intersect[0] = (float) (line1[0] + (line1[2] - line1[0]) * ua);
		intersect[1] = (float) (line1[1] + (line1[3] - line1[1]) * ua);
		return true;
	}
	
	public static float reflectAngle(float angle, float surfaceAngle)
	{
		// 2 * surfaceAngle - angle mirrors the direction across the line at surfaceAngle; adding
		// PI mirrors it across the perpendicular instead, which is the bounce off a wall whose
		// normal points at surfaceAngle. Example: angle 0 with surfaceAngle PI gives 3PI, which
		// wraps to PI.
		angle = 2 * surfaceAngle - angle + PI;
		return constrain2Pi(angle);
	}
	
	
	public static boolean isInsidePoly(Point2[] poly, int px, int py)
	{
		// Crossing-number test on integer vertices. It starts from the last vertex so that the
		// closing edge is included, which means poly must not be empty.
		int npoints = poly.length;
		boolean inside = false;
		int xold = poly[npoints - 1].X;
		int yold = poly[npoints - 1].Y;
		for (int i = 0; i < npoints; i++)
		{
			int xnew = poly[i].X;
			int ynew = poly[i].Y;
			int x1, x2, y1, y2;
			
			if (xnew > xold) {
				x1 = xold;
				x2 = xnew;
				y1 = yold;
				y2 = ynew;
			} else {
				x1 = xnew;
				x2 = xold;
				y1 = ynew;
				y2 = yold;
			}
			// The first test is true only when px lies in the half-open x range of the edge, so a
			// vertex shared by two edges counts once and vertical edges never count. With x1 < x2,
			// the second test means py is below the edge's y at px, so each edge crossing the
			// vertical ray toward larger y toggles the result.
			if ((xnew < px) == (px <= xold)
					&& (py - y1) * (x2 - x1) < (y2 - y1) * (px - x1)) {
				inside = !inside;
			}
			xold = xnew;
			yold = ynew;
		}
		return inside;
	}

	public static int largestCommonDivisor(int m, int n)
	{
		// Euclid's algorithm, run after ordering the arguments so that m >= n. With non-negative
		// arguments, a zero makes m % n divide by zero and throw ArithmeticException. Example:
		// (12, 18) is swapped to (18, 12); 18 % 12 = 6, then 12 % 6 = 0, giving 6.
		if (m < n) {
			int t = m;
			m = n;
			n = t;
		}
		
		while (m % n != 0) {
			int t = n;
			n = m % n;
			m = t;
		}
		return n;
	}

	public static int getDigitCount(int number)
	{
		// Counts decimal digits by repeated division, ignoring the sign: 0 gives 1, and -123 gives
		// 3.
		int count = 1;
		while ((number /= 10) != 0)
			count++;
		return count;
	}
	
	public static double toDigits(int number)
	{
		// Moves the decimal point left until the value drops below 1: 123 gives roughly 0.123, and
		// 1, 10 and 1000 each give 0.1. Zero and negative numbers come back unchanged.
		double value = number;
		while (value >= 1.0)
			value /= 10.0;
		return value;
	}
	
	public static  long combineInt2Long(int high, int low) 
	{
		long l1 = high, l2 = low;
		long mask = 0x00000000ffffffffL; // lower 32 bits
		l1 = ((l1 & mask) << 32);
		// Widening a negative int sign-extends it, so the mask clears the upper 32 bits of low
		// before the OR: high 1 and low -1 give 0x00000001FFFFFFFF.
		return (l2 & mask) | l1;
	}	
}
