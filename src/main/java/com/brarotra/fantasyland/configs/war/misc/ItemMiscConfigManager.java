/*
 * Registry that builds item configs from JSON, keeps them in per-kind maps keyed by item type, and
 * answers price, material, gem cost and medal lookups. Load methods must run before any lookup.
 * Lookups for equipment upgrades use a per-hero, per-slot list of shop items sorted by mojo, built
 * lazily from the suit ids in BattleConfigManager and the hero item map.
 */
package com.brarotra.fantasyland.configs.war.misc;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.Cost;
import com.brarotra.fantasyland.configs.PatchRuleConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemMiscConfigManager {
    /**
     * Eager singleton; the constructor is private, so all loading and lookup goes through this
     * instance.
     */
    public static ItemMiscConfigManager instance = new ItemMiscConfigManager();

    private Map<Integer, PropMisc> propConfigs;
    private Map<Integer, GemMisc> gemConfigs;

    /**
     * Holds both plain equipment and SpellMisc entries, so loading either kind with an existing
     * type replaces the earlier entry.
     */
    private Map<Integer, ItemMisc> heroItemConfigs;

    /**
     * Maps hero type to UI slot to item ids sorted by mojo ascending; stays null until the first
     * getEquipArrayByPrice call builds it.
     */
    private Map<Integer, Map<ItemMisc.HeroItemUIType, Integer[]>> heroEquipArrayByPrice;

    /**
     * One array per hero, indexed by medal level.
     */
    private Map<Integer, MedalMisc[]> medalConfigs;

    private ItemMiscConfigManager() {
        propConfigs = new HashMap<Integer, PropMisc>();
        gemConfigs = new HashMap<Integer, GemMisc>();
        heroItemConfigs = new HashMap<Integer, ItemMisc>();
        medalConfigs = new HashMap<Integer, MedalMisc[]>();
    }

    /**
     * Each load method builds the config, initialises it from JSON and only then registers it
     * under type, so a JSONException leaves the map unchanged.
     */
    public ItemMisc loadHeroEquipItem(JSONObject jo, int type) throws JSONException {
        ItemMisc config = new ItemMisc(type);
        config.initiate(jo);
        heroItemConfigs.put(type, config);
        return config;
    }

    public SpellMisc loadHeroSpellItem(JSONObject jo, JSONArray levelArray, int type) throws JSONException {
        SpellMisc config = new SpellMisc(type);
        config.initiate(jo, levelArray);
        heroItemConfigs.put(type, config);
        return config;
    }

    public GemMisc loadGemItem(JSONObject jo, int type) throws JSONException {
        GemMisc config = new GemMisc(type);
        config.initiate(jo);
        gemConfigs.put(type, config);
        return config;
    }

    public PropMisc loadPropItem(JSONObject jo, int type) throws JSONException {
        PropMisc config = new PropMisc(type);
        config.initiate(jo);
        propConfigs.put(type, config);
        return config;
    }

    /**
     * Array order sets the level index that getMedalConfig reads.
     */
    public void loadMedalMisc(JSONArray medalArray, int heroType) throws JSONException {
        int length = medalArray.length();
        MedalMisc[] configs = new MedalMisc[length];
        for (int i = 0; i < length; i++) {
            configs[i] = new MedalMisc();
            configs[i].initiate(medalArray.getJSONObject(i));
        }

        medalConfigs.put(heroType, configs);
    }

    /**
     * For skills a fresh map is built from the level data, holding PropHeroItem5 and stone counts;
     * for other items the item's own material map is returned as is and may be null.
     */
    public Map<Integer, Integer> getDecomposeMaterial(int itemType, int level) {
        ItemMisc itemMisc = getHeroConfig(itemType);
        Map<Integer, Integer> result;
        if (GlobalType.isSkill(itemType)) {
            SpellMisc sepllMisc = (SpellMisc) itemMisc;
            result = new HashMap<Integer, Integer>();
            result.put(GlobalType.PropHeroItem5.getId(), sepllMisc.getDecomposeMaterialCount(level));
            result.put(GlobalType.stone.getId(), sepllMisc.getDecomposeStoneCount(level));
        } else {
            result = itemMisc.getMaterials();
        }

        return result;
    }

    /**
     * Each mtrl element maps t to count; a repeated t keeps the last count, and a missing t or
     * count reads as 0.
     */
    public static Map<Integer, Integer> loadMaterials(JSONObject jo) throws JSONException {
        Map<Integer, Integer> result = null;

        if (jo.has("mtrl")) {
            JSONArray jsonArray = jo.getJSONArray("mtrl");
            result = new HashMap<Integer, Integer>();
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject iiJO = jsonArray.getJSONObject(i);

                int itemType = iiJO.optInt("t");
                int itemCount = iiJO.optInt("count");
                result.put(itemType, itemCount);
            }

            return result;
        } else {
            return result;
        }
    }

    public PropMisc getPropConfig(int type) {
        return propConfigs.get(type);
    }

    public GemMisc getGemConfig(int type) {
        return gemConfigs.get(type);
    }

    public ItemMisc getHeroConfig(int type) {
        return heroItemConfigs.get(type);
    }

    /**
     * Patches are priced by PatchRuleConfigs; otherwise the first of the prop, gem and hero item
     * maps holding the type supplies the mojo, and an unknown type gives 0.
     */
    public int getItemMojo(int itemType) {
        return GlobalType.isPatch(itemType) ? PatchRuleConfigs.instance.getPatchMojoPrice(itemType)
                : propConfigs.containsKey(itemType) ? propConfigs.get(itemType).getMojo() : gemConfigs.containsKey(itemType) ? gemConfigs.get(
                        itemType).getMojo() : heroItemConfigs.containsKey(itemType) ? heroItemConfigs.get(itemType).getMojo() : 0;
    }

    /**
     * The three gem getters require type to be a loaded gem.
     */
    public int getGemComposeCount(int type) {
        GemMisc gem = gemConfigs.get(type);
        return gem.getComposeCount();
    }

    public Cost getGemComposeCost(int type) {
        GemMisc gem = gemConfigs.get(type);
        return gem.getComposeCost();
    }

    public Cost getGemDetachCost(int type) {
        GemMisc gem = gemConfigs.get(type);
        return gem.getDetachCost();
    }

    public MedalMisc getMedalConfig(int heroType, int level) {
        // -1 means no medal and yields null; any other level must index into the array loaded for
        // heroType.
        return level == -1 ? null : medalConfigs.get(heroType)[level];
    }

    /**
     * Finds the next pricier shop item in the same hero and slot. With sorted ids [101, 105, 110],
     * 105 gives 110, while 110, an id not in the list or a non-equip type gives -1.
     */
    public int getNextLevelEquip(int equipType) {
        int i = -1;
        if (GlobalType.isEquip(equipType)) {
            // The slot is taken from WarConfigsManager's hero item config, not from
            // heroItemConfigs here.
            Integer[] equips = getEquipArrayByPrice(GlobalType.getEquipOwnerType(equipType).getId(), WarConfigsManager.instance.getHeroItemConfig(
                    equipType).getUiType());
            if (equips != null) {
                for (int i1 = 0; i1 < equips.length; ++i1) {
                    if (equips[i1] == equipType) {
                        if (i1 + 1 < equips.length) {
                            i = equips[i1 + 1];
                        }
                        break;
                    }
                }
            }
        }

        return i;
    }

    /**
     * The cache is built once, so every hero item config must be loaded before the first call;
     * later loads do not change it.
     */
    public Integer[] getEquipArrayByPrice(int heroType, ItemMisc.HeroItemUIType uiType) {
        if (heroEquipArrayByPrice == null) {
            initHeroEquipArrayByPrice();
        }

        return heroEquipArrayByPrice.get(heroType).get(uiType);
    }

    /**
     * Only the five wearable slots get arrays; for each hero, every suit id that is for sale and
     * shown in the shop is grouped by its UI slot.
     */
    private void initHeroEquipArrayByPrice() {
        heroEquipArrayByPrice = new HashMap<Integer, Map<ItemMisc.HeroItemUIType, Integer[]>>();

        ItemMisc.HeroItemUIType[] uiTypeArray = new ItemMisc.HeroItemUIType[] { ItemMisc.HeroItemUIType.helmet, ItemMisc.HeroItemUIType.weapon,
                ItemMisc.HeroItemUIType.cloth, ItemMisc.HeroItemUIType.pants, ItemMisc.HeroItemUIType.shoe, };

        Comparator<ItemMisc> priceComparator = new Comparator<ItemMisc>() {
            @Override
            public int compare(ItemMisc lhs, ItemMisc rhs) {
                // Ascending by mojo; Collections.sort is stable, so items with equal prices keep
                // the order they were added in.
                return lhs.getMojo() - rhs.getMojo();
            }
        };

        Map<Integer, Map<Integer, List<Integer>>> suitIds = BattleConfigManager.instance.getHeroSuitsIds();
        for (Map.Entry<Integer, Map<Integer, List<Integer>>> heroEntry : suitIds.entrySet()) {
            int heroType = heroEntry.getKey();
            Map<ItemMisc.HeroItemUIType, List<ItemMisc>> uiItemMap = new HashMap<ItemMisc.HeroItemUIType, List<ItemMisc>>();
            for (ItemMisc.HeroItemUIType uiType : uiTypeArray) {
                uiItemMap.put(uiType, new ArrayList<ItemMisc>());

            }
            Map<Integer, List<Integer>> idsMap = heroEntry.getValue();
            for (Map.Entry<Integer, List<Integer>> groupEntry : idsMap.entrySet()) {
                List<Integer> idList = groupEntry.getValue();
                for (Integer id : idList) {
                    ItemMisc itemMisc = heroItemConfigs.get(id);
                    // Items flagged no_sale or hide are left out, so they never come back as a
                    // next-level equip.
                    if (itemMisc.isNoSale() || !itemMisc.isVisibleInShop()) {
                        continue;
                    } else {
                        uiItemMap.get(itemMisc.getItemUIType()).add(itemMisc);
                    }
                }
            }

            Map<ItemMisc.HeroItemUIType, Integer[]> resultIDMap = new HashMap<ItemMisc.HeroItemUIType, Integer[]>();
            for (ItemMisc.HeroItemUIType uiType : uiTypeArray) {
                List<ItemMisc> itemList = uiItemMap.get(uiType);
                Collections.sort(itemList, priceComparator);
                Integer[] result = new Integer[itemList.size()];
                for (int i = 0; i < itemList.size(); ++i) {
                    result[i] = itemList.get(i).getType();
                }

                resultIDMap.put(uiType, result);
            }

            heroEquipArrayByPrice.put(heroType, resultIDMap);
        }
    }

    /**
     * Requires itemID to be a loaded hero item.
     */
    public boolean isHeroItemVisibleInShop(int itemID) {
        ItemMisc itemMisc = heroItemConfigs.get(itemID);
        return itemMisc.isVisibleInShop();
    }
}
