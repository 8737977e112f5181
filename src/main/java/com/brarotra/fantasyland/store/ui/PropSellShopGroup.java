/*
 * A paged shop grid of gems and consumable props, five per line, with its page count and contents
 * from ShopItemManager. Each shop type is wrapped in a GemItem or PropItem placeholder for
 * display. Touching a slot selects it in the parent counter or clears the counter's buttons, and
 * always unfocuses the storage grid. Dragging does nothing.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.configs.ShopItemManager;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroup;

import java.util.ArrayList;

public class PropSellShopGroup extends MyItemUIGroup
{
	private ShopCounter parentCounter;

	public PropSellShopGroup(ShopCounter counter)
	{
		super(counter.getViewType());
		parentCounter = counter;
		itemCountPerLine = 5;
	}

	@Override
	public void initiate(float x, float y, float centerXSpan, float centerYSpan, int countPerPage)
	{
		super.initiate(x, y, centerXSpan, centerYSpan, countPerPage);
		// The page count rounds up as in the hero shop. For example, 11 items at 10 per page give
		// (11-1)/10+1 = 2 pages.
		setTotalPageCount((ShopItemManager.instance.getShopItemsByType(getViewType()).length - 1) / itemCountPerPage + 1);
	}

	@Override
	public void updateDataByPage()
	{
		ArrayList<Integer> itemTypeList = ShopItemManager.instance.getShopItemsByPage(getCurrentPageIndex(), itemCountPerPage, parentCounter.getViewType());
		// A null list leaves the current slots unchanged.
		if (itemTypeList == null)
			return;

		ArrayList<BattleItem> itemList = new ArrayList<BattleItem>();
		for (int i = 0; i < itemTypeList.size(); i++)
		{
			int itemType = itemTypeList.get(i);
			BattleItem item = null;
			// The gem check comes before the consumable check. Each item gets key -1 and its page
			// index as its position.
			if (GlobalType.isGem(itemType))
				item = new GemItem();
			else if (GlobalType.isConsumeProp(itemType))
				item = new PropItem();
			item.initiate(-1L, itemType, i);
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
			// Empty slots, and items whose config disallows selling, clear the counter's buttons
			// instead of selecting.
			if (activeUI.isEmpty() || !activeUI.getUIExData().getHeroItemConfig().isAbleToSell())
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
