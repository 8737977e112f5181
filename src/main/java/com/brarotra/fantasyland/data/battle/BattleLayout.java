/*
 * Holds an ordered list of per-player battle segments and one hp value, and converts the whole
 * layout to and from JSON and protobuf. Order matters: getFirstSegmentOwner reports the owner at
 * index 0, and getArmyInfo gives each segment's warriors a tech index equal to their segment's
 * position. It also shifts their left grid by 7 columns per position. canHelpDefence and
 * canDefence cap a layout at ParamsConfig.max_help_defence + 1 segments. getCopy makes its deep
 * copy by a round trip through JSON.
 */
package com.brarotra.fantasyland.data.battle;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.ArmyInfo.TechSegment;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.UserAccount.DraftInfo;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleLayout;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleSegmentLayout;
import com.brarotra.framework.math.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleLayout implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * A LinkedList makes addFirst cheap, but get(index) walks the list from an end.
     */
    private LinkedList<BattleSegmentLayout> segmentLayouts;

    private int hp;

    public BattleLayout()
    {
        segmentLayouts = new LinkedList<BattleSegmentLayout>();
    }

    /**
     * layouts must not be null; the segment objects are added by reference, not copied.
     */
    public BattleLayout(int hp, BattleSegmentLayout[] layouts)
    {
        this();
        this.hp = hp;
        for (int i = 0; i < layouts.length; i++)
            segmentLayouts.add(layouts[i]);
    }

    /**
     * Builds one segment with no tech segment; hp stays 0.
     */
    public BattleLayout(DraftInfo owner)
    {
        this();
        BattleSegmentLayout segment = new BattleSegmentLayout(owner, null);
        segmentLayouts.add(segment);
    }

    public int getHp()
    {
        return hp;
    }

    public void setHp(int hp)
    {
        this.hp = hp;
    }

    public void add(BattleSegmentLayout segment)
    {
        segmentLayouts.add(segment);
    }

    public void addFirst(BattleSegmentLayout segment)
    {
        segmentLayouts.addFirst(segment);
    }

    /**
     * Returns the live list, so changes made by the caller change this layout.
     */
    public List<BattleSegmentLayout> getSegments()
    {
        return segmentLayouts;
    }

    public int getSegmentsCount()
    {
        return segmentLayouts.size();
    }

    public BattleSegmentLayout getSegment(int index)
    {
        // An index at or past the size gives null; a negative index throws from LinkedList.get.
        return (index < segmentLayouts.size()) ? segmentLayouts.get(index) : null;
    }

    public DraftInfo getFirstSegmentOwner()
    {
        BattleSegmentLayout segment = getSegment(0);
        return segment != null ? segment.getOwner() : null;
    }

    /**
     * Replaces the segments but leaves hp unchanged; a null array leaves the layout empty.
     */
    public void initiate(BattleSegmentLayout[] layouts)
    {
        segmentLayouts.clear();
        if (layouts != null)
        {
            for (int i = 0; i < layouts.length; i++)
                segmentLayouts.add(layouts[i]);
        }
    }

    public void initiateFromJSON(JSONObject jo)
    {
        // hp falls back to 0 when the key is missing.
        hp = jo.optInt("hp");
        segmentLayouts.clear();
        try
        {
            // A missing "b_seg" makes getJSONArray throw; the exception is caught and printed, and
            // the layout keeps no segments.
            JSONArray ja = jo.getJSONArray("b_seg");
            if (ja != null)
            {
                // load keeps an entry even when that element fails to parse, so the segment count
                // always matches the array length.
                BattleSegmentLayout[] layouts = BattleSegmentLayout.load(ja);
                for (BattleSegmentLayout strategy : layouts)
                    segmentLayouts.add(strategy);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("hp", hp);
            jo.put("b_seg", toSegmentsJSON());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Appends one blank segment, then fills every segment with random data, including any that
     * were already there.
     */
    public void fillFakeData()
    {
        hp = MathUtils.randomInt(1000, 1300);
        segmentLayouts.add(new BattleSegmentLayout());
        for (BattleSegmentLayout segment : segmentLayouts)
            segment.fillFakeData();
    }

    public JSONArray toSegmentsJSON()
    {
        JSONArray ja = new JSONArray();
        int index = 0;
        try
        {
            for (BattleSegmentLayout layout : segmentLayouts)
                ja.put(index++, layout.toJSON());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ja;
    }

    /**
     * Only what toJSON writes survives the copy; a segment's wallHp, for example, is not carried.
     */
    public BattleLayout getCopy()
    {
        BattleLayout copy = new BattleLayout();
        copy.initiateFromJSON(this.toJSON());
        return copy;
    }

    /**
     * Keys come out in segment order; a segment without an owner makes getOwnerKey throw.
     */
    public String[] getLayoutOrder()
    {
        String[] ret = new String[segmentLayouts.size()];
        int index = 0;
        for (BattleSegmentLayout segment : segmentLayouts)
            ret[index++] = segment.getOwnerKey();
        return ret;
    }

    /**
     * A null userKey sums every segment; otherwise only segments whose owner key matches are
     * counted.
     */
    public int getPopulation(String userKey)
    {
        int population = 0;
        for (BattleSegmentLayout segmentLayout : segmentLayouts)
        {
            if (userKey != null && !segmentLayout.getOwnerKey().equals(userKey))
                continue;
            population += segmentLayout.getPopulation();
        }

        return population;
    }

    /**
     * A helper who already has a segment is always allowed. Example with max_help_defence = 3:
     * four segments give false; segments [base, A, B] with helper C give 3 < 4 and 2 non-base
     * segments < 3, so true.
     */
    public boolean canHelpDefence(String baseUserKey, String helpUserKey)
    {
        for (BattleSegmentLayout helpSegment : segmentLayouts)
        {
            if (helpSegment.getOwnerKey().equals(helpUserKey))
                return true;
        }

        if (getSegmentsCount() >= ParamsConfig.max_help_defence + 1)
            return false;

        return (getFriendSegmentCount(baseUserKey) < ParamsConfig.max_help_defence);
    }

    /**
     * Same as canHelpDefence except that only the total segment cap is checked, not the count of
     * non-base segments.
     */
    public boolean canDefence(String baseUserKey, String helpUserKey)
    {
        for (BattleSegmentLayout helpSegment : segmentLayouts)
        {
            if (helpSegment.getOwnerKey().equals(helpUserKey))
                return true;
        }

        if (getSegmentsCount() >= ParamsConfig.max_help_defence + 1)
            return false;
        return true;
    }

    /**
     * Entry i is the tech segment of segment i and may be null.
     */
    public TechSegment[] getTechSegments()
    {
        TechSegment[] techSegments = new TechSegment[segmentLayouts.size()];
        for (int i = 0; i < techSegments.length; i++)
            techSegments[i] = segmentLayouts.get(i).getTechSegment();
        return techSegments;
    }

    /**
     * Segments without a tech segment get no buff; the buff is added to the segment's own
     * TechSegment object, so it stays on the layout.
     */
    public void addBuff(NodeBuffData nodeBuffData)
    {
        for (BattleSegmentLayout segmentLayout: segmentLayouts)
        {
            TechSegment techSegment = segmentLayout.getTechSegment();
            if (techSegment != null)
                techSegment.addBuff(nodeBuffData.type, nodeBuffData.buff);
        }
    }

    /**
     * Warriors are changed in place, so each call adds the offset again. A warrior at left grid 3
     * in segment 2 gets 17 on the first call and 31 on the second.
     */
    public ArmyInfo getArmyInfo()
    {
        // Tech segments go in segment order, so the tech index set below points at the matching
        // entry.
        ArmyInfo armyInfo = new ArmyInfo(hp, getTechSegments());
        int index = 0;
        for (BattleSegmentLayout segmentLayout: segmentLayouts)
        {
            Collection<WarriorInfo> warriors = segmentLayout.getAllWarriors();
            for (WarriorInfo info : warriors)
            {
                info.setTechIndex(index);
                info.setLeftGrid(info.getLeftGrid() + 7 * index);
                armyInfo.addWarrior(info);
            }
            ++index;
        }
        return armyInfo;
    }

    public void removeAllWarriors()
    {
        for (BattleSegmentLayout segmentLayout : segmentLayouts)
            segmentLayout.removeAllWarriors();
    }

    /**
     * Returns the first segment whose owner key equals key, or null when none matches.
     */
    public BattleSegmentLayout getBattleSegmentByOwnerKey(String key)
    {
        BattleSegmentLayout ret = null;
        if (segmentLayouts != null)
        {
            for (BattleSegmentLayout segmentLayout : segmentLayouts)
            {
                if (segmentLayout.getOwnerKey().equals(key))
                {
                    ret = segmentLayout;
                    break;
                }
            }
        }
        
        return ret;
    }

    /**
     * Counts segments not owned by baseUserKey; baseUserKey must not be null, and a segment with a
     * null key is counted.
     */
    private int getFriendSegmentCount(String baseUserKey)
    {
        int count = 0;
        for (BattleSegmentLayout segment : segmentLayouts)
        {
            if (!baseUserKey.equals(segment.getOwnerKey()))
                count++;
        }
        return count;
    }

    public PBBattleLayout toPB()
    {
        List<PBBattleSegmentLayout> segmentsPB = new ArrayList<PBBattleSegmentLayout>();
        for (BattleSegmentLayout segmentLayout : segmentLayouts)
            segmentsPB.add(segmentLayout.toPB());
        // Segments are added in list order, which is the order initiateFromPB rebuilds.
        return PBBattleLayout.newBuilder().setHp(hp).addAllSegments(segmentsPB).build();
    }

    /**
     * Replaces hp and every segment, rebuilding each from its protobuf message.
     */
    public void initiateFromPB(PBBattleLayout battleLayoutPB)
    {
        hp = battleLayoutPB.getHp();
        segmentLayouts.clear();
        for (PBBattleSegmentLayout segmentLayoutPB : battleLayoutPB.getSegmentsList())
        {
            BattleSegmentLayout segmentLayout = new BattleSegmentLayout();
            segmentLayout.initiateFromPB(segmentLayoutPB);
            segmentLayouts.add(segmentLayout);
        }
    }
}
