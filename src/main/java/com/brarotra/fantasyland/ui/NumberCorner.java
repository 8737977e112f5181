/*
 * Draws a corner badge showing a number, and skips rendering entirely when the number is zero or
 * negative. The font is sized from the display: the badge is 5% of display height, the digits are
 * half that, their width follows smallFont's width-height rate, and the spacing is 0.9 of the
 * digit width. setNumber swaps the background to corner0 for one digit and corner1 otherwise.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public class NumberCorner extends SpriteUI
{
	private int number;
	private NumberUI numberSprite;
	private float height;
	private float fontHeight;
	private float fontWidth;
	private float fontMargin;

	public NumberCorner()
	{
		numberSprite = new NumberUI();
		height = UIUtility.getDisplayHeight(0.05f);
		fontHeight = height * 0.5f;
		// CityUI.smallFont must already be set up before a NumberCorner is built.
		fontWidth = CityUI.smallFont.getWidthHeightRate() * fontHeight;
		fontMargin = fontWidth * 0.9f;

		CenterAlignedNumberText number = new CenterAlignedNumberText(3);
		number.initiate(CityUI.smallFont.getTextBuilder(), (int)fontWidth, (int)fontHeight, (int)fontMargin);
		numberSprite.setTexture(number);
		addChild(numberSprite);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Zero is stored and pushed to the texture, but nothing draws.
		if (number <= 0)
			return;
		
		super.render(gl, elapsedTime);	
	}
	
	public void setNumber(int number)
	{
		this.number = number;
		// A negative value is kept for getNumber, but the texture and background stay as they
		// were.
		if (number < 0)
			return;
		numberSprite.getTexture().setNumber(number);
		// For example, 7 uses corner0 and 12 uses corner1.
		if (number < 10)
			initiateByHeight(R.array.altas1_corner0, height);
		else
			initiateByHeight(R.array.altas1_corner1, height);
	}

	public int getNumber()
	{
		return number;
	}
}
