/*
 * Builds an AI army layout on a 7 by 6 grid from a caller-supplied map of unit counts and levels.
 * getAILayout sorts the available types into far, near and support arrays, each ordered by
 * weighted ability, then autoStrategy runs. autoStrategy places column groups while widening
 * currentEndX, puts heroes on fixed cells, and then fills the remaining space at random. Every
 * placement goes through addWarrior(GlobalType, int), which takes the first free cell, records the
 * WarriorInfo in warriorInfos and decrements the caller's own count map. getAILayout must run
 * first because it sets the maps and arrays the other methods read.
 */
package com.brarotra.fantasyland.lib;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIServerManager
{
	public static final int GridWidthCount = 7;
	public static final int GridHeightCount = 6;
	
	/**
	 * Weights for getAbilityWeight, e.g. hp 100, attack 10, armor 5 gives 100 + 40 + 40 = 180.
	 */
	private static final float HpWeight = 1.0f;
	private static final float AttackWeight = 4.0f;
	private static final float DefenceWeight = 8.0f;
	
	/**
	 * Fixed hero cells: row 2, column 5 for hero_witch and column 2 for every other hero.
	 */
	private static final int HeroGridY = 2;
	private static final int NearHeroGridX = 2;
	private static final int FarHeroGridX = 5;
	
	/**
	 * Filled by getAILayout in descending ability order; support entries are later picked at
	 * random, the others in this order.
	 */
	private GlobalType[] farAbleArray;
	private GlobalType[] nearAbleArray;
	private GlobalType[] supportAbleArray;
	private boolean isLeftAI;
	
	private boolean isLeft;
	private Integer[] heroAdds;
	private Integer[] heroEquip;
	private Integer[] heroSkill;
	
	private Map<GlobalType, Integer> warriorCountMap = new HashMap<GlobalType, Integer>();
	private Map<GlobalType, Integer> warriorLevelMap = new HashMap<GlobalType, Integer>();
	/**
	 * Highest column index the column-fill passes may use; each pass widens it once.
	 */
	private int currentEndX = 0;
	private CompactArray<WarriorInfo> warriorInfos = new CompactArray<WarriorInfo>(64);
	
	public static boolean isGridInMap(int col, int row)
	{
		return col >= 0 && col < GridWidthCount && row >= 0 && row < GridHeightCount;
	}
	
	/**
	 * A footprint spans leftward from leftGrid when isLeft and rightward otherwise, so width 2 at
	 * leftGrid 0 with isLeft covers columns 0 and -1 and fails the map check; after that, any
	 * overlap with a placed warrior also fails.
	 */
	public boolean isGridNoWarrior(WarriorInfo warriorInfo, boolean isLeft)
	{
		for (int i = 0; i < warriorInfo.getWidthGrid(); i++)
		{
			for (int j = 0; j < warriorInfo.getHeightGrid(); j++)
			{
				int actualX = 0;
				if (isLeft)
					actualX = warriorInfo.getLeftGrid() - i;
				else
					actualX = warriorInfo.getLeftGrid() + i;
				if (!isGridInMap(actualX, warriorInfo.getTopGrid() + j))
					return false;
			}
		}
		
		for (int i = 0; i < warriorInfos.size(); i++)
		{
			if (warriorInfos.get(i).intersect(warriorInfo, isLeft))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Overlapping warriors are nulled in place rather than removed so the loop indices stay valid,
	 * then compact drops the nulls before the new one is appended.
	 */
	public void addWarrior(WarriorInfo warriorInfo)
	{
		for (int i = 0; i < warriorInfos.size(); i++)
		{
			if (warriorInfos.get(i).intersect(warriorInfo, isLeftAI))
				warriorInfos.set(i, null);
		}
		warriorInfos.compact();
		
		warriorInfos.add(warriorInfo);
	}
	
	public void removeWarrior(WarriorInfo warriorInfo)
	{
		warriorInfos.remove(warriorInfo);
	}
	
	private static int getAbilityWeight(WarriorConfig dataConfig)
	{
		return (int) (dataConfig.hp * HpWeight + dataConfig.attack * AttackWeight + dataConfig.armor * DefenceWeight);
	}
	
	/**
	 * The count map is kept by reference, so every placement below lowers the counts in the
	 * caller's map.
	 */
	public void getAILayout(boolean isLeftAI, Map<GlobalType, Integer> warriorCountMap,
	        Map<GlobalType, Integer> warriorLevelMap, Integer[] heroAdds, Integer[] heroEquip, Integer[] heroSkill)
	{
		this.warriorCountMap = warriorCountMap;
		this.warriorLevelMap = warriorLevelMap;
		this.isLeftAI = isLeftAI;
		this.heroAdds = heroAdds;
		this.heroEquip = heroEquip;
		this.heroSkill = heroSkill;
		
		List<WarriorConfig> farList = new ArrayList<WarriorConfig>();
		List<WarriorConfig> nearList = new ArrayList<WarriorConfig>();
		List<WarriorConfig> supportList = new ArrayList<WarriorConfig>();
		// Support types are decided first; any other type with a positive attackRangeXInGrid
		// counts as far, and the rest count as near.
		for (Map.Entry<GlobalType, Integer> entry : warriorCountMap.entrySet())
		{
			int type = entry.getKey().getId();
			int level = getWarriorLevelByType(entry.getKey());
			WarriorConfig warriorConfig = BattleConfigManager.instance.getWarriorConfig(type, level);
			
			if (warriorConfig.isSupportType())
				supportList.add(warriorConfig);
			else if (warriorConfig.attackRangeXInGrid > 0)
				farList.add(warriorConfig);
			else
				nearList.add(warriorConfig);
		}
		
		farAbleArray = getSortedWarriorArray(farList);
		nearAbleArray = getSortedWarriorArray(nearList);
		supportAbleArray = getSortedWarriorArray(supportList);
		autoStrategy();
	}
	
	private GlobalType[] getSortedWarriorArray(List<WarriorConfig> configList)
	{
		sortWarriorListByLevelConfig(configList);
		
		GlobalType[] result = new GlobalType[configList.size()];
		for (int i = 0; i < configList.size(); i++)
			result[i] = GlobalType.get(configList.get(i).type);
		return result;
	}
	
	private int getWarriorLevelByType(GlobalType soldierType)
	{
		// A type missing from the level map, or a null map, uses level 0.
		return warriorLevelMap != null && warriorLevelMap.containsKey(soldierType) ? warriorLevelMap.get(soldierType) : 0;
	}
	
	private void sortWarriorListByLevelConfig(List<WarriorConfig> configList)
	{
		Collections.sort(configList, new Comparator<WarriorConfig>()
		{
			@Override
			public int compare(WarriorConfig object1, WarriorConfig object2)
			{
				// Subtracting object1 from object2 puts the higher weight first.
				return getAbilityWeight(object2) - getAbilityWeight(object1);
			}
		});
	}
	
	private void autoStrategy()
	{
		// Starting at 1 lets the first group use columns 0 and 1 before any width is added.
		currentEndX = 1;
		
		// near first, far second
		bestSetAttackArmy(nearAbleArray, farAbleArray, supportAbleArray);
		if (MathUtils.randomBoolean())
		{
			bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);
			bestSetAttackArmy(farAbleArray, nearAbleArray, supportAbleArray);
		}
		else
		{
			bestSetAttackArmy(farAbleArray, supportAbleArray, nearAbleArray);
			bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);
		}
		bestSetAttackArmy(farAbleArray, nearAbleArray, supportAbleArray);
		bestSetAttackArmy(supportAbleArray, farAbleArray, nearAbleArray);
		
		GlobalType[] heroArray = GlobalType.getCategory(GlobalType.Category.hero);
		// Each available hero is placed once and its count drops by exactly one, whatever count
		// remains.
		for (int i = 0; i < heroArray.length; i++)
		{
			GlobalType type = heroArray[i];
			if (!isWarriorAvailable(type))
				continue;
			
			if (type.equals(GlobalType.hero_witch))
				createHero(type, FarHeroGridX, HeroGridY);
			else
				createHero(type, NearHeroGridX, HeroGridY);
			updateWarriorCount(type, -1);
		}
		fillAllGrid();
	}
	
	private void bestSetAttackArmy(GlobalType[] types1, GlobalType[] types2, GlobalType[] types3)
	{
		// Once the end column reaches 6 the whole width is open, so further column passes are
		// skipped.
		if (currentEndX >= GridWidthCount - 1)
			return;
		
		// findOne is carried through all three arrays so that currentEndX widens only once per
		// pass, by the width of the first type placed.
		boolean findOne = false;
		findOne = tryFillWarriorFromEndX(types1, findOne);
		findOne = tryFillWarriorFromEndX(types2, findOne);
		tryFillWarriorFromEndX(types3, findOne);
	}
	
	private boolean tryFillWarriorFromEndX(GlobalType[] types, boolean findOne)
	{
		if (types == null)
			return findOne;
		
		// This is an identity check against the field, so only the support array takes the
		// random-pick branch.
		if (types == supportAbleArray)
		{
			while (isAvailable(types))
			{
				GlobalType spType = types[MathUtils.randomInt(types.length)];
				if (isWarriorAvailable(spType))
				{
					if (!findOne)
					{
						// Width comes from the level-0 config; e.g. currentEndX 1 plus gridWidth 2
						// gives 3, so placements may use columns 0 to 3.
						currentEndX += BattleConfigManager.instance.getWarriorConfig(spType.getId(), 0).gridWidth;
						findOne = true;
					}
					// When no free cell is left up to currentEndX, the whole support array is
					// abandoned for this pass.
					if (!addWarrior(spType, currentEndX))
						return findOne;
				}
			}
		}
		else
		{
			for (GlobalType type : types)
			{
				while (isWarriorAvailable(type))
				{
					if (!findOne)
					{
						currentEndX += BattleConfigManager.instance.getWarriorConfig(type.getId(), 0).gridWidth;
						findOne = true;
					}
					// A failed placement moves on to the next type, which may be narrower and
					// still fit.
					if (!addWarrior(type, currentEndX))
						break;
				}
			}
		}
		return findOne;
	}
	
	/**
	 * Runs three rounds. Each round places a far unit with 10% chance and a near unit otherwise.
	 * Next it places a support unit with one-third chance, otherwise far, otherwise near. It ends
	 * with one far and one near attempt.
	 */
	private void fillAllGrid()
	{
		for (int i = 0; i < 3; i++)
		{
			boolean farType = MathUtils.randomBoolean(0.1f);
			
			int index = 0;
			
			if (farType && farAbleArray != null && farAbleArray.length > 0)
			{
				// Like the support branch, every branch here requires a non-empty array before
				// calling randomInt on its length.
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, nearAbleArray, supportAbleArray);
			}
			else if (nearAbleArray != null && nearAbleArray.length > 0)
			{
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);
			}
			
			boolean supportType = MathUtils.randomBoolean(0.33333334f);
			if (supportType && supportAbleArray != null && supportAbleArray.length > 0)
			{
				index = MathUtils.randomInt(supportAbleArray.length);
				randomSetAttackArmy(supportAbleArray[index], supportAbleArray, supportAbleArray, nearAbleArray);
			}
			else if (farAbleArray != null && farAbleArray.length > 0)
			{
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, supportAbleArray, nearAbleArray);
			}
			else if (nearAbleArray != null && nearAbleArray.length > 0)
			{
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);
			}
			
			if (farAbleArray != null && farAbleArray.length > 0)
			{
				index = MathUtils.randomInt(farAbleArray.length);
				randomSetAttackArmy(farAbleArray[index], farAbleArray, supportAbleArray, nearAbleArray);
			}
			
			if (nearAbleArray != null && nearAbleArray.length > 0)
			{
				index = MathUtils.randomInt(nearAbleArray.length);
				randomSetAttackArmy(nearAbleArray[index], nearAbleArray, farAbleArray, supportAbleArray);
			}
		}
	}
	
	/**
	 * Makes up to GridHeightCount attempts across the full width. It uses the given type while it
	 * still has a count, and otherwise takes the first placeable type from types1, then types2,
	 * then types3.
	 */
	private void randomSetAttackArmy(GlobalType type, GlobalType[] types1, GlobalType[] types2, GlobalType[] types3)
	{
		final int maxWidth = 6;
		GlobalType currentType = type;
		for (int i = 0; i < GridHeightCount; i++)
		{
			if (isWarriorAvailable(type))
			{
				addWarrior(currentType, maxWidth);
			}
			else
			{
				boolean addOther = addWarriors(types1);
				if (!addOther)
					addOther = addWarriors(types2);
				if (!addOther)
					addWarriors(types3);
			}
		}
	}
	
	/**
	 * Returns after the first type that both has a count and finds a free cell.
	 */
	private boolean addWarriors(GlobalType[] types)
	{
		boolean added = false;
		if (types != null)
		{
			final int maxWidth = 6;
			for (GlobalType type : types)
			{
				if (isWarriorAvailable(type))
				{
					if (addWarrior(type, maxWidth))
					{
						added = true;
						break;
					}
				}
			}
		}
		return added;
	}
	
	protected boolean isAvailable(GlobalType[] soldiers)
	{
		if (soldiers != null)
		{
			for (GlobalType type : soldiers)
			{
				if (isWarriorAvailable(type))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A type absent from the count map counts as unavailable.
	 */
	private boolean isWarriorAvailable(GlobalType type)
	{
		return (warriorCountMap.containsKey(type) && warriorCountMap.get(type) > 0);
	}
	
	protected boolean addWarrior(GlobalType warriorType, int endX)
	{
		// endX is clamped to 6, the last column.
		if (endX > GridWidthCount - 1)
			endX = GridWidthCount - 1;
		
		// The scan runs column by column from column 0, top row first, so units pack toward the
		// left columns.
		for (int i = 0; i <= endX; i++)
		{
			for (int j = 0; j < GridHeightCount; j++)
			{
				WarriorInfo warriorInfo = WarriorInfo.create(warriorType.getId(), getWarriorLevelByType(warriorType), i, j);
				if (isGridNoWarrior(warriorInfo, isLeftAI))
				{
					int gridX = i;
					if (warriorType.isHero())
						createHero(warriorType, gridX, j);
					else
						addWarrior(warriorInfo);
					updateWarriorCount(warriorType, -1);
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void createHero(GlobalType type, int x, int y)
	{
		// Every hero is created at level 0 and shares the genius, equipment and spell arrays
		// passed to getAILayout.
		HeroInfo hero = new HeroInfo(type.getId(), 0);
		hero.setLeftTopGrid(x, y);
		
		hero.setGenius(heroAdds);
		hero.setEquipTypes(heroEquip);
		hero.setSpellTypes(heroSkill);
		
		addWarrior(hero);
	}
	
	public void updateWarriorCount(GlobalType type, int delta)
	{
		// An unknown type is added only for a non-negative delta, so a decrement on it is ignored;
		// a known count of 1 with delta -1 becomes 0.
		if (!warriorCountMap.containsKey(type))
		{
			if (delta >= 0)
				warriorCountMap.put(type, delta);
		}
		else
			warriorCountMap.put(type, warriorCountMap.get(type) + delta);
	}
}
