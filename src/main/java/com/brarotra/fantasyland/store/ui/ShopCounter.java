/*
 * Base for a shop screen with two vertically stacked panes: shop items to buy and owned items in
 * storage, sharing one button group for buy and sell. The first refresh builds the layout and
 * calls initShopGroup, initStorageGroup and initButtons in that order; later refreshes only reload
 * page data. Touches are routed to the panes unless a page button or the button group is active.
 * Selecting a slot in one pane unfocuses the other and rebinds the buttons. A successful buy
 * animates a sprite from the shop slot to its storage slot, then calls the subclass hook.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ShopItemManager;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurcharseCountDialog;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.heropanel.HeroPanelBase;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDRenderManipulator;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public abstract class ShopCounter
{
	/**
	 * These static values are computed when the class loads, so WarManager.screenHeight and the
	 * other sizes must already be set by then.
	 */
	public static final float TextHeight = 0.04f * WarManager.screenHeight;

	public static final float RightGroupX = HeroPanelBase.PanelWidth * 1.18f;

	public static final float UISize = MyItemUI.UISize * 0.9f;
	/**
	 * These stay zero until initUIGroup runs, so the buttons must be created only after the layout
	 * is computed, as initUIGroup does.
	 */
	protected float ButtomButtonX, ButtomButtonY, TopButtonX, TopButtonY;
	public static final float BottomMargin = UIUtility.dipToPx(10);

	protected MyItemUIGroupWithPage shopGroupPage, storageGroupPage;

	protected SpriteUI shopGroupBk;
	protected SpriteBackground storageGroupBk;

	public static final float ItemLeftMargin = MyItemUI.UISize * 0.19f;
	private static final float ItemTopMargin = MyItemUI.UISize * 0.45f;

	/**
	 * Buttons are added to and removed from this group as children, depending on what is selected;
	 * the group is drawn last, on top.
	 */
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected ItemTextUI buyButton;

	protected ItemTextUI sellButton;
	protected HeroItemHelper.HeroViewType viewType;

	public ShopCounter(HeroItemHelper.HeroViewType viewType)
	{
		this.viewType = viewType;
	}

	/**
	 * shopGroupPage being null marks a counter whose layout has not been built yet.
	 */
	public void refresh()
	{
		if (shopGroupPage == null)
			initUIGroup();
		else
		{
			shopGroupPage.getItemUIGroup().updateDataByPage();
			storageGroupPage.getItemUIGroup().updateDataByPage();
		}
	}

	private void initUIGroup()
	{
		float fixPading = UIUtility.dipToPx(4);
		float groupx = RightGroupX;
		float groupy = TwoDRenderManipulator.SystemUIHeight + TwoDRenderManipulator.SystemTabsHeight
			+ 0.06f * WarManager.screenHeight;

		float marginMiddle = TwoDRenderManipulator.MarginMiddle / 2;
		// Each pane gets half the space below groupy, minus the gap and bottom margin. For
		// example, with screen height 1000, groupy 200, gap 20 and BottomMargin 30:
		// (1000-200-20-30)/2 - 10 = 365. That gives 200+365+20+365 = 950.
		float realHeight = ((WarManager.screenHeight - groupy - marginMiddle - BottomMargin) / 2 - marginMiddle / 2);
		float realWidth = (WarManager.screenWidth - groupx - 0.028f * WarManager.screenWidth);

		shopGroupBk = new SpriteUI();
		shopGroupBk.initiate(R.array.altas9_round_brown_9, realWidth, realHeight - fixPading);
		shopGroupBk.setPosition(realWidth / 2 + groupx, realHeight / 2 + groupy + fixPading / 2);

		// Both buttons share one x near the right edge. Their y values sit 0.6 of an item size
		// either side of the shop pane's centre line.
		ButtomButtonX = TopButtonX = WarManager.screenWidth * 0.972f - MyItemUI.UISize * 1.3f;
		ButtomButtonY = realHeight / 2 + groupy - MyItemUI.UISize * 0.6f - fixPading;
		TopButtonY = realHeight / 2 + groupy + MyItemUI.UISize * 0.6f - fixPading;

		initShopGroup(ItemLeftMargin + groupx, ItemTopMargin + groupy + fixPading, realWidth, realHeight - fixPading);

		storageGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
		storageGroupBk.initiate(R.array.altas15_bk_bottom2_9, realWidth, realHeight);
		storageGroupBk.setPosition(realWidth / 2 + groupx, groupy + realHeight + marginMiddle + realHeight / 2);

		initStorageGroup(
			ItemLeftMargin + groupx,
			(groupy + realHeight + marginMiddle) + ItemTopMargin,
			realWidth,
			realHeight);
		// This call must come last because the buttons read the positions computed above.
		initButtons();
	}

	/**
	 * This hook and initStorageGroup are empty here; subclasses must assign shopGroupPage and
	 * storageGroupPage, since render and touch handling dereference them.
	 */
	protected void initShopGroup(float x, float y, float width, float height)
	{
	}

	protected void initStorageGroup(float x, float y, float width, float height)
	{
	}

	protected void initButtons()
	{
		buyButton = ItemTextUI.createBuyButton(
			TopButtonX,
			TopButtonY,
			UISize,
			new Callback()
			{
				@Override
				public void excute(UI area)
				{
					buttonGroup.fadeIn();
					showBuyItemsDialog(buyItem);
				}
			});

		sellButton = ItemTextUI.createSellButton(
			ButtomButtonX,
			ButtomButtonY,
			UISize,
			new Callback()
			{
				@Override
				public void excute(UI area)
				{
					buttonGroup.fadeIn();
					showSellItemDialog(sellItem);
				}
			});

	}

	private void showBuyItemsDialog(final MyItemUI buyItemUI)
	{
		final int itemType = buyItemUI.getItemType();
		// When storage is full for this type, only a not-enough-space notice is shown and no
		// purchase dialog opens.
		boolean full = HeroItemHelper.instance.isFull(itemType);
		if (full)
			HandlerActivity.postRunnable(new Runnable()
			{
				public void run()
				{
					MyUIUtility.cancelToast();
					DialogUtils.notifyDailog(R.string.not_enoughspace);
				}
			});
		else
		{
			// Props and consume props use the count dialog, starting at 0 with the buy flag set;
			// other views use the trade control's dialog. Both end in BuyItemCallback.
			if (viewType != HeroItemHelper.HeroViewType.Prop && viewType != HeroItemHelper.HeroViewType.ConsumeProps)
			{
				HeroItemTradeControl.showBuyItemDialog(itemType, new MyAsyncHttpRequest.Callback()
				{
					@Override
					public void onSuccessResponse(JSONObject data)
					{
						BuyItemCallback(buyItemUI, data);
					}
				});
			}
			else
			{
				PurcharseCountDialog.showPurcharseCountDialog(itemType, 0, buyItemUI.getItemName(), true, new MyAsyncHttpRequest.Callback()
				{
					@Override
					public void onSuccessResponse(JSONObject data)
					{
						BuyItemCallback(buyItemUI, data);
					}
				});
			}
		}
	}

	/**
	 * The work runs as a UI command event. If "key" is missing or unreadable, key stays -1 and the
	 * lookup decides whether anything happens.
	 */
	private void BuyItemCallback(final MyItemUI buyItemUI, final JSONObject response)
	{
		EventManager.instance.postEvent(new UICommandEvent()
		{
			public void run()
			{
				long key = -1;
				try
				{
					key = response.getLong("key");
				}
				catch (Exception e)
				{
				}

				BattleItem heroItem = DataManager.instance.getFianceData().getHeroItemByKey(key);
				// A null item skips both the animation and the SpendMojo event.
				if (heroItem != null)
				{
					buyItemsToDownItems(heroItem, buyItemUI);
					EventManager.instance.postEvent(EventType.SpendMojo);
				}
			}
		});

		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				MyUIUtility.cancelToast();
			}
		});
	}

	/**
	 * Animates over 0.3 s from the shop slot's actual position to the storage slot for the item's
	 * stored position. Only the sprite's texture is kept, in moveSellTexture, which is what render
	 * draws each frame.
	 */
	protected void buyItemsToDownItems(final BattleItem heroItem, MyItemUI buyItemUI)
	{
		SpriteUI moveSellUI = new SpriteUI();
		moveSellUI.initiateByWidth(buyItemUI.getUIExData().getHeroItemConfig().getUiResID(), MyItemUI.UISize);
		Vector2 buttomPosition = storageGroupPage.getItemUIGroup().getChildPositionInPage(
			heroItem,
			heroItem.getPosition());
		moveSellTexture = moveSellUI.getTexture();
		MoveAction moveAction = new MoveAction();
		moveAction.setStart(buyItemUI.getActualX(), buyItemUI.getActualY());
		moveAction.setEnd(buttomPosition.X, buttomPosition.Y);
		moveAction.setWholeActionTime(0.3f);
		moveAction.bindCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				buyItemTextureActionCallback(heroItem);
			}
		});
		moveSellUI.setAction(moveAction);
		moveSellUI.startAction();
	}

	protected abstract void buyItemTextureActionCallback(BattleItem heroItem);

	public MyItemUIGroupWithPage getShopGroupPage()
	{
		return shopGroupPage;
	}

	/**
	 * Any action started on the buttons, such as the one in selectShopItemUI, is stopped along
	 * with the removal.
	 */
	public void removeAllButtons()
	{
		buttonGroup.removeChild(buyButton);
		buttonGroup.removeChild(sellButton);
		buyButton.stopAction();
		sellButton.stopAction();
	}

	public void selectNoItem()
	{
		removeAllButtons();
		EventManager.instance.postEvent(new HeroDataChangeEvent());
		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				MyUIUtility.cancelToast();
			}
		});
	}

	/**
	 * sellItem is stored even when it is null or empty. The sell button is added only when
	 * isAlliEquip, isGiftPackage and isBuilding are all false for the item's type.
	 */
	public void selectStorageItemUI(MyItemUI itemUI)
	{
		removeAllButtons();
		shopGroupPage.getItemUIGroup().unFocusAll();
		sellItem = itemUI;
		if (sellItem != null && !sellItem.isEmpty() && !GlobalType.isAlliEquip(sellItem.getItemType())
			&& !GlobalType.isGiftPackage(sellItem.getItemType()) && !GlobalType.isBuilding(sellItem.getItemType()))
			buttonGroup.addChild(sellButton);
	}

	public void selectShopItemUI(MyItemUI item)
	{
		removeAllButtons();
		storageGroupPage.getItemUIGroup().unFocusAll();

		buyItem = item;
		// The buy button is added for any item passed here, with no null check on item.
		buttonGroup.addChild(buyButton);
		buyButton.startAction();
	}

	/**
	 * The draw order is backgrounds, panes, the moving purchase sprite, then buttons. It assumes
	 * the panes exist, so render must follow the first refresh.
	 */
	public void render(GL10 gl, float elapsedTime)
	{
		if (shopGroupBk != null)
			shopGroupBk.render(gl, elapsedTime);

		if (storageGroupBk != null)
			storageGroupBk.render(gl, elapsedTime);

		shopGroupPage.render(gl, elapsedTime);
		storageGroupPage.render(gl, elapsedTime);

		if (moveSellTexture != null)
			moveSellTexture.render(elapsedTime);

		buttonGroup.render(gl, elapsedTime);
	}

	public void onSingleHitTest(float x, float y)
	{
		// Taps that land on the buttons, or that come while a page button, a button or a storage
		// drag is active, never reach the panes. This keeps a button tap from also selecting the
		// slot beneath it.
		if (!shopGroupPage.isPageButtonTriggerd() && !storageGroupPage.isPageButtonTriggerd()
			&& !buttonGroup.isTriggered() && !storageGroupPage.getItemUIGroup().isChildMoving()
			&& !buttonGroup.hitTest(x, y))
		{
			shopGroupPage.onSingleHitTest(x, y);
			storageGroupPage.onSingleHitTest(x, y);
		}
	}

	public void touchDown(float x, float y)
	{
		if (!buttonGroup.isTriggered())
		{
			shopGroupPage.touchDown(x, y);
			storageGroupPage.touchDown(x, y);
		}
	}

	public void touchMove(float x, float y)
	{
		// Moves and releases go only to storage, the only pane where slots are dragged.
		storageGroupPage.touchMove(x, y);
	}

	public void touchUp(float x, float y)
	{
		storageGroupPage.touchUp(x, y);
	}

	public HeroItemHelper.HeroViewType getViewType()
	{
		return viewType;
	}

	protected Sprite2D moveSellTexture;
	protected MyItemUI sellItem, buyItem;

	public int getItemPageIndex(int itemType)
	{
		// The result is the shop page holding itemType. For example, with 10 per page and the item
		// at index 23, the result is 23/10 = 2. The method returns -1 when the list is null or the
		// type is absent.
		int pageCount = shopGroupPage.getItemUIGroup().getCountPerPage();
		Integer[] itemArray = ShopItemManager.instance.getShopItemsByType(viewType);
		if (itemArray != null)
			for (int i = 0; i < itemArray.length; i++)
			{
				if (itemArray[i] == itemType)
					return i / pageCount;
			}

		return -1;
	}

	public ItemTextUI getBuyButton()
	{
		return buyButton;
	}

	public abstract void showSellItemDialog(MyItemUI itemUI);
}
