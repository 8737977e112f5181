/*
 * Holds one player's account-wide state: premium currencies, account counters, the ordered list of
 * city keys, the loaded data for each city, alliance tech and alliance battle plans. initiate
 * merges a server JSON response into these fields, keeping the old value for any field the
 * response omits, then calls syncData on the current city. The city key list is read before the
 * city objects, so cities the list no longer names are dropped and unlisted city objects in the
 * response are ignored. Most resource and building getters go to the current city, while tutorial,
 * rivals, friends, pick rewards and journeys always come from the main city at index 0.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.alliance.AlliTechData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.City2ndOpenningScene;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.scenes.Scene;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicData
{
    /**
     * Caps the loops in getEmptyCityKeys, getCityCount, hasAllCityData and getMaxCityLevel at two
     * slots, although cityKeys itself may hold more entries (isInAlliCity tests index 2).
     */
    public static final int maxCityCount = 2;

    private UserAccount userAccount;
    /**
     * Starts as an empty CityData bound to this object, so the delegating getters have a target
     * before any initiate; afterwards it is replaced only through setCurrentCityData.
     */
    private CityData currentCityData;
    /**
     * Ordered city keys: index 0 is the main city and index 1 the side city. Entries may be null,
     * which getCityIndex and getCityCount allow for.
     */
    private ArrayList<String> cityKeys;
    /**
     * Loaded city data by key. A key present in cityKeys but absent here means that city has not
     * been loaded yet (see getEmptyCityKeys and changeCity).
     */
    private Map<String, CityData> cities;
    private AlliTechData alliTechData;
    private ArrayList<AllianceBattlePlan> alliBattles;

    private int mojo;
    private int coupon;
    private int stone;
    private int reputationScore;
    private int reputationLevel;

    private int friendsUpLimit;
    private int formationSaveCount;
    private int conquerPeace;
    private int warriorReviveCount;
    private boolean isPaid;

    /**
     * Stays null until a response carries a non-null np_promo object, and is set back to null when
     * the response sends a non-object there.
     */
    private NewPlayerPromoData newPlayerPromoData;

    public BasicData()
    {
        userAccount = new UserAccount();
        cityKeys = new ArrayList<String>();
        currentCityData = new CityData(this);
        cities = new HashMap<String, CityData>();
        alliTechData = new AlliTechData();
        alliBattles = new ArrayList<AllianceBattlePlan>();
    }

    public void deltaMojo(int delta)
    {
        setMojo(getMojo() + delta);
    }

    public void deltaCoupon(int delta)
    {
        setCoupon(getCoupon() + delta);
    }

    public int getMojo()
    {
        return mojo;
    }

    public void setMojo(int mojo)
    {
        this.mojo = mojo;
    }

    public int getCoupon()
    {
        return coupon;
    }

    public void setCoupon(int coupon)
    {
        this.coupon = coupon;
    }

    /**
     * Mojo and coupon together form the spending power for mojo prices, which is what isAffordable
     * checks.
     */
    public int getMojoCoupon()
    {
        return mojo + coupon;
    }

    public int getStone()
    {
        return stone;
    }

    public void setStone(int stone)
    {
        this.stone = stone;
    }

    public int getAllianceCoin()
    {
        return getFinanceData().getAllianceCoin();
    }

    public boolean isAffordable(int mojo)
    {
        return isAffordable(0, 0, mojo);
    }

    public boolean isAffordable(int gold, int crystal)
    {
        return isAffordable(gold, crystal, 0);
    }
    
    public boolean isAffordable(int gold, int crystal, int mojo)
    {
        // Gold and crystal are read from the current city, and a mojo price can be covered by mojo
        // and coupon combined: with mojo 30 and coupon 20, a price of 50 passes and a price of 51
        // fails.
        return this.getGold() >= gold && this.getCrystal() >= crystal && this.mojo + this.coupon >= mojo;
    }

    public UserAccount getUserAccount()
    {
        return userAccount;
    }

    public boolean isTutorialFinished()
    {
        return getMainCity().isTutorialFinished();
    }

    public void logout()
    {
        UserAccount userAccount = getUserAccount();
        if (userAccount != null)
            userAccount.logout();
    }
    
    public boolean isInProtection()
    {
        return getUserAccount().isInProtection();
    }
    
    public int getLevel()
    {
        return getUserAccount().getLevel();
    }
    
    public List<UserAccount> getRivals()
    {
        return getMainCity().getRivals();
    }
    
    /**
     * Linear scan of the main city's rivals by key. A null userKey never matches, because equals
     * returns false for null.
     */
    public boolean isRival(String userKey)
    {
        List<UserAccount> rivals = getRivals();
        for (UserAccount rival : rivals)
        {
            if (rival.getKey().equals(userKey))
                return true;
        }
        
        return false;
    }

    public CityData getCityData(String cityKey)
    {
        return cities.get(cityKey);
    }

    /**
     * Returns the first matching slot, skipping null entries, or -1 when the key is not listed.
     */
    public int getCityIndex(String cityKey)
    {
        for (int i = 0; i < cityKeys.size(); i++) {
            String key = cityKeys.get(i);
            if (key != null && key.equals(cityKey)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * An index at or past the end gives a null key, and the lookup then finds no city.
     */
    public CityData getCityData(int index)
    {
        return getCityData(getCityKey(index));
    }

    public Collection<String> getCityKeys()
    {
        return cityKeys;
    }

    public String getCityKey(int index)
    {
        // Only the upper bound is checked.
        return index < cityKeys.size() ? cityKeys.get(index) : null;
    }

    /**
     * Collects keys in the first two slots that have no loaded CityData. For keys [A, B] with only
     * A loaded, it returns ["B"]. When every city is loaded it returns null rather than an empty
     * array.
     */
    public String[] getEmptyCityKeys()
    {
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < maxCityCount && i < cityKeys.size(); i++)
        {
            String key = cityKeys.get(i);
            if (key != null && !cities.containsKey(key))
                array.add(key);
        }

        if (!array.isEmpty())
        {
            String[] ss = new String[array.size()];
            array.toArray(ss);
            return ss;
        }
        else
            return null;
    }
    
    public NewPlayerPromoData getNewPlayerPromoData()
    {
        return newPlayerPromoData;
    }

    public boolean isPaid()
    {
        return isPaid;
    }

    public void initiate(JSONObject response) throws Exception
    {
        try
        {
            // Each opt call defaults to the current field value, so a partial response leaves the
            // fields it omits unchanged.
            isPaid = response.optBoolean("paid", isPaid);
            mojo = response.optInt("mojo", mojo);
            coupon = response.optInt("cop", coupon);
            stone = response.optInt("stone", stone);
            friendsUpLimit = response.optInt("friends_up_limit", friendsUpLimit);
            formationSaveCount = response.optInt("max_layout_count", formationSaveCount);
            conquerPeace = response.optInt("co_p_n", conquerPeace);
            warriorReviveCount = response.optInt("w_v_n", warriorReviveCount);

            if (response.has("user_account"))
                userAccount.fromJSON(response.getJSONObject("user_account"));

            // The key list is replaced first, and then cities no longer listed are removed. Keys
            // are gathered before removal because removing from the map while iterating its keySet
            // would throw ConcurrentModificationException.
            if (response.has("cis_ks")) {
                ServerUtility.loadStringCollection(cityKeys, "cis_ks", response);

                List<String> deletedKeys = new ArrayList<String>();
                for (String key : cities.keySet()) {
                    if (!cityKeys.contains(key)) {
                        deletedKeys.add(key);
                    }
                }

                if (!deletedKeys.isEmpty()) {
                    for (String key : deletedKeys) {
                        cities.remove(key);
                    }
                }
            }

            // Relies on cityKeys being up to date from the step above: city objects whose key is
            // not listed are skipped. Listed ones are created or updated through updateCityData.
            if (response.has("cities"))
            {
                JSONArray ja = response.getJSONArray("cities");
                int cityCount = ja.length();
                for (int i = 0; i < cityCount; i++)
                {
                    JSONObject jo = ja.getJSONObject(i);
                    String cityKey = jo.getString("key");
                    if (cityKeys.contains(cityKey))
                        updateCityData(cityKey, jo);
                }
            }

            // Switches only when the key differs. If that key has no loaded CityData,
            // setCurrentCityData receives null and the previous current city is kept.
            if (response.has("ci_k"))
            {
                String currentCityKey = response.getString("ci_k");
                String previousCityKey = this.getCityKey();
                if (!currentCityKey.equals(previousCityKey))
                    setCurrentCityData(cities.get(currentCityKey));
            }

            if (response.has("alli_tec"))
            {
                alliTechData.initiateFromJSON(response.getJSONObject("alli_tec"));
            }

            // The level is not sent by the server; it is derived from the score through the battle
            // config lookup.
            if (response.has("repu"))
            {
                reputationScore = response.getInt("repu");
                reputationLevel = BattleConfigManager.instance.getReputationLevelByScore(reputationScore);
            }
            
            // The plan list is cleared and rebuilt in full from the response, so plans missing
            // from it are discarded.
            if (response.has("alli_b"))
            {
                JSONArray ja = response.optJSONArray("alli_b");
                alliBattles.clear();
                
                int count = ja.length();
                for (int i = 0; i < count; i++)
                {
                    AllianceBattlePlan battle = new AllianceBattlePlan();
                    battle.fromJSON(ja.optJSONObject(i));
                    alliBattles.add(battle);
                }
            }

            // An existing promo object is reused and refreshed rather than replaced.
            if (response.has("np_promo"))
            {
                JSONObject promoDataJo = response.optJSONObject("np_promo");
                if (promoDataJo != null)
                {
                    if (newPlayerPromoData == null)
                        newPlayerPromoData = new NewPlayerPromoData();

                    newPlayerPromoData.fromJSON(response.optJSONObject("np_promo"));
                }
                else
                {
                    newPlayerPromoData = null;
                }
            }

            // Runs after every field and city has been updated, on whichever city is now current.
            syncData();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Journeys always come from the main city's army, whichever city is current.
     */
    public ConquerJourney[] getAttackJourneys()
    {
        return getMainCity().getArmyData().getAttackJourneys();
    }

    public ConquerJourney[] getDefenseJourneys()
    {
        return getMainCity().getArmyData().getDefenceJourneys();
    }

    /**
     * A null key returns null without scanning; otherwise this is a linear search by key equality.
     */
    public ConquerJourney getAttackJourney(String conquerJourneyKey)
    {
        if (conquerJourneyKey != null)
        {
            ConquerJourney[] journeys = getAttackJourneys();
            for (ConquerJourney journey : journeys)
            {
                if (journey.getKey().equals(conquerJourneyKey))
                    return journey;
            }
        }

        return null;
    }

    public ConquerJourney getDefenceJourney(String conquerJourneyKey)
    {
        if (conquerJourneyKey != null)
        {
            ConquerJourney[] journeys = getDefenseJourneys();
            for (ConquerJourney journey : journeys)
            {
                if (journey.getKey().equals(conquerJourneyKey))
                    return journey;
            }
        }

        return null;
    }

    /**
     * True exactly when the server value co_p_n is 0, which is also the value before any response
     * has set it.
     */
    public boolean isConquerPeace()
    {
        return conquerPeace == 0;
    }

    /**
     * Creates and registers a CityData on first sight of a key and then loads it. For the player's
     * own data, a set soldier-reborn flag triggers one ItemConfigs refresh for the current city's
     * index, not necessarily this city's, and clearing the flag keeps the refresh from repeating
     * on the next update.
     */
    private void updateCityData(String cityKey, JSONObject jo) throws Exception
    {
        CityData cityData = cities.get(cityKey);
        if (cityData == null)
        {
            cityData = new CityData(this);
            cities.put(cityKey, cityData);
        }

        cityData.initiate(jo);

        if (this == DataManager.instance.getOwnData())
        {
            ArmyData temp = cityData.getArmyData();
            if (temp != null && temp.hasSoldierReborned())
            {
                ItemConfigs.instance.refresh(getCityIndex());
                temp.clearSoldierRebornedFlag();
            }
        }
    }

    /**
     * Ignores null and any city whose key is not in cityKeys. The item config refresh runs only
     * when this object is the player's own data.
     */
    void setCurrentCityData(CityData currentCityData)
    {
        if (currentCityData != null)
        {
            int cityIndex = this.getCityIndex(currentCityData.getCityKey());
            if (cityIndex >= 0) {
                this.currentCityData = currentCityData;

                if (this == DataManager.instance.getOwnData())
                    ItemConfigs.instance.refresh(cityIndex);
            }
        }
    }

    public void setCurrentCityData(int cityIndex) {
        setCurrentCityData(getCityData(cityIndex));
    }

    public CityData getCurrentCityData()
    {
        return currentCityData;
    }
    
    /**
     * A city at index 0 maps to the city at index 1, which is null when no side city is loaded;
     * any other index maps to the main city.
     */
    public CityData getOtherCityData(CityData cityData)
    {
        return cityData.getCityIndex() == 0 ? getCityData(1) : getMainCity();
    }
    
    /**
     * Highest level among the loaded cities in the first two slots, or 0 when none is loaded.
     */
    public int getMaxCityLevel()
    {
        int maxLevel = 0;
        for(int i = 0; i < maxCityCount; i++)
        {
            CityData city = getCityData(i);
            if(city != null && city.getCityLevel() > maxLevel)
                maxLevel = city.getCityLevel();
        }
        
        return maxLevel;
    }

    /**
     * Slot of the current city's key, or -1 when it is not listed, for example while
     * currentCityData is still the initial empty object.
     */
    public int getCityIndex()
    {
        return cityKeys.indexOf(getCityKey());
    }

    public boolean isInMainCity()
    {
        return getCityIndex() ==0;
    }

    public boolean isInSideCity()
    {
        return getCityIndex() == 1;
    }

    public boolean isInAlliCity()
    {
        return getCityIndex() == 2;
    }

    public boolean hasSideCity()
    {
        return getCityKey(1) != null;
    }

    public String getUserKey()
    {
        UserAccount account = getUserAccount();
        return account != null ? account.getKey() : null;
    }

    /**
     * Counts consecutive non-null keys from the start, up to two. For [A, null, C] it returns 1.
     */
    public int getCityCount()
    {
        int count = 0;
        for (; count < maxCityCount && count < cityKeys.size(); count++)
        {
            String cityKey = cityKeys.get(count);
            if (cityKey == null)
                break;
        }

        return count;
    }

    /**
     * True when each key in the first two slots has loaded data; an empty key list gives true. A
     * null key is not found in the map, so it makes the result false.
     */
    public boolean hasAllCityData()
    {
        for (int i = 0; i < maxCityCount && i < cityKeys.size(); i++) {
            if (!cities.containsKey(cityKeys.get(i)))
                return false;
        }

        return true;
    }

    /**
     * An unloaded city is fetched through DataManager, which receives the requested scene. A
     * loaded city is switched to locally, and when no scene is given, the building scene is chosen
     * for the main city or a city whose tutorial is finished, and the opening scene otherwise.
     */
    public void changeCity(int cityIndex, Scene scene)
    {
        CityData cityData = getCityData(cityIndex);
        if (cityData == null) {
            String cityKey = getCityKey(cityIndex);
            DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), cityKey, scene);
        } else {
            setCurrentCityData(cityData);
            if (scene == null) {
                if (isInMainCity()|| cityData.isTutorialFinished())
                    scene = new CityBuildingScene();
                else
                    scene = new City2ndOpenningScene();
            }
            EventManager.instance.postEvent(new ChangeSceneEvent(scene));
            // The camera is constrained after the scene change event is posted, once the new
            // current city has been set.
            CityManipulator.camera.constrainCurrent();
        }
    }

    /**
     * Falls back to the current city when no city keys are known.
     * @return main city data
     */
    public CityData getMainCity()
    {
        // When keys exist but the main city is not loaded yet, this returns null, so the main-city
        // delegates below and isTutorialFinished would throw NullPointerException.
        return cityKeys.isEmpty() ? currentCityData : cities.get(cityKeys.get(0));
    }

    public PickRewards getPickRewards()
    {
        return getMainCity().getPickRewards();
    }

    public FriendsData getFriends()
    {
        return getMainCity().getFriends();
    }

    /**
     * This and the following delegates act on the current city, so their results change after
     * setCurrentCityData or changeCity.
     */
    public String getCityKey()
    {
        return currentCityData.getCityKey();
    }

    public FinanceData getFinanceData()
    {
        return currentCityData.getFinanceData();
    }

    public ArmyData getArmyData()
    {
        return currentCityData.getArmyData();
    }

    public TechData getTechData()
    {
        return currentCityData.getTechData();
    }

    public int getReputationScore()
    {
        return reputationScore;
    }

    public int getReputationLevel()
    {
        return reputationLevel;
    }
    
    /**
     * Mojo and coupon are account-wide and change here; every other resource type goes to the
     * current city.
     */
    public void deltaResource(GlobalType resourceType, int delta)
    {
        switch (resourceType)
        {
        case mojo:
            deltaMojo(delta);
            break;
            
        case coupon:
            deltaCoupon(delta);
            break;
            
        default:
            currentCityData.deltaResource(resourceType, delta);
            break;
        }
    }

    public int getGold()
    {
        return currentCityData.getGold();
    }

    public void deltaGold(int delta)
    {
        currentCityData.deltaGold(delta);
    }

    public int getCrystal()
    {
        return currentCityData.getCrystal();
    }

    public void deltaCrystal(int delta)
    {
        currentCityData.deltaCrystal(delta);
    }

    public int getPopulation()
    {
        return currentCityData.getPopulation();
    }

    public int getPopulationMax()
    {
        return currentCityData.getPopulationMax();
    }

    public int getXP()
    {
        return currentCityData.getXP();
    }

    public void deltaXP(int delta)
    {
        currentCityData.deltaXP(delta);
    }

    public int getCityLevel()
    {
        return currentCityData.getCityLevel();
    }

    public int getXPMax()
    {
        return currentCityData.getXPMax();
    }

    public List<BuildingData> getBuildings()
    {
        return currentCityData.getBuildings();
    }

    public BuildingData getUpgradableMineBuilding(GlobalType type)
    {
        return currentCityData.getUpgradableMineBuilding(type);
    }

    public List<BuildingData> getBuildings(GlobalType type)
    {
        return currentCityData.getBuildings(type);
    }

    public List<BuildingData> getEmptyJails()
    {
        return currentCityData.getEmptyJails();
    }

    public void addBuilding(BuildingData building)
    {
        currentCityData.addBuilding(building);
    }

    public void removeBuilding(BuildingData building)
    {
        currentCityData.removeBuilding(building);
    }

    public int getBuildingCount(GlobalType type)
    {
        return currentCityData.getBuildingCount(type);
    }

    public boolean hasBurningBuilding()
    {
        return currentCityData.hasBurningBuilding();
    }

    public int getProductsPopulation()
    {
        return currentCityData.getProductsPopulation();
    }
    
    public BuildingData getFirstIdleBuilding(GlobalType type)
    {
        return currentCityData.getFirstIdleBuilding(type);
    }
    
    public BuildingData getFirstBuilding(GlobalType type)
    {
        return currentCityData.getFirstBuilding(type);
    }
    
    public BuildingData getBuilding(String buildingKey)
    {
        return currentCityData.getBuilding(buildingKey);
    }

    public TasksData getTasks()
    {
        return currentCityData.getTasks();
    }

    public DailyTasksData getDailyTasks()
    {
        return currentCityData.getDailyTasks();
    }

    public ChestData getChest()
    {
        return currentCityData.getChest();
    }

    public void syncData()
    {
        currentCityData.syncData();
    }

    public AlliTechData getAlliTechData()
    {
        return alliTechData;
    }

    public TechInfo getAlliTechInfo()
    {
        return alliTechData.getBattleTechInfo(850);
    }

    public List<AllianceBattlePlan> getAlliBattles()
    {
        return alliBattles;
    }

    /**
     * A plan whose key matches one already stored is ignored, so the list keeps at most one plan
     * per key.
     */
    public void addAlliBattlePlan(AllianceBattlePlan plan)
    {
        for (AllianceBattlePlan item : alliBattles)
        {
            if (item.getKey() == plan.getKey())
                return;
        }
        
        alliBattles.add(plan);
    }

    public AllianceBattlePlan getAllianceBattlePlan(long planKey)
    {
        for (AllianceBattlePlan plan : alliBattles)
        {
            if (plan.getKey() == planKey)
                return plan;
        }
        return null;
    }

    /**
     * Returns as soon as it removes a plan, so the for-each loop never advances after the list
     * changes, which would otherwise throw ConcurrentModificationException.
     */
    public AllianceBattlePlan removeAllianceBattlePlan(long planKey)
    {
        for (AllianceBattlePlan plan : alliBattles)
        {
            if (plan.getKey() == planKey)
            {
                alliBattles.remove(plan);
                return plan;
            }
        }

        return null;
    }

    public int getFriendsMaxLimit()
    {
        return friendsUpLimit;
    }

    public void setFriendsMaxLimit(int max)
    {
        friendsUpLimit = max;
    }

    public int getFormationSaveCount()
    {
        return formationSaveCount;
    }

    public void setFormationSaveCount(int count)
    {
        formationSaveCount = count;
    }

    public int getWarriorReviveCount()
    {
        return warriorReviveCount;
    }

    public void setWarriorReviveCount(int count)
    {
        warriorReviveCount = count;
    }
}
