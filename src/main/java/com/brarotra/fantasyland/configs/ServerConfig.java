/*
 * Describes one game server entry (id, name, state and server group URL) with the user accounts
 * saved for it, and converts it to and from JSON under the same keys. The user list is ordered:
 * the first entry serves as the default user, and addUser appends new accounts at the end, so the
 * last entry is the most recently added. addUser accepts only users of this server's group URL. It
 * caps the list by evicting the oldest-synced account other than the first.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
	
	public static final String UnknownServerID="unknown";
	public static final int RecommendedServer=1;//推荐服务器，0 默认服务器  1 推荐服务器
	
	/**
	 * Once the list holds more than this many users, addUser evicts before appending, so a new add
	 * leaves three entries when eviction succeeds.
	 */
	public static final int MoreUserCount=2;
	
	private String serverID;
	private String serverName,serverGroupURL;
	private int serverState;
	
	private LinkedList<UserConfig> userConfigs;
	
	/**
	 * Matches with equals on the stored key, so a stored null key matches nothing.
	 */
	public void removeUser(String key){
		if(userConfigs!=null){
			for(int i=0;i<userConfigs.size();i++){
				UserConfig temp=userConfigs.get(i);
				String ukey=temp.getUserKey();
				if(ukey!=null&&ukey.equals(key)){
					userConfigs.remove(i);
				}
			}
		}
	}
	
	/**
	 * Returns a new list holding the same UserConfig objects, so callers can change that list
	 * without changing this one. Returns null when no list exists, either because none was set or
	 * after removeAllUsers.
	 */
	public LinkedList<UserConfig> getAllUsers(){
		LinkedList<UserConfig> list=null;
		if(userConfigs!=null){
			list=new LinkedList<UserConfig>();
			list.addAll(userConfigs);
		}
		return list;
	}
	
	public void addUser(UserConfig user){
		// Once this server's group URL is set, users from another server group are ignored.
		if(user!=null&&(serverGroupURL==null||serverGroupURL.equals(user.getServerGroupUrl()))){
			if(userConfigs==null)
				userConfigs=new LinkedList<UserConfig>();
			boolean handled=false;
			for(int i=0;i<userConfigs.size();i++){
				UserConfig temp=userConfigs.get(i);
				// An account with the same key is updated in place, keeps its list position and is
				// tagged with this server's id.
				if(temp.sameUserKey(user)){
					temp.initiate(user.getUserKey(),user.getServerGroupUrl(),user.getName(), user.getEmail(),user.getPassword(),serverID);
					handled=true;
					break;
				}
			}
			if(!handled){
				// Evicts until at most MoreUserCount users remain. If no user can be evicted, the
				// loop stops and the list grows anyway.
				while(userConfigs.size()>MoreUserCount){
					if(!removeOldestUser())
						break;
				}
				userConfigs.addLast(user);
			}
		}
	}
	
	/**
	 * Picks the user with the smallest sync stamp earlier than now. The scan starts at index 1, so
	 * the first (default) user is never evicted. Returns false when nothing qualifies, as with a
	 * single-entry list.
	 */
	private boolean removeOldestUser(){
		if(userConfigs!=null){
			UserConfig user=null;
			Long sync=System.currentTimeMillis();
			for(int i=1;i<userConfigs.size();i++){
				UserConfig temp=userConfigs.get(i);
				if(temp.getSyncStamp()<sync){
					sync=temp.getSyncStamp();
					user=temp;
				}
			}
			
			if(user!=null){
				userConfigs.remove(user);
				return true;
			}
		}
		return false;
	}
	
	public UserConfig getDefaultUser(){
		return userConfigs!=null&&userConfigs.size()>0?userConfigs.getFirst():null;
	}
	
	public UserConfig getLastLoginUser(){
		return userConfigs!=null&&userConfigs.size()>0?userConfigs.getLast():null;
	}
	
	public String getServerName(){
		return serverName;
	}
	
	/**
	 * For a recommended server, appends a non-breaking-space entity and the recommend icon markup
	 * sized to 30 dp, so the result is HTML text.
	 */
	public String getServerDisplayName(){
		return isRecommendServer()?serverName+"&nbsp;"+MyUIUtility.wrapImage(R.drawable.recommend, UIUtility.dipToPx(30)):serverName;
	}
	
	public void setServerName(String name){
		serverName=name;
	}
	
	/**
	 * Drops the list itself, so the count becomes 0 and the default and last-login lookups return
	 * null until users are added again.
	 */
	public void removeAllUsers(){
		if(userConfigs!=null){
			userConfigs.clear();
			userConfigs=null;
		}
	}
	
	public String getServerID(){
		return serverID;
	}
	
	public void setServerID(String id){
		serverID=id;
	}
	
	public String getServerGroupURL(){
		return serverGroupURL;
	}
	
	/**
	 * Also rewrites the group URL stored in every saved user, which keeps them consistent with the
	 * group check in addUser.
	 */
	public void setServerGroupURL(String url){
		serverGroupURL=url;
		if(userConfigs!=null)
			for(int i=0;i<userConfigs.size();i++)
				userConfigs.get(i).setServerGroupUrl(serverGroupURL);
	}
	
	public void setServerState(int state){
		serverState=state;
	}
	
	/**
	 * Only state 1 counts as recommended; any other value, including 0 for the default server,
	 * does not.
	 */
	public boolean isRecommendServer(){
		return serverState==RecommendedServer;
	}
	
	/**
	 * A "users" key replaces the whole list. If an entry fails to parse, the list keeps the users
	 * read before it.
	 */
	public void initialize(JSONObject obj){
		if(obj!=null){
			serverID=obj.optString("id",null);
			serverName=obj.optString("name",null);
			serverState=obj.optInt("s_s");
			serverGroupURL=obj.optString("s_url",null);
			if(obj.has("users")){
			try{
				JSONArray array=obj.getJSONArray("users");
				userConfigs=new LinkedList<UserConfig>();
				for(int i=0;i<array.length();i++){
					UserConfig user=new UserConfig();
					user.initiate(array.getJSONObject(i));
					userConfigs.add(user);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			}
		}
	}
	
	public int getUserCount(){
		return userConfigs!=null?userConfigs.size():0;
	}
	
	/**
	 * Writes the same keys that initialize reads. The name is written only when set, and users
	 * only when the list is non-empty.
	 */
	public JSONObject toJSON(){
		JSONObject jo=new JSONObject();
		try{
			jo.put("id",serverID);
			if(serverName !=null)
				jo.put("name",serverName);
			jo.put("s_s", serverState);
			jo.put("s_url",serverGroupURL);
			
			if(userConfigs!=null&&userConfigs.size()>0){
				JSONArray array=new JSONArray();
				for(UserConfig user:userConfigs)
					array.put(user.toJSON());
				
				jo.put("users",array);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return jo;
	}
}
