/*
 * Adds the hero's side and hero type to the base manipulation data, and uses them to find the
 * target Hero in the left or right army.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public abstract class HeroManipulation extends Manipulation {

    private int heroType;

    private boolean isLeft;

    HeroManipulation() {
        super();
    }

    public HeroManipulation(Type type, boolean isLeft, int heroType) {
        super(type);
        this.isLeft = isLeft;
        this.heroType = heroType;
    }

    @Override
    public int getDataSize() {
        return super.getDataSize() + 2;
    }

    @Override
    protected void fillData(Integer[] result, int start) {
        // These fields go at the tail, written backwards from start, so the base frame and type
        // land in the first two slots that initiate reads. Example: a size of 4 gives [type,
        // frame, isLeft, heroType].
        result[start--] = heroType;
        result[start--] = isLeft ? 1 : 0;
        super.fillData(result, start);
    }

    @Override
    protected int initiate(Integer[] data) {
        int start = super.initiate(data);
        isLeft = data[start++] == 0 ? false : true;
        heroType = data[start++];
        return start;
    }

    protected Hero getHero(BattleManager battleManager) {
        return (isLeft ? battleManager.getLeftArmy() : battleManager.getRightArmy()).getHero(heroType);
    }
}
