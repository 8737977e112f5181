/*
 * Common view of one alliance battle outcome: display text, win flag, replay data and soldier
 * counts.
 */
package com.brarotra.fantasyland.war.alliance.noti;

import com.brarotra.fantasyland.data.battle.WarReplayData;

public interface AlliBattleResult {

    public String getDisplayText();

    public boolean isWin();

    public WarReplayData getPlayback();

    public Integer[] getDeadSoldier();

    public Integer[] getKillSoldiers();
}
