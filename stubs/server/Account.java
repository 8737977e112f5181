/*
 * Builds each account from config.json's "start" section, and lets stubs.server.* system
 * properties change its level, VIP level, gamble chips, tutorial state, alliance war and login
 * day. It keeps all of its state as in-memory JSON that GameServer and Commands read and change.
 * Building timers count in seconds and only move when refresh runs, which toCity and putState do
 * before each answer. snapshot answers a login: it clears shown so that the whole city goes out,
 * then adds the config, chat and gamble addresses and the offers. Both snapshot and putState
 * encrypt fin and army with getSecretKey, so token and signStamp must be set before either is
 * called. A missing config section makes the constructor throw IllegalStateException.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stands in for the game server's record of one player: the account, its city with buildings,
 * finance ("fin") and army, kept in memory in the JSON shapes that data/DataManager.initiate
 * reads. New accounts start from the "start" section of config.json.
 */
class Account
{
	final GameServer server;
	final String key;
	String password;
	String email;
	String token;
	long signStamp;

	final JSONObject user = new JSONObject();
	/** What only the server keeps: arena record, PVP team, gamble chips, votes. */
	final JSONObject extra = new JSONObject();
	final JSONObject city;
	final JSONObject fin;
	final JSONObject army;
	/**
	 * The side city (cis_ks index 1) that a portal opens, null before: config.json's "side_city"
	 * buildings and its own army (the hero chosen at the end of its opening); the account's purse
	 * pays there too.
	 */
	JSONObject side;
	final List<String> friends = new ArrayList<String>();
	final List<String> blacklist = new ArrayList<String>();
	/** The players who asked to be this account's friends, not yet verified by it. */
	final List<String> requests = new ArrayList<String>();
	final List<JSONObject> letters = new ArrayList<JSONObject>();
	/** Notifications not yet delivered: the next answer to this account carries them ("notis"). */
	final List<JSONObject> notis = new ArrayList<JSONObject>();
	/** The server of the config's "servers" that the account was made on. */
	String serverId;
	/** The day (since 1970) of the last login, for the daily login reward. */
	long loginDay;
	int mojo;
	/** set once a purchase is credited (BasicData.isPaid) */
	boolean paid;
	int stone;
	int friendsUpLimit;
	int layoutCount;
	int conquerPeace;
	long alliance;
	String layout;
	/**
	 * The key of the city that the client shows (its last request's ci_k), null once logged in
	 * anew: its city scene made its items from that city's buildings, which answers no longer carry.
	 */
	String shown;

	Account(GameServer server, String key, String name, String password, String email)
	{
		this(server, key, name, password, email, true);
	}

