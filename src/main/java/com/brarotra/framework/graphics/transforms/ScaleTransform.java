/*
 * A Transform that multiplies x and y by stored factors and keeps z at 1, applied through GL10 or
 * to a float array matrix at offset 0. The default constructor leaves both factors at 0, which
 * flattens geometry until setScale is called.
 */
package com.brarotra.framework.graphics.transforms;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class ScaleTransform implements Transform
{
	private float scaleX;
	private float scaleY;
	
	public ScaleTransform()
	{
		
	}
	
	public ScaleTransform(float scaleX, float scaleY)
	{
		setScale(scaleX, scaleY);
	}
	
	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	@Override
	public void transform(GL10 gl)
	{
		gl.glScalef(scaleX, scaleY, 1);
	}
	
	@Override
	public void transform(final float[] matrix)
	{
		Matrix.scaleM(matrix, 0, scaleX, scaleY, 1);
	}
}
