/*
 * Lays out a paged grid of MyItemUI slots for one HeroViewType and handles drag-to-swap between
 * them. initiate sizes the page and creates the slots. updateDataByPage is an empty hook in this
 * class, and updateChildrenData puts items into slots by their global position. touchDown,
 * touchMove and touchUp share activeUI and switchUI: the pressed slot, and the slot it would be
 * swapped with. A swap moves the item positions through HeroItemHelper, then animates both slots
 * and draws their moving textures through renderOutSide. Changing page, loading new data or
 * lifting the touch clears the drag state.
 */
package com.brarotra.fantasyland.ui.myitemui;

import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI.UIState;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MyItemUIGroup 
{
	public static final int SellLineCount = 5;
	public static final int StorageLineCount = 8;
	/**
	 * These off-screen X coordinates lie one slot size beyond the left and right screen edges.
	 * getChildPositionInPage uses them for items that are not on the current page.
	 */
	protected static final float LeftOutX = - MyItemUI.UISize;
	protected static final float RightOutX = WarManager.screenWidth + MyItemUI.UISize;
	
	protected MyItemUI [] children;
	protected MyItemUI activeUI;
	/**
	 * These two sprites are drawn after all children. During a swap, index 0 holds the source's
	 * moving texture and index 1 holds a non-empty target's moving texture.
	 */
	private Sprite2D[] renderOutSide = new Sprite2D[2];

	protected MyItemUI switchUI;
	/**
	 * While this is set, touchDown and single taps are ignored.
	 */
	protected boolean childMoving;
	protected BattleItem dragDataContext;
	
	protected int pageTotalCount = 4;
	protected int currentPageIndex = 0;
	protected int itemCountPerPage = 4 * 4;
	protected int itemCountPerLine = 8;
	protected int itemStartIndex = 0;
    
	private Callback singleTapCallback;
	
	protected HeroViewType viewType;
	
	public MyItemUIGroup(HeroViewType viewType)
	{
		this.viewType = viewType;
	}
	
	public void initiate(float left, float top, float hMargin, float vMargin, int countPerPage)
	{
		setCountPerPage(countPerPage);
		// The array is sized itemStartIndex plus the page size. The loop fills only the indexes
		// from itemStartIndex upward.
		children = new MyItemUI[itemStartIndex + countPerPage];
		for (int i = itemStartIndex; i < children.length; i++)
		{
			// The slot offset is turned into a column and a row. For example, with 8 per line,
			// offset 10 becomes column 2 and row 1, so x = left + 2·UISize·(1+hMargin) and y = top
			// + 1·UISize·(1+vMargin).
			float x = left + (i - itemStartIndex) % itemCountPerLine * MyItemUI.UISize * (1 + hMargin);
			float y = top + (i - itemStartIndex) / itemCountPerLine * MyItemUI.UISize * (1 + vMargin);
			children[i] = createItemUI(null, x, y);
		}
		
		updateDataByPage();
	}
	
	public void refreshItemUI(int itemID)
	{
		// Every slot showing this type is refreshed, not only the first one found.
		for (int i = 0; i < children.length; i++)
		{
			if(children[i].getItemType() == itemID)
			{
				children[i].refreshUI();
			}
		}
	}
	
	protected MyItemUI createItemUI(BattleItem item, float x, float y)
	{
		MyItemUI ui = new MyItemUI(item, this);
		ui.setLeftTop(x, y);
		return ui;
	}
	
	public void unFocusAll()
	{
		for (int i = 0; i < children.length; i++)
		{
			if(children[i].isStateOnFocus())
			{
				children[i].setState(UIState.idle);
			}
			children[i].getItemTexture().setColor(1);
		}
	}
	
	public void onSingleHitTest(float x, float y)
	{
		if (childMoving || children == null || singleTapCallback == null)
			return;
		// The callback fires for every slot whose hit test passes, because the loop does not stop
		// at the first hit.
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].hitTestUI(x, y))
			{
				singleTapCallback.excute(children[i]);
			}
		}
	}
	
	public void touchDown(float x, float y)
	{
		if (childMoving || children == null)
			return;
		
		MyItemUI selectUI = null;
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].hitTestUI(x, y))
			{
				selectUI = children[i];
				break;
			}
		}
		// The first slot hit gets focus. When nothing is hit, null is passed, which only returns
		// the current slot to idle.
		setActiveUI(selectUI);
	}
	
	public void touchMove(float x, float y)
	{
		if (activeUI == null)
			return;
		
		activeUI.dragMove(x, y);
		// A swap target is searched for only once the active slot reports the drag state.
		if (activeUI.isStateOnDrag())
		{
			for (int i = 0; i < children.length; i++)
			{
				// The first other slot under the pointer that accepts the switch becomes the
				// candidate, and any previous candidate goes back to idle. The early return keeps
				// the clearing below from undoing this.
				if(children[i] != activeUI && children[i].checkSwitchUI(activeUI, x, y))
				{
					if (switchUI != null && switchUI != children[i])
					{
						switchUI.setState(UIState.idle);
						switchUI = null;
					}
					switchUI = children[i];
					switchUI.setState(UIState.switchAble);
					return;
				}
			}
			
			if (switchUI != null)
			{
				switchUI.setState(UIState.idle);
				switchUI = null;
			}
		}
	}
	
	public void touchUp(float x, float y)
	{
		if (activeUI != null)
		{
			if(switchUI != null)
			{
				// On release, a swap happens only if a candidate is marked. Otherwise the dragged
				// slot snaps back. Both references are cleared in either case.
				switchUI(activeUI, switchUI);
			}
			else
			{
				activeUI.restorePos();
			}
		}
		switchUI = null;
		activeUI = null;
	}
	
	public void toFirstPage()
	{
		setActiveUI(null);
		currentPageIndex = 0;
		updateDataByPage();
	}
	
	public void toLastPage()
	{
		setActiveUI(null);
		currentPageIndex = pageTotalCount - 1;
		updateDataByPage();
	}
	
	/**
	 * At the last page this returns false and changes nothing. onLastPage does the same going
	 * backward from page 0.
	 */
	public boolean onNextPage()
	{
		boolean moved = false;
		if (currentPageIndex < pageTotalCount - 1)
		{
			setActiveUI(null);
			currentPageIndex++;
			updateDataByPage();
			moved = true;
		}
		return moved;
	}
	
	public boolean onLastPage()
	{
		boolean moved = false;
		if (currentPageIndex > 0)
		{
			setActiveUI(null);
			currentPageIndex--;
			updateDataByPage();
			moved = true;
		}
		return moved;
	}
	
	/**
	 * This does nothing in this class. refresh, initiate and every page change call it to load the
	 * page's items.
	 */
	public void updateDataByPage()
	{	
	}
	
	public void refresh()
	{
		updateDataByPage();
	}
	
	public MyItemUI[] getChildren()
	{
		return children;
	}
	
	public void render(GL10 gl, float elapsedTime)
	{
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				children[i].render(gl, elapsedTime);
			}
		}
		
		for (int i = 0; i < 2; i++)
		{
			if (renderOutSide[i] != null)
			{
				renderOutSide[i].render(elapsedTime);
			}
		}
	}
	
	public void setRenderOutTex(Sprite2D tex, int index)
	{
		// Indexes outside 0 and 1 are ignored.
		if (index < 2 && index >= 0)
		{
			renderOutSide[index] = tex;
		}
	}
	
	public void setActiveUIAfterSwitch(MyItemUI ui)
	{
		if (activeUI != null && activeUI != ui)
		{
			activeUI.setState(UIState.idle);
		}
		activeUI = ui;
		if (activeUI != null)
		{
			activeUI.setState(UIState.focus);
		}
	}
	
	public void setActiveUI(MyItemUI ui)
	{
		// The previously focused slot goes back to idle only if it differs from the new one, so
		// focusing the same slot again keeps its state.
		if (activeUI != null && activeUI != ui)
		{
			activeUI.setState(UIState.idle);
		}
		activeUI = ui;
		if (activeUI != null)
		{
			activeUI.setState(UIState.focus);
		}
	}
	
	public MyItemUI getActiveUI()
	{
		return activeUI;
	}
	
	public void setChildMoving(boolean move)
	{
		childMoving = move;
	}
	
	public boolean isMultiSelect()
	{
		return false;
	}
	
	public int getCurrentPageIndex()
	{
		return currentPageIndex;
	}
	
	public void setTotalPageCount(int count)
	{
		pageTotalCount = count;
	}
	
	public int getTotalPageCount()
	{
		return pageTotalCount;
	}
	
	public int getCountPerPage()
	{
		return itemCountPerPage;
	}
	
	public int getCountPerLine()
	{
		return itemCountPerLine;
	}
	
	public void setCountPerPage(int count)
	{
		// The count is used as a divisor and a modulus, so values below 1 are rejected.
		if (count < 1)
			throw new IllegalArgumentException();
		itemCountPerPage = count;
		updatePageCount();
	}
	
	public void updateChildrenData(int index, List<BattleItem> data)
	{
		if (children != null)
		{
			// Every slot from index onward is emptied first, so slots with no matching item in
			// data end up empty.
			for (int i = index; i < children.length; i++)
				children[i].setDataContext(null);
			
			if (data != null)
			{
				for (BattleItem item : data)
				{
					// The slot index is position mod page size plus index. For example, with 16
					// per page, position 37 goes to slot 5 + index. Two items whose positions
					// share a remainder land in the same slot, and the later one wins.
					children[(item.getPosition() % itemCountPerPage) + index].setDataContext(item);
				}
			}
		}
		// The slot contents changed, so any drag in progress is dropped.
		activeUI = null;
		switchUI = null;
	}
	
	public int getChildIndex(MyItemUI child)
	{
		int index = -1;
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] == child)
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * This finds another non-empty slot with the same key as itemUI, skipping itemUI itself, and
	 * scans from index 0.
	 */
	public MyItemUI getChildByKey(MyItemUI itemUI)
	{
		MyItemUI child = null;
		if(children != null)
		{
			for(int i = 0; i < children.length; i++)
			{
				if(!children[i].isEmpty() && children[i].getItemKey() == itemUI.getItemKey())
				{
					if(children[i] != itemUI)
					{
						child = children[i];
						break;
					}						
				}					
			}
		}
		return child;		
	}
	
	public MyItemUI getChildByKey(long key)
	{
		MyItemUI child = null;
		if(children != null)
		{
			for(int i = itemStartIndex; i < children.length; i++)
			{
				if(!children[i].isEmpty() && children[i].getItemKey() == key)
				{
					child = children[i];
					break;
				}					
			}
		}
		return child;		
	}
	
	public MyItemUI getChildByType(int type)
	{
		MyItemUI child = null;
		if(children != null)
		{
			for(int i = itemStartIndex; i < children.length; i++)
			{
				if(!children[i].isEmpty() && children[i].getItemType() == type)
				{
					child = children[i];
					break;
				}					
			}
		}
		return child;		
	}
	
	public int getChildPosition(MyItemUI child)
	{
		int index = getChildIndex(child);
		// The global position is page size × page + index − itemStartIndex. For example, with 16
		// per page, page 2 and index 3, this gives 35. A slot not in this group gives -1.
		return index != -1 ? itemCountPerPage * currentPageIndex + index - itemStartIndex : -1;
	}
	
	public Vector2 getChildPositionInPage(BattleItem dataContext, int pos)
	{
		Vector2 result = null;
		if (dataContext != null)
		{
			MyItemUI itemUI = getChildByPosition(dataContext.getPosition());
			if (itemUI != null)
			{
				result = new Vector2();
				result.X = itemUI.getActualX();
				result.Y = itemUI.getActualY();
			}
		}
		
		// not on the current page: place it just outside the screen on the matching side
		if (result == null)
		{
			result = new Vector2();
			result.Y = getCenterY();
			// Positions before the end of the current page go to the left and the rest go to the
			// right. For example, with 16 per page on page 1, position 5 goes left and 40 goes
			// right.
			if (pos < itemCountPerPage * (currentPageIndex + 1))
			{
				result.X = LeftOutX;
			}
			else
			{
				result.X = RightOutX;
			}
		}
		
		return result;
	}
	
	public MyItemUI getChildByPosition(int position)
	{
		MyItemUI ui = null;
		if (children != null)
		{
			int start = currentPageIndex * itemCountPerPage;
			if ((position >= start) && (position < start + itemCountPerPage))
			{
				// Only positions on the current page map to a slot. Anything else returns null.
				ui = children[itemStartIndex + (position % itemCountPerPage)];
			}
		}
		return ui;
	}
	
	public float getCenterX()
	{
		if (children != null)
		{
			// The bounds span from the first laid-out slot to the last child, so the last child
			// must be the bottom-right slot.
			float left = children[itemStartIndex].getActualLeft();
			float right = children[children.length - 1].getActualRight();
			return (right + left) / 2;
		}
		else
		{
			return 0;
		}
	}
	
	public float getCenterY()
	{
		if (children != null)
		{
			float top = children[itemStartIndex].getActualTop();
			float buttom = children[children.length - 1].getActualBottom();
			return (top + buttom) / 2;
		}
		else
		{
			return 0;
		}
	}
	
	public float getWidth()
	{
		if (children != null)
		{
			float left = children[itemStartIndex].getActualLeft();
			float right = children[children.length - 1].getActualRight();
			return right - left;
		}
		else
		{
			return 0;
		}
	}
	
	public float getHeight()
	{
		if (children != null)
		{
			float top = children[itemStartIndex].getActualTop();
			float buttom = children[children.length - 1].getActualBottom();
			return buttom - top;
		}
		else
		{
			return 0;
		}
	}

	public boolean isChildMoving()
	{
		return childMoving;
	}
	
	public void switchUI(MyItemUI srcUI, MyItemUI targetUI)
	{
		srcUI.setState(UIState.drift);
		targetUI.setState(UIState.drift);
		switchNormalUI(srcUI, targetUI);
	}
	
	protected void switchNormalUI(MyItemUI srcUI, MyItemUI targetUI)
	{
		// The target's global position is taken before any data moves, so a placeholder item can
		// be created at that spot.
		int pos = getChildPosition(targetUI);
		if (!targetUI.isEmpty())
		{
			setRenderOutTex(targetUI.getItemMoveTexture().getTexture(), 1);
		}
		else if (targetUI.uiExData != null)
		{
			// An empty target has no texture to draw, so its ex-data state is cleared instead.
			targetUI.uiExData.restore();
		}
		setRenderOutTex(srcUI.getItemMoveTexture().getTexture(), 0);
		BattleItem target = targetUI.getDataContext();
		if (target == null)
		{
			target = new BattleItem();
			// An empty target gets a placeholder item whose last argument is the target's global
			// position, so the helper has a real item to swap with.
			target.initiate(-1L, 0, pos);
		}
		
		BattleItem srcDataContext = srcUI.getDataContext();
		HeroItemHelper.instance.switchHeroItemPosition(srcDataContext, target);

		// The source item's position is read after the helper call. getChildPositionInPage turns
		// it into a screen point, or an off-screen point if it is not on this page.
		Vector2 srcPos = getChildPositionInPage(srcDataContext, srcDataContext.getPosition());
		// The target slot takes the source's item and the source slot takes the target's item.
		// Each animates toward the other's location.
		targetUI.switchNormalUIInternal(srcPos.X, srcPos.Y, srcUI.getDataContext(), true);
		srcUI.switchNormalUIInternal(targetUI.getActualX(), targetUI.getActualY(), targetUI.getDataContext(), false);
	}
	
	public void setSingleTapCallback(Callback callback)
	{
		singleTapCallback = callback;
	}
	
	public int getItemStartIndex()
	{
		return itemStartIndex;
	}

	public HeroViewType getViewType()
	{
		return viewType;
	}
	
	protected void updatePageCount()
	{
		BattleItem[] allItems = HeroItemHelper.instance.getAllItemsByViewType(viewType);
		// This computes ceiling(items ÷ page size) with at least one page. For example, 33 items
		// at 16 per page gives 32/16 + 1 = 3. Zero items gives -1/16 + 1 = 1, because integer
		// division truncates toward zero.
		int totalPage = ((allItems != null ? allItems.length : 0 ) - 1) / getCountPerPage() + 1;
		
		totalPage = Math.max(totalPage, 1);
		setTotalPageCount(totalPage);
	}
}
