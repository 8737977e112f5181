/*
 * Holds the client-side state of one alliance battle and converts it to and from JSON and the
 * protobuf message. The state covers the plan key, the armies and their units, the map nodes, the
 * stars, the resources, the current user's reborn entries and optional sea-war data. fromJSON and
 * fromPB set selfArmyKey before they rebuild the army list, because addArmy uses that key to pick
 * out the own army and move it to the front. When a protobuf load carries sea data, its log
 * records are turned into Letter notes by convertPBRecordToLetter on the handler thread and saved
 * per plan key. refreshSelfShipInfo posts a ShipInfoEvent built from the own first unit,
 * optionally with a recalculated population.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.ArmyData.KeyName;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.local.AllianceSeawarNotesStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.events.ShipInfoEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBAlliBattleData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleSegmentLayout;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBFightNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBOccupyNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBRecordItem;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUnitData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUpdateBossNotification;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlliBattleData 
{
    private long planKey;
    /**
     * Key that addArmy compares against to recognise the own army; it has to hold its final value
     * before any army is added.
     */
    private long selfArmyKey;
    private int opportunities;
    /**
     * Absolute wall-clock instant in milliseconds, never a duration; setBattleEndTimeLeft and
     * getBattleEndTimeLeft convert between it and seconds remaining.
     */
    private long finishTime;
    private boolean attendFull;
    private boolean autoFight;
    
    /**
     * Kept apart from starsCount: the loaders overwrite the count with the loaded value, so it
     * need not equal the set's size, and only gotStar keeps the two in step.
     */
    private Set<Integer> starsGot = new HashSet<Integer>();
    private int starsCount;
    
    /**
     * Same object as one element of armies, placed at index 0 by addArmy; stays null until an army
     * whose key equals selfArmyKey is added.
     */
    private ArmyData self;
    /**
     * Order matters: with a self army present it sits at index 0, and the other armies follow in
     * the order they were added, which getFirstTargetArmy and getArmyIndex depend on.
     */
    private CompactArray<ArmyData> armies = new CompactArray<ArmyData>();
    /**
     * Keyed by node id; getNode inserts empty nodes on demand, so the map can hold nodes the
     * server never sent.
     */
    private Map<Integer, NodeData> nodes = new HashMap<Integer, NodeData>();
    
    private BattleStatisticData statistic = new BattleStatisticData();
    
    /**
     * May be null; getRes indexes it by resource type and falls back to 0.
     */
    private int[] resources;
    
    /**
     * Only entries whose userKey matches the current user get in, because every insertion goes
     * through addReborn.
     */
    private Set<RebornData> reborns = new HashSet<RebornData>();
    
    /**
     * Null when the battle has no sea part; the loaders replace it only when sea data is present
     * and never clear it.
     */
    private SeaData seaData;
    
    public void fromJSON(JSONObject jo)
    {
        // A missing "key" keeps the current plan key instead of resetting it to 0.
        planKey = jo.optLong("key", planKey);
        // Read before the army array so that addArmy below can recognise the own army; a missing
        // value gives 0.
        selfArmyKey = jo.optLong("alli_k");
        opportunities = jo.optInt("opp", opportunities);
        attendFull = jo.optBoolean("at_fu", false);
        autoFight = jo.optBoolean("au_f", false);
        statistic.fromJSON(jo.optJSONArray("stati"));
        // The value is seconds remaining, turned into an absolute finish time at load time; a
        // missing value gives 0, so the battle counts as already over.
        setBattleEndTimeLeft(jo.optInt("timeLeft"));
        
        JSONArray ja = jo.optJSONArray("army");
        // Armies are replaced only when the array is present, so a message without "army" keeps
        // the previous list and self reference.
        if (ja != null)
        {
            armies.clear();
            int length = ja.length();
            for (int i = 0; i < length; i++)
            {
                JSONObject armyJO = ja.optJSONObject(i);
                ArmyData army = new ArmyData();
                army.fromJSON(armyJO);
                addArmy(army);
            }
        }
        
        // Nodes are always cleared, unlike armies, so a message without "nod" leaves the node map
        // empty.
        nodes.clear();
        ja = jo.optJSONArray("nod");
        if (ja != null)
        {
            int length = ja.length();
            for (int i = 0; i < length; i++)
            {
                JSONObject nodeJO = ja.optJSONObject(i);
                NodeData node = new NodeData();
                node.fromJSON(nodeJO);
                
                nodes.put(node.getId(), node);
            }
        }
        
        starsGot.clear();
        Integer[] si = ServerUtility.loadIntArray(jo, "stars");
        if (si != null)
            for (Integer star : si)
                starsGot.add(star);
        
        // Taken as sent rather than derived from starsGot; a missing value keeps the old count.
        starsCount = jo.optInt("star_c", starsCount);
        
        resources = ServerUtility.loadInts(jo, "reses");
        
        reborns.clear();
        // Reborns are cleared even when "reb" is absent; each loaded entry still passes the
        // current-user check in addReborn.
        if (jo.has("reb"))
        {
            ja = jo.optJSONArray("reb");
            int rebornSize = ja.length();
            for (int k = 0; k < rebornSize; k++)
            {
                RebornData reborn = new RebornData();
                JSONObject rebornJo = ja.optJSONObject(k);
                reborn.initiate(rebornJo);
                
                addReborn(reborn);
            }
        }
        
        // Without "sea" the previous seaData object stays in place.
        if (jo.has("sea"))
        {
            seaData = new SeaData();
            JSONObject sjo = jo.optJSONObject("sea");
            seaData.fromJSON(sjo);
        }
    }
    
    /**
     * This mirrors fromJSON. Statistic items from the message replace the existing ones.
     */
    public void fromPB(ProtoRealtimeBattle.PBAlliBattleData data)
    {
        // Same fallback as fromJSON: the plan key changes only when the message sets it.
        planKey = data.hasPlanKey() ? data.getPlanKey() : planKey;
        // Set before the army loop for the same reason as in fromJSON.
        selfArmyKey = data.getSelfArmyKey();
        if (data.hasOpportunities())
            opportunities = data.getOpportunities();
        
        // Unset flags become false rather than keeping their old values.
        attendFull = data.hasAttendFull() ? data.getAttendFull(): false;
        autoFight = data.hasAutoFight()? data.getAutoFight() : false;
        statistic = new BattleStatisticData();
        for (ProtoRealtimeBattle.PBAlliBattleStatisticData stat : data.getStatisticList())
        {
            BattleStatisticData.Item item = new BattleStatisticData.Item();
            item.fromPB(stat);
            statistic.addItem(item);
        }
        
        // Whole seconds from the message become an absolute finish time counted from now.
        setBattleEndTimeLeft((float)data.getTimeLeft());
        
        // An empty army list in the message keeps the current armies, the same as a missing "army"
        // array in fromJSON.
        if (data.getArmysCount() > 0)
        {
            armies.clear();
            int count = data.getArmysCount();
            for (int i = 0; i < count; i++)
            {
                ArmyData army = new ArmyData();
                army.fromPB(data.getArmys(i));
                addArmy(army);
            }
        }
        
        nodes.clear();
        if (data.getNodesCount() > 0)
        {
            int count  = data.getNodesCount();
            for (int i = 0; i < count; i++)
            {
                NodeData node = new NodeData();
                node.fromPB(data.getNodes(i));
                nodes.put(node.getId(), node);
            }
        }
        
        starsGot.clear();
        Integer[] si = data.getStarsList().toArray(new Integer[0]);
        if (si != null)
            for (Integer star : si)
                starsGot.add(star);
        
        // Always overwritten, so an unset field resets the count to the field's default.
        starsCount = data.getStarCount();
        
        resources = ServerUtility.toPrimitive(data.getResesList().toArray(new Integer[0]));
        
        reborns.clear();
        if (data.getRebornCount() > 0)
        {
            int count = data.getRebornCount();
            for (int i = 0; i < count; i++)
            {
                RebornData reborn = new RebornData();
                reborn.fromPB(data.getReborn(i));
                addReborn(reborn);
            }
        }
        
        // Only when sea data arrives are its log records also turned into notes and stored, which
        // JSON loading never does.
        if (data.hasSeaData())
        {
            seaData = new SeaData();
            seaData.fromPB(data.getSeaData());
            
            saveOfflineNotes(data.getSeaData().getLogData());
        }
    }

    
    /**
     * Puts an army whose key equals selfArmyKey at the front and records it as self; any other
     * army goes to the end. With selfArmyKey 7 and armies added with keys 3, 7, 9, the list
     * becomes 7, 3, 9.
     */
    public void addArmy(ArmyData army)
    {
        if (army.getKey() == selfArmyKey)
        {
            self = army;
            armies.addFirst(army);
        }
        else
        {
            armies.add(army);
        }
    }
    
    public JSONObject toJSON() throws JSONException
    {
        JSONObject main = new JSONObject();
        
        // The remaining time is written below instead of finishTime, so loading this JSON later
        // restarts the countdown from the moment of loading.
        main.put("key", planKey);
        main.put("alli_k", selfArmyKey);
        main.put("opp", opportunities);
        
        JSONArray ja = new JSONArray();
        int armyCount = armies.size();
        for (int i = 0; i < armyCount; i++)
        {
            ArmyData army = armies.get(i);
            
            ja.put(army.toJSON());
        }
        main.put("army", ja);
        
        // Seconds left at the time of the call, as a float, which may be negative once the battle
        // has ended.
        main.put("timeLeft", getBattleEndTimeLeft());
        
        main.put("au_f", autoFight);
        main.put("stati", statistic.toJSON());
        
        if (!nodes.isEmpty())
        {
            ja = new JSONArray();
            for (NodeData node : nodes.values())
            {
                // Nodes that are empty and have no buff are skipped, which also drops placeholders
                // created by getNode.
                if (!node.isEmpty() || node.hasBuff())
                    ja.put(node.toJSON());
            }
            
            main.put("nod", ja);
        }
        
        // resources may be null here; how that is stored is left to ServerUtility.
        ServerUtility.saveIntArray(resources, "reses", main);
        
        if (!reborns.isEmpty())
        {
            ja = new JSONArray();
            int index = 0;
            for (RebornData reborn : reborns)
            {
                // Explicit positions are used because a HashSet has no index of its own; the order
                // follows the set's iteration order.
                ja.put(index++, reborn.toJSON());
            }
            
            main.put("reb", ja);
        }
        
        if (seaData != null)
        {
            JSONObject jo = seaData.toJSON();
            main.put("sea", jo);
        }
        
        return main;
    }
    
    /**
     * Unlike toJSON, writes every node, including empty placeholders, and keeps the stars and the
     * attend-full flag out of the message.
     */
    public PBAlliBattleData toPB()
    {
        PBAlliBattleData.Builder builder = PBAlliBattleData.newBuilder();
        builder.setPlanKey(planKey);
        builder.setSelfArmyKey(selfArmyKey);
        builder.setOpportunities(opportunities);
        
        int armyCount = armies.size();
        for (int i = 0; i < armyCount; i++)
        {
            ArmyData army = armies.get(i);
            builder.addArmys(army.toPB());
        }
        
        // The cast truncates toward zero: 44.7 seconds left is sent as 44, and -0.5 is sent as 0.
        builder.setTimeLeft((int)getBattleEndTimeLeft());
        
        builder.setAutoFight(autoFight);
        
        int statCount = statistic.getItems().size();
        for (int i = 0; i < statCount; i++)
        {
            BattleStatisticData.Item stat = statistic.getItems().get(i);
            
            builder.addStatistic(stat.toPB());
        }
        
        if (!nodes.isEmpty())
        {
            for (NodeData node : nodes.values())
                builder.addNodes(node.toPB());
        }
        
        if (resources != null)
        {
            for (int res : resources)
                builder.addReses(res);
        }
        
        if (!reborns.isEmpty())
        {
            for (RebornData reborn : reborns)
            {
                builder.addReborn(reborn.toPB());
            }
        }
        
        if (seaData != null)
            builder.setSeaData(seaData.toPB());
        
        return builder.build();
    }
    
    /**
     * Builds a local battle with one own army and two more armies, a plan key of 1, two
     * opportunities and a 60-second countdown.
     */
    public void fillFakeData()
    {
        armies.clear();
        
        planKey = 1;
        selfArmyKey = DataManager.instance.getAlliance().key;
        opportunities = 2;
        
        ArmyData self = new ArmyData();
        self.fillFakeData();
        // The key must be set before addArmy so that this army is recognised as self and placed
        // first.
        self.setKey(selfArmyKey);
        addArmy(self);
        
        ArmyData enemy = new ArmyData();
        enemy.fillFakeData();
        addArmy(enemy);
        
        ArmyData enemy2 = new ArmyData();
        enemy2.fillFakeData();
        addArmy(enemy2);
        
        statistic.fillFakeData();
        
        setBattleEndTimeLeft(60f);
    }
    
    /**
     * Resets the battle for a restart. finishTime is set to 30 minutes from the current time.
     * Enemy armies lose their units, and every self unit is placed on nodeId. self must be
     * non-null here.
     */
    public void prepareForRestart(int nodeId)
    {
        // Thirty minutes written out in milliseconds: 30 * 60 * 1000 = 1,800,000.
        finishTime = System.currentTimeMillis() + 30 * 60 * 1000;
        nodes.clear();
        
        int armyCount = armies.size();
        for(int i=0; i<armyCount; i++)
        {
        	ArmyData army = armies.get(i);
        	// Identity comparison, so this works only when self is the very object stored in
        	// armies, which addArmy ensures.
        	if(army == self)
        		continue;
        	army.clearUnits();
        }
        
        CompactArray<UnitData> units = self.getUnits();
        int unitCount = units.size();
        for(int i=0; i<unitCount; i++)
        {
        	// Nodes were cleared above, so any node the units reach through occupyNode has to be
        	// recreated on demand.
        	units.get(i).occupyNode(nodeId);
        }
    }
    
    public ArmyData getSelfArmy()
    {
        return self;
    }
    
    public CompactArray<ArmyData> getArmies()
    {
        return armies;
    }
    
    /**
     * Linear scan by key; returns null when no army matches.
     */
    public ArmyData getArmyByKey(long key)
    {
    	int armyCount = armies.size();
    	for(int i=0; i<armyCount; i++)
    	{
    		ArmyData army = armies.get(i);
    		if(army.getKey() == key)
    			return army;
    	}
    	
    	return null;
    }
    
    public ArmyData getArmyByIndex(int index)
    {
    	return armies.get(index);
    }
    
    /**
     * Index 1 is the first army after the own army only when a self army is present at index 0;
     * the call fails when the list has fewer than two entries.
     */
    public ArmyData getFirstTargetArmy()
    {
    	return armies.get(1);
    }
    
    /**
     * Returns the list position, which depends on the ordering rule in addArmy; -1 means no army
     * has that key.
     */
    public int getArmyIndex(long key)
    {
    	int armyCount = armies.size();
    	for(int i=0; i<armyCount; i++)
    	{
    		ArmyData army = armies.get(i);
    		if(army.getKey() == key)
    			return i;
    	}
    	
    	return -1;
    }
    
    /**
     * Compares against the position of the army with key -1. When no such army exists getArmyIndex
     * gives -1, so an index of -1 returns true.
     */
    public boolean isArmyIndexForNPCWorld(int index)
    {
    	return index == getArmyIndex(-1);
    }
    
    public KeyName[] getArmyKeyNames()
    {
    	KeyName[] names = new KeyName[armies.size()];
    	for(int i=0; i<names.length; i++)
    	{
    		ArmyData army = armies.get(i);
    		names[i] = army.getKeyName();
    	}
    	
    	return names;
    }
    
    public long getPlanKey()
    {
        return planKey;
    }
    
    public void setPlanKey(long key)
    {
        planKey = key;
    }
    
    public long getSelfArmyKey()
    {
        return selfArmyKey;
    }
    
    public void setSelfArmyKey(long key)
    {
    	selfArmyKey = key;
    }
    
    /**
     * Decided by the unit's army key alone, not by looking the unit up in the own army.
     */
    public boolean isSelfUnit(UnitData unit)
    {
        return unit.getArmyKey() == selfArmyKey;
    }
    
    /**
     * Null units and units whose army key matches no army are dropped without any error.
     */
    public void addUnit(UnitData unit)
    {
        if (unit == null)
            return;
        
        ArmyData army = getArmyByKey(unit.getArmyKey());
        if (army == null)
            return;
        
        army.addUnit(unit);
    }
    
    /**
     * Stops at the first army that reports a removal, so later armies are not searched.
     */
    public boolean removeUnit(String userKey, int unitKey)
    {
    	int armyCount = armies.size();
    	for(int i=0 ; i<armyCount; i++)
    	{
    		ArmyData army = armies.get(i);
    		if(army.removeUnit(userKey, unitKey))
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Looks through all armies, not just the own army, for the current user's key.
     */
    public UnitData getSelfUnit(int unitKey)
    {
        return getUnit(DataManager.instance.getUserKey(), unitKey);
    }
    
    public UnitData getUnit(String userKey, int unitKey)
    {
    	int armyCount = armies.size();
        for(int i=0; i<armyCount; i++)
        {
        	ArmyData army = armies.get(i);
        	UnitData unit = army.getUnit(userKey, unitKey);
        	if (unit != null)
        		return unit;
        }
        
        return null;
    }

    
    /**
     * Never returns null: an unknown id gets a fresh empty node that is stored in the map, so
     * later toPB calls include it.
     */
    public NodeData getNode(int nodeId)
    {
    	NodeData node = nodes.get(nodeId);
        if (node == null)
        {
            node = new NodeData();
            node.setId(nodeId);
            nodes.put(nodeId, node);
        }
        
        return node;
    }
    
    public int getOpportunities()
    {
        return opportunities;
    }
    
    public void decreaseOpportunity()
    {
        // No lower bound is applied, so repeated calls can go below zero.
        opportunities--;
    }
    
    public boolean attendFull()
    {
        return attendFull;
    }
    
    public float getBattleEndTimeLeft()
    {
        // With finishTime equal to now plus 90,000 ms and 30 seconds gone, this gives 60.0; after
        // the finish time passes the value is negative.
        return (finishTime - System.currentTimeMillis()) / 1000f;
    }
    
    public void setBattleEndTimeLeft(float timeLeft)
    {
        // The fraction is kept down to the millisecond before the cast: 12.3456 seconds becomes
        // 12,345 ms.
        finishTime = System.currentTimeMillis() + (int)(1000 * timeLeft);
    }
    
    public Collection<Integer> getStarsGot()
    {
        return starsGot;
    }
    
    public void gotStar(int star)
    {
        // starsCount grows only when the star was not already in the set, so a repeated star is
        // counted once.
        if (starsGot.add(star))
            starsCount++;
    }
    
    public int starsCount()
    {
        return starsCount;
    }
    
    public boolean isAutoFight()
    {
    	return autoFight;
    }
    
    public void setAutoFight(boolean autoFight)
    {
    	this.autoFight = autoFight;
    }
    
    public void updateRes(int[] res)
    {
        resources = res;
    }
    
    public int getRes(int type)
    {
        // Returns 0 when no resources are loaded or the type is past the end of the array.
        return resources != null && resources.length > type ? resources[type] : 0;
    }
    
    public boolean addReborn(RebornData reborn)
    {
        // Entries for other users, and null entries, are rejected with false and not stored.
        if (reborn == null || !DataManager.instance.getUserKey().equals(reborn.userKey))
            return false;
        
        reborns.add(reborn);
        return true;
    }
    
    public void removeReborn(int index)
    {
        // Only the first matching entry goes; the return right after remove keeps the loop from
        // moving on over a changed set.
        for (RebornData reborn : reborns)
        if (reborn.index == index)
        {
            reborns.remove(reborn);
            return;
        }
    }
    
    public RebornData getReborn(int index)
    {
        for (RebornData reborn : reborns)
            if (reborn.index == index)
                return reborn;
        
        return null;
    }
    
    public BattleStatisticData getStatistic()
    {
        return statistic;
    }
    
    /**
     * Passes the same percentage to every army, the own army included.
     */
    public void restoreActionPoints(int percent)
    {
        int count = armies.size();
        for (int i = 0; i < count; i++)
        {
            ArmyData army = armies.get(i);
            army.restoreActionPoints(percent);
        }
    }

	public boolean isNodeOccuppiedBy(int nodeIndex, long armyKey) 
	{
		// Uses getNode, so asking about an unknown node also creates and stores an empty node for
		// it.
		NodeData nodeData = getNode(nodeIndex);
		
		return nodeData.getOccupiedArmyKey() == armyKey;
	}

    public SeaData getSeaData()
    {
        return seaData;
    }

    public void setSeaData(SeaData seaData)
    {
        this.seaData = seaData;
    }
    
    public void updateResource(int crystal, int poly)
    {
        if (seaData == null)
            return;
        
        seaData.updateResource(crystal, poly);
    }

    public void removeProtectByTarget(String userKey)
    {
        if (seaData == null)
            return;
        
        seaData.removeProtectByTarget(userKey);
    }
    
    public int getSeaBossHp()
    {
        // Gives 0 both when there is no sea data and when the boss has no HP left.
        return seaData != null ? seaData.bossHp : 0;
    }
    
    public void refreshSelfShipInfo(boolean needRecalPop)
    {
        // Uses the current user's unit with unit key 0; nothing is posted if there is none.
        UnitData ud = getSelfUnit(0);
        if (ud != null)
        {
            // -1 is sent when the population was not recalculated, so receivers can tell it apart
            // from a real total of 0.
            int pop = -1;
            if (needRecalPop)
            {
                pop = 0;
                int[] mainCityArmy = null, sideCityArmy = null;
                ShipArmyData sad = ud.getShipArmy();
                if (sad != null)
                {
                    mainCityArmy = sad.mainCityArmy;
                    sideCityArmy = sad.sideCityArmy;
                }
                // The population counts both army arrays of the ship, the unit's own layout and,
                // when there is sea data, protect layout 0 held for this user.
                BattleLayout lay1 = ud.getBattleLayout(), lay2 = null;
                if (seaData != null)
                    lay2 = seaData.getProtectLayout(ud.getUserKey(), 0);
                
                pop += calcTotalPoplulation(mainCityArmy);
                pop += calcTotalPoplulation(sideCityArmy);
                if (lay1 != null)
                    pop += lay1.getPopulation(null);
                if (lay2 != null)
                    pop += lay2.getPopulation(null);
            }
            ShipInfoEvent event = new ShipInfoEvent(ud.getType(), ud.getActionPoints(), ud.getHonor(), ud.getStone(), pop);
            EventManager.instance.postEvent(event);
        }
    }
    
    /**
     * Reads the array as pairs of item type and count. For {a, 3, b, 5} with population costs of 2
     * for a and 4 for b, the sum is 2*3 + 4*5 = 26; null or empty input gives 0.
     */
    private int calcTotalPoplulation(int[] soldiers)
    {
        int sum = 0;
        if (soldiers == null || soldiers.length <=0 )
            return sum;
        
        for (int i=0; i<soldiers.length; i+=2)
        {
            sum += ItemConfigs.instance.getItemConfig(GlobalType.get(soldiers[i])).getCost().population * soldiers[i+1];
        }
        
        return sum;
    }
    
    private void saveOfflineNotes(final ProtoRealtimeBattle.PBRecord notes)
    {
        // Runs later on the handler thread; planKey, seaData and selfArmyKey are read when it
        // runs, not when it is posted.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                if (notes == null || notes.getRecordsCount() <= 0)
                    return;
                
                // Notes are stored per plan key, and each letter is also tagged with that key as
                // text.
                AllianceSeawarNotesStorage temp = AllianceSeawarNotesStorage.getInstance(planKey);
                String strKey = Long.toString(planKey);
                for (ProtoRealtimeBattle.PBRecordItem item : notes.getRecordsList())
                {
                    // Records that give no letter, such as unknown types or ones that fail to
                    // parse, are skipped, and the storage is still saved.
                    Letter letter = convertPBRecordToLetter(item, seaData.bossType, selfArmyKey);
                    if (letter != null)
                    {
                        letter.setExtensionData(strKey);
                        temp.addLetter(letter);
                    }
                }
                temp.save();
            }
        });
    }
    
    /**
     * Counts the own army's units whose type is the mine ship; returns 0 without a self army or
     * without units.
     */
    public int getCurrentMineShipCount()
    {
        int count = 0;
        if (self == null)
            return count;
        
        CompactArray<UnitData> units = self.getUnits();
        if (units == null)
            return count;
        
        int size = units.size();
        UnitData ud;
        for (int i = 0; i < size; i++)
        {
            ud = units.get(i);
            if (ud == null)
                continue;
            
            if (ud.getType() == GlobalType.mineShip.getId())
            {
                ++count;
            }
        }
        
        return count;
    }
    
    /**
     * The boss ship gets a fixed string. Other ships take the name of the first segment's draft in
     * their layout, and a protect ship wraps that name in a format string. Any exception, for
     * example from a layout with no segments, leaves null.
     */
    private static String getUnitName(PBUnitData unit)
    {
        if (unit == null)
            return null;
        
        String ret = null;
        int shipType = unit.getUnitType();
        if (shipType == GlobalType.bossShip.getId())
            ret = UIUtility.getString(R.string.seawar_boss_ship);
        else
        {
            try
            {
                PBBattleSegmentLayout seg = unit.getLayout().getSegments(0);
                if (seg != null)
                {
                    ret = seg.getDraft().getName();
                    if (shipType == GlobalType.protShip.getId())
                        ret = UIUtility.getString(R.string.seawar_prot_ship, ret);
                }
            }
            catch (Exception e)
            {
            }
        }
        
        return ret;
    }
    
    /**
     * Builds a note on how much one boss stat grew by comparing two warriors one level apart. It
     * returns null without a level, or when the level being stepped is already 0.
     */
    private static Letter convertPBToLetter(PBUpdateBossNotification bossChange, int bossType)
    {
        if (bossChange == null || !bossChange.hasLevel())
            return null;
        
        Letter letter = null;
        int bossLV = bossChange.getLevel();
        // The combined boss level is split into a magic part and a warrior part, and one of them
        // is stepped back by one below.
        int currentMagicLV = WarriorInfo.getMagicLevel(bossLV);
        int currentWarriorLV = WarriorInfo.getWarriorLevel(bossLV);
        int oldMagicLV, oldWarriorLV;
        
        // An HP change steps the warrior level; any other change steps the magic level and
        // compares attack.
        if (bossChange.getHpChanged())
        {
            oldWarriorLV = currentWarriorLV - 1;
            oldMagicLV = currentMagicLV;
            
            if (oldWarriorLV < 0)
                return null;
        }
        else
        {
            oldWarriorLV = currentWarriorLV;
            oldMagicLV = currentMagicLV - 1;
            
            // A current magic level of 0 has no earlier level to compare with, so no note is made.
            if (oldMagicLV < 0)
                return null;
            
            // non-zero magic levels are offset by 17
            if (oldMagicLV > 0)
                oldMagicLV += 17;
            // Example: a current magic level of 2 gives an old level of 1, and after the offset
            // the levels are 18 and 19. A current level of 1 gives 0 and 18, because an old level
            // of 0 keeps no offset.
            if (currentMagicLV > 0)
                currentMagicLV += 17;
        }
        
        Warrior oldBoss = new Warrior(0, WarriorInfo.create(bossType, WarriorInfo.getCombinedLevel(oldWarriorLV, oldMagicLV)), null);
        Warrior currentBoss = new Warrior(0, WarriorInfo.create(bossType, WarriorInfo.getCombinedLevel(currentWarriorLV, currentMagicLV)), null);
        Ability target;
        // The difference can be zero or negative if the two levels give equal or falling stats; it
        // is written as it comes.
        if (bossChange.getHpChanged())
            target = new Ability(Ability.Type.hp, currentBoss.getHp() - oldBoss.getHp());
        else
            target = new Ability(Ability.Type.attack, currentBoss.getAttack() - oldBoss.getAttack());
        
        letter = new Letter();
        // The ability text is formatted by HeroItemConfig and put into the note's format string.
        letter.setContent(UIUtility.getString(R.string.seawar_note0, HeroItemConfig.getAbilityInfo(new StringBuilder(), target, false).toString()));
        return letter;
    }
    
    /**
     * Turns one recorded sea-war event into a Letter, choosing the text from the record type and
     * from which side is the own army. Unknown types give null, and any exception while parsing or
     * formatting also gives null.
     */
    public static Letter convertPBRecordToLetter(PBRecordItem item, int bossType, long selfArmyKey)
    {
        if (item == null)
            return null;
        
        int noteType = item.getType();
        Letter letter = null;
        
        try
        {
            // Only types 4, 5, 6 and 28 produce a letter; any other type falls through with letter
            // still null.
            switch (noteType)
            {
                case 4:
                {
                    letter = new Letter();
                    letter.setContent(UIUtility.getString(R.string.seawar_note6));
                    break;
                }
                case 5:
                {
                    // The payload is a nested message parsed from the record's data bytes, and a
                    // parse failure ends in the catch below.
                    PBFightNotification bossAttack = PBFightNotification.parseFrom(item.getData());
                    int bossShip = GlobalType.bossShip.getId(), protShip = GlobalType.protShip.getId();
                    int selfShipType, targetShipType;
                    boolean selfWin = false;
                    // If the attacking unit belongs to the own army, the attacker is the own side
                    // and the dead unit is the target; otherwise the roles are swapped and the
                    // dead unit counts as the own side.
                    if (bossAttack.getUnit().getArmyKey() == selfArmyKey)
                    {
                        selfShipType = bossAttack.getUnit().getUnitType();
                        targetShipType = bossAttack.getDeadUnit().getUnitType();
                        selfWin = true;
                    }
                    else
                    {
                        targetShipType = bossAttack.getUnit().getUnitType();
                        selfShipType = bossAttack.getDeadUnit().getUnitType();
                    }
                    if (selfWin)
                    {
                        // When the own side attacked, plain ships get a note only against the boss
                        // or a protect ship, and an attacking boss always gets one; any other
                        // pairing leaves letter null.
                        switch(GlobalType.get(selfShipType))
                        {
                            case ship1://攻击boss
                            case ship2:
                            case ship3:
                            {
                                if (targetShipType == bossShip)
                                {
                                    letter = new Letter();
                                    letter.setContent(UIUtility.getString(R.string.seawar_note3, 
                                            getUnitName(bossAttack.getUnit()),
                                            getUnitName(bossAttack.getDeadUnit()),
                                            Integer.toString(bossAttack.getBossDamagedHp()),
                                            Integer.toString(bossAttack.getHonor())));
                                }
                                else if (targetShipType == protShip)
                                {
                                    letter = new Letter();
                                    letter.setContent(UIUtility.getString(R.string.seawar_note5, 
                                            getUnitName(bossAttack.getUnit()),
                                            getUnitName(bossAttack.getDeadUnit()),
                                            Integer.toString(bossAttack.getHonor())));
                                }
                                break;
                            }
                            case bossShip:
                            {
                                letter = new Letter();
                                letter.setContent(UIUtility.getString(R.string.seawar_note2, 
                                        getUnitName(bossAttack.getDeadUnit()),
                                        Integer.toString(bossAttack.getBossDamagedHp()))
                                        );
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Here the switch is on the attacker's type, held in targetShipType, while
                        // selfShipType holds the dead unit's type.
                        switch(GlobalType.get(targetShipType))
                        {
                            case ship1://攻击联盟船
                            case ship2:
                            case ship3:
                            {
                                if (selfShipType == bossShip)
                                {
                                    letter = new Letter();
                                    letter.setContent(UIUtility.getString(R.string.seawar_note2, 
                                            getUnitName(bossAttack.getUnit()),
                                            Integer.toString(bossAttack.getBossDamagedHp()))
                                            );
                                }
                                else if (selfShipType == protShip)
                                {
                                    letter = new Letter();
                                    letter.setContent(UIUtility.getString(R.string.seawar_note4, 
                                            getUnitName(bossAttack.getDeadUnit()),
                                            getUnitName(bossAttack.getUnit()))
                                            );
                                }
                                break;
                            }
                            case protShip://被攻陷
                            case bossShip://被击沉
                            {
                                letter = new Letter();
                                letter.setContent(UIUtility.getString(R.string.seawar_note3, 
                                        getUnitName(bossAttack.getDeadUnit()),
                                        getUnitName(bossAttack.getUnit()),
                                        Integer.toString(bossAttack.getBossDamagedHp()),
                                        Integer.toString(bossAttack.getHonor())));
                                break;
                            }
                        }
                        // When the dead unit is the current user's own, this message replaces
                        // whatever letter the switch above built.
                        String uk = bossAttack.getDeadUnit().getKey();
                        if (uk != null && uk.equals(DataManager.instance.getUserKey()))
                        {
                            letter = new Letter();
                            letter.setContent(UIUtility.getString(R.string.seawar_note9, 
                                    getUnitName(bossAttack.getUnit()))
                                    );
                        }
                    }
                    break;
                }
                case 6://占领或失守信鸽
                {
                    PBOccupyNotification occupyNote = PBOccupyNotification.parseFrom(item.getData());
                    // The occupying army is compared with the own army key to choose between the
                    // two note texts.
                    boolean swin = (occupyNote.getArmyId() == selfArmyKey) ? true : false;
                    String armyName = getUnitName(occupyNote.getUnit());
                    // Assumes the battle map holds the node; a missing node ends in the catch and
                    // yields null.
                    LogicNode lnode = AlliBattleManager.instance.getBattleMap().getNode(occupyNote.getNode());
                    int ni = lnode.getNodeTypeIndex();
                    String nodeName = UIUtility.getString(SeaBuildingNodeHelper.getNodeNameByType(lnode.getType()));
                    // A type index other than -1 is added after the node name, joined by a
                    // non-breaking-space HTML entity.
                    if(ni != -1)
                        nodeName += "&nbsp;"+ni;
                    
                    letter = new Letter();
                    letter.setContent(UIUtility.getString(swin ? R.string.seawar_note8 : R.string.seawar_note7, nodeName, armyName));
                    break;
                }
                // bossType comes from the caller, since the payload holds only the new level and
                // which stat changed.
                case 28://boss属性变化
                {
                    PBUpdateBossNotification bossChange = PBUpdateBossNotification.parseFrom(item.getData());
                    letter = convertPBToLetter(bossChange, bossType);
                    break;
                }
            }

            // Every produced letter keeps the record's own time and type rather than the time of
            // conversion.
            if (letter != null)
            {
                letter.setSendTime(item.getTime());
                letter.setType(noteType);
            }

        }
        catch (Exception e)
        {
            // Any failure in parsing, lookups or formatting is swallowed, so callers just receive
            // no letter.
            letter = null;
        }
        
        return letter;
    }
}