	/**
	 * A player's account; newPlayer is false for the other players that config.json names, which
	 * neither start at war nor get the named friends.
	 */
	Account(GameServer server, String key, String name, String password, String email, boolean newPlayer)
	{
		this.server = server;
		this.key = key;
		this.password = password;
		this.email = email;
		try
		{
			JSONObject start = server.config.getJSONObject("start");
			user.put("key", key);
			user.put("name", name);
			// stubs.server.level: the level new accounts start at (the chat button, for one, shows from 4)
			user.put("level", Integer.getInteger("stubs.server.level", start.optInt("level", 1)));
			user.put("icon", 0);
			// stubs.server.vip: the VIP level new accounts start at (UserAccount.isVip: the castle's quick recruit)
			user.put("vip", Integer.getInteger("stubs.server.vip", start.optInt("vip")));
			user.put("reg_f", email != null);
			if (email != null)
				user.put("email", email);
			user.put("type", start.getJSONObject("army").optInt("type"));
			// stubs.server.chips: the gamble chips new accounts start with (buying them takes an exchange amount)
			extra.put("gb", Integer.getInteger("stubs.server.chips", start.optInt("gb")));
			mojo = start.optInt("mojo");
			stone = start.optInt("stone");
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			friendsUpLimit = params.optInt("friends_up_limit");
			layoutCount = params.optInt("init_layout_count");

			city = new JSONObject();
			city.put("key", "c" + server.newKey());
			city.put("level", Integer.getInteger("stubs.server.level", start.optInt("level", 1)));
			// stubs.server.tutorial=true: new accounts start before the tutorial
			city.put("tut_f", !Boolean.getBoolean("stubs.server.tutorial") && start.optBoolean("tut_f", true));
			JSONArray buildings = new JSONArray();
			JSONArray startBuildings = start.getJSONArray("buildings");
			// before the tutorial the city lacks the buildings that its steps build (start's tut_builds)
			String tutBuilds = city.getBoolean("tut_f") ? "" : "," + start.getJSONArray("tut_builds").join(",") + ",";
			for (int i = 0; i < startBuildings.length(); i++)
				if (!tutBuilds.contains("," + startBuildings.getJSONObject(i).getInt("type") + ","))
					buildings.put(newBuilding(startBuildings.getJSONObject(i)));
			city.put("buildings", buildings);
			city.put("task", new JSONArray(start.optJSONArray("task") != null ? start.getJSONArray("task").toString() : "[]"));
			for (String part : new String[] { "p_rew", "chest", "inst", "d_task" })
				if (start.has(part))
					city.put(part, new JSONObject(start.getJSONObject(part).toString()));
			fin = new JSONObject(start.getJSONObject("fin").toString());
			army = new JSONObject(start.getJSONObject("army").toString());
			// before the tutorial the army has no soldiers: the tutorial's recruits are its first
			if (!city.getBoolean("tut_f"))
				army.put("soldiers", new JSONArray());
			// stubs.server.alliwar: new accounts start leading an alliance whose war on a rival one
			// starts now, with an alliance door (type 14) in the city to enter it; "sea" makes it a sea
			// war, with the city's dock ready and one ship (CityData "sea")
			String war = System.getProperty("stubs.server.alliwar", "false");
			if (newPlayer && (war.equals("true") || war.equals("sea")))
				startAtWar(war.equals("sea"));
			serverId = server.config.getJSONArray("servers").getJSONObject(0).getString("id");
			// stubs.server.login_reward: a new account's first login is the first of a new day (the daily login reward)
			loginDay = Boolean.getBoolean("stubs.server.login_reward") ? 0 : System.currentTimeMillis() / 86400000L;
			// the config's players marked "friend" are every new player's verified friends
			for (Account other : newPlayer ? server.accounts.values() : new ArrayList<Account>())
				if (other.extra.has("player") && other.extra.getJSONObject("player").optBoolean("friend"))
				{
					friends.add(other.key);
					other.friends.add(key);
				}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("config.json start section", e);
		}
	}

	private void startAtWar(boolean sea) throws Exception
	{
		alliance = server.newKey();
		JSONObject alli = new JSONObject().put("key", alliance).put("name", getName() + "'s").put("content", "")
			.put("level", 1).put("score", 0).put("lkey", key).put("n0", getName()).put("members", new JSONArray().put(key));
		long rivalKey = server.newKey();
		JSONObject rival = new JSONObject().put("key", rivalKey).put("name", "rival " + rivalKey).put("content", "")
			.put("level", 1).put("score", 0).put("members", new JSONArray());
		server.alliances.put(alliance, alli);
		server.alliances.put(rivalKey, rival);
		user.put("alli_pos", 1);
		Commands.applyToNewAlliance(server, this, alli);
		Commands.declareWar(server, alli, rival, System.currentTimeMillis(), sea);
		if (sea)
			city.put("sea", new JSONObject().put("dock", 1).put("ship", new JSONArray().put(new JSONObject()
				.put("type", 50001).put("key", key).put("name", getName()).put("status", 1))));
		city.getJSONArray("buildings").put(newBuilding(new JSONObject().put("type", 14).put("leftGrid", 6).put("topGrid", 0)));
	}

	/**
	 * The request key both sides use: the client's native stand-in keeps the token's UUID halves
	 * and the sign stamp as 32-bit words (GameManager.prepareEncode, setSignStamp) and gives
	 * Camera3D.getSign0/getSign1 as the XOR of the high and of the low words, which
	 * ServerUtility.getSecretKey joins back into one long.
	 */
	long getSecretKey()
	{
		UUID uuid = UUID.fromString(token);
		return uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits() ^ signStamp;
	}

	JSONObject newBuilding(JSONObject request) throws JSONException
	{
		JSONObject building = new JSONObject();
		building.put("key", "b" + server.newKey());
		building.put("type", request.getInt("type"));
		building.put("leftGrid", request.optInt("leftGrid"));
		building.put("topGrid", request.optInt("topGrid"));
		building.put("level", request.optInt("level"));
		building.put("status", 0);
		if (Commands.isMine(building))
			building.put("start", System.currentTimeMillis() / 1000);
		return building;
	}

