/*
 * Builds HTML-formatted stat text for heroes and soldiers (life, defense, attack, range, special
 * skills, spells) from battle configs and live warrior objects, and lists the soldier types a
 * given level unlocks. One eagerly created instance fills the attack and armor string-resource
 * maps in its constructor, while the level-sorted soldier array and its unlock-level map are built
 * lazily on the first getOrigianlSoldierTypes call. Each public text builder creates or receives
 * warriors, then chains private append helpers onto one StringBuilder, separating parts with
 * "<br/>" or "&nbsp;" and marking changes with "+n" or "&rarr;".
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.SkillsConfig;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Ability.Type;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public class WarriorTextManager
{
	/**
	 * Created at class load, so both string maps are filled before any caller can reach the
	 * instance.
	 */
	public static WarriorTextManager instance = new WarriorTextManager();
	
	/**
	 * Holds only the four attack types and four armor types put in initWarriorInfoEx; the getters
	 * unbox the looked-up Integer directly.
	 */
	private HashMap<AttackType, Integer> attackStrMap = new HashMap<AttackType, Integer>();
	private HashMap<ArmorType, Integer> armorStrMap = new HashMap<ArmorType, Integer>();

	/**
	 * Both stay null until getOrigianlSoldierTypes runs; after that the array is sorted by
	 * ascending unlock level and openLevels holds that level for each soldier.
	 */
	private GlobalType[] warriorLevelArray = null;
	private HashMap<GlobalType, Integer> openLevels = null;

	private WarriorTextManager()
	{
		initWarriorInfoEx();
	}

	// 按等级排序
	public LinkedList<GlobalType> getAvailableSoldierTypeByLevel(int level)
	{
		LinkedList<GlobalType> ret = new LinkedList<GlobalType>();

		GlobalType[] soldierTypes = getOrigianlSoldierTypes();
		// The sort lets the loop stop at the first type whose unlock level exceeds level; with
		// unlock levels 1, 3, 5 and level 4, the first two types are returned.
		for (int i = 0; i < soldierTypes.length; i++)
		{
			if (openLevels.get(soldierTypes[i]) > level)
				break;
			ret.add(soldierTypes[i]);
		}
		return ret;
	}

	public GlobalType[] getOrigianlSoldierTypes()
	{
		if (warriorLevelArray == null)
		{
			// Filled once; later calls return the same cached, sorted array.
			warriorLevelArray = GlobalType.getOriginalSoldiers();
			openLevels = new HashMap<GlobalType, Integer>();
			for (GlobalType soldier : warriorLevelArray)
			{
				int level = ItemConfigs.instance.getSoldierAvailableLevel(soldier);
				// -1 means the soldier has no unlock level of its own, so the level of its reborn
				// type is used instead.
				if (level == -1)
					level = ItemConfigs.instance.getSoldierAvailableLevel(soldier.getRebornSoldierType());
				
				openLevels.put(soldier, level);
			}
			// Sorting compares the unlock levels just stored, so openLevels must be complete
			// before this call.
			Arrays.sort(warriorLevelArray, new Comparator<GlobalType>()
			{
				@Override
				public int compare(GlobalType lhs, GlobalType rhs) {
					
					return openLevels.get(lhs) - openLevels.get(rhs);
				}
			});
		}
		return warriorLevelArray;
	}
	
	private void initWarriorInfoEx()
	{
		attackStrMap.put(AttackType.normal, R.string.ATTACKTYPE_normal);
		attackStrMap.put(AttackType.sting, R.string.ATTACKTYPE_sting);
		attackStrMap.put(AttackType.magic, R.string.ATTACKTYPE_magic);
		attackStrMap.put(AttackType.hero, R.string.ATTACKTYPE_hero);

		armorStrMap.put(ArmorType.none, R.string.ARMORTYPE_none);
		armorStrMap.put(ArmorType.heavy, R.string.ARMORTYPE_heavy);
		armorStrMap.put(ArmorType.light, R.string.ARMORTYPE_light);
		armorStrMap.put(ArmorType.hero, R.string.ARMORTYPE_hero);
	}

	public int getAttackTypeStrID(AttackType attackType)
	{
		return attackStrMap.get(attackType);
	}

	public int getArmorTypeStrID(ArmorType armorType)
	{
		return armorStrMap.get(armorType);
	}

	public String getHeroInfo()
	{
		// Base config values at level 0 are passed as the current values and the city's actual
		// hero values as the next ones, so gains show as suffixes; config hp 100 and hero hp 130
		// give "life:100+30".
		Hero hero = WarriorSkeletonHelper.createHero(DataManager.instance.getCurrentCityData());
		GlobalType heroType = GlobalType.get(hero.getType());
		WarriorConfig dataConfig = BattleConfigManager.instance.getWarriorConfig(heroType.getId(), 0);
		return getAbilityInfo(heroType, dataConfig.hp, hero.getHp(), dataConfig.armor,
				hero.getArmor(), dataConfig.armorType, dataConfig.attack, hero.getAttack(),
				dataConfig.attackType, dataConfig.attackRangeXInGrid);
	}

	public String getHeroNakeAbilityInfo(GlobalType type)
	{
		// Every next value passed is 0, which suppresses all "+n" suffixes and leaves only the
		// plain stats.
		Hero hero = WarriorSkeletonHelper.createHero(type, null, null, null, null,
				null, -1, 0, 0);
		return getAbilityInfo(type, hero.getHp(), 0, hero.getArmor(), 0,
				hero.getArmorType(), hero.getAttack(), 0,
				hero.getAttackType(), hero.getConfig().attackRangeXInGrid);
	}

	public String getWarriorAbilityInfo(GlobalType type)
	{
		// Stats come first, then special skills, then spells, all on one builder.
		Warrior warrior = WarriorSkeletonHelper.createMyWarrior(type);
		StringBuilder strBuilder = new StringBuilder(getAbilityInfo(type, warrior.getHp(), 0,
				warrior.getArmor(), 0, warrior.getArmorType(), warrior.getAttack(), 0,
				warrior.getAttackType(), warrior.getConfig().attackRangeXInGrid));
		appendWarriorSkill(warrior, strBuilder, true, true);
		appendWarriorSpell(warrior, strBuilder);
		return strBuilder.toString();
	}

	/**
	 * Produces one line that starts with a break and puts a non-breaking space between life,
	 * defense, attack and range.
	 */
	private String getAbilityInfo(GlobalType type, float hp, float nextHp,
			float armor, float nextArmor, ArmorType armorType, float attack,
			float nextAttack, AttackType attackType, float rangeX)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<br/>");
		appendHP(hp, nextHp, sb);

		sb.append("&nbsp;");
		appendDefense(armor, nextArmor, armorType, sb);
		
		sb.append("&nbsp;");
		appendAttack(attack, nextAttack, attackType, type, sb);
		
		sb.append("&nbsp;");
		appendRange(rangeX, sb);
		return sb.toString();
	}

	/**
	 * Only stats whose next value is nonzero and different are written; skills and spells are
	 * taken from nextWarrior, and the skill section opens with its own break.
	 */
	public String getAbilityInfoOnlyDifferentNewLine(Warrior warrior, Warrior nextWarrior)
	{
		StringBuilder sb = new StringBuilder();
		GlobalType warriorType = GlobalType.get(warrior.getType());
		appendHPOnlyDifferent(warrior.getHp(), nextWarrior.getHp(), warriorType, sb);
		appendDefenseOnlyDifferent(warrior.getArmor(), nextWarrior.getArmor(), warrior.getArmorType(), sb);
		appendAttackOnlyDifferent(warrior.getAttack(), nextWarrior.getAttack(), warrior.getAttackType(), warriorType, sb);
		appendWarriorSkill(nextWarrior, sb, true, true);
		appendWarriorSpell(nextWarrior, sb);
		return sb.toString();
	}

	/**
	 * Same stats as the one-line form but each on its own line, without range.
	 */
	public String getAbilityInfoNewLine(GlobalType type, int level)
	{
		Warrior warrior = WarriorSkeletonHelper.createWarrior(type, level);
		StringBuilder sb = new StringBuilder();
		appendHP(warrior.getHp(), 0, sb);
		sb.append("<br/>");
		appendDefense(warrior.getArmor(), 0, warrior.getArmorType(), sb);
		sb.append("<br/>");
		appendAttack(warrior.getAttack(), 0, warrior.getAttackType(), type, sb);
		appendWarriorSkill(warrior, sb, true, true);
		appendWarriorSpell(warrior, sb);
		return sb.toString();
	}
	
	private StringBuilder appendAttack(float attack, float newAttack, AttackType attackType, GlobalType type, StringBuilder sb)
	{
		appendAttack(attack, attackType, type, sb);
		// Only an increase is shown, and the cast truncates it; attack 12.5 and newAttack 15 give
		// "12.5+2".
		if (newAttack != 0 && newAttack > attack)
			sb.append("+").append((int)(newAttack - attack));
		return sb;
	}

	private StringBuilder appendAttackOnlyDifferent(float attack, float newAttack, AttackType attackType, GlobalType type, StringBuilder sb)
	{
		// Nothing is written when newAttack is 0 or equal; otherwise the old value, an arrow, and
		// the new value formatted as in getAttackInfo are written, with no trailing break.
		if (newAttack != 0 && attack != newAttack)
			appendAttack(attack, attackType, type, sb).append("&rarr;");
		else
			return sb;

		switch (type) {
		case shaman2:
		case shaman:
			sb.append(String.format("%.2f%%", newAttack * 100));
			break;

		default:
			sb.append(String.format("%.1f", newAttack));
			break;
		}

		return sb;
	}
	
	/**
	 * The label depends on the unit: priests show the heal label, shamans the speed label, all
	 * others the name of their attack type.
	 */
	private StringBuilder appendAttack(float attack, AttackType attackType, GlobalType type, StringBuilder sb)
	{
		switch (type) {
		case priest:
		case priest2:
			sb.append(UIUtility.getString(R.string.skill_addHp)).append(":");
			break;

		case shaman:
		case shaman2:
			sb.append(UIUtility.getString(R.string.skill_addSpeed)).append(":");
			break;

		default:
			sb.append(UIUtility.getString(attackStrMap.get(attackType))).append(":");
			break;
		}
		
		return getAttackInfo(attack, type, sb);
	}
	
	private StringBuilder getAttackInfo(float attack, GlobalType type, StringBuilder sb)
	{
		// Shaman values are fractions shown as percentages, so 0.15 becomes "15.00%"; all others
		// use one decimal.
		switch (type) {
		case shaman2:
		case shaman:
			sb.append(String.format("%.2f%%", attack * 100));
			break;
	
		default:
			sb.append(String.format("%.1f", attack));
			break;
		}
			
		return sb;
	}

	private StringBuilder appendDefense(float value, float newValue, ArmorType type, StringBuilder sb)
	{
		appendDefence(value, type, sb);
		// Unlike the life and attack helpers, any nonzero differing newValue adds the suffix, not
		// only a larger one.
		if (newValue != 0 && newValue != value)
			sb.append("+").append((int)(newValue - value));
		return sb;
	}

	private StringBuilder appendDefenseOnlyDifferent(float value, float newValue, ArmorType type, StringBuilder sb)
	{
		// Values are truncated to int on both sides of the arrow, and the line ends with a break.
		if (newValue != 0 && value != newValue)
			appendDefence(value, type, sb).append("&rarr;").append((int)newValue).append("<br/>");
		return sb;
	}
	
	private StringBuilder appendDefence(float value, ArmorType type, StringBuilder sb)
	{
		return sb.append(UIUtility.getString(armorStrMap.get(type))).append(":").append((int)value);
	}
	
	private StringBuilder appendHP(float value, float nextValue, StringBuilder sb)
	{
		appendHP(value, sb);
		if (nextValue != 0 && nextValue > value)
			sb.append("+").append((int)(nextValue - value));
		return sb;
	}

	private StringBuilder appendHPOnlyDifferent(float value, float nextValue, GlobalType type, StringBuilder sb)
	{
		// Same rule as defense: a nonzero, differing next value prints "old&rarr;new" followed by
		// a break.
		if (nextValue != 0 && nextValue != value)
			appendHP(value, sb).append("&rarr;").append((int)nextValue).append("<br/>");
		return sb;
	}
	
	private StringBuilder appendHP(float value, StringBuilder sb)
	{
		return sb.append(UIUtility.getString(R.string.life)).append(":").append((int)value);
	}
	
	private StringBuilder appendRange(float value, StringBuilder sb)
	{
		// Range is shown as the grid value plus one and truncated, so 0 shows 1 and 2.7 shows 3.
		return sb.append(UIUtility.getString(R.string.attack_range)).append(":").append((int)(1+value));
	}
	
	/**
	 * Lists each extra ability on its own line as a colored name, a colon and its description;
	 * abilities whose info has fewer than two entries are skipped.
	 */
	public String getAbilityInfo(Warrior warrior)
	{
		StringBuilder strBuilder = new StringBuilder();
		SkillsConfig skill = warrior.getConfig().getSkillsConfig();
		if (skill != null)
		{
			Ability[] configs = skill.getExtraAbilities();
			if (configs != null)
			{
				for (int i = 0; i < configs.length; ++i)
				{
					String[] info = HeroItemConfig.getAbilityInfo(configs[i].getType());
					if (info != null && info.length > 1)
					{
						strBuilder.append(MyUIUtility.wrapColor(info[0], R.color.text_light_purple));
						strBuilder.append(":");
						strBuilder.append(info[1]);
						strBuilder.append("<br/>");
					}
				}
			}
		}
		return strBuilder.toString();
	}
	
	public StringBuilder appendWarriorSkill(Warrior warrior, StringBuilder sb, boolean nextLine, boolean needPrefix)
	{
		SkillsConfig skill = warrior.getConfig().getSkillsConfig();
		if (skill != null)
		{
			Ability[] configs = skill.getExtraAbilities();
			if (configs != null && configs.length > 0)
			{
				// Both flags are inverted: false means the break or the label is still owed, and
				// each is written once, before the first ability that passes the filter.
				boolean newLine = nextLine ? false : true;
				boolean prefix = needPrefix ? false : true;
				// One ability type per unit type is hidden; for shamans and priests it matches the
				// stat their attack line already labels.
				Type filterout = getFilterOutSkill(warrior.getType());
				for (int i = 0; i < configs.length; ++i)
				{
					// 特别处理不显示
					if (filterout == configs[i].getType())
						continue;

					if (!newLine)
					{
						sb.append("<br/>");
						newLine = true;
					}
					
					if (!prefix)
					{
						sb.append(UIUtility.getString(R.string.special_skill));
						sb.append(":");
						sb.append("&nbsp;");
						prefix = true;
					}
					
					String[] info = HeroItemConfig.getAbilityInfo(configs[i].getType());
					// Ability names are appended back to back with no separator between them.
					if (info != null && info.length > 0)
						sb.append(MyUIUtility.wrapColor(info[0], R.color.text_light_purple));
				}
				return sb;
			}
		}
		return sb;
	}

	private Type getFilterOutSkill(int type)
	{
		// Types other than the five listed keep unknown, so none of their abilities are filtered.
		Type filterout = Type.unknown;
		if (type == GlobalType.shaman.getId())
			filterout = Type.attackSpeed;
		else if (type == GlobalType.priest.getId())
			filterout = Type.autoHp;
		else if (type == GlobalType.prophet.getId())
			filterout = Type.reduceSpeed;
		else if (type == GlobalType.shaman2.getId())
			filterout = Type.attackSpeed;
		else if (type == GlobalType.priest2.getId())
			filterout = Type.autoHp;
		return filterout;
	}
	
	private StringBuilder appendWarriorSpell(Warrior warrior, StringBuilder sb)
	{
		// A break is written whenever the array is non-null, even when it is empty; each spell
		// then adds a formatted line naming its item config.
		SpellConfig[] spells = warrior.getConfig().spells;
		if (spells != null)
		{
			sb.append("<br/>");
			for (int i = 0; i < spells.length; ++i)
			{
				String str = UIUtility.getString(R.string.warrior_spell, ItemConfigs.instance.getItemConfig(spells[i].getType()).getName());
				sb.append(str);
			}
			return sb;
		}
		return sb;
	}
}
