/*
 * Shows one page of an item grid with arrow buttons, a page-number label and an optional title,
 * and passes page turns and touches through to the wrapped MyItemUIGroup. initiate must run after
 * construction and before render or any touch call, because it builds the buttons and the number
 * texture from the group's already laid-out children. The arrow callbacks, toFirstPage and
 * toLastPage share guards that skip navigation while a dialog shows or children are moving. Each
 * accepted page change refreshes the label, unfocuses every item and then fires the optional
 * page-change callback.
 */
package com.brarotra.fantasyland.ui.myitemui;

import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class MyItemUIGroupWithPage
{
	/**
	 * Arrow button whose drag hit test and texture swap let a dragged item turn the page when held
	 * over it.
	 */
	public static class PageArrowUI extends ScaleButton
	{
		private int normalResId;
		private int dragOnResId;

		public PageArrowUI(float height, int normalResId, int dragOnResId, int mappingType, Callback callback)
		{
			this.normalResId = normalResId;
			this.dragOnResId = dragOnResId;
			initiateByHeight(normalResId, height);
			// Taps count over 1.5 times the drawn size, which makes the small arrows easier to
			// hit.
			setHitTestScale(1.5f);
			setFunctionCallback(callback);
			getTexture().setMappingType(mappingType);
		}

		public boolean dragHitTest(float x, float y)
		{
			// Doubling the offsets means the test passes when x is within 0.65 widths of
			// getActualX() and y within 0.65 heights of getActualY(); for a 40-wide button that is
			// 26 units either way.
			final float xDiff = 2 * (getActualX() - x);
			final float yDiff = 2 * (getActualY() - y);
			final float adjustedWidth = 1.3f * getWidth();
			final float adjustedHeight = 1.3f * getHeight();
			if (-adjustedWidth < xDiff && xDiff < adjustedWidth && -adjustedHeight < yDiff && yDiff < adjustedHeight)
				return true;

			return false;
		}

		public void setDragOn(boolean dragOn)
		{
			// Shows the highlighted texture while a drag is over the button and the plain one
			// otherwise.
			setTexId(dragOn ? dragOnResId : normalResId);
		}
	}

	protected float left;
	protected float top;
	protected float textHeight;
	protected float buttonHeight;

	protected MyItemUIGroup itemUIGroup;

	protected CenterAlignedNumberText pageUITex;
	protected NumberUI pageNumLabel;

	protected PageArrowUI prePageButton;
	protected PageArrowUI nextPageButton;

	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected Callback pageChangeCallback;

	protected Sprite2D titleInfo;
	
	public enum PageButtonPosition
	{
		Bottom,
		Right,
		BottomLeft
	}
	
	/**
	 * Fixed by the constructor and read only once, in createPageButton, so changing the layout
	 * means building a new instance.
	 */
	private PageButtonPosition pageButtonPosition;

	public void initiate(float left, float top, float textHeight, float buttonHeight, int infoTextID, MyItemUIGroup itemUIGroup)
	{
		this.left = left;
		this.top = top;
		this.textHeight = textHeight;
		this.buttonHeight = buttonHeight;
		this.itemUIGroup = itemUIGroup;

		// Must come before updatePageNum, which writes into the pageUITex that createPageButton
		// creates.
		createPageButton();
		createTitleText(infoTextID);

		updatePageNum();
	}

	public MyItemUIGroupWithPage()
	{
		this(PageButtonPosition.Bottom);
	}
	
	public MyItemUIGroupWithPage(PageButtonPosition pageButtonPosition)
	{
		this.pageButtonPosition = pageButtonPosition;
	}

	public void setPageChangeCallback(Callback pageChangeCallback)
	{
		this.pageChangeCallback = pageChangeCallback;
	}

	public void refresh()
	{
		if (itemUIGroup != null)
			itemUIGroup.refresh();
	}

	private void createPageButton()
	{
		// Anchors come from the first child shown on a page and the last child, so the group's
		// children must exist and be positioned before initiate runs.
		final MyItemUI leftTopItem = itemUIGroup.getChildren()[itemUIGroup.getItemStartIndex()];
		final MyItemUI rightBottomItem = itemUIGroup.getChildren()[itemUIGroup.getChildren().length - 1];

		Callback preCallback = new Callback()
		{

			@Override
			public void excute(UI area)
			{
				// The button group fades in before any page move, even one the guards then reject.
				buttonGroup.fadeIn();
				onPrePage();
			}
		};

		Callback nextCallback = new Callback()
		{

			@Override
			public void excute(UI area)
			{
				buttonGroup.fadeIn();
				onNextPage();
			}
		};
		
		float delta;
		float pageUIX;
		float pageUIY;
		if (pageButtonPosition == PageButtonPosition.Right)
		{
			// Up & Down page button
			prePageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_up, R.array.altas9_btn_up_light, SpriteRects.NoInverse, preCallback);
			nextPageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_down, R.array.altas9_btn_down_light, SpriteRects.NoInverse, nextCallback);
			// Right layout puts both arrows 0.6 item widths past the last item, centred on the
			// grid's vertical span; with first top 100, last top 300 and height 80, the centre is
			// 240 and the arrows sit 52 away, at 188 and 292.
			pageUIX = rightBottomItem.getActualRight() + rightBottomItem.getWidth() * 0.6f;
			pageUIY = (leftTopItem.getActualTop() + rightBottomItem.getActualTop() + rightBottomItem.getHeight()) / 2;
			delta = rightBottomItem.getHeight() * 0.65f;
			prePageButton.setPosition(pageUIX, pageUIY - delta);
			nextPageButton.setPosition(pageUIX, pageUIY + delta);
		}
		else
		{
			if (pageButtonPosition == PageButtonPosition.BottomLeft)
			{
				prePageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_arrow, R.array.altas9_btn_arrow_light, SpriteRects.InverseX, preCallback);
				nextPageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_arrow, R.array.altas9_btn_arrow_light, SpriteRects.NoInverse, nextCallback);
				// BottomLeft anchors the label 1.5 item widths right of the first item's X rather
				// than centring it under the grid.
				pageUIX = leftTopItem.getActualX() + leftTopItem.getWidth() * 1.5f;
				pageUIY = rightBottomItem.getActualY() + rightBottomItem.getHeight() * 1.15f;
				prePageButton.setPosition(pageUIX - leftTopItem.getWidth(), pageUIY);
				nextPageButton.setPosition(leftTopItem.getWidth() + pageUIX, pageUIY);
			}
			else
			{
				// Left & Right page button
				prePageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_arrow, R.array.altas9_btn_arrow_light, SpriteRects.InverseX, preCallback);
				nextPageButton = new PageArrowUI(buttonHeight, R.array.altas9_btn_arrow, R.array.altas9_btn_arrow_light, SpriteRects.NoInverse, nextCallback);
				// Bottom layout centres the label between the grid's left and right edges, 1.15
				// item heights below the last item's Y, with an arrow one item width to each side.
				pageUIX = (leftTopItem.getActualLeft() + rightBottomItem.getActualRight()) / 2;
				pageUIY = rightBottomItem.getActualY() + rightBottomItem.getHeight() * 1.15f;
				prePageButton.setPosition(pageUIX - leftTopItem.getWidth(), pageUIY);
				nextPageButton.setPosition(leftTopItem.getWidth() + pageUIX, pageUIY);
	
			}
		}
		
		createPageIndexUIPart(pageUIX, pageUIY);
		buttonGroup.addChild(prePageButton);
		buttonGroup.addChild(nextPageButton);
	}
	
	private void createPageIndexUIPart(float pageUIX, float pageUIY)
	{
		// page index number bar
		int pageTexDigitCount;
		// The digit count and the precision given to setFloatParser switch together at ten pages;
		// both are fixed here, so a later change in total page count does not resize the label.
		if (itemUIGroup.getTotalPageCount() >= 10)
		{
			pageTexDigitCount = 5;
			pageUITex = new CenterAlignedNumberText(pageTexDigitCount);
			pageUITex.setFloatParser(':', 2);
		}
		else
		{
			pageTexDigitCount = 3;
			pageUITex = new CenterAlignedNumberText(pageTexDigitCount);
			pageUITex.setFloatParser(':', 1);
		}

		// Sizes derive from textHeight; with 20, height is 14, each digit 11 wide, the separator
		// 14 and the margin 8 after int truncation.
		float height = textHeight * 0.7f;
		int normalNumWidth = (int) (height * 0.8f);
		int dotWidth = (int) height;
		int margin = (int) (normalNumWidth * 0.8f);
		pageUITex.initiate(CityUI.smallFont.getTextBuilder(), normalNumWidth, dotWidth, margin);
		
		pageNumLabel = new NumberUI();
		pageNumLabel.setTexture(pageUITex);
		pageNumLabel.setColor(MyUIUtility.WhiteColors[0], MyUIUtility.WhiteColors[1], MyUIUtility.WhiteColors[2], 1.0f);
		pageNumLabel.setPosition(pageUIX, pageUIY);
	}

	public void addFucntionButton(ItemTextUI itemTextUI)
	{
		// Clearing titleInfo stops render from drawing the title, since the function button takes
		// its place above the grid.
		titleInfo = null;
		itemTextUI.setLeftTop(left, top - itemTextUI.getHeight() * 1.1f);
		// Adding it to buttonGroup makes its taps take priority over the items in onSingleHitTest.
		buttonGroup.addChild(itemTextUI);
	}

	private void createTitleText(int infoTextID)
	{
		// An ID of 0 means no title, and render then skips it.
		if (infoTextID != 0)
		{
			final float titleTextX = left;
			final float titleTextY = top - textHeight * 1.1f;
			titleInfo = MyUIUtility.createTitleTex(titleTextX, titleTextY, textHeight, infoTextID);
		}
	}

	public void toFirstPage()
	{
		// Ignored while the trade dialog is showing or items are still moving, so no page jump
		// happens during an animation.
		if (!HeroItemTradeControl.DialogShowing && itemUIGroup != null && !itemUIGroup.isChildMoving())
		{
			itemUIGroup.toFirstPage();
			onPageChange();
		}
	}

	public void toLastPage()
	{
		if (!HeroItemTradeControl.DialogShowing && itemUIGroup != null && !itemUIGroup.isChildMoving())
		{
			itemUIGroup.toLastPage();
			onPageChange();
		}
	}

	public void onPrePage()
	{
		if (!HeroItemTradeControl.DialogShowing && itemUIGroup != null && !itemUIGroup.isChildMoving() && itemUIGroup.onLastPage())
			onPageChange();
	}

	public void onNextPage()
	{
		if (!HeroItemTradeControl.DialogShowing && itemUIGroup != null && !itemUIGroup.isChildMoving() && itemUIGroup.onNextPage())
			onPageChange();
	}

	/**
	 * Runs only after the group accepted a page change; the callback receives null instead of a
	 * UI.
	 */
	private void onPageChange()
	{
		updateCurrentPage();
		itemUIGroup.unFocusAll();
		if (pageChangeCallback != null)
			pageChangeCallback.excute(null);
	}

	/**
	 * Overridable hook, so subclasses can refresh more than the page label on each page change.
	 */
	protected void updateCurrentPage()
	{
		updatePageNum();
	}

	private void updatePageNum()
	{
		int currentPageIndex = itemUIGroup.getCurrentPageIndex();
		int pageCount = itemUIGroup.getTotalPageCount();
		// The current index and total are packed by generateMagicNumber into one float that the
		// ':' parser on pageUITex displays.
		float pageTexDigit = MyUIUtility.generateMagicNumber(currentPageIndex, pageCount);
		pageUITex.setNumber(pageTexDigit);
	}

	public void render(GL10 gl, float scale)
	{
		// Draws items first, then buttons, label and title, so the later parts draw over the grid;
		// there are no null checks, so initiate must have run.
		itemUIGroup.render(gl, scale);
		buttonGroup.render(gl, 0.0f);
		pageUITex.render();

		if (titleInfo != null)
			titleInfo.render(scale);
	}

	public void touchDown(float x, float y)
	{
		// Touches are dropped while children move so that a new drag cannot start during an
		// animation.
		if (!itemUIGroup.isChildMoving())
			itemUIGroup.touchDown(x, y);
	}

	public void touchMove(float x, float y)
	{
		if (!itemUIGroup.isChildMoving())
			itemUIGroup.touchMove(x, y);
	}

	public void touchUp(float x, float y)
	{
		if (!itemUIGroup.isChildMoving())
			itemUIGroup.touchUp(x, y);
	}

	public void onSingleHitTest(float x, float y)
	{
		// A tap on any button, including one added through addFucntionButton, is not passed on to
		// the items.
		if (!buttonGroup.hitTest(x, y))
			itemUIGroup.onSingleHitTest(x, y);
	}

	public MyItemUIGroup getItemUIGroup()
	{
		return itemUIGroup;
	}
	
	public boolean isPageButtonTriggerd()
	{
		return buttonGroup.isTriggered();
	}

	public PageArrowUI getPrePageButton()
	{
		return prePageButton;
	}

	public PageArrowUI getNextPageButton()
	{
		return nextPageButton;
	}

	public ButtonGroup getButtonGroup()
	{
		return buttonGroup;
	}
}
