/*
 * Holds the battle lookup tables in one shared singleton and answers queries against them.
 * initiate must run first: it stores the given maps and lists and picks the wall type from the
 * level-0 warrior configs. Before that, any getter that reads one of the maps or the list throws
 * NullPointerException. Warrior, spell, reputation and medal lookups each turn a type or level
 * into an entry, and each has its own rule for levels out of range.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.armys.HeroMedalInfo;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BattleConfigManager {
	/**
	 * Created when the class loads, and the constructor is private, so every caller shares these
	 * same tables.
	 */
	public static final BattleConfigManager instance = new BattleConfigManager();
	private Map<Integer, WarriorConfig[]> warriorConfigs;	
	private Map<Integer, SpellConfig[]> spellConfigs;
	private Map<Integer, EquipConfig> equipConfigs;
	private Map<Integer, GemConfig> gemConfigs;
	private Map<Integer, WarriorMagicLevelConfig> warriorMagicConfig;
	private Map<Integer, Map<Integer, List<Integer>>> herosuitsConfigs;
	private Map<AttackType, Map<ArmorType, Float>> attackToArmorMap;
	
	private Map<Integer, List<Ability[]>> heroMedalConfigs;
	private List<ReputationConfig> reputationConfigs;
	
	private int wallType;
	private int versionID;
	
	private BattleConfigManager() {	
	}
	
	/**
	 * Stores the references it is given, so changes made to those collections later show through
	 * the getters. Calling it again replaces every table.
	 */
	public void initiate( int id,
			Map<Integer, WarriorConfig[]> warriorConfigs,
			Map<Integer, SpellConfig[]> spellConfigs,
			Map<Integer, EquipConfig> equipConfigs,
			Map<Integer, Map<Integer, List<Integer>>> herosuitsConfigs,
			Map<AttackType, Map<ArmorType, Float>> attackToArmorMap,
			Map<Integer, GemConfig> gemConfigs,
			List<ReputationConfig> reputationConfigs,
			Map<Integer, List<Ability[]>> heroMedalMap,
			Map<Integer, WarriorMagicLevelConfig> warriorMagicConfig) {
		versionID = id;
		this.warriorConfigs = warriorConfigs;	
		this.spellConfigs = spellConfigs;
		this.equipConfigs = equipConfigs;
		this.herosuitsConfigs = herosuitsConfigs;
		this.attackToArmorMap = attackToArmorMap;
		this.gemConfigs = gemConfigs;
		this.heroMedalConfigs = heroMedalMap;
		this.reputationConfigs = reputationConfigs;
		this.warriorMagicConfig = warriorMagicConfig;
		
		// Checks level 0 of each warrior type, so every array must be non-empty. If several types
		// are walls, the last one in map iteration order wins. If none is a wall, wallType keeps
		// its previous value, which is 0 on the first call.
		for (WarriorConfig[] config : warriorConfigs.values()) {
			if (config[0].isWall()) wallType = config[0].type;
		}
	}

	public int getVersionID() {
		return versionID;
	}
	
	public int getWallType() {
		return wallType;
	}
	
	public WarriorConfig getWallConfig() {
		return getWarriorConfig(wallType, 0);
	}
	
	public WarriorConfig copyWallConfig() {
		return copyWarriorConfig(wallType, 0);
	}
	
	public WarriorConfig copyWarriorConfig(int type, int level) {
		return getWarriorConfig(type, level).getCopy(); 
	}
	
	public WarriorConfig getWarriorConfig(int type, int level) {
		WarriorConfig[] configs = warriorConfigs.get(type);
		// Keeps the low 16 bits, so -1 becomes 65535 and is then clamped. With 3 levels, level 5
		// or -1 gives index 2, and 0x10001 gives index 1. An unknown type leaves configs null, and
		// the next line throws.
		level &= 0xFFFF;
		return configs[level >= configs.length ? configs.length - 1 : level];
	}
	
	public WarriorConfig[] getWarriorLevelConfgis(int type) {
		return warriorConfigs.get(type);
	}
	
	public SpellConfig getSpellConfig(int spellType, int level) {
		SpellConfig[] temp = spellConfigs.get(spellType);
		// Returns null for an unknown type or a level past the end. A negative level still throws
		// ArrayIndexOutOfBoundsException.
		return (temp == null || level >= temp.length) ? null : temp[level];
	}
	
	public EquipConfig getEquipConfig(int equipType) {
		return equipConfigs.get(equipType);
	}
	
	public float getDamage(AttackType attackType, ArmorType armorType) {
		// Throws NullPointerException if either key is missing, because the Float is unboxed.
		return attackToArmorMap.get(attackType).get(armorType);
	}
	
	public GemConfig getGemConfig(int type) {
		return gemConfigs.get(type);
	}
	
	public ReputationConfig getReputation(int reputationLevel) {
		return (reputationLevel < 0 || reputationLevel >= reputationConfigs.size()) ? null : reputationConfigs.get(reputationLevel);
	}
	
	public int getReputationLevelByScore(int score) {
		// Expects scores in ascending order and returns the index just before the first score
		// above the given one. With scores 0, 100, 300 and score 150, the loop stops at i=2 and
		// returns 1. A score below the first returns -1, and a score at or above the last returns
		// the last index.
		for (int i = 0 ; i < reputationConfigs.size() ; i ++) {
			if (reputationConfigs.get(i).getScore() > score)
				return i - 1;
		}
		return reputationConfigs.size() - 1;
	}
	
	public int getMaxReputationLevel() {
		return reputationConfigs.size() - 1;
	}
	
	public Integer[] getSpellIds() {
		Integer[] ids = new Integer[spellConfigs.size()];
		spellConfigs.keySet().toArray(ids);
		return ids;
	}
	
	public Integer[] getDecorationIds() {
		List<Integer> decorationList = new ArrayList<Integer>();
		for (EquipConfig decoration : equipConfigs.values()) {
			if (decoration.isDecoration()) decorationList.add(decoration.getType());
		}
		
		Integer[] result = new Integer[decorationList.size()];
		decorationList.toArray(result);
		return result;
	}
	
	public Map<Integer, Map<Integer, List<Integer>>> getHeroSuitsIds() {
		return herosuitsConfigs;
	}
	
	public Ability[] getMedalAbility(int heroType, int level) {
		// A level of -1 means no medal. Any other negative level throws from List.get.
		if (level == -1) return null;
		
		return heroMedalConfigs.get(heroType).get(level);
	}
	
	public int getMedalMaxLevel() {
		// Uses the size of the list stored under key 150 as the level count for every hero type.
		return heroMedalConfigs.get(150).size() - 1;
	}
	
	public int getHeroMedalLevel(int heroType, HeroMedalInfo medalInfo) {
		int maxLevel = BattleConfigManager.instance.getMedalMaxLevel();
		Ability[] srcAbilities = medalInfo.getAbilities();
		// Returns the first level that agrees with medalInfo on the value of every ability type
		// both sides share. A type found on only one side does not rule a level out. If medalInfo
		// has attack 10, level 0 has attack 5 and level 1 has attack 10, the result is 1. Values
		// are compared as exact floats, and the result is -1 if no level matches.
		for (int i = 0 ; i <= maxLevel ; i ++) {
			Ability[] abilities = BattleConfigManager.instance.getMedalAbility(heroType, i);
			boolean notThis = false;
			for (Ability ab : abilities) {
				for (Ability srcAb : srcAbilities) {
					if (srcAb.getType().equals(ab.getType())
							&& srcAb.getValue() != ab.getValue()) {
						notThis = true;
						break;
					}
				}
			}
			
			if (!notThis) return i;
		}
		
		return -1;
	}
		
	public WarriorMagicLevelConfig getWarriorMagicConfigByLevel(int magicLevel) {
		return warriorMagicConfig != null ? warriorMagicConfig.get(magicLevel) : null;
	}
}
