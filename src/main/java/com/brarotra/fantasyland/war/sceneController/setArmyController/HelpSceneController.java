/*
 * Help-scene army preparation: subclass hooks build the army switcher and wall text before the
 * army and UI refresh. createWarriorMaps caps soldier levels by target levels, then counts
 * available soldiers only for types that kept a level entry. A Cancel event restores the previous
 * scene.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class HelpSceneController extends SetArmySceneController
{
	protected Map<GlobalType, Integer> warriorMap;
	protected Map<GlobalType, Integer> warriorLevel;
	
	public HelpSceneController(WarManager warManager, PrepareLayoutData infoData)
	{
		super(warManager, infoData);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case Cancel:
			GameManager.instance.restoreScene();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initWarData()
	{
		// Both hooks run before armySwitcher is read on the next line, so initArmySwitcher must
		// have set it by then.
		initArmySwitcher();
		initWallTextData();
		infoData.armySwitcher = armySwitcher;
		refreshArmyAndUI();
	}
	
	protected void createWarriorMaps(ArmyData armyData, int cityLevel, Map<GlobalType, Integer> targetLevels)
	{
		// Order matters: checkWarriorType keeps only counts whose type is a key of warriorLevel,
		// so the level map must be built first.
		warriorLevel = getValidLevelMap(ArmyData.getAllSoldierLevel(cityLevel, armyData.getSoldierLevels()), targetLevels);
		warriorMap = checkWarriorType(armyData.getAvailableSoldiers(heroInType), warriorLevel);
	}
	
	// result only includes units for help
	private Map<GlobalType, Integer> checkWarriorType(Map<GlobalType, Integer> warriorCount, Map<GlobalType, Integer> warriorLevel)
	{
		Map<GlobalType, Integer> temp = new HashMap<GlobalType, Integer>();
		for (Map.Entry<GlobalType, Integer> entry : warriorCount.entrySet())
		{
			GlobalType type = entry.getKey();
			if (warriorLevel.containsKey(type))
			{
				// The type may already be present as the original of an earlier entry, so counts
				// are summed; for example counts {O:2, R:3}, where R has no level and maps to O,
				// give O:5.
				temp.put(type, warriorCount.get(type) + (temp.containsKey(type) ? temp.get(type) : 0));
				continue;
			}
			
			// A type with no level entry is counted under its original soldier type; if several
			// map to one original, their counts are summed.
			GlobalType oriType = type.getOriginalSoldierType();
			if (warriorLevel.containsKey(oriType))
				temp.put(oriType, warriorCount.get(type) + (temp.containsKey(oriType) ? temp.get(oriType) : 0));
		}
		
		return temp;
	}
	
	private Map<GlobalType, Integer> getValidLevelMap(Map<GlobalType, Integer> sourceLevels, Map<GlobalType, Integer> targetLevels)
	{
		Map<GlobalType, Integer> temp = new HashMap<GlobalType, Integer>(sourceLevels);
		Map<GlobalType, Integer> result = new HashMap<GlobalType, Integer>();
		for (Map.Entry<GlobalType, Integer> entry : temp.entrySet())
		{
			GlobalType type = entry.getKey();
			if (targetLevels.containsKey(type))
			{
				int level = targetLevels.get(type);
				// Keeps the lower of the two levels: source 5 with target 3 gives 3, and source 2
				// with target 3 gives 2.
				if (level < temp.get(type))
					result.put(type, level);
				else
					result.put(type, temp.get(type));
				continue;
			}
			
			if (type.isRebornSoldier())
			{
				// A reborn type with no target entry is replaced by its original type, set to the
				// original's target level or 0 if none, regardless of the reborn type's own source
				// level.
				GlobalType oriType = type.getOriginalSoldierType();
				if (targetLevels.containsKey(oriType))
					result.put(oriType, targetLevels.get(oriType));
				else
					result.put(oriType, 0);
				continue;
			}
			
			result.put(type, temp.get(type));
		}
		return result;
	}
	
	@Override
	protected void resetWarPrepareUI()
	{
		super.resetWarPrepareUI();
		warManager.getRenderableArmy().updateWarFuncButton();
	}
	
	protected abstract void initArmySwitcher();
	protected abstract void initWallTextData();	
}
