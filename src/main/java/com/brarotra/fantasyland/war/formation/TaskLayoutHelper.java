/*
 * Rebuilds a formation from a task layout of type id and packed value pairs. setLayoutForTask
 * decodes each pair: soldiers queue one level per unit, and heroes record equipment and skills in
 * lists index-aligned with heroList. setLayoutBySequence then places the units in order through
 * addWarrior, while getWarriorLevelByType and createHero consume those queues, so decoding must
 * run first.
 */
package com.brarotra.fantasyland.war.formation;

import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskLayoutHelper extends LayoutBaseHelper {
	
	private Map<GlobalType, List<Integer>> warriorLevels = new HashMap<GlobalType, List<Integer>>();
	protected List<Integer> heroList = new ArrayList<Integer>();
	protected List<Integer[]> heroAddOnsList = new ArrayList<Integer[]>();
	protected List<Integer[]> heroEquipList = new ArrayList<Integer[]>();
	protected List<Integer[]> heroSkillList = new ArrayList<Integer[]>();
		
	public TaskLayoutHelper(WarManager warManager) {
		super(warManager);
	}
	
	/**
	 * Non-hero values pack level in the high 16 bits and count in the low 16: 0x00030005 gives
	 * level 3 and count 5. A repeated type overwrites the earlier entry.
	 */
	public static void getSoldiersInfoFromLayout(Integer[] layout, Map<GlobalType, Integer> soldiersCount, Map<GlobalType, Integer> soldiersLevel) {
		for (int i = 0; i < layout.length; i += 2) {
			GlobalType type = GlobalType.get(layout[i]);
			if (type.isHero()) {
				continue;
			}
			int level = (layout[i + 1] >> 16) & 0xFFFF;
			int count = layout[i + 1] & 0xFFFF;
			soldiersCount.put(type, count);
			soldiersLevel.put(type, level);
		}
	}

	public void setLayoutForTask(Integer[] layout, boolean isSelf) {
		heroList.clear();
		warriorLevels.clear();
		heroEquipList.clear();
		heroSkillList.clear();
		heroAddOnsList.clear();
		userLevel = -1;
		
		Integer[] newLayout = new Integer[layout.length];
		for (int i = 0; i < layout.length; i += 2) {
			newLayout[i] = layout[i];
			GlobalType type = GlobalType.get(layout[i]);
			if (type.isHero()) {
				newLayout[i + 1] = 1;
				heroList.add(type.getId());
				getHeroDataForTask(type, layout[i + 1]);
			}
			else {
				int level = (layout[i + 1] >> 16) & 0xFFFF;
				int count = layout[i + 1] & 0xFFFF;
				newLayout[i + 1] = count;
				addTaskWarriorLevel(type, level, count);
			}
		}
		
		setLayoutBySequence(newLayout, isSelf);
	}

	/**
	 * Repeated entries for a type append to one queue: level 2 count 2, then level 5 count 1,
	 * gives [2, 2, 5].
	 */
	private void addTaskWarriorLevel(GlobalType type, int level, int count) {
		List<Integer> levels;
		if (warriorLevels.containsKey(type)) {
			levels = warriorLevels.get(type);
		}
		else {
			levels = new ArrayList<Integer>();		
			warriorLevels.put(type, levels);
		}
		
		for (int i = 0; i < count; i++) {
			levels.add(level);
		}	
	}
	
	/**
	 * The lowest decimal digit is the equip suit index plus one, with 0 meaning none; each
	 * following two-digit group is a skill slot. Example: 20315 gives suit 4, then slot values 31
	 * and 20, mapped to start ID plus 30 and plus 19, each followed by a 0.
	 */
	private void getHeroDataForTask(GlobalType heroType, int data) {
		int equipID = data % 10 - 1;
		if (equipID >= 0) {
			heroEquipList.add(WarConfigsManager.instance.getHeroEquipSuit(heroType, equipID));
		}
		else {
			heroEquipList.add(null);
		}
		data /= 10;
		
		List<Integer> skillList = new ArrayList<Integer>();
		for (int skillIndex = 0; skillIndex < GlobalType.SkillMaxCount; skillIndex++) {
			int skillID = data % 100;
			if (skillID > 0) {
				skillList.add(GlobalType.getHeroSkillStartID() + skillID - 1);
				skillList.add(0);
			}
			data /= 100;
		}
		
		if (skillList.size() == 0) {
			heroSkillList.add(null);
		}
		else {
			Integer[] skillDatas = new Integer[skillList.size()];
			skillList.toArray(skillDatas);
			heroSkillList.add(skillDatas);
		}
	}
	
	@Override
	protected int getWarriorLevelByType(GlobalType soldierType) {
		int level = 0;
		if (warriorLevels.containsKey(soldierType)) {
			List<Integer> levels = warriorLevels.get(soldierType);
			if (levels.size() > 0) {
				level = levels.get(0);
				levels.remove(0);
			}
		}
		return level;
	}
	
	/**
	 * Placements that find no free cell are dropped.
	 */
	public void setLayoutBySequence(Integer[] layout, boolean isLeftAI) {
		this.isLeftAI = isLeftAI;
		for (int i = 0; i < layout.length; i += 2) {
			for (int j = 0; j < layout[i + 1]; j++) {
				addWarrior(GlobalType.get(layout[i]), 6);
			}
		}
	}
	
	@Override
	protected void createHero(GlobalType type, int gridX, int gridY) {
		int index = -1;
		for (int i = 0; i < heroList.size(); i++) {
			GlobalType itemType = GlobalType.get(heroList.get(i));
			if (itemType.equals(type)) {
				index = i;
				break;
			}
		}
		
		if (index != -1) {
			
			// Addons are always null. Removing the matched index from all three lists keeps them
			// aligned, so a repeated hero takes the next entry.
			Integer[] equips = heroEquipList.size() > index ? heroEquipList.get(index) : null;
			Integer[] addons = null;
			Integer[] skills = heroSkillList.size() > index ? heroSkillList.get(index) : null;
			warManager.getRenderableArmy().createHeroFromXY(gridX, gridY, type, addons, equips, skills, isLeftAI);
			
			heroList.remove(index);
			heroEquipList.remove(index);
			heroSkillList.remove(index);
		}			
	}
}
