/*
 * Deals damage in proportion to the target's current hp. With hp 200 and ability value 0.25, the
 * damage is 50.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

class ExplodeAction extends SkillAction
{

    @Override
    public float getAttack(SkillConfig skillConfig, Warrior from, com.brarotra.fantasyland.battle.warriors.Warrior to)
    {
        // This dereferences to without a null check, so the target must be non-null here, even
        // though excute tolerates null.
        return to.getHp() * skillConfig.getAbilityValue();
    }

    @Override
    public void excute(SkillConfig skillConfig, Warrior from, Warrior to, float damage)
    {
        if (to != null)
            to.damage(from, damage, skillConfig.isSpell());
    }
}
