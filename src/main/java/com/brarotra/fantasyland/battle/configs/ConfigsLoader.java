/*
 * Parses one battle configuration JSON object into lookup tables for weapons, spells, warriors and
 * their levels, equipment and suits, gems, medals, reputation tiers and soldier magic levels, and
 * then passes the tables to BattleConfigManager. The loaders run in a fixed order because later
 * sections resolve IDs against tables filled by earlier ones. For example, spells look up spell
 * weapons, and warriors look up spells. Tuning constants and the ice-bomb and bolt weapons go into
 * static fields of WarriorConfig, so every config shares them. The empty protected internal* and
 * loadWarrior methods run after the base data of each entry is stored, so a subclass can read
 * extra keys.
 */
package com.brarotra.fantasyland.battle.configs;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCallWarriorConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellHpForWeakConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigsLoader {

	/**
	 * Trace-weapon type IDs whose configs are also copied into WarriorConfig's static
	 * iceBombWeaponConfig and boltWeaponConfig when loaded.
	 */
	private static final int IceBombWeaponID = 19;
	private static final int BoltWeaponID = 20;

	/**
	 * Saved by load before any weapon is parsed; gridColumns converts trace-weapon speed into grid
	 * units.
	 */
	private int gridRows;
	private int gridColumns;

	/**
	 * Warrior type to configs indexed by level: index 0 is the base from warrior_l, and
	 * loadWarriorLevel replaces the one-element array with base plus one entry per level.
	 */
	private Map<Integer, WarriorConfig[]> warriorConfigs = new HashMap<Integer, WarriorConfig[]>();
	/**
	 * Spell ID to per-level configs; warrior and skill references by spell ID always take element
	 * 0.
	 */
	private Map<Integer, SpellConfig[]> spellConfigs = new HashMap<Integer, SpellConfig[]>();
	private Map<Integer, EquipConfig> equipConfigs = new HashMap<Integer, EquipConfig>();

	private Map<AttackType, Map<ArmorType, Float>> attackToArmorMap = new HashMap<AttackType, Map<ArmorType, Float>>();
	/**
	 * Hero type ID to equipment group ID to the equip types in that group, built by
	 * addHeroSuitEquip.
	 */
	private Map<Integer, Map<Integer, List<Integer>>> herosuitsConfigs = new HashMap<Integer, Map<Integer, List<Integer>>>();

	private Map<Integer, GemConfig> gemConfigs = new HashMap<Integer, GemConfig>();

	private List<ReputationConfig> reputationConfigs = new ArrayList<ReputationConfig>();

	private Map<Integer, List<Ability[]>> heroMedalConfigs = new HashMap<Integer, List<Ability[]>>();
	private Map<Integer, WarriorMagicLevelConfig> warriorMagicConfig = new HashMap<Integer, WarriorMagicLevelConfig>();

	/**
	 * Kept only for lookups during loading; these two weapon maps are not passed to
	 * BattleConfigManager.
	 */
	private Map<Integer, BattleWeaponConfig.SpellWeaponConfig> spellWeapons = new HashMap<Integer, BattleWeaponConfig.SpellWeaponConfig>();
	private Map<Integer, BattleWeaponConfig.TraceWeaponConfig> traceWeapons = new HashMap<Integer, BattleWeaponConfig.TraceWeaponConfig>();

	/**
	 * Maps the item category to a warrior category: block, hero and trap map directly, and any
	 * other category becomes Wall only for GlobalType.armywall and Soldier otherwise.
	 */
	public static WarriorConfig.Category getCategory(GlobalType globalType) {
		WarriorConfig.Category category;
		switch (globalType.getCategory()) {
		case block:
			category = WarriorConfig.Category.Block;
			break;
		case hero:
			category = WarriorConfig.Category.Hero;
			break;
		case trap:
			category = WarriorConfig.Category.Trap;
			break;
		default:
			if (globalType.equals(GlobalType.armywall))
				category = WarriorConfig.Category.Wall;
			else
				category = WarriorConfig.Category.Soldier;
			break;
		}
		return category;
	}

	/**
	 * Call order matters: trace and spell weapons come before spells, spells come before warriors
	 * and warrior levels (loadSkillsConfig, getSpellConfigs and loadWarriorLevel index
	 * spellConfigs), and warriors come before their levels. A JSONException from any step is
	 * printed and skips the remaining steps and the manager call. Enum valueOf on an unknown name
	 * throws IllegalArgumentException, which this catch does not handle.
	 */
	public void load(JSONObject json, int gridRows, int gridColumns) {
		try {
			// Config version passed to the manager; 1 when "vt" is absent.
			int configVersionID = json.optInt("vt", 1);
			this.gridRows = gridRows;
			this.gridColumns = gridColumns;

			loadParams(json.getJSONObject("para"));
			loadTraceWeapons(json.getJSONArray("wp_l"));
			loadSpellWeapons(json.getJSONArray("spwp_l"));
			loadSpells(json.getJSONArray("heroSkill_l"));
			loadWarriors(json.getJSONArray("warrior_l"));
			loadWarriorLevels(json.getJSONArray("warlv_l"));
			loadAttackToArmor(json.getJSONArray("waraa_l"));
			loadEquips(json.getJSONArray("heroEquip_l"),
					json.getJSONArray("heroDeco_l"));
			loadHeroMedals(json.getJSONArray("heromet_l"));
			loadGems(json.getJSONArray("stone_l"));
			loadReputations(json.getJSONArray("rep_l"));
			loadSoldierMagicConfig(json.getJSONObject("soldierMagic"));
			BattleConfigManager.instance.initiate(configVersionID, warriorConfigs,
					spellConfigs, equipConfigs, herosuitsConfigs,
					attackToArmorMap, gemConfigs, reputationConfigs,
					heroMedalConfigs, warriorMagicConfig);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getGridColumns() {
		return gridColumns;
	}

	public int getGridRows() {
		return gridRows;
	}

	public Map<Integer, WarriorConfig[]> getAllWarriorConfigs() {
		return warriorConfigs;
	}

	/**
	 * Sets static tuning values shared by every WarriorConfig, falling back to the literal default
	 * for each key that is missing; protected so a subclass can change the source.
	 */
	protected void loadParams(JSONObject jo) {
		WarriorConfig.soldierHitHeroEffect = (float) jo.optDouble("solh_e", 0.3f);
		WarriorConfig.faintDuration = (float) jo.optDouble("fai_d", 2);
		WarriorConfig.weakDuration = (float) jo.optDouble("wea_d", 1.5);
		WarriorConfig.frozenDuration = (float) jo.optDouble("fro_d", 0.5);
		WarriorConfig.poisionDuration = (float) jo.optDouble("poi_d", 3);
		WarriorConfig.stoneDuration = (float) jo.optDouble("sto_d", 1);
		WarriorConfig.weakEffect = (float) jo.optDouble("wea_e", 0.7f);
		WarriorConfig.frozenEffect = (float) jo.optDouble("fro_e", 0.5f);
		WarriorConfig.frozenHeroRate = (float) jo.optDouble("fro_hr_r", 0.5f);
		WarriorConfig.zombieDuration = (float) jo.optDouble("zb_d", 2.0f);
		WarriorConfig.rushDuration = (float) jo.optDouble("ru_d", 0.6f);
		WarriorConfig.boltArrowCD = (float) jo.optDouble("bolt_cd", 12f);
		WarriorConfig.angelShieldCD = (float) jo.optDouble("shield_cd", 10.5f);
		WarriorConfig.throughArrowRate = (float) jo.optDouble("tharrow_r", 0.15f);
		WarriorConfig.ninjaMutiRate = (float) jo.optDouble("nj_mt_r", 0.3f);
		WarriorConfig.priestGroupHealRate = (float) jo.optDouble("prgh_r", 0.2f);
		WarriorConfig.Sparta_BattleHeartLife = (float) jo.optDouble("sh_life", 0.3f);
	}

	private void loadTraceWeapons(JSONArray ja) throws JSONException {
		traceWeapons.clear();

		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			BattleWeaponConfig.TraceWeaponConfig traceConfig = new BattleWeaponConfig.TraceWeaponConfig(jo.getInt("t"));
			traceWeapons.put(traceConfig.type, traceConfig);

			// Speed is given as a fraction of the grid width: 0.5 with 20 columns gives 10.
			traceConfig.speedInGrid = (float) jo.optDouble("speed", 0.5) * gridColumns;
			// The value is scaled by PI, so 0.5 becomes about 1.571.
			traceConfig.angleSpeed = (float) (jo.optDouble("angle", 0) * Math.PI);
			traceConfig.bounceCount = jo.optInt("count", 1);
			traceConfig.powerFactor = (float) jo.optDouble("pw_fac", 1);
			traceConfig.offsetX = (float) jo.optDouble("x", 0);
			traceConfig.offsetY = (float) jo.optDouble("y", 0);

			// Only IDs 19 and 20 are published to static slots; if a type repeats, the last entry
			// wins both here and in the map.
			switch (traceConfig.type) {
			case IceBombWeaponID:
				WarriorConfig.iceBombWeaponConfig = traceConfig;
				break;
			case BoltWeaponID:
				WarriorConfig.boltWeaponConfig = traceConfig;
				break;
			}
		}
	}

	private void loadSpellWeapons(JSONArray ja) throws JSONException {
		spellWeapons.clear();

		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			BattleWeaponConfig.SpellWeaponConfig traceConfig = new BattleWeaponConfig.SpellWeaponConfig(jo.getInt("t"));
			spellWeapons.put(traceConfig.type, traceConfig);

			// Unlike trace weapons, spell-weapon speed is used as given and not scaled by
			// gridColumns.
			traceConfig.speedInGrid = (float) jo.optDouble("speed", 0);
			traceConfig.hasGravity = jo.optBoolean("gravity", false);
			// "hit_t" must name a HitType constant.
			traceConfig.hitType = BattleWeaponConfig.HitType.valueOf(jo.optString("hit_t", null));
			traceConfig.triggerTime = (float) jo.optDouble("time", 0);
		}
	}

	/**
	 * Each spell's "spt" selects the class that builds its per-level array from "lvData". Types
	 * with no case leave result null, so nothing is stored for them, but the subclass hook is
	 * still called with null.
	 */
	private void loadSpells(JSONArray ja) throws JSONException {
		spellConfigs.clear();

		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			int spellID = jo.getInt("t");
			float cdTime = (float) jo.optDouble("cd", 5);
			SpellConfig.SpellType spellType = SpellConfig.SpellType.valueOf(jo.getString("spt"));
			JSONArray levelArray = jo.getJSONArray("lvData");
			SpellConfig[] result = null;
			switch (spellType) {
			case common: {
				JSONObject commonJo = jo.getJSONObject("common");
				// Only common spells carry a weapon, found through "wea_t" inside the "common"
				// object; this needs loadSpellWeapons to have run first.
				result = SpellCommonConfig.loadSpellLevelConfig(spellID, cdTime, commonJo, levelArray, getSpellWeapon(commonJo));
			}
				break;
			case call:
				result = SpellCallWarriorConfig.loadSpellLevelConfig(spellID, cdTime, levelArray);
				break;
			case hpForWeak:
				result = SpellHpForWeakConfig.loadSpellLevelConfig(spellID, cdTime, levelArray);
				break;
			case banHero:
				result = SpellBanHeroConfig.loadSpellLevelConfig(spellID, cdTime, levelArray);
				break;
			case orc_rage: {
				// Orc rage requires both timing keys; getDouble throws JSONException if either is
				// missing.
				float spellTime = (float) jo.getDouble("atk_t");
				float spellDoTime = (float) jo.getDouble("atk_d_t");
				result = UniqueSpellConfig.SpellOrcRageConfig.loadSpellLevelConfig(spellID, spellTime, spellDoTime, levelArray);
			}
				break;
			case sparda_heart: {
				float spellTime = (float) jo.getDouble("atk_t");
				result = UniqueSpellConfig.SpellSpardaHeartConfig.loadSpellLevelConfig(spellID, spellTime, levelArray);
			}
				break;
			case witch_voilence:
				result = UniqueSpellConfig.SpellWitchVoilenceConfig.loadSpellLevelConfig(spellID, levelArray);
				break;
			default:
				break;
			}

			if (result != null)
				spellConfigs.put(spellID, result);

			internalLoadSpellConfig(jo, levelArray, spellID, result);
		}
	}

	protected void internalLoadSpellConfig(JSONObject jo, JSONArray levelArray, int spellType, SpellConfig[] spellLevelArray) throws JSONException {
	}

	/**
	 * Decorations are loaded before the nested equip groups; each element of equipArray is itself
	 * an array of equip objects. A later entry with the same type replaces the earlier one in
	 * equipConfigs.
	 */
	private void loadEquips(JSONArray equipArray, JSONArray decorateArray) throws JSONException {
		equipConfigs.clear();

		int i;

		for (i = 0; i < decorateArray.length(); i++) {
			JSONObject jo = decorateArray.getJSONObject(i);
			loadHeroEquipConfig(jo);
		}

		for (i = 0; i < equipArray.length(); i++) {
			JSONArray equips = equipArray.getJSONArray(i);
			for (int j = 0; j < equips.length(); j++) {
				JSONObject equipJo = equips.getJSONObject(j);
				int equipType = equipJo.getInt("t");
				// Type 0 entries are placeholders and are skipped here as well as in
				// loadHeroEquipConfig.
				if (equipType == 0)
					continue;

				loadHeroEquipConfig(equipJo);
			}
		}
	}

	private void loadGems(JSONArray stoneArray) throws JSONException {
		gemConfigs.clear();

		for (int i = 0; i < stoneArray.length(); i++) {
			JSONObject gemJo = stoneArray.getJSONObject(i);
			loadGemConfig(gemJo);
		}
	}

	/**
	 * One JSON gem expands into consecutive gem types, one per value: "t" 100 with three values
	 * gives types 100, 101 and 102. A later gem whose range overlaps replaces those entries.
	 */
	private void loadGemConfig(JSONObject jo) throws JSONException {
		Ability.Type abType = Ability.Type.valueOf(jo.getString("abili"));
		JSONArray jsonArray = jo.getJSONArray("v");
		int length = jsonArray.length();
		int type = jo.getInt("t");
		GemConfig[] configs = new GemConfig[length];

		for (int i = 0; i < length; i++) {
			JSONObject temp = jsonArray.getJSONObject(i);
			float abValue = (float) temp.getDouble("v");
			int gemType = type + i;
			configs[i] = new GemConfig(type + i);
			configs[i].initiate(abType, abValue);
			gemConfigs.put(gemType, configs[i]);
		}

		internalLoadGemConfig(type, jo, configs);
	}

	protected void internalLoadGemConfig(int type, JSONObject jo, GemConfig[] configs) throws JSONException {
	}

	private void loadHeroMedals(JSONArray jsonArray) throws JSONException {
		heroMedalConfigs.clear();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject heroJo = jsonArray.getJSONObject(i);
			int type = heroJo.getInt("t");
			JSONArray medalArray = heroJo.getJSONArray("v");

			loadHeroMedal(type, medalArray);
		}
	}

	/**
	 * Stores one ability array per medal, in JSON order, under the hero type; a repeated type
	 * replaces the earlier list.
	 */
	protected void loadHeroMedal(int type, JSONArray medalArray) throws JSONException {
		int length = medalArray.length();
		List<Ability[]> abilityList = new ArrayList<Ability[]>();

		for (int j = 0; j < length; j++) {
			JSONObject medalJo = medalArray.getJSONObject(j);

			abilityList.add(loadAbilities(medalJo));
		}

		heroMedalConfigs.put(type, abilityList);
	}

	/**
	 * Levels are keyed by their "level" field, not by position. hp, attack and defence are
	 * required, and miss and resist default to 0.
	 */
	private void loadSoldierMagicConfig(JSONObject jsonObject) throws JSONException {
		warriorMagicConfig.clear();

		JSONArray array = jsonObject.getJSONArray("lvs");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			int lv = o.getInt("level");
			float hp = (float) o.getDouble("hp");
			float att = (float) o.getDouble("attack");
			float def = (float) o.getDouble("defence");
			float miss = (float) o.optDouble("miss", 0);
			float resist = (float) o.optDouble("resist", 0);
			WarriorMagicLevelConfig config = new WarriorMagicLevelConfig(lv, hp, att, def, miss, resist);
			warriorMagicConfig.put(lv, config);
		}
	}

	/**
	 * Each warrior is first stored as a one-element array holding its base config, which
	 * loadWarriorLevels later extends.
	 */
	private void loadWarriors(JSONArray jsonArray) throws JSONException {
		warriorConfigs.clear();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			WarriorConfig warriorConfig = loadWarriorConfig(jo);
			warriorConfigs.put(warriorConfig.type, new WarriorConfig[] { warriorConfig });

			loadWarrior(jo, warriorConfig);
		}
	}

	protected void loadWarrior(JSONObject jo, WarriorConfig warriorConfig) throws JSONException {
	}

	/**
	 * Builds the level-0 config. Skills and spells resolve IDs against spellConfigs, so loadSpells
	 * must have run before this.
	 */
	private WarriorConfig loadWarriorConfig(JSONObject jo) throws JSONException {
		WarriorConfig dataConfig = new WarriorConfig();
		dataConfig.type = jo.getInt("t");
		dataConfig.globalType = GlobalType.get(dataConfig.type);
		dataConfig.category = ConfigsLoader.getCategory(dataConfig.globalType);
		dataConfig.setSize(jo.getInt("wid"), jo.getInt("hei"));
		dataConfig.attackRangeXInGrid = (float) jo.getDouble("ran_x");
		dataConfig.attackRangeYInGrid = (float) jo.getDouble("ran_y");
		// The attack timings are only overwritten when present, so a missing key keeps
		// WarriorConfig's own default.
		if (jo.has("atk_t"))
			dataConfig.attackTotalTime = (float) jo.getDouble("atk_t");
		if (jo.has("atk_d_t"))
			dataConfig.attackDoTime = (float) jo.getDouble("atk_d_t");
		dataConfig.moveSpeedInGrid = (float) jo.getDouble("speed");

		dataConfig.armorType = ArmorType.valueOf(jo.getString("armor_t"));
		dataConfig.attackType = AttackType.valueOf(jo.getString("attack_t"));

		// abilities
		dataConfig.hp = (float) jo.optDouble("life");
		dataConfig.attack = (float) jo.optDouble("attack");
		dataConfig.armor = (float) jo.optDouble("armor");
		dataConfig.critical = (float) jo.optDouble("cri_odds");
		dataConfig.shoot = (float) jo.optDouble(Ability.Type.shoot.toString(), 0);
		dataConfig.miss = (float) jo.optDouble(Ability.Type.miss.toString(), 0);
		dataConfig.criticalRate = (float) jo.optDouble("cri_r", 1);
		dataConfig.missRate = (float) jo.optDouble("mis_r", 1);
		dataConfig.shootRate = (float) jo.optDouble("sho_r", 1);
		dataConfig.frozenRate = (float) jo.optDouble("fro_r", 1);
		dataConfig.faintRate = (float) jo.optDouble("fai_r", 1);
		dataConfig.stoneRate = (float) jo.optDouble("sto_r", 1);
		dataConfig.weakRate = (float) jo.optDouble("wea_r", 1);
		dataConfig.resistRate = (float) jo.optDouble("res_r", 1);
		dataConfig.voilenceRate = (float) jo.optDouble("vlec_r", 1);
		dataConfig.blockRate = (float) jo.optDouble("blk_r", 1);
		dataConfig.realRate = (float) jo.optDouble("real_r", 1);
		// Each *_r rate defaults to 1 and spell duration defaults to
		// WarriorConfig.DefaultSpellDuration when the key is absent.
		dataConfig.spellDuration = (float) jo.optDouble("spell_t", WarriorConfig.DefaultSpellDuration);

		// skills
		if (jo.has("skills")) {
			JSONObject skillsJO = jo.getJSONObject("skills");
			dataConfig.skillExecutor = loadSkillsConfig(skillsJO);
		}
		// spells
		if (jo.has("heroSkill_l")) {
			JSONArray ja = jo.getJSONArray("heroSkill_l");
			// Each listed spell ID resolves to that spell's level-0 config.
			dataConfig.spells = getSpellConfigs(ja);
		}

		return dataConfig;
	}

	/**
	 * Registers the equip and, when GlobalType reports an owning hero, adds the equip to that
	 * hero's suit group; equips with no owner get no suit entry.
	 */
	private void loadHeroEquipConfig(JSONObject jo) throws JSONException {
		int equipType = jo.getInt("t");
		if (equipType == 0)
			return;

		EquipConfig equip = new EquipConfig(equipType);
		int groupId = jo.getInt("g_id");
		Ability[] abilities = loadAbilities(jo.getJSONObject("v"));
		equip.initiate(abilities, groupId);
		equipConfigs.put(equipType, equip);

		GlobalType owner = GlobalType.getEquipOwnerType(equip.getType());
		if (owner != null)
			addHeroSuitEquip(owner.getId(), groupId, equipType);

		internalLoadHeroEquipConfig(jo, equip);
	}

	protected void internalLoadHeroEquipConfig(JSONObject jo, EquipConfig equip) throws JSONException {
	}

	/**
	 * Creates the hero map and the group list on first use, then appends. Loading the same equip
	 * type again appends it again.
	 */
	private void addHeroSuitEquip(int heroType, int groupID, int itemID) {
		if (!herosuitsConfigs.containsKey(heroType))
			herosuitsConfigs.put(heroType, new HashMap<Integer, List<Integer>>());
		Map<Integer, List<Integer>> suits = herosuitsConfigs.get(heroType);
		if (!suits.containsKey(groupID))
			suits.put(groupID, new ArrayList<Integer>());
		List<Integer> array = suits.get(groupID);
		array.add(itemID);
	}

	/**
	 * Each "t" must already be a key of warriorConfigs from loadWarriors; otherwise get returns
	 * null and the [0] access fails. "skills" and "heroSkill_l" are optional per-level overrides.
	 */
	private void loadWarriorLevels(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);

			int type = jo.getInt("t");
			JSONArray levelsAbility = jo.getJSONArray("v");
			JSONArray levelsSkill = null;
			if (jo.has("skills")) {
				levelsSkill = jo.getJSONArray("skills");
			}
			JSONArray levelsSpell = null;
			if (jo.has("heroSkill_l")) {
				levelsSpell = jo.getJSONArray("heroSkill_l");
			}

			loadWarriorLevel(warriorConfigs.get(type)[0], levelsAbility, levelsSkill, levelsSpell);
		}
	}

	/**
	 * Level n sits at index n and starts as a copy of the base with only that level's hp, armor
	 * and attack additions, so the additions do not accumulate. For example, base hp 100 with
	 * level entries +10 and +25 gives level 1 hp 110 and level 2 hp 125.
	 */
	private void loadWarriorLevel(WarriorConfig basicConfig, JSONArray levelsAbility, JSONArray levelsSkill, JSONArray levelsSpell) throws JSONException {
		WarriorConfig[] levelConfigs = new WarriorConfig[levelsAbility.length() + 1];
		levelConfigs[0] = basicConfig;
		HashMap<Integer, SkillExecutor> skillMap = null;
		HashMap<Integer, Integer> SpellMap = null;
		if (levelsSkill != null && levelsSkill.length() > 0) {
			skillMap = new HashMap<Integer, SkillExecutor>();
			for (int i = 0; i < levelsSkill.length(); i++) {
				JSONObject temp = levelsSkill.getJSONObject(i);
				// Skill and spell overrides are keyed by their explicit "Key" level rather than by
				// position in the array.
				int level = temp.getInt("Key");
				skillMap.put(level, loadSkillsConfig(temp.getJSONObject("Value")));
			}
		}
		if (levelsSpell != null && levelsSpell.length() > 0) {
			SpellMap = new HashMap<Integer, Integer>();
			for (int i = 0; i < levelsSpell.length(); i++) {
				JSONObject temp = levelsSpell.getJSONObject(i);
				SpellMap.put(temp.getInt("Key"), temp.getInt("Value"));
			}
		}

		// When the base skill is itself a spell, each level takes the spell's config for the same
		// level.
		boolean isSpell = basicConfig.skillExecutor instanceof SpellConfig;
		SpellConfig[] spellConfigArray = null;
		if (isSpell) {
			int spellID = ((SpellConfig) basicConfig.skillExecutor).getType();
			spellConfigArray = spellConfigs.get(spellID);
		}

		for (int i = 0; i < levelsAbility.length(); i++) {
			WarriorConfig levelConfig = basicConfig.getCopy();

			JSONObject abi = levelsAbility.getJSONObject(i);
			Ability[] abilities = loadAbilities(abi);
			addSoldierAbilities(levelConfig, abilities);
			levelConfig.level = i + 1;
			if (skillMap != null) {
				// Levels without an entry in the skill map keep the executor copied from the base.
				SkillExecutor ls = skillMap.get(levelConfig.level);
				if (ls != null)
					levelConfig.skillExecutor = ls;
			}

			if (SpellMap != null) {
				Integer spellId = SpellMap.get(levelConfig.level);
				if (spellId != null) {
					// A level's spell list is replaced by the single level-0 config of the mapped
					// spell.
					SpellConfig temp = spellConfigs.get(spellId)[0];

					levelConfig.spells = new SpellConfig[] { temp };
				}
			}

			levelConfigs[i + 1] = levelConfig;

			// This runs after the skill-map override, so it takes precedence. For example, with a
			// 3-element spell array, levels 1 and 2 take elements 1 and 2, and level 3 and above
			// keep their previous executor.
			if (spellConfigArray != null && spellConfigArray.length > levelConfig.level)
				levelConfig.skillExecutor = spellConfigArray[levelConfig.level];
		}

		// Replaces the one-element base array stored by loadWarriors.
		warriorConfigs.put(basicConfig.type, levelConfigs);
		internalLoadWarriorLevel(basicConfig.type, levelsAbility);
	}

	protected void internalLoadWarriorLevel(int type, JSONArray levelsArray) throws JSONException {
	}

	/**
	 * Returns null when "wea_t" is absent or names no loaded spell weapon.
	 */
	private BattleWeaponConfig.SpellWeaponConfig getSpellWeapon(JSONObject jo) throws JSONException {
		BattleWeaponConfig.SpellWeaponConfig weaponConfig = null;
		if (jo.has("wea_t")) {
			int weaponType = jo.getInt("wea_t");
			weaponConfig = spellWeapons.get(weaponType);
		}
		return weaponConfig;
	}

	/**
	 * Returns null when "wea_t" is absent or names no loaded trace weapon.
	 */
	private BattleWeaponConfig.TraceWeaponConfig getTraceWeapon(JSONObject jo) throws JSONException {
		BattleWeaponConfig.TraceWeaponConfig weaponConfig = null;
		if (jo.has("wea_t")) {
			int weaponType = jo.getInt("wea_t");
			weaponConfig = traceWeapons.get(weaponType);
		}
		return weaponConfig;
	}

	private SpellConfig[] getSpellConfigs(JSONArray ja) throws JSONException {
		SpellConfig[] spells = new SpellConfig[ja.length()];
		for (int i = 0; i < spells.length; i++) {
			spells[i] = spellConfigs.get(ja.getInt(i))[0];
		}
		return spells;
	}

	/**
	 * A "spid" key makes the skill reuse that spell's level-0 config. Otherwise a SkillsConfig is
	 * built from the "skills" list, the optional trace weapon, "spots_c" (default 1) and "spl_r"
	 * (default 0).
	 */
	private SkillExecutor loadSkillsConfig(JSONObject jo) throws JSONException {
		SkillExecutor executor;
		if (jo.has("spid")) {
			int spellID = jo.getInt("spid");
			executor = spellConfigs.get(spellID)[0];
		}
		else {
			SkillsConfig skillsConfig = new SkillsConfig();

			int spotsCount = jo.optInt("spots_c", 1);
			float splashDamageRadiusInGrid = (float) jo.optDouble("spl_r", 0);
			SkillConfig mainSkill = new SkillConfig();
			List<Ability> extraAbilitiesList = new ArrayList<Ability>();

			BattleWeaponConfig.TraceWeaponConfig weaponConfig = getTraceWeapon(jo);
			JSONArray skillsJA = jo.getJSONArray("skills");
			int count = skillsJA.length();
			// A single entry always becomes the main skill, even if it is an extra ability.
			if (count == 1) {
				JSONObject abJo = skillsJA.getJSONObject(0);
				Ability ability = loadAbility(abJo.getJSONObject("abili"));
				SkillConfig.TargetType targetGroup = SkillConfig.TargetType.valueOf(abJo.getString("tg"));
				mainSkill.initiate(targetGroup, ability);
			}
			else {
				// With several entries, extra abilities are collected, and every other entry is
				// passed to initiate on the same main skill.
				for (int i = 0; i < count; i++) {
					loadSkillConfig(mainSkill, extraAbilitiesList, skillsJA.getJSONObject(i));
				}
			}

			// This covers the single-entry case, where an extra ability was made the main skill
			// and would otherwise be missing from the extras.
			if (mainSkill.getAbility().isExtraAbility())
				extraAbilitiesList.add(mainSkill.getAbility());
			Ability[] extraAbilities = new Ability[extraAbilitiesList.size()];
			extraAbilitiesList.toArray(extraAbilities);
			skillsConfig.initiate(mainSkill, extraAbilities, weaponConfig, spotsCount, splashDamageRadiusInGrid);

			executor = skillsConfig;
		}
		return executor;
	}

	private void loadSkillConfig(SkillConfig skillConfig, List<Ability> extraAbilities, JSONObject jo) throws JSONException {
		Ability ability = loadAbility(jo.getJSONObject("abili"));
		if (ability.isExtraAbility()) {
			extraAbilities.add(ability);
		}
		else {
			SkillConfig.TargetType targetGroup = SkillConfig.TargetType.valueOf(jo.getString("tg"));
			skillConfig.initiate(targetGroup, ability);
		}
	}

	/**
	 * Matching is by position: row i belongs to the i-th AttackType constant and column j to the
	 * j-th ArmorType constant. Row 0 [1.0, 0.5] sets the first attack type to 1.0 against the
	 * first armor type and 0.5 against the second. The JSON order must follow the enum declaration
	 * order, and more rows or columns than there are constants cause an index error.
	 */
	private void loadAttackToArmor(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			Map<ArmorType, Float> dataMap = new HashMap<ArmorType, Float>();
			JSONArray dataArray = array.getJSONArray(i);
			for (int j = 0; j < dataArray.length(); j++) {
				dataMap.put(ArmorType.values()[j], (float) dataArray.getDouble(j));
			}
			attackToArmorMap.put(AttackType.values()[i], dataMap);
		}
	}

	/**
	 * Reads the "abili" array of the given object, so callers pass the parent object and not the
	 * array.
	 */
	private Ability[] loadAbilities(JSONObject jo) throws JSONException {
		JSONArray jsonArray = jo.getJSONArray("abili");
		int count = jsonArray.length();
		Ability[] abilityArray = new Ability[count];

		for (int i = 0; i < count; i++) {
			abilityArray[i] = loadAbility(jsonArray.getJSONObject(i));
		}

		return abilityArray;
	}

	/**
	 * "t" must name an Ability.Type constant and "v" must be numeric.
	 */
	private Ability loadAbility(JSONObject jo) throws JSONException {
		Ability.Type type = Ability.Type.valueOf(jo.getString("t"));
		float value = (float) jo.getDouble("v");
		return new Ability(type, value);
	}

	/**
	 * A default ReputationConfig is added first at index 0, so JSON entries start at index 1.
	 */
	private void loadReputations(JSONArray ja) throws JSONException {
		reputationConfigs.add(new ReputationConfig());
		for (int i = 0; i < ja.length(); i++) {
			reputationConfigs.add(loadReputation(ja.getJSONObject(i)));
		}
	}

	/**
	 * Only the first element of "v" is read. Its number array must hold at least two values: index
	 * 0 becomes the tech hp value and index 1 the attack value. The score defaults to 0.
	 */
	private ReputationConfig loadReputation(JSONObject jo) throws JSONException {
		int score = jo.optInt("t");
		JSONArray ja = jo.getJSONArray("v");
		float[] techValues = loadFloats(ja.getJSONObject(0).getJSONArray("v"));
		TechInfo techInfo = new TechInfo(ArmyInfo.RepuType);
		techInfo.set(GlobalType.tech_hp, techValues[0]);
		techInfo.setAttack(techValues[1]);
		return new ReputationConfig(score, techInfo);
	}

	/**
	 * Only hp, armor and attack are added to the level config; any other ability type in a level
	 * entry has no effect here.
	 */
	private void addSoldierAbilities(WarriorConfig levelConfig, Ability[] abilities) {
		for (Ability ability : abilities) {
			switch (ability.getType()) {
			case hp:
				levelConfig.hp += ability.getValue();
				break;
			case armor:
				levelConfig.armor += ability.getValue();
				break;
			case attack:
				levelConfig.attack += ability.getValue();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts each element with getDouble; returns null instead of throwing when any element is
	 * not numeric.
	 */
	public static float[] loadFloats(JSONArray ja) {
		try {
			int count = ja.length();
			float fs[] = new float[count];
			for (int i = 0; i < count; i++) {
				fs[i] = (float) ja.getDouble(i);
			}
			return fs;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
