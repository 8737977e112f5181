/*
 * Reports an army destroyed by a bomb: a fixed loss carrying only the army name, with no replay or
 * soldier statistics, so those getters return null.
 */
package com.brarotra.fantasyland.war.alliance.noti;

import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class KilledByBombResult implements AlliBattleResult {
    private String armyName;

    public KilledByBombResult(String armyName) {
        this.armyName = armyName;
    }

    @Override
    public String getDisplayText() {
        // The army name is the only argument to the localized message.
        return UIUtility.getString(R.string.killed_by_bomb, armyName);
    }

    @Override
    public boolean isWin() {
        return false;
    }

    @Override
    public WarReplayData getPlayback() {
        return null;
    }

    @Override
    public Integer[] getDeadSoldier() {
        return null;
    }

    @Override
    public Integer[] getKillSoldiers() {
        return null;
    }
}
