/*
 * Holds the single, process-wide set of gambling settings, filled from a server JSON object by
 * loadConfig and read back through getters. The regular bet types, optional champion type, level
 * thresholds and champion ticket prices come from that one object. The last hero, ranked rewards,
 * activity state, ticket count and timers are set separately by their own setters, so callers must
 * invoke each one to keep it current. The remaining-time value is kept as an absolute deadline so
 * that it counts down between calls.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.resources.ResourceManager;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GambleConfig
{
    public static final String GamblePrefix = "gamble_level_";
    public static final int NoUpLimit = 100000;
    
    /**
     * Eagerly created singleton; the private constructor means every caller shares this one set of
     * fields.
     */
    public static final GambleConfig instance = new GambleConfig();
    
    public enum State
    {
        Active,
        Inactive,
        WaitingBegin
    }
    
    private LinkedList<GambleType> gambleTypes;
    private GambleType championType;
    
    private int WallHP;
    private int exchangeRate;
    private int operationExpire;
    private int fightExpire;
    private int[] levelScore;
    private int activityState;
    private int maxEnableChips;
    private int minBuyChips;
    private int playCount;
    
    private LinkedList<GambleReward> rewards;
    private Ranking lastHero;
    private Ticket[] gambleChampionPrice;
    private int buyTicket;
    
    private long duration;
    private long timeleft;
    
    private GambleConfig()
    {
    }
    
    /**
     * Scalar values fall back to defaults when absent, but the "b", "m" and "s" objects are
     * required. If one of them is missing, the exception skips everything after it, including
     * levelScore and ticket prices, which keep their previous values.
     */
    public void loadConfig(JSONObject jo)
    {
        if (jo == null)
            return;
        WallHP = jo.optInt("wallhp", 1000);
        exchangeRate = jo.optInt("rate", 5);
        operationExpire = jo.optInt("opeexp", 20);
        fightExpire = jo.optInt("ftexp", 90);
        maxEnableChips = jo.optInt("max", 1000);
        minBuyChips = jo.optInt("min", 0);
        playCount = jo.optInt("rc", 5);
        try
        {
            gambleTypes = new LinkedList<GambleType>();
            JSONObject temp = jo.getJSONObject("b");
            GambleType ga = new GambleType();
            ga.type = 0;
            fillData(ga, temp);
            gambleTypes.add(ga);
            
            temp = jo.getJSONObject("m");
            ga = new GambleType();
            ga.type = 1;
            fillData(ga, temp);
            gambleTypes.add(ga);
            
            temp = jo.getJSONObject("s");
            ga = new GambleType();
            ga.type = 2;
            fillData(ga, temp);
            gambleTypes.add(ga);
            
            // The champion type is optional and uses id 10, so getGambleTypeById can tell it apart
            // from the regular ids 0 to 2.
            temp = jo.optJSONObject("oa");
            if (temp != null)
            {
                championType = new GambleType();
                championType.type = 10;
                fillData(championType, temp);
            }
            levelScore = ServerUtility.loadInts(jo, "lvs");
            
            JSONArray tickets = jo.optJSONArray("oa_p");
            // An absent or empty price array returns early, leaving gambleChampionPrice as it was
            // from any earlier load.
            if (tickets == null || tickets.length() <= 0)
                return;
            
            // Ticket prices are stored as consecutive (mojo, chip) pairs
            int c = tickets.length() / 2;
            // Integer division drops an unpaired trailing value: 5 entries give 2 tickets.
            gambleChampionPrice = new Ticket[c];
            for (int i = 0; i < c; ++i)
            {
                Ticket t = new Ticket();
                t.mojoCount = tickets.optInt(i * 2);
                t.chipCount = tickets.optInt(i * 2 + 1);
                gambleChampionPrice[i] = t;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The "chips" array needs at least four ints: the initial bet, then three chip options. If
     * "maxin" is absent it defaults to 50 times the initial bet, for example 20 gives 1000.
     */
    private void fillData(GambleType ga, JSONObject obj) throws JSONException
    {
        JSONArray jar = obj.getJSONArray("chips");
        ga.initBet = jar.getInt(0);
        ga.chipOption = new int[] { jar.getInt(1), jar.getInt(2), jar.getInt(3) };
        ga.maxWithChip = obj.optInt("maxin", ga.initBet * 50);
        ga.setTexRate(obj.optInt("tax", 9));
    }
    
    public void initializeLastHero(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            if (lastHero == null)
                lastHero = new Ranking();
            lastHero.initiateFromJSON(jsonObject);
        }
    }
    
    public void setActivityState(int state)
    {
        activityState = state;
    }
    
    /**
     * A null or empty array leaves the current rewards untouched. Otherwise the list is rebuilt,
     * and null entries are skipped.
     */
    public void initializeRewards(JSONArray optJSONArray)
    {
        if (optJSONArray == null || optJSONArray.length() <= 0)
            return;
        
        if (rewards == null)
            rewards = new LinkedList<GambleReward>();
        else
            rewards.clear();
        
        for (int i = 0; i < optJSONArray.length(); ++i)
        {
            GambleReward reward = GambleReward.parse(optJSONArray.optJSONObject(i));
            if (reward == null)
                continue;
            rewards.add(reward);
        }
    }
    
    public LinkedList<GambleReward> getAllRewards()
    {
        return rewards;
    }
    
    public boolean hasActivityReward()
    {
        return rewards != null && rewards.size() > 0;
    }
    
    /**
     * Takes the first reward in array order as the top player's, so the server list is expected to
     * lead with the best rank.
     */
    public String getTopPlayerRewards()
    {
        return rewards != null && rewards.size() > 0 ? rewards.get(0).specialReward : null;
    }
    
    /**
     * OneArm ticket
     */
    public int getTotalBuyCount()
    {
        return gambleChampionPrice == null ? 0 : gambleChampionPrice.length;
    }
    
    public int getChipCountPerTicket()
    {
        return gambleChampionPrice == null || gambleChampionPrice.length == 0 ? 0 : gambleChampionPrice[0].chipCount;
    }
    
    /**
     * buyTicket counts tickets already bought, so it indexes the next price: after 2 purchases
     * this returns entry 2. Past the end, or when negative, it returns null.
     */
    public Ticket getNextTicket()
    {
        return gambleChampionPrice != null && buyTicket >= 0 && buyTicket < gambleChampionPrice.length ? gambleChampionPrice[buyTicket] : null;
    }
    
    public int getWallHP()
    {
        return WallHP;
    }
    
    public int getExchangeRate()
    {
        return exchangeRate;
    }
    
    public int getOperationExpireDuration()
    {
        return operationExpire;
    }
    
    public int getFightExpireDuration()
    {
        return fightExpire;
    }
    
    public LinkedList<GambleType> getAllGambleTypes()
    {
        return gambleTypes;
    }
    
    /**
     * The champion type is checked before the regular list, so id 10 resolves to it. Unknown ids
     * return null.
     */
    public GambleType getGambleTypeById(int typeId)
    {
        if (championType != null && championType.type == typeId)
            return championType;
        if (gambleTypes == null)
            return null;
        
        for (int i = 0; i < gambleTypes.size(); ++i)
            if (gambleTypes.get(i).type == typeId)
                return gambleTypes.get(i);
        return null;
    }
    
    /**
     * Scans from the highest threshold down and needs the score to be strictly above it. With
     * thresholds {100, 500, 1000}, a score of 600 gives level 2, while 100 gives 0.
     */
    public int getLevelByScore(int score)
    {
        if (levelScore == null || levelScore.length < 1)
            return 0;
        
        for (int i = levelScore.length - 1; i >= 0; --i)
            if (score > levelScore[i])
                return i + 1;
        return 0;
    }
    
    public int getTitleIDByLevel(int level)
    {
        // Resolves a string resource named from the prefix and level, for example
        // "gamble_level_3".
        return ResourceManager.instance.getStringResourceIdByName(GamblePrefix + level);
    }
    
    public void setTimeLeft(long tl)
    {
        // Stores a deadline relative to now, so getTimeLeft shrinks over time and turns negative
        // once it passes.
        timeleft = System.currentTimeMillis() + tl;
    }
    
    public long getTimeLeft()
    {
        return timeleft - System.currentTimeMillis();
    }
    
    public void setDuration(long dur)
    {
        duration = dur;
    }
    
    public long getDuration()
    {
        return duration;
    }
    
    public int getMaxExchangeChips()
    {
        return maxEnableChips;
    }
    
    public int getMinBuyChips()
    {
        return minBuyChips;
    }
    
    /**
     * Maps the raw server code: 1 is Active, 2 is WaitingBegin, and every other value, including
     * the default 0, is Inactive.
     */
    public State getActivityState()
    {
        switch (activityState)
        {
            case 1:
                return State.Active;
            case 2:
                return State.WaitingBegin;
        }
        return State.Inactive;
    }
    
    public int getTicketBoughtCount()
    {
        return buyTicket;
    }
    
    public void setTicketBoughtCount(int count)
    {
        buyTicket = count;
    }
    
    /**
     * Unlike getNextTicket, this does not reject a negative count.
     */
    public boolean canBuyMoreTicket()
    {
        return gambleChampionPrice != null && buyTicket < gambleChampionPrice.length;
    }
    
    public int getMinPlayCount()
    {
        return playCount;
    }
    
    public Ranking getLastHero()
    {
        return lastHero;
    }
    
    public static class GambleReward
    {
        public int rankStart;
        public int rankEnd;
        public String specialReward;
        public int[] rankReward;
        
        /**
         * Missing rank bounds become -1. A null object yields null, which initializeRewards skips.
         */
        public static GambleReward parse(JSONObject obj)
        {
            if (obj == null)
                return null;
            
            GambleReward reward = new GambleReward();
            reward.rankStart = obj.optInt("s", -1);
            reward.rankEnd = obj.optInt("e", -1);
            reward.specialReward = obj.optString("rwd1", null);
            reward.rankReward = ServerUtility.loadInts(obj.optJSONArray("rwd2"));
            return reward;
        }
    }
    
    public static class Ticket
    {
        public int mojoCount;
        public int chipCount;
    }
}
