/*
 * Holds one medal entry: rank, stone amount, material map and abilities. All are set once in the
 * constructor, and the getters return the stored references.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.warriors.Ability;

import java.util.Map;

public class HeroMedalConfig {
	public HeroMedalConfig(int rank, int stone, Map<Integer, Integer> materials, Ability[] abilities) {
		this.rank = rank;
		this.stone = stone;
		this.materials = materials;
		this.abilities = abilities;
	}
	
	private int rank;
	private int stone;
	private Map<Integer, Integer> materials;
	private Ability abilities[];
	
	public int getRank() {
		return rank;
	}
	public int getStone() {
		return stone;
	}
	public Map<Integer, Integer> getMaterials() {
		return materials;
	}
	public Ability[] getAbilities() {
		return abilities;
	}
}
