/*
 * Records when a user's unit (user key plus index) is reborn. It stores an absolute finish time,
 * so the remaining time keeps falling between reads. Both load paths turn a time-left value in
 * seconds into that finish time, and both save paths recompute the time left from the current
 * clock.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;

import org.json.JSONException;
import org.json.JSONObject;

public class RebornData
{
	public String userKey;
	public int index;

	private long finishTime;

	public void initiate(JSONObject jsonObject)
	{
		userKey = jsonObject.optString("key");
		index = jsonObject.optInt("ind");
		setTimeLeft((float) jsonObject.optDouble("timeLeft"));
	}

	public JSONObject toJSON() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("key", userKey);
		jsonObject.put("ind", index);
		jsonObject.put("timeLeft", getTimeLeft());
		return jsonObject;
	}

	public void fromPB(ProtoRealtimeBattle.PBRebornData data)
	{
		userKey = data.getUserKey();
		index = data.getIndex();
		setTimeLeft(data.getTimeLeft());
	}

	public ProtoRealtimeBattle.PBRebornData toPB()
	{
		ProtoRealtimeBattle.PBRebornData.Builder builder = ProtoRealtimeBattle.PBRebornData.newBuilder();
		builder.setUserKey(userKey);
		builder.setIndex(index);
		// Truncated to whole seconds, so 2.9 seconds left is sent as 2.
		builder.setTimeLeft((int) getTimeLeft());
		return builder.build();
	}

	public float getTimeLeft()
	{
		// Goes negative once the finish time has passed; e.g. 1500 ms remaining gives 1.5.
		return (finishTime - System.currentTimeMillis()) / 1000f;
	}

	public void setTimeLeft(float timeLeft)
	{
		finishTime = System.currentTimeMillis() + (int) (timeLeft * 1000);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		RebornData data = (RebornData) obj;
		// Matches on user key and index only; the remaining time is ignored.
		return data.userKey.equals(userKey) && data.index == index;
	}
}
