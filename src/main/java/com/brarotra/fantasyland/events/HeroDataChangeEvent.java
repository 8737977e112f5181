/*
 * Signals a change in hero data under HeroEquipChange. Each of the three constructors sets its own
 * changeType: selfUpdate, compareEquip or ablityChange. Listeners should use changeType to pick
 * which fields are valid.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

import java.util.List;

public class HeroDataChangeEvent extends AbstractEvent
{

    public enum DataChangeType
    {
        compareEquip,
        ablityChange,
        selfUpdate,
    }

    private List<HeroEquipConfig> heroEquipList;
    /**
     * True only when the equipment-and-gem constructor is used, which is the same case as
     * changeType compareEquip.
     */
    private boolean compareEquip = false;
    public DataChangeType changeType;
    /**需要比较的装备id**/
    private int equipID;
    /**需要比较的宝石id**/
    private int gemID;

    /**
     * Set only by the array constructor, so it is null for the other two change types.
     */
    private int[] changeDatas;

    /**
     * 通用型，英雄自身更新
     */
    public HeroDataChangeEvent()
    {
        super(EventType.HeroEquipChange);
        changeType = DataChangeType.selfUpdate;
    }

    /**
     * 比较缺省英雄
     * @param equipID 装备ID
     * @param gemID 宝石ID
     */
    public HeroDataChangeEvent(int equipID ,int gemID)
    {
        super(EventType.HeroEquipChange);
        changeType = DataChangeType.compareEquip;
        this.compareEquip = true;
        this.equipID=equipID;
        this.gemID=gemID;
    }

    /**
     * 用于天赋技能模块英雄数据来源改变的情况
     * @param changeDatas 数据
     */
    public HeroDataChangeEvent(int[] changeDatas)
    {
        super(EventType.HeroEquipChange);
        changeType = DataChangeType.ablityChange;
        this.changeDatas = changeDatas;
    }

    public boolean isCompareEquip()
    {
        return compareEquip;
    }

    /**
     * 比较缺省英雄需要返回的信息
     * @return 装备ID
     */
    public int getEquipID()
    {
        return equipID;
    }

    /**
     * 比较缺省英雄需要返回的信息
     * @return 宝石ID
     */
    public int getGemID()
    {
        return gemID;
    }

    public List<HeroEquipConfig> getCurrentEquipList()
    {
        return heroEquipList;
    }

    public int[] getChangeDatas()
    {
        return changeDatas;
    }

}
