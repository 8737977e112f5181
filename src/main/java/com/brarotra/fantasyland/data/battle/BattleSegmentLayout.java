/*
 * Represents one player's share of a battle layout: the owner's draft info, their warriors, an
 * optional tech segment and a wall hp. Warriors and tech are stored as a flat integer array made
 * by ArmyInfo. Both the JSON and protobuf forms write it with version 7, and reading passes the
 * stored version back to ArmyInfo. Java serialization goes through the JSON form via writeObject
 * and readObject, so wallHp is lost. The boss methods act on the first warrior flagged as a boss.
 */
package com.brarotra.fantasyland.data.battle;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.ArmyInfo.TechSegment;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.UserAccount.DraftInfo;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleSegmentLayout;
import com.brarotra.framework.math.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleSegmentLayout implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final static String versionKey = "v";
    private final static String armyLayoutStr = "layout";
    
    /**
     * Null after the no-arg constructor; the getOwner* helpers throw until it is set.
     */
    private DraftInfo owner;
    /**
     * Kept non-null by every constructor and by setAllWarriors.
     */
    private ArrayList<WarriorInfo> warriors;
    /**
     * May be null; getTech, getAlliTech and getReputationLevel then return null or 0.
     */
    private TechSegment techSegment;
    /**
     * Not written to JSON or protobuf, so copies and deserialized objects start at 0.
     */
    private int wallHp;
    
    /**
     * Returns null for null input. If an element is not an object, its entry stays a blank segment
     * with a null owner.
     */
    public static BattleSegmentLayout[] load(JSONArray ja)
    {
        if (ja != null)
        {
            int count = ja.length();
            BattleSegmentLayout[] array = new BattleSegmentLayout[count];
            for (int i = 0; i < count; i++)
            {
                BattleSegmentLayout bl = new BattleSegmentLayout();
                try
                {
                    bl.initiateFromJSON(ja.getJSONObject(i));
                }
                catch (JSONException e)
                {
                }

                array[i] = bl;
            }
            return array;
        }
        return null;
    }

    public BattleSegmentLayout()
    {
        this.warriors = new ArrayList<WarriorInfo>();
    }

    public BattleSegmentLayout(CityData cityData)
    {
        this();
        this.owner = createUserAccount(cityData);
        this.techSegment = cityData.getTechSegmentForBothHero();
    }

    public BattleSegmentLayout(DraftInfo owner, TechSegment techSegment)
    {
        this();
        this.owner = owner;
        this.techSegment = techSegment;
    }
    
    /**
     * owner is always replaced by a fresh DraftInfo, so it is non-null afterwards even when
     * "user_account" is absent.
     */
    public void initiateFromJSON(JSONObject jo)
    {
        this.owner = new DraftInfo();
        if (jo.has("user_account"))
            owner.fromJSON(jo.optJSONObject("user_account"));
        
        // A missing version reads as 0 and is passed to ArmyInfo to decode the layout.
        int version = jo.optInt(versionKey);
        if (jo.has(armyLayoutStr))
        {
            ArmyInfo armyInfo = new ArmyInfo(ServerUtility.getIntegerIntegers(jo.optJSONArray(armyLayoutStr)), version);
            setAllWarriors(armyInfo.getAllWarriors());
            // Only tech segment 0 of the decoded army belongs to this segment.
            setTechSegment(armyInfo.getTechSegment(0));
        }
        else
        {
            // With no layout key, earlier warriors and tech are cleared rather than kept.
            setAllWarriors(null);
            setTechSegment(null);
        }
    }

    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            if (owner != null)
                jo.put("user_account", owner.toJSON());
            // The version written is always 7, whatever version the data was read with.
            jo.put(versionKey, 7);
            // With no warriors, no layout is written, so reading the JSON back clears the tech
            // segment even if one was set.
            if (!warriors.isEmpty())
            {
                ArmyInfo armyInfo = new ArmyInfo(warriors, techSegment != null ? new TechSegment[] { techSegment } : null);
                ServerUtility.saveArrayArray(armyInfo.getData(), armyLayoutStr, jo);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Replaces the owner and warriors with 20 to 40 random soldiers of four types at random grid
     * cells; tech is not set.
     */
    public void fillFakeData()
    {
        owner = new DraftInfo();
        owner.key = "user" + Math.random() + Math.random();
        int warriorsCount = MathUtils.randomInt(20, 40);
        warriors = new ArrayList<WarriorInfo>();
        GlobalType[] soldierTypes = new GlobalType[] { GlobalType.footman, GlobalType.priest, GlobalType.knight, GlobalType.wolf_rider };
        for (int i = 0; i < warriorsCount; ++i)
        {
            WarriorInfo info = WarriorInfo.create(soldierTypes[MathUtils.randomInt(soldierTypes.length)].getId(), 0);
            info.setLeftTopGrid(MathUtils.randomInt(12), MathUtils.randomInt(6));
            warriors.add(info);
        }
    }

    public DraftInfo getOwner()
    {
        return owner;
    }
    
    public String getOwnerKey()
    {
        return owner.key;
    }

    public int getOwnerLevel()
    {
        return owner.level;
    }
    
    public int getOwnerIconIndex()
    {
        return owner.iconIndex;
    }

    public String getOwnerName()
    {
        return owner.name;
    }

    public boolean isOwnerVip()
    {
        // Any VIP value above 0 counts as VIP.
        return owner.getVip() > 0;
    }

    public void setOwner(DraftInfo owner)
    {
        this.owner = owner;
    }

    public void removeAllWarriors()
    {
        warriors.clear();
    }

    public TechSegment getTechSegment()
    {
        return techSegment;
    }

    public void setTechSegment(TechSegment techSegment)
    {
        this.techSegment = techSegment;
    }

    public TechInfo getTech()
    {
        return techSegment != null ? techSegment.tech : null;
    }

    public TechInfo getAlliTech()
    {
        return techSegment != null ? techSegment.alliTech : null;
    }

    public int getReputationLevel()
    {
        return techSegment != null ? techSegment.getReputation() : 0;
    }

    /**
     * Warriors whose type has no entry in the map keep their current level.
     */
    public void setWarriorLevels(Map<GlobalType, Integer> typeLevelMap)
    {
        for (WarriorInfo warrior : warriors)
        {
            Integer level = typeLevelMap.get(GlobalType.get(warrior.getType()));
            if (level != null)
                warrior.setCombinedLevel(level);
        }
    }
    
    /**
     * Copies into a new list, so later changes to the argument's collection do not affect this
     * segment; the warrior objects are shared.
     */
    public void setAllWarriors(Collection<WarriorInfo> warriors)
    {
        if (warriors != null)
            this.warriors = new ArrayList<WarriorInfo>(warriors);
        else
            this.warriors = new ArrayList<WarriorInfo>();
    }

    public Collection<WarriorInfo> getAllWarriors()
    {
        // Live list; BattleLayout.getArmyInfo changes these warriors in place.
        return warriors;
    }

    public void addWarrior(WarriorInfo warrior)
    {
        if (warriors == null)
            warriors = new ArrayList<WarriorInfo>();
        warriors.add(warrior);
    }

    public int getAllWarriorsCount()
    {
        return warriors.size();
    }
    
    public void setTechIndex(int index)
    {
        for (WarriorInfo warrior : warriors)
            warrior.setTechIndex(index);
    }

    /**
     * Returns null, not an empty list, when there are no heroes; each hero adds its type, so types
     * can repeat.
     */
    public Collection<Integer> getAllHeroes()
    {
        ArrayList<Integer> ret = null;
        if (warriors != null)
        {
            for (int i = 0; i < warriors.size(); i++)
            {
                if (warriors.get(i).isHero())
                {
                    if (ret == null)
                        ret = new ArrayList<Integer>();
                    ret.add(warriors.get(i).getType());
                }
            }
        }

        return ret;
    }
    
    /**
     * Only soldiers count, each adding the population cost from its item config; a type without a
     * config throws.
     */
    public int getPopulation()
    {
        int population = 0;
        for (WarriorInfo warrior : warriors)
        {
            if (warrior.isSolider())
                population += ItemConfigs.instance.getItemConfig(warrior.getType()).getCost().population;
        }
        return population;
    }
    
    public void fromLeftToRight()
    {
        for (WarriorInfo info : warriors)
            info.fromLeftToRight();
    }

    /**
     * Three entries per warrior: left, top, type. Two warriors give an array of length 6.
     */
    public Integer[] getLayoutPosition()
    {
        Integer[] result = new Integer[warriors.size() * 3];
        int index = 0;
        for (WarriorInfo info : warriors)
        {
            result[index++] = info.getLeftGrid();
            result[index++] = info.getTopGrid();
            result[index++] = info.getType();
        }
        return result;
    }
    
    /**
     * Starts from a copy of the player's draft info, then replaces the level and key with the
     * city's, so the segment key identifies the city.
     */
    private DraftInfo createUserAccount(CityData cityData)
    {
        DraftInfo userAccount = new DraftInfo(cityData.getBasicData().getUserAccount().getDraftInfo());
        userAccount.level = cityData.getCityLevel();
        userAccount.key = cityData.getCityKey();
        return userAccount;
    }

    /**
     * Writes the JSON bytes in the default charset with no length prefix; readObject relies on
     * reading to the end of this object's data.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        String joString = toJSON().toString();
        oos.write(joString.getBytes());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // Reads all bytes up to the end of this object's data as the whole JSON text; the platform
        // default charset is used both when writing and here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = ois.read(buffer)) != -1)
            baos.write(buffer, 0, n);
        byte[] bytes = baos.toByteArray();
        // If parsing fails, the fields keep their defaults and warriors is null, because
        // deserialization does not run this class's constructors.
        String string = new String(bytes);
        try
        {
            JSONObject jo = new JSONObject(string);
            initiateFromJSON(jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setWallHp(int wallHp)
    {
        this.wallHp = wallHp;
    }

    public int getWallHp()
    {
        return wallHp;
    }

    /**
     * Returns the type of the first boss, or 0 when there is none.
     */
    public int getBossType()
    {
        for (WarriorInfo warriorInfo : warriors)
        {
            if (warriorInfo.isBoss)
                return warriorInfo.getType();
        }

        return 0;
    }

    /**
     * Returns the determined hp of the first boss, or 0 when there is none.
     */
    public int getBossHp()
    {
        for (WarriorInfo warriorInfo : warriors)
        {
            if (warriorInfo.isBoss)
                return warriorInfo.determinedHp;
        }

        return 0;
    }

    /**
     * A zero type or zero hp changes nothing. Otherwise the first warrior of that type is updated,
     * whether or not it is flagged as a boss.
     */
    public void setBossHp(int bossType, int bossHp)
    {
        if (bossType == 0 || bossHp == 0)
            return;
        for (WarriorInfo warriorInfo : warriors)
        {
            if (warriorInfo.getType() == bossType)
            {
                warriorInfo.determinedHp = bossHp;
                break;
            }
        }
    }

    public PBBattleSegmentLayout toPB()
    {
        ArmyInfo armyInfo = new ArmyInfo(warriors, techSegment != null ? new TechSegment[] { techSegment } : null);
        List<Integer> armyData = Arrays.asList(ServerUtility.toIntegers(armyInfo.getData()));
        // owner must be set, since owner.toPB() is called; version 7 matches toJSON.
        return PBBattleSegmentLayout.newBuilder().setDraft(owner.toPB()).setVersion(7).addAllLayout(armyData).build();
    }

    public void initiateFromPB(PBBattleSegmentLayout segmentLayoutPB)
    {
        this.owner = new DraftInfo();
        owner.fromPB(segmentLayoutPB.getDraft());
        
        int version = segmentLayoutPB.getVersion();
        // An empty layout list clears warriors and tech, the same as a missing layout key in JSON.
        if (segmentLayoutPB.getLayoutList().size() > 0)
        {
            ArmyInfo armyInfo = new ArmyInfo(ServerUtility.toIntegersIntegers(segmentLayoutPB.getLayoutList().toArray(new Integer[0])), version);
            setAllWarriors(armyInfo.getAllWarriors());
            setTechSegment(armyInfo.getTechSegment(0));
        }
        else
        {
            setAllWarriors(null);
            setTechSegment(null);
        }
    }
}
