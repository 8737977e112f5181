/*
 * A hero-item store counter built on ShopCounter. It creates a paged sell grid with 10 items per
 * page and a paged storage grid with 16 per page. It adds fix, upgrade and exchange buttons to the
 * shared button group depending on the storage item picked. Selling, buying, fixing, upgrading and
 * exchanging go through dialogs. Their success callbacks post UICommandEvent objects, so grid
 * changes and deselection run inside those events rather than in the network callback. A page turn
 * in either grid clears the selection.
 */
package com.brarotra.fantasyland.store.ui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.EquipUpgradeConfig;
import com.brarotra.fantasyland.configs.EquipUpgradeConfig.EquipUpgrade;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.heroitem.FixHeroItemDialog;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.heroitem.HeroItemUIBase;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage.PageButtonPosition;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import org.json.JSONObject;

public class HeroItemShopCounter extends ShopCounter
{
	private HeroSellShopGroup shopGroup;
	private HeroStorageShopGroup storageGroup;
	
	private ItemTextUI fixButton;
	private ItemTextUI upgradeButton;
	private ItemTextUI exchangeButton;
	
	public HeroItemShopCounter(HeroViewType viewType)
	{
		super(viewType);
	}
	
	/**
	 * The w and h arguments are not used. The sell grid gets fixed spans of 0.1 and is wrapped in
	 * a page control with its buttons on the right.
	 */
	@Override
	protected void initShopGroup(float x, float y, float w, float h)
	{
		shopGroup = new HeroSellShopGroup(this);
		int countPerPage = 10;
		shopGroup.initiate(x, y, 0.1F, 0.1F, countPerPage);
		shopGroupPage = new MyItemUIGroupWithPage(PageButtonPosition.Right);
		shopGroupPage.initiate(x, y, TextHeight, UISize, R.string.systext_shop, shopGroup);
		// Turning a page drops the current selection, so buttons for an item no longer on screen
		// do not stay active.
		shopGroupPage.setPageChangeCallback(new Callback()
		{
			@Override
			public void excute(UI area)
			{
				selectNoItem();
			}
		});
	}
	
	@Override
	protected void initStorageGroup(float x, float y, float w, float h)
	{
		storageGroup = new HeroStorageShopGroup(this);
		int countPerPage = 16;
		storageGroup.initiate(x, y, 0.08F, 0.08F, countPerPage);
		storageGroupPage = new MyItemUIGroupWithPage(PageButtonPosition.Right);
		storageGroupPage.initiate(x, y, TextHeight, UISize, R.string.systext_inventory, storageGroup);
		storageGroupPage.setPageChangeCallback(new Callback()
		{		
			@Override
			public void excute(UI area)
			{
				selectNoItem();
			}
		});
		// The storage grid keeps a reference to its own page control; the sell grid is not given
		// one.
		storageGroup.setPageController(storageGroupPage);
	}

	@Override
	protected void initButtons()
	{
		super.initButtons();
				
		// The fix button is created for every view type, so removeAllButtons removes it without a
		// null check. The flag passed says whether this is the skill view.
		fixButton = ItemTextUI.createFixButton(viewType == HeroViewType.Skill, TopButtonX, TopButtonY, UISize, new Callback() {
			
			@Override
			public void excute(UI area)
			{
				buttonGroup.fadeIn();
				showFixItemDialog((HeroItemUIBase) sellItem);
			}
		});

		// Upgrade and exchange buttons exist only in the equipment and decoration views. In other
		// views they stay null, which is why removeAllButtons checks them.
		if (viewType == HeroItemHelper.HeroViewType.Equip || viewType == HeroItemHelper.HeroViewType.Decoration)
		{
			upgradeButton = ItemTextUI.createUpgradeButton(viewType.equals(HeroViewType.Skill), TopButtonX, TopButtonY, UISize, new Callback()
			{
				@Override
				public void excute(UI area)
				{
					buttonGroup.fadeIn();
					if (sellItem != null)
					{
						// Whether the item is equipped is read before the dialog opens. The
						// callback uses that value to decide whether hero attributes need
						// recalculating.
						final boolean equiped = DataManager.instance.getFianceData().isItemEquiped(sellItem.getItemKey());
						// Only equipment or decoration items get the upgrade dialog; anything else
						// does nothing here.
						if (GlobalType.isEquipDecoration(sellItem.getItemType()))
						{
							HeroItemTradeControl.showUpgradeEquipDialog(sellItem, new Runnable() {
								
								@Override
								public void run()
								{
									// On success, SpendMojo is posted so the mojo display can
									// update. The grid refresh and deselection run in a posted UI
									// command.
									EventManager.instance.postEvent(EventType.SpendMojo);
									EventManager.instance.postEvent(new UICommandEvent(){
										@Override
										public void run()
										{
											refresh();
											selectNoItem();
										}
									});
									
									// recalculate the hero attributes
									if (equiped)
										EventManager.instance.postEvent(new HeroDataChangeEvent());
								}
							}); 
						}
					}
				}
			});
			
			// The exchange button opens the sea-equip upgrade dialog. Unlike the upgrade path, its
			// success handler does not post SpendMojo.
			exchangeButton = ItemTextUI.createButton(R.string.reborn, TopButtonX, TopButtonY, UISize, new Callback()
			{
				@Override
				public void excute(UI area)
				{
					buttonGroup.fadeIn();
					if(sellItem != null)
					{
						final boolean equiped = DataManager.instance.getFianceData().isItemEquiped(sellItem.getItemKey());
						HeroItemTradeControl.showUpgradeSeaEquipDialog(sellItem, new Runnable()
						{
							@Override
							public void run()
							{
								EventManager.instance.postEvent(new UICommandEvent(){

									@Override
									public void run()
									{
										
										refresh();
										selectNoItem();
									}
								});

								// recalculate the hero attributes
								if (equiped)
									EventManager.instance.postEvent(new HeroDataChangeEvent());
							}
						});
					}
				}
			});
		}			
	}

