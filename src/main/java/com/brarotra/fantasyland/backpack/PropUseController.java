/*
 * Handles using or selling an item from the backpack. useProp picks a path by item type: opening a
 * gift package, opening one or ten chests, applying an effect prop, or starting placement of a
 * building. Each path checks its own preconditions first: hero equipment and skill capacity of 80,
 * chest keys, an effect already running, war state, and build availability and space. If a check
 * fails, it shows a notice and posts the caller's UICommandEvent. Otherwise it calls
 * DataManager.serverUseProperty, and the callback posts the event and fills HandlerActivity extras
 * before posting a result dialog. HeroItemTradeControl.DialogShowing is raised while a chest
 * opening runs and is lowered on its early exits.
 */
package com.brarotra.fantasyland.backpack;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.MiscConfigs;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig.PropEffectType;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.PropStateData;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.GiftPackage;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurcharseCountDialog;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest.Callback;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropUseController 
{
	/**
	 * True only for a non-empty slot holding a consume chest with at least 10 copies, which
	 * matches the batch of 10 that openConsumeChest opens when continueOpen is set; a count of 9
	 * gives false.
	 */
	public static boolean isContinueUseChestAble(MyItemUI ui)
	{
		if (ui != null && !ui.isEmpty())
		{
			if (GlobalType.isConsumeChest(ui.getItemType()))
			{
				PropItem propItem = (PropItem)ui.getDataContext();
				return propItem.getCount() >= 10;
			}
		}
		
		return false;
	}

	/**
	 * The caller's command event is posted only from the count dialog's success callback, so
	 * nothing refreshes if the dialog is dismissed.
	 */
	public static void sellItem(MyItemUI itemUI, final UICommandEvent commandEvent) 
	{
		int itemType = itemUI.getItemType();
		PropItem propItem = (PropItem)itemUI.getDataContext();
		int itemCount = propItem.getCount();
		String itemName = itemUI.getItemName();
		PurcharseCountDialog.showPurcharseCountDialog(itemType, itemCount, itemName, false, new Callback(){

			@Override
			public void onSuccessResponse(JSONObject jo)
			{
				EventManager.instance.postEvent(commandEvent);
			}
		});
	}
	
	/**
	 * Returns false for a type that matches none of the three categories, and then the command
	 * event is not posted. Gift packages are tested before consume props, so their order decides
	 * any type that could match both. continueOpen only matters for chests.
	 */
	public static boolean useProp(final MyItemUI itemUI, final UICommandEvent commandEvent, boolean continueOpen)
	{
		boolean handled = false;
		
		int itemType = itemUI.getItemType();
		if (GlobalType.isGiftPackage(itemType))
		{
			openGiftProp(itemUI, commandEvent);
			handled = true;
		}
		else if (GlobalType.isConsumeProp(itemType))
		{
			if (GlobalType.isConsumeChest(itemType))
				openConsumeChest(itemUI, commandEvent, continueOpen);
			else
				openConsumeProp(itemUI, commandEvent);

			handled = true;
		}
		else if (GlobalType.isBuilding(itemType))
		{
			layoutNewBuilding(itemType, commandEvent);
			handled = true;
		}
		
		return handled;
	}
	
	private static void openGiftProp(final MyItemUI itemUI, final UICommandEvent commandEvent)
	{
		// For gift packages the data context is a GiftPackage, not a PropItem.
		final GiftPackage giftPack = (GiftPackage)itemUI.getDataContext();
		HeroViewType full;
		// The FantasyGiftPackage type skips the capacity check and is always opened.
		if (giftPack.getItemType() == GlobalType.FantasyGiftPackage.getId())
			full = HeroViewType.None;
		else
			full = checkFull(giftPack.getRewardsDetail());
		final long itemKey = itemUI.getItemKey();
		if (full == HeroViewType.None)
			DataManager.instance.serverUseProperty(itemKey, new Callback()
			{
				
				@Override
				public void onSuccessResponse(JSONObject jo)
				{
					EventManager.instance.postEvent(commandEvent);
					
					// All extras must be set before postShowDialog; "chest" false marks the
					// rewards for dialog 364 as coming from a gift, not a chest.
					HandlerActivity.putExtra("chest", false);
					Reward[] rewards = Reward.getRewards(jo, "gf_rwd");
					// If the server response has no "gf_rwd" rewards, the package's configured
					// reward list is shown instead.
					if (rewards == null || rewards.length < 1)
						rewards = giftPack.getRewardsDetail();
					
					HandlerActivity.putExtra("rew", rewards);
					HandlerActivity.postShowDialog(364);
				}
			});
		else
		{
			// checkFull returns only None, EquipDeco or Skill, so on this branch one of the two
			// cases sets the tab name used in the "full" notice.
			int id = 0;
			switch (full)
			{
			case EquipDeco:
				id = R.string.tab_heroequip;
				break;
				
			case Skill:
				id = R.string.tab_heroskill;
				break;
			
			default:
				break;
			}
			DialogUtils.postNotifyDailog(UIUtility.getString(R.string.hero_item_full, UIUtility.getString(id)));
			EventManager.instance.postEvent(commandEvent);
		}
	}
	
	private static void openConsumeChest(final MyItemUI itemUI, final UICommandEvent commandEvent, boolean continueOpen)
	{
		// Raised before any check so the flag covers the whole opening; every exit below that does
		// not reach the server lowers it again.
		HeroItemTradeControl.DialogShowing = true;
		
		boolean equipFull = isEquipFull();
		// Skills are checked only when equipment is not full, so the equipment notice wins when
		// both are full.
		boolean skillFull = equipFull ? false : isSkillFull();
		if (equipFull || skillFull)
		{
			int notifyId = equipFull ? R.string.equip_full : R.string.skill_full;
			DialogUtils.postNotifyDailog(UIUtility.getString(notifyId));
			EventManager.instance.postEvent(commandEvent);
			
			HeroItemTradeControl.DialogShowing = false;
			return;
		}
		
		final long key = itemUI.getItemKey();
		final int chestCount = continueOpen ? 10 : 1;
		int chestType = itemUI.getItemType();
		// The result is a shortfall, not a flag: with 1 key per chest, 10 chests and 7 keys owned
		// it returns 3. A return of 0 means enough keys, or a chest type with no key rule.
		int lessCount = isChestWithEnoughKeys(chestType, chestCount);
		if (lessCount > 0)
		{
			DialogUtils.postNotifyDailog(UIUtility.getString(R.string.chest_nokey_title));
			EventManager.instance.postEvent(commandEvent);
			
			HeroItemTradeControl.DialogShowing = false;
			return;
		}
		
		DataManager.instance.serverUseProperty(key, chestCount, new Callback()
		{
			
			@Override
			public void onFailedResponse(JSONObject jo)
			{
				EventManager.instance.postEvent(commandEvent);
				HeroItemTradeControl.DialogShowing = false;
         		// The super call keeps the default failure handling after the event is posted and
         		// the flag is lowered.
         		super.onFailedResponse(jo);
			}

			@Override
			public void onSuccessResponse(JSONObject jo)
			{
				// The single and batch responses have different shapes, so each gets its own
				// parser.
				if (chestCount == 1)
					onSingleChestOpenCallback(jo, itemUI, commandEvent);
				else
					onTenChestOpenCallback(jo, itemUI, commandEvent);
				
				EventManager.instance.postEvent(new SoundEffectEvent(R.raw.reward));
			}
		});
	}
	
	private static void onSingleChestOpenCallback(JSONObject jo, final MyItemUI itemUI, final UICommandEvent commandEvent)
	{
		// A single open returns one reward as "type" and "count"; a response without "type" just
		// posts the event and lowers the flag.
		if (jo.has("type"))
		{
			final int chestType = itemUI.getItemType();
			try
			{
				final int itemType = jo.getInt("type");
				int itemCount = jo.getInt("count");
				HandlerActivity.putExtra("type", itemType);
				HandlerActivity.putExtra("count", itemCount);
				HandlerActivity.putExtra("chest", true);
				HandlerActivity.putExtra("chest_type", chestType);
				// The runnable passed as extra "a" posts SpendMojo when the reward is mojo, then
				// posts the command event.
				HandlerActivity.putExtra("a",
				new Runnable()
				{
					
					@Override
					public void run()
					{
						if (GlobalType.mojo.getId() == itemType)
							EventManager.instance.postEvent(EventType.SpendMojo);
						EventManager.instance.postEvent(commandEvent);
					}
				});
				HandlerActivity.postShowDialog(364);
			}
			catch (JSONException e)
			{
				// On a malformed response only the stack trace is printed, and no dialog is shown.
				e.printStackTrace();
			}
		}
		else
		{
			EventManager.instance.postEvent(commandEvent);
			HeroItemTradeControl.DialogShowing = false;
		}
	}
	
	private static void onTenChestOpenCallback(JSONObject jo, final MyItemUI itemUI, final UICommandEvent commandEvent)
	{
		try
		{
			// A batch returns "rew" as an array of objects, each with "type" and "count", and they
			// are copied one by one into Reward objects.
			JSONArray jsonArray = jo.getJSONArray("rew");
			Reward[] rewards = new Reward[jsonArray.length()];
			for (int i = 0; i < rewards.length; i ++)
			{
				JSONObject rewardJo = jsonArray.getJSONObject(i);
				rewards[i] = new Reward(rewardJo.getInt("type"), rewardJo.getInt("count"));
			}
			
			// The array is never null here, so only an empty "rew" takes the else branch, which
			// posts the event and lowers the flag without showing a dialog.
			if (rewards != null && rewards.length > 0)
			{
				HandlerActivity.putExtra("rew", rewards);
				HandlerActivity.putExtra("a", new Runnable(){

					@Override
					public void run()
					{
						EventManager.instance.postEvent(commandEvent);
						HeroItemTradeControl.DialogShowing = false;
					}});
				// Batch results use dialog 401; its runnable "a" posts the event and lowers the
				// flag.
				HandlerActivity.postShowDialog(401);
			}
			else
			{
				EventManager.instance.postEvent(commandEvent);
				HeroItemTradeControl.DialogShowing = false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private static void openConsumeProp(final MyItemUI itemUI, final UICommandEvent commandEvent)
	{
		PropStateData propDatas = DataManager.instance.getCurrentCityData().getPropStateData();
		final String title = MyUIUtility.wrapEarthColor(ItemConfigs.instance.getName(itemUI.getItemType()));
		final String itemName = MyUIUtility.wrapEarthColor(itemUI.getItemName());
		final long itemKey = itemUI.getItemKey();
		
		PropEffectType effectType = PropEffectType.get(itemUI.getItemType());
		
		// Effects that do not add up cannot stack, so if the same effect still has time left the
		// player must confirm before the request is sent.
		if (!PropEffectType.isAddupEffect(effectType))
		{
			if (propDatas.getPropLeftTime(PropEffectType.get(itemUI.getItemType())) > 0)
			{
				// 有同类提升道具
				DialogUtils.postConfirmDialog(UIUtility.getString(R.string.confirm_propagain, title), new Runnable()
				{
					
					@Override
					public void run()
					{
						// 确认使用
						usePropWithNormalDialog(itemKey, UIUtility.getString(R.string.notify), UIUtility.getString(R.string.propused, itemName), commandEvent);
					}
				});
				// The return keeps the normal path below from also sending a use request after the
				// confirm dialog is posted.
				return;
			}
		}
		
		boolean use = true;
		// A NoWar prop is refused while the army is slaved or while any defence journey is
		// incoming. The command event is posted here in every NoWar case, whether or not the prop
		// is used.
		if (effectType == PropEffectType.NoWar)
		{
			// 停战令
			CityData cityData = DataManager.instance.getCurrentCityData();
			ArmyData armyData = cityData.getArmyData();
			if (armyData.isSlaved())
			{
				// 被敌人囚禁
				use = false;
				DialogUtils.postNotifyDialog(UIUtility.getString(R.string.notify),
					UIUtility.getString(R.string.cannot_nowar, UIUtility.getString(R.string.slaved_nowar)));
			}
			else if (armyData.getDefenceJourneys() != null && armyData.getDefenceJourneys().length != 0)
			{
				// 正被攻击
				use = false;
				DialogUtils.postNotifyDialog(UIUtility.getString(R.string.notify),
					UIUtility.getString(R.string.cannot_nowar, UIUtility.getString(R.string.attacked_nowar)));
			}
			EventManager.instance.postEvent(commandEvent);
		}
		
		if (use)
			usePropWithNormalDialog(itemKey, UIUtility.getString(R.string.notify), UIUtility.getString(R.string.propused, itemName), commandEvent);
	}
	
	/**
	 * Sends the use request for itemKey. Only the success callback posts the command event and
	 * shows the title and content notice; failures get no handling here.
	 */
	private static void usePropWithNormalDialog(final long itemKey, final String title, final String content, final UICommandEvent commandEvent)
	{
		DataManager.instance.serverUseProperty(itemKey, new Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject jo)
			{
				EventManager.instance.postEvent(commandEvent);
				DialogUtils.notifyDailog(title, content);
			}
		});
	}
	
	private static void layoutNewBuilding(final int itemType, final UICommandEvent commandEvent)
	{
		final GlobalType globalType = GlobalType.get(itemType);
		// When the building cannot be built, the event is posted at once and the toast follows
		// after a delay of 1000.
		if (!DataManager.instance.canBuild(globalType, false))
		{
			EventManager.instance.postEvent(commandEvent);
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					MyUIUtility.showToast(R.string.building_not_available, true);
				}
			}, 1000);
			return;
		}
		
		CityData cityData = DataManager.instance.getCurrentCityData();
		// The free-spot search starts from values derived from half the city size: a size of 20
		// gives 10 and the call gets 9 and -10.
		int midColRow = cityData.getCitySize() / 2;
		RectInt avaPosition = cityData.getAvailablePosition(globalType, midColRow - 1, - midColRow);
		// With no free rectangle the player stays in the current scene and only sees the space
		// toast.
		if (avaPosition == null)
		{
			EventManager.instance.postEvent(commandEvent);
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					MyUIUtility.showToast(R.string.not_enough_space, true);
				}
			}, 1000);
		}
		else
		{
			// Change a scene.
			EventManager.instance.postEvent(new ChangeSceneEvent(CityPlanningScene.class));
			// Show the new building at the free position after a short delay
			EventManager.instance.postEvent(new ShowItemEvent(globalType, avaPosition), 0.1f);
		}
	}
	
	/**
	 * Counts the rewards that are equipment decorations and those that are skills, ignoring all
	 * others, and tests each count against the cap of 80 separately. For example, 78 owned equips
	 * plus 3 decorations gives 81, which is over 80, so EquipDeco is returned. Equipment is tested
	 * before skills.
	 */
	public static HeroViewType checkFull(Reward[] rewards)
	{
		if (rewards == null || rewards.length == 0)
			return HeroViewType.None;
		
		int decoCount = 0;
		int skillCount = 0;
		FinanceData data = DataManager.instance.getFianceData();
		for (Reward rwd : rewards)
		{
			if (GlobalType.isEquipDecoration(rwd.id))
				decoCount ++;
			else if (GlobalType.isSkill(rwd.id))
				skillCount ++;
		}
		
		int limit = 80;
		if (decoCount > 0)
		{
			if (data.getTotalEquipCount() + decoCount > limit)
				return HeroViewType.EquipDeco;
		}
		
		if (skillCount > 0)
		{
			if (data.getTotalSkillCount() + skillCount > limit)
				return HeroViewType.Skill;
		}
		
		return HeroViewType.None;
	}
	
	/**
	 * A hero already holding exactly 80 items counts as full. A null list counts as not full.
	 */
	public static boolean isEquipFull()
	{
		FinanceData data = DataManager.instance.getFianceData();
		HeroEquipSkill[] equips = data.getAllEquipDecos();
		return equips == null ? false : equips.length >= 80;
	}
	
	public static boolean isSkillFull()
	{
		FinanceData data = DataManager.instance.getFianceData();
		HeroEquipSkill[] equips = data.getAllSkills();
		return equips == null ? false : equips.length >= 80;
	}
	
	/**
	 * keyData[0] is the key's item type and keyData[1] is the number of keys each chest needs, so
	 * the number of keys needed is the chest count times keyData[1].
	 */
	public static int isChestWithEnoughKeys(int chestType, int chestCount)
	{
		int[] keyData = MiscConfigs.instance.getKeyToChestBox(chestType);
		if (keyData != null)
		{
			FinanceData data = DataManager.instance.getFianceData();
			int count = data.getPropCountByItemType(keyData[0]);
			int needCount = chestCount * keyData[1];
			if (count < needCount)
				return needCount - count;
		}
		
		return 0;
	}
}
