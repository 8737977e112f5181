/*
 * Adapts the generic item tile to building items: the constructor and checkNoSale keep the sell
 * flag off and remove any no-sale mark, and isUseAble always returns true. setUILook draws the
 * shared background and the building's configured icon. setItemText reads the display strings and
 * builds an effect line from the provided population and hit points, with no text for extra info.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIExData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class BuildingExData extends MyItemUIExData
{
    public BuildingExData(MyItemUI controlUI)
    {
        super(controlUI);
        isNoSale = false;
    }

    @Override
    public String getExtraInfo()
    {
        return "";
    }

    @Override
    protected void setUILook()
    {
        controlUI.getTexture().setTexId(R.array.altas9_itemback1);
        controlUI.getItemTexture().setTexId(ItemConfigs.instance.getItemConfig(controlUI.getItemType()).getIconDrawableId());
    }

    @Override
    protected void setItemText()
    {
        ItemConfig config = ItemConfigs.instance.getItemConfig(controlUI.getItemType());
        if (config != null)
        {
            String[] des = UIUtility.getStringArray(config.stringsId);
            // The config's string array holds the name at index 0 and the description at index 1;
            // with fewer than two entries both fields keep their earlier values.
            if (des != null && des.length > 1)
            {
                itemName = des[0];
                itemInfo = des[1];
            }

            StringBuilder strBuilder = new StringBuilder();

            // The second argument 0 is passed as is to the population lookup; a result of zero or
            // less adds nothing to the effect text.
            int populationCount = ItemConfigs.instance.getProviderPopulation(GlobalType.get(controlUI.getItemType()), 0);
            if (populationCount > 0)
            {
                strBuilder.append(MyUIUtility.wrapImage(R.drawable.population));
                strBuilder.append("+").append(populationCount);
            }

            if (config.hp > 0)
            {
                strBuilder.append(MyUIUtility.wrapImage(R.drawable.hp));
                strBuilder.append("+").append(config.hp);
            }

            // The parts are joined with no separator, so population 5 and hp 200 give the
            // population image, "+5", the hp image and "+200"; with neither, the effect is empty.
            itemEffect = strBuilder.toString();
        }
    }

    @Override
    protected void checkNoSale()
    {
        // Sale is reset unconditionally, and a no-sale texture left by the base class is detached
        // from the tile and dropped.
        isNoSale = false;
        if (noSaleTex != null)
        {
            controlUI.removeChild(noSaleTex);
            noSaleTex = null;
        }
    }

    @Override
    public boolean isUseAble()
    {
        return true;
    }
}
