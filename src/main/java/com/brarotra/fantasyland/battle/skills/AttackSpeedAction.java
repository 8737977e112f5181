/*
 * Raises a target's attack speed. A support-type caster uses its own attack as the amount, any
 * other caster uses the configured ability value, and only targets that are attacking, not
 * support-type, not ghosts and not buff-disabled qualify.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

final class AttackSpeedAction extends SkillAction
{
    @Override
    public float getAttack(SkillConfig skillConfig, Warrior from, Warrior to)
    {
        return from.isSupportType() ? from.getAttack() : super.getAttack(skillConfig, from, to);
    }

    @Override
    public boolean canExcute(Warrior to)
    {
        return !to.isGhost() && !to.isSupportType() && to.isAttacking() && !to.isMagicBuffDisable();
    }

    @Override
    public void excute(SkillConfig skillConfig, Warrior from, Warrior to, float value)
    {
        if (to != null)
            to.attackSpeedUp(from, value);
    }
}
