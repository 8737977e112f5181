/*
 * Heals a target through its autoHp method. A support-type caster uses its own attack as the heal
 * amount, any other caster uses the configured ability value, and only hurt, non-ghost,
 * buff-enabled targets qualify.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

final class AutoHpAction extends SkillAction
{
    @Override
    public float getAttack(SkillConfig skillConfig, Warrior from, Warrior to)
    {
        return from.isSupportType() ? from.getAttack() : super.getAttack(skillConfig, from, to);
    }

    @Override
    public boolean canExcute(Warrior to)
    {
        return !to.isGhost() && to.isHurt() && !to.isMagicBuffDisable() ;
    }

    @Override
    public void excute(SkillConfig skillConfig, Warrior from, Warrior to, float hp)
    {
        if (to != null)
            to.autoHp(hp);
    }
}
