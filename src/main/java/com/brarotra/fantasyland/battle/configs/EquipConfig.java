/*
 * Describes one equipment type. The type id is fixed at construction, while abilities and the
 * group id stay unset until initiate runs.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.warriors.Ability;

public class EquipConfig {
	private final int type;
	private int groupId;
	public Ability[] abilities;
	public static final int scatterGroupId = -1;
	public static final int decorationGroupId = -2;
	public EquipConfig(int type) {
		this.type = type;
	}
	
	public void initiate(Ability[] abilities, int groupId) {
		this.abilities = abilities;
		this.groupId = groupId;
	}
	
	public int getType() {
		return type;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	/**
	 * True only when the group id is -2. A scatter group of -1 is not a decoration.
	 */
	public boolean isDecoration() {
		return groupId == decorationGroupId;
	}

}
