/*
 * Draws a level label sprite with a right-aligned number child whose digit size comes from the
 * label's own height.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

public class LevelUI extends SpriteUI
{
	private static final AltasFont font = CityUI.bigFont;
	
	private NumberUI number;
	
	private int fontHeight;
	private int fontWidth;
	private int fontMargin;
	
	public LevelUI(float pixleRate)
	{
		number = new NumberUI();
		
		initiateByPixelRate(R.string.systext_level, pixleRate);
		fontHeight = (int)height;
		fontWidth = (int)(fontHeight * font.getWidthHeightRate());
		fontMargin = (int) (fontWidth * 0.8f);
		
		RightAlignedNumberText numberText = new RightAlignedNumberText(2);
		numberText.initiate(font.getTextBuilder(), fontWidth, fontHeight, fontMargin);
		number.setTexture(numberText);
		addChild(number);
	}
	
	public void setLevel(int level)
	{
		// The stored level is shown one higher. Because the number is right-aligned, its anchor
		// sits half the label width plus 1.2 margins per digit to the right: level 9 shows 10, two
		// digits, placed 2.4 × fontMargin past mid-width.
		level ++;
		number.getTexture().setNumber(level);
		number.setPosition(getWidth() * 0.5f + fontMargin * 1.2f * MathUtils.getDigitCount(level), -fontHeight * 0.52f);
	}
}
