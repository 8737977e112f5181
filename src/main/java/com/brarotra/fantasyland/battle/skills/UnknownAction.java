/*
 * No-op fallback that createAction returns for unhandled ability types; it keeps the default
 * eligibility and amount.
 */
package com.brarotra.fantasyland.battle.skills;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

final class UnknownAction extends SkillAction
{
    @Override
    public void excute(SkillConfig skillConfig, Warrior from, Warrior to, float value)
    {
    }
}
