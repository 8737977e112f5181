/*
 * Supplies alliance-specific tech values by overriding the base tech-data lookup and reading them
 * from the shared item configuration.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.AbstractTechData;
import com.brarotra.fantasyland.items.GlobalType;

public class AlliTechData extends AbstractTechData
{
    @Override
    protected float getTechValue(GlobalType itemType, int displayLevel)
    {
        return ItemConfigs.instance.getAlliTechValue(itemType, displayLevel);
    }
}
