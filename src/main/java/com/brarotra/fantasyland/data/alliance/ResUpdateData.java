/*
 * Carries one resource update for a node: its node id, the resource amount and an army key, copied
 * field for field between JSON (keys "id", "res" and "key") and the protobuf message.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;

import org.json.JSONException;
import org.json.JSONObject;

public class ResUpdateData
{
	public int nodeId;
	public int res;
	public long armyKey;

	public void initiate(JSONObject jsonObject)
	{
		nodeId = jsonObject.optInt("id");
		res = jsonObject.optInt("res");
		// The opt getters read any missing field as 0.
		armyKey = jsonObject.optLong("key");
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jObject = new JSONObject();
		jObject.put("id", nodeId);
		jObject.put("res", res);
		jObject.put("key", armyKey);
		return jObject;
	}

	public void fromPB(ProtoRealtimeBattle.PBResourceUpdateData data)
	{
		nodeId = data.getNodeId();
		res = data.getRes();
		armyKey = data.getArmyKey();
	}

	public ProtoRealtimeBattle.PBResourceUpdateData toPB()
	{
		ProtoRealtimeBattle.PBResourceUpdateData.Builder builder = ProtoRealtimeBattle.PBResourceUpdateData.newBuilder();
		builder.setNodeId(nodeId);
		builder.setRes(res);
		builder.setArmyKey(armyKey);
		return builder.build();
	}
}
