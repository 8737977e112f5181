/*
 * Describes one skill or spell: its Ability, the side it targets and whether it is a spell.
 * Setting the ability also builds a SkillAction from the ability's type. canLaunch, getAttack and
 * excuteAction all pass their work to that action.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.skills.SkillAction;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public class SkillConfig {
	public static enum TargetType {
		self,
		enemy,
		all
	}

	/**
	 * Defaults to an unknown ability of 0. The no-argument constructor leaves action null, so the
	 * action-backed methods throw until setAbility or initiate runs.
	 */
	private Ability ability = new Ability(Ability.Type.unknown, 0);
	private SkillAction action;

	private TargetType targetType = TargetType.enemy;
	
	private boolean isSpell;
	
	public SkillConfig() {
	}
	
	public SkillConfig(Ability ability, TargetType targetGroup, boolean isSpell) {
		this.targetType = targetGroup;
		this.isSpell = isSpell;
		this.setAbility(ability);
	}
	
	public Ability.Type getAbilityType() {
		return ability.getType();
	}
	
	public float getAbilityValue() {
		return ability.getValue();
	}
	
	public void initiate(TargetType targetGroup, Ability ability) {
		this.targetType = targetGroup;
		this.setAbility(ability);
	}

	/**
	 * Rebuilds the action every time, so the action always matches the current ability type.
	 */
	public void setAbility(Ability ability) {
		this.ability = ability;
		action = SkillAction.createAction(getAbilityType());
	}
	
	public TargetType getTargetType() {
		return targetType;
	}
	
	public boolean canLaunch(Warrior target) {
		return action.canExcute(target);
	}
	
	public boolean isSpell() {
		return isSpell;
	}
	
	public Ability getAbility() {
		return ability;
	}
	
	public float getAttack(Warrior source, Warrior target) {
		return action.getAttack(this, source, target);
	}
	
	public void excuteAction(Warrior source, Warrior target, float attack) {
		action.excute(this, source, target, attack);
	}
}
