/*
 * Wraps an alliance battle action for the rtclient notification channel. Each constructor builds a
 * map that holds a byte type code plus one payload, then stores it in the inherited data field. A
 * JSON payload is kept as its string form under "jo", and a protobuf payload is kept as serialized
 * bytes under "data". The getters cast data back to that map and read one key, so a JSON
 * notification returns null from getAlliData, and a protobuf one returns null from
 * getAlliJsonString.
 */
package com.brarotra.fantasyland.war.alliance;

import com.brarotra.rtclient.Notification;
import com.google.protobuf.GeneratedMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlliBattleNotification extends Notification
{
	public static class Type
	{
		/**
		 * The codes are listed out of numeric order, and 1 is not used, so check the whole list
		 * before adding a value.
		 */
		public static final byte
		BattleEnd = 2,
		NewUnit = 3,
		ArmyMarch = 4,
		ArmyFight = 5,
		ArmyOccupyNode = 6,
		SpyNode = 7,
		SubMapWin = 10,
		KilledByBomb = 11,
		AutoFight = 14,
		UpdateResource = 15,
		WaitingReborn = 16,
		Reborn = 17,
		UnitCrashed = 20,
		UpdateUnitResource = 19,
		Message = 18,
		QuitMonster = 23,
		RemoveUnit = 25,
		ProtectOther = 26,
		ChangeArmyUnit = 13,
		StopMarch = 32,
		UnitTransfer = 12,
		HarvestResource = 24,
		StartFightMonster = 22,
		GotBuff = 9,
		ReloadShipArmy = 21,
		NodeBuff = 8,
		Command = 27,
		UpdateBoss = 28,
		Sync = 29,
		NewBattleLog = 30,
		UpdateStatistic = 31,
		Error = 0;
	}

	public AlliBattleNotification(byte type, JSONObject jo)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		if (jo != null)
			map.put("jo", jo.toString());
		data = map;
	}

	public AlliBattleNotification(byte type, GeneratedMessage pb)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		if (pb != null)
			map.put("data", pb.toByteArray());
		data = map;
	}

	public byte getAlliType()
	{
		// The Byte is unboxed, so this throws if the map has no "type" entry; both constructors
		// here always put one.
		return (Byte)((Map<String, Object>)data).get("type");
	}

	public String getAlliJsonString()
	{
		return (String)((Map<String, Object>)data).get("jo");
	}

	public byte[] getAlliData()
	{
		return (byte[])((Map<String, Object>)data).get("data");
	}
}
