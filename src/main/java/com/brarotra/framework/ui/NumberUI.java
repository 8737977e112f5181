/*
 * UI element that draws a NumberText texture at its actual position and keeps the texture's scale
 * and color in step with the element. Position updates and render tolerate a missing texture.
 * setNumber, setScale, setColor and setGray use the texture directly, so one must be set before
 * calling them.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.NumberText;

import javax.microedition.khronos.opengles.GL10;

public class NumberUI extends AbstractUI
{
	protected NumberText texture;
	
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		if (texture != null)
			texture.setPosition(actualX, actualY);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		// The texture is drawn before the children, so the children appear over the digits.
		if (texture != null)
			texture.render();
		
		renderChildren(gl, elapsedTime);
	}
	
	public void setNumber(double number)
	{
		texture.setNumber(number);
	}
	
	@Override
	public void setScale(float scale)
	{
		super.setScale(scale);
		texture.setScale(scale);
	}
	
	@Override
	public void setColor(float r, float g, float b, float a) 
	{
		super.setColor(r, g, b, a);
		// The texture receives the color multiplied by the gray factor; alpha is not grayed.
		texture.setColor(gray * r, gray * g, gray * b, a);
	}
	
	@Override
	public void setGray(float gray) 
	{
		super.setGray(gray);
		texture.setColor(r * gray, g * gray, b * gray, a);
	}
	
	public void setTexture(NumberText texture)
	{
		this.texture = texture;
	}
	
	public NumberText getTexture()
	{
		return texture;
	}
	
	@Override
	public float getWidth()
	{
		// Width comes from the texture when one is present, so it follows the rendered digits
		// rather than setSize.
		return texture != null ? texture.getWidth() : super.getWidth();
	}
}
