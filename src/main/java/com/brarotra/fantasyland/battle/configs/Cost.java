/*
 * Holds four resource amounts as public mutable ints; the no-argument constructor leaves all of
 * them zero.
 */
package com.brarotra.fantasyland.battle.configs;

public class Cost  {
	public int gold = 0;
	public int crystal = 0;
	public int mojo = 0;
	public int stone = 0;
	
	public Cost() {
	}
	
	public Cost(int gold, int crystal, int mojo, int stone) {
		this.gold = gold;
		this.crystal = crystal;
		this.mojo = mojo;
		this.stone = stone;
	}
}
