/*
 * Fills a table with one level row for each of thirteen regular tech types, in the order they are
 * added. Each row's level comes from the item config's getTechLevel applied to the raw value in a
 * TechInfo, and rows are found by type in the base class's techItems map.
 */
package com.brarotra.fantasyland.dialog.tech;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.Map;

public class TechLevelScrollLayout extends TechScrollLayout
{
    public TechLevelScrollLayout(Context context)
    {
        super(context);
    }

    public TechLevelScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Called from the base constructor; the row order here is the on-screen order, and each type
     * must also appear in setData's lookups for its row to be filled.
     */
    @Override
    protected void initiate(Context context)
    {
        addTechItem(GlobalType.tech_miss);
        addTechItem(GlobalType.tech_move);
        addTechItem(GlobalType.tech_hp);
        addTechItem(GlobalType.tech_normalattack);
        addTechItem(GlobalType.tech_stingattack);
        addTechItem(GlobalType.tech_magicattack);
        addTechItem(GlobalType.tech_attackspeed);
        addTechItem(GlobalType.tech_critical);
        addTechItem(GlobalType.tech_faint);
        addTechItem(GlobalType.tech_resist);
        addTechItem(GlobalType.tech_shoot);
        addTechItem(GlobalType.tech_resistspell);
        addTechItem(GlobalType.tech_block);
    }

    @Override
    public void setData(TechInfo techInfo)
    {
        // A null TechInfo sends a raw value of 0 for every row, so each row shows the level the
        // config gives for 0.
        if (techInfo == null)
        {
            for (Map.Entry<GlobalType, TechDataRowItem> entry : techItems.entrySet())
                setTechLevelData(entry.getKey(), 0);
            return;
        }

        setTechLevelData(GlobalType.tech_miss, techInfo.get(GlobalType.tech_miss));
        setTechLevelData(GlobalType.tech_move, techInfo.get(GlobalType.tech_move));
        setTechLevelData(GlobalType.tech_hp, techInfo.get(GlobalType.tech_hp));
        setTechLevelData(GlobalType.tech_normalattack, techInfo.get(GlobalType.tech_normalattack));
        setTechLevelData(GlobalType.tech_stingattack, techInfo.get(GlobalType.tech_stingattack));
        setTechLevelData(GlobalType.tech_magicattack, techInfo.get(GlobalType.tech_magicattack));
        setTechLevelData(GlobalType.tech_attackspeed, techInfo.get(GlobalType.tech_attackspeed));
        setTechLevelData(GlobalType.tech_critical, techInfo.get(GlobalType.tech_critical));
        setTechLevelData(GlobalType.tech_faint, techInfo.get(GlobalType.tech_faint));
        setTechLevelData(GlobalType.tech_resist, techInfo.get(GlobalType.tech_resist));
        setTechLevelData(GlobalType.tech_shoot, techInfo.get(GlobalType.tech_shoot));
        setTechLevelData(GlobalType.tech_resistspell, techInfo.get(GlobalType.tech_resistspell));
        setTechLevelData(GlobalType.tech_block, techInfo.get(GlobalType.tech_block));
    }

    /**
     * Uses the regular getTechLevel lookup, unlike the alliance table, so the same raw value can
     * map to a different level there.
     */
    private void setTechLevelData(GlobalType techType, float value)
    {
        techItems.get(techType).setData(ItemConfigs.instance.getTechLevel(techType, value));
    }
}
