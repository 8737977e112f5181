/*
 * Static helpers for battle math: angle constants and degree/radian conversion, loops that wrap
 * angles into half-open ranges, clamps, half-up rounding, vector length and dot product, the angle
 * between vectors, greatest common divisor, digit counting and in-place selection of the k-th
 * smallest value. anglesBetween builds on angleFromTo and both radian wrappers.
 */
package com.brarotra.fantasyland.battle.math;

import java.math.BigDecimal;

/**
 * 一些基本的数学运算
 *
 */
public final class BattleMath
{
	public static final float PI = 3.1415927F;
	
	public static final float TwoPI = 6.2831855F;
	public static final float ThreePI = 9.424778F;
	public static final float PIOver8 = 0.3926991F;
	public static final float PIOver6 = 0.5235989F;
	public static final float PIOver5 = 0.62831855F;
	public static final float PIOver4 = 0.7853982F;
	public static final float PIOver3 = 1.0471975F;
	public static final float PIOver2 = 1.5707964F;
	public static final float PIOver2d5 = 1.2566371F;
	public static final float PIOver1d5 = 2.0943952F;
	public static final float PIOver1d25 = 2.5132742F;

    public final static float DEG_TO_RAD = 0.017453292F;
    public final static float RAD_TO_DEG = 57.295776F;

    public static float radToDeg(float rad)
    {
    	return RAD_TO_DEG * rad;
    }

    public static float degToRad(float degree)
    {
    	return DEG_TO_RAD * degree;
    }
    
	/**
	 * 将角度约定到[0, 360)
	 * @param f: 现在的角度
	 * @return : 范围内的角度
	 */
    public static float constranDegree360(float f)
    {
		while (f >= 360f) f -= 360f;
		while (f < 0) f += 360f;
		// Each loop pass removes or adds one full turn, so 725 becomes 365 and then 5, and -30
		// becomes 330.
		return f;
    }

	/**
	 * 将角度约定到[-180, 180)
	 * @param f: 现在的角度
	 * @return : 范围内的角度
	 */
    public static float constrainDegree180(float f) 
    {
		while (f < -180) f += 360f;
		while (f >= 180) f -= 360f;
		
		return f;
	}
    
	/**
	 * 将角度约定到[-PI, PI)
	 * @param f: 现在的弧度
	 * @return : 范围内的弧度
	 */
    public static float constrainPi(float f) 
    {
		while (f < -PI) f += TwoPI;
		while (f >= PI) f -= TwoPI;
		
		return f;
	}
    
	/**
	 * 将角度约定到[0, 2*PI)
	 * @param f: 现在的弧度
	 * @return : 范围内的弧度
	 */
	public static float constrain2Pi(float f) 
    {
		while (f < 0) f += TwoPI;
		while (f >= TwoPI) f -= TwoPI;
		
		return f;
	}

	/**
	 * Constrain number in range[-constrain, constrain]
	 */
	public static float constrainAbs(float n, float constrain)
	{
		if (Math.abs(n) > constrain)
		{
			if (n > 0) {
				n = constrain;
			} else {
				n = -constrain;
			}
		}
		
		return n;
	}

	/**
	 * Constrain number in range[min, max]
	 */
	public static int constrain(int n, int min, int max)
	{
		// With an empty range (min greater than max) max is returned whatever n is, e.g.
		// constrain(5, 10, 3) gives 3.
		if (min > max) return max;
		if (n < min) return min;
		return n > max ? max : n;
	}

	/**
	 * Constrain number in range[min, max]
	 */
	public static float constrain(float n, float min, float max)
	{
		if (min > max) return max;
		if (n < min) return min;
		return n > max ? max : n;
	}

