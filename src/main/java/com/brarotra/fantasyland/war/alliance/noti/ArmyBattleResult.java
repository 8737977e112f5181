/*
 * Holds the outcome of a fight between two named armies and formats it for display. The
 * constructor fixes the names and the win flag. Playback and the soldier arrays start null and are
 * filled by their setters, so those getters return null until the setters are called.
 */
package com.brarotra.fantasyland.war.alliance.noti;

import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ArmyBattleResult implements AlliBattleResult {
    private boolean win;
    private WarReplayData playback;
    private String selfName, targetName;
    private Integer[] killSoldier;
    private Integer[] deadSoldier;

    public ArmyBattleResult(String selfName, String targetName, boolean win) {
        this.selfName = selfName;
        this.targetName = targetName;
        this.win = win;
    }

    public void setPlayback(WarReplayData playback) {
        this.playback = playback;
    }

    public void setSoldiersStatistic(Integer[] killSoldier, Integer[] deadSoldier) {
        this.killSoldier = killSoldier;
        this.deadSoldier = deadSoldier;
    }

    @Override
    public String getDisplayText() {
        // The win flag picks between the win and lose strings, and both receive the self name then
        // the target name as format arguments.
        return win ? UIUtility.getString(R.string.alli_battle_fightwin, selfName, targetName) :
                UIUtility.getString(R.string.alli_battle_fightlose, selfName, targetName);
    }

    @Override
    public boolean isWin() {
        return win;
    }

    @Override
    public WarReplayData getPlayback() {
        return playback;
    }

    @Override
    public Integer[] getDeadSoldier() {
        return deadSoldier;
    }

    @Override
    public Integer[] getKillSoldiers() {
        return killSoldier;
    }
}
