/*
 * A prop item that may carry gift details. After base parsing, an optional "po_ext" object
 * supplies a title and reward list; without it, both stay null.
 */
package com.brarotra.fantasyland.data.operation;

import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.Reward;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackage extends PropItem
{
	private String giftTitle;
	private Reward[] rewardsList;

	@Override
	public void initiateFromJSON(JSONObject json) throws JSONException
	{
		super.initiateFromJSON(json);
		if (json.has("po_ext"))
		{
			JSONObject extObj = json.getJSONObject("po_ext");
			// getString throws when "title" is missing; the exception reaches the caller and
			// rewardsList stays unset.
			giftTitle = extObj.getString("title");
			rewardsList = Reward.getRegularRewards(extObj);
		}
	}

	public String getGiftTitle()
	{
		return giftTitle;
	}

	public Reward[] getRewardsDetail()
	{
		return rewardsList;
	}
}
