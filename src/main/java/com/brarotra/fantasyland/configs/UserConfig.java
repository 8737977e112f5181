/*
 * Holds one user's account and server details and round-trips them through a JSONObject, using the
 * short keys written by toJSON and read back by initiate(JSONObject). The copy constructor
 * duplicates every field.
 */
package com.brarotra.fantasyland.configs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfig
{
	private String userKey;
	private String serverGroupUrl;
	private String name;
	private String email;
	private String password;
	private long syncStamp;
	/**
	 * "unknown" is the same value that the five-argument initiate and a missing id key produce.
	 */
	private String serverId = "unknown";
	
	/**
	 * org.json's put removes the key when the value is null, so null fields are left out and read
	 * back as null by initiate(JSONObject).
	 */
	public JSONObject toJSON() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put("user_k", userKey);
		jo.put("s_g_url", serverGroupUrl);
		jo.put("name", name);
		jo.put("email", email);
		jo.put("password", password);
		jo.put("sync_s", syncStamp);
		jo.put("id", serverId);
		return jo;
	}
	
	public UserConfig()
	{
		
	}
	
	public UserConfig(UserConfig copy)
	{
		userKey = copy.userKey;
		serverGroupUrl = copy.serverGroupUrl;
		name = copy.name;
		email = copy.email;
		password = copy.password;
		syncStamp = copy.syncStamp;
		serverId = copy.serverId;
	}
	
	public void initiate(String userKey, String serverGroupUrl, String name, String email, String password)
	{
		initiate(userKey, serverGroupUrl, name, email, password, "unknown");
	}
	
	/**
	 * Neither initiate overload touches syncStamp, so it keeps its previous value.
	 */
	public void initiate(String userKey, String serverGroupUrl, String name, String email, String password, String serverId)
	{
		this.userKey = userKey;
		this.serverGroupUrl = serverGroupUrl;
		this.name = name;
		this.email = email;
		this.password = password;
		this.serverId = serverId;
	}
	
	/**
	 * Absent string keys become null, while an absent sync_s keeps the current syncStamp instead
	 * of resetting it to zero.
	 */
	public void initiate(JSONObject jo) throws JSONException
	{
		userKey = jo.optString("user_k", null);
		serverGroupUrl = jo.optString("s_g_url", null);
		name = jo.optString("name", null);
		email = jo.optString("email", null);
		password = jo.optString("password", null);
		syncStamp = jo.optLong("sync_s", syncStamp);
		serverId = jo.optString("id", "unknown");
	}
	
	/**
	 * Registration is judged by email alone, so any non-null email counts, even an empty one.
	 */
	public boolean isRegistered()
	{
		return email != null;
	}
	
	public boolean sameUserKey(UserConfig user)
	{
		// Returns false when either key is null, so two users without keys never match.
		return userKey != null && user != null ? userKey.equals(user.userKey) : false;
	}
	
	/**
	 * Requires a non-empty key and a non-empty password; name, email and URL are not checked.
	 */
	public boolean isValid()
	{
		return userKey != null && userKey.length() > 0 && password != null && 
				password.length() > 0;
	}

	public String getUserKey()
	{
		return userKey;
	}

	public String getServerGroupUrl()
	{
		return serverGroupUrl;
	}
	
	public void setServerGroupUrl(String url)
	{
		serverGroupUrl = url;
	}

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPassword()
	{
		return password;
	}

	public long getSyncStamp()
	{
		return syncStamp;
	}

	public void setSyncStamp(long syncStamp)
	{
		this.syncStamp = syncStamp;
	}

	public String getServerID()
	{
		return serverId;
	}

	public void setServerID(String serverID)
	{
		this.serverId = serverID;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