	/**
	 * Starts a building's timer: Upgrading (3) or Producing (1) until "end" (seconds).
	 * stubs.server.speed=N makes it run N times faster (60: a minute's build in a second).
	 */
	static void startTimer(JSONObject building, int status, int seconds) throws JSONException
	{
		seconds /= Math.max(1, Integer.getInteger("stubs.server.speed", 1));
		building.put("status", status);
		building.put("end", System.currentTimeMillis() / 1000 + seconds);
		building.put("timeLeft", seconds);
	}

	/**
	 * Brings a timed building up to now: the time left, and once it has run out Upgraded (6)
	 * after Upgrading, Harvest (2) after Producing (BuildingItem.Status).
	 */
	static JSONObject refresh(JSONObject building) throws JSONException
	{
		// seconds produced so far (BuildingData.setProducedTime)
		if (building.has("start"))
			building.put("p_time", System.currentTimeMillis() / 1000 - building.getLong("start"));
		if (building.has("end"))
		{
			int left = (int) Math.max(0, building.getLong("end") - System.currentTimeMillis() / 1000);
			building.put("timeLeft", left);
			if (left == 0)
			{
				building.remove("end");
				// a finished product (not a level: smithy, shooting range, magic and tech lab, 27-30) can
				// be stolen by a friend (BuildingData's can_ste)
				if (building.optInt("status") == 1 && (building.getInt("type") < 27 || building.getInt("type") > 30))
					building.put("can_ste", true);
				building.put("status", building.optInt("status") == 3 ? 6 : building.optInt("status") == 1 ? 2 : building.optInt("status"));
			}
		}
		return building;
	}

	/** Opens the side city, as a portal's building does: its own tutorial (the opening and a hero) still to do. */
	void openSideCity() throws JSONException
	{
		JSONObject config = server.config.getJSONObject("side_city");
		JSONArray buildings = new JSONArray();
		for (int i = 0; i < config.getJSONArray("buildings").length(); i++)
			buildings.put(newBuilding(config.getJSONArray("buildings").getJSONObject(i)));
		side = new JSONObject().put("key", "c" + server.newKey()).put("tut_f", false).put("buildings", buildings)
			.put("army", new JSONObject(config.getJSONObject("army").toString()));
	}

	String getName()
	{
		return user.optString("name");
	}

	/**
	 * The "user_account" and the draft users of lists: key, name, icon, level and the rest that
	 * UserAccount.fromJSON reads.
	 */
	JSONObject toUser() throws JSONException
	{
		JSONObject jo = new JSONObject(user.toString());
		JSONObject alli = server.alliances.get(alliance);
		if (alli != null)
		{
			jo.put("alli_nm", alli.optString("name"));
			if (!jo.has("alli_pos"))
				jo.put("alli_pos", key.equals(alli.optString("lkey")) ? 1 : 3);
		}
		return jo;
	}

