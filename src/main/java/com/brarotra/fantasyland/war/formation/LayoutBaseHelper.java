/*
 * Shared placement logic for formation helpers: the per-type count map, user level gate, side
 * flag, band edge and grouped type arrays that subclasses fill. addWarrior is the common placement
 * step: it finds a free cell, hands heroes to the subclass's createHero and other units to the
 * army, then decrements the count.
 */
package com.brarotra.fantasyland.war.formation;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarManager;

import java.util.HashMap;
import java.util.Map;

public abstract class LayoutBaseHelper {
	protected WarManager warManager;
	/**
	 * -1 turns off the level check in isWarriorAvailable.
	 */
	protected int userLevel = -1;
	protected boolean isLeftAI = false;
	protected Map<GlobalType, Integer> warriorCountMap = new HashMap<GlobalType, Integer>();
	protected int currentEndX = 0;
	
	protected GlobalType[] farAbleArray;
	protected GlobalType[] nearAbleArray;
	protected GlobalType[] supportAbleArray;
	
	public LayoutBaseHelper(WarManager warManager) {
		this.warManager = warManager;
	}
	
	/**
	 * Columns 0 to endX (capped at 6) are scanned, rows 0 to 5 within each, so units pack into the
	 * lowest column first, top row first, using the level-0 footprint.
	 */
	protected boolean addWarrior(GlobalType warriorType, int endX) {
		WarriorConfig data = BattleConfigManager.instance.getWarriorConfig(warriorType.getId(), 0);
		if (endX > 6) {
			endX = 6;
		}
		for (int i = 0; i <= endX; i++) {
			for (int j = 0; j < 6; j++) {
				if (warManager.getRenderableArmy().isGridNoWarrior(i, j, data.gridWidth, data.gridHeight, isLeftAI)) {
					int gridX = i;
					if (warriorType.isHero()) {	
						createHero(warriorType, gridX, j);					
					}
					else {
						warManager.getRenderableArmy().createWarriorFromXY(gridX, j, getWarriorLevelByType(warriorType), warriorType, isLeftAI);					
					}
					updateWarriorCount(warriorType, -1);
					return true;
				}
			}
		}	
		return false;
	}
	
	protected abstract int getWarriorLevelByType(GlobalType soldierType);
	
	protected abstract void createHero(GlobalType type, int gridX, int gridY);
	
	protected int getWarriorCountByType(GlobalType soldierType) {
		// The type must be in the map; a missing key unboxes null and throws.
		return warriorCountMap.get(soldierType);
	}
	
	protected boolean isWarriorAvailable(GlobalType type) {
		return (userLevel == -1 || WarConfigsManager.instance.isWarriorAvailable(type, userLevel)) &&  warriorCountMap.containsKey(type) && warriorCountMap.get(type) > 0;
	}
	
	/**
	 * Example: an absent type with -1 is ignored, an absent type with 2 is stored as 2, and a
	 * present 3 with -1 becomes 2.
	 */
	protected void updateWarriorCount(GlobalType type, int count) {
		if (!warriorCountMap.containsKey(type)) {
			if (count < 0) {
				return;
			}
			else {
				warriorCountMap.put(type, count);
			}
		}
		else {
			warriorCountMap.put(type, warriorCountMap.get(type) + count);			
		}
	}
	
	protected boolean isAvailable(GlobalType[] soldiers) {
		boolean result = false;
		if (soldiers == null) {
			return result;
		}
		
		for (GlobalType type : soldiers) {
			if (isWarriorAvailable(type)) {
				return true;
			}
		}
		return result;
	}
}
