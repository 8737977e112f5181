/*
 * Hero command that launches one of a hero's spells at a target point. It does nothing unless the
 * hero is found, has that spell, and the spell is ready. Its spell type and coordinates take three
 * integer slots after the parent's data, with each coordinate stored as raw float bits.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;

public class DragSpellManipulation extends HeroManipulation
{
    private int spellType;

    private float targetX;

    private float targetY;

    DragSpellManipulation()
    {
    }

    public DragSpellManipulation(boolean isLeft, int id, int spellType, float targetX, float targetY)
    {
        super(Type.DragSpell, isLeft, id);
        this.spellType = spellType;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void excute(BattleManager battleManager)
    {
        Hero hero = getHero(battleManager);
        if (hero != null)
        {
            final Spell spell = hero.getSpell(spellType);
            if (spell != null && spell.isReady())
                spell.launch(targetX, targetY);
        }
    }

    @Override
    public int getDataSize()
    {
        // Three extra slots: the spell type and the two coordinates.
        return super.getDataSize() + 3;
    }

    @Override
    protected void fillData(Integer[] data, int index)
    {
        // Fields are written last to first, moving down from index, so that initiate, reading
        // upward after the parent, gets spellType, targetX, targetY in that order. Reordering
        // either method alone would swap fields.
        data[index--] = Float.floatToIntBits(targetY);
        data[index--] = Float.floatToIntBits(targetX);
        data[index--] = spellType;
        super.fillData(data, index);
    }

    @Override
    protected int initiate(Integer[] data)
    {
        int index = super.initiate(data);
        this.spellType = data[index++];
        // intBitsToFloat reverses floatToIntBits, so the coordinates come back exactly as they
        // were written.
        targetX = Float.intBitsToFloat(data[index++]);
        targetY = Float.intBitsToFloat(data[index++]);
        return index;
    }
}
