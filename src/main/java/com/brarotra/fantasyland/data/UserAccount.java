/*
 * Holds one player's account: a nested DraftInfo with the compact profile that other players also
 * see, plus account-only fields such as email, signature, map position and account type. Server
 * JSON fills it through fromJSON, which parses the DraftInfo first and then the account fields.
 * The data goes back out in narrower shapes: toJSON for profile edits, and toDraftJSON or
 * DraftInfo.toPB for the compact record. Relationship and alliance queries look up the
 * DataManager.instance singleton by the draft key. Static helpers build arrays of accounts or
 * drafts from a named JSON array in a server response.
 */
package com.brarotra.fantasyland.data;

import android.util.Log;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Serializable
{
	/**
	 * Changing this value makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Always non-null, because it is created with the object and never reassigned here; key, name,
	 * level and alliance data live here and most getters delegate to it.
	 */
	private DraftInfo draftInfo = new DraftInfo();

	/**
	 * Resolved once when the class loads; fromJSON uses it when the response has no "sign" field.
	 */
	private static final String defaultSign = UIUtility.getString(R.string.welcome_default);
	private String email;
	private String sign;
	/**
	 * An iconIndex equal to this value marks an admin; DraftInfo.fromJSON then replaces the name
	 * with the localized admin name.
	 */
	public static final int system_icon = -1;
	
	// position
	private double latitude;
	private double longitude;
	
	private int accountType;
	private String accountExtdata;
	
	public DraftInfo getDraftInfo()
	{
		return draftInfo;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getEmail()
	{
		return email;
	}

	public String getKey()
	{
		return draftInfo.key;
	}
	
	public boolean isInPrison()
	{
		return draftInfo.isInPrison();
	}
	
	public boolean isInactive()
	{
		return draftInfo.isInactive();
	}
	
	public boolean isOnline()
	{
		return draftInfo.isOnline();
	}
	
	public int getIconIndex()
	{
		return draftInfo.iconIndex;
	}
	
	public void setIconIndex(int iconIndex)
	{
		this.draftInfo.iconIndex = iconIndex;
	}
	
	public boolean isAdmin()
	{
		return draftInfo.isAdmin();
	}

	/**
	 * Applicant (code 0) and Invalid (any code outside 0 to 3, including the -1 default) both
	 * count as not joined.
	 */
	public boolean isJoinedAlliance()
	{
		AllianceMemberType type = draftInfo.getAlliancePosition();
		return type != AllianceMemberType.Invalid && type != AllianceMemberType.Applicant;
	}

	public void setName(String name)
	{
		this.draftInfo.name = name;
	}
	
	public String getName()
	{
		return draftInfo.name;
	}
	
	public void setSign(String sign)
	{
		this.sign = sign;
	}
	
	public String getSign()
	{
		return this.sign;
	}
	
	/**
	 * The comparison is strictly below, so a player exactly at protect_level is no longer
	 * protected.
	 */
	public boolean isInProtection()
	{
		return getLevel() < ParamsConfig.protect_level;
	}
	
	public int getLevel()
	{
		return draftInfo.level;
	}

	public void setLevel(int level)
	{
		draftInfo.level = level;
	}
	
	public String getCountry()
	{
		return draftInfo.country;
	}
	
	public void setAllianceName(String allianceName)
	{
		draftInfo.allianceName = allianceName;
	}
	
	public void setAllianceScore(int allianceScore)
	{
		draftInfo.allianceScore = allianceScore;
	}
	
	public void setAlliancePosition(int alliancePosition)
	{
		draftInfo.alliancePosition = alliancePosition;
	}
	
	public int getAllianceFightCount()
	{
		return draftInfo.fightCount;
	}
	
	public int getAllianceKilledCount()
	{
		return draftInfo.killCount;
	}
	
	public int getAllianceWeeklyContribution()
	{
		return draftInfo.weeklyContribution;
	}

	
	public int getAccountType()
	{
		return accountType;
	}
	
	public String getAccountExt()
	{
		return accountExtdata;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	/**
	 * Local fields change before the request is sent, so they hold the new position whatever the
	 * server answers; success is ignored and failure is only logged. displayAddress is not
	 * recomputed here, only by DraftInfo.fromJSON and hideDetailedAddress(boolean).
	 */
	public void updatePosition(final double latitude, final double longitude, final String address)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.draftInfo.address = address;
		
		MyAsyncHttpRequest.notifyPosition(HandlerActivity.currentActivity(), latitude, longitude, address, Locale.getDefault().getCountry(), new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{

			}
			
			@Override
			public void onFailedResponse(JSONObject response)
			{
				Log.e("notifyPosition", "fail" + ServerUtility.getErrorCode(response));
			}
		}).start();
	}
	
	public long getJourneyTime(UserAccount targetUser)
	{
		return getMarchTime(latitude, longitude, targetUser.latitude, targetUser.longitude);
	}
	
	/**
	 * The spherical law of cosines gives the central angle in radians; it is converted to degrees,
	 * capped at max_march_angle, and mapped linearly between min_march_time and max_march_time,
	 * then multiplied by 1000. For example, identical points give angle 0 and return
	 * min_march_time*1000, any angle at or past the cap returns max_march_time*1000, and half the
	 * cap lands midway.
	 */
	public static long getMarchTime(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		double radLat1 = Math.PI * latitude1 / 180;
		double radLat2 = Math.PI * latitude2 / 180;
		double b = Math.PI * longitude1 / 180 - Math.PI * longitude2 / 180;
		double angle = Math.acos(Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(b) + Math.sin(radLat1) * Math.sin(radLat2));
		angle = 180 * angle / Math.PI;
		angle = Math.min(ParamsConfig.max_march_angle, angle);
		return (long) ((ParamsConfig.min_march_time + (ParamsConfig.max_march_time - ParamsConfig.min_march_time) * angle / ParamsConfig.max_march_angle) * 1000);
	}
	
	public boolean isVerifiedFriend()
	{
		return draftInfo.isVerifiedFriend();
	}
	
	/**
	 * Returns false when the player has no alliance at all.
	 */
	public boolean isAlliance()
	{
		AllianceInfo alliance = DataManager.instance.getAlliance();
		return alliance != null ? alliance.contrains(draftInfo.key) : false;
	}
	
	public FriendsData.Status getRelation()
	{
		return DataManager.instance.getFriends().getUserRelationship(draftInfo.key);
	}
	
	public int getVip()
	{
		return draftInfo.getVip();
	}
	
	public boolean isVip()
	{
		return draftInfo.isVip();
	}
	
	public int getPVPLevel()
	{
		return draftInfo.pvpLevel;
	}
	
	public int getPVPScore()
	{
		return draftInfo.pvpScore;
	}
	
	public AllianceMemberType getAlliancePosition()
	{
		return draftInfo.getAlliancePosition();
	}
	
	public int getAllianceScore()
	{
		return draftInfo.getAllianceScore();
	}
	
	public String getAllianceName()
	{
		return draftInfo.allianceName;
	}
	
	/**
	 * modify stores the current server id, server group URL, key, name, email and password in
	 * LocalUserStorage before LocalStorages reloads.
	 */
	public void login(String password)
	{
		modify(password);
		LocalStorages.instance.load();
	}
	
	public void modify(String password)
	{
		LocalUserStorage.instance.modify(LocalUserStorage.instance.getCurrentServerId(), LocalUserStorage.instance.getServerGroupUrl(),
				draftInfo.key, draftInfo.name, email, password);
	}
	
	/**
	 * Only key and email are cleared; name, level and the other profile fields keep their values.
	 */
	public void logout()
	{
		draftInfo.key = null;
		email = null;
	}
	
	/**
	 * When "email" is absent the previous email is kept, unless "reg_f" is missing or false, which
	 * clears it. "sign" falls back to defaultSign, and the literal text "null" becomes a real
	 * null. org.json's optDouble yields NaN when "lat" or "lon" is absent.
	 */
	public void fromJSON(JSONObject jo)
	{
		draftInfo.fromJSON(jo);
		email = jo.optString("email", email);

		sign = jo.optString("sign", defaultSign);
		if (sign != null && sign.equals("null"))
			sign = null;
		
		latitude = jo.optDouble("lat");
		longitude = jo.optDouble("lon");
		boolean isRegisterFinished = jo.optBoolean("reg_f");
		if (!isRegisterFinished)
			email = null;
		
		this.accountType = jo.optInt("a_t", 0);
		accountExtdata = jo.optString("a_et", null);
	}
	
	/**
	 * Writes only icon, sign and the hide-address flag. org.json's put with a null sign removes
	 * that key, and a JSONException is swallowed, so the object can come back partial.
	 */
	public JSONObject toJSON()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("icon", draftInfo.iconIndex);
			jo.put("sign", sign);
			jo.put("h_da", draftInfo.hideDetailedAddress());
		}
		catch (JSONException e)
		{

		}
		return jo;
	}
	
	public JSONObject toDraftJSON()
	{
		return draftInfo.toJSON();
	}


	
	/**
	 * Compact profile of any player, used in player lists built by getDraftUsers and in realtime
	 * battles through fromPB and toPB.
	 */
	public static class DraftInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String key;
		public String name;
		public int iconIndex;
		public int level;
		
		/**
		 * Bit set read by the flag methods below: 1 isBurned, 2 needSOS, 4 isInPrison, 8
		 * hideDetailedAddress, 16 isOnline, 32 isForbitChat, 64 isInactive.
		 */
		public int status;
		public String country;
		private String address;
		/**
		 * Derived from address and status bit 8 by updateDisplayAddress; never set directly.
		 */
		private String displayAddress;
		
		private int mainCityHeroType;
		private int sideCityHeroType;
		
		private int vip;

		public int allianceScore;
		/**
		 * Raw server code that getAlliancePosition maps: 0 Applicant, 1 Leader, 2 ViceLeader, 3
		 * Member, anything else Invalid.
		 */
		public int alliancePosition;
		public String allianceName;
		
		private int fightCount;
		private int killCount;
		private int weeklyContribution;
		
		public int pvpLevel;
		public int pvpScore;
		
		public DraftInfo()
		{

		}
		
		/**
		 * Copies each field one by one, so a field added to the class must also be added here or
		 * copies will lose it.
		 */
		public DraftInfo(DraftInfo other)
		{
			this.key = other.key;
			this.name = other.name;
			this.iconIndex = other.iconIndex;
			this.level = other.level;
			
			this.status = other.status;
			this.country = other.country;
			this.address = other.address;
			this.displayAddress = other.displayAddress;
			
			this.mainCityHeroType = other.mainCityHeroType;
			this.sideCityHeroType = other.sideCityHeroType;
			
			this.vip = other.vip;

			this.allianceScore = other.allianceScore;
			this.alliancePosition = other.alliancePosition;
			this.allianceName = other.allianceName;

			this.fightCount =  other.fightCount;
			this.killCount = other.killCount;
			this.weeklyContribution = other.weeklyContribution;

			this.pvpLevel = other.pvpLevel;
			this.pvpScore = other.pvpScore;
		}
		
		/**
		 * Every field is overwritten, with a default when its key is missing, so no value from an
		 * earlier parse survives. pvpScore defaults to -1 while pvpLevel defaults to 0.
		 * updateDisplayAddress must run after both status and address are set because it reads
		 * both, and the admin check needs iconIndex already parsed.
		 */
		public void fromJSON(JSONObject jo)
		{
			key  = ServerUtility.getString(jo, "key", null);
			name = MyUIUtility.getUserName(jo, null);
			iconIndex = jo.optInt("icon", 0);
			level = jo.optInt("level", 0);
			
			status = jo.optInt("status", 0);
			vip = jo.optInt("vip", 0);
			mainCityHeroType = jo.optInt("type", 0);
			sideCityHeroType = jo.optInt("type2", 0);
			
			allianceName = jo.optString("alli_nm", null);
			allianceScore = jo.optInt("alli_sc", 0);
			alliancePosition = jo.optInt("alli_pos", -1);

			fightCount =  jo.optInt("fight", 0);
			killCount = jo.optInt("kil", 0);
			weeklyContribution = jo.optInt("alli_wkc", 0);
			
			pvpLevel = jo.optInt("pvp_l");
			pvpScore = jo.optInt("g_p_sc", -1);
			
			country = ServerUtility.getString(jo, "cou_c", null);
			address = ServerUtility.getString(jo, "addr", null);
			
			// the address arrives URL-encoded
			if (address != null && !address.equals(""))
			{
				try
				{
					// If decoding throws, the still-encoded address is kept.
					address = URLDecoder.decode(address, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{

				}	
			}
			
			updateDisplayAddress();
			if (isAdmin())
				name = UIUtility.getString(R.string.admin_name);
		}
		
		/**
		 * Writes the same six fields that toPB and fromPB carry: key, name, icon, level, pvp_l and
		 * vip.
		 */
		public JSONObject toJSON()
		{
			JSONObject jo = new JSONObject();
			try
			{
				jo.put("key", key);
				jo.put("name", name);
				jo.put("icon", iconIndex);
				jo.put("level", level);
				jo.put("pvp_l", pvpLevel);
				jo.put("vip", vip);
			}
			catch (JSONException e)
			{

			}
			return jo;
		}
		
		/**
		 * Sets only six fields; status, address, alliance data and the rest keep their previous
		 * values.
		 */
		public void fromPB(ProtoRealtimeBattle.PBUserAccountDraft pb)
		{
			key = pb.getKey();
			name = pb.getName();
			iconIndex = pb.getIcon();
			level = pb.getLevel();
			pvpLevel = pb.getPvpLevel();
			vip = pb.getVip();
		}
		
		public ProtoRealtimeBattle.PBUserAccountDraft toPB()
		{
			ProtoRealtimeBattle.PBUserAccountDraft.Builder builder = ProtoRealtimeBattle.PBUserAccountDraft.newBuilder();
			builder.setKey(key);
			// A null name is sent as an empty string.
			builder.setName(name == null ? "" : name);
			builder.setIcon(iconIndex);
			builder.setLevel(level);
			builder.setPvpLevel(pvpLevel);
			builder.setVip(vip);
			return builder.build();
		}
		
		public boolean isAdmin()
		{
			return iconIndex == system_icon;
		}
		
		public boolean needSOS()
		{
			return (status & 2) != 0;
		}
		
		public boolean isBurned()
		{
			return (status & 1) != 0;
		}
		
		public boolean isInPrison()
		{
			return (status & 4) != 0;
		}
		
		public boolean isForbitChat()
		{
			return (status & 32) != 0;
		}
		
		public boolean hideDetailedAddress()
		{
			return (status & 8) != 0;
		}
		
		public boolean isInactive()
		{
			return (status & 64) != 0;
		}
		
		public boolean isOnline()
		{
			return (status & 16) != 0;
		}
		
		public void setOnline()
		{
			setStatus(16, true);
		}
		
		public void removeSOS()
		{
			setStatus(2, false);
		}
		
		public void removeBurn()
		{
			setStatus(1, false);
		}

		/**
		 * Recomputes displayAddress at once so readers see the new mode.
		 */
		public void hideDetailedAddress(boolean hide)
		{
			setStatus(8, hide);
			updateDisplayAddress();
		}

		public String getAddress()
		{
			return address;
		}

		public String getAddressReaderable()
		{
			return displayAddress;
		}
		
		public int getVip()
		{
			return vip;
		}
		
		/**
		 * Collapses any level to 1 or 0, while getVip can return higher values parsed from the
		 * server.
		 */
		public void setVip(boolean vp)
		{
			if (vp)
				vip = 1;
			else
				vip = 0;
		}
		
		public boolean isVip()
		{
			return vip > 0;
		}

		public int getMainCityHeroType()
		{
			return mainCityHeroType;
		}

		public int getSideCityHeroType()
		{
			return sideCityHeroType;
		}

		public int getAllianceFightCount()
		{
			return fightCount;
		}

		public int getAllianceKilledCount()
		{
			return killCount;
		}

		public int getAllianceWeeklyContribution()
		{
			return weeklyContribution;
		}

		public boolean isVerifiedFriend()
		{
			return DataManager.instance.isVerifiedFriend(key);
		}
		
		public int getAllianceScore()
		{
			return allianceScore;
		}
		
		public AllianceMemberType getAlliancePosition()
		{
			AllianceMemberType result;
			switch (alliancePosition)
			{
			case 0:
				result = AllianceMemberType.Applicant;
				break;
			case 1:
				result = AllianceMemberType.Leader;
				break;
			case 2:
				result =  AllianceMemberType.ViceLeader;
				break;
			case 3:
				result =  AllianceMemberType.Member;
				break;
			default:
				result = AllianceMemberType.Invalid;
				break;
			}

			return result;
		}

		/**
		 * For example, with status 22 (bits 2, 4 and 16 set), setStatus(2, false) gives 22 & ~2 =
		 * 20, and setStatus(8, true) gives 22 | 8 = 30.
		 */
		private void setStatus(int bit, boolean set)
		{
			if (set)
				status |= bit;
			else
				status &= ~bit;
		}

		/**
		 * A null or empty address shows the unknown-area text. When hidden, "Road 1, City, Region"
		 * becomes " Region" with its leading space kept, and an address with no comma is shown
		 * whole.
		 */
		private void updateDisplayAddress()
		{
			if (address == null || address.equals(""))
				displayAddress = UIUtility.getString(R.string.unknown_area);
			else
			{
				if (hideDetailedAddress())
				{
					// keep only the part after the last comma
					int index = address.lastIndexOf(',');
					if (index >= 0)
						displayAddress = address.substring(index + 1);
					else
						displayAddress = address;
				}
				else
					displayAddress = address;
			}
		}
	}
	
	/**
	 * Returns null when the key is absent or any element fails to parse, so a partial array is
	 * never returned; an empty JSON array yields a zero-length array.
	 */
	public static UserAccount[] getUsers(JSONObject response, String jaName)
	{
		boolean has = response.has(jaName);
		try
		{
			if (has)
			{
				JSONArray ja = response.getJSONArray(jaName);
				int count = ja.length();
				UserAccount[] accounts = new UserAccount[count];
				for (int i = 0; i < count; ++ i)
				{
					UserAccount user = new UserAccount();
					user.fromJSON(ja.getJSONObject(i));
					accounts[i] = user;
				}
				
				return accounts;
			}
		}
		catch (JSONException e)
		{
			
		}
		
		return null;
	}
	
	/**
	 * Same contract as getUsers, but builds bare DraftInfo objects without the account-only
	 * fields.
	 */
	public static DraftInfo[] getDraftUsers(JSONObject response, String jaName)
	{
		boolean has = response.has(jaName);
		try
		{
			if (has)
			{
				JSONArray ja = response.getJSONArray(jaName);
				int count = ja.length();
				DraftInfo[] infos = new DraftInfo[count];
				for (int i = 0; i < count; ++ i)
				{
					DraftInfo user = new DraftInfo();
					user.fromJSON(ja.getJSONObject(i));
					infos[i] = user;
				}
				
				return infos;
			}
		}
		catch (JSONException e)
		{
			
		}
		
		return null;
	}
	
	
}
