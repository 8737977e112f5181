/*
 * Maps a type id to a count read from a JSON array and prices mojo combining with it; ruleConfigs
 * stays null until loadConfig runs.
 */
package com.brarotra.fantasyland.configs;

import android.util.SparseArray;

import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchRuleConfigs {

	private static String rule = "rs";
	private SparseArray<Integer> ruleConfigs;
	private static float disCount = 0.8f;

	public static final PatchRuleConfigs instance = new PatchRuleConfigs();

	public void loadConfig(JSONArray ja) {
		if (ja == null) {
			return;
		}
		ruleConfigs = new SparseArray<Integer>();

		// The try wraps the whole loop, so a malformed entry ends loading and keeps only the
		// entries before it.
		try {
			for (int i = 0; i < ja.length(); ++i) {
				JSONObject jo = ja.getJSONObject(i);

				JSONArray rules = jo.getJSONArray(rule).getJSONArray(0);
				ruleConfigs.append(rules.getInt(0), rules.getInt(1));
			}

		} catch (Exception e) {

		}
	}

	public int getPatchCombineCount(int typeId) {
		Integer count = ruleConfigs.get(typeId);
		return (count != null) ? count : -1;
	}

	/*
	 * 合成碎片需要的魔晶价格
	 */
	public int getPatchMojoPrice(int id) {
		Integer count = ruleConfigs.get(id);
		if (count == null) {
			count = 8;
		}
		
		// Example: getItemMojo returning 100 with count 4 gives (int)(0.8 * 100 / 4) = 20; an id
		// without a rule divides by 8.
		return (int) (disCount * ItemMiscConfigManager.instance.getItemMojo((id - 10000)) / count.intValue());
	}
}
