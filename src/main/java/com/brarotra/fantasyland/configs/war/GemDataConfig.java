/*
 * Builds gem item configs and registers each one with WarConfigsManager as a hero item. It also
 * formats the gem's display name and effect text. loadGemConfigs pairs each GemConfig with the
 * GemMisc at the same index, so commonConfigs must be at least as long as datas. The compose and
 * detach getters cast the inherited miscConfig to GemMisc. The name and effect text read one
 * string array: index 0 is the name and index 1 is the effect format.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.configs.Cost;
import com.brarotra.fantasyland.battle.configs.GemConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.misc.GemMisc;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;

public class GemDataConfig extends HeroItemConfig
{
	private GemConfig dataConfig;

	public static int MaxLevel;
	public static void loadGemConfigs(GemConfig[] datas, GemMisc[] commonConfigs, int type, String resStr) throws JSONException
	{
		int stringId = ResourceManager.instance.getStringArrayResourceIdByName("str_" + type);
		// Drops the last character of resStr, so for example "gem1" becomes the prefix "gem".
		String texturePrefix = resStr.substring(0, resStr.length() - 1);
		for (int i = 0; i < datas.length; i++)
		{
			// Every three consecutive gems share one texture.
			int resIndex = i / 3;
			// Indexes 0 to 2 map to "gem0" and indexes 3 to 5 map to "gem1" under that prefix.
			int uiResID = ResourceManager.instance.getTextureResourceIdByName(texturePrefix + resIndex);
			new GemDataConfig(datas[i], commonConfigs[i], uiResID, stringId);
		}
	}

	public GemDataConfig(GemConfig config, GemMisc commonConfig, int resID, int stringID)
	{
		dataConfig = config;
		miscConfig = commonConfig;
		uiResID = resID;
		stringid = stringID;
		// The instance is kept only through this registration, which is why loadGemConfigs
		// discards the reference.
		WarConfigsManager.instance.addHeroItem(this);
	}

	public String getGemName()
	{
		String[] temp = UIUtility.getStringArray(getStringid());		
		// The level is the last two digits of the type plus one; for example, type 205 gives level
		// 6.
		int level = getType() % 100 + 1;
		String levelStr = MyUIUtility.wrapPurpleColor("(" + UIUtility.getString(R.string.level) + level + ")");
		return temp[0] + levelStr;
	}

	public int getComposeCount()
	{
		return ((GemMisc)miscConfig).getComposeCount();
	}

	public Cost getComposeCost()
	{
		return ((GemMisc)miscConfig).getComposeCost();
	}

	public Cost getDetachCost()
	{
		return ((GemMisc)miscConfig).getDetachCost();
	}

	public String getGemEffectInfo()
	{
		String info = UIUtility.getStringArray(getStringid())[1];
		Ability ability = dataConfig.getAbility();
		float value = ability.getValue();
		String valueString = "";
		// The hp and poision values are shown as truncated integers. Every other ability type is
		// converted to a percent first.
		switch (ability.getType())
		{
		case hp:
		case poision:
			valueString = getNumberString((int)value);
			break;
		default:
			valueString = getNumberString(MyUIUtility.convertFloatToPercent(value));
			break;
		}
		return UIUtility.getString(info, MyUIUtility.wrapLightBrownColor(valueString));
	}
}
