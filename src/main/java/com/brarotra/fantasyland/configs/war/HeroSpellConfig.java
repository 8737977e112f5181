/*
 * Builds the display and lookup layer for one hero spell on top of its per-level spell configs,
 * which are indexed directly by level. The constructor stores the level array, runs the inherited
 * initiate with the JSON and shared item data, and takes the spell type from the first level
 * entry. getSkillInfo picks a text template by the spell type and fills it with level values
 * wrapped in light-brown font tags. The typed getters cast the same level entry to the subclass
 * for one spell type and return its raw numbers.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig.SpellType;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellHpForWeakConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig.SpellOrcRageConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig.SpellSpardaHeartConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig.SpellWitchVoilenceConfig;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class HeroSpellConfig extends HeroItemConfig
{
    /**
     * One config per level, read as dataConfigs[level]; callers must pass a level within
     * 0..length-1, and every entry must be the subclass matching spellType, or the casts below
     * throw.
     */
    public SpellConfig[] dataConfigs;
    private SpellConfig.SpellType spellType;
    
    public HeroSpellConfig(JSONObject jo, SpellConfig[] configs, ItemMisc commonConfig)
    {
        dataConfigs = configs;
        initiate(jo, commonConfig);
        // Needs at least one level entry; an empty array throws here, and only entry 0 decides the
        // type for all levels.
        spellType = configs[0].spellType;
    }
    
    public String getSkillInfo(int level)
    {
        // Element 1 of the string array is the template; element 0 is not read here.
        String[] info = ResourceManager.instance.getStringArray(stringid);
        String skillInfo = info[1];
        switch (spellType)
        {
        // Common and ban-hero spells append the value after the template rather than filling
        // placeholders, so their templates end where the number goes.
        case common:
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(skillInfo + MyUIUtility.fontLightBrownColor()).append(getCommonPower(level));
            sBuilder.append("</font>");
            skillInfo = sBuilder.toString();
            break;
            
        case hpForWeak:
            // datas[0] is the heal amount and datas[1] the per-second heal, filling the first and
            // second placeholders in that order.
            int[] datas = getHpRorWeak(level);
            skillInfo = UIUtility.getString(skillInfo,
                    MyUIUtility.fontLightBrownColor() + String.valueOf(datas[0]) + "</font>",
                    MyUIUtility.fontLightBrownColor() + String.valueOf(datas[1]) + "</font>");
            break;
        
        case banHero:
            // The float duration is concatenated as Java prints it, so a duration of 3 shows as
            // "3.0" followed by the localized seconds word.
            java.lang.String data = getBanTime(level) + UIUtility.getString(R.string.seconds);
            sBuilder = new StringBuilder();
            sBuilder.append(skillInfo + MyUIUtility.fontLightBrownColor()).append(data);
            sBuilder.append("</font>");
            skillInfo = sBuilder.toString();
            break;
        
        case orc_rage:
            SpellOrcRageConfig orcConfig = (SpellOrcRageConfig)(dataConfigs[level]);
            skillInfo = UIUtility.getString (skillInfo, MyUIUtility.fontLightBrownColor() + String.valueOf(orcConfig.attack) + "</font>");
            break;
            
        case sparda_heart:
            SpellSpardaHeartConfig spardaConfig = (SpellSpardaHeartConfig)dataConfigs[level];
            // The first placeholder is a fixed warrior constant that is the same for every level;
            // only the next four values come from the level entry.
            String str = MyUIUtility.fontLightBrownColor() + MyUIUtility.convertFloatToPercent(WarriorConfig.Sparta_BattleHeartLife) + "</font>";
            String atkStr = MyUIUtility.fontLightBrownColor() + MyUIUtility.convertFloatToPercent(spardaConfig.attackRate) + "</font>";
            String speedRateStr = MyUIUtility.fontLightBrownColor() + MyUIUtility.convertFloatToPercent(spardaConfig.atkSpeedRate) + "</font>";
            String moveSpeedStr = MyUIUtility.fontLightBrownColor() + MyUIUtility.convertFloatToPercent(spardaConfig.moveSpeedRate) + "</font>";
            String durationStr = MyUIUtility.fontLightBrownColor() + String.valueOf(spardaConfig.duration) + "</font>";
            skillInfo = UIUtility.getString(skillInfo, str, atkStr, speedRateStr, moveSpeedStr, durationStr);
            break;
            
        case witch_voilence:
            SpellWitchVoilenceConfig voilenceConfig = (SpellWitchVoilenceConfig)dataConfigs[level];
            String voilenceDurationStr = MyUIUtility.fontLightBrownColor() + String.valueOf(voilenceConfig.duration) + "</font>";
            String voilenceDamageStr = MyUIUtility.fontLightBrownColor() + MyUIUtility.convertFloatToPercent(voilenceConfig.data) + "</font>";
            skillInfo = UIUtility.getString(skillInfo, voilenceDurationStr, voilenceDamageStr);
            break;
            
        // Any other type, such as call, returns the template unchanged.
        default:
            break;
        }
        
        return skillInfo;
    }
    
    public SpellType getSpellType()
    {
        return spellType;
    }
    
    public boolean isCommonSpell()
    {
        return spellType == SpellType.common;
    }
    
    public boolean isCallSpell()
    {
        return spellType == SpellType.call;
    }
    
    public boolean isHpForWeak()
    {
        return spellType == SpellType.hpForWeak;
    }
    
    public boolean isBanHero()
    {
        return spellType == SpellType.banHero;
    }
    
    public int getCommonPower(int level)
    {
        SpellCommonConfig config = (SpellCommonConfig)dataConfigs[level];
        // The ability value is truncated toward zero by the int cast, so 12.7 shows as 12.
        return (int)config.mainSkill.getAbilityValue();
    }
    
    public float getBanTime(int level)
    {
        SpellBanHeroConfig config = (SpellBanHeroConfig)dataConfigs[level];
        return config.duration;
    }
    
    public int[] getHpRorWeak(int level)
    {
        SpellHpForWeakConfig config = (SpellHpForWeakConfig)dataConfigs[level];
        return new int[] {config.hp, config.hpPerSecond};
    }
    
    public float getOrcRageData(int level)
    {
        SpellOrcRageConfig config = (SpellOrcRageConfig)dataConfigs[level];
        return config.attack;
    }
    
    public float[] getSpartaHeartData(int level)
    {
        SpellSpardaHeartConfig config = (SpellSpardaHeartConfig)dataConfigs[level];
        // Order is attack-speed rate first, then attack rate, the reverse of their order in the
        // skill text.
        return new float[] {config.atkSpeedRate, config.attackRate};
    }
    
    public float[] getWitchVoilence(int level)
    {
        SpellWitchVoilenceConfig config = (SpellWitchVoilenceConfig)dataConfigs[level];
        // Index 0 is the duration and index 1 the damage rate that getSkillInfo shows as a
        // percent.
        return new float[] {config.duration, config.data};
    }
}