	/**
	 * The other players that config.json's "players" names, each an account with a city and a chat
	 * login (its name and password): first the server's own account "admin", every player's first
	 * verified friend, which UserAccount knows by the system icon (-1) and under which the gamble
	 * training's robot plays (FakeRemoteServer.setRobot). Then config.json's "alliance", whose
	 * "members" they are, the first its leader.
	 */
	static void addPlayers(GameServer server) throws JSONException
	{
		JSONArray players = server.config.optJSONArray("players");
		for (int i = 0; players != null && i < players.length(); i++)
		{
			JSONObject conf = players.getJSONObject(i);
			Account player = new Account(server, conf.optString("key", "u" + server.newKey()), conf.getString("name"), conf.optString("password"), null, false);
			player.user.put("icon", conf.optInt("icon")).put("level", conf.optInt("level", 1));
			player.city.put("level", conf.optInt("level", 1));
			player.extra.put("player", conf);
			// a building's product that waits to be harvested (and can be stolen)
			JSONArray harvest = conf.optJSONArray("harvest");
			JSONArray buildings = player.city.getJSONArray("buildings");
			for (int j = 0; harvest != null && j < buildings.length(); j++)
				if (buildings.getJSONObject(j).getInt("type") == harvest.getInt(0))
					buildings.getJSONObject(j).put("status", 2).put("p_type", harvest.getInt(1)).put("p_count", harvest.getInt(2)).put("can_ste", true);
			server.accounts.put(player.key, player);
			server.registerChat(player.getName(), null, player.password);
		}
		// the players' rivals, who attacked them (a friend's revenge, RivalsDialog)
		for (Account player : server.accounts.values())
		{
			JSONArray rivals = player.extra.has("player") ? player.extra.getJSONObject("player").optJSONArray("rivals") : null;
			for (int i = 0; rivals != null && i < rivals.length(); i++)
				for (Account rival : server.accounts.values())
					if (rival.getName().equals(rivals.getString(i)))
						Commands.addRival(player, rival);
		}
		JSONObject conf = server.config.optJSONObject("alliance");
		if (conf == null)
			return;
		long key = server.newKey();
		JSONObject alli = new JSONObject().put("key", key).put("name", conf.getString("name")).put("content", conf.optString("content"))
			.put("level", conf.optInt("level", 1)).put("score", conf.optInt("score")).put("members", new JSONArray());
		// its results in the alliance instances (alli_in?a=ranks)
		alli.putOpt("inst_r", conf.optJSONArray("inst_r"));
		JSONArray names = conf.getJSONArray("members");
		for (int i = 0; i < names.length(); i++)
			for (Account member : server.accounts.values())
				if (member.getName().equals(names.getString(i)))
				{
					if (i == 0)
						alli.put("lkey", member.key).put("n0", member.getName());
					alli.getJSONArray("members").put(member.key);
					member.alliance = key;
				}
		server.alliances.put(key, alli);
	}

	/** The account's own copy of one of the config's offers (what it has taken of it gone), or null. */
	Object offer(String name) throws JSONException
	{
		if (!extra.has(name) && server.config.has(name))
			extra.put(name, new JSONTokener(server.config.get(name).toString()).nextValue());
		return extra.opt(name);
	}

	/** Keeps a notification for the account's next answer, dated now. */
	void addNoti(JSONObject noti) throws JSONException
	{
		notis.add(noti.put("date", System.currentTimeMillis()));
	}

	/**
	 * The friend lists as FriendsData.initiateFromJSON reads them: the verified, the admin first,
	 * the unverified (asked by this account) and the requests (asking it).
	 */
	JSONObject toFriends() throws JSONException
	{
		JSONArray verified = new JSONArray();
		if (server.accounts.containsKey("admin"))
			verified.put(server.accounts.get("admin").toUser());
		JSONArray blocked = new JSONArray();
		for (String friend : friends)
			if (server.accounts.containsKey(friend) && !friend.equals("admin"))
				verified.put(server.accounts.get(friend).toUser());
		for (String other : blacklist)
			if (server.accounts.containsKey(other))
				blocked.put(server.accounts.get(other).toUser());
		// the players this account asked, until they verify it, and those who asked it
		JSONArray asked = new JSONArray();
		for (Account other : server.accounts.values())
			if (other.requests.contains(key))
				asked.put(other.toUser());
		JSONArray requested = new JSONArray();
		for (String other : requests)
			if (server.accounts.containsKey(other))
				requested.put(server.accounts.get(other).toUser());
		return new JSONObject().put("veri", verified).put("unveri", asked).put("reqlist", requested).put("blacklist", blocked);
	}

	/**
	 * The city as CityData.initiate reads it, "fin" (and with full, "army") encrypted with the
	 * session key. Its buildings and tasks come unless the client shows it: CityData.initiate
	 * makes new building data, while the items of the shown city keep theirs (its changes come as
	 * buil_upd, its tasks when they change), and a city held is entered without asking
	 * (BasicData.changeCity), so it needs them whole.
	 */
	JSONObject toCity(boolean full) throws Exception
	{
		JSONArray buildings = city.getJSONArray("buildings");
		for (int i = 0; i < buildings.length(); i++)
			refresh(buildings.getJSONObject(i));
		JSONObject jo = new JSONObject(city.toString());
		if (city.getString("key").equals(shown))
		{
			jo.remove("buildings");
			jo.remove("task");
		}
		jo.put("fin", server.encrypt(fin.toString(), getSecretKey()));
		if (full)
		{
			jo.put("army", server.encrypt(army.toString(), getSecretKey()));
			jo.put("friends", toFriends());
		}
		return jo;
	}

