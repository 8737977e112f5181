/*
 * Ends the battle when executed and records which side won; the winner flag is serialized as one
 * extra int after type and frame.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public class RetreatManipulation extends Manipulation {

    private boolean leftWin;

    /**
     * Used by Manipulation.load, after which initiate fills in type, frame and leftWin.
     */
    RetreatManipulation() {
        super();
    }

    public RetreatManipulation(boolean leftWin) {
        super(Type.Retreat);
        this.leftWin = leftWin;
    }

    @Override
    public void excute(BattleManager battleManager) {
        battleManager.finish(leftWin);
    }

    @Override
    public int getDataSize() {
        return super.getDataSize() + 1;
    }

    @Override
    protected void fillData(Integer[] result, int start) {
        // Example: leftWin true gives [Retreat ordinal, frame, 1].
        result[start--] = leftWin ? 1 : 0;
        super.fillData(result, start);
    }

    @Override
    protected int initiate(Integer[] data) {
        int start = super.initiate(data);
        leftWin = data[start++] == 0 ? false : true;
        return start;
    }
}
