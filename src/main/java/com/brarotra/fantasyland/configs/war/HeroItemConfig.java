/*
 * Builds display text for item abilities and holds per-item configuration loaded from JSON. The
 * static methods map an ability type to a localized string array, or append a label and a colored
 * number for an ability's value to a caller's StringBuilder, using getNumberString's font markup.
 * Each instance is set up by initiate, which stores the ItemMisc record, resolves string and
 * texture resource ids from it and registers the item with WarConfigsManager. The getters read
 * through to that record, so initiate must run before any of them.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

import org.json.JSONObject;

public abstract class HeroItemConfig
{
	/**
	 * Returns the string array resource for one of the listed special ability types; any other
	 * type, including the stat types handled by the StringBuilder overload, yields null, so
	 * callers must check for it.
	 */
	public static String[] getAbilityInfo(Ability.Type type)
	{
		String[] info = null;
		switch (type) {
		case runatt:
			info = UIUtility.getStringArray(R.array.runatt);
			break;

		case explosion:
			info = UIUtility.getStringArray(R.array.explosion);
			break;

		case antinormal:
			info = UIUtility.getStringArray(R.array.antinormal);
			break;

		case antisting:
			info = UIUtility.getStringArray(R.array.antisting);
			break;

		case antimagic:
			info = UIUtility.getStringArray(R.array.antimagic);
			break;

		case antihero:
			info = UIUtility.getStringArray(R.array.antihero);
			break;

		case crazy:
			info = UIUtility.getStringArray(R.array.crazy);
			break;

		case throughAttack:
			info = UIUtility.getStringArray(R.array.throughAttack);
			break;

		case multipleAttack:
			info = UIUtility.getStringArray(R.array.multipleAttack);
			break;

		case poisonAttack:
			info = UIUtility.getStringArray(R.array.poisonAttack);
			break;

		case doubleAttack:
			info = UIUtility.getStringArray(R.array.doubleAttack);
			break;

		case groupheal:
			info = UIUtility.getStringArray(R.array.groupheal);
			break;

		case boltArrow:
			info = UIUtility.getStringArray(R.array.boltArrow);
			break;
			
		case iceBomb:
			info = UIUtility.getStringArray(R.array.iceBomb);
			break;
			
		case angelShield:
			info = UIUtility.getStringArray(R.array.angelShield);
			break;
			
		default:
			break;
		}

		return info;
	}

	/**
	 * Appends a localized label followed by the value wrapped in getNumberString's colored markup,
	 * and returns the same builder for chaining. Flat stats (hp, armor, attack) cast the value to
	 * int, so 12.9 shows as " +12"; most other types go through MyUIUtility.convertFloatToPercent.
	 * Types not listed append nothing, and isShort only changes the resist case, choosing the
	 * shorter label and adding a leading plus sign.
	 */
	public static StringBuilder getAbilityInfo(StringBuilder sb, Ability ability, boolean isShort)
	{
		float effect = ability.getValue();
		Ability.Type type = ability.getType();
		switch (type) {
		case hp:
			sb.append(UIUtility.getString(R.string.life)).append(getNumberString(" +" + String.valueOf((int)effect)));
			break;
			
		case armor:
			sb.append(UIUtility.getString(R.string.defence)).append(getNumberString(" +" + String.valueOf((int)effect)));
			break;
			
		case attack:
			sb.append(UIUtility.getString(R.string.attack)).append(getNumberString(" +" + String.valueOf((int)effect)));
			break;
			
		case moveSpeed:
			sb.append(UIUtility.getString(R.string.addmovespeed)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case attackSpeed:
			sb.append(UIUtility.getString(R.string.addattackspeed)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case critical:
			sb.append(UIUtility.getString(R.string.addcritical)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case coolDown:
			sb.append(UIUtility.getString(R.string.cooldownfast)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case autoHp:
			// The sign of the value picks the gain or loss label and only the magnitude is shown;
			// the cast truncates before abs, so -3.7 displays as 3.
			sb.append((effect > 0) ? UIUtility.getString(R.string.autoaddlife) : UIUtility.getString(R.string.autoloselife))
				.append(getNumberString(Math.abs((int)effect)));
			break;

		case attackToHp:
			// Here the colored number is passed as a format argument into the label string rather
			// than appended after it.
			sb.append(UIUtility.getString(R.string.attacktolife, getNumberString(MyUIUtility.convertFloatToPercent(effect))));
			break;
			
		case miss:
			sb.append(UIUtility.getString(R.string.miss)).append(getNumberString("+" + MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case frozen:
			sb.append(UIUtility.getString(R.string.frozen)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;

		case faint:
			sb.append(UIUtility.getString(R.string.faint)).append(getNumberString("+" + MyUIUtility.convertFloatToPercent(effect)));
			break;

		case weak:
			sb.append(UIUtility.getString(R.string.weak)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case resist:
			sb.append(isShort ? UIUtility.getString(R.string.strong) : UIUtility.getString(R.string.resist))
				.append(isShort ? getNumberString("+" + MyUIUtility.convertFloatToPercent(effect)) : getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;

		case reputation:
			sb.append(UIUtility.getString(R.string.reputation_add)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case heroxp:
			sb.append(UIUtility.getString(R.string.hero_xp_add)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;
			
		case reduceBad:
			sb.append(UIUtility.getString(R.string.ab_reducebad)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;

		case zombie:
			sb.append(UIUtility.getString(R.string.ab_zombie)).append(getNumberString(MyUIUtility.convertFloatToPercent(effect)));
			break;

		default:
			break;
		}

		return sb;
	}
	
	protected static String getNumberString(int number)
	{
		return getNumberString(String.valueOf(number));
	}
	
	protected static String getNumberString(String number)
	{
		// The closing tag is added here, so callers pass plain text and get back a complete
		// colored fragment.
		return MyUIUtility.fontDarkGreenColor() + number + "</font>";
	}

	protected int uiResID;
	protected int stringid;
	protected ItemMisc miscConfig;
	/**
	 * Order matters: miscConfig is assigned first because getType, used to build the "str_"
	 * resource name, reads through it. A failed lookup is only printed, leaving stringid or
	 * uiResID at their previous values (0 on a fresh instance), and the item is registered
	 * regardless.
	 */
	public void initiate(JSONObject jsonObject, ItemMisc miscconfig)
	{
		miscConfig = miscconfig;
		
		try
		{
			stringid = ResourceManager.instance.getStringArrayResourceIdByName("str_" + getType());
			String uiRes = ClientResourceConfigs.instance.getItemUIRes(miscConfig.getType());
			// When the type has no UI resource name, uiResID is left untouched.
			if (uiRes != null)
				uiResID = ResourceManager.instance.getTextureResourceIdByName(uiRes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		WarConfigsManager.instance.addHeroItem(this);
	}
	
	public int getType()
	{
		return miscConfig.getType();
	}
	
	public int getMojo()
	{
		return miscConfig.getMojo();
	}

	public boolean isNoSale()
	{
		return miscConfig.isNoSale();
	}
	
	public int getOpenLevel()
	{
		return miscConfig.getOpenLevel();
	}

	public Map<Integer, Integer> getMaterial()
	{
		return miscConfig.getMaterials();
	}

	public ItemMisc.HeroItemUIType getUiType()
	{
		return miscConfig.getItemUIType();
	}

	public boolean isAbleToSell()
	{
		// Sellable only when the item is not flagged no-sale, the player's finance data does not
		// already list this item type, and the player's level has reached the open level (an equal
		// level counts).
		return !isNoSale() && !DataManager.instance.getFianceData().hasHeroItem(getType()) && getOpenLevel() <= DataManager.instance.getLevel();
	}
	
	public int getUiResID()
	{
		return uiResID;
	}

	public int getStringid()
	{
		return stringid;
	}
}
