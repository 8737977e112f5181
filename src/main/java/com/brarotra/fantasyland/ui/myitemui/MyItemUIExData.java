/*
 * Drives the contents of one item slot from its BattleItem and that item's config. refreshData
 * first clears the slot. If the slot holds an item, it looks up the HeroItemConfig by item type,
 * sets the slot's textures, name and info text and no-sale marker, and then builds the toast data.
 * toFocusState later posts work that shows that toast data or cancels it, and subclasses supply
 * the extra toast text through getExtraInfo.
 */
package com.brarotra.fantasyland.ui.myitemui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.HeroItemToastLayout;
import com.brarotra.fantasyland.controls.HeroItemToastLayout.ItemToastData;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

public abstract class MyItemUIExData 
{
	protected static final float [] DefaultColor = new float[]{ 200 / 1000f, 150 / 1000f, 20 / 1000f, 1};
	protected static final float [] NormalColor = new float[]{ 800 / 1000f, 900 / 1000f, 360 / 1000f, 1};
	protected static final float [] WarnColor = new float[]{ 1, 780 / 1000f,0, 1};
	protected static final float [] DisableColor = new float[]{ 1, 160 / 1000f, 0, 1};
	
	protected boolean isUseable = false;
	protected MyItemUI controlUI;
	protected float parentUISize;
	protected int fontWidth;
	protected int fontHeight;
	protected int fontMargin;
	
	protected String itemName;
	protected String itemInfo;
	protected String itemEffect;
	protected BattleItem dataContext;
	protected boolean isNoSale;
	
	protected HeroItemConfig itemConfig;
	protected SpriteUI noSaleTex;
	protected ItemToastData toastData;

	/**
	 * Adds a lock sprite at the slot's top-left when the item's open level is above the player's
	 * level. It returns the sprite, or null when no lock was added, so the caller can hold on to
	 * it.
	 */
	public static SpriteUI checkLevelLockForItemUI(HeroItemConfig itemConfig, MyItemUI itemUI)
	{
		SpriteUI lockedTex = null;
		if (isUserloweLevel(itemConfig))
		{
			lockedTex = new SpriteUI();
			lockedTex.initiateByWidth(R.array.altas9_button_locker, 0.5f * MyItemUI.UISize);
			lockedTex.setLeftTop(0, 0);
			itemUI.addChild(lockedTex);
		}
		return lockedTex;
	}
	
	public static boolean isUserloweLevel(HeroItemConfig itemConfig)
	{
		// The comparison is strict, so an item opens exactly at its open level: with open level 10
		// and player level 10 this returns false.
		return itemConfig.getOpenLevel() > DataManager.instance.getLevel();
	}
	
	public MyItemUIExData(MyItemUI controlUI)
	{
		this.controlUI = controlUI;
		// Font sizes are derived from the slot width and truncated. For example, a width of 100
		// gives fontWidth 22, fontHeight 33 and fontMargin 19 (19.8 truncated).
		parentUISize = this.controlUI.getWidth();
		fontWidth = (int)(parentUISize * 0.22f);
		fontHeight = (int)(fontWidth * 1.5f);
		fontMargin = (int)(fontWidth * 0.9f);
	}
	
	public void refreshData()
	{
		// Clearing runs first, so the name, text and no-sale state of the previous item never
		// survive into an empty slot.
		restore();
		itemConfig = null;
		dataContext = controlUI.getDataContext();
		if (dataContext != null)
		{
			// setUILook, setItemText and checkNoSale each read itemConfig, so they run only when
			// the slot has a data context.
			itemConfig = WarConfigsManager.instance.getHeroItemConfig(getItemType());
			setUILook();
			setItemText();
			checkNoSale();
		}
		initToastItem();
	}
	
	protected void initToastItem()
	{
		// An empty slot leaves toastData null, and toFocusState treats null as a request to cancel
		// any toast on screen.
		if (!controlUI.isEmpty())
		{
			toastData = new ItemToastData();
			toastData.name = itemName;
			toastData.info = itemInfo;
			toastData.effect = itemEffect;
			if (itemConfig != null)
			{
				toastData.isNoSale = itemConfig.isNoSale();
			}
			else
			{
				toastData.isNoSale = false;
			}
			toastData.otherInfo = getExtraInfo();
		}
		else
		{
			toastData = null;
		}
	}
	
	protected int getItemType()
	{
		int type = dataContext.getItemType();
		// patch items are looked up by their base item type
		if (GlobalType.isPatch(type))
		{
			// For example, a patch type of 10007 resolves to config type 7.
			type -= 10000;
		}
		return type;
	}
	
	public abstract String getExtraInfo();
	
	protected void restore()
	{
		controlUI.setUIEmpty();
		// The no-sale sprite is only detached here and is not discarded, so checkNoSale can attach
		// the same instance again.
		controlUI.removeChild(noSaleTex);
		itemName = null;
		itemInfo = null;
		itemEffect = null;
		isUseable = false;
		isNoSale = false;
	}
	
	protected void setUILook()
	{
		int resID = itemConfig.getUiResID();
		controlUI.setUIType(itemConfig.getUiType());
		controlUI.getTexture().setTexId(controlUI.backResID);
		controlUI.getItemTexture().setTexId(resID);
		controlUI.getItemMoveTexture().setTexId(resID);
	}
	
	protected void setItemText()
	{
		int stringID = itemConfig.getStringid();
		String[] string = UIUtility.getStringArray(stringID);
		// The string array must have at least two entries: index 0 is used as the name and index 1
		// as the info.
		this.itemName = string[0];
        this.itemInfo = string[1];
	}
	
	protected void checkNoSale()
	{
		this.isNoSale = itemConfig.isNoSale();
		if (this.isNoSale)
		{
			// The sprite is created once, on the first no-sale item, and reused after that. It is
			// offset by -0.6 slot sizes on both axes.
			if (this.noSaleTex == null)
			{
				this.noSaleTex = new SpriteUI();
				this.noSaleTex.initiateByWidth(R.array.altas9_nosale, 0.5f * MyItemUI.UISize);
				this.noSaleTex.setLeftTop(-0.6f * MyItemUI.UISize, -0.6f * MyItemUI.UISize);
			}
			this.controlUI.addChild(this.noSaleTex);
		}
		else
		{
			this.controlUI.removeChild(this.noSaleTex);
		}
	}
	
	public void toFocusState()
	{
		// The flag is read now, at focus time, but toastData is read only when the runnable runs,
		// so a refresh in between changes what is shown.
		final boolean isShowToast = controlUI.isShowToast();
		if (!GameManager.instance.isWarSetUpArmy() && !GameManager.instance.isWarFightMode()) {
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (toastData == null)
						MyUIUtility.cancelToast();
					else if (isShowToast)
						HeroItemToastLayout.showHeroItemToast(toastData);
				}
			});
		}
	}
	
	public HeroItemConfig getHeroItemConfig()
	{
		return itemConfig;
	}
	
	public boolean isUseAble()
	{
		return isUseable;
	}
}