	public static float toRoundHalfUp(final float value, final int index)
    {
    	final BigDecimal decimal = new BigDecimal(value);
    	float result = 0;
    	try
    	{
    		 // The argument 4 is BigDecimal.ROUND_HALF_UP. The BigDecimal holds the float's exact
    		 // binary value, so 2.675f, stored slightly below 2.675, rounds to 2.67 at two places.
    		 // If setScale throws, 0 is returned.
    		 result =  decimal.setScale(index,  4).floatValue();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Calculate quickly angles between two vectors
     */
    public static float anglesBetween(float x1, float y1, float x2, float y2)
    {
    	// angleFromTo gives [0, 2π); constrainPi moves it to [-π, π) and abs leaves [0, π]. From
    	// (1, 0) to (0, -1): -π/2, wrapped to 3π/2, back to -π/2, result π/2.
    	return Math.abs(constrainPi(angleFromTo(x1, y1, x2, y2)));
    }

    /**
	 * Calculate counter-clockwise angle(with +x axis) turning from vector(x1, y1) to vector(x2, y2)
	 * This angle is constrained to [0, 2*PI)
	 */
    public static float angleFromTo(float x1, float y1, float x2, float y2)
    {
    	return constrain2Pi((float) (Math.atan2(y2, x2) - Math.atan2(y1, x1)));
    }

	/**
	 * @return the length of vector (x , y)
	 */
	public static float length(float x, float y)
	{
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * @return the square length of vector (x , y)
	 */
	public static float lengthSquare(float x, float y)
	{
		return x * x + y * y;
	}

	/**
	 * @return dot product
	 */
	public static float dot(float x1, float y1, float x2, float y2)
	{
		return x1 * x2 + y1 * y2;
	}

	public static int largestCommonDivisor(int a, int b)
	{
		int big = a;
		int small = b;
		if (a < b) 
		{
			big = b;
			small = a;
		}
		// Euclid's algorithm: 18 and 12 give remainder 6, then 12 % 6 is 0, so 6 is returned. The
		// smaller argument must not be zero, or the first remainder divides by zero.
		int r = big % small;
		while (r != 0)
		{
			big = small;
			small = r;
			r = big % small;
		}
		return small;
	}

	public static int getDigitCount(int n)
	{
		int digit = 1;
		// Starting at one makes 0 count as one digit; division truncates toward zero, so -123
		// gives 3.
		int tmp = n / 10;
		while (tmp != 0)
		{
			++digit;
			tmp /= 10;
		}
		return digit;
	}

	public static void swap(double[] array, int indexA, int indexB)
	{
		double value = array[indexA];
		array[indexA] = array[indexB];
		array[indexB] = value;
	}
	
	/**
	 * Rearranges the first size entries in place so that array[pivot] holds the value it would
	 * have if they were sorted, and returns it. The asserts only run when assertions are enabled.
	 */
	public static double nth_element(double[] array, int size, int pivot)
	{
		int l = 0;
	    int r = size - 1;
	    int i;
		int j;
	    double x;

	    assert(array != null);
	    assert(r >= 0);
	    assert(pivot >= 0);
	    assert(pivot <= r);

	    while (r > l+1)
	    {
	        i = (l+r) >> 1;

	        // Median of three: afterwards array[l] <= array[l+1] <= array[r], so the middle value
	        // becomes the partition value and the ends stop the inner scans without bounds checks.
	        swap(array, i, l+1);
	        if (array[l] > array[r])
	        	swap(array, l, r);
	        if (array[l+1] > array[r])
	        	swap(array, l+1, r);
	        if (array[l] > array[l+1])
	        	swap(array, l, l+1);

	        i=l+1;
	        j=r;
	        x=array[l+1];

	        while (true)
	        {
	        	++i;
	        	while (array[i] < x)
	        	{
	        		++i;
	        	}

	        	--j;
	        	while (array[j] > x)
	        	{
	        		--j;
	            }

	        	if (j < i)
	        	{
	        	    break;
	        	}

	        	swap(array, i, j);
	        }

	        array[l+1]=array[j];
	        array[j]=x;

	        // Only the side holding pivot is kept; when j equals pivot, l passes r and the loop
	        // ends with the answer in place.
	        if (j >= pivot)
	        {
	        	r=j - 1;
	        }
	        if (j <= pivot)
	        {
	        	l=i;
	        }
	    }

	    if ((r == l+1) && (array[r] < array[l]))
	    {
	       swap(array, l, r);
	    }

	    return (array[pivot]);
	}
}
