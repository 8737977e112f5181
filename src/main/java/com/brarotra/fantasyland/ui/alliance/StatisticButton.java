/*
 * A button on a half-tinted dark background that shows three numbers side by side: combo kills,
 * kills and dead, each in its own color. The constructor creates the three numbers, sets them to
 * zero so they get positions, and then sizes the background. updateStatistic re-measures and
 * re-centers the row on every call, because each number's width changes with its digits.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

class StatisticButton extends ScaleButton
{
	/**
	 * These field initializers run before the constructor body, so createNumberUI can already use
	 * the font and sizes.
	 */
	private AltasFont font = CityUI.smallFont;
	private float fontHeight = UIUtility.getDisplayHeight(0.032f);
	private float fontWidth = font.getWidthHeightRate() * fontHeight;
	
	private NumberUI comboKillsUI;
	private NumberUI killsUI;
	private NumberUI deadUI;
	
	public StatisticButton(int ckColor, int killColor, int deadColor, int digitCount)
	{
		super();
		
		comboKillsUI = createNumberUI(MyUIUtility.getColorArray(ckColor), digitCount);
		killsUI = createNumberUI(MyUIUtility.getColorArray(killColor), digitCount);
		deadUI = createNumberUI(MyUIUtility.getColorArray(deadColor), digitCount);
		
		// Sets all three numbers to zero so that each one has a position before the button is
		// first drawn.
		updateStatistic(0, 0, 0);
		
		// The background is 9 glyphs wide and 2 glyphs high, independent of digitCount.
		initiate(R.array.altas1_ui_black, fontWidth * 9, fontHeight * 2);
		getTexture().setColor(0.5f);
	}

	public void updateStatistic(int comboKills, int kills, int dead)
	{
		comboKillsUI.setNumber(comboKills);
		killsUI.setNumber(kills);
		deadUI.setNumber(dead);
		
		// The widths are read after setNumber so the layout fits the digits just set. For example,
		// with widths 30, 20 and 10, halfWidth is 30 and the x positions are -30, 0 and 20.
		float comboKillsWidth = comboKillsUI.getWidth();
		float killsWidth = killsUI.getWidth();
		float deadWidth = deadUI.getWidth();
		
		// Lay the three numbers out side by side, centered horizontally
		float halfWidth = 0.5f * (comboKillsWidth + killsWidth + deadWidth);
		
		// Moves the row up by half a glyph height.
		float y = -0.5f * fontHeight;
		comboKillsUI.setPosition(-halfWidth, y);
		killsUI.setPosition(-halfWidth + comboKillsWidth, y);
		deadUI.setPosition(-halfWidth + comboKillsWidth + killsWidth, y);
	}
	
	private NumberUI createNumberUI(float[] color, int digitCount)
	{
		NumberUI numberUI = new NumberUI();
		LeftAlignedNumberText normalText = new LeftAlignedNumberText(digitCount);
    	normalText.initiate(font.getTextBuilder(), (int)fontWidth, (int)fontHeight, (int)fontWidth);
    	normalText.setFloatParser(':', 0);
    	numberUI.setTexture(normalText);
    	numberUI.setColor(color);
    	// Each number is a child of the button, so it moves and scales with it.
    	addChild(numberUI);
    	return numberUI;
	}
}
