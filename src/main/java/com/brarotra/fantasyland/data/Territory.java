/*
 * Territory holds the state of one indexed territory: owner and jail keys, name, icon, two timers
 * and an optional castle layout. It is loaded from a JSON object with short keys and written back
 * with toJSON, and it sorts by slavedTime from largest to smallest.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class Territory implements Comparable<Territory>
{
	private BattleLayout castleLayout;
	private String slaveUser;
	private String name;
	private String jailKey;
	private int icon;
	private int index;
	private int slavedTime;
	private int taxLeftTime;

	public Territory(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public String getSlaveUserKey()
	{
		return slaveUser;
	}

	public String getJailKey()
	{
		return jailKey;
	}

	public String getName()
	{
		return name;
	}

	public int getIcon()
	{
		return icon;
	}

	public int getSlavedTime()
	{
		return slavedTime;
	}

	public void setSlavedTime(int slavedTime)
	{
		this.slavedTime = slavedTime;
	}

	public int getTaxLeftTime()
	{
		return taxLeftTime;
	}

	public void setTaxLeftTime(int taxLeftTime)
	{
		this.taxLeftTime = taxLeftTime;
	}

	public BattleLayout getCastleLayout()
	{
		return castleLayout;
	}

	public void setCastleLayout(BattleLayout castleLayout)
	{
		this.castleLayout = castleLayout;
	}

	public void initiateFromJSON(JSONObject jo) throws JSONException
	{
		// getString throws when s_k or jail_k is missing, stopping the load before the later
		// fields are set.
		slaveUser = jo.getString("s_k");
		jailKey = jo.getString("jail_k");
		name = MyUIUtility.getUserName(jo, name);
		icon = jo.optInt("icon", 0);
		slavedTime = jo.optInt("s_t", 0);
		taxLeftTime = jo.optInt("tax_tl", 0);

		JSONObject layoutObj = jo.optJSONObject("castleLay");
		// When castleLay is absent, any previously set layout is kept.
		if (layoutObj != null)
		{
			castleLayout = new BattleLayout();
			castleLayout.initiateFromJSON(layoutObj);
		}
	}

	public JSONObject toJSON()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("s_k", slaveUser);
			jo.put("name", name);
			jo.put("icon", icon);
			jo.put("s_t", slavedTime);
			jo.put("tax_tl", taxLeftTime);
			// A JSONException is printed and the partly filled object is still returned.
			jo.put("castleLay", castleLayout.toJSON());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public int compareTo(Territory another)
	{
		// Descending order: with this at 100 and another at 40 the result is -60, so this sorts
		// first.
		return another.slavedTime - slavedTime;
	}
}
