/*
 * Turns a player's tap on a hero's spell into a serialisable battle manipulation that records
 * which spell was tapped. When executed, it fires that spell only if the hero still exists and the
 * spell is ready.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public class TapSpellManipulation extends HeroManipulation
{
    TapSpellManipulation()
    {
        super();
    }

    public TapSpellManipulation(boolean isLeft, int warriorIndex, int spellType)
    {
        super(Type.TapSpell, isLeft, warriorIndex);
        this.spellType = spellType;
    }

    private int spellType;

    @Override
    public void excute(BattleManager bManager)
    {
        // The hero may be gone by the time the manipulation runs, and then the tap does nothing.
        Hero hero = getHero(bManager);
        if (hero == null)
            return;

        Spell spell = hero.getSpell(spellType);
        // A tap on a missing or unready spell is ignored rather than queued.
        if (spell != null && spell.isReady())
            spell.launch();
    }

    @Override
    public int getDataSize()
    {
        return super.getDataSize() + 1;
    }

    @Override
    protected void fillData(Integer[] data, int index)
    {
        // Stores spellType at the given slot and gives the parent the next lower slot, which is
        // why getDataSize adds one.
        data[index--] = spellType;
        super.fillData(data, index);
    }

    @Override
    protected int initiate(Integer[] data)
    {
        // The parent reads its own fields first and returns the index where spellType sits.
        int index = super.initiate(data);
        spellType = data[index++];
        return index;
    }
}
