/*
 * Shared base for hero item groups: it builds HeroItemUIBase tiles and handles dropping one tile
 * onto another. A drop on a normal tile uses the inherited swap, while a drop on an edit-top equip
 * slot animates the item into the slot. The slot receives the data, and the hero's equipped items
 * are updated when the move ends. isItemEquipAble checks whether a tile may be equipped, given
 * what the edit-top slots already hold.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.edit.HeroEditTopUI;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroup;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;

public class HeroUIGroupBase extends MyItemUIGroup
{
	
	public HeroUIGroupBase(HeroItemHelper.HeroViewType viewType)
	{
		super(viewType);
	}

	@Override
	protected HeroItemUIBase createItemUI(BattleItem heroItem, float x, float y)
	{
		HeroItemUIBase ui = new HeroItemUIBase(heroItem, this);
		ui.setLeftTop(x, y);
		return ui;
	}
	
	@Override
	public void switchUI(MyItemUI srcUI, MyItemUI targetUI)
	{
		// Both tiles go to drift before either swap path runs.
		srcUI.setState(MyItemUI.UIState.drift);
		targetUI.setState(MyItemUI.UIState.drift);
		if (!HeroEditTopUI.isEditTopUI(targetUI))
		{
			switchNormalUI(srcUI, targetUI);
		}
		else
		{
			switchWithEquipedUI((HeroItemUIBase)srcUI, (HeroItemUIBase)targetUI);
		}
	}

	/**
	 * The equip path animates the source's move texture to the slot; all data changes happen in
	 * the move callback.
	 */
	protected void switchWithEquipedUI(final HeroItemUIBase srcUI, final HeroItemUIBase targetUI)
	{
		srcUI.setState(MyItemUI.UIState.drift);
		targetUI.setState(MyItemUI.UIState.drift);
		

		// When the slot is filled, the tile holding the item being replaced loses its equipped
		// mark.
		if (!targetUI.isEmpty())
		{
			HeroItemUIBase takeOffUI = (HeroItemUIBase)getChildByKey(targetUI);
			if (takeOffUI != null)
			{
				takeOffUI.setItemEquiped(false);
			}
		}
		
		// Render-out slot 0 draws the moving texture above the other tiles during the animation.
		setRenderOutTex(srcUI.getItemMoveTexture().getTexture(), 0);

		srcUI.removeChild(srcUI.getFocusEffect());
		MoveAction moveAction = srcUI.createSwitchMoveAction(targetUI.getActualX(), targetUI.getActualY());
		moveAction.bindCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// The move texture snaps back onto the source tile, which stays in place and is
				// now marked equipped.
				srcUI.getItemMoveTexture().setPosition(srcUI.getActualX(), srcUI.getActualY());
				
				setRenderOutTex(null, 0);
				setRenderOutTex(null, 1);
				
				// bind dataContext to equiped UI
				BattleItem oldData = targetUI.getDataContext();
				BattleItem newData = srcUI.getDataContext();
				targetUI.setDataContext(newData);
				
				srcUI.setItemEquiped(true);
			
				// The old and new items are passed together, so the helper can swap the equipped
				// item in one step.
				HeroItemHelper.instance.SwitchHeroEquipSkill(oldData, newData);
				
				// The toast is turned off while the slot becomes active, then turned back on.
				targetUI.setShowToast(false);
				setActiveUI(targetUI);
				targetUI.setShowToast(true);

				setChildMoving(false);
				srcUI.setState(MyItemUI.UIState.idle);
			}
		});

		srcUI.getItemMoveTexture().setAction(moveAction);
		srcUI.getItemMoveTexture().startAction();
		// The group is marked as moving from the start of the animation until the callback clears
		// it.
		setChildMoving(true);
	}

	/**
	 * A tile can be equipped only if it holds an item that is not equipped or disabled. For a
	 * skill or decoration, no edit-top slot may hold the same type; other types pass on the first
	 * three checks alone.
	 */
	protected boolean isItemEquipAble(HeroItemUIBase ui)
	{
		boolean result = false;
		if (!ui.isEmpty() && !ui.isItemEquiped() && !ui.isItemDisable())
		{
			int itemType = ui.getItemType();
			if ((GlobalType.isSkill(itemType)) || GlobalType.isDecoration(itemType))
			{
				for (int i = 0; i < children.length; i++)
				{
					if (HeroEditTopUI.isEditTopUI(children[i]) && children[i].getItemType() == itemType)
						return result;
				}
			}
			
			result = true;
		}
		
		return result;
	}
}
