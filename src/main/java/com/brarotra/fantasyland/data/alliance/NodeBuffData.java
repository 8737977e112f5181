/*
 * Holds one node buff: a BuffType, its strength and an optional extra string, converted to and
 * from JSON and protobuf. The type travels as its enum ordinal. extra can carry a serialized
 * BattleLayout, read by getExtraBattleLayout and written by putExtraBattleLayout.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeBuffData
{
	public BuffType type = BuffType.Empty;
	public float buff;
	public String extra;

	public NodeBuffData()
	{

	}

	public NodeBuffData(BuffType type, float effect)
	{
		this.type = type;
		this.buff = effect;
	}

	public void fromJSON(JSONObject obj)
	{
		// An ordinal outside the enum leaves the current type in place, which is Empty for a new
		// object.
		int typeInt = obj.optInt("type");
		if (typeInt >= 0 && typeInt < BuffType.values().length)
			type = BuffType.values()[typeInt];
		// A missing "ef" yields NaN from optDouble.
		buff = (float) obj.optDouble("ef");
		extra = obj.optString("extra", null);
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("type", type.ordinal());
		obj.put("ef", buff);
		obj.put("extra", extra);
		return obj;
	}

	public void fromPB(ProtoRealtimeBattle.PBBuffData data)
	{
		int typeInt = data.getTypeId();
		if (typeInt >= 0 && typeInt < BuffType.values().length)
			type = BuffType.values()[typeInt];
		buff = data.getBuff();
		extra = data.getExtra();
	}

	public ProtoRealtimeBattle.PBBuffData toPB()
	{
		ProtoRealtimeBattle.PBBuffData.Builder builder = ProtoRealtimeBattle.PBBuffData.newBuilder();
		builder.setTypeId(type.ordinal());
		builder.setBuff(buff);

		// Protobuf builders reject null strings, so extra is set only when present.
		if (extra != null)
			builder.setExtra(extra);
		return builder.build();
	}

	public boolean isGood()
	{
		// Stat buffs count as good only when positive, Heal is always good, and any other type is
		// not.
		switch (type)
		{
		case Hp:
		case Attack:
		case HeroAttack:
		case HeroHp:
			return buff > 0;
		case Heal:
			return true;
		default:
			return false;
		}
	}

	public BattleLayout getExtraBattleLayout()
	{
		if (extra == null)
			return null;
		// Any parse failure is printed and turned into a null result.
		try
		{
			BattleLayout layout = new BattleLayout();
			layout.initiateFromJSON(new JSONObject(extra));
			return layout;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public void putExtraBattleLayout(BattleLayout battleLayout)
	{
		extra = battleLayout.toJSON().toString();
	}
}
