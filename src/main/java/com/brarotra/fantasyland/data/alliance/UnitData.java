/*
 * Holds the client-side state of one unit on the alliance war map and converts it to and from JSON
 * and protobuf messages. The unit's position is a current node plus a queue of target nodes, and
 * its progress along the current edge is stored as an absolute finish time that the time-left and
 * left-rate methods turn into seconds or a fraction. Both readers keep the current value of any
 * field the input leaves out, so a unit can be built once and then patched by partial updates. The
 * name, PVP level and account come from the owner of the battle layout's first segment, so
 * replacing the layout changes them too.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount.DraftInfo;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBuffData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUnitData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUpdateUserResourceNotification;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// client side unit
public class UnitData
{
    /**
     * Process-wide counter that hands out keys for generated demo units.
     */
    public static int unitId = 0;
    /**
     * Returns the current counter and then increments it, so the first call returns 0.
     */
    public static int allocateUnitId()
    {
        return unitId++;
    }

    /**
     * Serialized by ordinal in both JSON and protobuf, so reordering these constants changes the
     * meaning of stored and received values.
     */
    public enum Status
    {
        Unknown,
        Marching,
        Defending,
        Hover,
        Crashed,
    }

    private int type;

    private String userKey;
    private int index;

    private String userName;

    private Status status = Status.Unknown;

    private int nodeId;
    /**
     * Remaining path: element 0 is the node being marched to, later elements follow in order; null
     * or empty means no target.
     */
    private int[] targetNodeIds;
    /**
     * Absolute wall-clock time in milliseconds when the current march leg ends.
     */
    private long finishTime;

    /**
     * Fraction of the final leg at which a marching unit stops and hovers; 0 means it never
     * hovers.
     */
    private float hoverLeftRate;

    private BattleLayout battleLayout = new BattleLayout();

    private long armyKey;
    private ShipArmyData shipArmyData;

    private List<NodeBuffData> buffs = new LinkedList<NodeBuffData>();

    /**
     * Distance units per second, used by setLeftRate and getLeftRate to turn an edge distance into
     * a duration.
     */
    private float speed = 1;
    private int actionPoints;
    /**
     * Absolute wall-clock time in milliseconds of the next action point recovery; messages carry
     * it as a relative delay.
     */
    private long nextTimeAPRecover;

    private int honor;
    private int crystal;
    private int stone;
    private int level;

    private int currentComboKills;

    /**
     * Cached result of comparing userKey with the logged-in user's key, refreshed whenever the key
     * is set.
     */
    private boolean isPlayer;

    private int nameType;

    public void fromJSON(JSONObject jo)
    {
        // A missing status gives ordinal 0, Unknown; a value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        this.status = Status.values()[jo.optInt("status")];
        this.battleLayout.initiateFromJSON(jo.optJSONObject("battleLay"));

        setUserKey(jo.optString("key", userKey));
        this.index = jo.optInt("ind", index);
        this.armyKey = jo.optLong("alli_k", armyKey);
        this.currentComboKills = jo.optInt("cokis", currentComboKills);
        this.type = jo.optInt("type", type);
        this.speed = (float) jo.optDouble("sp", speed);

        this.nodeId = jo.optInt("nod", nodeId);
        // Unlike the fields around it, the path is replaced without falling back to the current
        // value.
        this.targetNodeIds = ServerUtility.loadInts(jo, "nod2");

        this.hoverLeftRate = (float) jo.optDouble("hov_lr", hoverLeftRate);

        this.honor = jo.optInt("ho", honor);
        this.level = jo.optInt("level", level);
        // Reads action points, crystal, stone and the recovery delay; honor and level are read
        // just above because updateResource(JSONObject) does not read them.
        updateResource(jo);

        JSONObject shipJo = jo.optJSONObject("ship");
        // With no "ship" key the existing ship army is kept.
        if (shipJo != null)
        {
            shipArmyData = new ShipArmyData();
            shipArmyData.fromJSON(shipJo);
        }

        // Only a marching unit keeps a running timer; any other status sets the finish time to
        // now.
        switch(status)
        {
        case Marching:
            setTimeLeft(jo.optInt("timeLeft"));
            break;
        default:
            setTimeLeft(0);
            break;
        }

        // Buffs are replaced as a whole, so a message without "ef" leaves the unit with no buffs,
        // matching toJSON, which omits the key when the list is empty.
        buffs.clear();
        if (!jo.has("ef"))
            return;
        JSONArray ja = jo.optJSONArray("ef");
        final int count = ja.length();
        for (int i = 0; i < count; ++i)
        {
            NodeBuffData unit = new NodeBuffData();
            unit.fromJSON(ja.optJSONObject(i));
            buffs.add(unit);
        }
    }

    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("key", userKey);
            jo.put("ind", index);
            jo.put("alli_k", armyKey);

            jo.put("status", status.ordinal());
            if (battleLayout != null)
                jo.put("battleLay", battleLayout.toJSON());
            jo.put("nod", nodeId);
            ServerUtility.saveIntArray(targetNodeIds, "nod2", jo);
            // Written in unscaled seconds, because reading it back divides by speedRate.
            jo.put("timeLeft", getTimeLeft() * MapConfig.speedRate);

            jo.put("cokis", currentComboKills);
            jo.put("hov_lr", hoverLeftRate);
            jo.put("type", type);
            jo.put("sp", speed);
            jo.put("ap", actionPoints);
            jo.put("ho", honor);
            jo.put("level", level);
            jo.put("crystal", crystal);
            jo.put("stone", stone);

            if (!buffs.isEmpty())
            {
                JSONArray ja = new JSONArray();
                int i = 0;
                for (NodeBuffData unit : buffs)
                    ja.put(i++, unit.toJSON());
                jo.put("ef", ja);
            }

            if (shipArmyData != null)
                jo.put("ship", shipArmyData.toJSON());
        }
        catch (JSONException e)
        {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return jo;
    }

    public void fromPB(PBUnitData pb)
    {
        // Every has-check keeps the current value when the field is absent, so a partial message
        // only patches what it carries.
        this.status = pb.hasStatus() ? Status.values()[pb.getStatus()] : this.status;
        if (pb.hasLayout())
            this.battleLayout.initiateFromPB(pb.getLayout());

        this.userKey = pb.hasKey() ? pb.getKey() : userKey;
        this.index = pb.hasIndex() ? pb.getIndex() : index;
        this.armyKey = pb.hasArmyKey() ? pb.getArmyKey() : armyKey;
        this.currentComboKills = pb.hasComboKills() ? pb.getComboKills() : currentComboKills;
        this.type = pb.hasUnitType() ? pb.getUnitType() : type;
        this.speed = pb.hasSpeed() ? pb.getSpeed() : speed;

        this.nodeId = pb.hasNode() ? pb.getNode() : nodeId;
        // The path is always replaced; an empty repeated field clears the queue.
        this.targetNodeIds = ServerUtility.toPrimitive(pb.getTargetNodeIdsList().toArray(new Integer[0]));

        this.hoverLeftRate = pb.hasHoverLeft() ? pb.getHoverLeft() : hoverLeftRate;

        this.actionPoints = pb.hasActionPoint() ? pb.getActionPoint() : actionPoints;
        this.honor = pb.hasHonor() ? pb.getHonor() : honor;
        this.level = pb.hasTechLevel() ? pb.getTechLevel() : level;
        this.stone = pb.hasResource1() ? pb.getResource1() : stone;
        if (pb.hasActionPointRecoverTime())
            this.nextTimeAPRecover = pb.getActionPointRecoverTime() + System.currentTimeMillis();

        // Unlike fromJSON, statuses other than Marching and Defending keep their current finish
        // time.
        switch(status)
        {
        case Marching:
            setTimeLeft(pb.getTimeleft());
            break;
        case Defending:
            setTimeLeft(0);
            break;
        default:
            break;
        }

        buffs.clear();
        int count = pb.getBuffsCount();
        for (int i = 0; i < count; ++i)
        {
            NodeBuffData unit = new NodeBuffData();
            PBBuffData buffData = pb.getBuffs(i);
            unit.fromPB(buffData);
            buffs.add(unit);
        }

        // The army is only updated when flagged, reusing any existing ShipArmyData.
        if (pb.getIncludeArmy()) {
            if (shipArmyData == null)
                shipArmyData = new ShipArmyData();

            shipArmyData.mainCityArmy = ServerUtility.toPrimitive(pb.getMainCitySoldiersList().toArray(new Integer[0]));
            shipArmyData.sideCityArmy = ServerUtility.toPrimitive(pb.getSideCitySoldiersList().toArray(new Integer[0]));
        }

        // The key was assigned directly above instead of through setUserKey, so isPlayer is
        // recomputed here.
        if (userKey != null)
            isPlayer = userKey.equals(DataManager.instance.getUserKey());
        else
            isPlayer = false;

        // An absent name type resets to 0 rather than keeping the previous one.
        nameType = pb.hasNameType() ? pb.getNameType() : 0;
        // Clearing userName first makes initializeUnitName read the owner's raw name from the new
        // layout instead of a formatted name built earlier.
        if (pb.hasLayout() || this.userName == null)
        {
            this.userName = null;
            initializeUnitName();
        }
    }

    public PBUnitData toPB()
    {
        PBUnitData.Builder builder = PBUnitData.newBuilder();
        // Protobuf string setters reject null, so userKey must be set before calling this.
        builder.setKey(userKey);
        builder.setIndex(index);
        builder.setArmyKey(armyKey);

        builder.setStatus(status.ordinal());
        builder.setLayout(battleLayout.toPB());
        builder.setNode(nodeId);
        if (targetNodeIds != null)
            for (int i = 0; i < targetNodeIds.length; ++i)
                builder.addTargetNodeIds(targetNodeIds[i]);

        // Sends the remaining real seconds without multiplying by MapConfig.speedRate, unlike
        // toJSON.
        builder.setTimeleft(getTimeLeft());
        builder.setComboKills(currentComboKills);

        builder.setHoverLeft(hoverLeftRate);

        builder.setUnitType(type);
        builder.setSpeed(speed);

        builder.setActionPoint(actionPoints);
        // Converted back to a delay relative to now, which may be negative once recovery time has
        // passed.
        builder.setActionPointRecoverTime((int) (nextTimeAPRecover - System.currentTimeMillis()));

        builder.setResource1(stone);
        builder.setHonor(honor);
        builder.setTechLevel(level);

        builder.setNameType(nameType);

        // includeArmy is set only when at least one soldier is written, so empty army arrays send
        // no army.
        if (shipArmyData != null)
        {
            if (shipArmyData.mainCityArmy != null)
                for (int i : shipArmyData.mainCityArmy)
                {
                    builder.addMainCitySoldiers(i);
                    builder.setIncludeArmy(true);
                }
            if (shipArmyData.sideCityArmy != null)
                for (int i : shipArmyData.sideCityArmy)
                {
                    builder.addSideCitySoldiers(i);
                    builder.setIncludeArmy(true);
                }
        }

        int count = buffs.size();
        for (int i = 0; i < count; ++i)
        {
            NodeBuffData buff = buffs.get(i);
            builder.addBuffs(buff.toPB());
        }

        return builder.build();
    }

    /**
     * Fills the unit with random demo data: a fresh key, random combo kills, a one-leg march
     * between two different nodes and a random PVP level.
     */
    public void fillFakeData()
    {
        userKey = String.valueOf(allocateUnitId());
        currentComboKills = MathUtils.randomInt(10);

        int fromNodeId = MathUtils.randomInt(1, 6);
        int toNodeId = MathUtils.randomAbs(1, 6);
        // Re-rolls until the destination differs from the starting node.
        while(toNodeId == fromNodeId)
        {
            toNodeId = MathUtils.randomAbs(1, 6);
        }

        march(fromNodeId, new int[] { toNodeId }, MathUtils.randomInt(10, 60));
        battleLayout.fillFakeData();
        // Must run after battleLayout.fillFakeData, because the PVP level is stored on the
        // layout's first segment owner and is silently dropped when there is none.
        setPVPLevel(MathUtils.randomInt(6));
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setBattleLayout(BattleLayout battleLayout)
    {
        this.battleLayout = battleLayout;
    }

    /**
     * Starts a march with a hover rate of 0; since getLeftRate clamps the rate to at least 0, such
     * a unit never switches to Hover.
     */
    public void march(int fromNodeId, int[] toNodeIds, float timeLeft)
    {
        march(fromNodeId, toNodeIds, timeLeft, 0);
    }

    public void march(int fromNodeId, int[] toNodeIds, float timeLeft, float hoverLeftRate)
    {
        this.status = Status.Marching;
        this.nodeId = fromNodeId;
        this.targetNodeIds = toNodeIds;
        this.hoverLeftRate = hoverLeftRate;
        // timeLeft is given in unscaled seconds and divided by MapConfig.speedRate in setTimeLeft.
        setTimeLeft(timeLeft);
    }

    /**
     * Advances one node along the path and returns true; returns false without changes when at
     * most one target remains, so the final leg is never consumed here.
     */
    public boolean marchToNext()
    {
        if (targetNodeIds == null || targetNodeIds.length <= 1)
            return false;

        int[] ids = new int[targetNodeIds.length - 1];
        System.arraycopy(targetNodeIds, 1, ids, 0, ids.length);

        // Example: node 2 with targets [4, 7, 9] becomes node 4 with targets [7, 9], and the timer
        // is reset for the 4-to-7 edge.
        this.nodeId = targetNodeIds[0];
        targetNodeIds = ids;
        ConnectionConfig connectionConfig = AlliBattleManager.instance.getMapConfig().getConnection(nodeId, targetNodeIds[0]);
        // setLeftRate with a rate of 1 sets the full edge duration, distance / speed; if the map
        // has no such connection, the finish time is left unchanged.
        if (connectionConfig != null)
            setLeftRate(connectionConfig.distance, 1);
        return true;
    }

    public long getArmyKey()
    {
        return armyKey;
    }

    public void setArmyKey(long armyKey)
    {
        this.armyKey = armyKey;
    }

    /**
     * Clearing the path makes getTargetNodeId return -1 and hasTargetNode return false.
     */
    public void occupyNode(int nodeId)
    {
        status = Status.Defending;
        this.nodeId = nodeId;
        targetNodeIds = null;
    }

    public boolean isDefending()
    {
        return status.equals(Status.Defending);
    }

    public boolean isMarching()
    {
        return status.equals(Status.Marching);
    }

    public boolean isHover()
    {
        return status.equals(Status.Hover);
    }

    public boolean isCrashed()
    {
        return status.equals(Status.Crashed);
    }

    public Status getStatus()
    {
        return status;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public boolean hasTargetNode()
    {
        return getTargetNodeId() != -1;
    }

    public int getTargetNodeId()
    {
        // Returns -1 as the no-target value when the path is null or empty.
        return targetNodeIds != null && targetNodeIds.length > 0? targetNodeIds[0] : -1;
    }

    public float getTimeLeft()
    {
        // Goes negative once the finish time has passed.
        return (finishTime - System.currentTimeMillis()) / 1000f;
    }

    /**
     * Example: with a speedRate of 2, 30 seconds becomes 15, so the finish time is now plus 15000
     * ms.
     */
    public void setTimeLeft(float timeLeft)
    {
        timeLeft /= MapConfig.speedRate;
        finishTime = System.currentTimeMillis() + (int)(1000 * timeLeft);
    }

    /**
     * Sets the finish time from a fraction of an edge still to travel, clamped to [0, 1]; unlike
     * setTimeLeft, MapConfig.speedRate is not applied.
     */
    public void setLeftRate(float distance, float leftRate)
    {
        if (leftRate < 0)
            leftRate = 0;
        else if (leftRate > 1)
            leftRate = 1;
        // Example: distance 100, speed 2 and rate 0.5 give 25 seconds.
        float timeLeft = leftRate * distance / speed;
        finishTime = System.currentTimeMillis() + (int)(1000 * timeLeft);
    }

    /**
     * Returns the fraction of the current edge still to travel; Defending and Unknown units return
     * 0.
     */
    public float getLeftRate(float distance)
    {
        float leftRate = 0;
        switch (status)
        {
        case Marching:
            float leftTime = getTimeLeft();
            // Example: distance 100 at speed 2 is a 50-second edge, so 20 seconds left gives 0.4.
            leftRate = leftTime / (distance / speed);
            if (leftRate < 0)
                leftRate = 0;
            else if (leftRate > 1)
                leftRate = 1;

            // On the final leg, once progress passes the hover point the rate is held at
            // hoverLeftRate and the status changes to Hover, so this getter has a side effect;
            // with a hoverLeftRate of 0.3, a rate of 0.25 returns 0.3.
            if (targetNodeIds != null && targetNodeIds.length == 1 && leftRate < hoverLeftRate)
            {
                leftRate = hoverLeftRate;
                status = Status.Hover;
            }
            break;
        case Hover:
        case Crashed:
            leftRate = hoverLeftRate;
            break;
        default:
            break;
        }
        return leftRate;
    }

    public float getHoverLeftRate()
    {
        return hoverLeftRate;
    }

    public void setHoverLeftRate(float hoverLeftRate)
    {
        this.hoverLeftRate = hoverLeftRate;
    }

    public BattleLayout getBattleLayout()
    {
        return battleLayout;
    }

    /**
     * True only when the layout has exactly one segment and every warrior in it is a hero; a
     * segment with no warriors also returns true.
     */
    public boolean needSetLayout()
    {
        if (battleLayout.getSegmentsCount() != 1)
            return false;
        BattleSegmentLayout segLayout = battleLayout.getSegment(0);

        // need layout if there are only heroes
        Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
        for (WarriorInfo info : warriors)
            if (!info.isHero())
                return false;
        return true;
    }

    public String getUserKey()
    {
        return userKey;
    }

    public void setUserKey(String userKey)
    {
        this.userKey = userKey;
        // Keeps isPlayer in step with the key; a null key is never the player.
        if (userKey != null)
            isPlayer = userKey.equals(DataManager.instance.getUserKey());
        else
            isPlayer = false;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * A unit is identified by its user key together with its index; a unit with a null key matches
     * nothing.
     */
    public boolean isTheUnit(String userKey, int index)
    {
        return this.userKey != null && this.userKey.equals(userKey) && this.index == index;
    }

    public boolean isPlayer()
    {
        return isPlayer;
    }

    /**
     * Formats the display name from nameType: 1 and 2 wrap the owner name in an NPC string, 3
     * chooses a ship string by unit type, and other values leave the name unchanged.
     */
    private void initializeUnitName()
    {
        switch (nameType)
        {
        case 1: setUserName(UIUtility.getString(R.string.npc_name0, getUserName())); break;
        case 2: setUserName(UIUtility.getString(R.string.npc_name1, getUserName())); break;
        case 3:
        {
            // The boss ship string takes no name argument, so the owner name is dropped for that
            // type.
            if (type == GlobalType.bossShip.getId())
                setUserName(UIUtility.getString(R.string.seawar_boss_ship));
            else if (type == GlobalType.protShip.getId())
                setUserName(UIUtility.getString(R.string.seawar_prot_ship, getUserName()));
            else if (type == GlobalType.mineShip.getId())
                setUserName(UIUtility.getString(R.string.seawar_mine_ship, getUserName()));
            break;
        }
        default:break;
        }
    }

    /**
     * Falls back to the layout owner's name when no name has been set; null if the layout has no
     * owner.
     */
    public String getUserName()
    {
        if (userName != null)
            return userName;
        DraftInfo ui = getUserAccount();
        return ui != null? ui.name : null;
    }

    public int getPVPLevel()
    {
        DraftInfo ui = getUserAccount();
        // Returns 0 when the layout has no first segment owner.
        return ui != null? ui.pvpLevel : 0;
    }

    public void setPVPLevel(int pvpLevel)
    {
        DraftInfo ui = getUserAccount();
        if (ui != null)
            ui.pvpLevel = pvpLevel;
    }

    public DraftInfo getUserAccount()
    {
        return battleLayout.getFirstSegmentOwner();
    }

    /**
     * A Heal buff is not stored: it only swaps in the battle layout it carries, if any. Other
     * buffs are appended, and duplicates of a type are allowed.
     */
    public void addBuff(NodeBuffData buff)
    {
        switch (buff.type)
        {
        case Heal:
            BattleLayout newBattleLayout = buff.getExtraBattleLayout();
            if (newBattleLayout != null)
                this.battleLayout = newBattleLayout;
            break;
        default:
            buffs.add(buff);
            break;
        }
    }

    /**
     * Removes only the first buff of the given type.
     */
    public void removeBuff(BuffType buffType)
    {
        for (NodeBuffData buff : buffs)
            if (buff.type.equals(buffType))
            {
                buffs.remove(buff);
                // Returning straight after the removal matters, because continuing the for-each
                // over the modified list would throw ConcurrentModificationException.
                return;
            }
    }

    public void clearBuff()
    {
        buffs.clear();
    }

    /**
     * Returns the live list, so changes made by callers change the unit's buffs.
     */
    public List<NodeBuffData> getBuffs()
    {
        return buffs;
    }

    public boolean hasBuff(BuffType buffType)
    {
        for (NodeBuffData buff : buffs)
            if (buff.type.equals(buffType))
                return true;
        return false;
    }

    public int getCurrentComboKills()
    {
        return currentComboKills;
    }

    public void setCurrentComboKills(int currentComboKills)
    {
        this.currentComboKills = currentComboKills;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public int getActionPoints()
    {
        return actionPoints;
    }

    public void setActionPoints(int actionPoints)
    {
        this.actionPoints = actionPoints;
    }

    /**
     * No bounds check; the result may go negative.
     */
    public void deltaActionPoints(int delta)
    {
        actionPoints += delta;
    }

    /**
     * Applies only the fields present in the notification; resource2 maps to crystal and resource1
     * to stone.
     */
    public void updateResource(PBUpdateUserResourceNotification pb)
    {
        actionPoints = pb.hasActionPoint() ? pb.getActionPoint() : actionPoints;
        stone = pb.hasResource1() ? pb.getResource1() : stone;
        crystal = pb.hasResource2() ? pb.getResource2() : crystal;
        nextTimeAPRecover = pb.hasActionPointRecoverTime() ? pb.getActionPointRecoverTime() + System.currentTimeMillis() : nextTimeAPRecover;
        honor = pb.hasHonor() ? pb.getHonor() : honor;
        level = pb.hasTechLevel() ? pb.getTechLevel() : level;
    }

    public void updateResource(JSONObject jo)
    {
        actionPoints = jo.optInt("ap", actionPoints);
        crystal = jo.optInt("crystal", crystal);
        stone = jo.optInt("stone", stone);
        // Unlike the fields above, a missing "t_o" reads as 0 and resets the recovery time to now.
        nextTimeAPRecover = jo.optInt("t_o") + System.currentTimeMillis();
    }

    public int getHonor()
    {
        return honor;
    }

    public void setHonor(int honor)
    {
        this.honor = honor;
    }

    public int getCrystal()
    {
        return crystal;
    }

    public void setCrystal(int crystal)
    {
        this.crystal = crystal;
    }

    public void deltaCrystal(int delta)
    {
        crystal += delta;
    }

    public int getStone()
    {
        return stone;
    }

    public void setStone(int stone)
    {
        this.stone = stone;
    }

    public void deltaStone(int delta)
    {
        stone += delta;
    }

    public ShipArmyData getShipArmy()
    {
        return shipArmyData;
    }

    public void setShipArmy(ShipArmyData shipArmyData)
    {
        this.shipArmyData = shipArmyData;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getAPRecoverTimeLeft()
    {
        // Whole seconds, truncated toward zero; negative once the recovery time has passed.
        return (int) ((nextTimeAPRecover - System.currentTimeMillis()) / 1000);
    }

    /**
     * Writes the name into the owner account as well, so later getUserName calls and other readers
     * of that account see the formatted name.
     */
    private void setUserName(String name)
    {
        DraftInfo ui = getUserAccount();
        if (ui != null)
            ui.name = name;
        this.userName = name;
    }
}
