/*
 * Holds a unit waiting to respawn, the time it has waited, and the node it reappears at, which
 * defaults to the unit's current node; the getters read straight through to the unit.
 */
package com.brarotra.fantasyland.war.alliance.test;

import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;

class Reborn
{
    float waitTime;
    int bornNodeId;
    UnitData unit;

    public Reborn(UnitData unit)
    {
        this.unit = unit;
        bornNodeId = unit.getNodeId();
    }

    public Reborn(UnitData unit, int bornNodeId)
    {
        this.unit = unit;
        this.bornNodeId = bornNodeId;
    }

    public String getUnitKey()
    {
        return unit.getUserKey();
    }

    public int getUnitIndex()
    {
        return unit.getIndex();
    }

    public long getArmyKey()
    {
        return unit.getArmyKey();
    }

    public BattleLayout getBattleLayout()
    {
        return unit.getBattleLayout();
    }
}
