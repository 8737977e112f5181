/*
 * Applies a computed damage amount to a fighting, attackable target and passes along whether the
 * skill is a spell. The class is not final, so AttackDamageAction reuses its target check and
 * damage application.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

class DamageAction extends SkillAction
{
    @Override
    public boolean canExcute(Warrior warrior)
    {
        return warrior.isFighting() && !warrior.notAttackable();
    }

    @Override
    public void excute(SkillConfig skillConfig, Warrior from, Warrior to, float damage)
    {
        if (to != null)
            to.damage(from, damage, skillConfig.isSpell());

    }
}
