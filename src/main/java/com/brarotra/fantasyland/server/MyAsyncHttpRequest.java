/*
 * Builds the game client's server requests, sends them over HTTP and routes each reply to a
 * callback. Static factory methods start an HttpRequestBuilder through prepareServlet or
 * prepareLogin, which put the shared token, version, sync stamp and client details into the URL or
 * post body. Each factory then adds its own fields and wraps the builder with createHttpRequest,
 * which binds a Callback to it. start() or progressStart() queues the request on the one shared
 * requestsThread, and run() performs the POST, turns network failures into locally built error
 * responses and repoints the server URL through requestToAssignServer. onResponse() waits out any
 * minimum progress time, hands the JSON to the Callback and hides the progress dialog; the
 * Callback loads the reply into DataManager before any success or failure handling runs.
 */
package com.brarotra.fantasyland.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MyProgressDialogSwither;
import com.brarotra.fantasyland.ga.Tracker;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.network.HttpRequestBuilder;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.Base64;
import com.brarotra.framework.utilities.IOUtility;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single request that can be queued and executed as a Runnable. Instances are built only by
 * createHttpRequest and clone, because the constructor is private, so every instance has a
 * Callback bound through setCallback.
 */
public final class MyAsyncHttpRequest implements Runnable {

	/**
	 * Timeout in seconds. run() multiplies it by 1000 and uses it for both the connect and the
	 * read timeout, so the default of 30 allows 30000 ms for each phase.
	 */
	public static final int defaultTimeout = 30;
	/**
	 * One worker shared by every request in the process. start() appends to it with postLast, so
	 * requests are handed to the same thread rather than each getting a thread of its own.
	 */
	public final static HttpRequestsThread requestsThread = new HttpRequestsThread();
	
	/**
	 * Wall-clock milliseconds of the last HTTP 200 reply. run() refreshes it on each 200 through
	 * resetMostRecentSyncTimestamp, and it stays 0 until the first such reply or an outside call
	 * to the reset method.
	 */
	private static long mostRecentSyncTimestamp;
	
	static {
		// Starts the worker as soon as the class is initialised, so a request queued by any
		// factory already finds a running thread.
		requestsThread.start();
	}
	
	/**
	 * Charset used in three places: URL-encoding of URL parameters, the charset declared in the
	 * Content-type header, and decoding of the response stream.
	 */
	public static final String ENCODING = "UTF-8";
	
	/**
	 * Per-request timeout in seconds, copied from the default. logout and log lower it to 5 before
	 * the request runs, and it only takes effect if set before run() opens the connection.
	 */
	private int timeout = defaultTimeout;
	private final HttpRequestBuilder requestBuilder;
	/**
	 * Replaced by setCallback with a no-op callback when given null, so it is non-null after
	 * construction; cancelCallback can later set it back to null, and onResponse checks for that.
	 */
	private Callback callback;
	/**
	 * Stored, returned and copied by clone; nothing else in this class reads it.
	 */
	private HttpRequestsThread.JSONSetter nextRequestJSONSetter;
	
	/**
	 * Result of run(). It is cleared at the start of a network attempt and then filled with the
	 * server's JSON or a locally built error; a 503 with an empty body leaves it null, and
	 * onResponse then skips the callback.
	 */
	private JSONObject jsonResponse;
	/**
	 * Progress dialog for this request. It is created lazily by getProgressSwitcher and dropped by
	 * hideProgressSwitcher, both synchronized so showing and hiding from different threads do not
	 * interleave.
	 */
	private MyProgressDialogSwither progressSwitcher;
	
	/**
	 * Time in milliseconds when start() queued the request; onResponse measures the minimum
	 * progress duration from here.
	 */
	private long progressStart;
	/**
	 * Minimum time in milliseconds the progress dialog stays up, set only by progressStart; 0
	 * disables the wait in onResponse.
	 */
	private long minProgressDuration;

	/**
	 * Becomes true when the Callback receives a reply, and false again when the user declines the
	 * retry offered for connection errors.
	 */
	private boolean getResponse;
	/**
	 * True only on copies made by Callback.retry; requests built by the factories start with
	 * false.
	 */
	private boolean isRetry;

	/**
	 * Maps a few error codes to localized messages and returns null for any other code. Codes 5,
	 * 12 and 100 feed the retry dialog in Callback.onFailedResponse, and code 100 is also the code
	 * createOutOfServiceResponse builds, so an unreachable server shows the out_of_service text.
	 */
	private static String getErrorInfo(int errorCode){
		String msg = null;
		switch(errorCode){
		case 1:
			msg = UIUtility.getString(R.string.error_unknown);
			break;
		case 5:
			msg = UIUtility.getString(R.string.connection_fail);
			break;
		case 6:
			msg = UIUtility.getString(R.string.error_maintenance);
			break;
		case 12:
			msg = UIUtility.getString(R.string.connection_timeout);
			break;
		case 100:
			msg = UIUtility.getString(R.string.out_of_service);
			break;
		}
		return msg;
	}
	
	/**
	 * Despite the name, this sets the timestamp to the current time rather than to zero.
	 */
	public static void resetMostRecentSyncTimestamp() {
		mostRecentSyncTimestamp = System.currentTimeMillis();
	}
	
	public static long getMostRecentSyncTimestamp() {
		return mostRecentSyncTimestamp;
	}
	
	/**
	 * Only stores the builder; the callback is attached afterwards by createHttpRequest or clone
	 * through setCallback.
	 */
	private MyAsyncHttpRequest(HttpRequestBuilder requestBuilder) throws RuntimeException {
		this.requestBuilder = requestBuilder;
	}
	
	/**
	 * Two requests are equal when their full URL and their post-body text match. The URL carries
	 * the query parameters, including token and sync_s, so requests that differ in any URL
	 * parameter compare unequal even if the bodies match.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == null)
			return false;
		
		MyAsyncHttpRequest request = (MyAsyncHttpRequest)obj;
		HttpRequestBuilder builder = request.requestBuilder;
		// The post bodies are compared as the strings JSONObject.toString produces, so equality
		// follows the key order of that serialisation.
		result = requestBuilder.getWholeUrl().equals(builder.getWholeUrl()) && requestBuilder.getPostJO().toString().equals(builder.getPostJO().toString());
		return result;
	}
	
	public boolean isRetry() {
		return isRetry;
	}
	
	/**
	 * Records the start time before queuing, so a minimum progress duration counts from the moment
	 * of queuing, not from when the network work begins. Returns whatever postLast reports, which
	 * progressStart uses to decide whether to show the dialog.
	 */
	public boolean start() {
		progressStart = System.currentTimeMillis();
		return requestsThread.postLast(this);
	}
	
	/**
	 * Shows the default dialog type 0 with no minimum duration.
	 */
	public synchronized void progressStart() {
		progressStart(0, 0);
	}
	
