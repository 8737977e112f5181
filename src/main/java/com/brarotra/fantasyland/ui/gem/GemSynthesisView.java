/*
 * Builds a gem synthesis screen: the left panel previews the next-level gem, the source gem, a
 * crystal cost and a combine button, and the right panel is a paged grid of owned gems. Tapping a
 * grid gem reaches activeCombine, which fills ItemSourceUI; the +/- buttons adjust how many gems
 * to make and recompute the cost. The combine button opens a trade dialog, and on success the grid
 * is refreshed and the same gem type reselected. initialize must run before any tap or render, and
 * the left group must be built before the right group, which reads the source gem's position.
 */
package com.brarotra.fantasyland.ui.gem;

import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.gem.GemInlayUIView;
import com.brarotra.fantasyland.gem.combine.GemSynthesisUIGroup;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDRenderManipulator;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class GemSynthesisView extends RenderableListenerEntity
{
	private MyItemUIGroupWithPage gemGroupPage;

	private GemSynthesisUIGroup gemGroup;

	/**
	 * Grid entry currently feeding the synthesis panel, or null when nothing is selected; its item
	 * type is read when the combine button is pressed.
	 */
	private MyItemUI activeItemUI;
	/**
	 * Holds the combine button for hit-testing in onSingleTap and for isAnyButtonTriggered; it
	 * must exist before CombineButtonWithResource is constructed, which adds to it.
	 */
	private ButtonGroup buttonGroup;

	private CombineButtonWithResource combineResourceUI;

	private SpriteUI bkImage;

	/**
	 * Bar that lays out a crystal icon, the crystal cost number and the combine button from left
	 * to right, advancing leftOffset after each piece.
	 */
	private class CombineButtonWithResource extends SpriteUI
	{
		/**
		 * Crystal cost last passed to setCrystalCount; the combine dialog receives this value.
		 */
		private int crystalCount;
		private int fontWidth = (int) (MyItemUI.UISize * 0.24f);
		private int fontHeight = (int) (fontWidth * 1.4f);
		private int fontMargin = (int) (fontWidth * 0.95f);

		private NumberUI crystalCountUI = new NumberUI();
		private ItemTextUI combineButton;

		public CombineButtonWithResource(float width, float height, float x, float y)
		{
			initiate(R.array.altas9_trans_black_9, width, height);
			setPosition(x, y);

			float leftOffset = -width * 0.40f;
			SpriteUI crystalUI = new SpriteUI();
			crystalUI.initiateByHeight(R.array.altas1_crystal, 0.5f * height);
			crystalUI.setPosition(leftOffset, 0f);
			addChild(crystalUI);

			leftOffset += crystalUI.getWidth() * 1.1f;
			crystalCountUI = new NumberUI();
			crystalCountUI.setTexture(MyUIUtility.createNumberText(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontMargin, 10, true, false));
			crystalCountUI.setPosition(leftOffset, -fontHeight / 2);
			addChild(crystalCountUI);

			// Leaves 9.5 font widths for the cost number before placing the combine button.
			leftOffset += fontWidth * 9.5f;
			combineButton = new ItemTextUI(R.string.systext_combine, MyItemUI.UISize * 0.65f);
			combineButton.setPosition(leftOffset, 0f);
			combineButton.setFunctionCallback(new Callback()
			{
				@Override
                public void excute(UI ui)
				{
					buttonGroup.fadeIn();
					// Taps are ignored while a grid item is still moving.
					if (gemGroup.isChildMoving())
						return;

					// Captured as final so the response callback can reselect the same gem type
					// after the grid reloads.
					final int gemType = activeItemUI.getItemType();
					// Source gems consumed = synthGemCount × compose count from config, e.g. 3
					// gems to make × 4 per compose = 12.
					HeroItemTradeControl.showGemSythDialog(gemType, itemSourceUI.synthGemCount * ItemMiscConfigManager.instance.getGemComposeCount(gemType), crystalCount, new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							// The refresh and reselection are wrapped in a UICommandEvent posted
							// to EventManager rather than run inside the response callback.
							EventManager.instance.postEvent(new UICommandEvent()
							{
								@Override
								public void run()
								{
									GemSynthesisView.this.refresh();
									contineActiveGem(gemType);
								}
							});
						}
					});
				}
			});
			// Starts inactive; updateNumberUI activates it only when the selected gem can reach
			// the next level.
			combineButton.setActive(false);
			// Added to buttonGroup so taps reach it, and as a child so it is drawn with this bar.
			buttonGroup.addChild(combineButton);
			addChild(combineButton);
		}

		/**
		 * Colours the cost green when the player's crystals cover it and red otherwise.
		 */
		public void setCrystalCount(int crystalCount)
		{
			this.crystalCount = crystalCount;
			crystalCountUI.setNumber(crystalCount);
			if (DataManager.instance.getCrystal() >= crystalCount)
				crystalCountUI.setColor(0f, 1f, 0f, 1f);
			else
				crystalCountUI.setColor(1f, 0f, 0f, 1f);
		}
	}

	/**
	 * Not a UI node itself: it owns the target preview with its +/- buttons at the top, an
	 * animated arrow below it, and the source gem with its compose count and owned count at the
	 * bottom, and forwards hit tests and rendering to them.
	 */
	private class ItemSourceUI
	{
		private MyItemUI srcItemUI;
		private MyItemUI viewGemUI;
		private GemItem srcGemItem;

		private NumberUI countUI = new NumberUI();
		private SpriteUI countBackUI = new SpriteUI();

		private NumberUI composeCountUI = new NumberUI();

		private SpriteUI crossUI = new SpriteUI();
		private int fontWidth = (int) (MyItemUI.UISize * 0.24f);
		private int fontHeight = (int) (fontWidth * 1.3f);
		private int fontMargin = (int) (fontWidth * 0.8f);

		private int bigFontWidth = (int) (MyItemUI.UISize * 0.26f);
		private int bigFontHeight = (int) (bigFontWidth * 1.4f);
		private int bigFontMargin = (int) (bigFontWidth * 0.95f);

		private SpriteUI arrowUI = new SpriteUI();

		/**
		 * Number of next-level gems to make; 0 after restore, otherwise clamped by
		 * updateSythGemCount to 1 through getMaxNextLevelCount.
		 */
		private int synthGemCount = 0;

		private ChangeCountButton subButton;
		private ChangeCountButton addButton;

		public ItemSourceUI(float x, float y, float width, float height)
		{
			viewGemUI = new MyItemUI(R.array.altas9_gemcompose1, R.array.altas9_gemcompose1, MyItemUI.UISize * 1.30f);
			srcItemUI = new MyItemUI(R.array.altas9_gemcompose2, R.array.altas9_gemcompose2, MyItemUI.UISize * 1.15f);
			subButton = new ChangeCountButton(false);
			addButton = new ChangeCountButton(true);

			float centerX = x + width / 2;
			viewGemUI.setPosition(centerX, TwoDRenderManipulator.GroupMargin + y + viewGemUI.getHeight() * 0.4f);
			subButton.setPosition(-MyItemUI.UISize, MyItemUI.UISize * 0.40f);
			viewGemUI.addChild(subButton);
			addButton.setPosition(MyItemUI.UISize, MyItemUI.UISize * 0.40f);
			viewGemUI.addChild(addButton);

			arrowUI.initiateByHeight(R.array.altas9_arrow, 0.80f * MyItemUI.UISize);
			arrowUI.setPosition(centerX, viewGemUI.getActualY() + MyItemUI.UISize);
			// Flips the arrow texture vertically.
			arrowUI.getTexture().setMappingType(SpriteRects.InverseY);

			srcItemUI.setPosition(centerX, arrowUI.getActualY() + srcItemUI.getHeight() * 0.6f);

			crossUI.initiateByHeight(R.array.altas9_cross, bigFontHeight * 0.6f);
			crossUI.setPosition(srcItemUI.getWidth() * 0.8f, srcItemUI.getHeight() * 0.3f);

			composeCountUI.setTexture(MyUIUtility.createNumberText(CityUI.bigFont.getTextBuilder(), bigFontWidth, bigFontHeight, bigFontMargin, 3, true, false));
			composeCountUI.setPosition(bigFontMargin * 0.8f, -bigFontHeight * 0.6f);
			crossUI.addChild(composeCountUI);
			srcItemUI.addChild(crossUI);

			countUI.setTexture(MyUIUtility.createNumberText(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontMargin, 6, false, true));
			countBackUI.initiate(R.array.altas9_gemtext, srcItemUI.getWidth(), fontHeight * 1.3f);
			countBackUI.setPosition(0f, 0.8f * srcItemUI.getHeight());
			srcItemUI.addChild(countBackUI);

			arrowUI.setAction(GemInlayUIView.createArrowAction());
			arrowUI.startAction();
			// Calls into combineResourceUI, so that bar must already exist when this is
			// constructed.
			restore();
		}

		/**
		 * Disabled ChangeCountButtons report no hit, so a disabled button never changes the count;
		 * the add button is tested first.
		 */
		public boolean hitTest(float x, float y)
		{
			if (addButton.hitTest(x, y))
			{
				addButton.trigger();
				updateSythGemCount(1);
				return true;
			}

			if (subButton.hitTest(x, y))
			{
				subButton.trigger();
				updateSythGemCount(-1);
				return true;
			}

			return false;
		}

		public void render(GL10 gl, float elapsedTime)
		{
			viewGemUI.render(gl, elapsedTime);
			srcItemUI.render(gl, elapsedTime);
			// The arrow is shown only while combining is possible.
			if (combineResourceUI.combineButton.isActive())
				arrowUI.render(gl, elapsedTime);
		}

		public float getX()
		{
			return srcItemUI.getActualX();
		}

		public float getY()
		{
			return srcItemUI.getActualY();
		}

		public void restore()
		{
			combineResourceUI.combineButton.setActive(false);
			viewGemUI.setDataContext(null);
			srcItemUI.setDataContext(null);
			// Hides the owned-count label; updateNumberUI adds it back.
			countBackUI.removeChild(countUI);
			composeCountUI.setNumber(0.0);
			composeCountUI.setColor(1f, 1f, 0f, 1f);
			srcGemItem = null;
			synthGemCount = 0;
			combineResourceUI.setCrystalCount(0);
			addButton.setEnable(false);
			subButton.setEnable(false);
		}

		/**
		 * Selects a source gem. If it can reach the next level, the preview shows the next-level
		 * type and the count starts at the maximum; otherwise the preview is cleared and
		 * everything is disabled.
		 */
		public void setData(MyItemUI itemUI)
		{
			synthGemCount = 0;
			srcGemItem = (GemItem) itemUI.getDataContext();
			if (srcGemItem.isEnoughToNextLevel())
			{
				GemItem newTarget = new GemItem();
				// Target type = first id of the gem's series + current level + 1, e.g. start 100
				// at level 2 gives 103.
				newTarget.setItemType(GlobalType.getGemStartId(srcGemItem.getItemType()) + srcGemItem.getLevel() + 1);
				viewGemUI.setDataContext(newTarget);

				int count = srcGemItem.getMaxNextLevelCount();
				// synthGemCount was reset to 0, so adding the maximum sets it to the maximum, e.g.
				// 4 leaves + disabled and - enabled.
				updateSythGemCount(count);
				// With a maximum of 1 the clamp in updateSythGemCount only disables -, so + is
				// disabled here as well.
				if (count == 1)
				{
					addButton.setEnable(false);
					subButton.setEnable(false);
				}
			}
			else
			{
				synthGemCount = 0;
				viewGemUI.setDataContext(null);
				updateNumberUI();
				addButton.setEnable(false);
				subButton.setEnable(false);
				combineResourceUI.setCrystalCount(0);
			}

			// The source slot shows a new GemItem carrying only the item type rather than the
			// selected item itself.
			GemItem tmpGemItem = new GemItem();
			tmpGemItem.setItemType(srcGemItem.getItemType());
			srcItemUI.setDataContext(tmpGemItem);
		}

		/**
		 * Applies a delta to synthGemCount, clamps it and sets the +/- states to match. It then
		 * writes the count into the preview gem and updates the crystal cost. It needs a non-null
		 * preview data context, which setData supplies only when a next level is possible.
		 */
		public void updateSythGemCount(int gemCount)
		{
			synthGemCount += gemCount;
			addButton.setEnable(true);
			subButton.setEnable(true);
			// When the maximum is 1 this branch wins and the count stays 1.
			if (synthGemCount <= 1)
			{
				synthGemCount = 1;
				subButton.setEnable(false);
			}
			else if (synthGemCount >= srcGemItem.getMaxNextLevelCount())
			{
				synthGemCount = srcGemItem.getMaxNextLevelCount();
				addButton.setEnable(false);
			}

			GemItem gemItem = (GemItem) viewGemUI.getDataContext();
			gemItem.setCount(synthGemCount);
			viewGemUI.getUIExData().refreshData();

			// Cost = per-compose crystal cost × count, e.g. 50 × 3 = 150.
			int crystalCost = ItemMiscConfigManager.instance.getGemComposeCost(srcGemItem.getItemType()).crystal * synthGemCount;
			combineResourceUI.setCrystalCount(crystalCost);

			updateNumberUI();
		}

		/**
		 * Shows the consumed-gem count beside the cross and the owned count under the source gem,
		 * and colours both green or red according to isEnoughToNextLevel, which also switches the
		 * combine button.
		 */
		private void updateNumberUI()
		{
			int currentCount = srcGemItem.getCount();
			composeCountUI.setNumber(synthGemCount * ItemMiscConfigManager.instance.getGemComposeCount(srcGemItem.getItemType()));
			// Packs the owned count into the integer part and the compose count into the tenths,
			// e.g. 7 owned with compose 3 gives 7.3.
			float number = currentCount + ItemMiscConfigManager.instance.getGemComposeCount(srcGemItem.getItemType()) / 10f;
			// Label width = (digits of owned count + 2) × fontMargin, e.g. 7 gives 3 × fontMargin;
			// the label is shifted right by half of that.
			float fontWidth = (MathUtils.getDigitCount(currentCount) + 2) * fontMargin;

			if (srcGemItem.isEnoughToNextLevel())
			{
				composeCountUI.setColor(0f, 1f, 0f, 1f);
				countUI.setColor(0f, 1f, 0f, 1f);
				combineResourceUI.combineButton.setActive(true);
			}
			else
			{
				composeCountUI.setColor(1f, 0f, 0f, 1f);
				countUI.setColor(1f, 0f, 0f, 1f);
				combineResourceUI.combineButton.setActive(false);
			}

			countUI.setNumber(number);
			countUI.setPosition(fontWidth / 2f, -fontHeight / 2);
			countBackUI.addChild(countUI);
		}
	}

	/**
	 * +/- button that swaps between the 0 textures when enabled and the 1 textures when disabled.
	 */
	private class ChangeCountButton extends ScaleButton
	{
		private boolean isEnable;
		private boolean isAdd;

		public ChangeCountButton(boolean isAdd)
		{
			this.isAdd = isAdd;
			initiateByWidth(isAdd ? R.array.altas9_btn_plus0 : R.array.altas9_btn_reduce0, MyItemUI.UISize * 0.6f);
			setEnable(true);
		}

		public void setEnable(boolean isEnable)
		{
			this.isEnable = isEnable;
			if (isEnable)
				setTexId(isAdd ? R.array.altas9_btn_plus0 : R.array.altas9_btn_reduce0);
			else
				setTexId(isAdd ? R.array.altas9_btn_plus1 : R.array.altas9_btn_reduce1);
		}

		@Override
		public boolean hitTest(float x, float y)
		{
			return isEnable && super.hitTest(x, y);
		}
	}

	private SpriteBackground leftGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
	private SpriteBackground rightGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);

	private ItemSourceUI itemSourceUI;

	/**
	 * Order matters: buttonGroup before the resource bar, which adds to it, and the resource bar
	 * before ItemSourceUI, whose restore uses it.
	 */
	private void initLeftGroup(float x, float y, float width, float height)
	{
		leftGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
		leftGroupBk.setPosition(width / 2f + x, height / 2f + y);
		bkImage = TwoDRenderManipulator.createGemBackImage(x, y, width, height);

		buttonGroup = new ButtonGroup();
		combineResourceUI = new CombineButtonWithResource(width * 0.9f, height * 0.15f, x + width / 2, y + height * 0.90f);

		// The source panel's height ends at the top of the combine button.
		itemSourceUI = new ItemSourceUI(x, y, width, combineResourceUI.combineButton.getActualTop() - y);
	}

	private void initRightGroup(float x, float y, float width, float height)
	{
		rightGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
		rightGroupBk.setPosition(width / 2f + x, height / 2f + y);

		// 初始化UI属性等
		gemGroup = new GemSynthesisUIGroup(HeroItemHelper.HeroViewType.Gem, 6);
		// Item spacing for six gems per line; the row gap is half of it.
		float t = TwoDRenderManipulator.getGroupItemMargin(width, gemGroup.getCountPerLine());
		gemGroup.initiate(TwoDRenderManipulator.GroupMargin + x, TwoDRenderManipulator.GroupMargin + y, t, t / 2f, 18);

		gemGroupPage = new MyItemUIGroupWithPage();
		gemGroupPage.initiate(x + TwoDRenderManipulator.GroupMargin, y + TwoDRenderManipulator.GroupMargin, TwoDRenderManipulator.FontHeight, MyItemUI.UISize, R.string.systext_gem, gemGroup);
		// Changing page clears the selection, since the selected entry may no longer be shown.
		gemGroupPage.setPageChangeCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				activeCombine(null);
			}
		});

		// Passes the source gem's screen position to the grid, so initLeftGroup must already have
		// run.
		gemGroup.setViewUICallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				activeCombine((MyItemUI) ui);
			}
		}, itemSourceUI.getX(), itemSourceUI.getY());
	}

	/**
	 * groupy is the top margin plus the system UI, tabs and tab margin; grouph subtracts the same
	 * amounts from the group height, so both panels share one vertical band.
	 */
	public void initialize(float systemUIHeight)
	{
		float groupy = TwoDRenderManipulator.MarginTopEdgeRate * WarManager.screenHeight + systemUIHeight + TwoDRenderManipulator.SystemTabsHeight + TwoDRenderManipulator.TabTopMargin;
		float grouph = TwoDRenderManipulator.GroupHeightRate * WarManager.screenHeight - systemUIHeight - TwoDRenderManipulator.SystemTabsHeight - TwoDRenderManipulator.TabTopMargin;

		initLeftGroup(TwoDRenderManipulator.MarginEdgeRate * WarManager.screenWidth, groupy, TwoDRenderManipulator.LeftGroupWidthRate * WarManager.screenWidth, grouph);

		initRightGroup(0.346f * WarManager.screenWidth, groupy, TwoDRenderManipulator.RightGroupWidthRate * WarManager.screenWidth, grouph);
	}

	/**
	 * A null or empty entry resets the panel; otherwise the entry becomes the source.
	 */
	public void activeCombine(MyItemUI itemUI)
	{
		if (itemUI == null || itemUI.isEmpty())
		{
			itemSourceUI.restore();
			activeItemUI = null;
		}
		else
		{
			itemSourceUI.setData(itemUI);
			activeItemUI = itemUI;
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent) e;
			onSingleTap(te.getX(), te.getY());
			break;
		default:
			break;
		}
	}

	/**
	 * While a combine or page button is in its triggered state, touches do not reach the grid.
	 */
	public void touchDown(float x, float y)
	{
		if (isAnyButtonTriggered())
			return;
		gemGroupPage.touchDown(x, y);
	}

	/**
	 * Tests targets in priority order: combine button, then +/- buttons, then the grid; the first
	 * hit consumes the tap.
	 */
	public void onSingleTap(float x, float y)
	{
		if (isAnyButtonTriggered())
			return;

		if (buttonGroup.hitTest(x, y))
			return;

		if (itemSourceUI.hitTest(x, y))
			return;

		gemGroupPage.onSingleHitTest(x, y);
	}

	/**
	 * Backgrounds are drawn before the content over them.
	 */
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		leftGroupBk.render(gl, elapsedTime);
		bkImage.render(gl, elapsedTime);
		combineResourceUI.render(gl, elapsedTime);

		rightGroupBk.render(gl, elapsedTime);

		itemSourceUI.render(gl, elapsedTime);
		gemGroupPage.render(gl, elapsedTime);
	}

	@Override
	public void update(float elapsedTime)
	{
	}

	/**
	 * Safe before initialize, when gemGroup is still null.
	 */
	public void refresh()
	{
		if (gemGroup != null)
			gemGroup.updateDataByPage();
	}

	private boolean isAnyButtonTriggered()
	{
		return buttonGroup.isTriggered() || gemGroupPage.isPageButtonTriggerd();
	}

	/**
	 * After a synthesis, reselects the first grid entry on the current page whose type matches the
	 * source gem while the player still owns that type; otherwise it clears the selection and the
	 * grid's previous tap.
	 */
	private void contineActiveGem(int gemType)
	{
		MyItemUI result = null;
		if (DataManager.instance.getFianceData().hasProp(gemType))
		{
			MyItemUI[] children = gemGroup.getChildren();
			for (MyItemUI ui : children)
			{
				if (ui.getItemType() == gemType)
				{
					result = ui;
					break;
				}
			}
		}

		activeCombine(result);
		if (result == null)
			gemGroup.resetPreTapUI();
	}
}
