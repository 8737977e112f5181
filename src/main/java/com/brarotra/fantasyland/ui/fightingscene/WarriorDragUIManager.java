/*
 * Keeps the player's per-type pool of warriors that can still be dragged onto the left side of the
 * battle field, along with their levels and heroes, and keeps the registered drag widgets showing
 * those counts. One of the init methods seeds the pool first. Widgets then register through
 * addDrageUI, and count changes flow through updateWarriorCount so the matching widget is
 * refreshed. autoLayout and reverseFormation return placed left-side warriors to the pool and hand
 * the pool to WarFormationManager for a new placement. The count, level and hero maps are the
 * shared state that the formation manager receives by reference.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.RenderPetHelper;
import com.brarotra.fantasyland.war.RenderWarriorHelper;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarriorDragUIManager 
{
	/**
	 * Soldier level per type, taken by reference from the caller of initArmyData; types missing
	 * from it count as level 0.
	 */
	private Map<GlobalType, Integer> warriorLevels = new HashMap<GlobalType, Integer>();
	/**
	 * Warriors left to place per type: a positive value is a count, 0 means the type is known but
	 * exhausted, and -1 marks a disabled type.
	 */
	private Map<GlobalType, Integer> warriorCountMap = new HashMap<GlobalType, Integer>();
	private Map<GlobalType, DragWarriorUI> warriorDragUIMap = new HashMap<GlobalType, DragWarriorUI>();
	
	private Map<GlobalType, HeroInfo> heroInfoMap = new HashMap<GlobalType, HeroInfo>();
	private List<GlobalType> heroTypeList = new ArrayList<GlobalType>();
		
	private WarManager warManager;	
	/**
	 * Highest level used to decide which types may be used; -1 turns that check off in addDrageUI.
	 */
	private int userLevel = -1;
	
	public WarriorDragUIManager(WarManager manager)
	{
		warManager = manager;
	}
	
	/**
	 * Loads the current city's available soldiers for the given hero mode and marks disabled ones
	 * before calling initArmyData with no level cap (-1).
	 */
	public void initOwnArmyData(ArmyData.HeroInType heroInType, Map<GlobalType, Integer> disabledSoldiers)
	{
		CityData cityData = DataManager.instance.getCurrentCityData();		
		ArmyData armyData = cityData.getArmyData();	
		Map<GlobalType, Integer> soldiers = armyData.getAvailableSoldiers(heroInType);
		Map<GlobalType, Integer> soldierLv = armyData.getSoldierLevels();
		
		// Disabled soldiers stay in the map but are marked with -1
		if (disabledSoldiers != null && disabledSoldiers.size() > 0)
		{
			for (GlobalType st : disabledSoldiers.keySet())
			{
				// Only types already present are marked, so a disabled type the city does not own
				// is not added to the pool.
				if (soldiers.containsKey(st))
					soldiers.put(st, -1);
			}
		}	
		
		initArmyData(soldiers, soldierLv, armyData.getHeroInfos(heroInType), new BattleSegmentLayout(cityData), -1);
	}
	
	/**
	 * Resets the widgets and hero list, copies the available counts, and sets the left tech
	 * segment from the layout. It then builds the hero order with the city's main hero first and
	 * creates a pet for each hero. The layout must be set before WarFormationManager.initData
	 * runs, because that call receives this manager.
	 */
	public void initArmyData(Map<GlobalType, Integer> availAbleMap, Map<GlobalType, Integer> warriorLevels, Map<GlobalType, HeroInfo> heroInfoMap, BattleSegmentLayout segmentLayout, int maxWarriorLevel)
	{
		warriorDragUIMap.clear();
		heroTypeList.clear();
		this.warriorLevels = warriorLevels;
		this.heroInfoMap = heroInfoMap;
		warriorCountMap = new HashMap<GlobalType, Integer>(availAbleMap);
		
		boolean isInMainCity = false;
		if (segmentLayout != null)
		{
			warManager.setLeftTechSegments(new ArmyInfo.TechSegment[] {segmentLayout.getTechSegment()});
			isInMainCity = segmentLayout.getOwnerKey().equals(DataManager.instance.getMainCityKey());	
			
			Collection<WarriorInfo> warriors = segmentLayout.getAllWarriors();
			if (warriors != null)
			{
				// Adding a count of 0 only makes sure the key exists, so warriors already placed
				// in the saved layout get a pool entry without changing any existing count.
				for (WarriorInfo info : segmentLayout.getAllWarriors())
				{
					GlobalType type = GlobalType.get(info.getType());
					if (!RenderWarriorHelper.isWarriorForFistLayout(type))
						setWarriorCount(type, 0);
				}
			}	
		}	
		else
			warManager.setLeftTechSegments(null);
		WarFormationManager.instance.initData(isInMainCity, this);
		
		userLevel = maxWarriorLevel;
		
		if (heroInfoMap != null && segmentLayout != null)
		{
			// heroTypeList gets the main hero even if heroInfoMap lacks it, and the pet loop below
			// then looks it up in that map.
			CityData cityData = DataManager.instance.getCityData(segmentLayout.getOwnerKey());			
			GlobalType mainHeroType = cityData.getArmyData().getHeroType();
			heroTypeList.add(mainHeroType);
			for (Map.Entry<GlobalType, HeroInfo> entry : heroInfoMap.entrySet())
				if (entry.getKey() != mainHeroType)
					heroTypeList.add(entry.getKey());
		}
		
		for (GlobalType heroType : heroTypeList)
		{
			HeroInfo heroInfo = heroInfoMap.get(heroType);
			RenderPetHelper.createRenderablePet(heroInfo.getPetType(), heroInfo.getPetLevel(), true);
		}
	}
	
	/**
	 * Walks the original soldier types in their fixed order and keeps each one in the pool; if it
	 * is absent, its reborn type is kept instead when that is in the pool. Types in the pool that
	 * match neither are left out.
	 */
	public List<GlobalType> getAvaiableWarriorTypes()
	{
		List<GlobalType> typeList = new ArrayList<GlobalType>();
		
		GlobalType[] warriorArray = WarriorTextManager.instance.getOrigianlSoldierTypes();
		for (int i = 0 ; i < warriorArray.length; i++)
		{
			GlobalType type = warriorArray[i];
			if (warriorCountMap.containsKey(type))
			{	
				typeList.add(warriorArray[i]);
			}
			else
			{
				GlobalType newType = type.getRebornSoldierType();
				if (warriorCountMap.containsKey(newType))
					typeList.add(newType);
			}
		}
		
		return typeList;
	}
	
	public List<GlobalType> getHeroTypes() { return heroTypeList; }
	
	/**
	 * Sets up the tutorial pool: every type at an even index of army gets an entry of 0, then
	 * archer and footman get 2 each and the hero gets 1, with the level cap fixed at 30.
	 */
	public void initWarriorToturailData(Integer[] army)
	{		
		warriorCountMap.clear();
		for (int i = 0 ; i < army.length ; i += 2)
		{
			setWarriorCount(GlobalType.get(army[i]), 0);
		}		
		
		setWarriorCount(GlobalType.archer, 2);
		setWarriorCount(GlobalType.footman, 2);
		userLevel = 30;
		
		GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
		heroTypeList.add(heroType);
		setWarriorCount(heroType, 1);
		heroInfoMap = DataManager.instance.getArmyData().getHeroInfos(ArmyData.HeroInType.Single);
		
		WarFormationManager.instance.initData(true, this);	
	}
	
	/**
	 * Adds count to the existing value rather than replacing it, so callers pass a delta; an
	 * absent type starts at count.
	 */
	private void setWarriorCount(GlobalType type, int count)
	{
		if (!warriorCountMap.containsKey(type))
			warriorCountMap.put(type, count);
		else
		{
			warriorCountMap.put(type, warriorCountMap.get(type) + count);
		}
	}	
	
	/**
	 * Applies the delta and pushes the new total to this type's widget, if one is registered.
	 */
	public void updateWarriorCount(GlobalType type, int count)
	{
		setWarriorCount(type, count);
		int warriorCount = warriorCountMap.get(type);
		DragWarriorUI ui = warriorDragUIMap.get(type);
		if (ui != null)
			ui.updateWarriorCount(warriorCount);
	}
	
	/**
	 * The type must be in the pool; an absent key yields null, and unboxing it throws.
	 */
	public int getWarriorCountByType(GlobalType type)
	{
		return warriorCountMap.get(type);
	}
 	
	public int getWarriorLevel(GlobalType soldierType)
	{
		return warriorLevels.containsKey(soldierType) ? warriorLevels.get(soldierType) : 0;
	}
	
	public boolean isWarriorAvailable(GlobalType type)
	{
		// Disabled (-1) and exhausted (0) types both report false.
		return warriorCountMap.containsKey(type) && warriorCountMap.get(type) > 0;
	}
	
	public boolean isWarriorInMap(GlobalType type)
	{
		return warriorCountMap.containsKey(type);
	}
	
	/**
	 * Registers the widget under its warrior type, replacing any earlier one, and shows the
	 * current count, or 0 when the type is not in the pool.
	 */
	public void addDrageUI(DragWarriorUI ui)
	{
		warriorDragUIMap.put(ui.getWarriorType(), ui);	
		if (warriorCountMap.containsKey(ui.getWarriorType()))
			ui.updateWarriorCount(warriorCountMap.get(ui.getWarriorType()));
		else
			ui.updateWarriorCount(0);
		
		boolean userAble = userLevel == -1 ? true : WarConfigsManager.instance.isWarriorAvailable(ui.getWarriorType(), userLevel);
		ui.setWarriorUserAble(userAble);
		if (!userAble)
			ui.updateUIColor();	
	}
	
	/**
	 * Flips each placed warrior's row so it keeps its height within six rows, then lays the army
	 * out again. For example, row 1 with a grid height of 2 becomes 6 - 1 - 2 = 3.
	 */
	public void reverseFormation()
	{
		Integer[] layoutData = warManager.getRenderableArmy().getLayoutDatas(true);
		// Mirror each warrior's row vertically
		for (int i = 0 ; i < layoutData.length; i+=3)
		{
			int gridHeight = BattleConfigManager.instance.getWarriorConfig(layoutData[i + 2], 0).gridHeight;
			layoutData[i + 1] = 6 - layoutData[i + 1] - gridHeight;
		}
		autoLayout(layoutData);
	}
	
	/**
	 * A given layout always replaces the current left-side warriors. With no layout, the AI fills
	 * the field, and it clears the field first unless manual placement is done and the pool still
	 * has warriors.
	 */
	public void autoLayout(Integer[] defaultLayout)
	{
		if (defaultLayout != null)
		{
			clearWarriorsInBattle();
			WarFormationManager.instance.setDefaultLayout(warManager, defaultLayout, warriorCountMap, warriorLevels, userLevel, heroInfoMap);
		}	
		else
		{	
			if (!WarFormationManager.instance.isManualDone() || !hasLeftWarrior())
				clearWarriorsInBattle();			
			WarFormationManager.instance.setAILayout(warManager, true, warriorCountMap, warriorLevels, userLevel, heroInfoMap);
		}
		
		// The formation call works on the shared count map, so every registered widget is
		// refreshed afterwards.
		updateWarriorDragUIMap();		
	}
	
	public void clearWarriorsInBattle()
	{
		RenderableArmy renderArmy = warManager.getRenderableArmy();
		CompactArray<RenderableWarrior> warriors = renderArmy.getWarriors();
		
		// The index only moves past warriors that are kept; after a removal, the same index is
		// read again.
		for (int i = 0; i < warriors.size();)
		{
			RenderableWarrior warrior = warriors.get(i);
			if (warrior.isLeftSide() && RenderWarriorHelper.isWarriorDragReplaceAble(warrior.getType()))
			{
				// Each removed warrior returns one unit to its type's pool, and its widget
				// updates.
				updateWarriorCount(warriors.get(i).getType(), 1);
				renderArmy.removeWarrior(warrior);
			}
			else
				++i;
		}
	}
	
	public Map<GlobalType, HeroInfo> getHeroInfoMap() { return heroInfoMap; }
	/**
	 * Returns a new HeroInfo rebuilt from the stored one's type, level and data, or null when
	 * there is no hero map; the type must be in the map.
	 */
	public HeroInfo getHeroInfo(GlobalType type)
	{
		HeroInfo info = null;
		if (heroInfoMap != null)
		{
			HeroInfo heroInfo = heroInfoMap.get(type);
			info = new HeroInfo(heroInfo.getType(), heroInfo.getWarriorLevel());
			info.initiate(heroInfo.getData(), 7);
		}
		return info;
	}
	public Map<GlobalType, Integer> getWarriorLevels() { return warriorLevels; }
	
	private void updateWarriorDragUIMap()
	{
		for (Map.Entry<GlobalType, Integer> entry : warriorCountMap.entrySet())
		{
			if (warriorDragUIMap.containsKey(entry.getKey()))
				warriorDragUIMap.get(entry.getKey()).updateWarriorCount(entry.getValue());
		}
	}
	
	/**
	 * True if any type has a positive count; -1 and 0 entries do not count.
	 */
	private boolean hasLeftWarrior()
	{
		for (Map.Entry<GlobalType, Integer> entry : warriorCountMap.entrySet())
			if (entry.getValue() > 0)
				return true;
		return false;
	}
	
	public WarManager getWarManager()
	{
		return warManager;
	}
	
	public Map<GlobalType, Integer> getWarriorCountMap()
	{
		return warriorCountMap;
	}
	
	public Map<GlobalType, DragWarriorUI> getWarriorDragUIMap()
	{
		return warriorDragUIMap;
	}
	
	/**
	 * The inverse of hasLeftWarrior: true only if no type has a positive count.
	 */
	public boolean hasNoWarrior()
	{
		for (Map.Entry<GlobalType, Integer> entry : warriorCountMap.entrySet())
			if (entry.getValue() > 0)
				return false;
		return true;
	}
	
}
