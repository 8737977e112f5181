/*
 * Shows confirmation dialogs for buying and selling hero items, synthesizing and inlaying gems,
 * upgrading equipment and spells, and turning a unique spell on or off, and sends the matching
 * server request when the player confirms. All of these methods share the static DialogShowing
 * flag: each sets it before its dialog opens, and most clear it in both the confirm and the cancel
 * action. Buy and sell first commit any unsaved equipment changes and only then send the shop
 * request, from that commit's success callback. The gem dialogs are built inside a runnable posted
 * through HandlerActivity, while the upgrade dialogs store extras on HandlerActivity and then
 * request a dialog by numeric id.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.GemConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest.Callback;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class HeroItemTradeControl {
	
	/**
	 * While this is true, every show method returns at once, so only one of these dialogs can be
	 * started at a time.
	 */
	public static boolean DialogShowing = false;
	
	public static String getBuyDialogTitle(int type)
	{
		return UIUtility.getString(R.string.confirm_to_purchase, MyUIUtility.wrapDarkRedColor(ItemConfigs.instance.getName(type)));
	}
	
	public static void showBuyItemDialog(final int itemType, final Callback donCallback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		MyUIUtility.cancelToast();
		// The mojo price is passed as the fourth cost argument, and the other three costs are
		// zero.
		final int price = ItemConfigs.instance.getMojoPrice(itemType);
		DialogUtils.confirmToPurchase(0, 0, 0, price, getBuyDialogTitle(itemType), 
				new Runnable() {

					@Override
					public void run() {
						// Unsaved equipment changes are sent before the purchase, which runs only
						// from the commit's onSuccessResponse; if the commit never reports
						// success, nothing is bought on that path.
						if (HeroItemHelper.instance.hasDirtyData())
						{
							HeroItemHelper.instance.commitEquipDataToServer(new Callback() {
								
								@Override
								public void onSuccessResponse(JSONObject jsonObject) {
									DataManager.instance.serverShopBuyEquipSkill(itemType, donCallback);
								}
							});
						}
						else
						{
							DataManager.instance.serverShopBuyEquipSkill(itemType, donCallback);
						}
						// The flag is cleared as soon as the requests are started, not when the
						// server answers.
						DialogShowing = false;
					}
				}, new Runnable() {

					@Override
					public void run() {
						DialogShowing = false;
					}
				});
	}

	public static void showSellItemDialog(final MyItemUI itemUI, final Callback doneCallback)
	{
		// A null item is rejected before the flag is set, so this case cannot leave the flag stuck
		// at true.
		if (DialogShowing || itemUI == null)
			return;
		
		DialogShowing = true;
		MyUIUtility.cancelToast();
		// The sell amount, key and type are read once here, and the confirm action uses these
		// captured values.
		final int sellGold = getHeroEquipSkillSellGold(itemUI);
		final long itemKey = itemUI.getItemKey();
		final int itemType = itemUI.getItemType();
		DialogUtils.confirmToSell(sellGold, 0, getHeroEquipSkillName(itemUI),
				new Runnable() {
					@Override
					public void run() {
						if (HeroItemHelper.instance.hasDirtyData())
						{
							HeroItemHelper.instance.commitEquipDataToServer(new Callback() {
								
								@Override
								public void onSuccessResponse(JSONObject jsonObject) {
									// The city key is read when the player confirms, not when the
									// dialog opens.
									DataManager.instance.serverShopSell(itemKey, itemType, HeroItemHelper.instance.getCityData().getCityKey(), doneCallback);
								}
							});
						}
						else
						{
							DataManager.instance.serverShopSell(itemKey, itemType, HeroItemHelper.instance.getCityData().getCityKey(), doneCallback);
						}
						DialogShowing = false;
					}
				}, new Runnable() {
					@Override
					public void run() {
						// On cancel the item UI is told to restorePos before the flag is cleared.
						itemUI.restorePos();
						DialogShowing = false;
					}
				});
	}
	
	//private
	private static int getHeroEquipSkillSellGold(MyItemUI itemUI)
	{
		final int itemType = itemUI.getItemType();
		// The base value comes from the item's mojo price, passed through getSellGold with zero as
		// its first argument.
		int result = ItemConfigs.getSellGold(0, ItemConfigs.instance.getMojoPrice(itemType));
		
		// Any non-skill item is cast to HeroEquipSkill. A nonzero attached-gem type adds that
		// gem's own sell value, which is based on the gem's hero item config mojo.
		if (!GlobalType.isSkill(itemType))
		{
			final HeroEquipSkill heroEquip = (HeroEquipSkill) itemUI.getDataContext();
			if (heroEquip.getGemAttached() != 0)
				result += ItemConfigs.getSellGold(0, WarConfigsManager.instance.getHeroItemConfig(heroEquip.getGemAttached()).getMojo());
		}
		return result;
	}
	
	private static String getHeroEquipSkillName(MyItemUI itemUI)
	{
		final int itemType = itemUI.getItemType();
		String result = ItemConfigs.instance.getName(itemType);
		
		// This uses the same branch as the sell amount, so an equipment item with a gem is shown
		// as its name, " + ", and the gem name with its level.
		if (!GlobalType.isSkill(itemType))
		{
			final HeroEquipSkill heroEquip = (HeroEquipSkill) itemUI.getDataContext();
			if (heroEquip.getGemAttached() != 0)
				result += " + " + ItemConfigs.getGemNameWithLevel(heroEquip.getGemAttached());
		}
		return result;
	}
	
	public static void ShowNoEnoughResourceDlg(int gold, int crystal, int mojo, HandlerActivity context)
	{
		// The array holds (amount, string id) pairs, so N is 3. Only positive amounts are added;
		// for example, gold 0, crystal 50 and mojo 0 give the crystal label followed by " 50 ".
		final int[] food = {gold, R.string.gold, crystal, R.string.crystal, mojo, R.string.mojo};
		String text = "";
		final int N = food.length / 2;
		for (int i = 0; i < N; ++i)
		{
			if (food[i * 2] > 0)
			{
				text += context.getString(food[i * 2 + 1]) + " " + food[i * 2] + " ";
			}
		}
		text = UIUtility.getString(R.string.cost, text);
		DialogUtils.postNotifyDialog(UIUtility.getString(R.string.not_enough_resource), text);
	}
	
	public static void showGemSythDialog(final int gemSrcType, final int count, final int crystal, final Callback doneCallback)
	{ 
		if (DialogShowing)
			return;
		
		// The flag is set synchronously, before posting, so a repeat call made before the posted
		// runnable runs is still rejected.
		DialogShowing = true;
		HandlerActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				MyUIUtility.cancelToast();
				final int srcType = gemSrcType;
				// The requested result is always the type number right after the source type.
				final int targetType = gemSrcType + 1;
				// Only the crystal cost is shown; the gold, mojo and fourth amounts are zero.
				DialogUtils.confirmToPurchase(0, crystal, 0, 0, R.string.confirm_gemsyth, 
						new Runnable() {

							@Override
							public void run() {
								MyAsyncHttpRequest.gemSynthesis(srcType, count, targetType,doneCallback).progressStart();
								DialogShowing = false;
							}
						}, new Runnable() {

							@Override
							public void run() {
								DialogShowing = false;
							}
						});
			}
		});
	}

	public static void showGemInlayDialog(final MyItemUI gemUI, final MyItemUI equipUI, final Callback doneCallback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		HandlerActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				MyUIUtility.cancelToast();
				final GemItem gem = (GemItem)gemUI.getDataContext();
				final int type = gem.getItemType();
				// This is the key of the equipment that receives the gem; the server call uses the
				// gem's type, not the gem's own key.
				final long key = equipUI.getDataContext().getKey();
				final GemConfig gemConfig = BattleConfigManager.instance.getGemConfig(type);
				// The same-gem warning is shown only for gems whose ability is not hp and only
				// when finance data reports that gem already attached; otherwise extraInfo stays
				// null and no warning appears.
				final boolean isSameGem = gemConfig.getAbility().getType() != Ability.Type.hp && DataManager.instance.getFianceData().isSameGemAttached(gemUI.getItemType());
				String title = UIUtility.getString(R.string.confirm_geminlay);
				String extraInfo = null;
				if (isSameGem)
					extraInfo = UIUtility.getString(R.string.samegem_warn, ItemConfigs.instance.getName(gemUI.getItemType()));
				DialogUtils.postConfirmDialog(title, extraInfo, new Runnable(){

					@Override
					public void run() {
						MyAsyncHttpRequest.gemInlay(key, type, HeroItemHelper.instance.getCityData().getCityKey(), doneCallback).progressStart();
						DialogShowing = false;
					}
				}, new Runnable() {

					@Override
					public void run() {
						DialogShowing = false;
					}
				});
			}
		});
	}

	public static void showUpgradeEquipDialog(MyItemUI itemUI, Runnable callback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		// The dialog reads its input from HandlerActivity extras, so key, type and success must be
		// stored before postShowDialog. This method sets DialogShowing but does not clear it.
		HandlerActivity.putExtra("key", itemUI.getItemKey());
		HandlerActivity.putExtra("type", itemUI.getItemType());
		HandlerActivity.putExtra("success", callback);
		HandlerActivity.postShowDialog(375);
	}
	

	public static void showUpgradeSeaEquipDialog(MyItemUI itemUI, Runnable callback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		// This follows the same extras-then-show order as the equipment upgrade, but with a
		// different dialog id.
		HandlerActivity.putExtra("key", itemUI.getItemKey());
		HandlerActivity.putExtra("type", itemUI.getItemType());
		HandlerActivity.putExtra("success", callback);
		HandlerActivity.postShowDialog(434);
	}
	
	public static void showUpgradeSpellDialog(MyItemUI itemUI, Runnable callback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		// The data context must be a HeroEquipSkill. The dialog receives the next level; for
		// example, a level 3 spell passes 4.
		final int currLevel = ((HeroEquipSkill)itemUI.getDataContext()).getLevel();
		HandlerActivity.putExtra("key", itemUI.getItemKey());
		HandlerActivity.putExtra("type", itemUI.getItemType());
		HandlerActivity.putExtra("level", currLevel + 1);
		HandlerActivity.putExtra("success", callback);
		HandlerActivity.postShowDialog(379);
	}
	
	public static void showActiveUniqueSpellDialog(final boolean active, final Callback doneCallback)
	{
		if (DialogShowing)
			return;
		
		DialogShowing = true;
		String title = active ? UIUtility.getString(R.string.confirm_active_uniquespell, "asd") 
							: UIUtility.getString(R.string.confirm_disable_uniquespell, "asd");
		String extraInfo = null;
		
		DialogUtils.postConfirmDialog(title, extraInfo, new Runnable(){

			@Override
			public void run() {
				// The same active value that chose the title is sent to the server.
				MyAsyncHttpRequest.activeUniqueSpell(active, doneCallback).progressStart();
				DialogShowing = false;
			}
		}, new Runnable() {

			@Override
			public void run() {
				DialogShowing = false;
			}
		});
	}
}
