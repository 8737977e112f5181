/*
 * Specialises the shop counter for props. It builds a shop pane with a page count of 10 and a
 * storage pane with 16, and adds use and continue-use buttons to the shared button group.
 * Selecting a storage slot runs the base selection first. It then adds use when the item's extra
 * data is usable, and swaps sell for continue-use when PropUseController allows it. Use,
 * continue-use and a successful sell all end in uiCallback, which reloads storage and reselects
 * the slot whose key was saved in lastItemKey before the action.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.backpack.PropUseController;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.dialog.PurcharseCountDialog;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import org.json.JSONObject;

public class PropShopCounter extends ShopCounter
{
	private ItemTextUI useButton;
	private PropSellShopGroup shopGroup;
	private PropStorageShopGroup storageGroup;

	public PropShopCounter(HeroItemHelper.HeroViewType viewType)
	{
		super(viewType);
	}

	@Override
	protected void initShopGroup(float x, float y, float width, float height)
	{
		int pageCount = 10;
		shopGroup = new PropSellShopGroup(this);
		shopGroup.initiate(x, y, 0.1f, 0.1f, pageCount);
		shopGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
		shopGroupPage.initiate(x, y, TextHeight, UISize, R.string.systext_shop, shopGroup);
		// Turning a page deselects, because selectNoItem removes every button, so no button stays
		// bound to a slot that is no longer on screen.
		shopGroupPage.setPageChangeCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				selectNoItem();
			}
		});
	}

	@Override
	protected void initStorageGroup(float x, float y, float width, float height)
	{
		storageGroup = new PropStorageShopGroup(this, HeroItemHelper.HeroViewType.Prop);
		int pageCount = 16;
		storageGroup.initiate(x, y, 0.08f, 0.08f, pageCount);
		storageGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
		storageGroupPage.initiate(x, y, TextHeight, UISize, R.string.systext_inventory, storageGroup);
		storageGroupPage.setPageChangeCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				selectNoItem();
			}
		});
	}

	protected void initButtons()
	{
		super.initButtons();
		useButton = ItemTextUI.createUseButton(
			TopButtonX,
			TopButtonY,
			UISize,
			new Callback()
			{
				@Override
				public void excute(UI area)
				{
					// The toast is cancelled through HandlerActivity.postRunnable rather than
					// directly in this callback.
					HandlerActivity.postRunnable(new Runnable()
					{
						public void run()
						{
							MyUIUtility.cancelToast();
						}
					});
					if (sellItem != null)
					{
						// The key is saved before the prop is used so that uiCallback can find the
						// same slot again after the storage page reloads.
						lastItemKey = sellItem.getItemKey();
						// When useProp returns false, the buttons are faded in and stay. When it
						// returns true, they are removed and the slot goes idle until uiCallback
						// reselects it.
						if (!PropUseController.useProp(sellItem, uiCallback, false))
							buttonGroup.fadeIn();
						else
						{
							removeAllButtons();
							sellItem.setState(MyItemUI.UIState.idle);
						}
					}
					else
						removeAllButtons();

				}
			});
		continueUseButton = ItemTextUI.createContinueUseButton(
			ButtomButtonX,
			ButtomButtonY,
			UISize,
			new Callback()
			{
				@Override
				public void excute(UI ui)
				{
					if (sellItem != null)
					{
						lastItemKey = sellItem.getItemKey();
						// This is the same flow as the use button, except that the third argument
						// to useProp is true.
						if (!PropUseController.useProp(sellItem, uiCallback, true))
							buttonGroup.fadeIn();
						else
						{
							removeAllButtons();
							sellItem.setState(MyItemUI.UIState.idle);
						}

					}
					else
						removeAllButtons();
				}
			});
	}

	@Override
	protected void buyItemTextureActionCallback(BattleItem heroItem)
	{
		// Runs when the buy animation ends. It drops the selection, reloads storage so the bought
		// item appears, and clears moveSellTexture so render stops drawing the moving sprite.
		selectNoItem();
		storageGroup.updateDataByPage();
		moveSellTexture = null;
	}

	@Override
	public void showSellItemDialog(final MyItemUI itemUI)
	{
		// The dialog gets the prop's current count and a false flag, whereas the buy path passes 0
		// and true. Success posts uiCallback, which refreshes storage and reselects by
		// lastItemKey.
		int itemType = itemUI.getItemType();
		PropItem prop = (PropItem) itemUI.getDataContext();
		int itemCount = prop.getCount();
		final String name = itemUI.getItemName();
		PurcharseCountDialog.showPurcharseCountDialog(itemType, itemCount, name, false, new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject data)
			{
				EventManager.instance.postEvent(uiCallback);
			}
		});
	}

	@Override
	public void selectStorageItemUI(MyItemUI itemUI)
	{
		super.selectStorageItemUI(itemUI);
		// The base call has already cleared the buttons and may have added sell. This block only
		// adds use, or replaces sell with continue-use, for a non-empty slot.
		if (itemUI != null && !itemUI.isEmpty())
		{
			if (itemUI.getUIExData().isUseAble())
				buttonGroup.addChild(useButton);
			if (PropUseController.isContinueUseChestAble(itemUI))
			{
				buttonGroup.removeChild(sellButton);
				buttonGroup.addChild(continueUseButton);
			}
		}

	}

	@Override
	public void removeAllButtons()
	{
		super.removeAllButtons();
		// These two buttons exist only in this subclass, so they are removed here after the base
		// removes buy and sell.
		buttonGroup.removeChild(useButton);
		buttonGroup.removeChild(continueUseButton);
	}

	private long lastItemKey;
	private ItemTextUI continueUseButton;

	/**
	 * Posted through EventManager after a use or a sale. It reloads the storage page before
	 * looking up the saved key, so the selection binds to the refreshed slot rather than the old
	 * one.
	 */
	private UICommandEvent uiCallback = new UICommandEvent()
	{

		@Override
		public void run()
		{
			storageGroup.updateDataByPage();
			buttonGroup.fadeIn();
			sellButton.fadeIn();
			buyButton.fadeIn();
			useButton.fadeIn();
			continueUseButton.fadeIn();
			MyItemUI itemUI = storageGroup.getChildByKey(lastItemKey);
			selectStorageItemUI(itemUI);
			// Reset to -1 once the reselection is done.
			lastItemKey = -1;
		}
	};
}
