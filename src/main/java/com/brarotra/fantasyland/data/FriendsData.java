/*
 * Holds a player's friend lists parsed from JSON: verified, unverified, incoming requests and a
 * blacklist, each an array that stays null when its key is absent. initiateFromJSON must run
 * before any lookup; it loads the four arrays through loadUsers and then swaps the first account
 * flagged admin into slot 0 of verified, which getAdmin and isAdmin rely on. Key lookups scan
 * arrays linearly through tryGet, and getUserRelationship and getFriendByKey check verified, then
 * unverified, then request, so a key in several lists reports the first list that holds it.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsData
{
	private UserAccount[] verified;
	private UserAccount[] unverified;
	private UserAccount[] request;
	private UserAccount[] blacklist;
	
	public enum Status {Verified, UnVerified, Request, Unknown, }
	
	/**
	 * Only verified plus unverified count toward the limit from DataManager; requests and
	 * blacklist do not. For example, 3 verified and 2 unverified with a limit of 5 gives true.
	 */
	public boolean isFriendsMax()
	{
		int count = 0;
		if (verified != null)
			count += verified.length;
		if (unverified != null)
			count += unverified.length;
		
		return count >= DataManager.instance.getFriendsMaxLimit();
	}
	
	/**
	 * Returns null rather than an empty array when both lists are null or empty; otherwise
	 * verified entries come first, then unverified.
	 */
	public UserAccount[] getAllFriends()
	{
		UserAccount[] array = null;

		int count = 0;
		if (verified != null)
			count += verified.length;
		if (unverified != null)
			count += unverified.length;

		if (count != 0)
		{
			array = new UserAccount[count];
			
			int index = 0;
			
			if (verified != null)
			{
				for(UserAccount info : verified)
					array[index++] = info;
			}

			if (unverified != null)
			{
				for(UserAccount info : unverified)
					array[index++] = info;
			}
		}

		return array;
	}
	
	public UserAccount[] getVerified()
	{
		return verified;
	}
	
	public UserAccount[] getUnverified()
	{
		return unverified;
	}
	
	public UserAccount[] getRequest()
	{
		return request;
	}
	
	public int getRequestsCount()
	{
		return request != null ? request.length : 0;
	}
	
	/**
	 * Depends on the reordering in initiateFromJSON; if no account is flagged admin, slot 0 is
	 * just the first account the JSON listed.
	 */
	public UserAccount getAdmin()
	{
		return verified != null && verified.length > 0 ? verified[0] : null;
	}
	
	public boolean isInBlackList(String key)
	{
		return tryGet(blacklist, key) != null;
	}
	
	public UserAccount[] getBlackList()
	{
		return blacklist;
	}
	
	public UserAccount getVerifiedFriend(String key)
	{
		if (verified != null)
		{
			for(UserAccount account : verified)
			{
				if (account.getKey().equals(key))
					return account;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches names case-insensitively and skips accounts flagged admin, so the admin is never
	 * returned here.
	 */
	public UserAccount getVerifiedFriendByName(String name)
	{
		if (name == null || verified == null)
			return null;
		
		for (UserAccount account : verified)
		{
			if (!account.isAdmin() && account.getName().equalsIgnoreCase(name))
				return account;
		}
		return null;
	}
	
	public boolean isAdmin(String key)
	{
		UserAccount admin = getAdmin();
		return admin != null ? admin.getKey().equals(key) : false;
	}
	
	public Status getUserRelationship(String key)
	{
		if (tryGet(verified, key) != null)
			return Status.Verified;
		else if (tryGet(unverified, key) != null)
			return Status.UnVerified;
		else if (tryGet(request, key) != null)
			return Status.Request;
		else
			return Status.Unknown;
	}
	
	public UserAccount getFriendByKey(String key)
	{
		UserAccount info = tryGet(verified, key);
		if (info == null)
		{
			info = tryGet(unverified, key);
			if (info == null)
			{
				info = tryGet(request, key);
				if (info == null)
					return null;
			}
		}
		
		return info;
	}
	
	public void initiateFromJSON(JSONObject jo) throws JSONException
	{
		verified = loadUsers(jo, "veri");
		unverified = loadUsers(jo, "unveri");
		request = loadUsers(jo, "reqlist");
		blacklist = loadUsers(jo, "blacklist");
		
		// force to get admin to be the first of verified friends
		if (verified != null)
		{
			// Ends at the index of the first admin, or at verified.length when none is flagged.
			int i = 0;
			for (; i < verified.length; i++)
			{
				if (verified[i].isAdmin())
					break;
			}
			// Swaps only when an admin exists and is not already first; an admin at index 2 trades
			// places with index 0, moving the old first entry to 2.
			if (i != 0 && i < verified.length)
			{
				UserAccount temp = verified[0];
				verified[0] = verified[i];
				verified[i] = temp;
			}
		}
	}
	
	/**
	 * Returns null, not an empty array, when the key is absent. A JSONException from a non-array
	 * value propagates out of initiateFromJSON, leaving the fields assigned before it already
	 * replaced.
	 */
	private static UserAccount[] loadUsers(JSONObject jo, String name) throws JSONException
	{
		if (jo.has(name))
		{
			JSONArray ja = jo.getJSONArray(name);
			int count = ja.length();
			UserAccount[] accounts = new UserAccount[count];
			for (int i = 0; i < count; i++)
			{
				UserAccount info = new UserAccount();
				info.fromJSON(ja.getJSONObject(i));
				accounts[i] = info;
			}
			return accounts;
		}
		
		return null;
	}
	
	/**
	 * A null array yields null; otherwise the first account whose key equals the given key wins.
	 */
	private static UserAccount tryGet(UserAccount[] array, String key)
	{
		if (array != null)
		{
			for(UserAccount info : array)
			{
				if (info.getKey().equals(key))
					return info;
			}
		}
		return null;
	}
}
