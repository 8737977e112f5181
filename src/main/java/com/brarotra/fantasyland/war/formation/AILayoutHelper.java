/*
 * Builds a computer-controlled army formation on the battle grid from a per-type warrior count
 * map. setAILayout splits the types into support, ranged and melee groups, each ranked by a
 * weighted ability score, and stores them in the shared arrays of LayoutBaseHelper. When isSelfAI
 * is true the side is filled at random by fillAllGrid. Otherwise autoStrategyForEnemy first lays
 * out column bands growing from column 0, then places heroes at fixed cells, then runs the same
 * random fill. The count map is kept by reference and every placement decrements it, so the
 * caller's counts are used up as units appear.
 */
package com.brarotra.fantasyland.war.formation;

import android.util.Log;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AILayoutHelper extends LayoutBaseHelper {
	
	private static final int HeroGridY = 2;
	private static final int NearHeroGridX = 2;
	private static final int FarHeroGridX = 5;
	/**
	 * Per-point weights for getAbilityWeight: a point of armor counts twice a point of attack and
	 * eight times a point of hp.
	 */
	private static final float HpWeight = 1f;
	private static final float AttackWeight = 4f;
	private static final float DefenceWeight = 8f;
	
	private Map<GlobalType, HeroInfo> heroInfos;
	
	/**
	 * Replaced by the caller's map in both setup methods; a missing type reads as level 0.
	 */
	private Map<GlobalType, Integer> warriorLevelMap = new HashMap<GlobalType, Integer>();
	
	public AILayoutHelper(WarManager warManager) {
		super(warManager);
	}
	
	/**
	 * Types are grouped by their config at the stored level: support first, then anything with a
	 * positive horizontal attack range as ranged, and the rest as melee.
	 */
	public void setAILayout(final boolean isSelfAI, Map<GlobalType, Integer> warriorCountDict, Map<GlobalType, Integer> warriorLevelDict, int userLevel, Map<GlobalType, HeroInfo> heroInfos) {
		warriorCountMap = warriorCountDict;
		warriorLevelMap = warriorLevelDict;
		isLeftAI = isSelfAI;
		this.userLevel = userLevel;
		this.heroInfos = heroInfos;
		
		List<WarriorConfig> farList = new ArrayList<WarriorConfig>();
		List<WarriorConfig> nearList = new ArrayList<WarriorConfig>();
		List<WarriorConfig> supportList = new ArrayList<WarriorConfig>();
		
		for (Map.Entry<GlobalType, Integer> entry : warriorCountDict.entrySet()) {
			int type = entry.getKey().getId();
			int level = getWarriorLevelByType(entry.getKey());
			WarriorConfig warriorConfig = BattleConfigManager.instance.getWarriorConfig(type, level);
			if (warriorConfig.isSupportType()) {
				supportList.add(warriorConfig);
			}
			else if (warriorConfig.attackRangeXInGrid > 0) {
				farList.add(warriorConfig);
			}
			else {
				nearList.add(warriorConfig);
			}
		}
		
		// An empty group becomes a null array, and every later step checks for null.
		farAbleArray = getSortedWarriorArray(farList);
		nearAbleArray = getSortedWarriorArray(nearList);
		supportAbleArray = getSortedWarriorArray(supportList);
		
		if (isSelfAI) {
			fillAllGrid();
			WarFormationManager.instance.setManualDone(false);
		}
		else {
			autoStrategyForEnemy();
		}
	}

	//sort warriors by ability weight, from large to small
	private GlobalType[] getSortedWarriorArray(List<WarriorConfig> configList) {
		GlobalType[] result = null;
		if (configList.isEmpty()) {
			return result;
		}
		sortWarriorListByLevelConfig(configList);
		result = new GlobalType[configList.size()];
		for (int i = 0; i < configList.size(); i++) {
			result[i] = GlobalType.get(configList.get(i).type);
		}
		
		return result;
	}

	/**
	 * Example: hp 100, attack 20, armor 5 gives 100 + 80 + 40 = 220; the float sum is truncated to
	 * int.
	 */
	private static int getAbilityWeight(WarriorConfig dataConfig) {
		return (int) (dataConfig.hp * HpWeight + dataConfig.attack * AttackWeight + dataConfig.armor * DefenceWeight);
	}
	
	private void sortWarriorListByLevelConfig(List<WarriorConfig> configList) {
		Collections.sort(configList, new Comparator<WarriorConfig>() {
			@Override
	        public int compare(WarriorConfig object1, WarriorConfig object2) {
	            // Subtracting the first from the second puts higher weights first, so index 0 of
	            // each group is its strongest type.
	            return getAbilityWeight(object2) - getAbilityWeight(object1);
	        }
		});
	}
	
	@Override
	protected int getWarriorLevelByType(GlobalType soldierType) {
		return warriorLevelMap != null && warriorLevelMap.containsKey(soldierType) ? warriorLevelMap.get(soldierType) : 0;
	}
	
	/**
	 * With currentEndX at 1, the first band reaches column 1 plus the width of its first unit.
	 * Each bestSetAttackArmy call opens one more band, and a coin flip picks the order of the
	 * middle pair.
	 */
	private void autoStrategyForEnemy() {
		currentEndX = 1;
		
		//set 0 layer
		bestSetAttackArmy(nearAbleArray, farAbleArray, supportAbleArray);
		if (MathUtils.randomBoolean()) {
			bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);
			bestSetAttackArmy(farAbleArray, nearAbleArray, supportAbleArray);
		}
		else {
			bestSetAttackArmy(farAbleArray, supportAbleArray, nearAbleArray);
			bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);	
		}
		bestSetAttackArmy(farAbleArray, nearAbleArray, supportAbleArray);
		bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);

		//set hero
		GlobalType[] heroArray = GlobalType.getCategory(GlobalType.Category.hero);
		// A hero is placed only if the count map offers it; the count is reduced here because
		// createHero is called directly, not through addWarrior.
		for (int i = 0; i < heroArray.length; i++) {
			GlobalType type = heroArray[i];
			if (isWarriorAvailable(type)) {
				if (type.equals(GlobalType.hero_witch)) {
					createHero(type, FarHeroGridX, HeroGridY);
				}
				else {
					createHero(type, NearHeroGridX, HeroGridY);	
				}
				updateWarriorCount(type, -1);
			}
		}
		
		//end, fill all grid
		fillAllGrid();
	}
	
	/**
	 * Bands stop once currentEndX reaches 6. findOne carries over between groups, so only the
	 * first unit placed in this call widens the band and the later groups fill the same band.
	 */
	private void bestSetAttackArmy(GlobalType[] types, GlobalType[] otherTypes1, GlobalType[] otherTypes2) {
		if (currentEndX < 6) {
			boolean findOne = false;
			findOne = tryFillWarriorFromEndX(types, findOne);
			findOne = tryFillWarriorFromEndX(otherTypes1, findOne);
			findOne = tryFillWarriorFromEndX(otherTypes2, findOne);
		}
	}
	
	private boolean tryFillWarriorFromEndX(GlobalType[] types, boolean findOne) {
		if (types == null) {
			return findOne;
		}
		
		// Support units are drawn at random rather than by rank while any support type has count
		// left; the loop ends when addWarrior finds no free cell in the band.
		if (types == supportAbleArray) {
			while (isAvailable(types)) {
				GlobalType spType = types[MathUtils.randomInt(types.length)];
				if (isWarriorAvailable(spType)) {
					if (!findOne) {
						// The band is widened before placing: with currentEndX 1 and a width-2
						// unit, the unit's left column may be 0 to 3.
						currentEndX += BattleConfigManager.instance.getWarriorConfig(spType.getId(), 0).gridWidth;
						findOne = true;
					}
					if (!addWarrior(spType, currentEndX)) {
						break;
					}
				}
			}
			return findOne;
		}
		
		// Ranked groups go strongest first, each type until its count runs out or no cell up to
		// currentEndX is free.
		for (GlobalType type : types) {
			while (isWarriorAvailable(type)) {
				if (!findOne) {
					currentEndX += BattleConfigManager.instance.getWarriorConfig(type.getId(), 0).gridWidth;
					findOne = true;
				}
				if (!addWarrior(type, currentEndX)) {
					break;
				}
			}
		}
		
		return findOne;
	}
	
	/**
	 * Three rounds of up to four batches: melee (ranged at 5% chance), then support at 1/3 chance
	 * or else ranged or melee, then one ranged and one melee batch. Batches use the whole board.
	 */
	private void fillAllGrid() {
		for (int i = 0; i < 3; i++) {
			boolean farType = MathUtils.randomBoolean(0.05f);
			int index;
			if (farType && farAbleArray != null) {		
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, nearAbleArray, supportAbleArray);
			}
			else if (nearAbleArray != null) {
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);
			}
			
			boolean supportType = MathUtils.randomBoolean(1f / 3f);
			if (supportType && supportAbleArray != null && supportAbleArray.length > 0) {
				index = MathUtils.randomInt(supportAbleArray.length);
				randomSetAttackArmy(supportAbleArray[index], supportAbleArray, supportAbleArray, nearAbleArray);	
			}
			else if (farAbleArray != null) {
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, supportAbleArray, nearAbleArray);	
			}
			else if (nearAbleArray != null) {
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);	
			}
			
			if (farAbleArray != null) {
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, supportAbleArray, nearAbleArray);
			}			
			if (nearAbleArray != null) {
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);
			}
		}
	}
	
	/**
	 * Six attempts. While the chosen type has count left, each attempt places it; after that, each
	 * attempt places one unit from types, otherTypes1, then otherTypes2. An attempt that finds no
	 * cell is used up.
	 */
	private void randomSetAttackArmy(GlobalType type, GlobalType[] types, GlobalType[] otherTypes1, GlobalType[] otherTypes2) {
		GlobalType currentType = type;
		for (int i = 0; i < 6; i++) {
			if (isWarriorAvailable(type)) {	
				addWarrior(currentType, 6);
			}
			else {
				boolean addOther = false;
				addOther = addWarriors(types);
				
				if (!addOther) {
					addOther = addWarriors(otherTypes1);
				}				
				if (!addOther) {
					addWarriors(otherTypes2);
				}
			}
		}
	}
	
	/**
	 * Places at most one unit, from the first type in array order that has count left and fits.
	 */
	private boolean addWarriors(GlobalType[] types) {
		boolean result = false;
		if (types == null) {
			return result;
		}
		
		for (GlobalType type : types) {
			if (isWarriorAvailable(type)) {
				if (addWarrior(type, 6)) {
					return true;
				}
			}
		}
		return result;
	}	
	
	/**
	 * A missing map or hero entry only logs an error and places nothing.
	 */
	@Override
	protected void createHero(GlobalType type, int gridX, int gridY) {
		if (heroInfos != null && heroInfos.containsKey(type)) {
			HeroInfo info = heroInfos.get(type);
			info.setLeftTopGrid(gridX, gridY);
			warManager.getRenderableArmy().createWarriorFromInfo(info, isLeftAI);
		}
		else if (heroInfos == null) {
			Log.e("ailayout error", "heroInfos is null");
		}
		else {
			Log.e("ailayout error", "not find hero " + type.toString());
		}
	}

	/**
	 * defaultLayout holds triples of left column, top row and type id. An entry is skipped if its
	 * level-0 footprint is occupied or its type has no count left. Units always go on the left
	 * side.
	 */
	public void setDefaultLayout(Integer[] defaultLayout, Map<GlobalType, Integer> warriorCountDict, Map<GlobalType, Integer> warriorLevels, int userLevel, Map<GlobalType, HeroInfo> heroInfos) {
		warriorCountMap = warriorCountDict;
		warriorLevelMap = warriorLevels;
		this.userLevel = userLevel;
		this.heroInfos = heroInfos;
		
		for (int i = 0; i < defaultLayout.length; i += 3) {
			GlobalType type = GlobalType.get(defaultLayout[i + 2]);
			WarriorConfig config = BattleConfigManager.instance.getWarriorConfig(defaultLayout[i + 2], 0);
			int left = defaultLayout[i];
			int top = defaultLayout[i + 1];
			if (warManager.getRenderableArmy().isGridNoWarrior(left, top, config.gridWidth, config.gridHeight, true)) {
				if (isWarriorAvailable(type)) {
					if (type.isHero()) {
						HeroInfo info = heroInfos.get(type);
						info.setLeftTopGrid(left, top);
						warManager.getRenderableArmy().createWarriorFromInfo(info, true);
					}
					else {
						warManager.getRenderableArmy().createWarriorFromXY(left, top, getWarriorLevelByType(type), type, true);
					}
					updateWarriorCount(type, -1);
				}
			}
		}
	}
	
}
