/*
 * Mutable 2D float vector whose instance methods change X and Y in place, while the static helpers
 * return new vectors or write into a caller-supplied out vector. It also round-trips through the
 * "x,y" text form of toString and set(String), and applies part of a Matrix4 to packed vertex
 * arrays.
 */
package com.brarotra.framework.math;

import android.util.FloatMath;

public final class Vector2 
{
	public float X;
	public float Y;
	
	public Vector2()
	{
		super();
	}
	public Vector2(float x, float y) 
	{
		super();
		X = x;
		Y = y;
	}
	public Vector2(Vector2 v) 
	{
		super();
		X = v.X;
		Y = v.Y;
	}
		
	public void set(float x, float y)
	{
		X = x;
		Y = y;
	}

	public void set(Vector2 v) 
	{
		X = v.X;
		Y = v.Y;
	}
	
	public boolean isZero() 
	{
		if (X == 0 && Y == 0)
			return true;
		return false;
	}
	
	public void setZero() 
	{
		X = Y = 0;
	}
	
	public void add(Vector2 v)
	{
		X += v.X;
		Y += v.Y;
	}
	
	public void add(float x, float y)
	{
		X += x;
		Y += y;
	}
	
	public void substract(Vector2 v)
	{
		X -= v.X;
		Y -= v.Y;
	}
	
	public void substract(float x, float y)
	{
		X -= x;
		Y -= y;
	}
	
	/**
	 * Scales in place and returns this so calls can be chained; the static multiply works on a
	 * copy instead.
	 */
	public Vector2 multiply(float scale) 
	{
		X *= scale;
		Y *= scale;
		return this;
	}

	public float getLength() 
	{
		return FloatMath.sqrt(X * X + Y * Y);
	}
	
	public float getAngle()
	{
		return (float)Math.atan2(Y, X);
	}
	
	public float getAngleInDegree() 
	{
		return MathUtils.radToDeg(getAngle());
	}
	
	public float dot(Vector2 otherVector) 
	{
		return X * otherVector.X + Y * otherVector.Y;
	}

	/**
	 * Returns the length measured before scaling; vectors of length 0.0001 or less are left as
	 * they are, avoiding division by a near-zero length.
	 */
	public float normalize() 
	{
		float mag = getLength();
		
		if (mag > 0.0001f) 
		{
			float oomag = 1.f / mag;
			X *= oomag;
			Y *= oomag;
		}
		
		return mag;
	}
	
	public void revert()
	{
		X = -X;
		Y = -Y;
	}
	
	public void RotateVector(float rotation)
	{
		RotateVector((float)Math.cos(rotation), (float)Math.sin(rotation));
	}
	
	public static void RotateVector(Vector2 in, Vector2 out, float rotation)
	{
		out.set(in);
		out.RotateVector(rotation);
	}
	
	/**
	 * Applies x' = x·cos − y·sin and y' = x·sin + y·cos; e.g. (1,0) with cos 0 and sin 1 becomes
	 * (0,1).
	 */
	public void RotateVector(float cos, float sin)
	{
		float M11 = cos;
		float M12 = sin;
		float M21 = -sin;
		float M22 = cos;

		float x2 = X * M11 + Y * M21;
		float y2 = X * M12 + Y * M22;

		X = x2;
		Y = y2;
	}
	
	public static void RotateVector(Vector2 in, Vector2 out, float cos, float sin)
	{
		out.set(in);
		float M11 = cos;
		float M12 = sin;
		float M21 = -sin;
		float M22 = cos;

		float x2 = out.X * M11 + out.Y * M21;
		float y2 = out.X * M12 + out.Y * M22;

		out.X = x2;
		out.Y = y2;
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder().append(X).append(",").append(Y).toString();
	}
	
	/**
	 * Expects the "x,y" form written by toString; without a comma indexOf gives -1 and substring
	 * throws, and non-numeric parts throw NumberFormatException.
	 */
	public void set(String str)
	{
		int splitIndex = str.indexOf(',');
		X = Float.parseFloat(str.substring(0, splitIndex));
		Y = Float.parseFloat(str.substring(splitIndex + 1, str.length()));
	}
	
	public static Vector2 create(String str)
	{
		Vector2 v = new Vector2();
		v.set(str);
		return v;
	}
	
	public static Vector2 getCenter(Vector2 v1, Vector2 v2)
	{
		return new Vector2(0.5f * (v1.X + v2.X), 0.5f * (v1.Y + v2.Y));
	}
	
	public static void getCenter(Vector2 v1, Vector2 v2, Vector2 out)
	{
		out.set(0.5f * (v1.X + v2.X), 0.5f * (v1.Y + v2.Y));
	}
	
	public static Vector2 add(Vector2 v1, Vector2 v2)
	{
		return new Vector2(v1.X + v2.X, v1.Y + v2.Y);
	}
	
	public static Vector2 substract(Vector2 v1, Vector2 v2)
	{
		return new Vector2(v1.X - v2.X, v1.Y - v2.Y);
	}
	
	public static Vector2 multiply(Vector2 v, float scale)
	{
		Vector2 v2 = new Vector2();
		v2.set(v);
		v2.multiply(scale);
		return v2;
	}
	
	/**
	 * Transforms count points stored as x,y pairs from startIndex in place, using M00, M10, M30
	 * for x and M01, M11, M31 for y, and returns the same array.
	 */
	public static float[] Transform(float[] vertices, Matrix4 matrix, int startIndex, int count)
	{
		for (int i = 0; i < count; ++i)
		{
			float x = vertices[startIndex + i * 2];
			float y = vertices[startIndex + i * 2 + 1];
			vertices[startIndex + i * 2] = x * matrix.M00 + y * matrix.M10 + matrix.M30;
			vertices[startIndex + i * 2 + 1] = x * matrix.M01 + y * matrix.M11 + matrix.M31;
		}
		return vertices;
	}
}
