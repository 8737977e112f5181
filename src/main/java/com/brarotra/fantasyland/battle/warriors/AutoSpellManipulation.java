/*
 * Hero command that turns a hero's automatic spell casting on or off when executed against the
 * battle manager. It does nothing if no hero is found. It serializes its flag as one integer, 1 or
 * 0, in addition to the parent's fields.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public class AutoSpellManipulation extends HeroManipulation
{
    private boolean autoSpell;

    AutoSpellManipulation()
    {
    }

    public AutoSpellManipulation(boolean isLeft, int id, boolean autoSpell)
    {
        super(Type.AutoSpell, isLeft, id);
        this.autoSpell = autoSpell;
    }

    @Override
    public void excute(BattleManager battleManager)
    {
        Hero hero = getHero(battleManager);
        if (hero != null)
            hero.setAutoSpell(autoSpell);
    }

    @Override
    public int getDataSize()
    {
        return super.getDataSize() + 1;
    }

    @Override
    protected void fillData(Integer[] data, int index)
    {
        // Writes its own slot at index and then moves down before delegating, so the parent fills
        // the lower slots; initiate reads in the opposite direction, after the parent.
        data[index--] = autoSpell ? 1 : 0;
        super.fillData(data, index);
    }

    @Override
    protected int initiate(Integer[] data)
    {
        int index = super.initiate(data);
        // Any nonzero stored value decodes as true.
        autoSpell = data[index++] == 0 ? false : true;
        return index;
    }
}
