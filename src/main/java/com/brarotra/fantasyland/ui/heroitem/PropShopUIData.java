/*
 * Tile data for props in the shop: it adds a level lock sprite and fills the toast with buy-price
 * details. setUILook keeps the lock sprite so restore can remove it. initToastItem adds a
 * level-too-low note and the mojo price for the item type.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

public class PropShopUIData extends ItemCountUIData
{
	public PropShopUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}
	
	@Override
	public String getExtraInfo()
	{
		return "";
	}
	
	private SpriteUI lockedTex;

	@Override
	protected void setUILook()
	{
		super.setUILook();
		// Stores the sprite returned for the level lock, so restore can take it off the tile.
		lockedTex = checkLevelLockForItemUI(itemConfig, controlUI);
	}

	@Override
	protected void initToastItem()
	{
		super.initToastItem();
		if(this.toastData!=null)
		{
		    // otherInfo is reset first, so the level note is not added twice on repeat calls.
		    this.toastData.otherInfo="";
		    int itemType = getItemType();
		    boolean isUserLowLevel = isUserloweLevel(itemConfig);
		    if(isUserLowLevel){
		        int userLevel = itemConfig.getOpenLevel();
		    	// The level shown is the open level plus one; for example, an open level of 9
		    	// shows 10.
		    	this.toastData.otherInfo+=MyUIUtility.wrapDarkPurpleColor(UIUtility.getString(R.string.store_level_toolow,String.valueOf(userLevel+1)));
		    }
		    this.toastData.price = ItemConfigs.instance.getMojoPrice(itemType);
		    this.toastData.isBuyPrice = true;
		}
	}

	@Override
	protected void setItemText()
	{
		super.setItemText();
		// Shop tiles describe a prop by its effect, the same as in the inventory.
		itemInfo = PropItemConfig.getPropEffectStr(getItemType());
	}

	@Override
	public void restore()
	{
		super.restore();
		controlUI.removeChild(lockedTex);
	}
}
