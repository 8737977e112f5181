/*
 * Holds the shared table of per-ability point costs loaded from JSON and answers what the next
 * upgrade of an ability costs. load reads the kill count and level points, defaulting to 0, then
 * parses each entry of the required ability list into a HeroPointData keyed by its type, a
 * repeated type replacing the earlier one. The query methods look up that map, so a type that was
 * never loaded throws NullPointerException.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.battle.warriors.Ability;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroPointsConfigs 
{
	public static final Ability.Type[] HeroAbilityTypeArray = 
		{
			Ability.Type.hp,
			Ability.Type.attack,
			Ability.Type.armor
		};

	public static HeroPointsConfigs instance = new HeroPointsConfigs();
	
	private HeroPointsConfigs()
	{
		
	}

	private static final String KillCount = "kill_n";
	private static final String LevelPoint = "lv_pt";
	private static final String ABList = "ab_l";

	public int killCount;
	public int levelPoint;
	private Map<Ability.Type, HeroPointData> abilitys = new HashMap<Ability.Type, HeroPointData>();
	public void load(JSONObject jsonobject) throws JSONException
	{
		killCount = jsonobject.optInt(KillCount, 0);
		levelPoint = jsonobject.optInt(LevelPoint, 0);
		JSONArray abarr = jsonobject.getJSONArray(ABList);
		for (int i = 0; i < abarr.length(); ++i)
		{
			HeroPointData data = new HeroPointData();
			data.parse(abarr.getJSONObject(i));
			abilitys.put(data.abType, data);
		}
	}

	public boolean isScoreEnough(Ability.Type abType, int score, int currentAdd)
	{
		return abilitys.get(abType).isScoreEnough(score, currentAdd);
	}

	public int getNextLevelPoint(Ability.Type abType, int currentAdd)
	{
		return abilitys.get(abType).getNextLevelPoint(currentAdd);
	}
	
	public int getAddValue(Ability.Type abType)
	{
		return abilitys.get(abType).addValue;
	}

	private class HeroPointData
	{
		private static final String AbType = "ab_tp";
		private static final String BasePoint = "bs_pt";
		private static final String BaseValue = "bs_vl";
		private static final String Radis = "radis";

		public Ability.Type abType;
		public int costPoint;
		public int addValue;
		public float radis;
		
		public boolean isScoreEnough(int score, int currentAdd)
		{
			return score >= getNextLevelPoint(currentAdd);
		}

		// Cost grows by a factor of radis for every addValue already gained
		public int getNextLevelPoint(int currentAdd)
		{
			// Integer division counts completed steps: with costPoint 100, addValue 10, radis 1.5
			// and currentAdd 25, useTime is 2, radice is 2.25 and the result truncates to 225. An
			// addValue of 0 throws ArithmeticException.
			int useTime = currentAdd / addValue;
			float radice = 1.0f;
			for (int i = 0; i < useTime; ++i)
				radice *= radis;
			return (int)(costPoint * radice);
		}

		public void parse(JSONObject jsonobject) throws JSONException
		{
			// valueOf throws IllegalArgumentException for a name that is not an Ability.Type
			// constant, and the getters throw JSONException on missing keys.
			abType = Ability.Type.valueOf(jsonobject.getString(AbType));
			costPoint= jsonobject.getInt(BasePoint);
			addValue= jsonobject.getInt(BaseValue);
			radis = (float)jsonobject.getDouble(Radis);
		}
	}
}
