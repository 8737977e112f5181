/*
 * Builds a notification letter about a friend conquest from server JSON. The base Letter parses
 * the common fields first. The attacking user then replaces the sender, the target user is parsed,
 * and construct() fills the title and content from a localized string array. construct() reads
 * type, sender and targetUser, so it must run only after all three are set.
 */
package com.brarotra.fantasyland.data.noti;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class FriendConquerLetter extends Letter
{
	private static final long serialVersionUID = 1L;
	private UserAccount.DraftInfo targetUser;
	private String conquerJourneyKey;

	public String getConquerJourneyKey()
	{
		return conquerJourneyKey;
	}

	@Override
	public void fromJSON(JSONObject jo)
	{
		super.fromJSON(jo);
		// Passes null as the default, for when "con_j_k" is absent.
		conquerJourneyKey = ServerUtility.getString(jo, "con_j_k", null);
		UserAccount.DraftInfo attackUser = new UserAccount.DraftInfo();
		attackUser.fromJSON(jo.optJSONObject("attackUser"));
		// Replaces any sender that super.fromJSON took from a "sender" key.
		setSender(attackUser);

		targetUser = new UserAccount.DraftInfo();
		targetUser.fromJSON(jo.optJSONObject("targetUser"));
		construct();
	}

	private void construct()
	{
		// Index 0 is the title; indices 1 to 5 are templates, each formatted with the sender name
		// and then the target name.
		String[] strings = UIUtility.getStringArray(R.array.friend_conquer_invite);

		// Types 49 and 50 use indices 4 and 3 in that order; any other type keeps the content
		// parsed by the base class.
		switch (type)
		{
		case 46:
			content = UIUtility.getString(strings[1], sender.name, targetUser.name);
			break;
		case 48:
			content = UIUtility.getString(strings[2], sender.name, targetUser.name);
			break;
		case 49:
			content = UIUtility.getString(strings[4], sender.name, targetUser.name);
			break;
		case 50:
			content = UIUtility.getString(strings[3], sender.name, targetUser.name);
			break;
		case 53:
			// The content is built before the sender is cleared, because the sender name is still
			// needed for the template.
			content = UIUtility.getString(strings[5], sender.name, targetUser.name);
			// shown as sent by the system
			setSender(null);
			break;
		}

		// The title is set for every type, including types not listed above.
		title = strings[0];
	}
}
