/*
 * Extends hero item configs with prop behaviour. An enum classifies a prop id into an effect kind,
 * and getPropEffectStr turns a prop's description template into display text. The template is
 * index 1 of the prop's string array and is filled with values from the PropMisc data held in
 * miscConfig.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.PropMisc;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PropItemConfig extends HeroItemConfig
{
    public enum PropEffectType
    {
        // order must not change
        NoWar, GoldAdd, CrystalAdd, TimeProp, DoubleExp, Horn, Detect, Chest,
        Material, Vip, TradeItem, None;

        /**
         * PropAlliCoin is checked first, then the trade range. Other ids map in steps of ten from
         * 22000 onto the enum order, so 22035 gives index 3, TimeProp.
         */
        public static PropEffectType get(int value)
        {
            return value == GlobalType.PropAlliCoin.getId() ? None : value >= 22100 &&
                    value < 22200 ? TradeItem : values()[(value - 22000) / 10];
        }

        public static boolean isPersistentEffect(PropEffectType type)
        {
            return type == NoWar || type == GoldAdd || type == CrystalAdd || type == Vip;
        }

        public static boolean isAddupEffect(PropEffectType type)
        {
            return type == DoubleExp || type == Vip || type == GoldAdd || type == CrystalAdd;
        }
    }
    
    public static boolean isPersistentProp(int id)
    {
        return PropEffectType.isPersistentEffect(PropEffectType.get(id));
    }

    public static String getPropEffectStr(int id)
    {
        // Assumes the config for id is a PropItemConfig, since it is cast directly.
        PropItemConfig propItemConfig = (PropItemConfig) WarConfigsManager.instance.getHeroItemConfig(id);
        float[] datas = propItemConfig.getPropData();
        PropEffectType type = PropEffectType.get(id);
        if (type.equals(PropEffectType.Vip))
        {
            // For Vip, datas[0] is shown with the day unit and the second slot gets
            // quick_produce_level + 1.
            int hour = (int) datas[0];
            String oldInfo = UIUtility.getStringArray(propItemConfig.getStringid())[1];
            return UIUtility.getString(oldInfo,
                    MyUIUtility.wrapLightBrownColor(Integer.toString(hour) + UIUtility.getString(R.string.day)),
                    MyUIUtility.wrapLightBrownColor(Integer.toString(ParamsConfig.quick_produce_level + 1)));
        }
        
        String oldInfo = UIUtility.getStringArray(propItemConfig.getStringid())[1];
        switch (type)
        {
        case NoWar:
            // hour
            return UIUtility.getString(
                    oldInfo,
                    MyUIUtility.wrapLightBrownColor(String.valueOf((int) ((datas[0] / 60))) + UIUtility.getString(R.string.hour)));
        // datas[0] becomes the percent text and datas[1] / 60, truncated, the hour count; the
        // hours fill the first slot.
        case GoldAdd:
        case CrystalAdd:
            // hours and percent
            String value = MyUIUtility.convertFloatToPercent(datas[0]);
            value = getNumberString(value);
            int hour = (int) ((datas[1] / 60));
            return UIUtility.getString(oldInfo,
                    MyUIUtility.wrapLightBrownColor(String.valueOf(hour) + UIUtility.getString(R.string.hour)), value);
        case TimeProp:
            // datas[0] is shown as whole minutes, truncated.
            return UIUtility.getString(oldInfo,
                    MyUIUtility.wrapLightBrownColor(String.valueOf((int) (datas[0])) + UIUtility.getString(R.string.minutes)));
        case DoubleExp:
            // integer value
            return UIUtility.getString(oldInfo, MyUIUtility.wrapLightBrownColor(String.valueOf((int) datas[0])));
        // Other effect types get the template back unchanged.
        default:
            break;
        }

        return oldInfo;
    }

    public float[] getPropData()
    {
        // Works only when miscConfig holds a PropMisc.
        PropMisc propMisc = (PropMisc) miscConfig;
        return propMisc.getDatas();
    }
}
