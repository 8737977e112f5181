/*
 * Turns a battle description in JSON into ArmyInfo objects for a left and a right side, plus an
 * optional map of soldier types. Call load first; the getters then return whatever that call set.
 * The static loadArmyInfo builds one army in a fixed order: health and tech, then the regular
 * warriors from "mp", then heroes from "heo". Heroes are appended to the same army through
 * loadHeroInfo. The tech helper turns flat type and level pairs into tech values using
 * ItemConfigs.
 */
package com.brarotra.fantasyland.activities.adventure;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.ArmyInfo.TechSegment;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleLoader {
	
	private static final String enabledSoldierconfig = "ens";
	private static final String LeftFightMap = "lm";
	private static final String RightFightMap = "rm";
	
	private ArmyInfo leftArmy, rightArmy;	
	private Map<GlobalType, Integer> disabledSoldiers;
	
	/**
	 * Each key is optional, and an absent key leaves its field at its previous value. A reused
	 * loader can therefore keep armies from an earlier call.
	 */
	public void load(JSONObject jo) throws JSONException {
		if (jo.has(LeftFightMap))
		{
			leftArmy = loadArmyInfo(jo.optJSONObject(LeftFightMap));
		}		
		
		if (jo.has(RightFightMap))
			rightArmy = loadArmyInfo(jo.optJSONObject(RightFightMap));	
		
		if (jo.has(enabledSoldierconfig))
		{
			disabledSoldiers = new HashMap<GlobalType, Integer>();
			int[] sl = ServerUtility.loadInts(jo, enabledSoldierconfig);
			if (sl != null)
			{
				// The map key is the GlobalType for the id and the value is the raw id itself, so
				// a duplicate id just overwrites one entry.
				for (int t : sl)
					disabledSoldiers.put(GlobalType.get(t), t);
			}
		}
	}
	
	public ArmyInfo getLeftArmy() {
		return leftArmy;
	}

	public ArmyInfo getRightArmy() {
		return rightArmy;
	}
	
	/**
	 * A battle counts as valid only when a right army was loaded and it has at least one warrior.
	 * The left army is not checked.
	 */
	public boolean isValid() {
		return rightArmy != null && rightArmy.getAllWarriorsCount() != 0;
	}
	
	public Map<GlobalType, Integer> getDisabledSoldiers() {
		return disabledSoldiers;
	}

	public static ArmyInfo loadArmyInfo(JSONObject armyJo) throws JSONException
	{
		if (armyJo == null)
	    	return null;
	    
	    // "chp" and "mp" are required, so getInt and getJSONArray throw JSONException if either is
	    // missing. "tech", "rep" and "bt" fall back to null or 0.
	    int hp = armyJo.getInt("chp");					
		TechInfo tech = loadTech(armyJo.optJSONArray("tech"));
		int repLV = armyJo.optInt("rep", 0);
		int bossType = armyJo.optInt("bt", 0);
		// A tech segment exists if tech values were loaded or the "rep" level is positive. With no
		// tech and rep 0, the army gets a null segment array rather than an empty one.
		TechSegment techSegment = tech != null ? new TechSegment(tech, null, repLV) : (repLV > 0 ? new TechSegment(null, null, repLV) : null);
		ArmyInfo army = new ArmyInfo(hp, techSegment != null ? new TechSegment[] {techSegment} : null);
		army.setBossType(bossType);
		
		JSONArray jsonArray = armyJo.getJSONArray("mp");
		for (int i = 0; i < jsonArray.length(); i++)
			army.addWarrior(loadWarrior(jsonArray.getJSONArray(i)));
		
		if (!armyJo.has("heo")) //hero
	    	return army;
	    
	    JSONArray heroJA = armyJo.getJSONArray("heo");
	    for (int i = 0; i < heroJA.length(); i++)
		{
	    	loadHeroInfo(army, heroJA.getJSONObject(i));
		}
	    
	    return army;
	}
	
	private static WarriorInfo loadWarrior(JSONArray warriorJa) throws JSONException
	{
		// Elements 0 and 1 go to WarriorInfo.create, and elements 2 and 3 are the grid position of
		// the unit's top-left cell, so each entry needs at least four ints.
		WarriorInfo info = WarriorInfo.create(warriorJa.getInt(0), warriorJa.getInt(1));
		info.setLeftTopGrid(warriorJa.getInt(2), warriorJa.getInt(3));
		return info;
	}	
	
	private static TechInfo loadTech(JSONArray ja)
	{
		if (ja ==null)
			return null;
		
		Integer[] array = ServerUtility.loadIntArray(ja);
		if (array == null || array.length <= 0)
			return null;
		
		TechInfo info = new TechInfo(ArmyInfo.TechType);
		// The array is read as type and level pairs, so an odd trailing element is ignored. For
		// example, length 5 gives count 2 and uses indices 0 to 3.
		int count = array.length/2;
		for (int i = 0; i < count; i++) {
			GlobalType techType = GlobalType.get(array[2 * i]);
			int techLevel =  array[2 * i + 1];
			float techValue = ItemConfigs.instance.getTechValue(techType, techLevel);
			info.set(techType, techValue);
		}
		return info;
	}
	
	private static void loadHeroInfo(ArmyInfo army, JSONObject jo) throws JSONException
	{
		if (jo == null)
			return;
			
		// The cast requires WarriorInfo.create to return a HeroInfo for the "bi" values; otherwise
		// it throws ClassCastException.
		HeroInfo heroInfo = (HeroInfo)loadWarrior(jo.getJSONArray("bi"));
		Integer[] equipArray = ServerUtility.loadIntArray(jo, "ep");
		heroInfo.setGenius(jo.optInt("hp_add"), jo.optInt("at_add"), jo.optInt("de_add"));
		
		if (jo.has("medal"))
			heroInfo.setMedalLevel(jo.getJSONObject("medal").optInt("lv"));
		
		ArrayList<Integer> spells = new ArrayList<Integer>();
		if (equipArray != null) {
			ArrayList<Integer> equips = new ArrayList<Integer>();
			// "ep" mixes skills and equipment. For [skillA, equipB], equipTypes becomes [equipB]
			// and spells collects skillA.
			for (int i = 0; i < equipArray.length; ++i) {
				int id = equipArray[i];
				if (GlobalType.isSkill(id))
					spells.add(id);
				else
					equips.add(id);
			}
			
			Integer[] equipTypes = new Integer[equips.size()];
			equips.toArray(equipTypes);
			heroInfo.setEquipTypes(equipTypes);
		}
		
		Integer[] gemArray = ServerUtility.loadIntArray(jo, "jw");
		if (gemArray != null)
			heroInfo.setGemTypes(gemArray);
		
		if (spells.size() > 0) {
			// Skills found in "ep" are stored as id and level pairs with level 0. For [skillA]
			// this gives [skillA, 0].
			Integer[] spellTypes = new Integer[spells.size() * 2];
			for (int i = 0; i < spells.size(); ++i) {
				spellTypes[i * 2] = spells.get(i);
				spellTypes[i * 2 + 1] = 0;
			}
			heroInfo.setSpellTypes(spellTypes);
		} else {
			// "sklv" is used only when "ep" held no skills, and it is passed through as is, so it
			// must already be in the same pair layout.
			Integer[] skillLVArray = ServerUtility.loadIntArray(jo, "sklv");
			if (skillLVArray != null && skillLVArray.length > 0)
				heroInfo.setSpellTypes(skillLVArray);
		}
		
		army.addWarrior(heroInfo);	
	}
}
