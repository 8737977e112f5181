/*
 * Holds what is needed to reproduce a battle: both army configs, the random seed, the
 * frame-stamped manipulations and a battle config version ID, converted to and from JSON under
 * short keys. Armies and manipulations are stored as arrays of integer arrays; encode writes the
 * getData of each, and decode rebuilds ArmyInfo with the stored format version and each
 * manipulation through Manipulation.load. The package-private seed and manipulation accessors are
 * used by the recorder and the player.
 */
package com.brarotra.fantasyland.battle;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.warriors.Manipulation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playback
{
	public static final int Version_Tech = 1;
	public static final int Version_Shoot = 2;
	public static final int Version_MedalAndSpellLevel = 3;
	public static final int Version_Buff = 4;
	public static final int Version_Rune = 5;
	public static final int Version_Pet = 7;
	
	/**
	 * Written into every encoded playback; decode hands the stored value to ArmyInfo, or 0 when
	 * the key is missing.
	 */
	public static final int currentVersion = Version_Pet;

	private static final String seedKey = "s";
	private static final String leftArmyKey = "al";
	private static final String rightArmyKey = "rl";
	private static final String manipulationsKey = "m";
	private static final String battleConfigKey = "cf";
	private static final String versionKey = "v";
	
	private ArmyInfo leftArmy;
	private ArmyInfo rightArmy;
	private int randomSeed;
	private Manipulation[] manipulations;
	
	/**
	 * Starts as the config manager's current ID; decode replaces it with the stored one, or 0 if
	 * absent.
	 */
	private int configVersionID = BattleConfigManager.instance.getVersionID();
	
	public ArmyInfo getLeftArmy()
	{
		return leftArmy;
	}

	public void setLeftArmy(ArmyInfo leftArmy)
	{
		this.leftArmy = leftArmy;
	}
	
	public ArmyInfo getRightArmy()
	{
		return rightArmy;
	}
	
	public void setRightArmy(ArmyInfo rightArmy)
	{
		this.rightArmy = rightArmy;
	}
	
	public void decode(JSONObject jo) throws JSONException
	{
		randomSeed = jo.getInt(seedKey);
		// optInt gives 0 for a missing key, whereas getInt and getJSONArray throw JSONException
		// when their key is missing.
		configVersionID = jo.optInt(battleConfigKey);
		int version = jo.optInt(versionKey);
		leftArmy = new ArmyInfo(getIntegerArrayArray(jo.getJSONArray(leftArmyKey)), version);
		rightArmy = new ArmyInfo(getIntegerArrayArray(jo.getJSONArray(rightArmyKey)), version);
		initiateManipulations(getIntegerArrayArray(jo.getJSONArray(manipulationsKey)));
	}
	
	public JSONObject encode() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put(seedKey, randomSeed);
		jo.put(versionKey, currentVersion);
		jo.put(battleConfigKey, configVersionID);
		
		saveArrayArray(jo, leftArmyKey, leftArmy.getData());
		saveArrayArray(jo, rightArmyKey, rightArmy.getData());
		saveArrayArray(jo, manipulationsKey, getManipulationsData());
		return jo;
	}
	
	/**
	 * True as soon as any manipulation reports a retreat; false when there are no manipulations.
	 */
	public boolean isRetreat()
	{
		boolean retreat = false;
		if (manipulations != null)
		{
			for (Manipulation manipulation : manipulations)
	        {
		        if (manipulation.isRetreat())
		        {
		        	retreat = true;
		        	break;
		        }
	        }
		}
		
		return retreat;
	}
	
	public void setVersionType(int id)
	{
		this.configVersionID = id;
	}
	
	public int getVersionType()
	{
		return configVersionID;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// package-private methods
	/////////////////////////////////////////////////////////////////////////////////////////
	void setRandomSeed(int randomSeed)
	{
		this.randomSeed = randomSeed;
	}
	
	int getRandomSeed()
	{
		return randomSeed;
	}
	
	void setManipulations(Manipulation[] manipulations)
	{
		this.manipulations = manipulations;
	}
	
	Manipulation[] getManipulations()
	{
		return manipulations;
	}
	
	private Integer[][] getManipulationsData()
	{
		Integer[][] data;
		if (manipulations == null)
		{
			// A playback with no manipulations encodes them as an empty array.
			data = new Integer[0][];
		}
		else
		{
			data = new Integer[manipulations.length][];
			for (int i = 0; i < manipulations.length; i++)
			{
				data[i] = manipulations[i].getData();
			}
		}
		
		return data;
	}
	
	private void initiateManipulations(Integer[][] data)
	{
		manipulations = new Manipulation[data.length];
		for (int i = 0; i < manipulations.length; i++)
		{
			manipulations[i] = Manipulation.load(data[i]);
		}
	}
    
    private static Integer[][] getIntegerArrayArray(JSONArray ja) throws JSONException
    {
    	Integer[][] data = new Integer[ja.length()][];
    	for (int i = 0; i < data.length; i++)
    	{
    		JSONArray itemJa = ja.getJSONArray(i);
    		Integer[] array = new Integer[itemJa.length()];
    		for (int j = 0; j < array.length; j++)
    		{
    			array[j] = itemJa.getInt(j);
    		}
    		
    		data[i] = array;
    	}
    	
    	return data;
    }
    
    private static <T> void saveArrayArray(JSONObject jo, String name, T[][] items) throws JSONException
    {
    	// A null outer array writes no key at all, and null or empty inner arrays are skipped
    	// while the rest keep their source index.
    	if (items == null)
    	{
    		return;
    	}
    	
    	JSONArray ja = new JSONArray();
    	for (int i = 0; i < items.length; i++)
    	{
    		T[] items2 = items[i];
    		if (items2 == null || items2.length <= 0)
    		{
    			continue;
    		}
    		
    		JSONArray ja2 = new JSONArray();
    		int j = 0;
    		for (T item : items2)
            {
	            ja2.put(j++, item);
            }
    		
    		ja.put(i, ja2);
    	}
    	
    	jo.put(name, ja);
    }
}
