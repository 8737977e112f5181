/*
 * Mutable three-float vector whose public fields callers read and write directly. Instance methods
 * change the vector in place, while the static Lerp and Subtract write into a caller-supplied out
 * vector, so per-frame math needs no new objects.
 */
package com.brarotra.framework.math;

import android.util.FloatMath;

/**
 * Three-component vector for the 3D scenes; the methods are capitalised as in Camera3D and MyCamera,
 * unlike Vector2's.
 */
public final class Vector3 
{
	public float X;
	public float Y;
	public float Z;
	
	public Vector3()
	{
		super();
	}
	
	public Vector3(float x, float y, float z) 
	{
		super();
		X = x;
		Y = y;
		Z = z;
	}
	
	public Vector3(Vector3 v) 
	{
		super();
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}
	
	public void Set(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}

	public void Set(Vector3 v) 
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}
	
	public float Length() 
	{
		return FloatMath.sqrt(X * X + Y * Y + Z * Z);
	}
	
	/**
	 * Returns the length before scaling; vectors no longer than 0.0001 are left unchanged, as in
	 * Vector2.normalize.
	 */
	public float Normalize() 
	{
		float mag = Length();
		
		// The cutoff keeps a near-zero vector from being blown up by 1 / mag; a zero vector
		// returns 0 and stays zero.
		if (mag > 0.0001f) 
		{
			float oomag = 1.f / mag;
			X *= oomag;
			Y *= oomag;
			Z *= oomag;
		}
		
		return mag;
	}
	
	/**
	 * out = from + (to - from) * rate; out may be from or to.
	 */
	public static void Lerp(Vector3 from, Vector3 to, float rate, Vector3 out)
	{
		// All three components are computed before Set writes any, which is why out may alias an
		// input; from (0, 0, 0), to (10, 0, 0) and rate 0.25 give (2.5, 0, 0).
		out.Set(from.X + (to.X - from.X) * rate, from.Y + (to.Y - from.Y) * rate, from.Z + (to.Z - from.Z) * rate);
	}
	
	/**
	 * out = v1 - v2; out may be either input.
	 */
	public static void Subtract(Vector3 v1, Vector3 v2, Vector3 out)
	{
		out.Set(v1.X - v2.X, v1.Y - v2.Y, v1.Z - v2.Z);
	}
	
	@Override
	public String toString()
	{
		// (1, 2, 3) prints as 1.0,2.0,3.0.
		return new StringBuilder().append(X).append(",").append(Y).append(",").append(Z).toString();
	}
}
