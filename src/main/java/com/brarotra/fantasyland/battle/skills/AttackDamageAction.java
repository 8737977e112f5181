/*
 * Deals damage sized by the attacker's own attack instead of the configured ability value; which
 * targets qualify and how damage is applied come from DamageAction.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

final class AttackDamageAction extends DamageAction
{
    @Override
    public float getAttack(SkillConfig skillConfig, Warrior from, Warrior to)
    {
        return from.getAttack();
    }
}
