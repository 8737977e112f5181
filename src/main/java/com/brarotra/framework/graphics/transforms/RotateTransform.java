/*
 * A Transform that turns about the z axis by a stored angle in degrees, applied to GL10's current
 * matrix or to a float array matrix at offset 0. The default constructor leaves the angle at 0.
 */
package com.brarotra.framework.graphics.transforms;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class RotateTransform implements Transform
{
	private float rotation;
	
	public RotateTransform()
	{
		
	}
	
	public RotateTransform(float rotationDegree)
	{
		setRotation(rotationDegree);
	}
	
	public void setRotation(float rotationDegree)
	{
		rotation = rotationDegree;
	}
	
	@Override
	public void transform(GL10 gl)
	{
		gl.glRotatef(rotation, 0, 0, 1);
	}
	
	@Override
	public void transform(final float[] matrix)
	{
		Matrix.rotateM(matrix, 0, rotation, 0, 0, 1);
	}
}
