/*
 * Tracks active prop effects from a server JSON array, indexing each entry twice: by item type in
 * a SparseArray and by effect type in a map. initiateFromJSON clears and rebuilds both, so every
 * call replaces the whole state. For persistent effects, PropTimeData turns the remaining time
 * into an absolute end time so getLeftTime counts down with the clock; for other effects the raw
 * value is kept and returned unchanged.
 */
package com.brarotra.fantasyland.data;

import android.util.SparseArray;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.PropItemConfig.PropEffectType;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropStateData
{
	public static class PropTimeData
	{
		public long endTime;
		public int itemType;
		public boolean isNegative;;
		
		public PropTimeData(long leftTime, int type)
		{
			itemType = type;
			if (isPersistent())
			{
				// Negative values are shifted forward by ParamsConfig.nowar_cd hours; with
				// nowar_cd 1 and leftTime -600000 the end lies 3000000 ms ahead.
				isNegative = leftTime < 0;
				long val = isNegative ? leftTime + ParamsConfig.nowar_cd * 3600 * 1000 : leftTime;
				endTime = System.currentTimeMillis() + val;
			}
			else
				endTime = leftTime;
		}
		
		public long getLeftTime()
		{
			long val;
			// Negative entries return the remaining time negated, such as -3000000 right after
			// creation; non-negative ones stop at 0.
			if (isPersistent())
			{
				val = endTime - System.currentTimeMillis();
				if (isNegative)
					val = - val;
				else if (val <= 0)
					val = 0;
			}
			else
				val = endTime;

			return val;
		}
		
		public boolean isPersistent()
		{
			// Persistence is decided by the effect type that the item type maps to.
			return PropEffectType.isPersistentEffect(PropEffectType.get(itemType));
		}
		
		public boolean isNoWarItem()
		{
			return itemType == GlobalType.PropNoWar.getId() || itemType == GlobalType.PropNoWars.getId();
		}
	}
	
	private SparseArray<PropTimeData> propDatas = new SparseArray<PropStateData.PropTimeData>();
	private Map<PropEffectType, PropTimeData> propEffectDatas = new HashMap<PropEffectType, PropTimeData>();
	
	public void initiateFromJSON(JSONArray ja) throws JSONException
	{
		propEffectDatas.clear();
		propDatas.clear();
		
		for (int i = 0; i < ja.length(); i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			int propItemType = jo.optInt("type");
			long timeLeft = jo.optLong("timeLeft");
			PropTimeData propItemData = new PropTimeData(timeLeft, propItemType);
			
			// A repeated item type overwrites the earlier entry, and item types sharing one effect
			// type keep only the last entry in propEffectDatas.
			propDatas.put(propItemType, propItemData);
			
			PropEffectType propEffectType = PropEffectType.get(propItemType);
			propEffectDatas.put(propEffectType, propItemData);
		}
	}
	
	public long getPropLeftTime(PropEffectType propType)
	{
		// Effects that were not listed report 0.
		return propEffectDatas.containsKey(propType) ? propEffectDatas.get(propType).getLeftTime() : 0;
	}
	
	public long getPropLeftTime(int propType)
	{
		return propDatas.get(propType) != null ? propDatas.get(propType).getLeftTime() : 0;
	}
	
	public boolean isPropStateOn(GlobalType propType)
	{
		int type = propType.getId();
		// Present and non-negative counts as on, regardless of how much time is left.
		return (propDatas.get(type) != null && (!propDatas.get(type).isNegative));
	}
	
	public boolean isPropStateOn(PropEffectType propType)
	{
		// Unlike the GlobalType overload, this needs positive remaining time, so negative entries
		// count as off.
		return getPropLeftTime(propType) > 0;
	}
	
	public boolean isNoPropOn()
	{
		// True only when the last array loaded had no entries.
		return propEffectDatas.isEmpty();
	}
	
	public SparseArray<PropTimeData> getPropDatas()
	{
		return propDatas;
	}
}
