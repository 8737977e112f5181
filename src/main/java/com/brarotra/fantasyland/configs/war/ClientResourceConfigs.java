/*
 * Loads the client resource table once from a JSON string resource and serves lookups from it.
 * loadConfigs parses two arrays keyed by type: item UI resource names and trace weapon configs.
 * Each array goes into its own SparseArray, then Spine preloading runs. The getters only read
 * those maps, so they return null until loadConfigs has run.
 */
package com.brarotra.fantasyland.configs.war;

import android.util.SparseArray;

import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientResourceConfigs
{
	public static ClientResourceConfigs instance = new ClientResourceConfigs();

	private static final String ItemKey = "item_l";
	private static final String TraceWeaponKey = "weapon_l";

	private SparseArray<String> itemUIMap = new SparseArray<String>();
	private SparseArray<TraceRenderWeaponConfig> traceWeaponMap = new SparseArray<TraceRenderWeaponConfig>();
	private boolean isLoaded;

	public void loadConfigs()
	{
		// Repeat calls are no-ops, so the maps are filled at most once and entries are never added
		// twice.
		if (isLoaded)
			return;

		String stringRes = UIUtility.getString(R.string.client_resource);
		try
		{
			JSONObject jo = new JSONObject(stringRes);
			loadItemUI(jo.getJSONArray(ItemKey));
			loadTraceWeapon(jo.getJSONArray(TraceWeaponKey));
			// Preloading runs only after both arrays parse; if a JSONException is thrown it is
			// skipped.
			SpinePreLoadHelper.loadSpinePre();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// This is set even after a parse failure. Later calls therefore never retry, and the maps
		// keep whatever entries were added before the exception.
		isLoaded = true;
	}

	private void loadItemUI(JSONArray joArray) throws JSONException
	{
		for (int i = 0; i < joArray.length(); i++)
		{
			JSONObject jo = joArray.getJSONObject(i);
			int type = jo.getInt("t");
			String uiRes = jo.getString("v");
			// If two entries share the same "t", the later one replaces the earlier one.
			itemUIMap.put(type, uiRes);
		}
	}
	private void loadTraceWeapon(JSONArray joArray) throws JSONException
	{
		for (int i = 0; i < joArray.length(); i++)
		{
			JSONObject jo = joArray.getJSONObject(i);
			int type = jo.getInt("t");
			JSONObject joValue = jo.getJSONObject("v");
			TraceRenderWeaponConfig weaponConfig = new TraceRenderWeaponConfig(type, joValue);
			traceWeaponMap.put(type, weaponConfig);
		}
	}

	public String getItemUIRes(int type)
	{
		// Returns null for a type that is absent or not yet loaded.
		return itemUIMap.get(type);
	}
	public TraceRenderWeaponConfig getTraceWeaponDataConfig(int weaponType)
	{
		return traceWeaponMap.get(weaponType);
	}
}
