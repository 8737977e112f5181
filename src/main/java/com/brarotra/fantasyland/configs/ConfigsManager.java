/*
 * Holds the game's app-wide configuration as a singleton: build values read from the package and
 * resources, user preferences kept in shared preferences, and the game configuration sent by the
 * server. loadConfig runs once. It reads a locally cached encoded config, always starts the server
 * list sync, then decodes, checks and applies the cache. updateConfig applies a freshly delivered
 * config and writes it back to the cache. Applying a config routes each JSON section to its own
 * loader singleton, while the static config_version is shared state that extraction sets from "cv"
 * and failure paths reset to 0.
 */
package com.brarotra.fantasyland.configs;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.configs.war.ClientResourceConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.TickManager;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland.location.UserLocations;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.SharedPreferencesManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.network.ResourceDownloadRequest;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.ndk.JNILibrary;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigsManager
{
	public static final ConfigsManager instance = new ConfigsManager();

	public static final int cryption_version = 1;
	public static final int totalHeroItem = 80;

	private static final String config_orientation = "orientation";
	private static final String config_language = "lang";
	private static final String config_notify = "notify";
	private static final String config_gametipindex = "gametip_index";
	private static final String config_hide_auto_arena_notify = "autoArenaNotify";
	private static final String config_imOnScreen = "imOnScreen";

	/**
	 * Set by extractConfig from the "cv" field. It is reset to 0 whenever loading, decoding or
	 * applying fails, and in debuggable builds right after the cache is read.
	 */
	public static int config_version = 0;

	private String serviceUrl;
	private String version;
	private String clientType;
	private String userChannel;
	private String tapjoySecreteKey;
	private String referrerSource;

	private String userChannelKey;

	private int myVersionType;

	private String feedbackUrl;
	private String feedbackServlet;

	/**
	 * Built once in loadConfig from the resource ip list; singleConnectUrlIndex selects the
	 * current entry and moves only in nextSingleConnectUrl.
	 */
	private String[] singleConnectUrls;
	private int singleConnectUrlIndex;

	/**
	 * isLoaded makes loadConfig one-shot; isInitiated is set at the end of initiate.
	 */
	private boolean isLoaded;
	private boolean isInitiated;

	/**
	 * Ensures the animation table is passed to the native library only once, however many configs
	 * are applied.
	 */
	private boolean isAnimationPushed;

	private ResourceDownloadRequest downloadRequest;

	private ConfigsManager()
	{
	}

	public void loadConfig(Activity activity)
	{
		// Later calls return at once, so build values, the server list sync and the cached config
		// are handled only on the first call.
		if (isLoaded)
			return;

		// version
		String pkName = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = pm.getPackageInfo(pkName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// If the package lookup fails, the version falls back to "1.0.0".
		if (packageInfo == null)
			version = "1.0.0";
		else
			version = packageInfo.versionName;

		// other string
		Resources resources = activity.getResources();
		myVersionType = resources.getInteger(R.integer.camel_version_type);
		clientType = resources.getString(R.string.camel_client);
		userChannel = resources.getString(R.string.camel_channel);
		tapjoySecreteKey = resources.getString(R.string.camel_tapjoy_secret);

		String[] raw_ips = resources.getStringArray(R.array.camel_ip);
		singleConnectUrls = new String[raw_ips.length];
		for (int i = 0; i < singleConnectUrls.length; ++i)
			singleConnectUrls[i] = "http://" + raw_ips[i] + "/api/";
		setServiceUrl(singleConnectUrls[0]);

		// referrer
		referrerSource = SharedPreferencesManager.instance.getString("utm_source", null);

		JSONObject cv_conf = null;
		byte[] _c = null;
		try
		{
			// The cached file holds JSON with "sig", "cv" and "conf" as written by saveConfig. A
			// null result skips the cache step.
			String config = (String) SDUtility.loadObject(ConfigsManager.getConfigFileName(), true);

			if (config != null)
			{
				cv_conf = new JSONObject(config);
				_c = extractConfig(cv_conf);

				// In debuggable builds config_version is forced to 0, so the cached config is read
				// but the check below never applies it.
				if (UIUtility.isDebuggable())
				{
					Log.v("avoid load config from local", "debug mode");
					config_version = 0;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			config_version = 0;
		}
		finally
		{
			// Load account data no matter whether having local configure file.
			LocalUserStorage.instance.initiate();
			// With no current user, the server list is requested with a null key.
			UserConfig user = LocalUserStorage.instance.getCurrentUser();
			String currentUserKey = (user == null) ? null : user.getUserKey();

			// Start syncing server list.
			startSyncServerList(currentUserKey);
		}

		try
		{
			// All three must hold: a positive version from the cache, its bytes, and the wrapper
			// whose "sig" is the key those bytes were encoded with when saved.
			if (config_version > 0 && _c != null && cv_conf != null)
			{
				// Read configure file only when having local file.
				JSONObject jo = decodeConfig(_c, cv_conf.getLong("sig"));
				// Only the four sections checked by verifyConfigIntegrality are required; a cache
				// lacking any of them is dropped by setting config_version to 0 instead of being
				// applied.
				if (verifyConfigIntegrality(jo))
					initiateConfig(jo);
				else
					config_version = 0;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			config_version = 0;
		}

		TickManager.instance.getCurrentTick();
		UserLocations.instance.initiate(HandlerActivity.currentActivity());
		isLoaded = true;
	}

	/**
	 * Expects JSON with "cv" and "conf", decodes it with the current secret key, then caches it
	 * under that key so loadConfig can decode it later through the stored "sig". Returns false
	 * when either field is missing or when extraction, decoding or saving throws. Because
	 * initiateConfig catches its own errors, a failing section still yields true. No integrality
	 * check is made here.
	 */
	public boolean updateConfig(JSONObject jo)
	{
		boolean downloaded = false;
		try
		{
			byte[] _c = extractConfig(jo);
			if (_c != null)
			{
				Log.w("updateConfig", Integer.toString(config_version));
				JSONObject config_jo = decodeConfig(_c, ServerUtility.getSecretKey());
				initiateConfig(config_jo);
				// config_version was just set by extractConfig, so the saved "cv" matches these
				// bytes.
				saveConfig(config_version, _c);
				downloaded = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			config_version = 0;
		}
		return downloaded;
	}

	public int getMyVersionType()
	{
		return myVersionType;
	}

	public boolean isOfficalVersion()
	{
		return myVersionType == 1;
	}

	public String getVersion()
	{
		return version;
	}

	public String getUserChannel()
	{
		return userChannel;
	}

	public String getUserChannelKey()
	{
		return userChannelKey;
	}

	public void setUserChannelKey(String userChannelKey)
	{
		this.userChannelKey = userChannelKey;
	}

	public String getReferrerSource()
	{
		return referrerSource;
	}

	public String getClientType()
	{
		return clientType;
	}

	public String getTapjoySecretekey()
	{
		return tapjoySecreteKey;
	}

	public String getSingleConnectUrl()
	{
		return singleConnectUrls[singleConnectUrlIndex];
	}

	public String nextSingleConnectUrl()
	{
		// The index wraps around, e.g. with three urls index 2 moves to 0. serviceUrl is not
		// changed here.
		singleConnectUrlIndex = (singleConnectUrlIndex + 1) % singleConnectUrls.length;
		return getSingleConnectUrl();
	}

	public String getServiceUrl()
	{
		return serviceUrl;
	}

	public void setServiceUrl(String url)
	{
		serviceUrl = url;
	}

	public boolean isScreenAutoOrientationEnable()
	{
		// When never set, auto orientation, on-screen IM and desk notifications default to
		// enabled, and language and game tip index default to 0.
		return SharedPreferencesManager.instance.getBoolean(config_orientation, true);
	}

	public void setScreenAutoOrientationEnable(boolean isEnable)
	{
		SharedPreferencesManager.instance.putBoolean(config_orientation, isEnable);
	}

	public void setIMOnScreenEnable(boolean isEnable)
	{
		SharedPreferencesManager.instance.putBoolean(config_imOnScreen, isEnable);
	}

	public boolean isIMOnScreenEnable()
	{
		return SharedPreferencesManager.instance.getBoolean(config_imOnScreen, true);
	}

	public void setPreferredLanguage(int language)
	{
		SharedPreferencesManager.instance.putInt(config_language, language);
	}

	public int getPreferredLanguage()
	{
		return SharedPreferencesManager.instance.getInt(config_language, 0);
	}

	public void setDeskNotifyEnable(boolean isEnable)
	{
		SharedPreferencesManager.instance.putBoolean(config_notify, isEnable);
	}

	public boolean isDeskNotifyEnable()
	{
		return SharedPreferencesManager.instance.getBoolean(config_notify, true);
	}

	public void setGameTipIndex(int index)
	{
		SharedPreferencesManager.instance.putInt(config_gametipindex, index);
	}

	public int getGameTipIndex()
	{
		return SharedPreferencesManager.instance.getInt(config_gametipindex, 0);
	}

	public boolean levelEnoughToHideAutoArena()
	{
		final int LEVEL_TO_HIDE_AUTO_ARENA_NOTIFY = 35;
		// The level must exceed 35: level 35 gives false, level 36 gives true.
		return DataManager.instance.getMainCityLevel() > LEVEL_TO_HIDE_AUTO_ARENA_NOTIFY;
	}

	public boolean isAutoArenaNotifyHide()
	{
		// The stored flag counts only once the level check passes, so below the threshold this
		// returns false even if the flag is true.
		return levelEnoughToHideAutoArena() && SharedPreferencesManager.instance.getBoolean(config_hide_auto_arena_notify, false);
	}

	public void setAutoArenaNotifyHide(boolean value)
	{
		SharedPreferencesManager.instance.putBoolean(config_hide_auto_arena_notify, value);
	}

	public boolean isInitiated()
	{
		return isInitiated;
	}

	public ResourceDownloadRequest getDownloadRequest()
	{
		return downloadRequest;
	}

	public void clearDownloadRequest()
	{
		downloadRequest = null;
	}

	/**
	 * Synchronized so load and update calls apply configs one at a time. Client resource configs
	 * load before the server sections, and any exception sets config_version to 0. Local asset
	 * preparation runs afterwards in either case.
	 */
	private synchronized void initiateConfig(JSONObject jo)
	{
		try
		{
			// client
			ClientResourceConfigs.instance.loadConfigs();

			// server
			initiate(jo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			config_version = 0;
		}

		// assets
		LocalAssetsManager assertsManager = new LocalAssetsManager();
		assertsManager.prepare(HandlerActivity.currentActivity());
	}

	private JSONObject decodeConfig(byte[] _c, long secretKey) throws JSONException, IOException, Exception
	{
		// The bytes are decoded with the key first, then decompressed into JSON text; any
		// exception from these steps goes to the caller.
		return new JSONObject(ServerUtility.decompress(ServerUtility.decodeData(_c, secretKey)));
	}

	private boolean verifyConfigIntegrality(JSONObject cv_conf)
	{
		JSONObject params_config = cv_conf.optJSONObject("p_conf");
		JSONObject items_config = cv_conf.optJSONObject("i_conf");
		JSONObject warrior_config = cv_conf.optJSONObject("w_conf");
		JSONObject task_config = cv_conf.optJSONObject("t_conf");
		if (params_config == null || items_config == null || warrior_config == null || task_config == null)
			return false;

		return true;
	}

	/**
	 * Every section is optional, and a missing one means its loader is not called. The animation
	 * table is handed to the native library before any section loads. isInitiated is set only when
	 * no loader throws, since an exception skips the last line.
	 */
	private void initiate(JSONObject cv_conf) throws JSONException, IOException
	{
		JSONObject params_config = cv_conf.optJSONObject("p_conf");
		JSONObject items_config = cv_conf.optJSONObject("i_conf");
		JSONObject warrior_config = cv_conf.optJSONObject("w_conf");
		JSONObject task_config = cv_conf.optJSONObject("t_conf");
		JSONObject adven_config = cv_conf.optJSONObject("inst_conf");
		JSONArray rule_config = cv_conf.optJSONArray("r_conf");
		JSONObject gamble_config = cv_conf.optJSONObject("gbconf");
		JSONObject alliance_config = cv_conf.optJSONObject("allia_conf");
		JSONObject champion_config = cv_conf.optJSONObject("cmp_conf");
		JSONObject arena_config = cv_conf.optJSONObject("arena_conf");
		JSONObject rune_config = cv_conf.optJSONObject("runes");
		JSONObject seawar_config = cv_conf.optJSONObject("sea");
		JSONArray equip_upgrade_config = cv_conf.optJSONArray("eup_conf");
		JSONObject other_config = cv_conf.optJSONObject("other_conf");

		UIUtility.isDebuggable();

		pushAnimations();

		if (params_config != null)
			ParamsConfig.initiate(params_config);

		if (items_config != null)
			ItemConfigs.instance.loadConfig(items_config);

		if (task_config != null)
			TaskConfigs.instance.loadConfig(task_config);

		if (warrior_config != null)
			WarConfigsManager.instance.loadConfig(warrior_config);

		if (adven_config != null)
			AdventureLevelConfig.instance.loadConfig(adven_config);
		
		if (rule_config != null)
			PatchRuleConfigs.instance.loadConfig(rule_config);

		if (alliance_config != null)
			AllianceConfig.instance.loadConfig(alliance_config);

		if (gamble_config != null)
			GambleConfig.instance.loadConfig(gamble_config);
		
		if (champion_config != null)
			ChampionConfig.instance.loadConfig(champion_config);
		
		if (arena_config != null)
			ArenaConfig.instance.loadConfig(arena_config);
		
		if (rune_config != null)
			RunesConfig.instance.loadConfig(rune_config);
		
		if (seawar_config != null)
			SeawarConfig.instance.loadConfig(seawar_config);
		
		if (equip_upgrade_config != null)
			EquipUpgradeConfig.instance.loadConfig(equip_upgrade_config);
		
		if (other_config != null)
			MiscConfigs.instance.loadConfig(other_config);

		isInitiated = true;
	}

	private void pushAnimations()
	{
		if (!isAnimationPushed)
		{
			// A flat list of pairs, each an array resource id followed by a count, closed by a
			// trailing 0.
			JNILibrary.setAnimationData(new int[] { 
					R.array.altas2_seq6_coin, 6, 
					R.array.altas2_seq6_crystal_head, 6,
					R.array.altas2_seq4_mojo_head, 4, 
					R.array.altas2_seq4_army_head, 4, 
					R.array.altas2_seq4_exp_head, 4, 
					R.array.altas2_seq4_stone, 4, 
					R.array.altas2_seq6_cry, 6, 
					R.array.altas2_seq4_idle, 4,
					R.array.altas2_seq4_work, 4, 
					R.array.altas12_seq4_spark, 4,
					R.array.altas2_seq9_fire, 9,
					R.array.altas2_seq9_water, 9,
					R.array.altas10_seq6_chip, 6,
					R.array.altas10_seq6_act_chip, 6,
					R.array.altas12_seq3_fight, 3,
					R.array.altas2_seq4_boy_down, 4,
					R.array.altas2_seq4_boy_down1, 4,
					R.array.altas2_seq4_boy_leftd, 4,
					R.array.altas2_seq4_boy_leftd1, 4,
					R.array.altas2_seq4_boy_left, 4,
					R.array.altas2_seq4_boy_left1, 4,
					R.array.altas2_seq4_boy_leftu, 4,
					R.array.altas2_seq4_boy_leftu1, 4,
					R.array.altas2_seq4_boy_up, 4,
					R.array.altas2_seq4_boy_up1, 4,
					
					R.array.altas2_seq4_girl_down, 4,
					R.array.altas2_seq4_girl_leftd, 4,
					R.array.altas2_seq4_girl_left, 4,
					R.array.altas2_seq4_girl_leftu, 4,
					R.array.altas2_seq4_girl_up, 4,
					
					R.array.altas2_seq4_girl_down1, 4,
					R.array.altas2_seq4_girl_leftd1, 4,
					R.array.altas2_seq4_girl_left1, 4,
					R.array.altas2_seq4_girl_leftu1, 4,
					R.array.altas2_seq4_girl_up1, 4,

					R.array.altas2_seq4_baby_down, 4,
					R.array.altas2_seq4_baby_leftd, 4,
					R.array.altas2_seq4_baby_left, 4,
					R.array.altas2_seq4_baby_leftu, 4,
					R.array.altas2_seq4_baby_up, 4,
					
					R.array.altas2_seq4_baby_down1, 4,
					R.array.altas2_seq4_baby_leftd1, 4,
					R.array.altas2_seq4_baby_left1, 4,
					R.array.altas2_seq4_baby_leftu1, 4,
					R.array.altas2_seq4_baby_up1, 4,
					
					R.array.altas14_seq9_ef1, 9,
					R.array.altas14_seq9_ef2, 9,
					R.array.altas14_seq9_ef3, 9,
					R.array.altas14_seq9_ef4, 9,
					R.array.altas14_seq9_ef5, 9,
					R.array.altas14_seq9_ef6, 9,
					R.array.altas14_seq9_ef7, 9,
					0
			});

			// Set after the native call so later config updates skip it.
			isAnimationPushed = true;
		}
	}

	private byte[] extractConfig(JSONObject jo)
	{
		byte[] _c = null;
		// Sets config_version as a side effect, using 0 if "cv" is not an int. Without both keys
		// it returns null and leaves config_version unchanged.
		if (jo.has("cv") && jo.has("conf"))
		{
			config_version = jo.optInt("cv", 0);
			_c = ServerUtility.loadByteArray(jo.optJSONArray("conf"));
		}
		return _c;
	}

	private void saveConfig(int version, byte[] _c) throws JSONException
	{
		// Nothing is written for a non-positive version or null bytes. The key stored as "sig" is
		// the one updateConfig decoded with, which loadConfig later passes to decodeConfig.
		if (version > 0 && _c != null)
		{
			JSONObject jo = new JSONObject();
			jo.put("sig", ServerUtility.getSecretKey());
			jo.put("cv", config_version);
			ServerUtility.saveByteArray(_c, "conf", jo);
			SDUtility.saveObject(getConfigFileName(), jo.toString(), true);
		}
	}

	private void startSyncServerList(String currentUserKey)
	{
		// Both outcomes post ShowMainMenu, so the event follows the request whether it succeeds or
		// fails. Success clears the token before parsing the new list, while failure passes null
		// to the parser.
		MyAsyncHttpRequest request = MyAsyncHttpRequest.getServerList(currentUserKey, new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject jo)
			{
				DataManager.instance.setToken(null);
				LocalUserStorage.instance.parseServerList(jo.optJSONArray("s_lst"));
				EventManager.instance.postEvent(EventType.ShowMainMenu);
			}

			@Override
			public void onFailedResponse(JSONObject jo)
			{
				Log.e("Fail", "get server list failed");
				LocalUserStorage.instance.parseServerList(null);
				EventManager.instance.postEvent(EventType.ShowMainMenu);
			}
		});
		request.setTimeout(7);
		request.start();
	}

	private static String getConfigFileName()
	{
		return SDUtility.getGameFolder() + "con";
	}

	public void initializeFeedbackConfig(JSONObject jo)
	{
		// A null object keeps the earlier values, and missing keys give null.
		if (jo != null)
		{
			feedbackUrl = jo.optString("s_url", null);
			feedbackServlet = jo.optString("sp_slet", null);
		}
	}

	public String getFeedbackUrl()
	{
		return feedbackUrl;
	}

	public String getFeedbackServlet()
	{
		return feedbackServlet;
	}
}
