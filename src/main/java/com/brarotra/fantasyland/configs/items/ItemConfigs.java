/*
 * Holds one shared table of item configurations loaded from JSON, and converts between gold,
 * crystal, mojo, time and sell prices. loadConfig must run before any lookup: it clears and
 * refills the type-to-config map from seven category arrays, keeps three of them as building
 * lists, reads the xp and cost tables, and then builds the soldier-to-building cache from the
 * military buildings. Most other methods read these tables (tech values, population, prices, city
 * enlarging). refresh pushes one city's reborn soldiers into the military buildings, and the
 * static helpers apply the ParamsConfig rates.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.PatchRuleConfigs;
import com.brarotra.fantasyland.configs.war.GemDataConfig;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemConfigs
{
	/**
	 * isHighReward treats any reward whose total mojo price is above this count as high.
	 */
	private static final int HighRewardMojoCount = 2;

	static final String count_limits = "cl";
	static final String time = "t";
	static final String level = "l";
	static final String products = "pr";
	static final String upgrades = "u";
	static final String effect = "ef";
	static final String constrains = "co";
	static final String basicConfig = "bc";
	static final String upgradingTime = "up_time";
	static final String modelConfig = "m";

	static final String gold = "g";
	static final String crystal = "cr";
	static final String alliCoin = "ac";
	static final String stone = "st";
	static final String mojo = "mj";
	static final String population = "p";

	static final String size = "s";
	static final String hp = "hp";
	static final String texture = "te";

	public static final ItemConfigs instance = new ItemConfigs();
	/**
	 * Filled by loadItemCategory for every category; if a later entry has the same type, it
	 * replaces the earlier one.
	 */
	private HashMap<GlobalType, ItemConfig> configs = new HashMap<GlobalType, ItemConfig>();
	/**
	 * Set only by loadItemsConfig; until loadConfig runs they are null, so the isX checks and
	 * loops over them would fail.
	 */
	private ItemConfig[] normalBuildings, militaryBuildings, decorationBuildings;

	private Integer[] levelXp;
	private Integer[] heroXp;
	/**
	 * enlargeCosts holds pairs per grade (gold, required level); populationCosts holds triples per
	 * grade (population threshold, gold, crystal).
	 */
	private Integer[] enlargeCosts, populationCosts;

	private ItemConfigs()
	{
	}

	/**
	 * Resolves the id through GlobalType.get; returns null when the type has no loaded config.
	 */
	public ItemConfig getItemConfig(int type)
	{
		return getItemConfig(GlobalType.get(type));
	}

	public ItemConfig getItemConfig(GlobalType type)
	{
		return configs.get(type);
	}

	public ItemConfig[] getNormalBuildings()
	{
		return normalBuildings;
	}

	public ItemConfig[] getMilitaryBuildings()
	{
		return militaryBuildings;
	}

	public ItemConfig[] getDecorationBuildings()
	{
		return decorationBuildings;
	}

	public boolean isNormalBuilding(GlobalType buildingType)
	{
		return isInSide(buildingType, normalBuildings);
	}

	public boolean isMilitaryBuilding(GlobalType buildingType)
	{
		return isInSide(buildingType, militaryBuildings);
	}

	public boolean isDecorationBuilding(GlobalType buildingType)
	{
		return isInSide(buildingType, decorationBuildings);
	}

	/**
	 * Linear scan comparing types with equals; the array must be loaded.
	 */
	private boolean isInSide(GlobalType buildingType, ItemConfig[] configs)
	{
		boolean found = false;

		for (ItemConfig config : configs)
		{
			if (config.type.equals(buildingType))
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Upgrades are indexed from 0; a missing upgrades array or an out-of-range level gives null,
	 * but the type itself must have a config.
	 */
	public UpgradeConfig getGradeConfig(GlobalType type, int level)
	{
		ItemConfig config = getItemConfig(type);
		return config.upgrades == null || level < 0 || level >= config.upgrades.length ? null : config.upgrades[level];
	}

	public float getAlliTechValue(GlobalType techType, int techLevel)
	{
		return getTechValue(getAlliTechBuilding(techType), techType, techLevel);
	}

	public int getAlliTechLevel(GlobalType techType, float tech)
	{
		return getTechLevel(getAlliTechBuilding(techType), techType, tech);
	}

	/**
	 * Non-alliance techs read their values from the tech_lab building's upgrades.
	 */
	public float getTechValue(GlobalType techType, int techLevel)
	{
		return getTechValue(GlobalType.tech_lab, techType, techLevel);
	}

	public int getTechLevel(GlobalType techType, float tech)
	{
		return getTechLevel(GlobalType.tech_lab, techType, tech);
	}

	/**
	 * A house takes its capacity from the count limit of its first product at the given level;
	 * other types use their fixed populationProvide; a type with no config gives 0.
	 */
	public int getProviderPopulation(GlobalType type, int level)
	{
		int population = 0;
		ItemConfig config = getItemConfig(type);
		if (config != null)
		{
			if (type.equals(GlobalType.house))
			{
				// upgrade providers
				UpgradeConfig gradeConfig = config.getGradeConfig(level);
				if (gradeConfig != null)
					population = gradeConfig.products[0].countLimits();
			}
			else
				// normal providers
				population = config.populationProvide;
		}

		return population;
	}

	/**
	 * Gold and crystal techs share one building, and any tech not listed falls to war_temple.
	 */
	public GlobalType getAlliTechBuilding(GlobalType techType)
	{
		GlobalType building;
		switch (techType)
		{
		case tech_gold:
		case tech_crystal:
			building = GlobalType.gold_larger;
			break;

		case tech_hp:
			building = GlobalType.church;
			break;

		case tech_herohp:
			building = GlobalType.alli_tree;
			break;

		case tech_heroresistspell:
			building = GlobalType.alli_angel;
			break;

		default:
			building = GlobalType.war_temple;
			break;
		}

		return building;
	}

	/**
	 * For example, techLevel 3 reads upgrades[2]; level 0, a missing upgrade or a missing product
	 * all give 0.
	 */
	private float getTechValue(GlobalType buildingType, GlobalType techType, int techLevel)
	{
		// techLevel starts from 1, while upgrades start from 0
		int level = techLevel - 1;
		if (level < 0)
			return 0;

		UpgradeConfig gradeConfig = getGradeConfig(buildingType, level);
		if (gradeConfig != null)
		{
			UpgradeConfig.ProductConfig product = gradeConfig.getProduct(techType);
			if (product != null)
				return product.effect;
		}

		return 0;
	}

	/**
	 * Finds the lowest level whose effect reaches tech, allowing a 0.001 float tolerance; with
	 * effects 0.1, 0.2, 0.3 and tech 0.15, index 1 matches and level 2 is returned. A value above
	 * every effect returns the top level. The loop reads product.effect directly, so it relies on
	 * every upgrade having a product for techType.
	 */
	private int getTechLevel(GlobalType buildingType, GlobalType techType, float tech)
	{
		if (tech <= 0)
			return 0;

		UpgradeConfig[] upgrades = getItemConfig(buildingType).upgrades;
		for (int index = 0; index < upgrades.length; ++index)
		{
			UpgradeConfig.ProductConfig product = upgrades[index].getProduct(techType);
			if (product.effect > tech || Math.abs(product.effect - tech) < 0.001f)
				// first level reaching this value
				return index + 1;
		}

		return upgrades.length;
	}

	/**
	 * Equipment, decoration, skill and prop ids get their string id from WarConfigsManager, other
	 * ids from their ItemConfig; by array position, index 0 is the name and index 1 the
	 * description.
	 */
	public String[] getItemStrings(int id)
	{
		int stringsId;

		if (GlobalType.isEquipDecSkill(id) || GlobalType.isProp(id))
			stringsId = WarConfigsManager.instance.getItemStringsId(id);
		else
		{
			ItemConfig config = getItemConfig(id);
			if (config == null)
				return null;
			stringsId = config.stringsId;
		}

		return UIUtility.getStringArray(stringsId);
	}

	public String getName(int id)
	{
		String[] strings = getItemStrings(id);
		return strings != null && strings.length > 0 ? strings[0] : null;
	}

	public String getDescription(int id)
	{
		String[] strings = getItemStrings(id);
		return strings != null && strings.length > 1 ? strings[1] : null;
	}

	/**
	 * Gold and crystal are converted as one total so rounding and the 1-mojo minimum apply once;
	 * other items cost their unit price times count.
	 */
	public int getMojoPrice(int id, int count)
	{
		if (id == GlobalType.mojo.getId())
			return count;

		if (id == GlobalType.gold.getId())
			return convertToMojo(count, 0);

		if (id == GlobalType.crystal.getId())
			return convertToMojo(0, count);

		return count * getMojoPrice(id);
	}

	/**
	 * An ItemConfig item is priced by converting its gold and crystal cost, so any configured item
	 * costs at least 1; an id with no config costs 0.
	 */
	public int getMojoPrice(Integer id)
	{
		if (GlobalType.isEquipDecSkill(id) || GlobalType.isProp(id))
			return ItemMiscConfigManager.instance.getItemMojo(id);

		if (GlobalType.isPatch(id))
			return PatchRuleConfigs.instance.getPatchMojoPrice(id);

		ItemConfig config = instance.getItemConfig(GlobalType.get(id));
		return config == null ? 0 : convertToMojo(config.getCost().gold, config.getCost().crystal);
	}

	/**
	 * Sums unit prices; a null array gives 0.
	 */
	public int getMojoPrice(Integer[] types)
	{
		int mojo = 0;
		if (types != null)
		{
			for (int type : types)
				mojo += getMojoPrice(type);
		}

		return mojo;
	}

	/**
	 * Gems, stone, xp and hero xp are always high rewards, whatever their price.
	 */
	public boolean isHighReward(int id, int count)
	{
		return GlobalType.isGem(id) || id == GlobalType.stone.getId() || id == GlobalType.xp.getId() || id == GlobalType.hero_xp.getId() || getMojoPrice(id, count) > HighRewardMojoCount;
	}

	/**
	 * A level beyond the table gives 0.
	 */
	public int getMaxXp(int level)
	{
		return level < levelXp.length ? levelXp[level] : 0;
	}

	public int getMaxHeroXp(int heroLevel)
	{
		return heroLevel < heroXp.length ? heroXp[heroLevel] : 0;
	}

	public int getHeroMaxLevel()
	{
		// The hero xp table length serves as the maximum hero level.
		return heroXp.length;
	}

	public void loadConfig(JSONObject json) throws JSONException
	{
		// Clearing first keeps types from an earlier load out of the map.
		configs.clear();
		loadItemsConfig(json.getJSONArray("itemsData"));
		levelXp = ServerUtility.loadIntArray(json, "xpConfigs");
		heroXp = ServerUtility.loadIntArray(json, "heroConfigs");
		enlargeCosts = ServerUtility.loadIntArray(json, "enlargeCosts");
		populationCosts = ServerUtility.loadIntArray(json, "populationCosts");

		// cache soldier/building map
		soldierBuildingMap.clear();
		GlobalType[] soldiers = GlobalType.getCategory(GlobalType.Category.soldier);
		for (GlobalType soldier : soldiers)
		{
			for (ItemConfig config : militaryBuildings)
			{
				if (config.type.isUpgradeBuilding())
					continue;

				// The break keeps the first non-upgrade military building that produces the
				// soldier; the reborn variant maps to the same building only if it has its own
				// config.
				if (config.hasProduct(soldier))
				{
					soldierBuildingMap.put(soldier, config);

					GlobalType rebornSoldier = soldier.getRebornSoldierType();
					if (configs.containsKey(rebornSoldier))
						soldierBuildingMap.put(rebornSoldier, config);

					break;
				}
			}
		}
	}

	/**
	 * Only non-upgrade buildings receive the city's reborn soldier list; the city data must exist
	 * for cityIndex.
	 */
	public void refresh(int cityIndex)
	{
		GlobalType[] rebornSoldiers = DataManager.instance.getCityData(cityIndex).getArmyData().getRebornSoldiers();
		for (ItemConfig config : militaryBuildings)
		{
			if (!config.type.isUpgradeBuilding())
				config.refreshRebornSoldiers(rebornSoldiers);
		}
	}

	public ItemConfig getSoldierBuilding(GlobalType soldierType)
	{
		return soldierBuildingMap.get(soldierType);
	}

	public int getSoldierAvailableLevel(GlobalType type)
	{
		ItemConfig building = getSoldierBuilding(type);
		// -1 means no military building produces this soldier.
		return building == null ? -1 : building.getProductUnlockLevel(type);
	}

	public int getSoldierAvailableBuildingLevel(GlobalType type)
	{
		ItemConfig building = getSoldierBuilding(type);
		return building == null ? -1 : building.getProductUnlockBuildingLevel(type);
	}

	private HashMap<GlobalType, ItemConfig> soldierBuildingMap = new HashMap<GlobalType, ItemConfig>();

	public HashMap<GlobalType, ItemConfig> getConfigs()
	{
		return configs;
	}

	/**
	 * The JSON holds seven category arrays in fixed order; categories 0, 4, 5 and 6 only go into
	 * the config map.
	 */
	private void loadItemsConfig(JSONArray jsonArray) throws JSONException
	{
		loadItemCategory(jsonArray.getJSONArray(0));
		militaryBuildings = loadItemCategory(jsonArray.getJSONArray(1));
		normalBuildings = loadItemCategory(jsonArray.getJSONArray(2));
		decorationBuildings = loadItemCategory(jsonArray.getJSONArray(3));
		loadItemCategory(jsonArray.getJSONArray(4));
		loadItemCategory(jsonArray.getJSONArray(5));
		loadItemCategory(jsonArray.getJSONArray(6));
	}

	/**
	 * Keeps the JSON order, and also registers each config by its type.
	 */
	private ItemConfig[] loadItemCategory(JSONArray jsonArray) throws JSONException
	{
		ItemConfig items[] = new ItemConfig[jsonArray.length()];

		for (int i = 0; i < items.length; ++i)
		{
			ItemConfig itemConfig = new ItemConfig();
			itemConfig.loadConfig(jsonArray.getJSONObject(i));

			configs.put(itemConfig.type, itemConfig);
			items[i] = itemConfig;
		}

		return items;
	}

	/**
	 * Rounds seconds up to whole mojo with a minimum of 1; if mojo_to_time were 60, 61 seconds
	 * would cost 2 and 0 seconds would cost 1.
	 */
	public static int convertTimeToMojo(int timeInSeconds)
	{
		int mojo = (int) Math.ceil((float) timeInSeconds / ParamsConfig.mojo_to_time);
		return mojo <= 0 ? 1 : mojo;
	}

	public static int convertTimeToTimeProp(int timeInSeconds)
	{
		// The prop value is read as minutes and turned into seconds; the item count is rounded up
		// with a minimum of 1.
		int propMinutes = (int) (WarConfigsManager.instance.getPropValue(GlobalType.PropTimeFunnel.getId()) * 60);
		int itemCount = (int) Math.ceil(timeInSeconds / (float) propMinutes);
		return itemCount <= 0 ? 1 : itemCount;
	}

	/**
	 * Rounds up and never returns less than 1, so even 0 gold and 0 crystal cost 1 mojo.
	 */
	public static int convertToMojo(int gold, int crystal)
	{
		return (int) Math.ceil(Math.max(1, convertToMojoF(gold, crystal)));
	}

	public static float convertToMojoF(int gold, int crystal)
	{
		// Crystal is first turned into gold, then the gold total is scaled by the mojo rate.
		return (convertCrystalToGold(crystal) + gold) * ParamsConfig.gold_to_mojo_rate;
	}

	public static int convertCrystalToGold(int crystal)
	{
		return ParamsConfig.crystal_to_gold_rate * crystal;
	}

	public static int convertGoldToCrystal(int gold)
	{
		// Integer division drops any remainder.
		return gold / ParamsConfig.crystal_to_gold_rate;
	}

	public static int convertMojoToGold(int mojo)
	{
		return (int) (mojo / ParamsConfig.gold_to_mojo_rate);
	}

	public static int convertMojoToCrystal(int mojo)
	{
		return (int) (mojo / (ParamsConfig.gold_to_mojo_rate * ParamsConfig.crystal_to_gold_rate));
	}

	/**
	 * The mojo part is turned into gold before the discount, and the result is truncated.
	 */
	public static int getSellGold(int gold, int mojo)
	{
		return (int) (ParamsConfig.sell_discount * (gold + convertMojoToGold(mojo)));
	}

	public static int getSellCrystal(int crystal)
	{
		return (int) (ParamsConfig.sell_discount * crystal);
	}

	public static int getSellMojo(int mojo)
	{
		return (int) (ParamsConfig.mojo_discount * mojo);
	}

	/**
	 * Max size is the minimum size plus one enlarge step for each gold grade and each entry of the
	 * enlarge_city_mojo JSON array string; if the string fails to parse, the mojo grades count as
	 * 0.
	 */
	public int getMaxCitySize()
	{
		final int maxGrade = enlargeCosts.length / 2;
		int mojoSize = 0;
		if (ParamsConfig.enlarge_city_mojo != null)
		{
			try
			{
				JSONArray ja = new JSONArray(ParamsConfig.enlarge_city_mojo);
				mojoSize = ja.length();
			}
			catch (Exception e)
			{

			}
		}

		return ParamsConfig.enlarge_city_size * (maxGrade + mojoSize) + ParamsConfig.min_city_size;
	}

	/**
	 * The grade comes from the steps already taken past the minimum size, floored at 0; the stored
	 * level is returned minus one, or -1 once every gold grade is used. With a minimum of 20 and a
	 * step of 4, size 28 gives grade 2 and reads enlargeCosts[5].
	 */
	public int getLevelForNextEnlarge(int currentSize)
	{
		int grade = (currentSize - ParamsConfig.min_city_size) / ParamsConfig.enlarge_city_size;
		if (grade < 0)
			grade = 0;

		final int maxGrade = enlargeCosts.length / 2;
		return grade >= maxGrade ? -1 : enlargeCosts[grade * 2 + 1] - 1;
	}

	/**
	 * The grade is not checked against the table length, so currentSize must be below the largest
	 * gold-enlarged size.
	 */
	public int enlargeSizeGold(int currentSize)
	{
		int grade = (currentSize - ParamsConfig.min_city_size) / ParamsConfig.enlarge_city_size;
		if (grade < 0)
			grade = 0;

		return enlargeCosts[grade * 2];
	}

	/**
	 * Each segment is priced at the triple of its lower threshold. With costs 10,5,0, 20,8,1,
	 * 30,9,2 and population 25, ten units cost 5 gold and five units cost 8 gold plus 1 crystal,
	 * for 90 gold and 5 crystal. Returns null at or below the first threshold; with only one
	 * triple the loop is skipped and a zero price is returned.
	 */
	public Price getPopulationCost(int population)
	{
		int previousGradePopulation = populationCosts[0];
		if (population > previousGradePopulation)
		{
			Price cost = new Price();

			// population up to the first grade is free; each following segment
			// is priced in the loop
			int previousGradeGold = populationCosts[1];
			int previousGradeCrystal = populationCosts[2];
			int gradeCount = populationCosts.length / 3;
			for (int i = 1; i < gradeCount; i++)
			{
				int gradePopulation = populationCosts[i * 3];
				int validPopulation = Math.min(gradePopulation, population);
				int count = validPopulation - previousGradePopulation;
				
				cost.gold += count * previousGradeGold;
				cost.crystal += count * previousGradeCrystal;

				if (population <= gradePopulation)
					return cost;

				// for next segment
				previousGradePopulation = gradePopulation;
				previousGradeGold = populationCosts[i * 3 + 1];
				previousGradeCrystal = populationCosts[i * 3 + 2];
				
				// This runs only after the population has passed the last threshold.
				if (i == gradeCount - 1)
				{
					// population beyond the last grade uses the last grade's price
					count = population - previousGradePopulation;
					
					cost.gold += count * previousGradeGold;
					cost.crystal += count * previousGradeCrystal;
				}
			}

			return cost;
		}

		return null;
	}

	/**
	 * Scales the level's sell price by the burn rate, truncating each currency; the type must have
	 * a config.
	 */
	public Price removeBurnCost(GlobalType type, int level)
	{
		Price price = getItemConfig(type).getSellPrice(level);

		price.gold = (int) (price.gold * ParamsConfig.remove_burn_rate);
		price.crystal = (int) (price.crystal * ParamsConfig.remove_burn_rate);
		return price;
	}

	/**
	 * Same as removeBurnCost, using the help rate.
	 */
	public Price helpRemoveBurnCost(GlobalType type, int level)
	{
		Price price = getItemConfig(type).getSellPrice(level);

		price.gold = (int) (price.gold * ParamsConfig.remove_help_burn_rate);
		price.crystal = (int) (price.crystal * ParamsConfig.remove_help_burn_rate);
		return price;
	}

	/**
	 * Ids with no GlobalType are tried as patches, then as gems, then as plain names.
	 */
	public static String getNameByTypeId(int typeId)
	{
		String content;

		GlobalType type = GlobalType.get(typeId);
		if (type != null)
		{
			if (type == GlobalType.xp)
				content = UIUtility.getString(R.string.xp);
			else if (type == GlobalType.hero_xp)
				content = UIUtility.getString(R.string.hero_xp);
			else
				content = ItemConfigs.instance.getName(typeId);
		}
		else
		{
			if (GlobalType.isPatch(typeId))
				content = getPatchName(typeId);
			else if (GlobalType.isGem(typeId))
				content = getGemNameWithLevel(typeId);
			else
				content = ItemConfigs.instance.getName(typeId);
		}

		return content;
	}

	/**
	 * Levels are zero-based, so the shown level is one higher; reborn soldiers show no level.
	 */
	public static String getSoldierName(GlobalType type, int level)
	{
		return type.isRebornSoldier() ?
			// skip level for reborn soldier
				ItemConfigs.instance.getItemConfig(type).getName()
				: MyUIUtility.addLevelToName(ItemConfigs.instance.getItemConfig(type).getName(), level + 1);
	}

	/**
	 * A patch id is its hero item id plus 10000; anything not found gives an empty string.
	 */
	public static String getPatchName(int typeId)
	{
		if (GlobalType.isPatch(typeId))
		{
			int gemID = typeId - 10000;
			HeroItemConfig configData = WarConfigsManager.instance.getHeroItemConfig(gemID);
			if (configData != null)
			{
				String[] temp = UIUtility.getStringArray(configData.getStringid());
				if (temp != null && temp.length > 0)
					return UIUtility.getString(R.string.patch_name, temp[0]);
			}
		}

		return "";
	}

	/**
	 * Returns the product count, the seconds and the multiplier. Batch 0 uses a multiplier of 1;
	 * batch n uses mine_batch_size times n and reduces the product count by mine_discount for each
	 * batch index, so batch 2 gets 1 - 2 × mine_discount.
	 */
	public static int[] getMineProductivity(int batchProductCount, int batchTimeInseconds, int batchIndex)
	{
		int i = batchIndex == 0 ? 1 : ParamsConfig.mine_batch_size * batchIndex;
		float discount = 1 - ParamsConfig.mine_discount * batchIndex;

		return new int[] { (int) (batchProductCount * i * discount), batchTimeInseconds * i, i };
	}

	public static String getGemNameWithLevel(int gemId)
	{

		// The cast requires that the gem id maps to a GemDataConfig.
		GemDataConfig gemConfig = (GemDataConfig) WarConfigsManager.instance.getHeroItemConfig(gemId);

		return gemConfig.getGemName();
	}
}
