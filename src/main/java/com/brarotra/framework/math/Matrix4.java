/*
 * Holds a 2D affine transform as public fields read and written directly, with no methods of its
 * own.
 */
package com.brarotra.framework.math;

/**
 * 4x4 matrix in the row-vector convention Vector2.Transform uses: a point (x, y) maps to
 * (x * M00 + y * M10 + M30, x * M01 + y * M11 + M31). Only the entries a 2D transform reads are
 * held; a new matrix is the identity.
 */
public final class Matrix4
{
	public float M00 = 1, M01;
	public float M10, M11 = 1;
	public float M30, M31;
}
