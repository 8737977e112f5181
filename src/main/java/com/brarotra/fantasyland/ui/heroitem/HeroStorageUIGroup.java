/*
 * Holds a page of stored hero items and lets a drag move between pages by hovering over the page
 * buttons. updateDataByPage loads the current page from HeroItemHelper. touchMove starts a hover
 * timer that render advances each frame, and checkPageChange flips the page once the timer reaches
 * one second, then carries the dragged item onto the new page. sellItem and fixItem update a tile
 * after a sale or repair and post a HeroDataChangeEvent for equip decorations.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.edit.HeroEditTopUI;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class HeroStorageUIGroup extends HeroUIGroupBase
{
	private MyItemUIGroupWithPage pageControl;
	private static final float waitTime = 1.0f;
	/**
	 * Hover timer in seconds: -1 means no page button is being hovered, and 0 or more is time
	 * spent over one.
	 */
	private float pageWaitTime;
	private boolean hasValidHeroItem = false;
	
	public HeroStorageUIGroup(HeroItemHelper.HeroViewType viewType, int itemStartIndex)
	{
		super(viewType);
		this.itemStartIndex = itemStartIndex;
		pageWaitTime = -1f;
	}
	
	public void setPageController(MyItemUIGroupWithPage pageControl)
	{
		this.pageControl = pageControl;
	}
	
	@Override
	public void updateDataByPage()
	{
		List<BattleItem> items = HeroItemHelper.instance.getHeroItemsByPage(currentPageIndex, itemCountPerPage, viewType);
		// True whenever the page query returns a list, even an empty one; only a null result
		// clears it.
		hasValidHeroItem = items != null;
		updateChildrenData(itemStartIndex, items);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);
		
		// The timer only runs once a hover has set it to 0, so an idle -1 stays put.
		if (pageWaitTime >= 0)
		{
			pageWaitTime += elapsedTime;
		}
	}

	@Override
	public void touchMove(float x, float y)
	{
		super.touchMove(x, y);
		// Page flipping only works while a tile from this group is being dragged and a page
		// controller is set; drags of edit-top slots are ignored.
		if (activeUI == null || !activeUI.isStateOnDrag() || HeroEditTopUI.isEditTopUI(activeUI) || pageControl == null)
			return;
	
		if (pageControl.getPrePageButton().dragHitTest(x, y))
		{
			checkPageChange(false);
			pageControl.getPrePageButton().setDragOn(true);
		}
		else if (pageControl.getNextPageButton().dragHitTest(x, y))
		{
			checkPageChange(true);
			pageControl.getNextPageButton().setDragOn(true);
		}
		else
		{
			// Leaving both buttons resets the timer, so a hover must last a full second without a
			// break.
			restorePageControl();
		}
	}
	
	@Override
	public void touchUp(float x, float y)
	{
		super.touchUp(x, y);
		
		if (pageControl != null)
		{
			restorePageControl();
		}
	}
	
	/**
	 * Resets the hover timer and clears the drag highlight on both page buttons.
	 */
	private void restorePageControl()
	{
		pageWaitTime = -1;
		pageControl.getPrePageButton().setDragOn(false);
		pageControl.getNextPageButton().setDragOn(false);
	}
	
	/**
	 * The first call starts the timer. A later call flips the page only after render has added at
	 * least waitTime (1.0 s) of frames, and calls in between do nothing.
	 */
	private void checkPageChange(boolean pageNext)
	{
		if (pageWaitTime < 0)
		{
			pageWaitTime = 0;
		}
		else if (pageWaitTime >= waitTime)
		{
			// The dragged item's data and its screen positions are saved before the page changes,
			// so the drag can go on at the same spot.
			BattleItem dataContext = activeUI.getDataContext();
			float dragX = activeUI.getItemMoveTexture().getActualX();
			float dragY = activeUI.getItemMoveTexture().getActualY();
			float x = activeUI.getActualX();
			float y = activeUI.getActualY();
			
			if (pageNext)
			{
				pageControl.onNextPage();
			}
			else
			{
				pageControl.onPrePage();
			}
			
			// If the dragged item is also on the new page, its tile takes over the drag. If not, a
			// detached HeroItemUIBase is made at the old tile and drag positions to keep carrying
			// it.
			MyItemUI findItem = getChildByKey(dataContext.getKey());
			if (findItem != null)
			{
				activeUI = findItem;
				activeUI.setState(MyItemUI.UIState.drag);
			}
			else
			{
				activeUI = new HeroItemUIBase(dataContext, this);
				activeUI.setPosition(x, y);
				activeUI.getItemMoveTexture().setPosition(dragX, dragY);
			}
			// The timer returns to idle, so another flip needs a new hover.
			pageWaitTime = -1;
		}
	}
	
	public void sellItem(MyItemUI ui)
	{
		// Read before the data context is cleared and used afterwards for the decoration check.
		int itemType = ui.getItemType();
		ui.setDataContext(null);
		ui.getItemTexture().setPosition(ui.getActualX(), ui.getActualY());
		ui.setState(MyItemUI.UIState.idle);
		// Clears render-out slot 0, which holds the moving texture during a drag.
		setRenderOutTex(null, 0);
		activeUI = null;

		// Only equip decorations post a HeroDataChangeEvent after a sale.
		if (GlobalType.isEquipDecoration(itemType))
		{
			EventManager.instance.postEvent(new HeroDataChangeEvent());
		}
	}
	
	public void fixItem(MyItemUI ui)
	{
		ui.refreshDataContext();
		String msg = UIUtility.getString(R.string.after_fix_equip);
		HeroItemUIBase heroUI = (HeroItemUIBase)ui;
		// In store mode, an unequipped item's message adds a hint to equip it at the altar.
		if (GameManager.instance.isStoreMode() && !heroUI.isItemEquiped())
		{
			msg += "," + UIUtility.getString(R.string.equip_it_altar);
		}
		
		final String toastMsg = msg;
		// The toast is posted through HandlerActivity as a Runnable; toastMsg is final so the
		// anonymous class can capture it.
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run()
			{
				MyUIUtility.showToast(toastMsg, true, 0.01f, false);
			}
		});
		
		if (GlobalType.isEquipDecoration(ui.getItemType()))
		{
			EventManager.instance.postEvent(new HeroDataChangeEvent());
		}
	}
	
	/**
	 * Reports whether the last page load returned a list.
	 */
	public boolean hasValidHeroItem()
	{
		return hasValidHeroItem;
	}
}
