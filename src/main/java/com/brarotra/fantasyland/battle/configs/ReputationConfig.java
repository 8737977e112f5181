package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;

/**
 * Pairs the score needed for a reputation level with the tech bonuses that level grants.
 */
public class ReputationConfig {
	private TechInfo techInfo;
	private int score;

	/**
	 * This default has a score of 0 and a TechInfo built from RepuType (900).
	 */
	public ReputationConfig() {
		techInfo = new TechInfo(ArmyInfo.RepuType);
	}
	
	public ReputationConfig(int score, TechInfo techInfo) {
		this.score = score;
		this.techInfo = techInfo;
	}
	
	public TechInfo getTechInfo() {
		return techInfo;
	}
	
	public int getScore() {
		return score;
	}
}
