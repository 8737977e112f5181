/*
 * Fills a table with one level row for each of six alliance tech types and shows, per row, the
 * level that the item config derives from the raw value in a TechInfo. Rows are built once through
 * the base class's addTechItem and later looked up by type in the shared techItems map.
 */
package com.brarotra.fantasyland.dialog.tech;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.Map;

public class AlliTechLevelScrollLayout extends TechScrollLayout
{
    public AlliTechLevelScrollLayout(Context context)
    {
        super(context);
    }

    public AlliTechLevelScrollLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Called from the base constructor; every type added here must match a type that setData later
     * looks up, or techItems.get returns null for it.
     */
    @Override
    protected void initiate(Context context)
    {
        addTechItem(GlobalType.tech_hp);
        addTechItem(GlobalType.tech_normalattack);
        addTechItem(GlobalType.tech_stingattack);
        addTechItem(GlobalType.tech_magicattack);
        addTechItem(GlobalType.tech_herohp);
        addTechItem(GlobalType.tech_heroresistspell);
    }

    @Override
    public void setData(TechInfo techInfo)
    {
        // With no TechInfo, each existing row still goes through the config with a raw value of 0,
        // so the shown level is whatever the config maps 0 to.
        if (techInfo == null)
        {
            for (Map.Entry<GlobalType, TechDataRowItem> entry : techItems.entrySet())
                setTechLevelData(entry.getKey(), 0);
            return;
        }

        setTechLevelData(GlobalType.tech_hp, techInfo.get(GlobalType.tech_hp));
        setTechLevelData(GlobalType.tech_normalattack, techInfo.get(GlobalType.tech_normalattack));
        setTechLevelData(GlobalType.tech_stingattack, techInfo.get(GlobalType.tech_stingattack));
        setTechLevelData(GlobalType.tech_magicattack, techInfo.get(GlobalType.tech_magicattack));
        setTechLevelData(GlobalType.tech_herohp, techInfo.get(GlobalType.tech_herohp));
        setTechLevelData(GlobalType.tech_heroresistspell, techInfo.get(GlobalType.tech_heroresistspell));
    }

    /**
     * Converts the raw float into an int level through the alliance-specific config lookup before
     * handing it to the row.
     */
    private void setTechLevelData(GlobalType techType, float value)
    {
        techItems.get(techType).setData(ItemConfigs.instance.getAlliTechLevel(techType, value));
    }
}
