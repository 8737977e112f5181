/*
 * Tracks one map node: its id, the occupying army key, an Empty or Occupied status and an optional
 * buff, converted to and from JSON and protobuf. Status travels as its enum ordinal. setOccupied
 * and setEmpty report whether anything changed. The buff accessors fall back to Empty and 0 when
 * no buff data is set.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeData
{
	private int nodeId;
	private long occupiedArmyKey;

	private Status status = Status.Empty;

	private NodeBuffData buffData;

	public void fromJSON(JSONObject obj)
	{
		nodeId = obj.optInt("id");
		occupiedArmyKey = obj.optLong("army");

		// A missing status reads as 0, which is Empty; an ordinal past the enum throws.
		status = Status.values()[obj.optInt("status")];
		// Cleared first so that a node loaded without "ef" keeps no buff from earlier data.
		buffData = null;
		JSONObject buffObj = obj.optJSONObject("ef");
		if (buffObj != null)
		{
			buffData = new NodeBuffData();
			buffData.fromJSON(buffObj);
		}
	}

	public void fromPB(ProtoRealtimeBattle.PBNodeData data)
	{
		nodeId = data.getNodeId();
		occupiedArmyKey = data.getArmyId();
		status = Status.values()[data.getStatus()];
		// Unlike fromJSON, an absent buff leaves buffData as it was.
		if (data.hasBuff())
		{
			buffData = new NodeBuffData();
			buffData.fromPB(data.getBuff());
		}
	}

	public JSONObject toJSON()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("id", nodeId);
			obj.put("army", occupiedArmyKey);
			obj.put("status", status.ordinal());
			if (buffData != null)
				obj.put("ef", buffData.toJSON());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	public ProtoRealtimeBattle.PBNodeData toPB()
	{
		ProtoRealtimeBattle.PBNodeData.Builder builder = ProtoRealtimeBattle.PBNodeData.newBuilder();
		builder.setNodeId(nodeId);
		builder.setArmyId(occupiedArmyKey);
		builder.setStatus(status.ordinal());
		if (buffData != null)
			builder.setBuff(buffData.toPB());
		return builder.build();
	}

	public Status getStatus()
	{
		return status;
	}

	public boolean setOccupied(long armyKey)
	{
		// Only a different army key counts as a change; occupying again with the same key returns
		// false and leaves the status alone.
		if (occupiedArmyKey != armyKey)
		{
			status = Status.Occupied;
			occupiedArmyKey = armyKey;
			return true;
		}
		return false;
	}

	public boolean setEmpty()
	{
		if (!status.equals(Status.Empty))
		{
			status = Status.Empty;
			// The army key is reset to 0 along with the status.
			occupiedArmyKey = 0;
			return true;
		}
		return false;
	}

	public boolean isEmpty()
	{
		return status.equals(Status.Empty);
	}

	public int getId()
	{
		return nodeId;
	}

	public void setId(int nodeId)
	{
		this.nodeId = nodeId;
	}

	public long getOccupiedArmyKey()
	{
		return occupiedArmyKey;
	}

	public boolean hasBuff()
	{
		// False both when there is no buff data and when its type is Empty.
		return !getBuffType().equals(BuffType.Empty);
	}

	public BuffType getBuffType()
	{
		return buffData != null ? buffData.type : BuffType.Empty;
	}

	public float getBuff()
	{
		return buffData != null ? buffData.buff : 0;
	}

	public void setBuffData(NodeBuffData buffData)
	{
		this.buffData = buffData;
	}

	public NodeBuffData getBuffData()
	{
		return buffData;
	}

	public static enum Status
	{
		Empty,
		Occupied,
	}
}
