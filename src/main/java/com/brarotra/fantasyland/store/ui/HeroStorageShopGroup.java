/*
 * The player's storage grid inside the store. Unless the counter is a skill view, it shows
 * equipment and decorations together. Touching a slot selects it in the parent counter. On
 * release, a slot dropped onto another swaps with it, and a non-empty slot dragged out of range
 * opens the sell dialog. Anything else snaps back. buyItem places a purchase into the grid.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.heroitem.HeroItemUIBase;
import com.brarotra.fantasyland.ui.heroitem.HeroStorageUIGroup;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;

public class HeroStorageShopGroup extends HeroStorageUIGroup
{
	private ShopCounter parentCounter;
	
	public HeroStorageShopGroup(ShopCounter parentCounter)
	{
		// Any view other than Skill maps to the combined EquipDeco view.
		super(parentCounter.getViewType() != HeroItemHelper.HeroViewType.Skill ? HeroItemHelper.HeroViewType.EquipDeco : HeroItemHelper.HeroViewType.Skill , 0);
		this.parentCounter = parentCounter;
	}
	
	@Override
	public void touchDown(float x, float y)
	{
		super.touchDown(x, y);
		if (activeUI != null)
			parentCounter.selectStorageItemUI(activeUI);
	}
	
	@Override
	protected void updatePageCount()
	{
		// Storage is fixed at 80 slots. At 16 per page that is 80/16 = 5 pages; a page size that
		// does not divide 80 loses the remainder.
		setTotalPageCount(80 / itemCountPerPage);
	}
	
	@Override
	public void touchUp(float x, float y)
	{
		if (activeUI != null)
		{
			if (switchUI != null)
			{
				switchUI(activeUI, switchUI);
				parentCounter.selectStorageItemUI(switchUI);
			}
			else if (!activeUI.isEmpty() && activeUI.isOutofRange(x, y))
			{
				HeroItemUIBase restoreUI = (HeroItemUIBase) activeUI;
				// Items where isAlliEquip is true are never offered for sale; they just go back to
				// their slot.
				if (GlobalType.isAlliEquip(restoreUI.getItemType()))
					activeUI.restorePos();
				else
					parentCounter.showSellItemDialog(restoreUI);
			}
			else
			{
				activeUI.restorePos();
			}
		}
		// Both drag references are cleared on every release, even when no slot was active.
		switchUI = null;
		activeUI = null;
	}
	
	public void buyItem(BattleItem heroItem)
	{
		if (heroItem != null)
		{
			// A stored item to switch with the purchase is looked up by type, and the switch is
			// made. If such an item exists and its slot is shown, that slot is redrawn. Then the
			// slot at the bought item's position takes the new item.
			BattleItem switchItem = HeroItemHelper.instance.findHeroItemToSwitch(heroItem.getItemType());
			HeroItemHelper.instance.SwitchHeroEquipSkill(switchItem, heroItem);
			if (switchItem != null)
			{
				HeroItemUIBase switchUI = (HeroItemUIBase) getChildByKey(switchItem.getKey());
				if (switchUI != null)
				{
					switchUI.refreshUI();
				}
			}

			MyItemUI child = getChildByPosition(heroItem.getPosition());
			if (child != null)
			{
				child.setDataContext(heroItem);
			}
		}
	}
}
