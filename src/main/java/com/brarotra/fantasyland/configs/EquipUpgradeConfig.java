/*
 * Keeps equipment upgrade rules from the server config in a table keyed by source type, filled by
 * loadConfig and read through getEquipUpgradeConfig.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import com.brarotra.fantasyland.server.ServerUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class EquipUpgradeConfig {
	public static final EquipUpgradeConfig instance = new EquipUpgradeConfig();
	
	public static class EquipUpgrade
	{
		public int targetType;
		public int sourceType;
		public int sourceCount;
		public int[] resource;
	}
	
	private SparseArray<EquipUpgrade> configs = new SparseArray<EquipUpgrade>();

	private EquipUpgradeConfig()
	{
	}

	/**
	 * Clears old rules first, so a null or empty array leaves none. A later entry with the same
	 * source type replaces an earlier one. Count defaults to 1 and types to 0. An error such as a
	 * missing "rs" array stops the loop and keeps the entries read before it.
	 */
	public void loadConfig(JSONArray jo)
	{
		configs.clear();
		if (jo == null)
			return;

		if (jo.length() == 0)
			return;

		try
		{
			for (int i = 0; i < jo.length(); i++)
			{
				JSONObject obj = jo.getJSONObject(i);
				EquipUpgrade config = new EquipUpgrade();
				config.targetType = obj.optInt("t");
				config.sourceType = obj.optInt("s");
				config.sourceCount = obj.optInt("c", 1);
				config.resource = ServerUtility.loadInts(obj.getJSONArray("rs"));
				configs.put(config.sourceType, config);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public EquipUpgrade getEquipUpgradeConfig(int sourceType)
	{
		// Returns null for a source type with no rule.
		return configs.get(sourceType);
	}
}
