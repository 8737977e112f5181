/*
 * Shop variant of the equip/skill slot. It hides the level number and drops the alliance time
 * line. A sold-out badge appears when the player already owns the item, and a level lock overlay
 * appears when the item is for sale but not owned. The toast shows either the price or the
 * required level.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

public class HeroItemShopUIData extends HeroEquipSkillUIData
{
	private SpriteUI lockedTex;
	private SpriteUI selledTex;
	public HeroItemShopUIData(MyItemUI controlUI)
	{
		super(controlUI);
	}

	@Override
	protected void setUILook()
	{
		super.setUILook();

		boolean isNoSale = itemConfig.isNoSale();
		// Because of short-circuit evaluation, checkHasIt, and with it the sold-out badge, runs
		// only for items that are for sale.
		if (!isNoSale && !checkHasIt())
			lockedTex = checkLevelLockForItemUI(itemConfig, controlUI);
	}

	@Override
	protected boolean showLevelUI()
	{
		return false;
	}

	/**
	 * Besides answering ownership, this attaches the sold-out badge as a side effect.
	 */
	private boolean checkHasIt()
	{
		boolean result = DataManager.instance.getFianceData().hasHeroItem(getItemType());
		if (result)
		{
			if (selledTex == null)
			{
				selledTex = new SpriteUI();
				float w = MyItemUI.UISize * 0.5f;
				selledTex.initiateByWidth(R.array.altas9_soldout, w);
				selledTex.setPosition(MyItemUI.UISize / 2f - w * 0.6f, MyItemUI.UISize / 2f - selledTex.getHeight() * 0.6f);
			}
			controlUI.addChild(selledTex);
		}
		
		return result;
	}
	
	@Override
	protected void restore()
	{
		super.restore();
		// Removes the lock and sold-out overlays on top of the base overlays, so a reused slot
		// starts bare.
		controlUI.removeChild(lockedTex);
		controlUI.removeChild(selledTex);
	}
	
	@Override
	protected String getAlliExtroInfo()
	{
		return null;
	}

	@Override
	protected void initToastItem()
	{
		super.initToastItem();
		if (toastData != null)
		{
			// Cleared first so no text from an earlier item carries over. No-sale items stop here
			// with no price.
			toastData.otherInfo = "";
			int itemType = getItemType();

			boolean isNoSale = itemConfig.isNoSale();
			if (isNoSale)
				return;
			
			boolean isUserLowLevel = isUserloweLevel(itemConfig);
			if (isUserLowLevel)
			{
				int userLevel = itemConfig.getOpenLevel();
				// The open level is zero-based and shown one-based, so an open level of 9 displays
				// 10.
				toastData.otherInfo += MyUIUtility.wrapDarkPurpleColor(UIUtility.getString(R.string.store_level_toolow, String.valueOf(userLevel + 1)));
			}
			else
			{
				toastData.price = ItemConfigs.instance.getMojoPrice(Integer.valueOf(itemType));
				toastData.isBuyPrice = true;
			}
		}
	}
}
