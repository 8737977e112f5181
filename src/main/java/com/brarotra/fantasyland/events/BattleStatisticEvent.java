/*
 * Carries the combo kills, kills and dead counts of a battle to listeners of
 * RefreshBattleStatistic.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class BattleStatisticEvent extends AbstractEvent
{
    private int comboKills;
    private int kills;
    private int dead;

    public BattleStatisticEvent(int comboKills, int kills, int dead)
    {
        super(EventType.RefreshBattleStatistic);
        this.comboKills = comboKills;
        this.kills = kills;
        this.dead = dead;
    }

    public int getComboKills()
    {
        return comboKills;
    }

    public int getKills()
    {
        return kills;
    }

    public int getDead()
    {
        return dead;
    }
}
