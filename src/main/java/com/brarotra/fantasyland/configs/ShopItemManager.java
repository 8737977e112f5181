/*
 * Builds the shop's item lists in one shared instance. load takes the server's item array, keeps
 * the item type ids as props and derives filtered prop lists for use outside the main city and for
 * consumables without gems. It then gathers shop-visible skills, decorations and each hero type's
 * equipment from the war configs and sorts them by open level. getShopItemsByType picks one of
 * these arrays from the view type and whether the player is in the main or alliance city, and
 * getShopItemsByPage slices that array into pages, so load must run before either.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopItemManager{
	public static ShopItemManager instance = new ShopItemManager();
	/**
	 * Shop-visible equipment for each hero-category type, filled by sortSkillEquips.
	 */
	private Map<GlobalType, Integer[]> equips;
	private Integer[] skills;
	private Integer[] decorations;
	/**
	 * props keeps every loaded id; the other three arrays are derived from it by getProps.
	 */
	private Integer[] props,propsInSideCity,consumeProps,consumePropsInSideCity;
	
	private ShopItemManager(){
		equips = new HashMap<GlobalType,Integer[]>(); 
	}
	
	private void clear(){
		equips.clear();
		skills = null;
		decorations = null;
		props = null;
	}
	
	/**
	 * Each entry contributes its "t" type id, or 0 when that key is absent.
	 */
	public void load(JSONArray jsonArray){
		clear();
		props = new Integer[jsonArray.length()];
		try {
			for(int i = 0; i < jsonArray.length(); i ++)
				props[i] = jsonArray.getJSONObject(i).optInt("t");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The in-side-city props drop main-city-only items but keep gems. Both consume lists drop
		// gems, and the in-side-city one also drops main-city-only items.
		propsInSideCity = getProps(true, true);
		consumeProps = getProps(false, false);
		consumePropsInSideCity = getProps(true, false);
		
		sortSkillEquips();
	}
	
	/**
	 * Gems are kept only when withGems is set, whatever isInSideCity is. Other items are dropped
	 * only when isInSideCity is set and the item sells only in the main city. The order of props
	 * is preserved.
	 */
	private Integer[] getProps(boolean isInSideCity, boolean withGems){
		List<Integer> resultList = new ArrayList<Integer>();
		for(Integer id : props){
			if(GlobalType.isGem(id)){
				if(withGems)
					resultList.add(id);
			}else
				if(isInSideCity){
					if(!GlobalType.isOnlySellMainCity(id))
						resultList.add(id);
				}else
					resultList.add(id);
		}
		
		Integer[] result = new Integer[resultList.size()];
		resultList.toArray(result);
		return result;
	}
	
	private void sortSkillEquips(){
		skills = getShopVisibleSkill();
		sortedHeroItemConfig(skills);
		decorations = getShopVisibleDecoration();
		sortedHeroItemConfig(decorations);
		// Each hero type gets its own sorted array, looked up later by the main-city army's or the
		// helper's hero type.
		GlobalType[] heroTypes = GlobalType.getCategory(GlobalType.Category.hero);
		Integer[] equipIds;
		for(GlobalType heroType : heroTypes){
			equipIds = getShopVisibleEquipIds(heroType.getId());
			sortedHeroItemConfig(equipIds);
			equips.put(heroType, equipIds);
		}
	}
	
	private Integer[] getShopVisibleDecoration(){
		Integer[] decoraitonIDs = WarConfigsManager.instance.getDecorationIds();
		List<Integer> decorationList = new ArrayList<Integer>();	
		for (Integer decorationId : decoraitonIDs) {
			if (ItemMiscConfigManager.instance.isHeroItemVisibleInShop(decorationId)) {
				decorationList.add(decorationId);
			}
		}
		Integer[] decorations = new Integer[decorationList.size()];
		decorationList.toArray(decorations);
		return decorations;
	}
	
	private Integer[] getShopVisibleSkill(){
		Integer[] spellIDs = WarConfigsManager.instance.getSpellIds();
		List<Integer> spellIDList = new ArrayList<Integer>();			
		for (Integer spellId : spellIDs) {
			if (ItemMiscConfigManager.instance.isHeroItemVisibleInShop(spellId)) {
				spellIDList.add(spellId);
			}
		}
		Integer[] spells  = new Integer[spellIDList.size()];
		spellIDList.toArray(spells);	
		return spells;
	}
	
	/**
	 * Flattens all equipment groups of the hero type into one array, keeping only the shop-visible
	 * ids.
	 */
	private Integer[] getShopVisibleEquipIds(int heroType){
		Map<Integer, List<Integer>> equips = WarConfigsManager.instance.getHeroAllEquips(heroType);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(List<Integer> list : equips.values()){
			for(int i = 0; i < list.size(); i ++){
				if (ItemMiscConfigManager.instance.isHeroItemVisibleInShop(list.get(i)))
					idList.add(list.get(i));
			}
		}
		Integer[] ids = new Integer[idList.size()];
		idList.toArray(ids);
		return ids;
	}	
	
	/**
	 * Sorts in place by ascending open level. Arrays.sort on objects is stable, so items with
	 * equal open levels keep their incoming order.
	 */
	private static void sortedHeroItemConfig(Integer[] itemArray){
		Arrays.sort(itemArray, new Comparator<Integer>() {
			@Override
			public int compare(Integer object1, Integer object2) {
				HeroItemConfig config1 = WarConfigsManager.instance.getHeroItemConfig(object1);
				HeroItemConfig config2 = WarConfigsManager.instance.getHeroItemConfig(object2);
				return config1.getOpenLevel() - config2.getOpenLevel();
			}
		});
	}
	
	public Integer[] getSpells(){return skills;}
	
	public Integer[] getDecrations(){return decorations;}
	
	/**
	 * Page pageIndex covers items from pageIndex*count up to count more, clipped to the array end.
	 * For example, 20 items with count 8 give page 2 as items 16 to 19 and page 3 as an empty
	 * list. Returns null only when the type has no array.
	 */
	public ArrayList<Integer> getShopItemsByPage(int pageIndex, int count, HeroItemHelper.HeroViewType type){
		ArrayList<Integer> itemList = null;
		Integer[] allItems = getShopItemsByType(type);
		if(allItems!=null){
			itemList = new ArrayList<Integer>();
			int start = pageIndex * count;
			if(allItems.length>start){
				int end = Math.min(start + count,allItems.length);
				for(int i = start; i < end; i ++)
					itemList.add(allItems[i]);
			}
		}
		
		return itemList;
	}
	
	public Integer[] getShopItemsByType(HeroItemHelper.HeroViewType type){
		Integer[] allTypes = null;
		// Being in an alliance city is treated like the main city: equipment follows the main-city
		// army's hero, and props include main-city-only items.
		boolean useMainCity = HeroItemHelper.instance.isInMainCity() || HeroItemHelper.instance.isInAlliCity();
		switch(type){
		case Equip:
			allTypes = equips.get(useMainCity?DataManager.instance.getMainCityArmyData().getHeroType():HeroItemHelper.instance.getHeroType());
			break;
		case Decoration:
			allTypes = decorations;
			break;
		case Skill:
			allTypes = skills;
			break;
		case Prop:
			allTypes = useMainCity?props:propsInSideCity;
			break;
		case ConsumeProps:
			allTypes = useMainCity?consumeProps:consumePropsInSideCity;
			break;
		// Gems are reduced to their start ids, so gem ids sharing one start id show once. The
		// HashSet gives no particular order, and this array is rebuilt on each call.
		case Gem:
			Set<Integer> gems = new HashSet<Integer>();
			for(Integer tid : props)
				if(GlobalType.isGem(tid))
					gems.add(GlobalType.getGemStartId(tid));
			allTypes = new Integer[gems.size()];
			gems.toArray(allTypes);
			break;
		}
		return allTypes;
	}
}