	/**
	 * On a successful fix response, one UI command updates the storage slot and reselects the same
	 * item, so its buttons are rebuilt from its new state. It then posts SpendMojo.
	 */
	private void showFixItemDialog(final HeroItemUIBase itemUI)
	{
		FixHeroItemDialog.showDialog(itemUI, new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				EventManager.instance.postEvent(new UICommandEvent(){
					@Override
					public void run()
					{
						storageGroup.fixItem(itemUI);
						selectStorageItemUI(itemUI);
						EventManager.instance.postEvent(EventType.SpendMojo);
					}
				});
			}	
		});
	}
	
	/**
	 * Runs after a bought item's move animation. The selection is cleared, the item is placed in
	 * storage and the storage page reloaded, the moving texture is dropped, and the shop slot for
	 * that item type is refreshed.
	 */
	@Override
	protected void buyItemTextureActionCallback(BattleItem heroItem)
	{
		selectNoItem();
		storageGroup.buyItem(heroItem);
		storageGroup.updateDataByPage();
		moveSellTexture = null;
		shopGroup.refreshItemUI(heroItem.getItemType());
	}
	
	@Override
	public void showSellItemDialog(final MyItemUI itemUI)
	{
		// An item with a gem attached cannot be sold. Its slot is put back, the selection is
		// cleared, and a notice is posted through the activity handler instead of the sell dialog.
		// A null data context goes on to the sell dialog.
		HeroEquipSkill dataCotext = (HeroEquipSkill) itemUI.getDataContext();
		if (dataCotext != null && dataCotext.getGemAttached() != 0)
		{
			EventManager.instance.postEvent(new UICommandEvent(){
				@Override
				public void run()
				{
					if (itemUI != null)
						itemUI.restorePos();
					selectNoItem();
				}
			});
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					DialogUtils.postNotifyDialog(R.string.notify, R.string.sell_equip_error);
				}
			});
		}
		else
		{
			HeroItemTradeControl.showSellItemDialog(itemUI, new MyAsyncHttpRequest.Callback()
			{
				@Override
				public void onSuccessResponse(JSONObject response)
				{
					EventManager.instance.postEvent(new UICommandEvent(){
						@Override
						public void run()
						{
							// The type is read before the slot is sold, then used to refresh the
							// shop slot of that type.
							int itemID = itemUI.getItemType();
							storageGroup.sellItem(itemUI);
							shopGroup.refreshItemUI(itemID);
							selectNoItem();
						}
					});
				}
				
				@Override
				public void onFailedResponse(JSONObject response)
				{
					// On failure, the dragged slot is put back and the selection cleared before
					// the base handler runs.
					EventManager.instance.postEvent(new UICommandEvent() {
						@Override
						public void run()
						{
							if (itemUI != null)
								itemUI.restorePos();
							selectNoItem();
							
						}
					});
					super.onFailedResponse(response);
				}
			});
		}
	}
	
	/**
	 * Buttons are added only for a non-empty item where isAlliEquip is false. A fixable item gets
	 * only the fix button. Otherwise, equipment with an EquipUpgradeConfig entry gets exchange.
	 * Sellable equipment without such an entry gets upgrade only when three things hold: a
	 * next-level type exists (not -1), the player does not own it, and its open level is at most
	 * the player's level. For example, a next level that opens at 20 with the player at level 18
	 * adds no button.
	 */
	@Override
	public void selectStorageItemUI(MyItemUI itemUI)
	{
		super.selectStorageItemUI(itemUI);
		if (!itemUI.isEmpty() && !GlobalType.isAlliEquip(itemUI.getItemType()))
		{
			HeroItemUIBase heroItemUI = (HeroItemUIBase) itemUI;
			if (heroItemUI.isItemFixable())
			{
				buttonGroup.addChild(fixButton);
			}
			else
			{
				int itemType = heroItemUI.getItemType();
				if (GlobalType.isEquip(itemType))
				{
					EquipUpgrade seaUpgrade = EquipUpgradeConfig.instance.getEquipUpgradeConfig(itemType);
					if (seaUpgrade != null)
					{
						buttonGroup.addChild(exchangeButton);
					}
					else
					{
						HeroItemConfig itemConfig = WarConfigsManager.instance.getHeroItemConfig(itemType);
						if (!itemConfig.isNoSale())
						{
							int type = ItemMiscConfigManager.instance.getNextLevelEquip(itemType);
							if (type != -1 && !HeroItemHelper.instance.getFinanceData().hasEquipByType(type)
								&& WarConfigsManager.instance.getHeroItemConfig(type).getOpenLevel() <= DataManager.instance.getLevel())
								buttonGroup.addChild(upgradeButton);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void removeAllButtons()
	{
		// The base buttons are removed first, then this counter's own buttons.
		super.removeAllButtons();
		buttonGroup.removeChild(fixButton);
		
		if (upgradeButton != null)
			buttonGroup.removeChild(upgradeButton);
		if (exchangeButton != null)
			buttonGroup.removeChild(exchangeButton);
	}
}
