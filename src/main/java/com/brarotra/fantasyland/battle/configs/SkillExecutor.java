/*
 * Defines how a warrior can be targeted with a skill or a spell, each with its own check and
 * launch method. Only the spell launch takes a range and a power.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public interface SkillExecutor {
	boolean canLaunchAsSkill(Warrior target);
	boolean canLaunchAsSpell(Warrior target);
	void launchAsSkill(Warrior target, Ability ability);
	void launchAsSpell(Warrior target, float range, float power);	
	SkillConfig.TargetType getTargetType();
	void excuteAction(Warrior source, Warrior target, float attack);
}
