/*
 * Holds a pet's id, its experience and the parsed records of its current and next level, read from
 * a JSON object whose "n0" and "n1" entries become those two levels. Each level carries a list of
 * tech bonuses. combineTech feeds them into a TechInfo, and getCurrentTechValue looks them up by
 * id. Only the current level's bonuses are ever applied; the next level is used only for its
 * experience figure and its detail getter. Every numeric level getter returns 0 when the matching
 * level is absent.
 */
package com.brarotra.fantasyland.data.pet;

import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PetData
{
    /**
     * One bonus of a level: a GlobalType id paired with the amount that combineTech passes to
     * TechInfo.delta.
     */
    public static class TechItem
    {
        public int techId;
        public float techValue;
    }
    
    public static class PetLevelData
    {
        public int level;
        public int experience;
        public LinkedList<TechItem> teches;
        
        /**
         * Returns null for a null object. A missing "tec" array leaves teches null rather than
         * empty, which is why every reader of teches checks it for null.
         */
        public static PetLevelData fromJSON(JSONObject jo)
        {
            PetLevelData ret = null;
            if (jo != null)
            {
                ret = new PetLevelData();
                ret.level = jo.optInt("level");
                ret.experience = jo.optInt("xp");
                JSONArray teches = jo.optJSONArray("tec");
                if (teches != null)
                {
                    ret.teches = new LinkedList<PetData.TechItem>();
                    int count = teches.length();
                    // pairs of [techId, techValue]
                    for (int i = 0; i < count; )
                    {
                        TechItem tech = new TechItem();
                        // Both reads advance i, so each pass consumes one pair: with "tec" = [3,
                        // 1.5, 7, 2] the list holds (3, 1.5) and then (7, 2).
                        tech.techId = teches.optInt(i++);
                        tech.techValue = (float) teches.optDouble(i++);
                        ret.teches.add(tech);
                    }
                }
            }
            
            return ret;
        }
    }

    private int petId;
    private PetLevelData currentLevel;
    private PetLevelData nextLevel;
    private int currentXp;
    
    /**
     * Adds every current-level bonus into info, resolving each id through GlobalType.get; does
     * nothing when there is no current level or it has no tech list.
     */
    public void combineTech(TechInfo info)
    {
        if (currentLevel != null && currentLevel.teches != null)
        {
            for (TechItem item : currentLevel.teches)
            {
                info.delta(GlobalType.get(item.techId), item.techValue);
            }
        }
    }

    public int getPetType()
    {
        return petId;
    }

    public int getCurrentXp()
    {
        return currentXp;
    }

    public int getPetLevel()
    {
        return currentLevel != null ? currentLevel.level : 0;
    }
    
    public int getNextLVExperience()
    {
        // The experience figure of the next level record, or 0 when the JSON had no "n1" object.
        return nextLevel != null ? nextLevel.experience : 0;
    }
    
    public int getCurrentLVExperience()
    {
        return currentLevel != null ? currentLevel.experience : 0;
    }
    
    public PetLevelData getPetCurrentLVDetail()
    {
        return currentLevel;
    }
    
    public PetLevelData getPetNextLVDetail()
    {
        return nextLevel;
    }
    
    /**
     * Returns the value of the first current-level bonus whose id matches, or 0 when none matches
     * or there is no list.
     */
    public float getCurrentTechValue(int id)
    {
        float ret = 0;
        if (currentLevel == null || currentLevel.teches == null)
            return ret;
        
        for (TechItem item : currentLevel.teches)
        {
            if (item.techId == id)
            {
                ret = item.techValue;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Null in gives null out; missing numbers read as 0 and missing level objects become null
     * levels.
     */
    public static PetData fromJSON(JSONObject jo)
    {
        PetData ret = null;
        if (jo != null)
        {
            ret = new PetData();
            ret.petId = jo.optInt("id");
            ret.currentXp = jo.optInt("xp");
            ret.currentLevel = PetLevelData.fromJSON(jo.optJSONObject("n0"));
            ret.nextLevel = PetLevelData.fromJSON(jo.optJSONObject("n1"));
        }
        
        return ret;
    }
}
