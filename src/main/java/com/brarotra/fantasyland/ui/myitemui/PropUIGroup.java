/*
 * Item group whose pages are filled from HeroItemHelper for the current page index and view type;
 * it disables touchMove, and it finds a slot for an item by matching item type or the first empty
 * cell.
 */
package com.brarotra.fantasyland.ui.myitemui;

import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.framework.math.Vector2;

import java.util.List;

public class PropUIGroup extends MyItemUIGroup
{
	public PropUIGroup(HeroItemHelper.HeroViewType viewType)
	{
		super(viewType);
	}
	
	@Override
	public void updateDataByPage()
	{
		int currentPageIndex = getCurrentPageIndex();
		List<BattleItem> battleItems = HeroItemHelper.instance.getHeroItemsByPage(currentPageIndex, itemCountPerPage, viewType);
		updateChildrenData(0, battleItems);
	}
	
	@Override
	public void touchMove(float x, float y)
	{
	}
	
	@Override
	public void updateChildrenData(int currentPageIndex, List<BattleItem> battleItems)
	{
		// Assumes the list holds at most children.length items; each slot past the list's end is
		// cleared to null.
		if (children != null)
		{
			int index = 0;
			if (battleItems != null)
			{
				for (; index < battleItems.size(); ++index)
					children[index].setDataContext(battleItems.get(index));
			}
			for (; index < children.length; ++index)
				children[index].setDataContext(null);
		}
		
		// The active and switch selections are reset even when there are no children.
		activeUI = null;
		switchUI = null;
	}
	
	@Override
	public Vector2 getChildPositionInPage(BattleItem battleItem, int index)
	{
		Vector2 vector2 = new Vector2();
		boolean hasItemInPage = false;
		boolean find = false;
		// The first empty cell or first same-type cell wins; with none, the target is off-screen
		// at RightOutX if a filled cell was passed, or at LeftOutX if the array is empty, always
		// at the group's centre Y.
		for (int i = 0; i < children.length; ++i)
		{
			if (children[i].isEmpty())
			{
				vector2.X = children[i].getActualX();
				vector2.Y = children[i].getActualY();
				find = true;
				break;
			}
			if (children[i].getItemType() == battleItem.getItemType())
			{
				vector2.X = children[i].getActualX();
				vector2.Y = children[i].getActualY();
				find = true;
				break;
			}
			hasItemInPage = true;
		}
		if (!find)
		{
			vector2.X = hasItemInPage ? RightOutX : LeftOutX;
			vector2.Y = getCenterY();
		}
		return vector2;
	}
}
