/*
 * Holds random user accounts parsed from a server response, leaving out the player's friends, for
 * the base 24 hours. The cache is valid once the array is set, even when the array is empty.
 */
package com.brarotra.fantasyland.data.cache;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomUsersCache extends CacheBase {

	private static final long serialVersionUID = 1L;

	public static RandomUsersCache get() {
		return CacheManager.instance.get(getCacheKey());
	}

	public static String getCacheKey() {
		return RandomUsersCache.class.toString();
	}

	public UserAccount[] userAccounts;

	public void initiate(JSONObject response) {
		try {
			// Without a users field, the previous array stays in place.
			if (response.has("users")) {
				ArrayList<UserAccount> users = new ArrayList<UserAccount>();
				JSONArray userJsonArray = response.getJSONArray("users");
				int count = userJsonArray.length();
				for (int i = 0; i < count; ++i) {
					UserAccount user = new UserAccount();
					user.fromJSON(userJsonArray.getJSONObject(i));

					// Friends are filtered out by key through DataManager.
					if (!DataManager.instance.isFriend(user.getKey()))
						users.add(user);
				}

				// The array is assigned only after the whole loop, so a JSONException partway
				// through leaves the previous array untouched.
				userAccounts = new UserAccount[users.size()];
				users.toArray(userAccounts);
			}
		}
		catch (JSONException ex) {}
	}

	@Override
	public String getKey() {
		return getCacheKey();
	}

	@Override
	protected boolean validate() {
		return userAccounts != null;
	}
}
