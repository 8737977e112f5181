/*
 * ScaleButton that can show a NumberCorner badge, created by the first setNumber call and moved to
 * (width * cornerOffset, -height * cornerOffset) whenever the size or offset changes; refresh does
 * nothing here.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.framework.ui.buttons.ScaleButton;

public class CornerButton extends ScaleButton
{
	protected float cornerOffset = 0.4f;
    private NumberCorner numberCorner;

	public CornerButton() 
	{
		
	}
	
	@Override
	public void setSize(float width, float height) 
	{
		super.setSize(width, height);
		updateNumberPosition();
	}
	
	public void setNumber(int number)
	{
		if (numberCorner == null)
		{
			numberCorner = new NumberCorner();
			addChild(numberCorner);
			updateNumberPosition();
		}
		
		numberCorner.setNumber(number);
	}
	
	public void setCornerOffset(float cornerOffset)
	{
		this.cornerOffset = cornerOffset;
		updateNumberPosition();
	}
	
	/**
	 * With the default 0.4 and a 100x80 button, the badge sits at (40, -32).
	 */
	private void updateNumberPosition()
	{
		if (numberCorner != null)
			numberCorner.setPosition(width * cornerOffset, height * -cornerOffset);
	}

	public void refresh()
	{
		
	}
}
