/*
 * CityData holds the state of one player city: its finances, army, buildings, tasks, runes, ships,
 * pet and derived totals such as population. Everything is filled from a server response through
 * initiate, which hands each JSON section to its sub-object and then calls syncData to recompute
 * population. The buildings list is kept together with a per-type counter map, and both are
 * reached through addBuilding, removeBuilding and initiateBuildingsData. Hero stats, tech segments
 * and free build positions are computed on demand from this shared state.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.pet.PetData;
import com.brarotra.fantasyland.data.sea.SeaWarActivityData;
import com.brarotra.fantasyland.data.sea.Ship;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.events.RefreshBuildingEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.RectInt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityData {
	public final static int mainCity = 0;
	public final static int sideCity = 1;
	public final static int alliCity = 2;
	
	/**
	 * Rune entries rebuilt from scratch on each parseRunesData call; stays null until the first
	 * response that carries runes.
	 */
	private LinkedList<RuneData> runes;
	/**
	 * Created lazily when a rune first reports status 1; entries are dropped only through
	 * removeRuneError.
	 */
	private LinkedList<RuneData> runesError;
	/**
	 * Keeps its previous value when a runes response omits "count".
	 */
	private int runeChangeCount;
	/**
	 * Read from the "dock" field of the sea section; isDockReady compares it with 1.
	 */
	private int dockState;

	private FinanceData financeData;
	private ArmyData armyData;
	/**
	 * Cached and reused by getHeroInfo until the army's hero type changes.
	 */
	private HeroInfo heroInfo;
	private ChestData chestData;
	private TasksData tasks;
	private DailyTasksData dailyTasks;
	private FriendsData friendsData;
	private PickRewards pickRewards;
	private TechData techData;
	private ArrayList<BuildingData> buildings;
	private AdventureData adventureData;
	private SeaWarActivityData seaWarState;
	/**
	 * Null until a sea section containing "ship" arrives, so every ship getter checks for null.
	 */
	private ArrayList<Ship> ships;

	private final BasicData basicData;

	/**
	 * Filled from the "rival" array, skipping users that are verified friends.
	 */
	private ArrayList<UserAccount> rivals;

	/**
	 * Building count per type; a type absent from the map means zero, since removeCounter deletes
	 * entries that reach zero.
	 */
	private HashMap<GlobalType, Integer> buildingsCounter;

	/**
	 * Parsed first in initiate, because task setup and the arena cache lookups depend on it.
	 */
	private String key;
	private int level;
	private boolean isTutorialFinished;

	/**
	 * Cached by updatePopulation and updatePopulationMax; stays stale until syncData runs.
	 */
	private int population;
	private int populationMax;
	
	/**
	 * Replaced wholesale from the "pet" section; null means no pet, and getPetType and getPetLevel
	 * then return 0.
	 */
	private PetData petData;
	
	/**
	 * Creates empty sub-objects so getters never see null before initiate. The army data gets a
	 * back reference to this city.
	 */
	public CityData(BasicData basicData) {
		dockState = 0;
		buildings = new ArrayList<BuildingData>();
		rivals = new ArrayList<UserAccount>();
		financeData = new FinanceData();
		armyData = new ArmyData(this);
		chestData = new ChestData();
		tasks = new TasksData();
		dailyTasks = new DailyTasksData();
		friendsData = new FriendsData();
		pickRewards = new PickRewards();
		adventureData = new AdventureData();
		techData = new TechData();
		buildingsCounter = new HashMap<GlobalType, Integer>();
		this.basicData = basicData;
	}

	public String getCityKey() {
		return key;
	}

	/**
	 * Resolves this city's position among the account's cities by its key, so it is only
	 * meaningful after initiate has set the key.
	 */
	public int getCityIndex() {
		return basicData.getCityIndex(getCityKey());
	}
	
	public BasicData getBasicData() {
		return basicData;
	}

	public FinanceData getFinanceData() {
		return financeData;
	}

	public PropStateData getPropStateData() {
		return financeData.getPropStateData();
	}

	public ArmyData getArmyData() {
		return armyData;
	}

	public TechData getTechData() {
		return techData;
	}

	public TechInfo getTechInfo() {
		return techData.getBattleTechInfo(800);
	}

	/**
	 * Returns the same HeroInfo instance on each call unless the hero type changed. Equipment,
	 * skills, genius, gems, medal level and pet are re-copied every time, so callers always see
	 * current values.
	 */
	public HeroInfo getHeroInfo() {
		if (heroInfo == null || heroInfo.getType() != armyData.getHeroType().getId())
			heroInfo = new HeroInfo(armyData.getHeroType().getId(), 0);

		heroInfo.setEquipTypes(financeData.getActiveEquipTypes());
		heroInfo.setSpellTypes(financeData.getActiveSkillTypes());
		heroInfo.setGenius(armyData.getHeroGenius());
		heroInfo.setGemTypes(financeData.getActiveGems());
		heroInfo.setMedalLevel(armyData.getHeroMedalLevel());
		heroInfo.setPet(getPetType(), getPetLevel());

		return heroInfo;
	}

	public List<UserAccount> getRivals() {
		return rivals;
	}

	/**
	 * Only gold, crystal and xp are handled; any other type falls through the switch and changes
	 * nothing.
	 */
	public void deltaResource(GlobalType resourceType, int delta) {
		switch (resourceType) {
		case gold:
			deltaGold(delta);
			break;

		case crystal:
			deltaCrystal(delta);
			break;

		case xp:
			deltaXP(delta);
			break;
		}
	}

	public int getGold() {
		return financeData.getGold();
	}

	/**
	 * Reads the current gold and writes back the sum, so a negative delta spends; no bounds check
	 * is done here.
	 */
	public void deltaGold(int delta) {
		financeData.setGold(getGold() + delta);
	}

	public int getCrystal() {
		return financeData.getCrystal();
	}

	public void deltaCrystal(int delta) {
		financeData.setCrystal(getCrystal() + delta);
	}

	public int getPopulation() {
		return population;
	}

	public int getPopulationMax() {
		return populationMax;
	}

	public int getXP() {
		return financeData.getXP();
	}

	public void deltaXP(int delta) {
		financeData.setXP(getXP() + delta);
	}

	public int getCityLevel() {
		return level;
	}

	/**
	 * The XP cap comes from config for the current city level, so it only changes when level is
	 * re-read in initiate.
	 */
	public int getXPMax() {
		return ItemConfigs.instance.getMaxXp(getCityLevel());
	}

	public boolean isTutorialFinished() {
		return isTutorialFinished;
	}

	public List<BuildingData> getBuildings() {
		return buildings;
	}

	/**
	 * Returns the first building of the type that is producing and still has a next grade config,
	 * or null when none qualifies.
	 */
	public BuildingData getUpgradableMineBuilding(GlobalType type) {
		for (BuildingData building : buildings) {
			if ((building.getType().equals(type)) && (building.isProducing())
					&& (building.getNextGradeConfig() != null))
				return building;
		}

		return null;
	}

	/**
	 * Builds a new list, so callers may modify the result without touching the city's own
	 * buildings.
	 */
	public List<BuildingData> getBuildings(GlobalType type) {
		ArrayList<BuildingData> result = new ArrayList<BuildingData>();
		for (BuildingData building : buildings) {
			if (building.getType().equals(type))
				result.add(building);
		}
		return result;
	}

	/**
	 * Starts from every cage building and removes those whose key is held by a territory or by an
	 * attack journey; what remains are the free jails.
	 */
	public List<BuildingData> getEmptyJails() {
		List<BuildingData> jails = getBuildings(GlobalType.cage);
		Territory[] territories = armyData.getTerritories();
		for (Territory territory : territories) {
			String jailKey = territory.getJailKey();
			for (BuildingData jail : jails) {
				if (jail.getKey().equals(jailKey)) {
					// Breaking right after removal keeps the for-each loop from touching the
					// modified list, and each jail key removes at most one jail.
					jails.remove(jail);
					break;
				}
			}
		}

		ConquerJourney[] attackJourneys = armyData.getAttackJourneys();
		for (ConquerJourney journey : attackJourneys) {
			String jailKey = journey.getJailKey();
			for (BuildingData jail : jails) {
				if (jail.getKey().equals(jailKey)) {
					jails.remove(jail);
					break;
				}
			}
		}

		return jails;
	}

	/**
	 * A building already in the list (by equals) is ignored, so the type counter is not
	 * incremented twice.
	 */
	public void addBuilding(BuildingData building) {
		if (!buildings.contains(building)) {
			building.setCityData(this);
			buildings.add(building);
			addCounter(building.getType());
		}
	}

	/**
	 * The counter is decremented by type whether or not the list actually held this building.
	 */
	public void removeBuilding(BuildingData building) {
		buildings.remove(building);
		removeCounter(building.getType());
	}

	/**
	 * Returns 0 for types that have never been added or whose count dropped to zero.
	 */
	public int getBuildingCount(GlobalType type) {
		return buildingsCounter.containsKey(type) ? buildingsCounter.get(type) : 0;
	}

	public boolean hasBurningBuilding() {
		for (BuildingData building : buildings) {
			if (building.getStatus().equals(BuildingItem.Status.Burning))
				return true;
		}

		return false;
	}

	/**
	 * Sums each building's products population; updatePopulation adds the army's share to this.
	 */
	public int getProductsPopulation() {
		int productsPopulation = 0;
		for (BuildingData building : buildings)
			productsPopulation += building.getProductsPopulation();
		return productsPopulation;
	}

	public int getProductsCountInProducing(GlobalType productsType) {
		int count = 0;
		for (BuildingData building : buildings)
			count += building.getProductsCount(productsType);
		return count;
	}

	/**
	 * Returns the first idle building of the type in list order, or null.
	 */
	public BuildingData getFirstIdleBuilding(GlobalType type) {
		for (BuildingData building : buildings) {
			if (building.getType().equals(type) && building.isIdle())
				return building;
		}

		return null;
	}

	public BuildingData getFirstBuilding(GlobalType type) {
		for (BuildingData building : buildings) {
			if (building.getType().equals(type)) {
				return building;
			}
		}

		return null;
	}

	/**
	 * Linear search by key; returns null when no building matches.
	 */
	public BuildingData getBuilding(String buildingKey) {
		for (BuildingData building : buildings) {
			if (building.getKey().equals(buildingKey))
				return building;
		}

		return null;
	}

	public ChestData getChest() {
		return chestData;
	}

	public TasksData getTasks() {
		return tasks;
	}

	public DailyTasksData getDailyTasks() {
		return dailyTasks;
	}

	public FriendsData getFriends() {
		return friendsData;
	}

	public PickRewards getPickRewards() {
		return pickRewards;
	}

	public AdventureData getAdventureData() {
		return adventureData;
	}

	/**
	 * Returns 0 when adventure data is missing.
	 */
	public int getCurrentAdventureLevel(AdventureData.AdventureMode mode) {
		return adventureData != null ? adventureData.getCurrentAdventureLevel(mode) : 0;
	}

	public int getTodayFightCount(AdventureData.AdventureMode mode) {
		return adventureData != null ? adventureData.getTodayFightCount(mode) : 0;
	}

	public int getProtectAdvenStarCount() {
		return adventureData != null ? adventureData.getProtectModeStarCount() : 0;
	}

	public boolean isAdvenChestOpened(int star) {
		return adventureData != null ? adventureData.isChestOpened(star) : false;
	}

	// Initiate from server response
	//////////////////////////////////////////////////////////////////////
	public void initiate(JSONObject response) throws Exception {
		// Each section is applied only when its key is present, so absent sections keep their
		// previous state.
		try {
			key = response.optString("key", key);
			level = response.optInt("level", level);
			// Unlike key and level, a missing tutorial flag counts as finished rather than keeping
			// the old value.
			isTutorialFinished = response.optBoolean("tut_f", true);

			// The finance section arrives as a JSON array that is turned into bytes, decoded to a
			// string and then parsed as JSON; the army section follows the same path.
			if (response.has("fin")) {
				JSONArray ja = response.getJSONArray("fin");
				byte[] byteArray = ServerUtility.loadByteArray(ja);
				financeData.initiateFromJSON(new JSONObject(ServerUtility.decodeData(byteArray)));
			}

			// Buildings are loaded before the army section, because the jail pass below reads the
			// cage buildings.
			if (response.has("buildings"))
				initiateBuildingsData(response.getJSONArray("buildings"));

			// getCityIndex here relies on the key parsed above.
			if (response.has("task"))
				tasks.initiate(getCityIndex(), response.optJSONArray("task"), response.optJSONArray("task_teach"));

			if (response.has("d_task"))
				dailyTasks.initiate(response.optJSONObject("d_task"));

			if (response.has("chest"))
				chestData.initiateFromJSON(response.getJSONObject("chest"));

			if (response.has("friends"))
				friendsData.initiateFromJSON(response.getJSONObject("friends"));
			
			if (response.has("p_rew"))
				pickRewards.initiate(response.optJSONObject("p_rew"));

			if (response.has("rival")) {
				JSONArray ja = response.getJSONArray("rival");
				rivals.clear();
				int count = ja.length();
				for (int i = 0; i < count; ++i) {
					UserAccount user = new UserAccount();
					user.fromJSON(ja.getJSONObject(i));
					// Verified friends are left out, so a response whose users are all friends
					// yields an empty rival list.
					if (!user.isVerifiedFriend())
						rivals.add(user);
				}
			}

			if (response.has("army")) {
				JSONArray ja = response.getJSONArray("army");
				byte[] byteArray = ServerUtility.loadByteArray(ja);
				armyData.initiateFromJSON(new JSONObject(ServerUtility.decodeData(byteArray)));

				// After the army loads, each cage without a matching territory is set back to
				// Idle, and a refresh event is posted for every cage either way.
				Collection<BuildingData> jails = getBuildings(GlobalType.cage);
				for (BuildingData jail : jails) {
					Territory territory = armyData.tryGetTerritoryByJailKey(jail.getKey());
					if (territory == null)
						jail.setStatus(BuildingItem.Status.Idle);
					EventManager.instance.postEvent(new RefreshBuildingEvent(jail.getKey()));
				}
			}

			if (response.has("tec"))
				techData.initiateFromJSON(response.getJSONObject("tec"));

			if (response.has("inst"))
				adventureData.initiate(response.getJSONObject("inst"));

			// The arena cache is looked up by the city key parsed at the start.
			if (response.has("are_lc"))
				ArenaActivity.getSubCache(key).setRefreshCountLeft(response.optInt("are_lc"));

			if (response.has("are_pc"))
				ArenaActivity.getSubCache(key).setPaidRefreshCount(response.optInt("are_pc"));
			
			if(response.has("runes"))
				parseRunesData(response.getJSONObject("runes"));
			
			if(response.has("pet"))
				petData = PetData.fromJSON(response.optJSONObject("pet"));
			
			if(response.has("sea"))
			{
				parseShipData(response.getJSONObject("sea"));
			}
				
			// Runs last so population reflects the newly loaded buildings and army.
			syncData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isDockReady()
	{
		return dockState == 1;
	}
	
	/**
	 * Returns the first ship whose type id matches, or null when ships were never parsed or none
	 * match.
	 */
	public Ship getShipByType(int shipType)
	{
		Ship ret = null;
		if(ships != null)
		{
			for (int i = 0; i < ships.size(); i++) {
				if(ships.get(i).getType().getId() == shipType)
				{
					ret = ships.get(i);
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns 0 when there is no default ship or ships were never parsed.
	 */
	public int getDefaultShipType()
	{
		int shipType = 0;
		if(ships != null)
		{
			for (int i = 0; i < ships.size(); i++) {
				if(ships.get(i).isDefaultShip())
				{
					shipType = ships.get(i).getType().getId();
					break;
				}
			}
		}
		return shipType;
	}
	
	public Ship getDefaultShip()
	{
		Ship ret = null;
		if(ships != null)
		{
			for (int i = 0; i < ships.size(); i++) {
				if(ships.get(i).isDefaultShip())
				{
					ret = ships.get(i);
					break;
				}
			}
		}
		return ret;
	}
	
	public List<Ship> getShips()
	{
		return ships;
	}
	
	public boolean hasShip()
	{
		return ships != null && ships.size() > 0;
	}
	
	/**
	 * For each original soldier type, the reborn variant is taken when the army marks it reborn,
	 * and it is kept when its unlock level is at most the city level. Example: at city level 5, a
	 * type available from level 7 is left out.
	 */
	public ArrayList<GlobalType> getUnlockedSoldiersType() {
		ArrayList<GlobalType> ret = new ArrayList<GlobalType>();
		
		GlobalType[] originalWarriors = WarriorTextManager.instance.getOrigianlSoldierTypes();
		for (int i = 0; i < originalWarriors.length; i++) {
			GlobalType originalWarrior = originalWarriors[i];

			boolean isReborn = armyData.isSoldierReborn(originalWarrior);
			if (isReborn)
			{
				originalWarrior = originalWarrior.getRebornSoldierType();
			}
			
			int soliderLevel = ItemConfigs.instance.getSoldierAvailableLevel(originalWarrior);
			if (soliderLevel <= level)
			{
				ret.add(originalWarrior);
			}
		}
		
		return ret;
	}
	
	public SeaWarActivityData getSeawarActivityData()
	{
		return seaWarState;
	}
	
	/**
	 * dock keeps its previous value when absent. The ship list is replaced only when "ship" is
	 * present.
	 */
	private void parseShipData(JSONObject jo)
	{
		if(jo != null)
		{
			dockState = jo.optInt("dock", dockState);
			if(jo.has("ship"))
			{
				JSONArray shipArray = jo.optJSONArray("ship");
				int count = shipArray.length();
				if(ships == null)
				{
					ships = new ArrayList<Ship>();
				}
				else
				{
					ships.clear();
				}
				
				for (int i = 0; i < count; i++) {
					Ship s = new Ship();
					s.fromJSON(shipArray.optJSONObject(i));
					ships.add(s);
				}
			}
			
			// The sea war state is created on the first status seen; the join flag defaults to
			// false and the time left to 0.
			if(jo.has("status"))
			{
				if(seaWarState == null)
				{
					seaWarState = new SeaWarActivityData();
				}
				seaWarState.setState(jo.optInt("status"));
				seaWarState.setSignedState(jo.optBoolean("cmp_join", false));
				seaWarState.setTimeLeft(jo.optLong("timeLeft", 0));
			}
		}
	}
	
	private void parseRunesData(JSONObject jo)
	{
		if(jo != null)
		{
			// The runes list is cleared and rebuilt on each call, while runesError is only
			// appended to or trimmed.
			runeChangeCount = jo.optInt("count", runeChangeCount);
			if(runes == null)
			{
				runes = new LinkedList<RuneData>();
			}
			else
			{
				runes.clear();
			}
			
			// Only rune types listed in the rune category are looked up, keyed by their numeric id
			// as a string.
			GlobalType[] ts = GlobalType.getCategory(GlobalType.Category.rune);
			for (int i = 0; i < ts.length; i++) 
			{
				int typeId = ts[i].getId();
				JSONObject runeObj = jo.optJSONObject(Integer.toString(typeId));
				if(runeObj != null)
				{
					JSONArray techArr = runeObj.optJSONArray("tec");
					// A rune with a missing or empty "tec" array is not added at all, and its
					// error entry is left untouched.
					if(techArr != null && techArr.length() > 0)
					{
						RuneData data = new RuneData(typeId);
						data.initiateFromJSON(techArr);
						runes.add(data);
						
						//bstatus  0，可以升级;1,有错误
						int bStatus = runeObj.optInt("status", 0);
						// With status 1 the "te_upg" array is parsed into a separate entry for
						// runesError.
						if(bStatus == 1)
						{
							RuneData data1 = new RuneData(typeId);
							data1.initiateFromJSON(runeObj.optJSONArray("te_upg"));
							
							if(runesError == null)
								runesError = new LinkedList<RuneData>();
							runesError.add(data1);
						}
						else
						{
							// Any other status clears earlier error entries for this rune type.
							removeRuneError(typeId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear search by rune type id; null when runes were never parsed or the type is missing.
	 */
	public RuneData getRuneData(int runeType)
	{
		if(runes != null)
		{
			for (int i = 0; i < runes.size(); i++) 
			{
				if(runes.get(i).getRuneTypeId() == runeType)
					return runes.get(i);
			}
		}
		
		return null;
	}
	
	public int getRuneCount()
	{
		return runes != null ? runes.size() : 0;
	}
	
	/**
	 * Same lookup over the error list; null means no error is recorded for this type.
	 */
	public RuneData getRuneErrorData(int runeType)
	{
		if(runesError != null)
		{
			for (int i = 0; i < runesError.size(); i++) 
			{
				if(runesError.get(i).getRuneTypeId() == runeType)
					return runesError.get(i);
			}
		}
		
		return null;
	}
	
	public int getRuneChangedCount()
	{
		return runeChangeCount;
	}
	
	/**
	 * Population is recomputed only once configs are initiated, because the max population reads
	 * building config values. Any exception is caught and discarded.
	 */
	public void syncData() {
		try {
			if (ConfigsManager.instance.isInitiated()) {

				updatePopulation();
				updatePopulationMax();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Maps each building key to its position info so a layout can be captured and later handed
	 * back to setBuildingLayout.
	 */
	public Map<String, BuildingData.PositionInfo> getBuildingLayout() {
		HashMap<String, BuildingData.PositionInfo> layout = new HashMap<String, BuildingData.PositionInfo>();
		for (BuildingData building : buildings) {
			layout.put(building.getKey(), building.getPositionInfo());
		}

		return layout;
	}

	public void setBuildingLayout(Map<String, BuildingData.PositionInfo> layout) {
		if (layout == null)
			return;

		for (BuildingData building : buildings) {
			BuildingData.PositionInfo position = layout.get(building.getKey());
			// Buildings whose key is not in the layout keep their current grid position.
			if (position != null) {
				building.setLeftGrid(position.leftGrid);
				building.setTopGrid(position.topGrid);
			}
		}
	}

	/**
	 * Hero tech may be null when the city has neither runes nor a pet.
	 */
	public ArmyInfo.TechSegment getTechSegment() {
		return new ArmyInfo.TechSegment(getTechInfo(), basicData.getAlliTechInfo(), basicData.getReputationLevel(), null,
				getTechForHero());
	}
	
	public PetData getPetData() {
		return petData;
	}
	
	public int getPetType() {
		return petData != null ? petData.getPetType() : 0;
	}

	public int getPetLevel() {
		return petData != null ? petData.getPetLevel() : 0;
	}

	/**
	 * When the account has another city, that city's hero tech and hero type id are added so both
	 * heroes count.
	 */
	public ArmyInfo.TechSegment getTechSegmentForBothHero() {
		ArmyInfo.TechSegment techSegment = getTechSegment();
		CityData otherCityData = getBasicData().getOtherCityData(this);
		if (otherCityData != null) {
			techSegment.setOtherHeroTech(otherCityData.getTechForHero(), otherCityData.getArmyData().getHeroType()
					.getId());
		}

		return techSegment;
	}

	public int getCitySize() {
		return financeData.getSize();
	}

	/**
	 * Builds an occupancy grid of citySize by citySize cells with grid coordinates centred on
	 * zero, then tries the requested spot and widening square rings around it. Returns the same
	 * RectInt it fills in, or null when nothing fits.
	 */
	public RectInt getAvailablePosition(GlobalType buildingType, int nearX, int nearY) {
		int citySize = getCitySize();
		// The offset maps centred coordinates to array indices. Example: citySize 40 gives offset
		// 20, so grid -20 maps to index 0 and 19 to index 39.
		int halfCitySize = citySize / 2;
		boolean[][] flags = new boolean[citySize][];
		for (int i = 0; i < citySize; ++i)
			flags[i] = new boolean[citySize];

		RectInt size = new RectInt();
		for (BuildingData building : buildings) {
			size.left = building.getLeftGrid();
			size.top = building.getTopGrid();
			// Footprints are square, with the side taken from each building's model grid size.
			size.width = size.height = building.getConfig().modelConfig.gridSize;

			for (int i = 0; i < size.width; ++i) {
				int x = size.left + i + halfCitySize;
				// Cells of a building that fall outside the grid are skipped rather than failing.
				if (x < 0 || x >= citySize)
					continue;
				for (int j = 0; j < size.height; ++j) {
					int y = size.top + j + halfCitySize;
					if (y < 0 || y >= citySize)
						continue;

					// The array is indexed as [row y][column x].
					flags[y][x] = true;
				}
			}
		}

		int gridSize = ItemConfigs.instance.getItemConfig(buildingType).modelConfig.gridSize;
		size.height = size.width = gridSize;
		size.left = nearX;
		size.top = nearY;
		// The requested spot is checked first, so a free spot is returned unchanged.
		if (tryFindAvailablePlace(citySize, flags, size))
			return size;

		// Search rings of growing distance around the requested position
		for (int d = 1; d < citySize; ++d) {
			// Each ring has four sides of 2d steps: the top row left to right, the right column
			// downward, the bottom row right to left, then the left column upward. Example: d = 1
			// around (0,0) tries (-1,-1), (0,-1), (1,-1), (1,0), (1,1), (0,1), (-1,1), (-1,0).
			size.top = nearY - d;
			for (int i = 0; i < 2 * d; ++i) {
				size.left = nearX - d + i;
				if (tryFindAvailablePlace(citySize, flags, size))
					return size;
			}

			size.left = nearX + d;
			for (int i = 0; i < 2 * d; ++i) {
				size.top = nearY - d + i;
				if (tryFindAvailablePlace(citySize, flags, size))
					return size;
			}

			size.top = nearY + d;
			for (int i = 0; i < 2 * d; ++i) {
				size.left = nearX + d - i;
				if (tryFindAvailablePlace(citySize, flags, size))
					return size;
			}

			size.left = nearX - d;
			for (int i = 0; i < 2 * d; ++i) {
				size.top = nearY + d - i;
				if (tryFindAvailablePlace(citySize, flags, size))
					return size;
			}
		}

		// Reached only after every ring up to citySize - 1 failed.
		return null;
	}

	/**
	 * The whole footprint must lie inside the grid and on free cells; the first out-of-range or
	 * occupied cell returns false.
	 */
	private boolean tryFindAvailablePlace(int citySize, boolean[][] flags, RectInt size) {
		int halfCitySize = citySize / 2;
		for (int i = 0; i < size.width; ++i) {
			int x = size.left + i + halfCitySize;
			if (x < 0 || x >= citySize)
				return false;

			for (int j = 0; j < size.height; ++j) {
				int y = size.top + j + halfCitySize;
				if (y < 0 || y >= citySize)
					return false;

				if (flags[y][x])
					return false;
			}
		}

		return true;
	}

	/**
	 * Rebuilds the counts from the buildings list after a bulk load that skipped addBuilding.
	 */
	private void updateBuildingCounter() {
		buildingsCounter.clear();
		for (BuildingData building : buildings)
			addCounter(building.getType());
	}

	/**
	 * Population is the sum of products population across buildings plus the army's population.
	 */
	private int updatePopulation() {
		population = 0;
		population += getProductsPopulation();
		population += armyData.getPopulation();
		return population;
	}

	/**
	 * Adds up the population each building provides at its current level, as read from config.
	 */
	private int updatePopulationMax() {
		populationMax = 0;
		for (BuildingData data : buildings) {
			populationMax += ItemConfigs.instance.getProviderPopulation(data.getType(), data.getLevel());
		}

		return populationMax;
	}

	/**
	 * Replaces every building with new instances bound to this city, then rebuilds the counter in
	 * one pass.
	 */
	private void initiateBuildingsData(JSONArray ja) throws JSONException {
		buildings.clear();
		int count = ja.length();
		for (int i = 0; i < count; ++i) {
			BuildingData building = new BuildingData(this);
			building.initiateFromJSON(ja.getJSONObject(i));
			buildings.add(building);
		}

		updateBuildingCounter();
	}

	/**
	 * A missing type is a no-op; an entry that reaches zero is removed so getBuildingCount falls
	 * back to 0.
	 */
	private void removeCounter(GlobalType type) {
		if (buildingsCounter.containsKey(type)) {
			int count = buildingsCounter.get(type) - 1;
			if (count <= 0)
				buildingsCounter.remove(type);
			else
				buildingsCounter.put(type, count);
		}
	}

	private void addCounter(GlobalType type) {
		if (buildingsCounter.containsKey(type))
			buildingsCounter.put(type, buildingsCounter.get(type) + 1);
		else
			buildingsCounter.put(type, 1);
	}
	
	/**
	 * Returns null when neither runes nor a pet exist. Otherwise it adds each rune item's value
	 * under its tech type, then lets the pet merge its own stats into the same TechInfo.
	 */
	private TechInfo getTechForHero()
	{
		TechInfo tech = null;
		//加上符文和宠物的属性
		if(runes != null || petData != null)
		{
			tech = new TechInfo(ArmyInfo.HeroTech);
			
			if(runes != null)
			{
				for (int i = 0; i < runes.size(); i++) 
				{
					LinkedList<RuneItemData> items = runes.get(i).getRuneItems();
					for (int j = 0; j < items.size(); j++) 
					{
						tech.delta(GlobalType.get(items.get(j).getTechTypeId()), items.get(j).getTechValue());
					}
				}
			}
			
			if(petData != null)
				petData.combineTech(tech);
		}
		return tech;
	}
	
	/**
	 * Removes every error entry with this rune type, not just the first.
	 */
	private void removeRuneError(int runeType)
	{
		if(runesError != null)
		{
			for (int i = 0; i < runesError.size(); i++) 
			{
				if(runesError.get(i).getRuneTypeId() == runeType)
					runesError.remove(i--);
			}
		}
	}
}
