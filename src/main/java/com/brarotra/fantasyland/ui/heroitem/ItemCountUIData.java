/*
 * Base tile data for stackable items, adding a count number over the item tile. refreshData reads
 * the count from the PropItem data context, and setItemCount creates or hides the number.
 * setItemText takes the name and info from the hero item config's string array. Subclasses
 * override the text, extra info and count.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIExData;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

public class ItemCountUIData extends MyItemUIExData
{
	/**
	 * Created on the first positive count and kept for reuse; restore removes it and sets it to
	 * null.
	 */
	protected NumberUI countTexture;

	public ItemCountUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}

	@Override
	public void refreshData()
	{
		super.refreshData();
		
		PropItem prop = (PropItem)controlUI.getDataContext();
		// The data context must be a PropItem.
		setItemCount(prop.getCount());
	}

	@Override
	public String getExtraInfo()
	{
		return "";
	}

	@Override
	protected void setItemText()
	{
		HeroItemConfig configData = WarConfigsManager.instance.getHeroItemConfig(getItemType());
		int stringID = configData.getStringid();
		String[] string = UIUtility.getStringArray(stringID);
		// Index 0 of the config string array is the name and index 1 the info.
		itemName = string[0];
		itemInfo = string[1];
	}

	protected void setItemCount(int data)
	{
		if (data > 0)
		{
			if (countTexture == null)
			{
				countTexture = new NumberUI();
				
				LeftAlignedNumberText number = new LeftAlignedNumberText(5);
				number.initiate(CityUI.EquipFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
				countTexture.setTexture(number);
			}
			
			countTexture.setNumber(data);
			// The left edge sits one font width per digit left of the tile's right edge, so the
			// number ends at that edge. For example, 123 has 3 digits, so it starts 3 × fontWidth
			// in from width / 2.
			int c = MathUtils.getDigitCount(data);
			countTexture.setLeftTop(controlUI.getWidth() / 2 - fontWidth * c, -0.55f * controlUI.getHeight());
			controlUI.addChild(countTexture);
		}
		else
		{
			// A count of zero or less removes the number, but keeps the object for the next
			// positive count.
			controlUI.removeChild(countTexture);
		}
	}
	
	@Override
	public void restore()
	{
		super.restore();
		controlUI.removeChild(countTexture);
		countTexture = null;
	}
}
