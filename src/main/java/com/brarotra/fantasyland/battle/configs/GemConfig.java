/*
 * Pairs a fixed gem type with one Ability. The Ability stays null until initiate builds it from a
 * type and a value.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.warriors.Ability;

public class GemConfig {
	private Ability ability;
	private final int type;
	public GemConfig(int type) {
		this.type = type;
	}
	
	public void initiate(Ability.Type abType, float value) {
		ability = new Ability(abType, value);
	}
	
	public Ability getAbility() {
		return ability;
	}

	public int getType() {
		return type;
	}
	
}
