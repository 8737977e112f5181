/*
 * Defines queued battle inputs that serialize to and from Integer arrays. getData sizes the array
 * with getDataSize and fills it from the end: subclasses write their fields first, and the base
 * writes type and frame into slots 0 and 1. load reads slot 0 to pick the subclass, and initiate
 * then reads the fields back in forward order.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public abstract class Manipulation {

    public enum Type {
        TapSpell, DragSpell, Retreat, AutoSpell, Timeout
    }

    public abstract void excute(BattleManager battleManager);

    private Type type;

    private int frame;

    protected Manipulation() {
    }

    protected Manipulation(Type type) {
        this.type = type;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    /**
     * Subclasses add their own field count to this value.
     */
    public int getDataSize() {
        return 2; // frame and type
    }

    public final Integer[] getData() {
        Integer[] data = new Integer[getDataSize()];
        fillData(data, data.length - 1);
        return data;
    }

    protected void fillData(Integer[] data, int start) {
        data[start--] = frame;
        data[start--] = type.ordinal();
    }

    /**
     * Returns the next index to read, so subclasses continue from slot 2.
     */
    protected int initiate(Integer[] data) {
        this.type = Type.values()[data[0]];
        this.frame = data[1];
        return 2;
    }

    public boolean isRetreat() {
        return type.equals(Type.Retreat);
    }

    public static Manipulation load(Integer[] data) {
        // Slot 0 must hold a valid Type ordinal, or indexing values() throws.
        Type type = Type.values()[data[0]];
        Manipulation mani = null;
        switch (type) {
            case TapSpell:
                mani = new TapSpellManipulation();
                break;
            case DragSpell:
                mani = new DragSpellManipulation();
                break;
            case Retreat:
                mani = new RetreatManipulation();
                break;
            case AutoSpell:
                mani = new AutoSpellManipulation();
                break;
            case Timeout:
                mani = new TimeoutManipulation();
                break;
        }
        mani.initiate(data);
        return mani;
    }
}
