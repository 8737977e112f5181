/*
 * Holds a level for each tech type, loaded from a server JSON object, and turns levels into values
 * through the subclass's getTechValue(type, level). initiateFromJSON replaces the whole map, and
 * setTechLevel changes single entries. getBattleTechInfo builds a TechInfo from every type
 * currently in the map.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractTechData
{
    /**
     * Maps tech type to level; a type that is not in the map reads as level 0.
     */
    private HashMap<GlobalType, Integer> techLevels = new HashMap<GlobalType, Integer>();

    public void clear()
    {
        techLevels.clear();
    }

    public void initiateFromJSON(JSONObject jo) throws JSONException
    {
        // Clearing first drops any type set earlier through setTechLevel that is not among the
        // keys below.
        clear();

        // optInt yields 0 for a missing key, so after loading all nineteen types are present.
        techLevels.put(GlobalType.tech_gold, jo.optInt("te_g"));
        techLevels.put(GlobalType.tech_crystal, jo.optInt("te_cr"));
        techLevels.put(GlobalType.tech_recruit, jo.optInt("te_r"));
        techLevels.put(GlobalType.tech_miss, jo.optInt("te_mi"));
        techLevels.put(GlobalType.tech_hp, jo.optInt("te_h"));
        techLevels.put(GlobalType.tech_move, jo.optInt("te_m"));
        techLevels.put(GlobalType.tech_attackspeed, jo.optInt("te_as"));
        techLevels.put(GlobalType.tech_normalattack, jo.optInt("te_na"));
        techLevels.put(GlobalType.tech_stingattack, jo.optInt("te_sa"));
        techLevels.put(GlobalType.tech_magicattack, jo.optInt("te_ma"));
        techLevels.put(GlobalType.tech_wallhp, jo.optInt("te_wh"));
        techLevels.put(GlobalType.tech_critical, jo.optInt("te_cri"));
        techLevels.put(GlobalType.tech_faint, jo.optInt("te_f"));
        techLevels.put(GlobalType.tech_resist, jo.optInt("te_re"));
        techLevels.put(GlobalType.tech_shoot, jo.optInt("te_sh"));
        techLevels.put(GlobalType.tech_herohp, jo.optInt("te_hh"));
        techLevels.put(GlobalType.tech_heroresistspell, jo.optInt("te_hr"));
        techLevels.put(GlobalType.tech_resistspell, jo.optInt("te_rs"));
        techLevels.put(GlobalType.tech_block, jo.optInt("te_bk"));
    }

    public int getTechLevel(GlobalType techType)
    {
        Integer level = techLevels.get(techType);

        return level == null ? 0 : level.intValue();
    }

    /**
     * The limit is the upgrade count of the tech_lab config, which is the same for every tech
     * type. For example, with 10 upgrades, level 10 or above counts as maxed.
     */
    public boolean hasUpgradeMax(GlobalType techType)
    {
        int techLevel = getTechLevel(techType);
        ItemConfig config = ItemConfigs.instance.getItemConfig(GlobalType.tech_lab);

        return config.upgrades.length <= techLevel;
    }

    public void setTechLevel(GlobalType techType, int level)
    {
        techLevels.put(techType, level);
    }

    protected abstract float getTechValue(GlobalType techType, int level);

    /**
     * Only types present in the map are set; right after clear, the TechInfo gets no entries.
     */
    public TechInfo getBattleTechInfo(int type)
    {
        TechInfo techInfo = new TechInfo(type);
        for (Map.Entry<GlobalType, Integer> entry : techLevels.entrySet())
        {
            GlobalType techType = entry.getKey();
            techInfo.set(techType, getTechValue(techType));
        }

        return techInfo;
    }

    public float getTechValue(GlobalType techType)
    {
        int techLevel = getTechLevel(techType);

        return getTechValue(techType, techLevel);
    }
}