	/**
	 * The own-data part of a response: currencies, account and city (BasicData.initiate).
	 */
	void putState(JSONObject out, boolean full) throws Exception
	{
		out.put("mojo", mojo);
		out.put("paid", paid);
		out.put("stone", stone);
		out.put("friends_up_limit", friendsUpLimit);
		out.put("max_layout_count", layoutCount);
		out.put("co_p_n", conquerPeace);
		out.put("user_account", toUser());
		out.put("cis_ks", new JSONArray().put(city.getString("key")));
		out.put("cities", new JSONArray().put(toCity(full)));
		if (side != null)
		{
			// the side city, with its buildings unless shown (toCity)
			JSONArray buildings = side.getJSONArray("buildings");
			for (int i = 0; i < buildings.length(); i++)
				refresh(buildings.getJSONObject(i));
			JSONObject jo = new JSONObject(side.toString()).put("level", city.optInt("level"));
			if (side.getString("key").equals(shown))
				jo.remove("buildings");
			jo.put("fin", server.encrypt(fin.toString(), getSecretKey()));
			jo.put("army", server.encrypt(side.getJSONObject("army").toString(), getSecretKey()));
			out.getJSONArray("cis_ks").put(side.getString("key"));
			out.getJSONArray("cities").put(jo);
		}
		JSONObject alli = server.alliances.get(alliance);
		if (alli != null)
			out.put("alli_b", Commands.warPlans(alli));
		// the alliance's city is the third (cis_ks index 2, no side city before it)
		if (alli != null)
			Commands.putAllianceCity(server, this, alli, out, !("a" + alliance).equals(shown));
	}

	/**
	 * The whole snapshot a login answers with: token and stamp, state, config, payment config,
	 * own address and the other servers' addresses.
	 */
	JSONObject snapshot() throws Exception
	{
		JSONObject out = new JSONObject();
		out.put("success", true);
		out.put("token", token);
		out.put("s_st", signStamp);
		out.put("password", password);
		out.put("la_log_t", System.currentTimeMillis());
		shown = null;
		putState(out, true);
		out.put("ci_k", city.getString("key"));
		out.put("cv", server.configVersion);
		out.put("conf", server.encryptConfig(getSecretKey()));
		out.put("m_conf", server.config.getJSONObject("m_conf"));
		out.put("s_url", server.getUrl());
		out.put("srv", Commands.serverEntry(server, this));
		JSONObject chat = new JSONObject();
		chat.put("imServerIP", GameServer.chatHost());
		chat.put("imPort", GameServer.chatPort());
		chat.put("imRootDomain", GameServer.chatHost());
		chat.put("groups", new JSONArray().put(new JSONObject().put("id", "world@conference." + GameServer.chatHost()).put("type", 0)));
		out.put("imconfigkey", chat);
		JSONObject gamble = new JSONObject();
		gamble.put("res0", GameServer.realtimeUrl("realtime.gamble", "127.0.0.1:34004", "gamble"));
		gamble.put("res1", GameServer.realtimeUrl("realtime.gamble", "127.0.0.1:34004", "gamble"));
		out.put("gb_url", gamble);
		if (layout != null)
			out.put("u_lay", layout);
		// the revives made (army?a=revive), which WarriorReviveDialog prices
		out.put("w_v_n", army.optInt("w_v_n"));
		out.put("g_p_vk", Commands.groupWarState(this));
		// the account's refer code (UserInfoActivity, the gift package), which another player may give
		// when registering, and the feedback page's address (SettingActivity hands it to the browser,
		// another program)
		out.put("ref_c", key);
		out.put("sp_key", new JSONObject().put("s_url", server.getUrl()).put("sp_slet", "feedback"));
		// the city's offers: the new-player offer (NewPlayerPromoData) and the activity of the champion button
		for (String offer : new String[] { "np_promo", "act_type" })
			if (server.config.has(offer))
				out.put(offer, offer(offer));
		Commands.putOffers(server, this, out);
		JSONObject alli = server.alliances.get(alliance);
		if (alli != null)
			out.put("alli", Commands.allianceInfo(server, alli));
		out.put("a_alli_l", Commands.appliedAlliances(server, this));
		return out;
	}
}