	/**
	 * If the tutorial is running, it is told on the UI thread that it is waiting for the server,
	 * and this happens even when queuing then fails. Only after postLast accepts the request are
	 * the minimum duration stored, the dialog shown and a message_server_request message carrying
	 * the builder sent to HandlerActivity.
	 */
	public synchronized void progressStart(int progressType, long minDuration) {
		if (!TutorialManager.instance.isStopped()) {
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					TutorialManager.instance.setWaitingForServer(true);
				}});
		}
		
		if (start()) {
			minProgressDuration = minDuration;
			progressSwitcher = getProgressSwitcher();
			progressSwitcher.setType(progressType);
			progressSwitcher.show();
			
			Message msg = new Message();
			msg.what = MyProtocal.message_server_request;
			msg.obj = getRequestBuilder();
			HandlerActivity.sendMessage(msg);
		}
	}
	
	// sync routine
	public static MyAsyncHttpRequest sync(HandlerActivity activity, Callback callback) {
		// The activity argument is not used in building the request; the servlet and action alone
		// select the server call.
		HttpRequestBuilder builder = prepareServlet("account", "sync");
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Logout gets a 5 second timeout instead of 30, so a dead connection fails quickly.
	 */
	public static MyAsyncHttpRequest logout(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("logout", null);
		MyAsyncHttpRequest request = createHttpRequest(callback, builder);
		request.setTimeout(5);
		return request;
	}
	
	/**
	 * Sends a log line in the background without a progress dialog. Both callback methods are
	 * empty, which overrides the default onFailedResponse, so a failed trace never shows an error
	 * dialog or a retry prompt.
	 */
	public static void log(String log) {
		HttpRequestBuilder builder = prepareServlet("account", "trace");
		addParam(builder, "log", log);
		MyAsyncHttpRequest request = createHttpRequest(new Callback() {
			@Override
			public void onSuccessResponse(JSONObject jo) {
				
			}
			@Override
			public void onFailedResponse(JSONObject jo) {
				
			}
			
		}, builder);
		request.setTimeout(5);
		// Queued directly with start(); the request object is not returned, so callers cannot
		// cancel it.
		request.start();
	}
	
	// account routine
	public static MyAsyncHttpRequest notifyPosition(HandlerActivity activity, double latitude, double longitude, String country, 
			String countryCode, Callback callback) {
		// Coordinates are sent as decimal strings, for example 51.5 becomes "51.5". Because
		// addParam skips null values, a null country or country code simply leaves that key out of
		// the body.
		HttpRequestBuilder builder = prepareServlet("account", "noti_pos");
		addParam(builder, "lat", Double.toString(latitude));
		addParam(builder, "lon", Double.toString(longitude));
		addParam(builder, "addr", country);
		if (countryCode != null) {
			addParam(builder, "cou_c", countryCode);
		}
		
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAccount(HandlerActivity activity, String userId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "g");
		addParam(builder, "targetUser", userId);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest updateAccount(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "upd");
		// Merges the whole local user account JSON into the post body next to the shared
		// parameters from prepareServlet.
		builder.mergeJO(DataManager.instance.getUserAccount().toJSON());
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Sent to the single-connect URL rather than the current service URL. The key is URL-encoded
	 * and the password goes Base64-encoded as p_e, before the account JSON is merged into the
	 * body.
	 */
	public static MyAsyncHttpRequest resetAccount(HandlerActivity activity, String name, String password, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "ret");
		setSingleConnectUrl(builder);
		setUrlParam(builder, "key", name);
		setUrlParamBase64(builder, "p_e", password);
		builder.mergeJO(DataManager.instance.getUserAccount().toJSON());
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest tutorialFinished(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "tut_f");
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Registration uses prepareLogin and so goes to the single-connect URL. The stored server id
	 * is passed as srv only when it is set and is not the literal "unknown", so a first install
	 * sends no server preference.
	 */
	public static MyAsyncHttpRequest quickRegister(HandlerActivity activity, String password, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("register", null);
		setUrlParamBase64(builder, "p_e", password);
		String previousServerId = LocalUserStorage.instance.getCurrentServerId();
		if (previousServerId != null && !previousServerId.equals("unknown")) {
			setUrlParam(builder, "srv", previousServerId);
		}
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest changePassword(HandlerActivity activity, String name, String password, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "c_password");
		setSingleConnectUrl(builder);
		setUrlParam(builder, "key", name);
		setUrlParamBase64(builder, "p_e", password);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest forgetPassword(HandlerActivity activity, String mailAddr, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "f_password");
		setSingleConnectUrl(builder);
		setUrlParamBase64(builder, "e_e", mailAddr);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Adds locale, version type and device identifiers to the post body. Network type is added
	 * only when an active connection is reported; the lookup is wrapped in a catch-all so a
	 * missing current activity or service makes login proceed without net_t instead of failing.
	 */
	private static void addLoginExtra(HttpRequestBuilder builder) {
		addParam(builder, "cou_c", Locale.getDefault().getCountry());
		addParam(builder, "lang_c", Locale.getDefault().getLanguage());
		addParam(builder, "vt", Integer.toString(ConfigsManager.instance.getMyVersionType()));
		addParam(builder, "devi_id", LocalUserStorage.instance.getDeviceId());
		addParam(builder, "an_id", LocalUserStorage.instance.getAndroidId());

        try {
            // Uses the Application of the current activity to reach the connectivity service, so
            // this needs HandlerActivity.currentActivity() to be non-null or it falls into the
            // catch.
            ConnectivityManager cm = (ConnectivityManager) HandlerActivity.currentActivity().getApplication().getSystemService(HandlerActivity.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                addParam(builder, "net_t", netinfo.getType());
            }
        }catch (Exception e){

        }
	}
	
	/**
	 * Plain text fields are URL-encoded by setUrlParam, while password and email are
	 * Base64-encoded by setUrlParamBase64. A null referrer code or extra is left out of the URL
	 * because both helpers skip null values.
	 */
	public static MyAsyncHttpRequest register(HandlerActivity activity, String name, String nickName,
			String password, String email, String referrerCode, int accountType, String extra, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("register", null);
		setUrlParam(builder, "key", name);
		setUrlParam(builder, "name", nickName);
		setUrlParam(builder, "ref_c", referrerCode);
		setUrlParam(builder, "a_t", Integer.toString(accountType));
		if (extra != null)
			setUrlParam(builder, "a_et", extra);
		setUrlParamBase64(builder, "p_e", password);
		setUrlParamBase64(builder, "e_e", email);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * prepareLogin points the builder at the single-connect URL. When the stored user needs no
	 * refresh and a server group URL is known, the request is sent straight to that group with
	 * single-point off; if that attempt fails, requestToAssignServer recognises the quick login
	 * and sends the next try back to the single-connect URL.
	 */
	public static MyAsyncHttpRequest quickLogin(HandlerActivity activity, String id, String token, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("login", "q");
		if (!LocalUserStorage.instance.needRefreshCurrentUser() && LocalUserStorage.instance.getServerGroupUrl() != null) {
			builder.setServerUrl(LocalUserStorage.instance.getServerGroupUrl());
			builder.setConnectSinglePoint(false);
		}
		setUrlParam(builder, "key", id);
		setUrlParamBase64(builder, "p_e", token);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Adds the previously held token and cr_v = "1" to the body, then removes the sync_s parameter
	 * that setServlet put on every builder, so this login carries no sync stamp.
	 */
	public static MyAsyncHttpRequest login(HandlerActivity activity, String email, String password, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("login", "n");
		setUrlParamBase64(builder, "e_e", email);
		setUrlParamBase64(builder, "p_e", password);
		String previousToken = DataManager.instance.getPreviousToken();
		addParam(builder, "p_token", previousToken);
		addParam(builder, "cr_v", String.valueOf(1));
		builder.removeParam("sync_s");
		return createHttpRequest(callback, builder);
	}
	
	// city routine
	public static MyAsyncHttpRequest enlargeCity(boolean byMojo, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("city", "en_size");
		// The boolean is stored in the body under "confirm"; enlargeCity2 instead sends an integer
		// count.
		addParam(builder, "confirm", byMojo);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest enlargeCity2(int m_mojo, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("city", "en_size2");
		addParam(builder, "count", m_mojo);
		return createHttpRequest(callback, builder);
	}
	
	// army routine
	public static MyAsyncHttpRequest chooseHero(HandlerActivity activity, GlobalType buildingType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "ch_hero");
		// Only the numeric id of the GlobalType is sent, as a decimal string.
		addParam(builder, "type", Integer.toString(buildingType.getId()));
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest getArmy(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "g");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest updateHeroAbility(HandlerActivity activity, Integer[] hero_ab, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "hero_u");
		// The Integer array is converted by ServerUtility.createArray before being placed in the
		// body.
		builder.addToJSON("hero_ab", ServerUtility.createArray(hero_ab));
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest reChooseHero(HandlerActivity activity, GlobalType buildingType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "cha");
		addParam(builder, "type", Integer.toString(buildingType.getId()));
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest checkHeroInAlliWar(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "in_alli");
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest upgradeHeroMedal(HandlerActivity activity, String id, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "level_up_medal");
		builder.addToJSON("key", id);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest resetHeroMedal(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "reset_medal");
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Sends the target city key, the raw layout array and the hero id order as three separate body
	 * fields.
	 */
	public static MyAsyncHttpRequest layoutCastle(String cityKey, JSONArray layout, String[] heroIds, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "layout_c");
		builder.addToJSON("tar_ci_k", cityKey);
		builder.addToJSON("castleLay", layout);
		builder.addToJSON("or_id", ServerUtility.createArray(heroIds));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest layoutTerritory(String cityKey, JSONArray layout, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "layout_t");
		builder.addToJSON("tar_ci_k", cityKey);
		builder.addToJSON("castleLay", layout);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * A two-dimensional array of changes is converted by ServerUtility.createArray and sent under
	 * "he" together with the city key.
	 */
	public static MyAsyncHttpRequest changeHeroEquip(Long[][] equipChanges, String cityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "hero_ce");
		builder.addToJSON("he", ServerUtility.createArray(equipChanges));
		builder.addToJSON("tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
	// building routine
	public static MyAsyncHttpRequest getBuilding(HandlerActivity activity, String targetCityKey, Callback callback) {
		// Passes the target city key, which buildingHttpGet stores under the "building" key like a
		// building key.
		return buildingHttpGet("g", targetCityKey, callback);
	}

	public static MyAsyncHttpRequest removeBuilding(String buildingKey, Callback callback) {
		return buildingHttpGet("r", buildingKey, callback);
	}
	
	public static MyAsyncHttpRequest upgradeBuilding(HandlerActivity activity, String buildingKey, Callback callback) {
		return buildingHttpGet("upgrade", buildingKey, callback);
	}
	
	public static MyAsyncHttpRequest confirmUpgradeBuilding(HandlerActivity activity, String buildingKey, Callback callback) {
		return buildingHttpGet("c_upg", buildingKey, callback);
	}
	
	public static MyAsyncHttpRequest cancelBuilding(HandlerActivity activity, String buildingKey, Callback callback) {
		return buildingHttpGet("cancel", buildingKey, callback);
	}
	
	public static MyAsyncHttpRequest syncBuilding(HandlerActivity activity, String buildingKey, Callback callback) {
		return buildingHttpGet("sync", buildingKey, callback);
	}
	
	/**
	 * All three values go through addParam, so any of them that is null is simply left out of the
	 * body.
	 */
	public static MyAsyncHttpRequest speedupBuilding(HandlerActivity activity, String buildingKey, String targetUserId, String useMojo, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "speedup");
		addParam(builder, "building", buildingKey);
		addParam(builder, "tar_ci_k", targetUserId);
		addParam(builder, "u_mo", useMojo);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest tryToHarvest(HandlerActivity activity, String cityResKey, String targetCityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "harvest_at");
		addParam(builder, "building", cityResKey);
		addParam(builder, "tar_ci_k", targetCityKey);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest createBuilding(HandlerActivity activity, JSONObject jo, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "c");
		builder.mergeJO(jo);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Returns null instead of a request when count is 0 or negative, so callers must check for
	 * null before calling start or progressStart.
	 */
	public static MyAsyncHttpRequest produceBuilding(HandlerActivity activity, String barrackKey, GlobalType produceSoldierType, int count, Callback callback) {
		if (count <= 0)
			return null;
		HttpRequestBuilder builder = prepareServlet("building", "produce");
		builder.addToJSON("key", barrackKey);
		builder.addToJSON("p_type", produceSoldierType.getId());
		builder.addToJSON("p_count", count);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest jailProduce(HandlerActivity activity, String buildingKey, int index, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "jailproduce");
		builder.addToJSON("key", buildingKey);
		builder.addToJSON("ind", index);
		return createHttpRequest(callback, builder);
	}

	/**
	 * The position array is turned into JSON by BuildingData.getPositionJSON and sent under
	 * "move".
	 */
	public static MyAsyncHttpRequest moveBuilding(HandlerActivity activity, BuildingData.PositionInfo[] moveInfos, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "move");
		builder.addToJSON("move", BuildingData.getPositionJSON(moveInfos));
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest removeBurnBuilding(HandlerActivity activity, String cityKey, String targetCityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "r_burn");
		builder.addToJSON("key", cityKey);
		builder.addToJSON("tar_ci_k", targetCityKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Shared body for the simple building calls: the sub-servlet picks the server action and the
	 * given key is sent under "building". Like every request here it is sent by POST in run(),
	 * whatever the name suggests.
	 */
	private static MyAsyncHttpRequest buildingHttpGet(String subServlet, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", subServlet);
		addParam(builder, "building", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	// friend routine
	public static MyAsyncHttpRequest getFriendLists(HandlerActivity activity, Callback callback) {
		return friendAction("g", activity, callback);
	}
	
	public static MyAsyncHttpRequest friendRandomGet(HandlerActivity activity, Callback callback) {
		return friendAction("r_g", activity, callback);
	}
	
	/**
	 * A single key is wrapped in a one-element array so adding and removing one friend share
	 * friendsAction with the bulk removeFriends call.
	 */
	public static MyAsyncHttpRequest addFriend(HandlerActivity activity, String friendKey, Callback callback) {
		return friendsAction("add_f", new String[]{friendKey}, activity, callback);
	}
	
	public static MyAsyncHttpRequest removeFriend(HandlerActivity activity, String friendKey, Callback callback) {
		return friendsAction("remove_f", new String[]{friendKey}, activity, callback);
	}
	
	public static MyAsyncHttpRequest removeFriends(HandlerActivity activity, String[] friendKeys, Callback callback) {
		return friendsAction("remove_f", friendKeys, activity, callback);
	}
	
	public static MyAsyncHttpRequest addFriendToBlackList(HandlerActivity activity, String friendKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", "add_bl");
		builder.addToJSON("key", friendKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest removeFriendFromBlackList(HandlerActivity activity, String friendKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", "rem_bl");
		builder.addToJSON("key", friendKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Builds a friend request that carries only the shared parameters from prepareServlet.
	 */
	private static MyAsyncHttpRequest friendAction(String subservlet, HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", subservlet);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Sends the keys as one array under "friends", whatever the number of keys.
	 */
	private static MyAsyncHttpRequest friendsAction(String subservlet, String[] addFriends, HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", subservlet);
		builder.addToJSON("friends", ServerUtility.createArray(addFriends));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest searchUserByName(String displayName, HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", "search_n");
		addParam(builder, "name", displayName);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest searchUserByEmail(String email, HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("friend", "search_e");
		// The email is Base64-encoded into the URL rather than placed in the body, matching how
		// the other account calls send addresses.
		setUrlParamBase64(builder, "e_e", email);
		return createHttpRequest(callback, builder);
	}
	
	// visit routine
	public static MyAsyncHttpRequest changeCity(HandlerActivity activity, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("visit", "cha");
		addParam(builder, "tar_ci_k", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * All target keys go as one array under tar_ci_k, so several cities are fetched in one
	 * request.
	 */
	public static MyAsyncHttpRequest getCities(String[] targetUserKeys, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("visit", "g");
		builder.addToJSON("tar_ci_k", ServerUtility.createArray(targetUserKeys));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest tryToSteal(HandlerActivity activity, String targetUserKey, String buildingKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("visit", "steal");
		addParam(builder, "tar_ci_k", targetUserKey);
		addParam(builder, "building", buildingKey);
		return createHttpRequest(callback, builder);
	}
	
	// rescue routine
	public static MyAsyncHttpRequest rescuePrepare(HandlerActivity activity, String releasePrisonUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rescue", "rescue_v");
		addParam(builder, "targetUser", releasePrisonUserKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Only the win result sends the caller's own key; lose, run and unfinish pass null for it, and
	 * run and unfinish also send 0 as pick_gold.
	 */
	public static MyAsyncHttpRequest rescueWin(String releasePrisonUserKey, String selfKey, Playback playback, int pick_gold, Callback callback) {
		return rescueFight("win", releasePrisonUserKey, selfKey, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest rescueLose(String releasePrisonUserKey, Playback playback, int pick_gold, Callback callback) {
		return rescueFight("lose", releasePrisonUserKey, null, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest rescueRun(String releasePrisonUserKey, Playback playback, Callback callback) {
		return rescueFight("run", releasePrisonUserKey, null, playback, 0, callback);
	}
	
	public static MyAsyncHttpRequest rescueUnFinished(String releasePrisonUserKey, Playback playback, Callback callback) {
		return rescueFight("unfinish", releasePrisonUserKey, null, playback, 0, callback);
	}
	
	/**
	 * Builds the fight-result body: target user, own key, then the encoded playback and picked
	 * gold. If Playback.encode throws a JSONException, the error is printed and the request is
	 * still built, carrying the fields added before the failure but no play_b or p_rew.
	 */
	private static MyAsyncHttpRequest rescueFight(String subServlet, String releasePrisonUserKey, String selfKey, 
			Playback playback, int pick_gold, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rescue", subServlet);
		try {
			builder.addToJSON("targetUser", releasePrisonUserKey);
			builder.addToJSON("s_bk", selfKey);
			
			// The reward value is sent only together with a playback, so a null playback sends
			// neither field.
			if (playback != null) {
				builder.addToJSON("play_b", playback.encode());
				builder.addToJSON("p_rew", pick_gold);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createHttpRequest(callback, builder);
	}
	
	// conquer routine
	public static MyAsyncHttpRequest conquerRandomGet(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "r_g");
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Target, help target, jail key, battle layout and invited friends all go into the body; the
	 * friends array is converted by ServerUtility.createArray.
	 */
	public static MyAsyncHttpRequest attackStart(String targetUserKey, String helpTargetKey, String jailKey, JSONArray layout, String[] invitedFriends, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "attack");
		builder.addToJSON("targetUser", targetUserKey);
		builder.addToJSON("h_t", helpTargetKey);
		builder.addToJSON("jail_k", jailKey);
		builder.addToJSON("battleLay", layout);
		builder.addToJSON("friends", ServerUtility.createArray(invitedFriends));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getConquerJourny(HandlerActivity activity, String targetUserKey, String conquerJournyKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "con_j");
		builder.addToJSON("targetUser", targetUserKey);
		builder.addToJSON("con_j_k", conquerJournyKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest helpAttack(HandlerActivity activity, String helpTargetKey,
			String conquerJournyKey, JSONArray layout, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "help");
		builder.addToJSON("h_t", helpTargetKey);
		builder.addToJSON("conquer", conquerJournyKey);
		builder.addToJSON("battleLay", layout);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The layout order is sent as an array under or_id and the confirmation as the boolean "re",
	 * which is also the action name.
	 */
	public static MyAsyncHttpRequest confirmHelpAttack(HandlerActivity activity, String conquerJournyKey,
			String[] layoutOrder, boolean confirmHelp, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "re");
		builder.addToJSON("conquer", conquerJournyKey);
		builder.addToJSON("or_id", ServerUtility.createArray(layoutOrder));
		builder.addToJSON("re", confirmHelp);
		
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest conquerSync(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "sync");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest conquerVisit(HandlerActivity activity, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "visit_con");
		addParam(builder, "targetUser", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest conquerWithdraw(HandlerActivity activity, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "conquer_wd");
		addParam(builder, "targetUser", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest conquerTax(HandlerActivity activity, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("attack", "conquer_ta");
		addParam(builder, "targetUser", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	// letter routine
	public static MyAsyncHttpRequest sendLetter(HandlerActivity activity, String receiverUserKey, String title, String content, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("letter", "c");
		builder.addToJSON("targetUser", receiverUserKey);
		builder.addToJSON("title", title);
		builder.addToJSON("content", content);
		return createHttpRequest(callback, builder);
	}
	
	// arena routine
	public static MyAsyncHttpRequest arenaRefresh(HandlerActivity activity, boolean paid, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("arena", "refresh");
		builder.addToJSON("paid", paid);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * A fight start has no playback, so arenaFight sends only the target user.
	 */
	public static MyAsyncHttpRequest arenaStartFight(String targetUserKey, Callback callback) {
		return arenaFight("fight", targetUserKey, null, 0, callback);
	}
	
	public static MyAsyncHttpRequest arenaWin(String targetUserKey, Playback playback, int pick_gold, Callback callback) {
		return arenaFight("win", targetUserKey, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest arenaLose(String targetUserKey, Playback playback, int pick_gold, Callback callback) {
		return arenaFight("lose", targetUserKey, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest arenaRun(String targetUserKey, Playback playback, Callback callback) {
		return arenaFight("run", targetUserKey, playback, 0, callback);
	}
	
	public static MyAsyncHttpRequest arenaUnfinish(String targetUserKey, Playback playback, Callback callback) {
		return arenaFight("unfinish", targetUserKey, playback, 0, callback);
	}

	public static MyAsyncHttpRequest arenaTraining(String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("arena", "train");
		builder.addToJSON("targetUser", targetUserKey);
		return createHttpRequest(callback, builder);
	}

    /**
     * Targets and hero layout indexes are each sent as one array, so a whole series of automatic
     * fights is requested in one call.
     */
    public static MyAsyncHttpRequest arenaAutoFight(String[] targets, Integer[] heroLays, Callback callback) {
        HttpRequestBuilder builder = prepareServlet("arena", "au_f");
        builder.addToJSON("targetUser", ServerUtility.createArray(targets));
        builder.addToJSON("lay", ServerUtility.createArray(heroLays));
        return createHttpRequest(callback, builder);
    }

    public static MyAsyncHttpRequest arenaBatchFight(String[] targets, Integer[] heroLays, Callback callback) {
        HttpRequestBuilder builder = prepareServlet("arena", "au_b");
        builder.addToJSON("targetUser", ServerUtility.createArray(targets));
        builder.addToJSON("lay", ServerUtility.createArray(heroLays));
        return createHttpRequest(callback, builder);
    }
	
	/**
	 * Same pattern as rescueFight and taskBattle: the target is always sent, while play_b and
	 * p_rew are added only with a playback, and an encoding failure only prints the stack trace.
	 */
	private static MyAsyncHttpRequest arenaFight(String subServlet, String targetUserKey, Playback playback, int pick_gold, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("arena", subServlet);
		builder.addToJSON("targetUser", targetUserKey);
		if (playback != null) {
			try {
				builder.addToJSON("play_b", playback.encode());
				builder.addToJSON("p_rew", pick_gold);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return createHttpRequest(callback, builder);
	}

    // gift routine
    public static MyAsyncHttpRequest exchangeGift(int giftId, Callback callback) {
        HttpRequestBuilder builder = prepareServlet("shop", "exchange");
        builder.addToJSON("id", giftId);
        return createHttpRequest(callback, builder);
    }

    /**
     * Sends the gift id together with the chosen exchange rule id; exchangeGift sends only the id.
     */
    public static MyAsyncHttpRequest exchangeMultiGift(int giftId,int multiruleId, Callback callback) {
        HttpRequestBuilder builder = prepareServlet("shop", "multiexchange");
        builder.addToJSON("id", giftId);
        builder.addToJSON("ruleid", multiruleId);
        return createHttpRequest(callback, builder);
    }

    // shop routine
	
	public static MyAsyncHttpRequest shopBuyEquipSkill(HandlerActivity activity, int equipId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "buy");
		builder.addToJSON("id", equipId);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The soldier kind goes as its numeric GlobalType id and the count as given.
	 */
	public static MyAsyncHttpRequest shopBuySoldiers(HandlerActivity activity, GlobalType soldierType, int finalCount, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "sbuy");
		builder.addToJSON("id", soldierType.getId());
		builder.addToJSON("count", finalCount);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shopBuyPromotionPackage(int productType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "promotion_buy");
		builder.addToJSON("id", productType);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest redeemMojo(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "redeem_mojo");
		return createHttpRequest(callback, builder);
	}

    public static MyAsyncHttpRequest buyPromotionBox(int id,Callback callback) {
        HttpRequestBuilder builder = prepareServlet("shop", "nb_buy");
        builder.addToJSON("id", id);
        return createHttpRequest(callback, builder);
    }

	public static MyAsyncHttpRequest gemSynthesis(int gemId, int count, int countType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("gem", "synthesis");
		builder.addToJSON("type", gemId);
		builder.addToJSON("count", count);
		builder.addToJSON("target", countType);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The item key is a long and goes into the body as a number, together with the gem type and
	 * the source city key.
	 */
	public static MyAsyncHttpRequest gemInlay(long itemKey, int gemType, String srcCityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("gem", "inlay");
		builder.addToJSON("key", itemKey);
		builder.addToJSON("type", gemType);
		builder.addToJSON("tar_ci_k", srcCityKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest gemDetach(long itemKey, String costType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("gem", "detach");
		builder.addToJSON("key", itemKey);
		builder.addToJSON("type", costType);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Uses the hero servlet with the action "inlay", which is also the action used by gemInlay on
	 * the gem servlet.
	 */
	public static MyAsyncHttpRequest activeUniqueSpell(boolean enable, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "inlay");
		builder.addToJSON("ena", enable);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest serverUseProperty(long itemKey, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("prop", "use");
		builder.addToJSON("key", itemKey);
		builder.addToJSON("count", count);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The city key is added through addParam and so is dropped when null, while id and key are
	 * always set.
	 */
	public static MyAsyncHttpRequest shopSell(HandlerActivity activity, long importanceKey, int id, String cityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "sell");
		builder.addToJSON("id", id);
		builder.addToJSON("key", importanceKey);
		addParam(builder, "tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Numeric values are converted to decimal strings before addParam, so the body carries them as
	 * strings, for example 42 becomes "42".
	 */
	public static MyAsyncHttpRequest shopActivateEquip(HandlerActivity activity, long equipKey, int equipType, String type, String cityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "equip_ac");
		addParam(builder, "id", Integer.toString(equipType));
		addParam(builder, "key", Long.toString(equipKey));
		addParam(builder, "type", type);
		addParam(builder, "tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shopActivateSkill(HandlerActivity activity, long skillKey, int equipType, String type, String cityKey,Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "skill_ac");
		addParam(builder, "id", Integer.toString(equipType));
		addParam(builder, "key", Long.toString(skillKey));
		addParam(builder, "type", type);
		addParam(builder, "tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest decomposeHeroItem(HandlerActivity activity, JSONArray equipments, JSONArray skills, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("hero", "decomposes");
		builder.addToJSON("equips", equipments);
		builder.addToJSON("skills", skills);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shopSellByCount(HandlerActivity activity, int type, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "sellItem");
		builder.addToJSON("id", type);
		builder.addToJSON("count", count);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shopBuyByCount(HandlerActivity activity, int type, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "buyItem");
		builder.addToJSON("id", type);
		builder.addToJSON("count", count);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest heroEquipResort(HandlerActivity activity, String cityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("equips", "resort");
		builder.addToJSON("tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
	// chest routine
	public static MyAsyncHttpRequest taskChestCashed(int index, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("chest", "task");
		addParam(builder, "chest", Integer.toString(index));
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Win and lose forward the picked gold; run and unfinish always send 0.
	 */
	public static MyAsyncHttpRequest taskBattleWin(int taskId, Playback playback, int pick_gold, Callback callback) {
		return taskBattle("win", taskId, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest taskBattleLose(int taskId, Playback playback, int pick_gold, Callback callback) {
		return taskBattle("lose", taskId, playback, pick_gold, callback);
	}
	
	public static MyAsyncHttpRequest taskBattleRun(int taskId, Playback playback, Callback callback) {
		return taskBattle("run", taskId, playback, 0, callback);
	}
	
	public static MyAsyncHttpRequest taskBattleUnfinish(int taskId, Playback playback, Callback callback) {
		return taskBattle("unfinish", taskId, playback, 0, callback);
	}
	
	/**
	 * Sends the task id, then the encoded playback and reward if a playback is present; a
	 * JSONException from encoding is printed and the request is still returned.
	 */
	private static MyAsyncHttpRequest taskBattle(String subServlet, int taskId, Playback playback, int pick_gold, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("battle", subServlet);
		try {
			builder.addToJSON("id", taskId);
			
			if (playback != null) {
				builder.addToJSON("play_b", playback.encode());
				builder.addToJSON("p_rew", pick_gold);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest rewardPick(HandlerActivity activity, int type, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("reward", "pick");
        builder.addToJSON("type", type);
        builder.addToJSON("count", count);
		return createHttpRequest(callback, builder);
	}

    public static MyAsyncHttpRequest mojoTurnTable(int type,Callback callback) {
        HttpRequestBuilder builder = prepareServlet("shop", "play_tt");
        builder.addToJSON("type", type);
        return createHttpRequest(callback, builder);
    }
	
	// chest routine
	public static MyAsyncHttpRequest helpChest(HandlerActivity activity, String targetUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("chest", "help");
		addParam(builder, "tar_ci_k", targetUserKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest openChest(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("chest", "open");
		return createHttpRequest(callback, builder);
	}
	
	// account routine
	public static MyAsyncHttpRequest transferResource(HandlerActivity activity, String selfCityKey, String targetCityKey,
			int gold, int crystal, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "tran_res");
		builder.addToJSON("from", selfCityKey);
		builder.addToJSON("to", targetCityKey);
		builder.addToJSON("gold", gold);
		builder.addToJSON("crystal", crystal);
		return createHttpRequest(callback, builder);
	}
	
	// alipay routine
	public static MyAsyncHttpRequest alipayPrepare(HandlerActivity activity, float amount,
			String targetUserKey, Callback callback) {
		// The servlet is given no action, so no "a" parameter is set; the amount goes as
		// Float.toString, for example 9.99 becomes "9.99".
		HttpRequestBuilder builder = prepareServlet("alipay", null);
		addParam(builder, "amo", Float.toString(amount));
		addParam(builder, "h_t", targetUserKey);
		return createHttpRequest(callback, builder);
		
	}

	// Amazon
	public static MyAsyncHttpRequest amazonPurchased(HandlerActivity activity, String user, String token,
			Callback callback) {
		HttpRequestBuilder builder = prepareServlet("amazon", "paid");
		addParam(builder, "ama_user", user);
		addParam(builder, "ama_tok", token);
		return createHttpRequest(callback, builder);
	}
	
	// adventure routine
	public static MyAsyncHttpRequest queryAdventureHistory(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("adv", "g_i_r");
		return createHttpRequest(callback, builder);
	}

	/**
	 * The map version is sent together with the level so the server can compare it with its own;
	 * start2 and start3 use the same fields for the other adventure modes.
	 */
	public static MyAsyncHttpRequest startAdventureLevel(int levelID, boolean isPaid, int mapVersion, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("adv", "start");
		builder.addToJSON("level", levelID);
		builder.addToJSON("pay", isPaid);
        builder.addToJSON("lv_v", mapVersion);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest startAdventureDoubleHeroLevel(int levelID,boolean isPaid,int mapVersion,Callback callback){
		HttpRequestBuilder builder = prepareServlet("adv", "start2");
		builder.addToJSON("level", levelID);
		builder.addToJSON("pay", isPaid);
        builder.addToJSON("lv_v", mapVersion);
		return  createHttpRequest(callback,builder);
	}

	public static MyAsyncHttpRequest startProtectAdventureLevel(int levelID,boolean isPaid,int mapVersion,Callback callback){
		HttpRequestBuilder builder = prepareServlet("adv", "start3");
		builder.addToJSON("level", levelID);
		builder.addToJSON("pay", isPaid);
        builder.addToJSON("lv_v", mapVersion);
		return  createHttpRequest(callback,builder);
	}

	public static MyAsyncHttpRequest adventureLevelWin(int levelID, Playback playback, Callback callback) {
		return postAdventureLevelResult("win", levelID, playback, callback);
	}

	public static MyAsyncHttpRequest adventureLevelLost(int levelID, Playback playback, Callback callback) {
		return postAdventureLevelResult("lose", levelID, playback, callback);
	}

	public static MyAsyncHttpRequest adventureLevelEscape(int levelID, Playback playback, Callback callback) {
		return postAdventureLevelResult("run", levelID, playback, callback);
	}

	public static MyAsyncHttpRequest adventureLevelUnfinish(int levelID, Playback playback, Callback callback) {
		return postAdventureLevelResult("unfinish", levelID, playback, callback);
	}

    public static MyAsyncHttpRequest sweepAdventureLevel(int levelID,int sweepCount,int mojoCount,Callback callback){
        HttpRequestBuilder builder = prepareServlet("adv","sweep");
        builder.addToJSON("level", levelID);
        builder.addToJSON("count",sweepCount);
        builder.addToJSON("mojo",mojoCount);
        return createHttpRequest(callback,builder);
    }

	/**
	 * Unlike the arena, rescue and task battle results, adventure results send no p_rew value,
	 * only the level and the optional playback.
	 */
	private static MyAsyncHttpRequest postAdventureLevelResult(String subServlet,int levelID, Playback playback, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("adv", subServlet);
		try {
			builder.addToJSON("level", levelID);
			if (playback != null) {
				builder.addToJSON("play_b", playback.encode());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest adventureDoubleHeroLevelWin(int levelID,String selfKey1,String selfKey2,Playback playback, Callback callback) {
		return postAdventureDoubleHeroLevelResult("win2",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureDoubleHeroLevelLost(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("lose2",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureDoubleHeroLevelEscape(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("run2",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureDoubleHeroLevelUnfinished(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("unfinish2",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureProtectModeWin(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("win3",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureProtectModeLost(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("lose3",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureProtectModeEscape(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("run3",levelID, selfKey1, selfKey2, playback, callback);
	}

	public static MyAsyncHttpRequest adventureProtectModeUnfinished(int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		return postAdventureDoubleHeroLevelResult("unfinish3",levelID, selfKey1, selfKey2, playback, callback);
	}

	/**
	 * Sends level and both own keys directly through addToJSON, not addParam, so their handling of
	 * null depends on HttpRequestBuilder. A JSONException from encoding the playback is swallowed
	 * without any output.
	 */
	private static MyAsyncHttpRequest postAdventureDoubleHeroLevelResult(String subServlet,int levelID,String selfKey1,String selfKey2,Playback playback,Callback callback){
		HttpRequestBuilder builder = prepareServlet("adv", subServlet);

		builder.addToJSON("level", levelID);
		builder.addToJSON("sk1",selfKey1);
		builder.addToJSON("sk2",selfKey2);
		if (playback != null) {
			try {
				builder.addToJSON("play_b", playback.encode());
			}catch (JSONException e){

			}
		}
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest getAdventureGuideByLevel(int levelId,Callback callback) {
		HttpRequestBuilder builder = prepareServlet("adv", "g_guid");
		builder.addToJSON("level", levelId);
		return createHttpRequest(callback, builder);
	}
	
	// share routine
	public static MyAsyncHttpRequest shareScreenshot(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("share", "scrsh");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shareInviteCode(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("share", "in_c");
		return createHttpRequest(callback, builder);
	}

    public static MyAsyncHttpRequest exchangeGambleChip(boolean isMojo2Chip,int count,Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","exchange");
        builder.addToJSON("mtoc",isMojo2Chip);
        builder.addToJSON("count",count);
        return createHttpRequest(callback,builder);
    }

    public static MyAsyncHttpRequest getGambleRankingList(Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","refresh");
        return createHttpRequest(callback,builder);
    }

    /**
     * The boolean mode is sent under "type" and the integer under "status".
     */
    public static MyAsyncHttpRequest getSelfGambleInfo(boolean isResMode,int gambleTime,Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","self");
        builder.addToJSON("type",isResMode);
        builder.addToJSON("status",gambleTime);
        return createHttpRequest(callback,builder);
    }

    public static MyAsyncHttpRequest getGambleHeroes(Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","get_hero");
        return createHttpRequest(callback, builder);
    }

    public static MyAsyncHttpRequest getGambleOnlineActivityRankList(Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","ol_rank");
        return createHttpRequest(callback,builder);
    }

    public static MyAsyncHttpRequest buyGambleOnlineActivityTicket(int nextTicket,Callback callback){
        HttpRequestBuilder builder = prepareServlet("gamble","buy");
        builder.addToJSON("count",nextTicket);
		return createHttpRequest(callback,builder);
    }
	
	// alliance instance routine
	public static MyAsyncHttpRequest alliInstanceRankingsRefresh(HandlerActivity activity, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_in", "ranks");
		return createHttpRequest(callback, builder);
	}
	
	// alliance routine
	public static MyAsyncHttpRequest queryAllianceList(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "refresh");
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest queryAllianceDetailByKey(long allianceKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "g");
		builder.addToJSON("key", allianceKey);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest queryAllianceApplicants(long allianceKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "g_alli_a");
		builder.addToJSON("key", allianceKey);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest removeMemberFromAlliance(String memberKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "r");
		builder.addToJSON("key", memberKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest searchAllianceByName(String key, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "search_n");
		builder.addToJSON("name", key);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest createAlliance(String name, String info, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "c");
		builder.addToJSON("name", name);
		builder.addToJSON("sig", info);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest applyAlliance(long allianceKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "req");
		builder.addToJSON("key", allianceKey);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest cancelApplyAlliance(long allianceKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "c_req");
		builder.addToJSON("key", allianceKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest agreeJoinAlliance(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "a_req");
		builder.addToJSON("targetUser", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest rejectJoinAlliance(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "i_req");
		builder.addToJSON("targetUser", userKey);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest promoteAllianceMember(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "promo");
		builder.addToJSON("targetUser", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest demoteAllianceMember(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "demo");
		builder.addToJSON("targetUser", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest setAllianceMemberNickname(String userKey, String nickName, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "u_nick");
		builder.addToJSON("targetUser", userKey);
		builder.addToJSON("name", nickName);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest updateAllianceAnnounce(String announce, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "u_sig");
		builder.addToJSON("sig", announce);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest promoteAlliancePopulation(int level, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "alli_pp");
		builder.addToJSON("level", level);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest promoAllianceMemberToLead(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "promo_lead");
		builder.addToJSON("targetUser", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAllianceRankingList(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "alli_rank");
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The long release time goes into the body through addParam, so it is always present because a
	 * primitive is never null.
	 */
	public static MyAsyncHttpRequest updateAlliancePeaceZone(long releaseTime, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "u_protect_t");
		addParam(builder, "prot_t", releaseTime);
		return createHttpRequest(callback, builder);
	}
	
	// alliance war routine 
	public static MyAsyncHttpRequest getAllianceFightingList(long startTimeStamp, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_war", "refresh");
		addParam(builder, "start_t", startTimeStamp);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAllianceRivalList(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_war", "rival");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAllianceWarStartTime(long targetAllianceKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_war", "start_t");
		builder.addToJSON("target", targetAllianceKey);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Both times and the target key are sent as numbers in the body under dec_t, ref_t and target.
	 */
	public static MyAsyncHttpRequest declareAllianceWar(long targetAllianceKey, long startTime, long endTime, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_war", "declare");
		addParam(builder, "target", targetAllianceKey);
		addParam(builder, "dec_t", startTime);
		addParam(builder, "ref_t", endTime);
		return createHttpRequest(callback, builder);
	}
	
	// alliance routine
	public static MyAsyncHttpRequest shareResourceToAllianceMember(String teammateUserKey, int type, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "tran_res");
		builder.addToJSON("targetUser", teammateUserKey);
		builder.addToJSON("type", type);
		builder.addToJSON("count", count);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest assignAlliEquipsToMembers(String targetUser, int type, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "allo_equip");
		builder.addToJSON("targetUser", targetUser);
		builder.addToJSON("type", type);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest resetHero(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "hero_re");
		return createHttpRequest(callback, builder);
	}
	
	// web signing routine
	public static MyAsyncHttpRequest mokreditPayNotice(HandlerActivity activity,
			String pay_to_email, String currency, String payer_id, String notify_url, String lc, String amount,
			String item_name, String invoice, String version, Callback callback) {
		
		// Every payment field is a URL parameter, URL-encoded with UTF-8; any field passed as null
		// is left out of the URL. The servlet is given no action.
		HttpRequestBuilder builder = prepareServlet("mokredit_sign", null);
		setUrlParam(builder, "pay_to_email", pay_to_email);
		setUrlParam(builder, "currency", currency);
		setUrlParam(builder, "payer_id", payer_id);
		setUrlParam(builder, "notify_url", notify_url);
		setUrlParam(builder, "lc", lc);
		setUrlParam(builder, "amount", amount);
		setUrlParam(builder, "item_name", item_name);
		setUrlParam(builder, "invoice", invoice);
		setUrlParam(builder, "version", version);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest joinAllianceWar(long allianceWarKey, int mapTypeId, int mapVersion, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "join_w");
		addParam(builder, "key", Long.toString(allianceWarKey));
		addParam(builder, "mi", Integer.toString(mapTypeId));
		addParam(builder, "map_v", Integer.toString(mapVersion));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAllianceWarMap(int mapId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "map");
		// The map id is sent under "mi", the same key joinAllianceWar uses for its map type id.
		addParam(builder, "mi", mapId);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest upgradeEquip(long key,int type,String callKey,Callback callback){
		HttpRequestBuilder builder = prepareServlet("shop","up_equip");
		addParam(builder, "key", key);
		addParam(builder, "type", type);
		addParam(builder, "tar_ci_k", callKey);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest returnAlliEquip(long key,int type,String callKey,Callback callback){
		HttpRequestBuilder builder = prepareServlet("shop","ret_equip");
		addParam(builder, "key", key);
		addParam(builder, "type", type);
		addParam(builder, "tar_ci_k", callKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest protectAlliPatch(boolean toLock, long key,int type,Callback callback){
		HttpRequestBuilder builder = prepareServlet("alliance","lock");
		addParam(builder, "lock", toLock);
		addParam(builder, "key", key);
		addParam(builder, "type", type);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest upgradeSpell(long key,int type,String callKey,Callback callback){
		HttpRequestBuilder builder = prepareServlet("shop","up_skill");
		addParam(builder, "key", key);
		addParam(builder, "type", type);
		addParam(builder, "tar_ci_k", callKey);
		return createHttpRequest(callback, builder);
	}	
	
	/**
	 * Uses prepareLogin, so the list is fetched from the single-connect URL together with the
	 * client and device details.
	 */
	public static MyAsyncHttpRequest getServerList(String queryUserKey, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("account", "get_srv_list");
		setUrlParam(builder, "user_k", queryUserKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest shareFightPlayback(String targetUserKey, String attach, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("letter", "share");
		addParam(builder, "targetUser", targetUserKey);
		addParam(builder, "attach", attach);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * setSingleConnectUrl only changes the server URL and the single-point flag, so calling it
	 * after the parameters are set still sends them; the nickname is Base64-encoded.
	 */
	public static MyAsyncHttpRequest changeNickName(String userKey, String nickName, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "cha");
		setUrlParam(builder, "key", userKey);
		setUrlParamBase64(builder, "name", nickName);
		setSingleConnectUrl(builder);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getChampionState(long myChampionConsecutiveStamp, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "g_s");
		builder.addToJSON("ind", myChampionConsecutiveStamp);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest sendChampionBattleLayout(JSONArray heroLays, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "attack");
		builder.addToJSON("battleLay", heroLays);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getChampionReplay(String palyId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "play_b");
		builder.addToJSON("id", palyId);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest voteChampionPlayer(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "vote");
		builder.addToJSON("user_k", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getChampionTopPlayers(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "users");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getChampionTopPlayerArmyInfo(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "army");
		builder.addToJSON("user_k", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getHistoryTopPlayers(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("champion", "history_tops");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest declareAllianceInstance(int allianceInstanceId, 
			long usersDeclareTimeStamp, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_in", "declare");
		addParam(builder, "id", allianceInstanceId);
		addParam(builder, "dec_t", usersDeclareTimeStamp);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest confirmAllianceInstance(int allianceInstanceId, long teamStartTime, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alli_in", "confirm");
		addParam(builder, "id", allianceInstanceId);
		addParam(builder, "dec_t", teamStartTime);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest reviveWarriors(boolean mojoCommit, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "revive");
		addParam(builder, "pay", mojoCommit);
		return createHttpRequest(callback, builder);
	}

    public static MyAsyncHttpRequest checkoutPurchase(String signedData, String signature,
                                       Callback callback) {
        HttpRequestBuilder builder = prepareServlet("gg_checkout3", null);
        builder.addToJSON("s_data", signedData);
        builder.addToJSON("sig", signature);
        return createHttpRequest(callback, builder);
    }
	
	/**
	 * The flag is inverted: open sends 0 and closed sends 1.
	 */
	public static MyAsyncHttpRequest conquerPeaceSetting(boolean open, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("conquer", "co_p_n");
		builder.addToJSON("co_p_n", open ? 0 : 1);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest increaseFriendsUpLimit(int friendsUpLimit, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "enlg_fn");
		addParam(builder, "friends_up_limit", friendsUpLimit);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest increaseLayoutUpLimit(int layoutUpLimit, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "enlg_layout");
		addParam(builder, "max_layout_count", layoutUpLimit);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getChannelGiftPackage(String key, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("account", "cha_gf");
		builder.addToJSON("key", key);
		return createHttpRequest(callback, builder);
	}
	
	// Group PVP
	public static MyAsyncHttpRequest joinGroupPVP(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "apply");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest quitGroupPVP(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "qw");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getGroupPVPLayout(int id, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "lay");
		addParam(builder, "ind", id);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * The index and the layout array both go into the body through addParam.
	 */
	public static MyAsyncHttpRequest sendGroupPVPLayout(int id, JSONArray layout, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "save_l");
		addParam(builder, "ind", id);
		addParam(builder, "battleLay", layout);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest getGroupPVPRanking(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "ranks");
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest joinPVPWar(long warKey, int lastMapVersion, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "join_w");
		addParam(builder, "key", Long.toString(warKey));
		addParam(builder, "map_v", Integer.toString(lastMapVersion));
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getPVPTeamMembers(long teamId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "get_team");
		addParam(builder, "id", teamId);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest invitePVPMember(String userKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "invite");
		addParam(builder, "key", userKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest acceptPVPInvitation(long teamId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "accept");
		addParam(builder, "id", teamId);
		return createHttpRequest(callback, builder);
	}
	public static MyAsyncHttpRequest getLastPVPTeamMembers(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "g_old_team");
		
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getPVPFriends(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("group_war", "inv_list");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAlliEquips(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "equip_trans_rec");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest getAlliWarPlayback(String playbackId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "play_b");
		addParam(builder, "id", playbackId);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest exchangeGem(int oldGemType, int newGemType, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("prop", "transform");
		addParam(builder, "oldid", oldGemType);
		addParam(builder, "newid", newGemType);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest enableRune(int runeId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rune", "open");
		addParam(builder, "type", runeId);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest enhanceRune(int runeId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rune", "enhance");
		addParam(builder, "type", runeId);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest upgradeRune(int runeId, String lockTechIds, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rune", "upgrade");
		addParam(builder, "type", runeId);
		addParam(builder, "lock", lockTechIds);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest confirmRuneChange(int runeId, boolean apply, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rune", "c_upg");
		addParam(builder, "type", runeId);
		addParam(builder, "confirm", apply);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest resetRune(int runeId, String lockTechIds, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("rune", "ret");
		addParam(builder, "type", runeId);
		addParam(builder, "lock", lockTechIds);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Any non-zero payment sends paid = true, for example 3 gives true and 0 gives false.
	 */
	public static MyAsyncHttpRequest oneKeyProduceArmy(String data, int mojoPayment, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "batch_produce");
		addParam(builder, "soldiers", data);
		addParam(builder, "paid", mojoPayment != 0);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest buildAlliDock(Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "c_dock");
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest buyShip(int shipType, String buildingKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "buy_ship");
		addParam(builder, "type", shipType);
		addParam(builder, "user_k", buildingKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest setDefaultShip(int shipType, String buildingKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("building", "use_ship");
		addParam(builder, "type", shipType);
		addParam(builder, "user_k", buildingKey);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest joinAlliSeawar(boolean start, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "j_sea");
		addParam(builder, "status", start);
		return createHttpRequest(callback, builder);
	}
	
	/**
	 * Uses prepareLogin with the action "social"; a null extra leaves a_et out of the URL.
	 */
	public static MyAsyncHttpRequest socialAccountLogin(HandlerActivity activity, int accountType, String accountExt, Callback callback) {
		HttpRequestBuilder builder = prepareLogin("login", "social");
		setUrlParam(builder, "a_t", Integer.toString(accountType));
		setUrlParam(builder, "a_et", accountExt);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest exchangeSeaEquip(long equipKey, int sourceId, int targetId, String cityKey, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("shop", "equip_upg");
		addParam(builder, "key", equipKey);
		addParam(builder, "type", sourceId);
		addParam(builder, "target", targetId);
		addParam(builder, "tar_ci_k", cityKey);
		return createHttpRequest(callback, builder);
	}
	
    /**
     * Both booleans go into the body as is, under type and pay.
     */
    public static MyAsyncHttpRequest activityLuckyDraw(boolean isTen,boolean isMoic,Callback callback){
        HttpRequestBuilder builder = prepareServlet("shop","lucky_buy");
        addParam(builder, "type", isTen);
        addParam(builder, "pay", isMoic);
        return createHttpRequest(callback, builder);
    }

    public static MyAsyncHttpRequest activityScore2Reward(Callback callback){
        HttpRequestBuilder builder = prepareServlet("shop","lucky_redeem");
        return createHttpRequest(callback,builder);
    }

	public static MyAsyncHttpRequest upgradeAllianceEquip(long equipKey, int sourceId, int targetId, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("alliance", "equip_upg");
		addParam(builder, "key", equipKey);
		addParam(builder, "type", sourceId);
		addParam(builder, "target", targetId);
		return createHttpRequest(callback, builder);
	}

	public static MyAsyncHttpRequest getAdventureStarRewards(int startNum,Callback callback){
		HttpRequestBuilder builder = prepareServlet("adv", "open");
		addParam(builder, "stars", startNum);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest upgradePetTech(int techId, int count, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("pet", "xp");
		addParam(builder, "type", techId);
		addParam(builder, "count", count);
		return createHttpRequest(callback, builder);
	}
	
	public static MyAsyncHttpRequest uploadFormation(String layout, Callback callback) {
		HttpRequestBuilder builder = prepareServlet("army", "lay_s");
		addParam(builder, "lay", layout);
		return createHttpRequest(callback, builder);
	}
	
	// response to errors routine
	private static JSONObject createNoConnectionResponse() {
		return createFaildResponse(ServerProtocal.error_no_connection);
	}
	
	private static JSONObject createConnectionTimeoutResponse() {
		return createFaildResponse(ServerProtocal.error_connection_timeout);
	}
	
	/**
	 * Uses the literal code 100, which getErrorInfo maps to the out_of_service text and
	 * onFailedResponse treats as retryable.
	 */
	private static JSONObject createOutOfServiceResponse() {
		return createFaildResponse(100);
	}
	
	private static JSONObject createReLoginServiceResponse() {
		return createFaildResponse(ServerProtocal.error_need_login);
	}

	static JSONObject createUnknownErrorResponse() {
		return createFaildResponse(ServerProtocal.error_unknown);
	}
	
	private static JSONObject createMaintanenceResponse() {
		return createFaildResponse(ServerProtocal.error_maintenance);
	}
	
	/**
	 * The message passed to ServerUtility.setError is null, so dialogs rely on the error code
	 * alone.
	 */
	private static JSONObject createFaildResponse(int errorCode) {
		JSONObject jo = new JSONObject();
		ServerUtility.setError(jo, errorCode, null);
		return jo;
	}
	
	/**
	 * Performs the POST and stores the outcome in jsonResponse instead of returning it.
	 * Network-level failures, except those that only prove the device is offline before
	 * connecting, also repoint the builder so a later attempt tries another server.
	 */
	@Override
	public void run() {
		// If the device is offline the server URL is left untouched, since no server has been
		// shown to be at fault. The check needs a non-null current activity.
		if (!isNetworkAvailable(HandlerActivity.currentActivity())) {
			jsonResponse = createNoConnectionResponse();
			return;
		}

        // A clone carries the earlier response; clearing it here keeps a retried request from
        // reporting that old result.
        jsonResponse = null;
		HttpURLConnection conn = null;
        
        try {
        	URL url = new URL(requestBuilder.getWholeUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Timeout is in seconds, so the default 30 becomes 30000 ms for connect and again for
            // read.
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
			// The body is declared as text in UTF-8, and gzip is accepted; IOUtility.isGZipStream
			// later decides whether the reply must be unzipped.
			conn.setRequestProperty("Content-type", "text/plain;charset=" + ENCODING);
			conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestMethod("POST");
            // The body is written and closed before getResponseCode, which is the call that waits
            // for the reply.
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(getPostContent());
            outputStream.flush();
            outputStream.close();
            
            int statusCode = conn.getResponseCode();
            JSONObjectDecoder decoder = new JSONObjectDecoder();
            boolean isBinType = false;
            String type = conn.getContentType();
            if(type != null){
            	// The body format is chosen from the response Content-Type, not from the "fm" URL
            	// parameter the request sent. Any type containing "bin/brarotra" is decoded as
            	// binary, and everything else is parsed as JSON text. A missing Content-Type
            	// counts as text.
            	isBinType = type.contains("bin/brarotra");
            }
            if (statusCode == 200) {
            	// only 200 can be treated as successful response
            	resetMostRecentSyncTimestamp();

            	if (isBinType) {
					// Binary replies are decoded by JSONObjectDecoder and cast to JSONObject, so a
					// decoded value of another type throws a ClassCastException and ends in the
					// generic catch as an unknown error.
					byte[] responseBytes = IOUtility.convertStreamToBytes(conn.getInputStream(), IOUtility.isGZipStream(conn), ENCODING);
					if (responseBytes != null) {
						jsonResponse = (JSONObject) decoder.decode(responseBytes);
					} else {
						// A 200 whose body cannot be read is reported as a need-login error rather
						// than as a success.
						jsonResponse = createReLoginServiceResponse();
					}
				} else {
					String responseBody = IOUtility.convertStreamToString(conn.getInputStream(), IOUtility.isGZipStream(conn), ENCODING);
					if (responseBody != null) {
						jsonResponse = new JSONObject(responseBody);
					} else {
						jsonResponse = createReLoginServiceResponse();
					}
				}
            	
    		} else if (statusCode == 503) {
    			// On 503 the body is read from the error stream, in the same binary or text form
    			// as a 200. If that stream yields nothing, jsonResponse stays null and onResponse
    			// delivers nothing to the callback.
    			if (isBinType) {
					byte[] responseBytes = IOUtility.convertStreamToBytes(conn.getErrorStream(), IOUtility.isGZipStream(conn), ENCODING);
					if (responseBytes != null) {
						jsonResponse = (JSONObject)decoder.decode(responseBytes);
					}
				} else {
					String responseBody = IOUtility.convertStreamToString(conn.getErrorStream(), IOUtility.isGZipStream(conn), ENCODING);
					if (responseBody != null) {
						jsonResponse = new JSONObject(responseBody);
					}
				}
    			
    			// Any 503 carrying a different error code is replaced by a plain maintenance
    			// error. A body that already has the maintenance code is kept unchanged, so extra
    			// fields such as timeLeft, title and content reach onFailedResponse.
    			if (jsonResponse != null && ServerUtility.getErrorCode(jsonResponse) != ServerProtocal.error_maintenance) {
    				jsonResponse = createMaintanenceResponse();
    			}
    		} else {
    			// other status code is seen as network failure
    			// we ask current server to assign a new server if any
    			requestToAssignServer(requestBuilder);
        		// Besides repointing the builder, the caller gets error 100, which the default
        		// failure handling offers to retry.
        		jsonResponse = createOutOfServiceResponse();
    		}
        } catch (SocketTimeoutException ex) {
    		ex.printStackTrace();
    		requestToAssignServer(requestBuilder);
    		jsonResponse = createConnectionTimeoutResponse();
        } catch (ConnectException ex) {
    		ex.printStackTrace();
    		requestToAssignServer(requestBuilder);
    		// A refused connection is blamed on the server only if the device still has a network;
    		// otherwise it is reported as no connection.
    		if (isNetworkAvailable(HandlerActivity.currentActivity())) {
        		jsonResponse = createOutOfServiceResponse();
    		} else {
    			jsonResponse = createNoConnectionResponse();
    		}
    	} catch (SocketException ex) {
    		ex.printStackTrace();
    		requestToAssignServer(requestBuilder);
    		jsonResponse = createNoConnectionResponse();
    	} catch (Exception e) {
            e.printStackTrace();
			Log.e("Short Url",requestBuilder.getShortUrl());
            jsonResponse = createUnknownErrorResponse();
        } finally {
            // Disconnects whether the attempt succeeded or threw.
            if (conn != null)
                conn.disconnect();
        }
	}
	
	/**
	 * Only hides the progress dialog; the network work and the callback delivery are not stopped
	 * by this.
	 */
	void cancel() {
		hideProgressSwitcher();
	}
	
	/**
	 * Delays delivery until the dialog has been visible for minProgressDuration. For example, with
	 * progressStart 1000 and a minimum of 1500, minExecutedTime is 2500; at time 2000 delay is
	 * -500, so the calling thread sleeps 500 ms before the callback runs.
	 */
	void onResponse() {
		long minExecutedTime = progressStart + minProgressDuration;
		long delay = System.currentTimeMillis() - minExecutedTime;

		if (minProgressDuration > 0 && delay < 0) {
			try {
				Thread.sleep(-delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// A callback removed by cancelCallback, or an empty 503, drops the reply, but the dialog
		// is still hidden below.
		if (jsonResponse != null && callback != null) {
			callback.onResponse(jsonResponse);
		}
		hideProgressSwitcher();
	}
	
	/**
	 * Clears the field after hiding so a later getProgressSwitcher builds a fresh dialog instead
	 * of reusing a hidden one.
	 */
	private synchronized void hideProgressSwitcher() {
		if (progressSwitcher != null) {
			progressSwitcher.hide();
			progressSwitcher = null;
		}
	}
	
	/**
	 * Creates the dialog lazily with a timeout of 35.0 and no timeout action; progressStart sets
	 * its type each time it shows it.
	 */
	public synchronized MyProgressDialogSwither getProgressSwitcher() {
		if (progressSwitcher == null) {
			progressSwitcher = new MyProgressDialogSwither();
			progressSwitcher.setTimeOut(35.0F, null);
		}
		
		return progressSwitcher;
	}

	/**
	 * Returns false when no reply was stored, so a dropped 503 counts as a failure.
	 */
	public boolean isResponseSuccess() {
		return jsonResponse != null ? ServerUtility.isSuccess(jsonResponse) : false;
	}
	
	public boolean getResponse() {
		return getResponse;
	}
	
	/**
	 * The copy shares the builder, so URL changes made by requestToAssignServer on the failed
	 * attempt carry into the retry. setCallback moves the same callback object onto the copy, so
	 * its back-reference then points to the new request rather than the original.
	 */
	@Override
	public MyAsyncHttpRequest clone() {
		MyAsyncHttpRequest request = new MyAsyncHttpRequest(requestBuilder);
		request.setCallback(callback);
		request.jsonResponse = jsonResponse;
		request.nextRequestJSONSetter = nextRequestJSONSetter;
		request.progressSwitcher = progressSwitcher;
		request.minProgressDuration = minProgressDuration;
		return request;
	}
	
	/**
	 * A null callback is replaced by a no-op success handler that keeps the default failure
	 * dialogs. The callback is bound back to this request and its dialog flag reset; a callback
	 * object used for several requests stays bound to the last one.
	 */
	public void setCallback(Callback callback) {
		if (callback == null) {
			this.callback = new Callback() {
				@Override
				public void onSuccessResponse(JSONObject jo) {}
			};
		} else {
			this.callback = callback;
		}
		
		this.callback.httpRequest = this;
		this.callback.errorDialogShowing = false;
	}
	
	/**
	 * Clears the callback only if it is the one currently bound, so a stale callback cannot detach
	 * a newer one.
	 */
	public void cancelCallback(Callback callback) {
		if(callback == this.callback)
			this.callback = null;
	}
	
	public HttpRequestBuilder getRequestBuilder() {
		return requestBuilder;
	}
	
	/**
	 * Serialises the post JSON and encodes it with ServerUtility.encodeParams; if that returns
	 * null the raw string bytes in the platform default charset are sent instead. Any failure
	 * becomes a RuntimeException, which run() turns into an unknown-error response.
	 */
	private byte[] getPostContent() {
		try {
			String jsonStr = requestBuilder.getPostJO().toString();
			byte[] content = ServerUtility.encodeParams(jsonStr);
			if (content == null) {
				content = jsonStr.getBytes();
			}
			return content;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	public HttpRequestsThread.JSONSetter getNextRequestJSONSetter() {
		return nextRequestJSONSetter;
	}

	public void setNextRequestJSONSetter(
			HttpRequestsThread.JSONSetter nextRequestJSONSetter) {
		this.nextRequestJSONSetter = nextRequestJSONSetter;
	}


	/**
	 * Differs from prepareServlet in three ways: it always targets the single-connect URL, it adds
	 * channel, client type, device model and the login extras, and it sends no city key or queued
	 * info.
	 */
	private static HttpRequestBuilder prepareLogin(String subServlet, String action) {
		HttpRequestBuilder builder = setServlet(subServlet);
		if (action != null) {
			setUrlParam(builder, "a", action);
		}
		
		setSingleConnectUrl(builder);
		setUrlParam(builder, "fm", "bin");
		setUrlParam(builder, "token", DataManager.instance.getToken());
		setUrlParam(builder, "v", ConfigsManager.instance.getVersion());
		setUrlParam(builder, "u_c", ConfigsManager.instance.getUserChannel());
		setUrlParam(builder, "u_c_k", ConfigsManager.instance.getUserChannelKey());
		setUrlParam(builder, "cl_t", ConfigsManager.instance.getClientType());
		addParam(builder, "cv", Integer.toString(ConfigsManager.config_version));
		addParam(builder, "pay_k", PaymentManager.instance.getKey());
		addParam(builder, "in_ref", ConfigsManager.instance.getReferrerSource());
		addParam(builder, "model", Build.MODEL);
		addLoginExtra(builder);
		return builder;
	}

	/**
	 * Uses the single-connect URL currently selected in ConfigsManager; requestToAssignServer
	 * advances that selection before calling this after a failure.
	 */
	private static void setSingleConnectUrl(HttpRequestBuilder builder) {
		builder.setServerUrl(ConfigsManager.instance.getSingleConnectUrl());
		builder.setConnectSinglePoint(true);
	}
	
	/**
	 * True only when the builder's servlet is "login" and its "a" parameter is "q".
	 */
	private static boolean isQuickLogin(HttpRequestBuilder builder) {
		return "login".equals(builder.getServelet()) && "q".equals(builder.getParam("a"));
	}

	/**
	 * Picks where the next attempt of this builder goes. A single-point request moves to the next
	 * single-connect URL, and a failed quick login falls back to the single-connect URL. Any other
	 * request goes to the stored server group URL, or to the single-connect URL when none is
	 * stored. The chosen URL then becomes the global service URL, so requests built afterwards by
	 * setServlet start there too.
	 */
	private static void requestToAssignServer(HttpRequestBuilder builder) {
		if (builder.isConnectSinglePoint()) {
			ConfigsManager.instance.nextSingleConnectUrl();
			setSingleConnectUrl(builder);
		} else if (isQuickLogin(builder)) {
			// if quick login with game url failed, we change connect url to login server
			setSingleConnectUrl(builder);
		} else {
			String serverGroupUrl = LocalUserStorage.instance.getServerGroupUrl();
			if (serverGroupUrl == null) {
				setSingleConnectUrl(builder);
			} else {
				builder.setServerUrl(serverGroupUrl);
				// s_url is read from ConfigsManager before the last line overwrites the service
				// URL, so it carries the URL of the server that just failed.
				setUrlParam(builder, "s_s", Integer.toString(0));
				setUrlParam(builder, "s_url", ConfigsManager.instance.getServiceUrl());
			}
		}
		
		ConfigsManager.instance.setServiceUrl(builder.getServerUrl());
	}

	/**
	 * Adds the parameters every game request carries: format, token, version and city key in the
	 * URL, config version and payment key in the body. The queued info is added as a JSON string
	 * only when its toJSON returns non-null.
	 */
	private static HttpRequestBuilder prepareServlet(String subServlet, String action) {
		HttpRequestBuilder builder = setServlet(subServlet);
		if (action != null) {
			setUrlParam(builder, "a", action);
		}

		setUrlParam(builder, "fm", "bin");
		setUrlParam(builder, "token", DataManager.instance.getToken());
		setUrlParam(builder, "v", ConfigsManager.instance.getVersion());
		setUrlParam(builder, "ci_k", DataManager.instance.getCityKey());
		addParam(builder, "cv", Integer.toString(ConfigsManager.config_version));
		addParam(builder, "pay_k", PaymentManager.instance.getKey());
		
		JSONObject joInfo = DataManager.instance.getQueuedInfo().toJSON();
		if (joInfo != null) {
			addParam(builder, "qu_info", joInfo.toString());
		}
		
		return builder;
	}
	
	/**
	 * Every builder starts at the current global service URL and carries the stored sync stamp as
	 * sync_s; login removes that parameter again.
	 */
	private static HttpRequestBuilder setServlet(String servletName) {
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.start(ConfigsManager.instance.getServiceUrl(), servletName);
		setUrlParam(builder, "sync_s", Long.toString(LocalUserStorage.instance.getSyncStamp()));
		return builder;
	}

	/**
	 * Body parameters go into the post JSON; a null value is skipped, so optional fields can be
	 * passed without checks.
	 */
	private static void addParam(HttpRequestBuilder builder, String key, Object value) {
		if (value != null) {
			builder.addToJSON(key, value);
		}
	}
	
	/**
	 * URL parameters are URL-encoded as UTF-8 and skipped when null. UnsupportedEncodingException
	 * cannot occur for UTF-8, which every Java platform supports.
	 */
	private static void setUrlParam(HttpRequestBuilder builder, String key, String value) {
		if (value != null) {
			try {
				builder.setParam(key, URLEncoder.encode(value, ENCODING));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The value's bytes in the platform default charset are Base64-encoded and set as is, without
	 * the URL encoding setUrlParam applies; null values are skipped.
	 */
	private static void setUrlParamBase64(HttpRequestBuilder builder, String key, String value) {
		if (value != null) {
			builder.setParam(key, new String(Base64.encode(value.getBytes())));
		}
	}
	
	/**
	 * Common end of every factory: wraps the builder and binds the callback, without queuing the
	 * request.
	 */
	private static MyAsyncHttpRequest createHttpRequest(Callback callback, HttpRequestBuilder builder) {
		MyAsyncHttpRequest request = new MyAsyncHttpRequest(builder);
		request.setCallback(callback);
		return request;
	}

	/**
	 * True only when a connectivity service exists and reports an active, connected network; a
	 * missing service counts as offline.
	 */
	private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (cm != null) {
        	NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Takes seconds; it affects only attempts made after the call, since run() reads it when it
	 * opens the connection.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Base for request callbacks. Subclasses must implement onSuccessResponse, and the default
	 * onFailedResponse shows a dialog chosen by the error code. Each callback is tied to one
	 * request through httpRequest, which setCallback keeps current.
	 */
	@SuppressLint("SimpleDateFormat")
	public static abstract class Callback {
		/**
		 * Reset by setCallback and set at the end of onFailedResponse; shouldPauseTutorialOnError
		 * reads it.
		 */
		private boolean errorDialogShowing;
		
		/**
		 * Request this callback is bound to; retry clones it and onResponse flags it as answered.
		 */
		private MyAsyncHttpRequest httpRequest;
		
		public abstract void onSuccessResponse(JSONObject jo);
		
		/**
		 * Detaches this callback from its request, so a reply that arrives later is not delivered;
		 * nothing happens if it was never bound.
		 */
		public final void cancel() {
			if (httpRequest != null) {
				httpRequest.cancelCallback(this);
			}
		}
		
		/**
		 * Retries by cloning the failed request and queuing the copy with a new progress dialog.
		 * progressStart() passes 0 as the minimum, so the copy ends up with no minimum duration
		 * even if the original had one.
		 */
		protected void retry(MyAsyncHttpRequest request) {
			MyAsyncHttpRequest newRequest = request.clone();
			newRequest.isRetry = true;
			newRequest.progressStart();
		}
		
		/**
		 * Default failure handling, switching on the error code from the reply. Subclasses that
		 * override it, as log() does, suppress all of these dialogs.
		 */
		public void onFailedResponse(JSONObject jo) {
			int errorCode = ServerUtility.getErrorCode(jo);
			switch(errorCode) {
			case 100:
			case 12:
			// Retryable codes use the local message, or the server's error string when
			// getErrorInfo has none. Confirming calls retry on the bound request; declining marks
			// it as having no response.
			case 5: {
				String msg = MyAsyncHttpRequest.getErrorInfo(errorCode);
				if (msg == null)
					msg = ServerUtility.getErrorString(jo);
				
				DialogUtils.postConfirmDialog(msg, UIUtility.getString(R.string.want_to_retry), new Runnable() {
						@Override
						public void run() {
							retry(httpRequest);
						}}, new Runnable() {

						@Override
						public void run() {
							httpRequest.getResponse = false;
						}});
				break;
			}
			case 6: {
				// The minutes are timeLeft / 60 + 1, never less than 5. For example, timeLeft 120
				// gives 3, raised to 5, and 900 gives 16; a missing timeLeft defaults to 599,
				// giving 10.
				int minute = jo.optInt("timeLeft", 599) / 60 + 1;
				minute = Math.max(5, minute);
				String title, content;
				// Title and content come from localized JSON objects, and the content is used as a
				// format string with the minute count. If either is missing or fails, the local
				// maintenance texts are used instead.
				try {
					JSONObject joTitle = jo.getJSONObject("title");
					title = MyUIUtility.getLocalContent(joTitle);
					
					JSONObject joContent = jo.getJSONObject("content");
					content = MyUIUtility.getLocalContent(joContent);
					content = UIUtility.getString(content, Integer.toString(minute));
				} catch(Exception e) {
					title = MyAsyncHttpRequest.getErrorInfo(errorCode);
					content = UIUtility.getString(R.string.error_maintenance_time, Integer.toString(minute));
				}
				DialogUtils.postNotifyDialog(title, content, new Runnable() {
					@Override
					public void run() {
						
					}});
				break;
			}
			case 11: {
				// The download URL falls back to the game_link string when the reply has none, and
				// the notice is passed on only when it can be localized.
				String cliendUrl = ServerUtility.getString(jo, "c_d_url", UIUtility.getString(R.string.game_link));
				String updateContent = null;
				try {
					updateContent = MyUIUtility.getLocalContent(jo.optJSONObject("c_u_notice"));
				} catch (JSONException e) {
				}
				HandlerActivity.putExtra("c_d_url", cliendUrl);
				if (updateContent != null) {
					HandlerActivity.putExtra("content", updateContent);
				}
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 20: {
				// Converts seconds to whole minutes plus one, with at least 1. A missing tax_tl
				// gives 1 / 60 + 1 = 1, 3600 gives 61, and -120 gives -1, which is raised to 1.
				int tax_tl = jo.optInt("tax_tl", 1) / 60 + 1;
				if (tax_tl < 1) {
					tax_tl = 1;
				}
				HandlerActivity.putExtra("tax_tl", tax_tl);
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 67:
				// Missing gold or crystal values are passed as 0.
				HandlerActivity.putExtra("gold", jo.optInt("gold", 0));
				HandlerActivity.putExtra("crystal", jo.optInt("crystal", 0));
				HandlerActivity.showSafeDialog(errorCode);
				break;
			case 43: {
				String conquerJourneyKey = jo.optString("con_j_k", null);
				HandlerActivity.putExtra("con_j_k", conquerJourneyKey);
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 70: {
				String url = jo.optString("c_d_url", null);
				HandlerActivity.putExtra("c_d_url", url);
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 48:
				// Arena codes are handed to ArenaActivity instead of showing the generic dialog.
				ArenaActivity.refreshData(jo, true);
				break;
			case 47:
				ArenaActivity.arenaFighted(jo);
				break;
			case 73: {
				// The ban end is now plus pvp_ban_remain seconds, and the start is that end minus
				// pvp_ban_acc seconds. With both at the default 600, the start is now and the end
				// ten minutes later; both are shown as H:mm in local time.
				long overDate = System.currentTimeMillis() + jo.optLong("pvp_ban_remain", 600) * 1000;
				long startDate = overDate - jo.optLong("pvp_ban_acc", 600) * 1000;
				SimpleDateFormat sDateFormat = new SimpleDateFormat("H:mm");
				HandlerActivity.putExtra("title", UIUtility.getString(R.string.error_pvp_disable, sDateFormat.format(startDate), sDateFormat.format(overDate)));
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 77:
			{
				// A missing count shows as 0, since optInt defaults to 0.
				int mojoCount = jo.optInt("count");
				HandlerActivity.putExtra("title", UIUtility.getString(R.string.error_disable_mojo, MyUIUtility.wrapLightBrownColor(Integer.toString(mojoCount))));
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 89: {
				// timeLeft is formatted by MyUIUtility.toHourMinString, and a missing value is
				// passed as 0.
				String content = UIUtility.getString(R.string.error_find_pass_forbit, MyUIUtility.toHourMinString(jo.optInt("timeLeft")));
				HandlerActivity.putExtra("content", content);
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			case 102: {
				String forceChangeUrl = jo.optString("c_d_url",null);
				String forceContent = null;
				int forceType = jo.optInt("type",0);
				try {
					forceContent = MyUIUtility.getLocalContent(jo.optJSONObject("c_u_notice"));
				}catch (Exception e)	{
					forceContent = null;
				}
				// The forced-change dialog is shown only when the notice can be localized;
				// otherwise this code shows nothing.
				if( forceContent != null ) {
					HandlerActivity.putExtra("c_d_url",forceChangeUrl);
					HandlerActivity.putExtra("content",forceContent);
					HandlerActivity.putExtra("type",forceType);
					HandlerActivity.showSafeDialog(errorCode);
				}
				break;
			}
			default:
				// Any other code shows the dialog registered for that code in HandlerActivity.
				HandlerActivity.showSafeDialog(errorCode);
				break;
			}
			// Set after every branch, including the arena codes and a code 102 that showed
			// nothing.
			errorDialogShowing = true;
		}
		
		/**
		 * Marks the request as answered and stores the sign stamp when the reply has s_st. While
		 * the main activity is active the processing is posted as an event; otherwise
		 * processResponse runs at once on the calling thread.
		 */
		private void onResponse(final JSONObject jo) {
			httpRequest.getResponse = true;
			final HandlerActivity context = HandlerActivity.currentActivity();
			
			if (jo.has("s_st")) {
				GameManager.instance.setSignStamp(jo.optLong("s_st"));
			}
			
			if (GameManager.instance.isMainActivityActive()) {
				EventManager.instance.postEvent(new ProcessResponseEvent(this, context, jo));
			} else {
				processResponse(context, jo);
			}
		}
		
		/**
		 * The whole response goes into DataManager first. If that throws, a parsing-error dialog
		 * is shown, the failure is tracked, and neither onSuccessResponse nor onFailedResponse runs.
		 */
		final void processResponse(HandlerActivity context, final JSONObject jo) {
			// Every reply, success or failure, goes through DataManager.initiate, so server error
			// replies are loaded into the data model as well.
			try {
				DataManager.instance.initiate(jo);
			} catch(RuntimeException e) {
				// The parsing-error dialog is posted to the UI thread because this method may run
				// on another thread.
				HandlerActivity.postRunnable(new Runnable() {
					@Override
					public void run() {
						HandlerActivity.showSafeDialog(ServerUtility.ERROR_PARSING);
					}
				});
				
				e.printStackTrace();

				// Records the exception message and text under the data_excep event before giving
				// up on the reply.
				Tracker.trackEvent("data_excep", e.getMessage(), e.toString(), 0);
				return;
			}
			// The success or failure handler always runs on the UI thread, and only after
			// DataManager has taken in the response.
			HandlerActivity.postRunnable(new ResponseHandlerRunnable(this, jo));
		
		}

		/**
		 * True once onFailedResponse has handled a failure for the request this callback is
		 * currently bound to.
		 */
		static boolean shouldPauseTutorialOnError(Callback callback) {
			return callback.errorDialogShowing;
		}

		/**
		 * Returns the request the callback is currently bound to, which after a retry is the clone
		 * rather than the first request.
		 */
		static MyAsyncHttpRequest getRetryData(Callback callback) {
			return callback.httpRequest;
		}


	}
}
