/*
 * A progress bar that also shows a number label. It reuses ProcessUI's fill logic, and after every
 * data change it rewrites a child NumberUI. That child's texture is left- or right-aligned number
 * text, chosen by the bar type. The label's position is moved by half of its estimated width so it
 * sits toward the bar's own side.
 */
package com.brarotra.fantasyland.ui.processui;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

public class ProcessNumberUI extends ProcessUI
{
	private NumberUI numberUI;
	private NumberText numberTex;
	private int fontMargin;

	public ProcessNumberUI(ProcessType type, int backResID, int foreResID, float width, float height)
	{
		super(type, backResID, foreResID, width, height);
		initNumberUI();
	}

	protected void initNumberUI()
	{
		// Sizes scale with bar height: height 30 gives a font 15 high and 10 wide, with 9 px per
		// character.
		int fontHeight = (int) (height * 0.53f);
		int fontWidth = (int) (fontHeight * 0.7f);
		fontMargin = (int) (fontWidth * 0.9f);

		numberUI = new NumberUI();
		numberTex = type == ProcessType.Left ? new LeftAlignedNumberText(20) : new RightAlignedNumberText(20);
		numberTex.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
		numberUI.setTexture(numberTex);
		numberUI.setColor(MyUIUtility.WhiteColors[0], MyUIUtility.WhiteColors[1], MyUIUtility.WhiteColors[2], 1);
		addChild(numberUI);
	}

	public boolean isLeft()
	{
		return type == ProcessType.Left;
	}

	public void updateCurrentData(float currentData)
	{
		super.updateCurrentData(currentData);
		updateNumberShow();
	}

	public void setCurrentAndTotalData(float currentData, float totalData)
	{
		super.setCurrentAndTotalData(currentData, totalData);
		updateNumberShow();
	}

	private void updateNumberShow()
	{
		// Current and total are packed into one double, current as the integer part and total as
		// the fraction. For example, total 250 gives count 3 and divider 1000, and current 42
		// gives 42.25.
		int count = MathUtils.getDigitCount((int) totalData);
		numberTex.setFloatParser(':', count);
		int divider = 1;
		for (int i = 0; i < count; i++) divider *= 10;
		numberTex.setNumber((int) currentData + (double) totalData/divider);
		// Estimated character count is both digit counts plus one for the ':'. For 42 and 250 that
		// is 6, so with margin 9 the label is placed at x -27, or +27 when not left.
		int numberCount = MathUtils.getDigitCount((int) currentData) + MathUtils.getDigitCount((int) totalData) + 1;
		float numberX = -numberCount * fontMargin/2;
		float numberY = -height * 0.3f;
		if (!isLeft())
			numberX *= -1;

		numberUI.setPosition(numberX, numberY);
	}
}
