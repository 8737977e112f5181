/*
 * Shows two resource rows for an alliance battle, one for the own side and one for the target
 * side, each made of a header sprite with a number beside it, and attaches both rows to the parent
 * AllianceUI. begin must run before refresh or getBottom, because it creates the rows and stores
 * the cap they use. refresh reads the current battle data and passes side 0's value to the own row
 * and side 1's value to the target row, each with the stored cap. finish releases both rows and
 * clears them.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.ArmyUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.JumpFloatNumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.TextBuilder;

class ResourceUI
{
	private SpriteNumberUI selfResUI, targetResUI;
	
	/**
	 * Set by begin and passed as the second argument of every jump, for both rows.
	 */
	private int maxResource;
	
	public void begin(AllianceUI parentUI, float top, int maxResource)
	{
		this.maxResource = maxResource;
		
		AltasFont font = CityUI.smallFont;
		// The font height is 3.2% of the display height, and the width follows the font's
		// width-to-height rate so glyphs keep their shape; the glyph width also serves as the
		// margin.
		float fontHeight = UIUtility.getDisplayHeight(0.032f);
		float fontWidth = font.getWidthHeightRate() * fontHeight;
		selfResUI = new SpriteNumberUI(R.array.altas12_self_res, font.getTextBuilder(), fontWidth, fontHeight, fontWidth);
		selfResUI.setLeftTop(0f, top);
		// Color index 0 matches the side whose value comes from getRes(0) in refresh; the target
		// row uses index 1.
		selfResUI.numberUI.setColor(ArmyUnit.getUnitColor(0));
		parentUI.addChild(selfResUI);
		
		// The target's row sits directly below the own row
		targetResUI = new SpriteNumberUI(R.array.altas12_target_res, font.getTextBuilder(), fontWidth, fontHeight, fontWidth);
		targetResUI.setLeftTop(0f, selfResUI.getActualY() + selfResUI.headerUI.getHeight());
		targetResUI.numberUI.setColor(ArmyUnit.getUnitColor(1));
		parentUI.addChild(targetResUI);
	}
	
	public void finish()
	{
		// The null checks let finish run before begin or twice without failing.
		if (selfResUI != null)
		{
			selfResUI.finish();
			selfResUI = null;
		}
			
		if (targetResUI != null)
		{
			targetResUI.finish();
			targetResUI = null;
		}
	}
	
	public void refresh()
	{
		// When there is no battle data, both rows keep the numbers they last showed.
		AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
		if (battleData != null)
		{
			selfResUI.updateNumber(battleData.getRes(0), maxResource);
			targetResUI.updateNumber(battleData.getRes(1), maxResource);
		}
	}
	
	public float getBottom()
	{
		// Depends on begin having created the target row, which is the lower of the two.
		return targetResUI.headerUI.getActualBottom();
	}
	
	private static class SpriteNumberUI extends AbstractUI
	{
		private JumpFloatNumberUI numberUI = new JumpFloatNumberUI(10);
		private SpriteUI headerUI;
		
		SpriteNumberUI(int headerResId, TextBuilder textBuilder, float fontWidth, float fontHeight, float fontMargin)
		{
			LeftAlignedNumberText normalText = new LeftAlignedNumberText(12);
	    	normalText.initiate(textBuilder, (int)fontWidth, (int)fontHeight, (int)fontMargin);
	    	numberUI.setTexture(normalText);
	    	addChild(numberUI);
	    	
	    	headerUI = new SpriteUI();
			// The header is four glyph widths wide, and setLeftTop uses that width to offset the
			// row.
			headerUI.initiateByWidth(headerResId, fontWidth * 4);
			headerUI.setPosition(-headerUI.getWidth() * 0.5f, fontHeight * 0.5f);
			addChild(headerUI);
		}
		
		@Override
		public void setLeftTop(float left, float top)
		{
			// Shift right so the header sprite to the left of the number stays on screen
			setPosition(headerUI.getWidth() + left, top);
		}
		
		/**
		 * Both values go straight to the jumping number, which animates toward them rather than
		 * jumping at once.
		 */
		public void updateNumber(int targetNumber, int targetSmallNumber)
		{
			numberUI.jump(targetNumber, targetSmallNumber);
		}
	}
}
