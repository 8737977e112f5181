/*
 * Manages the hero items of one city. begin or setCityData binds a city and caches its finance
 * data, army data and hero type, and every later call reads or changes that cached finance data.
 * Item lists are fetched by view type and cut into pages, either by each item's stored position or
 * by slicing a sorted array. Equipping, swapping and moving items go through the finance data,
 * which keeps dirty flags that commitEquipDataToServer sends and clears. The cached fields start
 * null, so begin or setCityData must run before any other method.
 */
package com.brarotra.fantasyland.hero;

import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.framework.events.EventManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HeroItemHelper
{
	/**
	 * There is one shared instance and the constructor is private, so every caller sees the same
	 * bound city.
	 */
	public static HeroItemHelper instance = new HeroItemHelper();

	private FinanceData financeData;
	private ArmyData armyData;
	private GlobalType heroType;
	private CityData cityData;

	/**
	 * Chooses which item set getAllItemsByViewType reads and how getHeroItemsByPage pages it.
	 * EquipDecoIdle and None match no case there, so both produce null.
	 */
	public enum HeroViewType
	{
		EquipDeco,
		EquipDecoNoOrder,
		EquipDecoOrder,
		EquipDecoIdle,
		EquipDecoSkillForDecompose,
		Equip,
		Decoration,
		Skill,
		Patch,
		Prop,
		ConsumeProps,
		Gem,
		AdvGem,
		All,
		None,
	}

	private static Comparator<BattleItem> SortItemByPosition = new Comparator<BattleItem>()
	{
		@Override
		public int compare(BattleItem object1, BattleItem object2)
		{
			// Sorts by ascending position: positions 3 and 7 give -4, so the item at 3 comes
			// first.
			return object1.getPosition() - object2.getPosition();
		}
	};

	private static Comparator<BattleItem> SortItemByLevel = new Comparator<BattleItem>()
	{
		@Override
		public int compare(BattleItem object1, BattleItem object2)
		{
			// Sorts by ascending open level, read from each item's config.
			ItemMisc item1 = ItemMiscConfigManager.instance.getHeroConfig(object1.getItemType());
			ItemMisc item2 = ItemMiscConfigManager.instance.getHeroConfig(object2.getItemType());
			return item1.getOpenLevel() - item2.getOpenLevel();
		}
	};

	/**
	 * The first parameter is named es2, so results are reversed against the names. Equipment and
	 * decorations come before other items. Among them, gem-attached items come first, ordered by
	 * the larger gem value mod 10, and the rest by the larger mojo. Other items are ordered by the
	 * higher level, with ties broken by the higher mojo.
	 */
	public static Comparator<HeroEquipSkill> SortItemForDecompose = new Comparator<HeroEquipSkill>()
	{
		@Override
		public int compare(HeroEquipSkill es2, HeroEquipSkill es1) {
			{
				// The value stays 1 when only the second argument is equipment or decoration, or
				// when both are but only the second has a gem. In both cases the second argument
				// sorts first.
				int i = 1;
				if (es1.isEquipDeco()) {
					if (es2.isEquipDeco()) {
						if (es1.getGemAttached() != 0){
							if (es2.getGemAttached() != 0){
								int gem1 = es1.getGemAttached();
								int gem2 = es2.getGemAttached();
								// Both have gems. With a first argument of gem 15 and a second of
								// gem 23, this gives 3 - 5 = -2, so gem 15, with the larger last
								// digit, sorts first.
								i = gem1%10 - gem2%10;
							}
						}
						else{ //挂靠宝石比没有挂靠的装备品级高
							i = (es2.getGemAttached() != 0) ? -1 :(ItemMiscConfigManager.instance.getItemMojo(es1.getItemType()) - ItemMiscConfigManager.instance.getItemMojo(es2.getItemType()));
						}
					}
				} else if (es2.isEquipDeco()) {
					i = -1;
				} else {
					int lv1 = es1.getLevel();
					int lv2 = es2.getLevel();
					// Neither is equipment or decoration. Mojo decides only when the levels are
					// equal.
					i = (lv1 == lv2) ? (ItemMiscConfigManager.instance.getItemMojo(es1.getItemType()) - ItemMiscConfigManager.instance.getItemMojo(es2.getItemType())) : (lv1 - lv2);
				}
				return i;
			}
		}
	};

	private HeroItemHelper()
	{
	}

	public void setCityData(CityData cityData)
	{
		// Rebinding here moves every helper method to the new city's data, because the getters
		// below all return these cached values.
		this.cityData = cityData;
		financeData = cityData.getFinanceData();
		armyData = cityData.getArmyData();
		heroType = armyData.getHeroType();
	}

	public void begin()
	{
		setCityData(DataManager.instance.getCurrentCityData());
	}

	public boolean isInMainCity()
	{
		// Compares by reference with the manager's city objects. The two checks below do the same
		// for city indexes 1 and 2.
		return cityData == DataManager.instance.getMainCity();
	}

	public boolean isInSideCity()
	{
		return cityData == DataManager.instance.getCityData(1);
	}

	public boolean isInAlliCity()
	{
		return cityData == DataManager.instance.getCityData(2);
	}

	public CityData getCityData()
	{
		return cityData;
	}

	public ArmyData getArmyData()
	{
		return armyData;
	}

	public GlobalType getHeroType()
	{
		return heroType;
	}

	public FinanceData getFinanceData()
	{
		return this.financeData;
	}

	/**
	 * Skills count against the total skill count, and equipment and decorations against the total
	 * equip count. Each kind is full at 80. Any other item type keeps a count of 0 and is never
	 * full.
	 */
	public boolean isFull(int itemType) {
		int count = 0;

		if(GlobalType.isSkill(itemType)) {
			count = financeData.getTotalSkillCount();
		}else if(GlobalType.isEquipDecoration(itemType)) {
			count = financeData.getTotalEquipCount();
		}

		if(count >= 80)
			return true;

		return false;
	}

	/**
	 * Returns null for EquipDecoIdle, None, or any other view that falls to the default branch.
	 */
	public BattleItem[] getAllItemsByViewType(HeroViewType type) {
		BattleItem[] allItems = (BattleItem[]) null;

		switch (type) {
		case EquipDeco:
		case EquipDecoNoOrder:
		case EquipDecoOrder:
			allItems = this.financeData.getAllEquipDecos();
			break;
		case EquipDecoSkillForDecompose:
			allItems = this.financeData.getEquipDecoSkillsForDecompose();
			break;
		case Equip:
			allItems = this.financeData.getAllEquips();
			break;
		case Decoration:
			allItems = this.financeData.getAllDecos();
			break;
		case Skill:
			allItems = this.financeData.getAllSkills();
			break;
		case Patch:
			allItems = this.financeData.getAllPatches();
			break;
		case Prop:
			allItems = this.financeData.getAllProps();
			break;
		case ConsumeProps:
			allItems = this.financeData.getConsumePropAndGems();
			break;
		case Gem:
			allItems = this.financeData.getAllGems();
			break;
		case AdvGem:
			allItems = this.financeData.getAdvancedGems();
			break;
		case All:
			allItems = this.financeData.getAllItems();
			break;
		default:
			break;
		}
		return allItems;
	}

	public List<BattleItem> getHeroItemsByPage(int pageIndex, int count, HeroViewType type)
	{
		List<BattleItem> ret = (List<BattleItem>) null;
		BattleItem[] allItems = getAllItemsByViewType(type);

		if (allItems != null)
		{
			switch (type)
			{
			// These views page by each item's stored slot position, not by array index. Page 2
			// with a count of 10 keeps the items at positions 20 to 29, in array order.
			case EquipDeco:
			case Skill:
				ret = new ArrayList<BattleItem>();
				int start = pageIndex * count;

				int end = start + count;
				for (BattleItem item : allItems)
				{
					int pos = item.getPosition();
					if ((pos >= start) && (pos < end))
						ret.add(item);
				}
				break;

			case EquipDecoOrder:
				// The sort by open level comes first so that each group below keeps that order,
				// since items are added to the groups in sorted order.
				Arrays.sort(allItems, SortItemByLevel);

				// Items are regrouped into gem-attached, then equipped, then the rest, and written
				// back into the same array. The three groups together hold every element, so each
				// slot is overwritten. Each item must be a HeroEquipSkill, or the cast throws.
				List<HeroEquipSkill> gemItems = new ArrayList<HeroEquipSkill>();
				List<HeroEquipSkill> equipedItem = new ArrayList<HeroEquipSkill>();
				List<HeroEquipSkill> otherItems = new ArrayList<HeroEquipSkill>();

				for(BattleItem battleItem : allItems) {
					HeroEquipSkill equipSkill = (HeroEquipSkill) battleItem;
					if(equipSkill.getGemAttached() != 0)
						gemItems.add(equipSkill);
					else {
						if(isItemEquiped(battleItem.getKey()))
							equipedItem.add(equipSkill);
						else
							otherItems.add(equipSkill);
					}
				}

				int index = 0;

				for(BattleItem item : gemItems) {
					allItems[(index++)] = item;
				}

				for(BattleItem item : equipedItem) {
					allItems[(index++)] = item;
				}

				for(BattleItem item : otherItems) {
					allItems[(index++)] = item;
				}

				ret = getItemsInPage(allItems, pageIndex, count);
				break;
			case EquipDecoSkillForDecompose:
				// The decompose view keeps the order the finance data returns.
				ret = getItemsInPage(allItems, pageIndex, count);
				break;
			default:
				// Every other view sorts by position and then slices by array index.
				Arrays.sort(allItems, SortItemByPosition);

				ret = getItemsInPage(allItems, pageIndex, count);
				break;
			}
		}
		return ret;
	}

	/**
	 * Slices by array index. With 25 items and a count of 10, page 2 returns indexes 20 to 24, and
	 * page 3 returns an empty list because its start of 30 is past the end.
	 */
	private List<BattleItem> getItemsInPage(BattleItem[] allItems, int pageIndex, int count)
	{
		List<BattleItem> ret = (List<BattleItem>) new ArrayList<BattleItem>();

		int start = pageIndex * count;
		if (allItems.length <= start) {
			return ret;
		}

		int end = start + count;
		end = Math.min(end, allItems.length);
		for (int i = start; i < end; i++)
		{
			ret.add(allItems[i]);
		}

		return ret;
	}

	/**
	 * With both items it swaps them, with only newItem it puts that on, and with only oldItem it
	 * takes that off. The equip or skill branch follows oldItem's type whenever oldItem is
	 * present. A change event is posted only when that same item type is equipment.
	 */
	public void SwitchHeroEquipSkill(BattleItem oldItem, BattleItem newItem) {
		if((oldItem == null) && (newItem == null))
			return;

		int itemType;
		if (oldItem == null)
			itemType = newItem.getItemType();
		else {
			itemType = oldItem.getItemType();
		}

		//change finance data
		if ((oldItem != null) && (newItem != null)) {
			if(GlobalType.isEquipDecoration(oldItem.getItemType()))
				financeData.switchEquip(oldItem.getKey(), newItem.getKey());
			else
				financeData.switchSkill(oldItem.getKey(), newItem.getKey());
		} else if (oldItem == null) {
			if(GlobalType.isEquipDecoration(newItem.getItemType()))
				financeData.takeOnEquip(newItem.getKey());
			else
				financeData.takeOnSkill(newItem.getKey());
		} else {
			if(GlobalType.isEquipDecoration(oldItem.getItemType()))
				financeData.takeOffEquip(oldItem.getKey());
			else
				financeData.takeOffSkill(oldItem.getKey());
		}

		if(GlobalType.isEquip(itemType))
			EventManager.instance.postEvent(new HeroDataChangeEvent());
	}

	/**
	 * For equipment, returns the active equip with the same UI type, or null. Otherwise it scans
	 * active common skills (for a skill) or active equips. It keeps the first matching item only
	 * if the matches reach SkillMaxCount or DecorationMaxCount. A null active list returns null.
	 */
	public BattleItem findHeroItemToSwitch(int newItemType){
		BattleItem result = null;
		ItemMisc.HeroItemUIType uiType = WarConfigsManager.instance.getHeroItemConfig(newItemType).getUiType();

		if (GlobalType.isEquip(newItemType))
		{
			HeroEquipSkill[] heroItems = financeData.getActiveEquips();
			if(heroItems != null)
			{
				for (int i = 0; i < heroItems.length; i++)
				{
					ItemMisc.HeroItemUIType switchUIType = WarConfigsManager.instance.getHeroItemConfig(heroItems[i].getItemType()).getUiType();
					if (uiType.equals(switchUIType)) {
						// The loop does not break, so with several matches the last one wins.
						result = heroItems[i];
					}
				}
				return result;
			}
		}
		else {
			boolean isSkill = GlobalType.isSkill(newItemType);

			int sameItemCount = 0;
			int maxCount;
			if(isSkill)
				maxCount = GlobalType.SkillMaxCount;
			else
				maxCount = GlobalType.DecorationMaxCount;

			HeroEquipSkill[] heroItems;
			if(isSkill)
				heroItems = financeData.getActiveCommonSkills();
			else
				heroItems = financeData.getActiveEquips();
			if(heroItems != null)
			{
				for (int i = 0; i < heroItems.length; i++)
				{
					ItemMisc.HeroItemUIType switchUIType = WarConfigsManager.instance.getHeroItemConfig(heroItems[i].getItemType()).getUiType();
					if (switchUIType.equals(uiType)) {
						if(result == null)
							result = heroItems[i];

						sameItemCount++;

						if(sameItemCount >= maxCount)
							break;
					}
				}

				// only replace an item once all slots of this kind are taken
				if(sameItemCount < maxCount)
					result = null;
				return result;
			}
		}
		return result;
	}

	/**
	 * Maps each active equip type to its config. Returns an empty list when there are no active
	 * types.
	 */
	public List<HeroEquipConfig> GetCurrentEquipConfig()
	{
		List<HeroEquipConfig> ret = new ArrayList<HeroEquipConfig>();
		Integer[] types = financeData.getActiveEquipTypes();
		if (types != null)
		{
			for (Integer equipId : types) {
				ret.add(WarConfigsManager.instance.getHeroEquipConfig(equipId));
			}

			return ret;
		}
		return ret;
	}

	public boolean isItemEquiped(int itemType){
		return financeData.isItemEquiped(itemType);
	}

	public boolean isItemEquiped(long key){
		return financeData.isItemEquiped(key);
	}

	/**
	 * switchHeroItemPosition sets flag 2 for equipment and decorations and flag 8 for skills. This
	 * check also covers flags 1 and 4.
	 */
	public boolean hasDirtyData(){
		return financeData.isDirty(1) || financeData.isDirty(4) ||
		 	   financeData.isDirty(2) || financeData.isDirty(8);
	}

	/**
	 * Returns false and sends nothing when there is no dirty data. The flags are cleared as soon
	 * as the data is taken, before the request starts.
	 */
	public boolean commitEquipDataToServer(MyAsyncHttpRequest.Callback callBack) {
		boolean ret = false;

		Long[][] dirtyData = financeData.getDirtyData();
		if (dirtyData != null) {
			financeData.clearDirtyFlag();
			MyAsyncHttpRequest.changeHeroEquip(dirtyData, cityData.getCityKey(), callBack).progressStart();

			ret = true;
		}
		return ret;
	}

	/**
	 * Does nothing if either argument is null. If one side is an empty slot, only the real item
	 * moves into the other's position. Otherwise the two positions are exchanged. The dirty flag
	 * follows the type of the moved item, or of the source when both are real.
	 */
	public void switchHeroItemPosition(BattleItem sourceItem, BattleItem targetItem){
		if((sourceItem == null) || (targetItem == null))
			return;

		int pos1 = sourceItem.getPosition();
		int pos2 = targetItem.getPosition();

		int type;

		// a key of -1 marks an empty slot
		if(sourceItem.getKey() == -1L){
			targetItem.setPosition(pos1);

			type = targetItem.getItemType();
		}
		else if(targetItem.getKey() == -1L) {
			sourceItem.setPosition(pos2);

			type = sourceItem.getItemType();
		}
		else {
			sourceItem.setPosition(pos2);
			targetItem.setPosition(pos1);

			type = sourceItem.getItemType();
		}

		if(GlobalType.isEquipDecoration(type)) {
			financeData.setDirtyFlag(2);
		}else if(GlobalType.isSkill(type)) {
			financeData.setDirtyFlag(8);
		}
	}
}
