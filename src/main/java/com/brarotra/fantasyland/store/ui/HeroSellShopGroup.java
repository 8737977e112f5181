/*
 * A paged shop grid of buyable hero items for one view type, five per line, with its page count
 * and contents from ShopItemManager. Touching a slot either selects it in the parent counter or
 * clears the counter's buttons. Either way, the storage grid is unfocused. Dragging is disabled.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.configs.ShopItemManager;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.ui.heroitem.HeroUIGroupBase;

import java.util.ArrayList;

public class HeroSellShopGroup extends HeroUIGroupBase
{
	private ShopCounter parentCounter;
	
	public HeroSellShopGroup(ShopCounter counter)
	{
		super(counter.getViewType());
		
		parentCounter = counter;
		itemCountPerLine = 5;
	}
	
	@Override
	public void initiate(float x, float y, float centerXSpan, float centerYSpan, int countPerPage)
	{
		super.initiate(x, y, centerXSpan, centerYSpan, countPerPage);
		// The page count rounds up. For example, 23 items at 10 per page give (23-1)/10+1 = 3
		// pages. With no items, -1/10 truncates to 0, so there is still one page.
		setTotalPageCount((ShopItemManager.instance.getShopItemsByType(parentCounter.getViewType()).length - 1) / itemCountPerPage + 1);
	}
	
	@Override
	public void updateDataByPage()
	{
		ArrayList<Integer> itemTypeList = ShopItemManager.instance.getShopItemsByPage(getCurrentPageIndex(), itemCountPerPage, parentCounter.getViewType());
		// A null list leaves the slots as they were.
		if(itemTypeList == null)
		{
			return;
		}
		
		ArrayList<BattleItem> itemList = new ArrayList<BattleItem>();
		for(int i = 0; i < itemTypeList.size(); i++)
		{
			// Each entry is a new display-only item with key -1, and its index on the page as its
			// position.
			HeroEquipSkill item = new HeroEquipSkill();
			item.initiate(-1L, itemTypeList.get(i), i);
			itemList.add(item);
		}
		
		updateChildrenData(0, itemList);
	}
	
	@Override
	public void touchDown(float x, float y)
	{
		super.touchDown(x, y);
		if (activeUI != null)
		{
			// Empty slots, and items whose config disallows selling, get no buttons.
			if(activeUI.isEmpty() || !activeUI.getUIExData().getHeroItemConfig().isAbleToSell())
			{
				parentCounter.removeAllButtons();
			}
			else
			{
				parentCounter.selectShopItemUI(activeUI);
			}
			parentCounter.storageGroupPage.getItemUIGroup().unFocusAll();
		}
	}
	
	/**
	 * Empty, so shop slots cannot be dragged.
	 */
	@Override
	public void touchMove(float x, float y)
	{
		
	}
}
