/*
 * A singleton registry of war configs, all keyed by int id. loadConfig empties the three sparse
 * arrays and runs a loader with the JSON. It then copies the decoration ids, spell ids and hero
 * suit ids from BattleConfigManager and loads the shop list from "shop_l". The package-private add
 * methods fill the arrays. The getters read them, and the price, sale and level checks build on
 * those getters. Some lookups return null, 0 or false for unknown ids, while others cast or
 * dereference the result directly.
 */
package com.brarotra.fantasyland.configs.war;

import android.util.SparseArray;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.ShopItemManager;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarConfigsManager
{
	/**
	 * Keyed by the warrior's GlobalType id.
	 */
	private SparseArray<WarriorDataConfig> warriorDataConfigs = new SparseArray<WarriorDataConfig>();
	private SparseArray<HeroItemConfig> heroItemConfigs = new SparseArray<HeroItemConfig>();
	/**
	 * Keyed by the weapon's type field.
	 */
	private SparseArray<TraceRenderWeaponConfig> traceWeaponConfigs = new SparseArray<TraceRenderWeaponConfig>();

	/**
	 * Maps hero type id to suit index to the item ids of that suit. It is null until loadConfig
	 * has run.
	 */
	private Map<Integer, Map<Integer, List<Integer>>> heroSuitsIds;
	private Integer[] spellIds;
	private Integer[] decorationIds;
	
	/**
	 * Eagerly created single instance; the private constructor blocks any other.
	 */
	public static final WarConfigsManager instance = new WarConfigsManager();

	private WarConfigsManager()
	{
	}

	public void loadConfig(JSONObject jObject) throws JSONException
	{
		// Empties the sparse arrays so no entry from an earlier load survives; the id arrays and
		// suit map below are overwritten instead.
		clear();
		new MyConfigsLoader().load(jObject, 6, 7);
		decorationIds = BattleConfigManager.instance.getDecorationIds();
		spellIds = BattleConfigManager.instance.getSpellIds();
		heroSuitsIds = BattleConfigManager.instance.getHeroSuitsIds();
		// getJSONArray throws JSONException if "shop_l" is absent, and by then every other config
		// has already been replaced.
		ShopItemManager.instance.load(jObject.getJSONArray("shop_l"));
	}

	void addWarrior(WarriorDataConfig warriorData)
	{
		// A later warrior with the same id replaces the earlier one.
		warriorDataConfigs.put(warriorData.getType().getId(), warriorData);
	}

	void addWeapon(TraceRenderWeaponConfig weapon)
	{
		traceWeaponConfigs.put(weapon.type, weapon);
	}

	void addHeroItem(HeroItemConfig equip)
	{
		// Here the first registration wins and duplicates are ignored, unlike addWarrior and
		// addWeapon.
		if (heroItemConfigs.get(equip.getType()) == null)
			heroItemConfigs.put(equip.getType(), equip);
	}

	private void clear()
	{
		warriorDataConfigs.clear();
		heroItemConfigs.clear();
		traceWeaponConfigs.clear();
	}

	public SparseArray<TraceRenderWeaponConfig> getWeaponConfigs()
	{
		// Returns the internal array itself, so changes made by callers change the registry.
		return traceWeaponConfigs;
	}
	
	public TraceRenderWeaponConfig getWeaponConfig(int type)
	{
		return traceWeaponConfigs.get(type);
	}
	
	public WarriorDataConfig getWarriorData(GlobalType type)
	{
		return warriorDataConfigs.get(type.getId());
	}
	
	public WarriorDataConfig getWarriorData(int id)
	{
		return warriorDataConfigs.get(id);
	}
	
	
	public int getMaxLevel(int soldierId)
	{
		WarriorDataConfig config = warriorDataConfigs.get(soldierId);
		// Unknown soldier ids give 0.
		return config != null ? config.getMaxLevel() : 0;
	}

	public HeroEquipConfig getHeroEquipConfig(int equipID)
	{
		// Unknown ids give null; an id registered as another HeroItemConfig subtype makes the cast
		// throw.
		return (HeroEquipConfig) heroItemConfigs.get(equipID);
	}

	public Integer[] getSpellIds()
	{
		return spellIds;
	}

	public Integer[] getDecorationIds()
	{
		return decorationIds;
	}

	public Map<Integer, List<Integer>> getHeroAllEquips(int heroType)
	{
		// Gives null for a hero type with no suits.
		return heroSuitsIds.get(heroType);
	}

	public Integer[] getHeroEquipSuit(GlobalType heroType, int index)
	{
		Integer[] result = null;
		// Non-hero types get null.
		if (heroType.isHero())
		{
			// The hero must have an entry in the suit map; only a missing suit index yields null.
			List<Integer> suitList = heroSuitsIds.get(heroType.getId()).get(index);
			if (suitList != null)
			{
				// The caller receives a fresh array, not the stored list.
				result = new Integer[suitList.size()];
				suitList.toArray(result);
			}
		}
		return result;
	}

	public HeroSpellConfig getHeroSpellConfig(int id)
	{
		return (HeroSpellConfig) heroItemConfigs.get(id);
	}

	public int getSpellMaxLevelt(int type)
	{
		HeroSpellConfig spellConfig = (HeroSpellConfig) heroItemConfigs.get(type);
		// Levels are indexed from 0, so a spell with 5 data configs has max level 4. The type must
		// be a registered spell.
		return spellConfig.dataConfigs.length - 1;
	}

	public int getItemStringsId(int itemID)
	{
		HeroItemConfig item = heroItemConfigs.get(itemID);
		return item != null ? item.getStringid() : 0;
	}

	public boolean isItemLowerLevel(int itemID)
	{
		HeroItemConfig config = getHeroItemConfig(itemID);
		// Example: an item with open level 10 and a player at level 8 gives true; unknown items
		// give false.
		return config != null && config.getOpenLevel() > DataManager.instance.getLevel();
	}
	
	public boolean isItemNotForSale(int itemID)
	{
		HeroItemConfig config = getHeroItemConfig(itemID);
		// Unknown items count as for sale.
		return config == null ? false : config.isNoSale();
	}

	public HeroItemConfig getHeroItemConfig(int itemID)
	{
		return heroItemConfigs.get(itemID);
	}

	public float getPropValue(int itemType)
	{
		PropItemConfig propConfig = (PropItemConfig) instance.getHeroItemConfig(itemType);
		// The item must be a PropItemConfig; its value is the first entry of its prop data.
		return propConfig.getPropData()[0];
	}

	/**
	 * 获取物品钻石价格
	 */
	public int getItemMojoPrice(int id)
	{
		HeroItemConfig item = heroItemConfigs.get(id);
		return item != null ? item.getMojo() : 0;
	}

	/**
	 * 获取物品钻石价格
	 */
	public int getItemMojoPrice(Integer[] IDs)
	{
		// A null array gives 0, and unknown ids add 0 each.
		int mojo = 0;
		if (IDs != null)
			for (int id : IDs)
				mojo += getItemMojoPrice(id);

		return mojo;
	}

	public int getSellMojo(int id)
	{
		// ItemConfigs turns the full price into a sell price.
		return ItemConfigs.getSellMojo(getItemMojoPrice(id));
	}

	public int getActivateEquipMojo(int id)
	{
		// The cast truncates toward zero and the floor is 1. Example: price 30 at a rate of 0.02
		// gives 0.6, truncated to 0, raised to 1.
		int mojo = (int) (getItemMojoPrice(id) * ParamsConfig.equip_activate_price_rate);
		if (mojo < 1)
			mojo = 1;
		return mojo;
	}

	public boolean isWarriorAvailable(GlobalType warriorType, int level)
	{
		int warriorLevel = ItemConfigs.instance.getSoldierAvailableLevel(warriorType);
		// A warrior is available once the given level reaches its required level.
		return warriorLevel <= level;
	}
}
