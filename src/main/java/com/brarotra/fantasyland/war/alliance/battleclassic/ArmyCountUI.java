/*
 * Draws a count badge over a Node: a sprite whose background texture depends on digit count and
 * side, with a left-aligned number child. The badge is hidden while the node has no units, and
 * updateArmyCount must be called to refresh the number and texture.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;

import javax.microedition.khronos.opengles.GL10;

class ArmyCountUI extends SpriteUI
{
	private static int TextWidth;
	private static int TextHeight;
	private static int TextMargin;
	static
	{
		// Text metrics scale with Node.radius and are computed once when the class loads, so every
		// badge shares them.
		TextWidth = (int)(Node.radius * 0.3f);
		TextHeight = (int)(TextWidth * 1.2f);
		TextMargin = (int)(TextWidth * 0.8f);
	}
	
	private static final int[] BlueRes = {R.array.altas12_count_blue, R.array.altas12_count_blues};
	private static final int[] RedRes = {R.array.altas12_count_red, R.array.altas12_count_reds};
	
	private static final float Height = Node.radius * 0.7f;
	private int preTexID = BlueRes[0];
	
	private Node parentNode;
	private NumberUI number;
	public ArmyCountUI(Node parentNode) 
	{
		initiateByHeight(preTexID, Height);
		this.parentNode = parentNode;
		
		this.number = new NumberUI();
		NumberText texture = new LeftAlignedNumberText(5);
		texture.initiate(MyArmyUnit.numberFont.getTextBuilder(), TextWidth, TextHeight, TextMargin);
		number.setTexture(texture);
		addChild(number);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		// Skipping super.render also hides the number child, since it is drawn as part of this
		// sprite.
		if (parentNode.getUnitCount() == 0)
			return;
		
		super.render(gl, elapsedTime);
	}
	
	public void updateArmyCount()
	{
		int count = parentNode.getUnitCount();
		int digit = MathUtils.getDigitCount(count);
		// Only one- or two-digit counts have a background; for 100 or more, the previous texture
		// and number stay unchanged.
		if (count == 0 || digit > 2)
			return;
		
		int resId;
		if (parentNode.isOurs())
			resId = RedRes[digit - 1];
		else
			resId = BlueRes[digit - 1];
		
		// The texture is switched and resized only when the resource changes, which avoids
		// redundant work on each update.
		if (resId != preTexID)
		{
			getTexture().setTexId(resId);
			getTexture().setHeightConstrainProportion(Height);
			preTexID = resId;
		}
		
		number.setNumber(count);
		// This centres the digits horizontally: two digits give startX = -TextMargin.
		float startX = -digit * TextMargin * 0.5f;
		number.setPosition(startX, -TextHeight * 0.6f);
	}
}
