/*
 * Holds one city's army state: hero identity, level and bonus stats, soldier counts and levels,
 * territories, battle layouts and attack or defence journeys. initiateFromJSON fills it from a
 * server object. It then calls syncAllSoldiers, which rebuilds the total soldier map from idle
 * soldiers plus every layout, territory and journey segment this city owns.
 * getAvailableSoldiers(HeroInType) builds the roster a battle screen may use, sometimes pulling in
 * the hero of the other city reached through cityData. The three hero bonus fields are kept
 * XOR-masked in memory and unmasked by their getters.
 */
package com.brarotra.fantasyland.data;

import android.graphics.Bitmap;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.WarriorTextManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyData {
	/**
	 * Mask for the hero bonus fields: a value is stored XOR 220 and XORed again on read, so 5 is
	 * held as 217 and 217 ^ 220 gives back 5.
	 */
	private static final int xorCode = 220;

	private CityData cityData;
	private GlobalType heroType;
	private int heroLevel;
	private int heroXp;
	private int heroMedal = -1;
	private int killedCount;
	private int abilityScore;
	/**
	 * A freshly built instance holds 220 here, so the getter returns 220 ^ 220 = 0 until a setter or
	 * initiateFromJSON runs.
	 */
	private int hpAdd = xorCode;
	/**
	 * Same masked starting state as hpAdd, so getAttackAdd and getDefenceAdd also read 0 before
	 * any data arrives.
	 */
	private int attackAdd = xorCode;
	private int defenceAdd = xorCode;
	private boolean soldierRebornFlag = false;
	private GlobalType[] rebornSoldiers = new GlobalType[0];

	private String slavedByKey;
	private Territory[] territories;

	private ConquerJourney[] attackJourneys;
	private ConquerJourney[] defenceJourneys;

	private BattleLayout castleLayout;
	private BattleLayout helpDefenseLayout;

	/**
	 * Idle soldiers by type; deltaSoldier keeps every stored count above zero.
	 */
	private Map<GlobalType, Integer> availableSoldiers = new HashMap<GlobalType, Integer>();
	/**
	 * Totals across idle soldiers and all placed layouts; only syncAllSoldiers rebuilds it, so it
	 * goes stale after deltaSoldier until the next sync.
	 */
	private Map<GlobalType, Integer> allSoldiers = new HashMap<GlobalType, Integer>();
	/**
	 * Level per soldier type from the "so_lvls" pairs; setSoldierLevels also derives
	 * rebornSoldiers from it.
	 */
	private Map<GlobalType, Integer> soldierLevels = new HashMap<GlobalType, Integer>();

	public ArmyData(CityData cityData) {
		this.cityData = cityData;
		territories = new Territory[0];
		attackJourneys = new ConquerJourney[0];
		defenceJourneys = new ConquerJourney[0];
	}

	public String getKey() {
		return cityData.getCityKey();
	}

	public GlobalType getHeroType() {
		return heroType;
	}

	public void setHeroType(GlobalType heroType) {
		this.heroType = heroType;
	}

	public int getHeroLevel() {
		return heroLevel;
	}

	public int getHeroXp() {
		return heroXp;
	}

	public int getHeroMedalLevel() {
		return heroMedal;
	}

	public int getKilledCount() {
		return killedCount;
	}

	public int getAbilityScore() {
		return abilityScore;
	}

	public int getHpAdd() {
		return hpAdd ^ xorCode;
	}

	public void setHpAdd(int hpAdd) {
		this.hpAdd = hpAdd ^ xorCode;
	}

	public int getAttackAdd() {
		return attackAdd ^ xorCode;
	}

	private void setAttackAdd(int attackAdd) {
		this.attackAdd = attackAdd ^ xorCode;
	}

	public int getDefenceAdd() {
		return defenceAdd ^ xorCode;
	}

	private void setDefenceAdd(int defenceAdd) {
		this.defenceAdd = defenceAdd ^ xorCode;
	}

	/**
	 * Returns the three decoded bonuses in the fixed order hp, attack, defence.
	 */
	public Integer[] getHeroGenius() {
		return new Integer[] { getHpAdd(), getAttackAdd(), getDefenceAdd() };
	}

	/**
	 * This city's hero is always included. For Both and BothHeroIn the other city's hero is added
	 * when that city exists, and if both share a hero type the other city's entry replaces this
	 * one.
	 */
	public Map<GlobalType, HeroInfo> getHeroInfos(HeroInType inType) {
		Map<GlobalType, HeroInfo> result = new HashMap<GlobalType, HeroInfo>();

		result.put(getHeroType(), cityData.getHeroInfo());
		switch (inType) {
		case Both:
		case BothHeroIn:
			CityData otherCityData = cityData.getBasicData().getOtherCityData(cityData);
			if (otherCityData != null)
				result.put(otherCityData.getArmyData().getHeroType(), otherCityData.getHeroInfo());
		}

		return result;
	}

	/**
	 * Some branches return the live availableSoldiers map: Single always, and SingleHeroIn when
	 * the hero is present. Every other branch returns a copy, so callers must not mutate the
	 * result unless they know which branch ran. Every enum value has a case, so the result is
	 * never null.
	 */
	public Map<GlobalType, Integer> getAvailableSoldiers(HeroInType heroInType) {
		Map<GlobalType, Integer> result = null;
		CityData otherCityData = cityData.getBasicData().getOtherCityData(cityData);
		switch (heroInType) {
		case NoHero:
			result = new HashMap<GlobalType, Integer>(availableSoldiers);
			result.remove(heroType);
			break;

		// Single returns the map as it is, with the hero's real count or no hero at all.
		case Single:
			result = getAvailableSoldiers();
			break;

		// Guarantees the own hero appears with count 1 when it is absent or zero, without touching
		// the stored map.
		case SingleHeroIn:
			if (getAvailableSoldierCount(heroType) > 0)
				result = availableSoldiers;
			else {
				result = new HashMap<GlobalType, Integer>(availableSoldiers);
				result.put(heroType, 1);
			}
			break;
		// Strips every hero-category type, including heroes that are not this city's.
		case SingleHeroOut:
			result = new HashMap<GlobalType, Integer>(getAvailableSoldiers());
			GlobalType[] heroArray = GlobalType.getCategory(GlobalType.Category.hero);
			for (int i = 0; i < heroArray.length; i++)
				result.remove(heroArray[i]);

			break;

		// Copies the other city's hero with its real available count, but only when that city
		// finished its tutorial and actually has the hero idle.
		case Both:
			result = new HashMap<GlobalType, Integer>(getAvailableSoldiers());

			if (otherCityData != null && otherCityData.isTutorialFinished()) {
				ArmyData otherArmyData = otherCityData.getArmyData();
				GlobalType heroType = otherArmyData.getHeroType();
				if (otherArmyData.getAvailableSoldiers().containsKey(heroType))
					result.put(heroType, otherArmyData.getAvailableSoldiers().get(heroType));
			}
			break;

		// Unlike Both, the other city's hero is forced in with count 1 whether or not it is idle
		// there.
		case BothHeroIn:
			result = new HashMap<GlobalType, Integer>(getAvailableSoldiersWithHero());

			if (otherCityData != null && otherCityData.isTutorialFinished()) {
				ArmyData otherArmyData = otherCityData.getArmyData();
				GlobalType heroType = otherArmyData.getHeroType();
				result.put(heroType, 1);
			}
			break;
		}

		return result;
	}

	protected Map<GlobalType, Integer> getAvailableSoldiers() {
		return availableSoldiers;
	}

	private Map<GlobalType, Integer> getAvailableSoldiersWithHero() {
		Map<GlobalType, Integer> result;
		if (getAvailableSoldierCount(heroType) > 0)
			result = availableSoldiers;
		else {
			result = new HashMap<GlobalType, Integer>(availableSoldiers);
			result.put(heroType, 1);
		}
		return result;
	}

	/**
	 * Returns true when the chosen roster is empty or every entry is zero or negative.
	 */
	public boolean isNoWarriorAvailable(HeroInType heroInType) {
		Map<GlobalType, Integer> warriorMap = getAvailableSoldiers(heroInType);
		for (Map.Entry<GlobalType, Integer> entry : warriorMap.entrySet()) {
			if (entry.getValue() > 0)
				return false;
		}
		return true;
	}

	public boolean isLeadConquering(String targetUserKey) {
		return getLeadAttackJourneyByTargetUserKey(targetUserKey) != null;
	}

	public Map<GlobalType, Integer> getAllSoldiers() {
		return allSoldiers;
	}

	/**
	 * In all segments, all soldiers.
	 */
	public void syncAllSoldiers() {
		allSoldiers.clear();
		for (Map.Entry<GlobalType, Integer> entry : availableSoldiers.entrySet())
			allSoldiers.put(entry.getKey(), entry.getValue());

		for (Territory territory : territories)
			addToAllSoldiers(allSoldiers, territory.getCastleLayout().getSegment(0).getAllWarriors());

		if (helpDefenseLayout != null)
			for (BattleSegmentLayout segment : helpDefenseLayout.getSegments())
				addToAllSoldiers(allSoldiers, segment.getAllWarriors());

		String cityKey = getKey();
		for (ConquerJourney attackJourney : cityData.getBasicData().getAttackJourneys()) {
			for (BattleSegmentLayout segment : attackJourney.battleLayout.getSegments())
				if (cityKey.equals(segment.getOwnerKey()))
					addToAllSoldiers(allSoldiers, segment.getAllWarriors());
		}

		if (isSlaved() || castleLayout == null)
			return;
		for (BattleSegmentLayout segment : castleLayout.getSegments())
			if (cityKey.equals(segment.getOwnerKey()))
				addToAllSoldiers(allSoldiers, segment.getAllWarriors());
	}

	/**
	 * Each warrior adds one to its type, starting a new entry at 1; e.g. two of one type placed on
	 * top of 3 idle gives 5.
	 */
	private void addToAllSoldiers(Map<GlobalType, Integer> allSoldiers, Collection<WarriorInfo> warriors) {
		for (WarriorInfo warriorInfo : warriors) {
			GlobalType type = GlobalType.get(warriorInfo.getType());
			if (allSoldiers.containsKey(type))
				allSoldiers.put(type, allSoldiers.get(type) + 1);
			else
				allSoldiers.put(type, 1);
		}
	}

	public BattleLayout getCastleLayout() {
		return castleLayout;
	}

	public BattleLayout getHelpDefenseLayout() {
		return helpDefenseLayout;
	}

	public boolean isSlaved() {
		return slavedByKey != null;
	}

	public String getSlavedByKey() {
		return slavedByKey;
	}

	public Territory[] getTerritories() {
		return territories;
	}

	public boolean hasTerritory(String slaveUserKey) {
		return getTerritory(slaveUserKey) != null;
	}

	/**
	 * Returns the first territory whose slave user key matches, or null.
	 */
	public Territory getTerritory(String slaveUserKey) {
		for (Territory territory : territories)
			if (territory.getSlaveUserKey().equals(slaveUserKey))
				return territory;

		return null;
	}

	/**
	 * Try to get a territory by its jailKey.
	 */
	public Territory tryGetTerritoryByJailKey(String jailKey) {
		for (Territory territory : territories)
			if (territory != null && jailKey.equals(territory.getJailKey()))
				return territory;

		return null;
	}

	/**
	 * Returns true when any help-defence segment is owned by targetKey.
	 */
	public boolean hasHelpDefenceLayout(String targetKey) {
		if (helpDefenseLayout == null)
			return false;

		for (BattleSegmentLayout segLayout : helpDefenseLayout.getSegments())
			if (segLayout.getOwnerKey().equals(targetKey))
				return true;

		return false;
	}

	public int getAvailableSoldierCount(GlobalType soldierType) {
		return availableSoldiers.containsKey(soldierType) ? availableSoldiers.get(soldierType) : 0;
	}

	public int getSoldierCount(GlobalType type) {
		return allSoldiers.containsKey(type) ? allSoldiers.get(type) : 0;
	}

	/**
	 * Adds countDelta to the idle count and removes the entry once it reaches zero or below. For
	 * example, 3 with delta -3 is removed, and an absent type with a negative delta is ignored.
	 * allSoldiers is not updated here.
	 */
	public void deltaSoldier(GlobalType soldierType, int countDelta) {
		int count;
		if (availableSoldiers.containsKey(soldierType)) {
			count = availableSoldiers.get(soldierType) + countDelta;
			if (count > 0)
				availableSoldiers.put(soldierType, count);
			else
				availableSoldiers.remove(soldierType);

		} else if (countDelta > 0)
			availableSoldiers.put(soldierType, countDelta);
	}

	/**
	 * Writes only the hero type, idle soldier pairs and castle layout, a subset of what
	 * initiateFromJSON reads. A JSONException is printed and the partly filled object is still
	 * returned.
	 */
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", heroType.getId());

			ServerUtility.saveArray(getSoldiersArray(), "soldiers", jo);

			jo.put("castleLay", castleLayout.toJSON());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Absent keys keep the current value for the hero and stat fields, but "so_reb" falls back to
	 * false. Soldier arrays, territories, layouts and journeys are replaced wholesale when their
	 * key is present. syncAllSoldiers runs last because it reads territories, layouts and journeys
	 * that are loaded above it.
	 */
	public void initiateFromJSON(JSONObject jo) throws JSONException {
		if (jo.has("type"))
			heroType = GlobalType.get(jo.getInt("type"));
		if (heroType == null)
			MyAsyncHttpRequest.log("herotype==null " + jo.toString());

		heroLevel = jo.optInt("level", heroLevel);
		heroXp = jo.optInt("xp", heroXp);

		heroMedal = jo.optInt("medal", heroMedal);

		killedCount = jo.optInt("kil", killedCount);
		abilityScore = jo.optInt("score", abilityScore);

		// Passes the decoded current value as the default, and the setter masks it again, so an
		// absent key leaves the stored bonus unchanged.
		setHpAdd(jo.optInt("hp_add", getHpAdd()));
		setAttackAdd(jo.optInt("at_add", getAttackAdd()));
		setDefenceAdd(jo.optInt("de_add", getDefenceAdd()));

		if (jo.has("soldiers"))
			setSoldiersArray(ServerUtility.loadIntArray(jo, "soldiers"));

		if (jo.has("so_lvls"))
			setSoldierLevels(ServerUtility.loadIntArray(jo, "so_lvls"));

		soldierRebornFlag = jo.optBoolean("so_reb", false);

		slavedByKey = ServerUtility.getString(jo, "s_bk", slavedByKey);

		// Each territory is built with its position in the JSON array, then the array is sorted by
		// Territory's natural order.
		if (jo.has("terri")) {
			JSONArray ja = jo.getJSONArray("terri");
			int count = ja.length();
			territories = new Territory[count];
			for (int i = 0; i < count; i++) {
				Territory item = new Territory(i);
				item.initiateFromJSON(ja.getJSONObject(i));
				territories[i] = item;
			}
			Arrays.sort(territories);
		}

		if (jo.has("castleLay")) {
			castleLayout = new BattleLayout();
			castleLayout.initiateFromJSON(jo.optJSONObject("castleLay"));
		}
		if (jo.has("he_d_l")) {
			helpDefenseLayout = new BattleLayout();
			helpDefenseLayout.initiateFromJSON(jo.optJSONObject("he_d_l"));
		}

		if (jo.has("attack"))
			attackJourneys = loadJourneys("attack", jo);

		if (jo.has("defence"))
			defenceJourneys = loadJourneys("defence", jo);

		syncAllSoldiers();
	}

	public Map<GlobalType, Integer> getSoldierLevels() {
		return soldierLevels;
	}

	/**
	 * Missing types report level 0.
	 */
	public int getSoldierLevel(GlobalType soldierType) {
		Integer level = soldierLevels.get(soldierType);
		return level == null ? 0 : level.intValue();
	}

	/**
	 * Checks whether the reborn form of soldierType appears in rebornSoldiers, which
	 * setSoldierLevels builds.
	 */
	public boolean isSoldierReborn(GlobalType soldierType) {
		GlobalType rebornType = soldierType.getRebornSoldierType();
		for (GlobalType type : rebornSoldiers)
			if (type.equals(rebornType))
				return true;

		return false;
	}

	public GlobalType[] getRebornSoldiers() {
		return rebornSoldiers;
	}

	/**
	 * Heroes use their item config icon; other soldiers use a bitmap chosen by their current
	 * level.
	 */
	public Bitmap getSoldierBitmap(GlobalType type) {
		return type.isHero() ? ItemConfigs.instance.getItemConfig(type).getIcon() : LocalAssetsManager.getSoldierBitmap(type, getSoldierLevel(type));
	}

	public Bitmap getHeroBitmap() {
		return getSoldierBitmap(heroType);
	}

	/**
	 * Sums count times per-unit population cost over allSoldiers, e.g. 10 of a cost-2 type plus 3
	 * of a cost-1 type gives 23. The result is only as current as the last syncAllSoldiers.
	 */
	public int getPopulation() {
		int population = 0;
		for (Map.Entry<GlobalType, Integer> soldier : allSoldiers.entrySet()) {
			int population1 = ItemConfigs.instance.getItemConfig(soldier.getKey()).getCost().population;
			population += soldier.getValue() * population1;
		}
		return population;
	}

	/**
	 * Flattens idle soldiers into pairs, so {A:5, B:3} becomes [idA, 5, idB, 3]; the pair order
	 * follows HashMap iteration. setSoldiersArray reads the same layout back.
	 */
	public Integer[] getSoldiersArray() {
		Integer[] soldierArray = new Integer[availableSoldiers.size() * 2];
		int index = 0;
		for (Map.Entry<GlobalType, Integer> soldier : availableSoldiers.entrySet()) {
			soldierArray[index * 2] = soldier.getKey().getId();
			soldierArray[index * 2 + 1] = soldier.getValue();

			++index;
		}

		return soldierArray;
	}

	public ConquerJourney getAttackJourneyByJailKey(String jailKey) {
		for (ConquerJourney journey : attackJourneys)
			if (jailKey.equals(journey.getJailKey()))
				return journey;

		return null;
	}

	/**
	 * Returns the first attack journey that is leading an attack on targetUserKey, or null.
	 */
	public ConquerJourney getLeadAttackJourneyByTargetUserKey(String targetUserKey) {
		for (ConquerJourney journey : attackJourneys)
			if (journey.isLeadingAttack() && journey.getTargetUserKey().equals(targetUserKey))
				return journey;

		return null;
	}

	public ConquerJourney[] getAttackJourneys() {
		return attackJourneys;
	}

	public ConquerJourney[] getDefenceJourneys() {
		return defenceJourneys;
	}

	/**
	 * Searches attack journeys only; defence journeys are never matched.
	 */
	public ConquerJourney getConquerJourney(String key) {
		for (ConquerJourney journey : attackJourneys)
			if (journey.getKey().equals(key))
				return journey;
		return null;
	}

	/**
	 * Returns null rather than an empty array when no help-friend attack exists, so callers must
	 * check for null.
	 */
	public ConquerJourney[] getHelpFriendAttackJourneys() {
		List<ConquerJourney> resultList = new ArrayList<ConquerJourney>();
		for (ConquerJourney journey : attackJourneys)
			if (journey.isHelpFriendAttack())
				resultList.add(journey);

		ConquerJourney[] journeys;
		if (resultList.size() == 0)
			journeys = null;
		else {
			journeys = new ConquerJourney[resultList.size()];
			resultList.toArray(journeys);
		}

		return journeys;
	}

	/**
	 * Returns true as soon as one attack journey is in process.
	 */
	public boolean hasAttackingJourney() {
		boolean result = false;
		for (ConquerJourney journey : attackJourneys)
			if (journey.isInProcess()) {
				result = true;
				break;
			}
		return result;
	}

	public boolean hasDefensingJourney() {
		boolean result = false;
		for (ConquerJourney journey : defenceJourneys)
			if (journey.isInProcess()) {
				result = true;
				break;
			}
		return result;
	}

	public boolean hasSoldierReborned() {
		return soldierRebornFlag;
	}

	public void clearSoldierRebornedFlag() {
		soldierRebornFlag = false;
	}

	/**
	 * A missing key gives an empty array. A JSONException anywhere also gives an empty array and
	 * drops any journeys parsed before it.
	 */
	private ConquerJourney[] loadJourneys(String key, JSONObject jo) {
		ConquerJourney[] journeys;
		try {
			if (jo.has(key)) {
				JSONArray ja = jo.getJSONArray(key);
				journeys = new ConquerJourney[ja.length()];

				for (int i = 0; i < journeys.length; i++) {
					ConquerJourney journey = new ConquerJourney();
					journey.fromJSON(ja.getJSONObject(i));
					journeys[i] = journey;
				}

				return journeys;
			}
		} catch (JSONException e) {
		}
		return new ConquerJourney[0];
	}

	/**
	 * Clears first, so a null array leaves no idle soldiers. The count is length / 2, so an odd
	 * trailing element is ignored; e.g. length 5 yields two pairs.
	 */
	private void setSoldiersArray(Integer[] soldierArray) {
		availableSoldiers.clear();
		if (soldierArray == null)
			return;

		int typeCount = soldierArray.length / 2;
		for (int i = 0; i < typeCount; i++)
			availableSoldiers.put(GlobalType.get(soldierArray[i * 2]), soldierArray[i * 2 + 1]);
	}

	/**
	 * Rebuilds both soldierLevels and rebornSoldiers from id/level pairs. A type enters
	 * rebornSoldiers once, however often it repeats, and a null array empties both.
	 */
	private void setSoldierLevels(Integer[] soldierLevelsArray) {
		ArrayList<GlobalType> rebornSoldierList = new ArrayList<GlobalType>();
		soldierLevels.clear();
		if (soldierLevelsArray != null) {
			int typeCount = soldierLevelsArray.length / 2;
			for (int i = 0; i < typeCount; i++) {
				GlobalType type = GlobalType.get(soldierLevelsArray[i * 2]);

				soldierLevels.put(type, soldierLevelsArray[i * 2 + 1]);
				if (type.isRebornSoldier() && !rebornSoldierList.contains(type))
					rebornSoldierList.add(type);
			}
		}

		rebornSoldiers = new GlobalType[rebornSoldierList.size()];
		rebornSoldierList.toArray(rebornSoldiers);
	}

	/**
	 * Selects which soldiers and heroes getAvailableSoldiers exposes for a given battle context.
	 */
	public static enum HeroInType {
		NoHero, Single, SingleHeroIn, SingleHeroOut, Both, BothHeroIn;

		/**
		 * Maps a prepare-layout screen to a roster rule; layouts not listed fall back to Single.
		 */
		public static HeroInType getHeroInType(PrepareLayoutData.LayoutType type) {
			HeroInType type1;
			switch (type) {
			case SendArmyLayout:
			case SendArmyLayoutWithFriend:
			case CastleLayout:
				type1 = Both;
				break;

			case GambleLayout:
			case AttackForFriend:
			case DefenceForFriend:
				type1 = SingleHeroOut;
				break;

			case FightWithFriend:
			case AlliLayout:
			case ChampionLayout:
			case ChampionTopPlayer:
			case Multiplayer:
			case SeawarLayout:
				type1 = BothHeroIn;
				break;

			case ConquerLayout:
				type1 = Single;
				break;

			case ArenaLayout:
				type1 = HeroInType.SingleHeroIn;
				break;

			default:
				type1 = Single;
				break;
			}

			return type1;
		}

		/**
		 * Maps a fight type to a roster rule; unlisted fight types fall back to Single.
		 */
		public static HeroInType getHeroInType(FightingInfoData.FightingType type) {
			HeroInType type1;
			switch (type) {
			case Arena:
			case Adventure:
			case Task:
				type1 = HeroInType.SingleHeroIn;
				break;
			case AdventureDoubleHero:
				type1 = HeroInType.BothHeroIn;
				break;
			case Gamble:
				type1 = HeroInType.SingleHeroOut;
				break;

			default:
				type1 = HeroInType.Single;
				break;
			}
			return type1;
		}
	}

	public boolean isUniqueSpellOpen() {
		// Opens once the hero level reaches the configured threshold.
		return getHeroLevel() >= ParamsConfig.hero_unspell_lv;
	}

	/**
	 * Returns a copy of soldierLevels with level 0 added for each type available at the given
	 * level. A type is added only when neither it nor its reborn form already has an entry. The
	 * input map is not modified.
	 */
	public static Map<GlobalType, Integer> getAllSoldierLevel(int level, Map<GlobalType, Integer> soldierLevels) {
		Map<GlobalType, Integer> ret = new HashMap<GlobalType, Integer>(soldierLevels);
		LinkedList<GlobalType> all = WarriorTextManager.instance.getAvailableSoldierTypeByLevel(level);
		for (GlobalType t : all) {
			if (!soldierLevels.containsKey(t) && !soldierLevels.containsKey(t.getRebornSoldierType())) {
				ret.put(t, 0);
			}
		}
		return ret;
	}
}
