package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarotra.fantasyland.configs.tasks.DailyTaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfig.TaskType;

/**
 * Stands in for the game server's servlets: one handler per command of
 * server/MyAsyncHttpRequest (servlet/action), similar commands sharing one. Each answers success
 * plus what its client callback and DataManager.initiate read, taken from the request and the
 * account's state; a request the state cannot serve gets the game's error code.
 */
final class Commands
{
	interface Handler
	{
		void handle(GameServer server, GameServer.Request request, Account account, JSONObject body, JSONObject out) throws Exception;
	}

	/** A request the state cannot serve: answered with its error code. */
	static class Failure extends Exception
	{
		final int code;

		Failure(int code)
		{
			super("error " + code);
			this.code = code;
		}
	}

	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Answered before a session exists (login, registration, server list). */
	private static final Map<String, Handler> loginHandlers = new HashMap<String, Handler>();

	private static final int GOLD = 80, CRYSTAL = 81, MOJO = 82, XP = 84, HERO_XP = 85, STONE = 87, ALLI_COIN = 23000;
	/** The gamble activity's type (GambleConfig's champion type). */
	static final int GAMBLE_ACTIVITY = 10;
	private static final int COPPER_CHEST = 22070, KEY_CHEST3 = 22076, CHANNEL_GIFT = 24570, HERO_ITEM_MATERIAL = 22084;
	private static final int PORTAL = 5, STONE_MINE = 32;
	/** The online activity of newcomer boxes (GlobalType.NewComerPromoGiftPackage) and its boxes' states. */
	private static final int NEWCOMER_BOXES = 24511, BOX_UNLOCKED = 1, BOX_PAID = 2;
	/** The hero's ability values (ArmyData), in the order of w_conf.hero_ab's ab_l. */
	private static final String[] HERO_ABILITIES = { "hp_add", "at_add", "de_add" };
	/** The tech levels' keys in the city's "tec" (AbstractTechData), from tech 800 on. */
	private static final String[] TECHS = { "te_g", "te_cr", "te_r", "te_mi", "te_h", "te_m", "te_as", "te_na", "te_sa", "te_ma", "te_wh",
		"te_cri", "te_f", "te_re", "te_sh", "te_hh", "te_hr", "te_rs" };

	private Commands()
	{
	}

	static JSONObject handle(GameServer server, GameServer.Request request) throws Exception
	{
		String command = request.servlet + "/" + (request.action != null ? request.action : "-");
		JSONObject out = new JSONObject();
		out.put("success", true);
		try
		{
			Handler handler = loginHandlers.get(command);
			boolean changed = false;
			if (handler == null)
			{
				handler = handlers.get(command);
				if (handler == null)
					throw new Failure(7);
				if (request.account == null)
					throw new Failure(4);
				request.account.shown = request.param("ci_k");
				acceptApplications(server, request.account, out);
				takePicks(request.account, request.body);
				changed = verifyFriends(server, request.account) | arriveJourneys(server, request.account);
			}
			handler.handle(server, request, request.account, request.body, out);
			// what the other players did meanwhile changed the account's state: the answer carries it
			if (changed)
				request.account.putState(out, true);
			if (request.account != null)
			{
				putEarned(request.account, out);
				deliver(request.account, out);
			}
		}
		catch (Failure failure)
		{
			return GameServer.error(failure.code);
		}
		return out;
	}

	private static void on(Handler handler, String... commands)
	{
		for (String command : commands)
			handlers.put(command, handler);
	}

	/** The account's server of config.json's "servers" (ServerConfig), with the account as its user. */
	static JSONObject serverEntry(GameServer server, Account account) throws JSONException
	{
		JSONArray servers = server.config.getJSONArray("servers");
		for (int i = 0; i < servers.length(); i++)
			if (servers.getJSONObject(i).getString("id").equals(account.serverId))
				return serverEntry(server, servers.getJSONObject(i), account);
		return serverEntry(server, servers.getJSONObject(0), account);
	}

	/** One server, all on this stand-in: id, name, s_s (1 recommended), and the user when it is the account's. */
	private static JSONObject serverEntry(GameServer server, JSONObject conf, Account account) throws JSONException
	{
		JSONObject srv = new JSONObject(conf.toString());
		srv.put("s_url", server.getUrl());
		if (account != null && conf.getString("id").equals(account.serverId))
			srv.put("users", new JSONArray().put(new JSONObject().put("user_k", account.key).put("name", account.getName())
					.put("id", account.serverId).put("s_g_url", server.getUrl())));
		return srv;
	}

	/** Moves the account's waiting notifications into the answer. */
	private static void deliver(Account account, JSONObject out) throws JSONException
	{
		if (account.notis.isEmpty())
			return;
		out.put("notis", new JSONArray(account.notis));
		account.notis.clear();
	}

	/**
	 * The other players' alliances answer as their leaders would: an application that has waited
	 * config.json's alliance "accept_after" seconds is accepted, and the applicant told (93) with
	 * the alliance.
	 */
	private static void acceptApplications(GameServer server, Account account, JSONObject out) throws Exception
	{
		JSONObject conf = server.config.optJSONObject("alliance");
		for (JSONObject alli : server.alliances.values())
		{
			long applied = account.extra.optLong("applied" + alli.optLong("key"));
			if (conf == null || applied == 0 || !alli.optString("name").equals(conf.optString("name")) || account.alliance != 0
					|| System.currentTimeMillis() < applied + conf.optInt("accept_after") * 1000L)
				continue;
			List<String> applicants = list(alli, "applicants");
			applicants.remove(account.key);
			setList(alli, "applicants", applicants);
			List<String> members = list(alli, "members");
			members.add(account.key);
			setList(alli, "members", members);
			account.alliance = alli.getLong("key");
			account.user.put("alli_pos", 3);
			account.extra.remove("applied" + alli.optLong("key"));
			Account leader = server.accounts.get(alli.optString("lkey"));
			account.addNoti(new JSONObject().put("type", 93).put("user_account", leader != null ? leader.toUser() : account.toUser()));
			putAlliance(server, account, out);
			return;
		}
	}

	/**
	 * The conquests of the account and on it brought up to now (timeLeft); those whose march has
	 * ended are fought. True if one was.
	 */
	private static boolean arriveJourneys(GameServer server, Account account) throws Exception
	{
		List<JSONObject> arrived = new ArrayList<JSONObject>();
		for (String list : new String[] { "attack", "defence" })
		{
			JSONArray journeys = account.army.optJSONArray(list);
			for (int i = 0; journeys != null && i < journeys.length(); i++)
			{
				JSONObject journey = journeys.getJSONObject(i);
				if (journey.optInt("status") != 0)
					continue;
				long left = journey.getLong("f_time") - System.currentTimeMillis();
				journey.put("timeLeft", Math.max(0, left / 1000));
				if (left <= 0 && list.equals("attack"))
					arrived.add(journey);
				else if (left <= 0)
					arrived.add(journey(ownerOfCity(server, journey.getJSONObject("attackUser").getString("key")), journey.getString("key")));
			}
		}
		for (JSONObject journey : arrived)
			if (journey != null && journey.optInt("status") == 0)
				fight(server, journey);
		return !arrived.isEmpty();
	}

	/**
	 * A conquest fought at the target's castle: the attack wins with more warriors than the castle's
	 * layout holds (none without one). A win gives the battle's rewards; from a cage (jail_k) on one
	 * not a friend it takes the target as the attacker's slave (its territory, held by the army
	 * sent), and a win on its master frees the attacker or the friend it fought for: the master is
	 * told (anti_conquer 19, help_anti_conquer 21) and its army there retreats (auto_retreat 17). A
	 * loss costs the soldiers sent. The attacker gets the result (attack_result 15), the target too
	 * (defence_result 16, the attacker among its rivals), a friend fought for the revenge
	 * (help_revenge 43), the invited friends its end (50).
	 */
	private static void fight(GameServer server, JSONObject journey) throws Exception
	{
		Account attacker = ownerOfCity(server, journey.getJSONObject("attackUser").getString("key"));
		Account target = target(server, journey.getJSONObject("targetUser").getString("key"));
		removeJourney(attacker.army, "attack", journey.getString("key"));
		removeJourney(target.army, "defence", journey.getString("key"));
		JSONArray segments = journey.getJSONObject("battleLay").getJSONArray("b_seg");
		JSONObject castle = target.army.optJSONObject("castleLay");
		boolean win = count(warriors(segments)) > (castle != null ? count(warriors(castle.optJSONArray("b_seg"))) : 0);
		JSONObject result = new JSONObject().put("win", win).put("de_user", target.toUser());
		if (win)
		{
			JSONArray rew = server.config.getJSONObject("rewards").getJSONArray("battle");
			give(attacker, rew, 1);
			result.put("rew", rew);
			String helped = journey.optString("h_t");
			for (String freed : new String[] { attacker.key, helped })
				if (server.accounts.containsKey(freed) && hasTerritory(target, freed))
				{
					Account slave = server.accounts.get(freed);
					release(target, slave);
					target.addNoti(slave == attacker ? new JSONObject().put("type", 19).put("user_account", attacker.toUser())
						: new JSONObject().put("type", 21).put("helper", attacker.toUser()).put("h_t", slave.toUser()));
					target.addNoti(new JSONObject().put("type", 17).put("user_account", slave.toUser()));
					if (slave != attacker)
						slave.addNoti(new JSONObject().put("type", 18).put("user_account", target.toUser()));
				}
			if (journey.has("jail_k") && !attacker.friends.contains(target.key) && !hasTerritory(attacker, target.key))
			{
				attacker.army.append("terri", new JSONObject().put("s_k", target.key).put("jail_k", journey.getString("jail_k"))
					.put("name", target.getName()).put("icon", target.user.optInt("icon")).put("s_t", 0)
					.put("castleLay", new JSONObject().put("b_seg", segments)));
				target.army.put("s_bk", attacker.key);
			}
			else
				returnSoldiers(attacker, segments);
			if (server.accounts.containsKey(helped) && !helped.equals(attacker.key))
				server.accounts.get(helped).addNoti(new JSONObject().put("type", 43).put("helper", attacker.toUser()).put("rival", target.toUser()));
		}
		else
			result.put("soldiers_d", warriors(segments));
		journey.put("status", 3).put("timeLeft", 0).put("re", new JSONArray().put(result));
		attacker.addNoti(new JSONObject().put("type", 15).put("con_j", journey));
		target.addNoti(new JSONObject().put("type", 16).put("con_j", new JSONObject(journey.toString()).put("attack", false)));
		addRival(target, attacker);
		tellInvited(server, journey, 50, keys(journey, "friends"));
	}

	/** The attacker among the city's rivals (CityData's "rival"), whom its owner may take revenge on. */
	static void addRival(Account owner, Account attacker) throws JSONException
	{
		JSONArray rivals = owner.city.optJSONArray("rival");
		for (int i = 0; rivals != null && i < rivals.length(); i++)
			if (rivals.getJSONObject(i).optString("key").equals(attacker.key))
				return;
		owner.city.append("rival", attacker.toUser());
	}

	/** The march to the target: its time (p_conf's min_march_time, stubs.server.speed times faster); the target is told (14). */
	private static void march(GameServer server, Account attacker, Account target, JSONObject journey) throws JSONException
	{
		int seconds = server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("min_march_time")
			/ Math.max(1, Integer.getInteger("stubs.server.speed", 1));
		journey.put("status", 0).put("j_time", seconds * 1000L).put("f_time", System.currentTimeMillis() + seconds * 1000L).put("timeLeft", seconds);
		target.army.append("defence", new JSONObject(journey.toString()).put("attack", false));
		attacker.addNoti(new JSONObject().put("type", 13).put("con_j_k", journey.getString("key")));
		target.addNoti(new JSONObject().put("type", 14).put("con_j_k", journey.getString("key")));
	}

	/** A conquest's news to the friends invited to it (FriendConquerLetter). */
	private static void tellInvited(GameServer server, JSONObject journey, int type, String[] invited) throws JSONException
	{
		for (String key : invited)
			if (server.accounts.containsKey(key))
				server.accounts.get(key).addNoti(new JSONObject().put("type", type).put("con_j_k", journey.getString("key"))
					.put("attackUser", journey.get("attackUser")).put("targetUser", journey.get("targetUser")));
	}

	/** The conquest of that key that the account leads, or null. */
	private static JSONObject journey(Account account, String key) throws JSONException
	{
		JSONArray journeys = account.army.optJSONArray("attack");
		for (int i = 0; journeys != null && i < journeys.length(); i++)
			if (journeys.getJSONObject(i).optString("key").equals(key))
				return journeys.getJSONObject(i);
		return null;
	}

	private static void removeJourney(JSONObject army, String list, String key) throws JSONException
	{
		JSONArray journeys = army.optJSONArray(list);
		for (int i = journeys != null ? journeys.length() - 1 : -1; i >= 0; i--)
			if (journeys.getJSONObject(i).optString("key").equals(key))
				journeys.remove(i);
	}

	private static boolean hasTerritory(Account master, String slaveKey) throws JSONException
	{
		JSONArray territories = master.army.optJSONArray("terri");
		for (int i = 0; territories != null && i < territories.length(); i++)
			if (territories.getJSONObject(i).optString("s_k").equals(slaveKey))
				return true;
		return false;
	}

	/** The slave goes free: the master's territory ends and its army there comes home. */
	private static void release(Account master, Account slave) throws JSONException
	{
		JSONArray territories = master.army.getJSONArray("terri");
		for (int i = territories.length() - 1; i >= 0; i--)
			if (territories.getJSONObject(i).optString("s_k").equals(slave.key))
				returnSoldiers(master, ((JSONObject) territories.remove(i)).getJSONObject("castleLay").getJSONArray("b_seg"));
		slave.army.remove("s_bk");
	}

	private static void returnSoldiers(Account account, JSONArray segments) throws JSONException
	{
		JSONArray warriors = warriors(segments);
		for (int i = 0; i + 1 < warriors.length(); i += 2)
			if (warriors.getInt(i) >= 100 && warriors.getInt(i) < 300)
				addPair(account.army, "soldiers", warriors.getInt(i), warriors.getInt(i + 1));
	}

	/**
	 * The warriors of a layout's segments as [type, count, ...]: the rows of each segment's "layout"
	 * (ArmyInfo) under its first non-warrior row type (800).
	 */
	private static JSONArray warriors(JSONArray segments) throws JSONException
	{
		JSONObject counted = new JSONObject().put("w", new JSONArray());
		for (int i = 0; segments != null && i < segments.length(); i++)
		{
			JSONArray rows = segments.getJSONObject(i).optJSONArray("layout");
			for (int j = 0; rows != null && j < rows.length(); j++)
				if (rows.getJSONArray(j).getInt(0) < 800)
					addPair(counted, "w", rows.getJSONArray(j).getInt(0), 1);
		}
		return counted.getJSONArray("w");
	}

	private static int count(JSONArray pairs) throws JSONException
	{
		int count = 0;
		for (int i = 1; pairs != null && i < pairs.length(); i += 2)
			count += pairs.getInt(i);
		return count;
	}

	/**
	 * The other players answer the account's friend requests as they accept alliance applications:
	 * a request that has waited config.json's "friend_accept_after" seconds is verified. True if
	 * one was.
	 */
	private static boolean verifyFriends(GameServer server, Account account) throws JSONException
	{
		boolean verified = false;
		for (Account other : server.accounts.values())
			if (other.extra.has("player") && other.requests.contains(account.key)
					&& System.currentTimeMillis() >= account.extra.optLong("asked" + other.key) + server.config.optInt("friend_accept_after") * 1000L)
			{
				verifyFriend(account, other);
				verified = true;
			}
		return verified;
	}

	/** The friend request of the asker verified by the other: friends both, the asker told (31). */
	private static void verifyFriend(Account asker, Account other) throws JSONException
	{
		other.requests.remove(asker.key);
		asker.extra.remove("asked" + other.key);
		if (!asker.friends.contains(other.key))
			asker.friends.add(other.key);
		if (!other.friends.contains(asker.key))
			other.friends.add(asker.key);
		asker.addNoti(new JSONObject().put("type", 31).put("user_account", other.toUser()));
	}

	// helpers over the state

	private static Account target(GameServer server, String key) throws Failure
	{
		Account account = key != null ? server.accounts.get(key) : null;
		if (account == null)
			throw new Failure(10);
		return account;
	}

	/** The building of that key in the city, brought up to now. */
	private static JSONObject building(JSONObject city, String key) throws Exception
	{
		JSONArray buildings = city.getJSONArray("buildings");
		for (int i = 0; i < buildings.length(); i++)
			if (buildings.getJSONObject(i).optString("key").equals(key))
				return Account.refresh(buildings.getJSONObject(i));
		throw new Failure(7);
	}

	/** The city that the request's ci_k names: the own alliance's city (index 2), the side city (1), or else the account's own. */
	private static JSONObject city(GameServer server, GameServer.Request request, Account account) throws JSONException
	{
		if (account.side != null && account.side.getString("key").equals(request.param("ci_k")))
			return account.side;
		JSONObject alli = server.alliances.get(account.alliance);
		JSONObject city = alli != null ? alli.optJSONObject("city") : null;
		return city != null && city.getString("key").equals(request.param("ci_k")) ? city : account.city;
	}

	/** A building of the city that the request's ci_k names. */
	private static JSONObject building(GameServer server, GameServer.Request request, Account account, String key) throws Exception
	{
		return building(city(server, request, account), key);
	}

	/** A building of the city that tar_ci_k names: another player's (a visitor's help), else the account's own (ci_k). */
	private static JSONObject targetBuilding(GameServer server, GameServer.Request request, Account account, JSONObject body, String key) throws Exception
	{
		for (Account owner : server.accounts.values())
			if (owner != account && owner.city.optString("key").equals(body.optString("tar_ci_k")))
				return building(owner.city, key);
		return building(server, request, account, key);
	}

	private static void buildingUpdate(JSONObject out, JSONObject building) throws JSONException
	{
		if (!out.has("buil_upd"))
			out.put("buil_upd", new JSONArray());
		out.getJSONArray("buil_upd").put(building);
	}

	/**
	 * A tap on a building that has something ready (building?a=harvest_at, c_upg) takes it in. With
	 * other buildings of the city ready too (a finished product or upgrade), all are taken in at
	 * once and answered as the harvest-all, "har_a" (HarvestStateDialog: what they gave, "harvest"
	 * [id, count, ...], and the upgrades finished, "upd" [id, level, ...]); one product alone as
	 * "p_type" and "p_count" (the items that fly out, DataManager.postCatchItemEvent).
	 */
	private static void harvest(GameServer server, GameServer.Request request, Account account, JSONObject building, JSONObject out) throws Exception
	{
		List<JSONObject> ready = new ArrayList<JSONObject>();
		ready.add(building);
		JSONArray buildings = city(server, request, account).getJSONArray("buildings");
		for (int i = 0; i < buildings.length(); i++)
		{
			JSONObject other = Account.refresh(buildings.getJSONObject(i));
			if (other != building && (other.optInt("status") == 2 && other.has("p_type") || other.optInt("status") == 6))
				ready.add(other);
		}
		JSONArray harvest = new JSONArray(), upgrades = new JSONArray();
		for (JSONObject each : ready)
		{
			takeIn(server, request, account, each, harvest, upgrades);
			buildingUpdate(out, each);
		}
		if (ready.size() > 1)
			out.put("har_a", new JSONObject().put("harvest", harvest).put("upd", upgrades));
		else if (harvest.length() > 0)
			out.put("p_type", harvest.getInt(0)).put("p_count", harvest.getInt(1));
		account.putState(out, true);
	}

	/**
	 * What one building has ready: a finished upgrade (Upgraded, 6) raises its level, a finished
	 * product (Harvest, 2) goes to the city (the smithy's, shooting range's, magic lab's and tech lab's,
	 * 27-30, is a level of a soldier in the army's "so_lvls" or of a tech in the city's "tec"), a
	 * mine's produce (its grade's product at "ef" a minute, up to "cl") to the purse.
	 */
	private static void takeIn(GameServer server, GameServer.Request request, Account account, JSONObject building, JSONArray harvest, JSONArray upgrades) throws Exception
	{
		if (building.optInt("status") == 6)
		{
			upgrades.put(building.getInt("type")).put(itemConfig(server, building.getInt("type")).getJSONArray("u").getJSONObject(building.optInt("level")).optInt("l"));
			building.put("level", building.optInt("level") + 1);
			building.put("status", 0);
			allianceBuildingNews(server, request, account, building, 103);
			finishTasks(account, TaskType.UPGRADE_BUILDING, building.getInt("type"), building.optInt("level"));
			return;
		}
		if (building.optInt("status") == 2 && building.has("p_type") && building.getInt("type") >= 27 && building.getInt("type") <= 30)
		{
			int type = building.getInt("p_type");
			int level = 0;
			if (type >= 800)
			{
				level = cityObject(account, "tec").optInt(TECHS[type - 800]);
				cityObject(account, "tec").put(TECHS[type - 800], level + 1);
			}
			else
			{
				level = pairCount(account.army.optJSONArray("so_lvls"), type);
				addPair(account.army, "so_lvls", type, 1);
			}
			upgrades.put(type).put(level);
		}
		else if (building.optInt("status") == 2 && building.has("p_type"))
		{
			give(account, building.getInt("p_type"), building.optInt("p_count"));
			harvest.put(building.getInt("p_type")).put(building.optInt("p_count"));
		}
		else if (isMine(building))
		{
			JSONObject product = itemConfig(server, building.getInt("type")).getJSONArray("u").getJSONObject(building.optInt("level")).getJSONArray("pr").getJSONObject(0);
			int count = (int) Math.min(product.optInt("cl"), product.optDouble("ef") * building.optLong("p_time") / 60);
			give(account, product.getInt("ty"), count);
			harvest.put(product.getInt("ty")).put(count);
		}
		building.put("status", 0).put("p_count", 0).put("p_time", 0).remove("p_type");
		building.remove("start");
		if (isMine(building))
			building.put("start", System.currentTimeMillis() / 1000);
	}

	/**
	 * Takes gold, crystal and mojo, failing with the code of a short purse. Short of gold or
	 * crystal, the client offers the whole price in mojo (PurchaseDialogHelper.purchase, dialog 301:
	 * ItemConfigs.convertToMojo of the gold and crystal, at p_conf's rates, plus the mojo) and then
	 * sends the plain command: that mojo is taken instead.
	 */
	private static void pay(Account account, int gold, int crystal, int mojo) throws Exception
	{
		if (gold > account.fin.optInt("gold") || crystal > account.fin.optInt("crystal"))
		{
			JSONObject params = account.server.config.getJSONObject("conf").getJSONObject("p_conf");
			mojo += (int) Math.ceil(Math.max(1, (params.optInt("crystal_to_gold_rate") * crystal + gold) * (float) params.optDouble("gold_to_mojo_rate")));
			gold = 0;
			crystal = 0;
		}
		if (mojo > account.mojo)
			throw new Failure(77);
		account.fin.put("gold", account.fin.optInt("gold") - gold);
		account.fin.put("crystal", account.fin.optInt("crystal") - crystal);
		account.mojo -= mojo;
	}

	/** Takes a config's cost, [id, count, ...] of gold, crystal and mojo. */
	private static void payCost(Account account, JSONArray cost) throws Exception
	{
		int[] amounts = new int[3];
		for (int i = 0; i + 1 < cost.length(); i += 2)
			amounts[cost.getInt(i) == GOLD ? 0 : cost.getInt(i) == CRYSTAL ? 1 : 2] += cost.getInt(i + 1);
		pay(account, amounts[0], amounts[1], amounts[2]);
	}

	/**
	 * Opens chests (BackPackScene): each gives the next pair of config.json's "chest" rewards in
	 * turn, one chest answered as its type and count (ConGetRewardsDialog), more as "rew"
	 * (ChestOpenTenRewardDialog).
	 */
	private static void openChests(GameServer server, Account account, int count, JSONObject out) throws JSONException
	{
		JSONArray list = server.config.getJSONObject("rewards").getJSONArray("chest");
		JSONArray rew = new JSONArray();
		for (int i = 0; i < count; i++)
		{
			int pair = i % (list.length() / 2) * 2;
			give(account, list.getInt(pair), list.getInt(pair + 1));
			rew.put(new JSONObject().put("type", list.getInt(pair)).put("count", list.getInt(pair + 1)));
		}
		if (count == 1)
			out.put("type", rew.getJSONObject(0).getInt("type")).put("count", rew.getJSONObject(0).getInt("count"));
		else
			out.put("rew", rew);
	}

	/** Adds one reward (GlobalType id, count) to the account: resources, soldiers or props. */
	private static void give(Account account, int id, int count) throws JSONException
	{
		switch (id)
		{
		case GOLD: account.fin.put("gold", account.fin.optInt("gold") + count); break;
		case CRYSTAL: account.fin.put("crystal", account.fin.optInt("crystal") + count); break;
		case MOJO: account.mojo += count; break;
		case XP: account.fin.put("xp", account.fin.optInt("xp") + count); levelUp(account); break;
		case HERO_XP: account.army.put("xp", account.army.optInt("xp") + count); levelUp(account); break;
		case STONE: account.stone += count; break;
		default:
			if (id >= 100 && id < 300)
				addPair(account.army, "soldiers", id, count);
			else
				addProp(account, id, count);
			if (com.brarotra.fantasyland.items.GlobalType.isPatch(id) && count > 0)
				mergePatches(account, id);
		}
	}

	/** Adds each [id, count, ...] pair of a reward list, its count times the multiplier. */
	private static void give(Account account, JSONArray pairs, int multiplier) throws JSONException
	{
		for (int i = 0; pairs != null && i + 1 < pairs.length(); i += 2)
			give(account, pairs.getInt(i), pairs.getInt(i + 1) * multiplier);
	}

	/**
	 * A hero item's patches (its type + 10000) make the item once the count of config.json's
	 * r_conf rule for them is held (PatchRuleConfigs), and the player is told (70).
	 */
	private static void mergePatches(Account account, int patch) throws JSONException
	{
		JSONArray rules = account.server.config.getJSONObject("conf").optJSONArray("r_conf");
		for (int i = 0; rules != null && i < rules.length(); i++)
		{
			JSONArray rule = rules.getJSONObject(i).getJSONArray("rs").getJSONArray(0);
			while (rule.getInt(0) == patch && rule.getInt(1) > 0 && propCount(account, patch) >= rule.getInt(1))
			{
				addProp(account, patch, -rule.getInt(1));
				addItem(account.server, account, patch - 10000);
				account.addNoti(new JSONObject().put("type", 70).put("id", patch - 10000));
			}
		}
	}

	/** Props are {key, id, count} in the finance's "props" (FinanceData, PropItem). */
	private static void addProp(Account account, int id, int count) throws JSONException
	{
		JSONArray props = account.fin.optJSONArray("props");
		if (props == null)
			account.fin.put("props", props = new JSONArray());
		for (int i = 0; i < props.length(); i++)
			if (props.getJSONObject(i).optInt("id") == id)
			{
				int left = props.getJSONObject(i).optInt("count") + count;
				if (left > 0)
					props.getJSONObject(i).put("count", left);
				else
					props.remove(i);
				return;
			}
		if (count > 0)
			props.put(new JSONObject().put("key", account.server.newKey()).put("id", id).put("count", count));
	}

	private static int propCount(Account account, int id) throws JSONException
	{
		JSONArray props = account.fin.optJSONArray("props");
		for (int i = 0; props != null && i < props.length(); i++)
			if (props.getJSONObject(i).optInt("id") == id)
				return props.getJSONObject(i).optInt("count");
		return 0;
	}

	/** The count paired with the id in [id, count, ...] pairs, 0 where they hold none. */
	private static int pairCount(JSONArray pairs, int id) throws JSONException
	{
		for (int i = 0; pairs != null && i + 1 < pairs.length(); i += 2)
			if (pairs.getInt(i) == id)
				return pairs.getInt(i + 1);
		return 0;
	}

	private static void addPair(JSONObject holder, String name, int id, int count) throws JSONException
	{
		JSONArray pairs = holder.optJSONArray(name);
		if (pairs == null)
			holder.put(name, pairs = new JSONArray());
		for (int i = 0; i + 1 < pairs.length(); i += 2)
			if (pairs.getInt(i) == id)
			{
				pairs.put(i + 1, Math.max(0, pairs.getInt(i + 1) + count));
				return;
			}
		if (count > 0)
			pairs.put(id).put(count);
	}

	/**
	 * Grants the config's reward list of that kind ("rewards" in config.json, [id, count, ...]),
	 * each count times the multiplier, and answers it as "rew" with the changed state.
	 */
	private static void reward(GameServer server, Account account, String kind, int multiplier, JSONObject out) throws Exception
	{
		JSONArray list = server.config.getJSONObject("rewards").getJSONArray(kind);
		JSONArray rew = new JSONArray();
		for (int i = 0; i + 1 < list.length(); i += 2)
		{
			give(account, list.getInt(i), list.getInt(i + 1) * multiplier);
			rew.put(list.getInt(i)).put(list.getInt(i + 1) * multiplier);
		}
		out.put("rew", rew);
		account.putState(out, false);
	}

	/**
	 * The rewards that the reward trees shot and the player caught (RewardBuilding, RewardItem.catchIt)
	 * come with the next request, its qu_info ("p_rew": gold, crystal, cop): each is taken from the
	 * city's pick allowance ("p_rew": g_left, cr_left, m_left) into the purse, as reward?a=pick does.
	 */
	private static void takePicks(Account account, JSONObject body) throws JSONException
	{
		JSONObject picked = body.has("qu_info") ? new JSONObject(body.get("qu_info").toString()).optJSONObject("p_rew") : null;
		String[] kinds = { "gold", "g_left", "crystal", "cr_left", "cop", "m_left" };
		int[] ids = { GOLD, CRYSTAL, MOJO };
		for (int i = 0; picked != null && i < ids.length; i++)
		{
			JSONObject pick = cityObject(account, "p_rew");
			int count = Math.max(0, Math.min(picked.optInt(kinds[2 * i]), pick.optInt(kinds[2 * i + 1])));
			pick.put(kinds[2 * i + 1], pick.optInt(kinds[2 * i + 1]) - count);
			give(account, ids[i], count);
		}
	}

	/**
	 * A won fight's bandit table (WarRealtimeResultDialog's lottery, then LotteryBanditScene): the
	 * config's rewards.lottery slots as "r_rew", the prize, drawn at random and credited, first.
	 */
	private static void lottery(GameServer server, Account account, JSONObject out) throws Exception
	{
		lottery(server, account, "lottery", out);
	}

	/** The slots of the config's rewards of that kind as "r_rew", the prize drawn, credited and first. */
	private static void lottery(GameServer server, Account account, String kind, JSONObject out) throws Exception
	{
		JSONArray slots = server.config.getJSONObject("rewards").optJSONArray(kind);
		if (slots == null)
			return;
		int prize = 2 * (int) (Math.random() * (slots.length() / 2));
		JSONArray rew = new JSONArray().put(slots.getInt(prize)).put(slots.getInt(prize + 1));
		for (int i = 0; i + 1 < slots.length(); i += 2)
			if (i != prize)
				rew.put(slots.getInt(i)).put(slots.getInt(i + 1));
		give(account, slots.getInt(prize), slots.getInt(prize + 1));
		out.put("r_rew", rew);
		account.putState(out, false);
	}

	// tasks and levels: what the player's own actions earn (t_conf, i_conf's xpConfigs and heroConfigs)

	/**
	 * The player has done what tasks of the kind ask (TaskConfig.TaskType, t_conf's condition type):
	 * each open main task (the city's "task") whose condition it meets is finished, its rewards
	 * credited and the player told (11). A battle task is met by the won battle of its id (target),
	 * the others by their target, data[0] (0: any), and count, data[1] (how many, or the level
	 * reached). A finished teach battle goes to "task_teach", whose fights the task screen replays.
	 */
	static void finishTasks(Account account, int kind, int target, int count) throws JSONException
	{
		JSONArray open = account.city.getJSONArray("task");
		JSONArray tasks = account.server.config.getJSONObject("conf").getJSONObject("t_conf").getJSONArray("mainTasks");
		for (int i = 0; i < tasks.length(); i++)
		{
			JSONObject task = tasks.getJSONObject(i);
			int type = task.getJSONObject("condition").getInt("type");
			JSONArray data = task.getJSONObject("condition").getJSONArray("data");
			boolean battle = type == TaskType.BATTLE || type == TaskType.BATTLE_T || type == TaskType.BATTLE_TEACH;
			if (battle ? kind != TaskType.BATTLE || task.getInt("id") != target
					: type != kind || data.getInt(0) != 0 && data.getInt(0) != target || count < data.getInt(1))
				continue;
			for (int n = open.length() - 1; n >= 0; n--)
				if (open.getInt(n) == task.getInt("id"))
				{
					open.remove(n);
					if (type == TaskType.BATTLE_TEACH)
						account.city.append("task_teach", task.getInt("id"));
					JSONArray rewards = task.getJSONArray("rewards");
					for (int r = 0; r < rewards.length(); r++)
						give(account, rewards.getJSONObject(r).getInt("type"), rewards.getJSONObject(r).getInt("count"));
					account.addNoti(new JSONObject().put("type", 11).put("fini", task.getInt("id")));
				}
		}
	}

	/**
	 * What a building's product meets: soldiers made (the product and count of a produce) finish
	 * the produce tasks and count for the day's soldier task; the labs' products (27-30) are levels.
	 */
	static void produced(Account account, JSONObject building, int type, int count) throws JSONException
	{
		if (building != null && building.getInt("type") >= 27 && building.getInt("type") <= 30)
			return;
		finishTasks(account, TaskType.PRODUCE, type, count);
		if (type >= 100 && type < 300)
			countDaily(account, DailyTaskConfig.produce_soldier);
	}

	/** How many buildings of the type the city holds (a build task's count). */
	static int buildingCount(JSONObject city, int type) throws JSONException
	{
		int count = 0;
		for (int i = 0; i < city.getJSONArray("buildings").length(); i++)
			if (city.getJSONArray("buildings").getJSONObject(i).getInt("type") == type)
				count++;
		return count;
	}

	/**
	 * One more of the day's task of the kind (DailyTaskConfig's types; t_conf's daily tasks of the
	 * city's d_task, whose "task" keeps the counts), up to its maxCount. The one that completes the
	 * day's tasks credits rewards.daily and tells the player (37) its mojo.
	 */
	static void countDaily(Account account, int kind) throws JSONException
	{
		JSONObject daily = cityObject(account, "d_task");
		JSONArray levels = account.server.config.getJSONObject("conf").getJSONObject("t_conf").getJSONArray("daily");
		JSONArray days = levels.getJSONArray(Math.min(levels.length() - 1, daily.optInt("l_in")));
		JSONArray tasks = days.getJSONObject(Math.min(days.length() - 1, daily.optInt("d_in"))).getJSONArray("tasks");
		JSONArray counts = daily.optJSONArray("task");
		if (counts == null)
			daily.put("task", counts = new JSONArray());
		boolean counted = false, all = true;
		for (int i = 0; i < tasks.length(); i++)
		{
			int type = tasks.getJSONObject(i).getInt("type"), max = tasks.getJSONObject(i).getInt("maxCount");
			JSONObject progress = null;
			for (int n = 0; n < counts.length(); n++)
				if (counts.getJSONObject(n).optInt("type") == type)
					progress = counts.getJSONObject(n);
			if (progress == null)
				counts.put(progress = new JSONObject().put("type", type).put("count", 0));
			if (type == kind && progress.optInt("count") < max)
			{
				progress.put("count", progress.optInt("count") + 1);
				counted = true;
			}
			all &= progress.optInt("count") >= max;
		}
		if (!counted || !all)
			return;
		JSONArray rew = account.server.config.getJSONObject("rewards").getJSONArray("daily");
		give(account, rew, 1);
		account.addNoti(new JSONObject().put("type", 37).put("mojo", pairCount(rew, MOJO)));
	}

	/**
	 * The xp that the player's level takes (i_conf's xpConfigs, by level) rises it to the next, in
	 * the account and its city, the rest of the xp carried over: rewards.level is credited and the
	 * player told (12) with them. The hero's xp (the army's) rises the hero's level by heroConfigs in
	 * the same way (36). A level that takes no xp, or is past the list, is the last.
	 */
	private static void levelUp(Account account) throws JSONException
	{
		JSONObject items = account.server.config.getJSONObject("conf").getJSONObject("i_conf");
		JSONArray xp = items.getJSONArray("xpConfigs");
		for (int level = account.user.optInt("level"); level < xp.length() && xp.getInt(level) > 0 && account.fin.optInt("xp") >= xp.getInt(level);)
		{
			account.fin.put("xp", account.fin.optInt("xp") - xp.getInt(level));
			account.user.put("level", ++level);
			account.city.put("level", level);
			JSONArray rew = account.server.config.getJSONObject("rewards").getJSONArray("level");
			give(account, rew, 1);
			account.addNoti(new JSONObject().put("type", 12).put("level", level).put("rew", rew));
			// the hero's medal opens at p_conf's hero_medal_unlockl (get_medal, ConGetMedalDialog)
			if (level == account.server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("hero_medal_unlockl"))
				account.addNoti(new JSONObject().put("type", 121));
		}
		JSONArray heroXp = items.getJSONArray("heroConfigs");
		for (int level = account.army.optInt("level"); level < heroXp.length() && heroXp.getInt(level) > 0 && account.army.optInt("xp") >= heroXp.getInt(level);)
		{
			account.army.put("xp", account.army.optInt("xp") - heroXp.getInt(level));
			account.army.put("level", ++level);
			account.addNoti(new JSONObject().put("type", 36).put("level", level));
		}
	}

	/**
	 * An answer that tells of a finished task, a level or the day's tasks done (11, 12, 36, 37)
	 * carries what they changed: the state (purse, level, d_task) with the open tasks, and after a
	 * hero's level the army.
	 */
	private static void putEarned(Account account, JSONObject out) throws Exception
	{
		boolean earned = false, hero = false;
		for (JSONObject noti : account.notis)
		{
			earned |= noti.optInt("type") == 11 || noti.optInt("type") == 12 || noti.optInt("type") == 36 || noti.optInt("type") == 37;
			hero |= noti.optInt("type") == 36;
		}
		if (!earned)
			return;
		JSONObject city = null;
		for (int i = 0; out.optJSONArray("cities") != null && i < out.getJSONArray("cities").length(); i++)
			if (out.getJSONArray("cities").getJSONObject(i).optString("key").equals(account.city.getString("key")))
				city = out.getJSONArray("cities").getJSONObject(i);
		// a state (its purse, with the army where full) stays as it is
		if (city == null || !city.has("fin"))
		{
			account.putState(out, false);
			city = out.getJSONArray("cities").getJSONObject(0);
		}
		city.put("task", account.city.getJSONArray("task"));
		if (hero)
			city.put("army", account.server.encrypt(account.army.toString(), account.getSecretKey()));
	}

	private static JSONObject cityPart(Account account, String... names) throws JSONException
	{
		JSONObject jo = new JSONObject().put("key", account.city.getString("key"));
		for (String name : names)
			if (account.city.has(name))
				jo.put(name, account.city.get(name));
		return jo;
	}

	private static void putCityPart(Account account, JSONObject out, String... names) throws JSONException
	{
		out.put("cities", new JSONArray().put(cityPart(account, names)));
	}

	private static JSONObject cityObject(Account account, String name) throws JSONException
	{
		JSONObject jo = account.city.optJSONObject(name);
		if (jo == null)
			account.city.put(name, jo = new JSONObject());
		return jo;
	}

	private static JSONArray users(Iterable<Account> accounts, Account except) throws JSONException
	{
		JSONArray ja = new JSONArray();
		for (Account account : accounts)
			if (account != except)
				ja.put(account.toUser());
		return ja;
	}

	private static List<Account> accounts(GameServer server, Iterable<String> keys)
	{
		List<Account> list = new ArrayList<Account>();
		for (String key : keys)
			if (server.accounts.containsKey(key))
				list.add(server.accounts.get(key));
		return list;
	}

	/** The friends as FriendsData.initiateFromJSON reads them. */
	private static void putFriends(GameServer server, Account account, JSONObject out) throws JSONException
	{
		out.put("cities", new JSONArray().put(new JSONObject().put("key", account.city.getString("key")).put("friends", account.toFriends())));
	}

	private static String[] keys(JSONObject body, String name) throws JSONException
	{
		JSONArray ja = body.optJSONArray(name);
		if (ja == null)
			return body.has(name) ? new String[] { body.getString(name) } : new String[0];
		String[] keys = new String[ja.length()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = ja.getString(i);
		return keys;
	}

	/** Keeps a posted battle's playback under a new id, for the replay commands; the fight wears the hero's items. */
	private static long savePlayback(GameServer server, Account account, JSONObject body) throws JSONException
	{
		if (!body.has("play_b"))
			return 0;
		wearItems(server, account);
		long id = server.newKey();
		account.letters.add(new JSONObject().put("id", id).put("play_b", body.get("play_b")).put("from", account.key));
		return id;
	}

	private static Object playback(GameServer server, long id) throws Failure
	{
		for (Account account : server.accounts.values())
			for (JSONObject letter : account.letters)
				if (letter.optLong("id") == id && letter.has("play_b"))
					return letter.opt("play_b");
		throw new Failure(95);
	}

	// alliances: {key, name, content, level, score, lkey, n0, alli_p_l, prot_t, members, applicants}

	private static JSONObject alliance(GameServer server, long key) throws Failure
	{
		JSONObject alli = server.alliances.get(key);
		if (alli == null)
			throw new Failure(59);
		return alli;
	}

	private static JSONObject ownAlliance(GameServer server, Account account) throws Failure
	{
		return alliance(server, account.alliance);
	}

	private static List<String> list(JSONObject alli, String name) throws JSONException
	{
		List<String> keys = new ArrayList<String>();
		JSONArray ja = alli.optJSONArray(name);
		for (int i = 0; ja != null && i < ja.length(); i++)
			keys.add(ja.getString(i));
		return keys;
	}

	private static void setList(JSONObject alli, String name, List<String> keys) throws JSONException
	{
		alli.put(name, new JSONArray(keys));
	}

	/** The alliance as AllianceInfo.fromJSON reads it, members as draft users. */
	static JSONObject allianceInfo(GameServer server, JSONObject alli) throws JSONException
	{
		JSONObject jo = new JSONObject(alli.toString());
		List<String> members = list(alli, "members");
		jo.remove("members");
		jo.remove("applicants");
		jo.remove("plans");
		jo.remove("city");
		// the instance battles left to book at its magic door (alli_city.inst)
		jo.put("inst", alli.optInt("inst", server.config.getJSONObject("alli_city").optInt("inst")));
		jo.put("count", members.size());
		jo.put("users", users(accounts(server, members), null));
		return jo;
	}

	/**
	 * A war of alli on target from start, on the config's first classic map, or with sea on its first
	 * map with "seaModeData": one plan (AllianceBattlePlan, mode alli, map mode Normal or Sea) that
	 * both alliances keep under "plans", the target on the defending side; its battle opens on the
	 * alliance realtime server at once and lasts until battleSeconds() after the start, three armies
	 * per player.
	 */
	static void declareWar(GameServer server, JSONObject alli, JSONObject target, long start, boolean sea) throws Exception
	{
		JSONObject maps = server.config.optJSONObject("maps");
		int mapId = firstMap(server, sea);
		int mapMode = sea ? 2 : 0;
		long key = server.newKey();
		alli.append("plans", new JSONObject().put("key", key).put("mi", mapId).put("map", mapMode).put("start_t", start)
			.put("ds", false).put("target", target.getLong("key")).put("tar_n", target.optString("name")));
		target.append("plans", new JSONObject().put("key", key).put("mi", mapId).put("map", mapMode).put("start_t", start)
			.put("ds", true).put("target", alli.getLong("key")).put("tar_n", alli.optString("name")));
		if (server.alliance != null)
		{
			server.alliance.setEndListener((plan, winner, record) -> endWar(server, plan, winner, record));
			server.alliance.openBattle(key, maps.getJSONObject(String.valueOf(mapId)), alli.getLong("key"), alli.optString("name"),
				target.getLong("key"), target.optString("name"), battleSeconds() + (int) Math.max(0, (start - System.currentTimeMillis()) / 1000), 3);
		}
	}

	/**
	 * A war's battle has ended on the alliance realtime server: each alliance's plan is finished,
	 * its battle's record kept as a replay seen from its side (Replay.fromJSON, alliance?a=play_b)
	 * and each member gets the war-result letter (type 100: the rival, win, the replay's id).
	 */
	static void endWar(GameServer server, long planKey, long winner, String record)
	{
		synchronized (server)
		{
			try
			{
				endGroupWar(server, planKey, winner);
				for (JSONObject alli : server.alliances.values())
				{
					JSONArray plans = alli.optJSONArray("plans");
					for (int i = 0; plans != null && i < plans.length(); i++)
					{
						JSONObject plan = plans.getJSONObject(i);
						if (plan.getLong("key") != planKey)
							continue;
						plan.put("end", true);
						if (plan.has("inst"))
						{
							instanceResult(server, alli, plan, alli.getLong("key") == winner);
							continue;
						}
						JSONArray names = new JSONArray().put(new JSONObject().put("key", alli.getLong("key")).put("name", alli.optString("name")))
							.put(new JSONObject().put("key", plan.getLong("target")).put("name", plan.optString("tar_n")));
						JSONObject replay = new JSONObject().put("mi", plan.optInt("mi")).put("mo", 0).put("ds", plan.optBoolean("ds"))
							.put("nas", names).put("a", record);
						long id = server.newKey();
						List<String> members = list(alli, "members");
						if (members.isEmpty() || !server.accounts.containsKey(members.get(0)))
							continue;
						server.accounts.get(members.get(0)).letters.add(new JSONObject().put("id", id).put("play_b", replay.toString()).put("from", members.get(0)));
						JSONObject rival = server.alliances.get(plan.getLong("target"));
						for (Account member : accounts(server, members))
						{
							JSONObject letter = new JSONObject().put("type", 100).put("alli", rival != null ? allianceInfo(server, rival) : new JSONObject())
								.put("win", alli.getLong("key") == winner).put("score", 0).put("rew", new JSONArray()).put("id", id);
							member.addNoti(letter);
							// the member's own part (105: no rewards to its cities, no score), dated just
							// before the war's letter, which shows first
							JSONObject own = new JSONObject().put("type", 105).put("alli", rival != null ? allianceInfo(server, rival) : new JSONObject())
								.put("self", new JSONObject()).put("alli_sc", 0);
							member.addNoti(own);
							own.put("date", letter.getLong("date") - 1);
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** The id of config.json's first map of a sea war (with seaModeData) or a classic one. */
	static int firstMap(GameServer server, boolean sea) throws Exception
	{
		JSONObject maps = server.config.optJSONObject("maps");
		for (Iterator<String> ids = maps != null ? maps.keys() : new ArrayList<String>().iterator(); ids.hasNext();)
		{
			String id = ids.next();
			if (maps.getJSONObject(id).has("seaModeData") == sea)
				return Integer.parseInt(id);
		}
		throw new Failure(7);
	}

	/**
	 * A booked instance's battle has ended: the alliance's result (110: won, its time) and each
	 * member's (111) reach the members, and a win is kept in the alliance's results (inst_r, its
	 * stars and time) that alli_in?a=ranks ranks, the better of two for one instance.
	 */
	static void instanceResult(GameServer server, JSONObject alli, JSONObject plan, boolean win) throws JSONException
	{
		int id = plan.getInt("inst");
		int time = (int) Math.max(0, (System.currentTimeMillis() - plan.getLong("start_t")) / 1000);
		tellMembers(server, alli, new JSONObject().put("type", 110).put("id", id).put("win", win).put("score", 0).put("f_time", time).put("rew", new JSONArray()));
		tellMembers(server, alli, new JSONObject().put("type", 111).put("id", id).put("win", win).put("self", new JSONObject()).put("alli_sc", 0));
		if (!win)
			return;
		JSONArray results = alli.optJSONArray("inst_r");
		for (int i = 0; results != null && i < results.length(); i++)
			if (results.getJSONObject(i).optInt("id") == id)
			{
				if (results.getJSONObject(i).optInt("f_time") > time)
					results.getJSONObject(i).put("f_time", time);
				return;
			}
		alli.append("inst_r", new JSONObject().put("id", id).put("stars", 3).put("f_time", time));
	}

	/**
	 * The account's group war state as MultiPVPState reads "g_p_vk": g_p_state (0 idle, 2 fighting),
	 * the layouts saved (g_p_lt), wins and losses, and while fighting the battle's plan (g_p_wid).
	 */
	static JSONObject groupWarState(Account account) throws JSONException
	{
		JSONObject state = account.extra.optJSONObject("g_p");
		if (state == null)
			account.extra.put("g_p", state = new JSONObject().put("g_p_state", 0).put("g_p_lt", new JSONObject()));
		return state;
	}

	/**
	 * A group war's match, made at once: the account's team against as many of config.json's arena
	 * players, on the config's first classic map. Each member's state holds the plan
	 * (AllianceBattlePlan, mode pvp, the rival team as its target) with the match's notification
	 * (161), and its battle opens on the alliance realtime server for battleSeconds().
	 */
	static void matchGroupWar(GameServer server, Account account) throws Exception
	{
		JSONObject maps = server.config.getJSONObject("maps");
		String mapId = null;
		for (Iterator<String> ids = maps.keys(); ids.hasNext() && mapId == null;)
		{
			String id = ids.next();
			if (!maps.getJSONObject(id).has("seaModeData"))
				mapId = id;
		}
		List<Account> team = accounts(server, list(account.extra.getJSONObject("team"), "members"));
		List<Account> rivals = new ArrayList<Account>();
		JSONArray teamRanks = new JSONArray(), rivalRanks = new JSONArray();
		for (Account other : server.accounts.values())
			if (rivals.size() < team.size() && !team.contains(other) && other.extra.has("player") && other.extra.getJSONObject("player").has("arena"))
				rivals.add(other);
		if (mapId == null)
			throw new Failure(7);
		// with no rivals to match the team's search runs out (160)
		if (rivals.isEmpty())
		{
			for (Account member : team)
				member.addNoti(new JSONObject().put("type", 160));
			return;
		}
		long key = server.newKey(), rivalKey = server.newKey();
		JSONObject plan = new JSONObject().put("key", key).put("mo", 2).put("map", 0).put("mi", Integer.parseInt(mapId)).put("ds", false)
			.put("target", rivalKey).put("tar_n", rivals.get(0).getName());
		for (Account member : team)
		{
			groupWarState(member).put("g_p_state", 2).put("g_p_wid", plan);
			// the team's other members, whom a quick invitation asks again (g_old_team)
			List<String> others = list(account.extra.getJSONObject("team"), "members");
			others.remove(member.key);
			groupWarState(member).put("g_old", new JSONArray(others));
			member.addNoti(new JSONObject().put("type", 161));
			teamRanks.put(new JSONObject().put("key", member.key).put("name", member.getName()).put("level", member.user.optInt("level"))
				.put("score", groupWarState(member).optInt("g_p_sc")));
		}
		for (Account rival : rivals)
			rivalRanks.put(new JSONObject().put("key", rival.key).put("name", rival.getName()).put("level", rival.user.optInt("level"))
				.put("score", groupWarState(rival).optInt("g_p_sc")));
		if (server.alliance != null)
		{
			server.alliance.setEndListener((planKey, winner, record) -> endWar(server, planKey, winner, record));
			server.alliance.openGroupBattle(key, maps.getJSONObject(mapId), account.extra.getJSONObject("team").getLong("id"), account.getName(), teamRanks,
				rivalKey, rivals.get(0).getName(), rivalRanks, battleSeconds());
		}
	}

	/** A group war's battle has ended: its players are idle again, with the result's notification (163). */
	static void endGroupWar(GameServer server, long planKey, long winner) throws JSONException
	{
		for (Account member : server.accounts.values())
		{
			JSONObject state = member.extra.optJSONObject("g_p");
			JSONObject plan = state != null ? state.optJSONObject("g_p_wid") : null;
			if (plan == null || plan.getLong("key") != planKey)
				continue;
			boolean win = plan.getLong("target") != winner;
			state.remove("g_p_wid");
			state.put("g_p_state", 0).put(win ? "g_p_w" : "g_p_l", state.optInt(win ? "g_p_w" : "g_p_l") + 1);
			member.addNoti(new JSONObject().put("type", 163).put("win", win).put("score", state.optInt("g_p_sc")).put("del", 0).put("kis", 0).put("bekis", 0));
		}
	}

	/** A war battle's length: stubs.server.alliwar.seconds, an hour unless set. */
	static int battleSeconds()
	{
		return Integer.getInteger("stubs.server.alliwar.seconds", 3600);
	}

	/** The alliance's war plans as BasicData reads "alli_b": seconds left to the start, running for battleSeconds(). */
	static JSONArray warPlans(JSONObject alli) throws JSONException
	{
		JSONArray plans = new JSONArray();
		JSONArray ja = alli.optJSONArray("plans");
		long now = System.currentTimeMillis();
		for (int i = 0; ja != null && i < ja.length(); i++)
		{
			JSONObject plan = new JSONObject(ja.getJSONObject(i).toString());
			long start = plan.getLong("start_t");
			plan.remove("start_t");
			plan.put("mo", plan.optInt("mo")).put("map", plan.optInt("map")).put("status", plan.optBoolean("end") || now > start + battleSeconds() * 1000L ? 1 : 0);
			plan.put("timeLeft", (int) Math.max(0, (start - now) / 1000));
			plans.put(plan);
		}
		return plans;
	}

	/**
	 * The alliance's city as a member holds it, third in cis_ks (no side city before it): the
	 * buildings that config.json's "alli_city" places, made once per alliance (whole: unless the
	 * client shows it, Account.toCity), and the member's own finance at that city's size.
	 */
	static void putAllianceCity(GameServer server, Account account, JSONObject alli, JSONObject out, boolean whole) throws Exception
	{
		JSONObject city = alli.optJSONObject("city");
		if (city == null)
		{
			JSONObject config = server.config.getJSONObject("alli_city");
			JSONArray buildings = new JSONArray();
			for (int i = 0; i < config.getJSONArray("buildings").length(); i++)
				buildings.put(account.newBuilding(config.getJSONArray("buildings").getJSONObject(i)));
			alli.put("city", city = new JSONObject().put("key", "a" + alli.getLong("key")).put("size", config.getInt("size")).put("buildings", buildings));
			// the alliance's shared equipment, which its leaders hand to members (allo_equip)
			JSONArray equips = new JSONArray();
			for (int i = 0; config.optJSONArray("equips") != null && i < config.getJSONArray("equips").length(); i++)
				equips.put(new JSONObject().put("key", server.newKey()).put("id", config.getJSONArray("equips").getInt(i)).put("level", 0).put("life", itemLife(server, config.getJSONArray("equips").getInt(i))));
			city.put("equips", equips);
		}
		if (account.side == null)
			out.getJSONArray("cis_ks").put(JSONObject.NULL);
		out.getJSONArray("cis_ks").put(city.getString("key"));
		JSONObject jo = new JSONObject().put("key", city.getString("key")).put("level", alli.optInt("level", 1));
		if (whole)
			jo.put("buildings", city.getJSONArray("buildings"));
		// its dock (City.createAlliDock) is the one building/c_dock readies, kept with the member's sea
		if (account.city.has("sea"))
			jo.put("sea", new JSONObject().put("dock", account.city.getJSONObject("sea").optInt("dock")));
		jo.put("fin", server.encrypt(new JSONObject(account.fin.toString()).put("size", city.getInt("size")).put("equips", city.getJSONArray("equips")).toString(), account.getSecretKey()));
		out.getJSONArray("cities").put(jo);
	}

	/** visit/cha to the own alliance's city: the state, with that city current (ci_k). */
	private static boolean enterAllianceCity(GameServer server, Account account, String cityKey, JSONObject out) throws Exception
	{
		JSONObject alli = server.alliances.get(account.alliance);
		if (alli == null || !("a" + alli.getLong("key")).equals(cityKey))
			return false;
		account.putState(out, true);
		out.put("ci_k", cityKey);
		return true;
	}

	/**
	 * alliance?a=tran_res to the own alliance's key (AllianceContributionDialog): gold, crystal or
	 * alliance coins go to the alliance, which scores by the config's rules ("sr": id, count, score).
	 */
	private static boolean contribute(GameServer server, Account account, JSONObject body, JSONObject out) throws Exception
	{
		if (account.alliance == 0 || !String.valueOf(account.alliance).equals(body.optString("targetUser")))
			return false;
		int type = body.optInt("type");
		int count = body.optInt("count");
		if (type == ALLI_COIN && propCount(account, type) < count)
			throw new Failure(7);
		if (type == ALLI_COIN)
			addProp(account, type, -count);
		else
			pay(account, type == GOLD ? count : 0, type == CRYSTAL ? count : 0, 0);
		JSONObject alli = ownAlliance(server, account);
		JSONArray rules = server.config.getJSONObject("conf").getJSONObject("allia_conf").getJSONArray("sr");
		int score = 0;
		for (int i = 0; i + 2 < rules.length(); i += 3)
			if (rules.getInt(i) == type)
				score += count / rules.getInt(i + 1) * rules.getInt(i + 2);
		alli.put("score", alli.optInt("score") + score);
		// the members are told (104: who, what, the score it made)
		tellMembers(server, alli, new JSONObject().put("type", 104).put("user_account", account.toUser())
			.put("rew", new JSONArray().put(type).put(count)).put("score", score));
		account.putState(out, false);
		return true;
	}

	/** The config's players marked "applies" apply to an alliance that a player has made, and its leader is told (92). */
	static void applyToNewAlliance(GameServer server, Account leader, JSONObject alli) throws JSONException
	{
		for (Account player : server.accounts.values())
			if (player.alliance == 0 && player.extra.has("player") && player.extra.getJSONObject("player").optBoolean("applies"))
			{
				alli.append("applicants", player.key);
				leader.addNoti(new JSONObject().put("type", 92).put("user_account", player.toUser()));
			}
	}

	/** A building made (102) or upgraded (103) in the alliance's city: its members are told the type and level. */
	private static void allianceBuildingNews(GameServer server, GameServer.Request request, Account account, JSONObject building, int news) throws JSONException
	{
		JSONObject alli = server.alliances.get(account.alliance);
		if (alli != null && city(server, request, account) == alli.optJSONObject("city"))
			tellMembers(server, alli, new JSONObject().put("type", news).put("buil_t", building.getInt("type")).put("level", building.optInt("level")));
	}

	/** The alliances that the account has applied to (a_alli_l: the applied list that the client keeps). */
	static JSONArray appliedAlliances(GameServer server, Account account) throws JSONException
	{
		JSONArray applied = new JSONArray();
		for (JSONObject other : server.alliances.values())
			if (list(other, "applicants").contains(account.key))
				applied.put(allianceInfo(server, other));
		return applied;
	}

	/**
	 * An equipment of the alliance's that a member held (allo_equip's record) goes back to the
	 * alliance's city; the members are told (107).
	 */
	private static void returnAllianceEquip(GameServer server, Account account, int type) throws JSONException
	{
		JSONObject alli = server.alliances.get(account.alliance);
		JSONObject records = alli != null ? alli.optJSONObject("alli_e_u") : null;
		JSONArray held = records != null ? records.optJSONArray(account.key) : null;
		for (int i = 0; held != null && i + 1 < held.length(); i += 2)
			if (held.getInt(i) == type)
			{
				held.remove(i + 1);
				held.remove(i);
				alli.getJSONObject("city").getJSONArray("equips").put(new JSONObject().put("key", server.newKey()).put("id", type).put("level", 0).put("life", 1));
				tellMembers(server, alli, new JSONObject().put("type", 107).put("user_account", account.toUser()).put("equips", new JSONArray().put(type)));
				return;
			}
	}

	/** Alliance news (NotificationItem 90-116): a copy to each of the alliance's members. */
	static void tellMembers(GameServer server, JSONObject alli, JSONObject noti) throws JSONException
	{
		for (Account member : accounts(server, list(alli, "members")))
			member.addNoti(new JSONObject(noti.toString()));
	}

	/**
	 * The first time from now inside the zone of that many hours that begins at the hour and minute
	 * of a time that the client sends on a fixed date (AllianceInfo.startMinutesToMilliSeconds,
	 * DurationChooser's zones): now inside it, else its next beginning.
	 */
	static long nextTimeOfDay(long time, int hours)
	{
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, day.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, day.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		long now = System.currentTimeMillis();
		if (next.getTimeInMillis() > now)
			next.add(Calendar.DAY_OF_MONTH, -1);
		if (now < next.getTimeInMillis() + hours * 3600000L)
			return now;
		next.add(Calendar.DAY_OF_MONTH, 1);
		return next.getTimeInMillis();
	}

	/**
	 * The alliances that alli may declare war on (AllianceWarActivity's list), each with the start
	 * of a war declared now (start_t): the next time of the declare-war zone that begins at zone.
	 */
	private static JSONArray warTargets(GameServer server, JSONObject alli, long zone) throws JSONException
	{
		JSONArray others = new JSONArray();
		for (JSONObject other : server.alliances.values())
			if (other != alli)
				others.put(allianceInfo(server, other).put("start_t", nextTimeOfDay(zone,
					server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("alli_war_refresh_hours"))));
		return others;
	}

	private static JSONArray allianceList(GameServer server) throws JSONException
	{
		JSONArray ja = new JSONArray();
		for (JSONObject alli : server.alliances.values())
			ja.put(allianceInfo(server, alli));
		return ja;
	}

	private static void putAlliance(GameServer server, Account account, JSONObject out) throws Exception
	{
		JSONObject alli = server.alliances.get(account.alliance);
		if (alli != null)
			out.put("alli", allianceInfo(server, alli));
		out.put("user_account", account.toUser());
	}

	private static void setPosition(GameServer server, Account account, JSONObject body, int position) throws Exception
	{
		JSONObject alli = ownAlliance(server, account);
		Account member = target(server, body.optString("targetUser", null));
		if (!list(alli, "members").contains(member.key))
			throw new Failure(98);
		int deputies = 0;
		for (Account other : accounts(server, list(alli, "members")))
			if (other.user.optInt("alli_pos") == 2)
				deputies++;
		if (position == 2 && deputies >= server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("alli_deputy_max", Integer.MAX_VALUE))
			throw new Failure(60);
		if (position == 1)
		{
			alli.put("lkey", member.key);
			alli.put("n0", member.getName());
		}
		member.user.put("alli_pos", position);
		// the members are told: a promotion (95), a demotion (96), a new leader (108, the old one first)
		if (position == 1)
			tellMembers(server, alli, new JSONObject().put("type", 108).put("user_account", account.toUser()).put("user_account2", member.toUser()));
		else
			tellMembers(server, alli, new JSONObject().put("type", position == 2 ? 95 : 96).put("user_account", member.toUser()));
	}

	private static void leave(GameServer server, Account member) throws JSONException
	{
		JSONObject alli = server.alliances.get(member.alliance);
		if (alli != null)
		{
			List<String> members = list(alli, "members");
			members.remove(member.key);
			setList(alli, "members", members);
			if (members.isEmpty())
				server.alliances.remove(member.alliance);
		}
		member.alliance = 0;
		member.user.remove("alli_pos");
	}

	static
	{
		// login, registration and the server list

		loginHandlers.put("account/get_srv_list", (server, request, account, body, out) -> {
			Account user = request.param("user_k") != null ? server.accounts.get(request.param("user_k")) : null;
			JSONArray list = new JSONArray();
			JSONArray servers = server.config.getJSONArray("servers");
			for (int i = 0; i < servers.length(); i++)
				list.put(serverEntry(server, servers.getJSONObject(i), user));
			out.put("s_lst", list);
		});
		// the quick start (no key) makes an account on the chosen server ("srv"); registering gives
		// the quick account of the key its name, password and email
		loginHandlers.put("register/-", (server, request, account, body, out) -> {
			String email = request.base64("e_e");
			Account user = request.param("key") != null ? server.accounts.get(request.param("key")) : null;
			for (Account other : server.accounts.values())
				if (email != null && email.equals(other.email))
					throw new Failure(9);
			if (user == null)
			{
				user = server.register(request.param("name"), request.base64("p_e"), email);
				if (request.param("srv") != null)
					user.serverId = request.param("srv");
			}
			else
			{
				String name = request.param("name") != null ? request.param("name") : user.getName();
				for (Account other : server.accounts.values())
					if (other != user && name.equals(other.getName()))
						throw new Failure(8);
				server.registerChat(name, null, request.base64("p_e"));
				user.user.put("name", name).put("reg_f", true).put("email", email);
				user.email = email;
				user.password = request.base64("p_e");
			}
			if (email != null)
				finishTasks(user, TaskType.REGISTER, 0, 1);
			login(server, user, out);
		});
		loginHandlers.put("login/q", (server, request, account, body, out) -> {
			Account user = target(server, request.param("key"));
			if (!String.valueOf(user.password).equals(request.base64("p_e")))
				throw new Failure(3);
			login(server, user, out);
		});
		loginHandlers.put("login/n", (server, request, account, body, out) -> {
			String email = request.base64("e_e");
			for (Account user : server.accounts.values())
				if (email != null && email.equals(user.email))
				{
					if (!String.valueOf(user.password).equals(request.base64("p_e")))
						throw new Failure(3);
					login(server, user, out);
					return;
				}
			throw new Failure(39);
		});
		loginHandlers.put("login/social", (server, request, account, body, out) -> {
			if (request.param("a_t") == null || request.param("a_et") == null)
				throw new Failure(7);
			String social = request.param("a_t") + ":" + request.param("a_et");
			Account user = null;
			for (Account other : server.accounts.values())
				if (social.equals(other.user.optString("a_t") + ":" + other.user.optString("a_et")))
					user = other;
			if (user == null)
			{
				user = server.register(null, null, null);
				user.user.put("a_t", Integer.parseInt(request.param("a_t"))).put("a_et", request.param("a_et"));
			}
			login(server, user, out);
		});
		// password and name changes go to the login address too, with the session when there is one
		loginHandlers.put("account/c_password", (server, request, account, body, out) -> {
			Account user = account != null ? account : target(server, request.param("key"));
			server.registerChat(user.getName(), user.password, request.base64("p_e"));
			user.password = request.base64("p_e");
			out.put("password", user.password);
		});
		loginHandlers.put("account/f_password", (server, request, account, body, out) -> {
			String email = request.base64("e_e");
			for (Account user : server.accounts.values())
				if (email.equals(user.email))
					return;
			throw new Failure(39);
		});
		// a reset (UserInfoActivity's, up to p_conf's reset_max_level) starts the account afresh under
		// the same login: the start's city, purse and army, out of its alliance and friendships
		loginHandlers.put("account/ret", (server, request, account, body, out) -> {
			Account user = target(server, request.param("key"));
			if (!String.valueOf(user.password).equals(request.base64("p_e")))
				throw new Failure(3);
			leave(server, user);
			for (Account other : server.accounts.values())
			{
				other.friends.remove(user.key);
				other.blacklist.remove(user.key);
			}
			Account fresh = new Account(server, user.key, user.getName(), user.password, user.email);
			fresh.serverId = user.serverId;
			server.accounts.put(user.key, fresh);
			server.sessions.remove(user.token);
		});
		loginHandlers.put("account/cha", (server, request, account, body, out) -> {
			Account user = account != null ? account : target(server, request.param("key"));
			String name = request.base64("name");
			for (Account other : server.accounts.values())
				if (other != user && name.equals(other.getName()))
					throw new Failure(8);
			user.user.put("name", name);
			server.registerChat(name, null, user.password);
			out.put("user_account", user.toUser());
		});

		// account

		on((server, request, account, body, out) -> out.put("sync_s", System.currentTimeMillis()),
				"account/sync", "logout/-", "account/trace");
		on((server, request, account, body, out) -> {
			mergeUser(account, body);
			out.put("user_account", account.toUser());
		}, "account/upd");
		on((server, request, account, body, out) -> {
			account.user.put("lat", body.optDouble("lat", 0)).put("lon", body.optDouble("lon", 0))
				.put("addr", body.optString("addr")).put("cou_c", body.optString("cou_c", null));
			out.put("user_account", account.toUser());
		}, "account/noti_pos");
		on((server, request, account, body, out) -> out.put("user_account2", target(server, body.optString("targetUser", null)).toUser()),
				"account/g");
		on((server, request, account, body, out) -> {
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			pay(account, 0, 0, params.optInt("friends_buy_cost"));
			account.friendsUpLimit = Math.max(account.friendsUpLimit, body.optInt("friends_up_limit"));
			account.putState(out, false);
		}, "account/enlg_fn");
		on((server, request, account, body, out) -> {
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			if (body.optInt("max_layout_count") > params.optInt("max_layout_count"))
				throw new Failure(7);
			pay(account, 0, 0, params.optInt("layout_count_price"));
			account.layoutCount = body.optInt("max_layout_count");
			account.putState(out, false);
		}, "account/enlg_layout");
		on((server, request, account, body, out) -> {
			account.city.put("tut_f", true);
			putCityPart(account, out, "tut_f");
		}, "account/tut_f");
		on((server, request, account, body, out) -> {
			// between the own city and the side city (ResTransferDialog), which share the account's
			// purse here: what the sending city gives beyond p_conf's transfer_res_rate is lost
			String from = body.optString("from"), to = body.optString("to");
			List<String> own = new ArrayList<String>();
			own.add(account.city.getString("key"));
			if (account.side != null)
				own.add(account.side.getString("key"));
			if (from.equals(to) || !own.contains(from) || !own.contains(to))
				throw new Failure(7);
			double rate = server.config.getJSONObject("conf").getJSONObject("p_conf").optDouble("transfer_res_rate", 1);
			pay(account, body.optInt("gold"), body.optInt("crystal"), 0);
			give(account, GOLD, (int) (body.optInt("gold") * rate));
			give(account, CRYSTAL, (int) (body.optInt("crystal") * rate));
			account.putState(out, false);
		}, "account/tran_res");
		on((server, request, account, body, out) -> {
			// a code of config.json's cha_gf, each once, gives the account the channel gift package
			// once: a prop whose po_ext holds its title and rewards (GiftPackage)
			JSONObject gift = server.config.optJSONObject("cha_gf");
			String code = body.optString("key");
			boolean valid = false;
			for (int i = 0; gift != null && i < gift.getJSONArray("codes").length(); i++)
				valid |= gift.getJSONArray("codes").getString(i).equals(code);
			if (!valid)
				throw new Failure(80);
			if (account.extra.has("cha_gf"))
				throw new Failure(81);
			for (Account other : server.accounts.values())
				if (code.equals(other.extra.optString("cha_gf", null)))
					throw new Failure(82);
			account.extra.put("cha_gf", code);
			addProp(account, CHANNEL_GIFT, 1);
			JSONArray props = account.fin.getJSONArray("props");
			for (int i = 0; i < props.length(); i++)
				if (props.getJSONObject(i).optInt("id") == CHANNEL_GIFT)
					props.getJSONObject(i).put("po_ext", new JSONObject().put("title", gift.optString("title")).put("rew", gift.getJSONArray("rew")));
			account.putState(out, false);
		}, "account/cha_gf");

		// buildings

		on((server, request, account, body, out) -> {
			JSONObject config = itemConfig(server, body.getInt("type"));
			JSONObject cost = config.getJSONObject("bc");
			// a stone mine costs the mojo of its grade's product limit, the next for each one the city has (ItemConfig.getCost)
			JSONArray stoneMines = body.getInt("type") == STONE_MINE ? config.getJSONArray("u").getJSONObject(0).getJSONArray("pr") : null;
			int count = buildingCount(city(server, request, account), STONE_MINE);
			pay(account, cost.optInt("g"), cost.optInt("cr"), stoneMines != null ? stoneMines.getJSONObject(Math.min(count, stoneMines.length() - 1)).optInt("cl") : cost.optInt("mj"));
			JSONObject building = account.newBuilding(body);
			if (cost.optInt("up_time") > 0)
				Account.startTimer(building, 3, cost.optInt("up_time") * 60);
			city(server, request, account).getJSONArray("buildings").put(building);
			finishTasks(account, TaskType.BUILD, body.getInt("type"), buildingCount(city(server, request, account), body.getInt("type")));
			// the pet house brings config.json's pet, at its first level
			JSONObject pet = server.config.optJSONObject("pet");
			if (pet != null && pet.optInt("house") == body.getInt("type") && !account.city.has("pet"))
				account.city.put("pet", pet(pet, 0));
			// a portal opens the side city (Portal.checkout: changeCity(1))
			if (body.getInt("type") == PORTAL && account.side == null)
				account.openSideCity();
			allianceBuildingNews(server, request, account, building, 102);
			out.put("building", building);
			account.putState(out, false);
		}, "building/c");
		on((server, request, account, body, out) -> {
			JSONObject building = building(server, request, account, body.optString("building"));
			JSONArray levels = itemConfig(server, building.getInt("type")).optJSONArray("u");
			int level = building.optInt("level") + 1;
			if (levels == null || level >= levels.length())
				throw new Failure(7);
			JSONObject grade = levels.getJSONObject(level);
			pay(account, grade.optInt("g"), grade.optInt("cr"), 0);
			Account.startTimer(building, 3, itemConfig(server, building.getInt("type")).getJSONObject("bc").optInt("up_time") * 60);
			buildingUpdate(out, building);
			account.putState(out, false);
		}, "building/upgrade");
		on((server, request, account, body, out) -> buildingUpdate(out, building(server, request, account, body.optString("building"))),
				"building/sync", "building/g");
		on((server, request, account, body, out) -> {
			JSONObject building = targetBuilding(server, request, account, body, body.optString("building"));
			if ("true".equals(body.optString("u_mo")))
				pay(account, 0, 0, Math.max(1, building.optInt("timeLeft") / Math.max(1, server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("mojo_to_time", 1))));
			// a visitor's help (no u_mo, DataManager.serverHelpSpeedUp) takes p_conf's help_speedup_time off
			if (building.has("end") && !body.has("u_mo"))
				building.put("end", building.getLong("end") - server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("help_speedup_time"));
			else if (building.has("end"))
				building.put("end", 0);
			buildingUpdate(out, Account.refresh(building));
			account.putState(out, false);
		}, "building/speedup");
		on((server, request, account, body, out) -> {
			JSONObject building = building(server, request, account, body.optString("building"));
			if (building.optInt("status") == 3 || building.optInt("status") == 1)
			{
				building.remove("end");
				building.put("status", 0).put("timeLeft", 0).remove("p_type");
			}
			buildingUpdate(out, building);
		}, "building/cancel");
		on((server, request, account, body, out) -> {
			JSONArray buildings = city(server, request, account).getJSONArray("buildings");
			JSONObject building = building(server, request, account, body.optString(body.has("building") ? "building" : "key"));
			for (int i = buildings.length() - 1; i >= 0; i--)
				if (buildings.get(i) == building)
					buildings.remove(i);
			account.putState(out, false);
		}, "building/r");
		on((server, request, account, body, out) -> {
			// a burning building's fire put out (BurnningEffect.removeBurn), the helper rewarded ("rew")
			JSONObject building = targetBuilding(server, request, account, body, body.optString("key"));
			if (building.optInt("status") != 4)
				throw new Failure(7);
			building.put("status", 0);
			buildingUpdate(out, building);
			reward(server, account, "help", 1, out);
		}, "building/r_burn");
		on((server, request, account, body, out) -> {
			JSONArray moves = body.getJSONArray("move");
			for (int i = 0; i < moves.length(); i++)
			{
				JSONObject move = moves.getJSONObject(i);
				JSONObject building = building(server, request, account, move.getString("key"));
				building.put("leftGrid", move.optInt("leftGrid")).put("topGrid", move.optInt("topGrid"));
				buildingUpdate(out, building);
			}
		}, "building/move");
		on((server, request, account, body, out) -> {
			JSONObject building = building(server, request, account, body.optString("key"));
			int count = body.optInt("p_count", body.optInt("ind", 1));
			int type = body.optInt("p_type", building.optInt("p_type"));
			// the product's cost and time per unit at the building's level ("pr" of its grade)
			JSONArray levels = itemConfig(server, building.getInt("type")).optJSONArray("u");
			JSONObject product = null;
			JSONArray products = levels != null && building.optInt("level") < levels.length() ? levels.getJSONObject(building.optInt("level")).optJSONArray("pr") : null;
			for (int i = 0; products != null && i < products.length(); i++)
				if (products.getJSONObject(i).optInt("ty") == type)
					product = products.getJSONObject(i);
			if (request.action.equals("produce"))
			{
				if (product == null)
					throw new Failure(7);
				pay(account, product.optInt("g") * count, product.optInt("cr") * count, product.optInt("mj") * count);
				produced(account, building, type, count);
			}
			Account.startTimer(building, 1, product != null ? product.optInt("t") * count : 0);
			building.put("p_type", type).put("p_count", count).put("start", System.currentTimeMillis() / 1000);
			buildingUpdate(out, Account.refresh(building));
			account.putState(out, false);
		}, "building/produce");
		on((server, request, account, body, out) -> {
			// the slave in the cage (a territory's jail_k) works (ind 0) or explores (1): that product
			// of the cage's grade (its last, past them), "cl" of it in its time
			JSONObject building = building(server, request, account, body.optString("key"));
			JSONArray territories = account.army.optJSONArray("terri");
			boolean jailed = false;
			for (int i = 0; territories != null && i < territories.length(); i++)
				jailed |= territories.getJSONObject(i).optString("jail_k").equals(building.getString("key"));
			if (!jailed)
				throw new Failure(7);
			JSONArray levels = itemConfig(server, building.getInt("type")).getJSONArray("u");
			JSONObject product = levels.getJSONObject(Math.min(building.optInt("level"), levels.length() - 1)).getJSONArray("pr").getJSONObject(body.optInt("ind"));
			Account.startTimer(building, 1, product.optInt("t"));
			building.put("p_type", product.getInt("ty")).put("p_count", product.optInt("cl")).put("start", System.currentTimeMillis() / 1000);
			buildingUpdate(out, Account.refresh(building));
			account.putState(out, false);
		}, "building/jailproduce");
		on((server, request, account, body, out) -> {
			// OneKeyRecruitActivity sends "type,count,type,count"; each soldier costs its bc gold and
			// crystal, paid as one price (in mojo where the purse is short, as the client offers it)
			JSONArray soldiers = new JSONArray("[" + body.optString("soldiers") + "]");
			int gold = 0, crystal = 0;
			for (int i = 0; i + 1 < soldiers.length(); i += 2)
			{
				JSONObject cost = itemConfig(server, soldiers.getInt(i)).getJSONObject("bc");
				gold += cost.optInt("g") * soldiers.getInt(i + 1);
				crystal += cost.optInt("cr") * soldiers.getInt(i + 1);
			}
			pay(account, gold, crystal, 0);
			for (int i = 0; i + 1 < soldiers.length(); i += 2)
			{
				addPair(account.army, "soldiers", soldiers.getInt(i), soldiers.getInt(i + 1));
				produced(account, null, soldiers.getInt(i), soldiers.getInt(i + 1));
			}
			account.putState(out, true);
		}, "building/batch_produce");
		on((server, request, account, body, out) -> {
			JSONObject building = building(server, request, account, body.optString("building"));
			if (request.action.equals("c_upg") && building.optInt("status") != 6)
				buildingUpdate(out, building);
			else
				harvest(server, request, account, building, out);
		}, "building/c_upg", "building/harvest_at");
		on((server, request, account, body, out) -> {
			JSONObject sea = cityObject(account, "sea");
			sea.put("dock", 1);
			account.putState(out, false);
		}, "building/c_dock");
		on((server, request, account, body, out) -> {
			JSONObject sea = cityObject(account, "sea");
			JSONArray ships = sea.optJSONArray("ship");
			if (ships == null)
				sea.put("ship", ships = new JSONArray());
			if (request.action.equals("buy_ship"))
				ships.put(new JSONObject().put("type", body.getInt("type")));
			for (int i = 0; i < ships.length(); i++)
				ships.getJSONObject(i).put("status", ships.getJSONObject(i).getInt("type") == body.getInt("type") ? 1 : 0);
			putCityPart(account, out, "sea");
		}, "building/buy_ship", "building/use_ship");
		on((server, request, account, body, out) -> {
			// a tenth of a friend's finished product, once until the next: the stealer catches it
			// (p_type, p_count), the friend is told (32)
			Account owner = ownerOfCity(server, body.optString("tar_ci_k"));
			JSONObject building = building(owner.city, body.optString("building"));
			if (owner == account || building.optInt("status") != 2 || !building.optBoolean("can_ste") || building.optInt("p_count") < 1
					|| !account.friends.contains(owner.key))
				throw new Failure(13);
			int count = Math.max(1, building.optInt("p_count") / 10);
			building.put("p_count", building.optInt("p_count") - count).put("can_ste", false);
			give(account, building.getInt("p_type"), count);
			out.put("p_type", building.getInt("p_type")).put("p_count", count);
			owner.addNoti(new JSONObject().put("type", 32).put("user_account", account.toUser())
				.put("steal", new JSONArray().put(building.getInt("p_type")).put(count)));
			buildingUpdate(out, building);
			account.putState(out, true);
		}, "visit/steal");
		on((server, request, account, body, out) -> {
			// the own cities of the keys, in full
			for (String key : keys(body, "tar_ci_k"))
				if (!account.city.getString("key").equals(key) && (account.side == null || !account.side.getString("key").equals(key)))
					throw new Failure(7);
			account.putState(out, true);
		}, "visit/g");
		on((server, request, account, body, out) -> {
			if (enterAllianceCity(server, account, body.optString("tar_ci_k"), out))
				return;
			// the side city, current from now on (ci_k)
			if (account.side != null && account.side.getString("key").equals(body.optString("tar_ci_k")))
			{
				account.putState(out, true);
				out.put("ci_k", account.side.getString("key"));
				return;
			}
			// an own city's key changes to that city; another player's key visits that player's city
			if (!account.city.getString("key").equals(body.optString("tar_ci_k")))
			{
				Account owner = target(server, body.optString("tar_ci_k"));
				JSONObject city = new JSONObject(owner.city.toString());
				city.put("fin", server.encrypt(owner.fin.toString(), account.getSecretKey()));
				city.put("army", server.encrypt(visitedArmy(server, owner).toString(), account.getSecretKey()));
				out.put("visitData", new JSONObject().put("user_account", owner.toUser())
					.put("cis_ks", new JSONArray().put(owner.city.getString("key"))).put("cities", new JSONArray().put(city))
					.put("ci_k", owner.city.getString("key")));
				return;
			}
			account.putState(out, true);
		}, "visit/cha");
		on((server, request, account, body, out) -> {
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			int size = account.fin.optInt("size") + params.optInt("enlarge_city_size", 1);
			if (request.action.equals("en_size2"))
			{
				// the next of p_conf.enlarge_city_mojo's prices: "count" is how many the player has
				// bought (FinanceData's size_mj)
				JSONArray prices = new JSONArray(params.optString("enlarge_city_mojo", "[]"));
				int bought = account.fin.optInt("size_mj");
				if (body.optInt("count") != bought || bought >= prices.length())
					throw new Failure(7);
				pay(account, 0, 0, prices.getInt(bought));
				account.fin.put("size_mj", bought + 1);
			}
			account.fin.put("size", size);
			account.putState(out, false);
		}, "city/en_size", "city/en_size2");

		// army and hero

		on((server, request, account, body, out) -> {
			// the side city's hero, chosen at the end of its opening (HeroChooseScene, sideCity), ends its tutorial
			if (request.action.equals("ch_hero") && city(server, request, account) == account.side)
			{
				account.side.put("tut_f", true).getJSONObject("army").put("type", body.getInt("type"));
				account.putState(out, true);
				return;
			}
			account.army.put("type", body.getInt("type"));
			account.user.put("type", body.getInt("type"));
			if (request.servlet.equals("hero"))
				pay(account, 0, 0, server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("herochoose_mojo"));
			account.putState(out, true);
		}, "army/ch_hero", "hero/cha");
		on((server, request, account, body, out) -> account.putState(out, true), "army/g", "equips/resort");
		on((server, request, account, body, out) -> {
			// the hero's points spent on the steps of hp, attack and armor (ArmyData's genius)
			JSONArray steps = body.optJSONArray("hero_ab");
			int score = account.army.optInt("score");
			int[] values = new int[HERO_ABILITIES.length];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = account.army.optInt(HERO_ABILITIES[i]);
				for (int n = 0; steps != null && n < steps.optInt(i); n++)
				{
					score -= heroPoints(server, i, values[i]);
					values[i] += heroAbility(server, i).optInt("bs_vl");
				}
			}
			if (score < 0)
				throw new Failure(7);
			for (int i = 0; i < values.length; i++)
				account.army.put(HERO_ABILITIES[i], values[i]);
			account.army.put("score", score);
			account.putState(out, true);
		}, "army/hero_u");
		on((server, request, account, body, out) -> {
			pay(account, 0, 0, server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("heroreset_mojo"));
			// the points spent come back
			int score = account.army.optInt("score");
			for (int i = 0; i < HERO_ABILITIES.length; i++)
			{
				for (int value = 0; value < account.army.optInt(HERO_ABILITIES[i]); value += heroAbility(server, i).optInt("bs_vl"))
					score += heroPoints(server, i, value);
				account.army.put(HERO_ABILITIES[i], 0);
			}
			account.army.put("score", score);
			account.putState(out, true);
		}, "army/hero_re");
		on((server, request, account, body, out) -> {
			// FinanceData.getDirtyData's rows, each its flag first: 1 the worn equips' keys (the
			// finance's "he"), 4 the worn skills' ("hs"), 2 and 8 the equips' and skills' [key,
			// position] pairs ("pos")
			JSONArray rows = body.optJSONArray("he");
			for (int r = 0; rows != null && r < rows.length(); r++)
			{
				JSONArray row = rows.getJSONArray(r);
				JSONArray keys = new JSONArray();
				for (int i = 1; i < row.length(); i++)
					keys.put(row.getLong(i));
				int flag = row.getInt(0);
				if (flag == 1 || flag == 4)
					account.fin.put(flag == 1 ? "he" : "hs", keys);
				for (int i = 0; (flag == 2 || flag == 8) && i + 1 < keys.length(); i += 2)
					findItem(account.fin, keys.getLong(i)).put("pos", keys.getLong(i + 1));
			}
			account.putState(out, false);
		}, "army/hero_ce");
		on((server, request, account, body, out) -> {
			account.layout = body.optString("lay");
			out.put("u_lay", account.layout);
		}, "army/lay_s");
		on((server, request, account, body, out) -> {
			// a castle's defence, as ArmyData reads castleLay ({hp, b_seg}): the segments sent are the
			// changed ones, each in place of its owner's (a city's key; or_id the owners' order), the
			// soldiers laid out leaving the army of their city and those taken off coming back. The
			// castle is an own city's, or a friend's (help defence): there the player's segment, kept
			// in the player's he_d_l under the friend, who is told (friend_help_defense 51, its
			// withdrawal 55)
			String target = body.optString("tar_ci_k");
			JSONObject castle = cityArmy(account, target);
			Account friend = castle == null ? target(server, target) : null;
			if (friend != null)
			{
				if (!account.friends.contains(friend.key))
					throw new Failure(7);
				castle = friend.army;
			}
			JSONArray sent = body.optJSONArray("castleLay");
			for (int i = 0; sent != null && i < sent.length(); i++)
			{
				JSONObject segment = sent.getJSONObject(i);
				JSONObject army = cityArmy(account, ownerKey(segment));
				if (army == null)
					throw new Failure(7);
				JSONObject old = laySegment(castle, "castleLay", segment, ownerKey(segment), (friend != null ? friend : account).fin.optInt("hp"));
				moveSoldiers(army, old, segment);
				if (friend == null)
					continue;
				laySegment(account.army, "he_d_l", new JSONObject(segment.toString()).put("user_account", friend.toUser()), friend.key, 0);
				if (old == null && warriorCount(segment) > 0)
					friend.addNoti(new JSONObject().put("type", 51).put("helper", account.toUser()));
				else if (old != null && warriorCount(segment) == 0)
					friend.addNoti(new JSONObject().put("type", 55).put("user_account", account.toUser()));
			}
			String[] owners = keys(body, "or_id");
			if (owners.length > 0 && castle.has("castleLay"))
			{
				// the owners named first, in their order, then the others
				JSONArray segments = castle.getJSONObject("castleLay").getJSONArray("b_seg"), ordered = new JSONArray();
				List<String> named = java.util.Arrays.asList(owners);
				for (String owner : owners)
					for (int i = 0; i < segments.length(); i++)
						if (ownerKey(segments.getJSONObject(i)).equals(owner))
							ordered.put(segments.get(i));
				for (int i = 0; i < segments.length(); i++)
					if (!named.contains(ownerKey(segments.getJSONObject(i))))
						ordered.put(segments.get(i));
				castle.getJSONObject("castleLay").put("b_seg", ordered);
			}
			account.putState(out, true);
		}, "army/layout_c");
		on((server, request, account, body, out) -> {
			// the army in a territory (the slave's city, tar_ci_k its owner's key): the segment sent in
			// place of the one there (the territory's castleLay, which the slave's castle shows), the
			// soldiers moved as in a castle; with no warriors left the conquest is withdrawn, as
			// conquer_wd does
			Account slave = target(server, body.optString("tar_ci_k"));
			JSONObject territory = null;
			JSONArray territories = account.army.optJSONArray("terri"), sent = body.optJSONArray("castleLay");
			for (int i = 0; territories != null && i < territories.length(); i++)
				if (territories.getJSONObject(i).getString("s_k").equals(slave.key))
					territory = territories.getJSONObject(i);
			if (territory == null || sent == null || sent.length() != 1 || !ownerKey(sent.getJSONObject(0)).equals(account.city.getString("key")))
				throw new Failure(7);
			JSONObject segment = sent.getJSONObject(0);
			moveSoldiers(account.army, laySegment(territory, "castleLay", segment, ownerKey(segment), slave.fin.optInt("hp")), segment);
			if (warriorCount(segment) == 0)
			{
				release(account, slave);
				slave.addNoti(new JSONObject().put("type", 18).put("user_account", account.toUser()));
			}
			account.putState(out, true);
		}, "army/layout_t");
		on((server, request, account, body, out) -> {
			// w_v_n counts the revives (BasicData): warrior_revive_times free ones, then each paid at
			// its price of p_conf's warrior_revive_mojo
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			int revived = account.army.optInt("w_v_n"), paid = revived - params.optInt("warrior_revive_times");
			JSONArray prices = new JSONArray(params.optString("warrior_revive_mojo", "[]"));
			if (paid >= prices.length() || paid >= 0 != body.optBoolean("pay"))
				throw new Failure(7);
			if (paid >= 0)
				pay(account, 0, 0, prices.getInt(paid));
			account.army.put("w_v_n", revived + 1);
			out.put("w_v_n", revived + 1);
			account.putState(out, true);
		}, "army/revive");
		on((server, request, account, body, out) -> {
			// the hero's medal levels of w_conf's heromet_l, -1 no medal (ArmyData's default), the first
			// level 0: the next for its stone and materials (mtrl), from its rank on; a reset, for
			// p_conf's medal_reset_cost mojo, gives back medal_reset_return of all that the levels
			// took, answered as rew
			JSONArray levels = new JSONArray();
			JSONArray medals = server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONArray("heromet_l");
			for (int i = 0; i < medals.length(); i++)
				if (medals.getJSONObject(i).optInt("t") == account.army.optInt("type"))
					levels = medals.getJSONObject(i).getJSONArray("v");
			int medal = account.army.optInt("medal", -1);
			Map<Integer, Integer> spent = new HashMap<Integer, Integer>();
			boolean up = request.action.equals("level_up_medal");
			for (int level = up ? medal + 1 : 0; level <= (up ? medal + 1 : medal) && level < levels.length(); level++)
			{
				JSONObject next = levels.getJSONObject(level);
				spent.put(STONE, spent.getOrDefault(STONE, 0) + next.optInt("stone"));
				for (int m = 0; next.optJSONArray("mtrl") != null && m < next.getJSONArray("mtrl").length(); m++)
				{
					JSONObject material = next.getJSONArray("mtrl").getJSONObject(m);
					spent.put(material.optInt("t"), spent.getOrDefault(material.optInt("t"), 0) + material.optInt("count"));
				}
			}
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			if (up)
			{
				if (medal + 1 >= levels.length() || account.army.optInt("level") < levels.getJSONObject(medal + 1).optInt("level"))
					throw new Failure(7);
				pay(account, spent);
				account.army.put("medal", medal + 1);
			}
			else
			{
				pay(account, 0, 0, params.optInt("medal_reset_cost"));
				JSONArray rew = new JSONArray();
				for (Map.Entry<Integer, Integer> back : spent.entrySet())
				{
					int count = (int) (back.getValue() * params.optDouble("medal_reset_return"));
					give(account, back.getKey(), count);
					rew.put(back.getKey()).put(count);
				}
				out.put("rew", rew);
				account.army.put("medal", -1);
			}
			account.putState(out, true);
		}, "hero/level_up_medal", "hero/reset_medal");
		on((server, request, account, body, out) -> {
			// the hero is held by a declared alliance war
			JSONObject alli = server.alliances.get(account.alliance);
			out.put("alli", alli != null && alli.has("start_t"));
		}, "hero/in_alli");
		on((server, request, account, body, out) -> {
			account.army.put("ena", body.opt("ena"));
			account.putState(out, true);
		}, "hero/inlay");
		on((server, request, account, body, out) -> {
			// decomposed equips and skills leave the bag and give back their materials (heroEquip_l's mtrl)
			for (String list : new String[] { "equips", "skills" })
				for (int k = 0; body.optJSONArray(list) != null && k < body.getJSONArray(list).length(); k++)
				{
					JSONObject item = findItem(account.fin, body.getJSONArray(list).getLong(k));
					JSONArray materials = heroItem(server, item.optInt("id")).optJSONArray("mtrl");
					for (int m = 0; materials != null && m < materials.length(); m++)
						give(account, materials.getJSONObject(m).optInt("t"), materials.getJSONObject(m).optInt("count"));
					removeItems(account.fin, list, new JSONArray().put(item.getLong("key")));
				}
			account.putState(out, false);
		}, "hero/decomposes");
		on((server, request, account, body, out) -> {
			// the props fed give p_conf.pet_exp's xp each; the pet rises through config.json's pet levels
			JSONArray exp = new JSONArray(server.config.getJSONObject("conf").getJSONObject("p_conf").getString("pet_exp"));
			int xp = pairCount(exp, body.optInt("type")) * body.optInt("count");
			if (xp == 0 || !account.city.has("pet") || propCount(account, body.optInt("type")) < body.optInt("count"))
				throw new Failure(7);
			addProp(account, body.optInt("type"), -body.optInt("count"));
			JSONObject pet = account.city.getJSONObject("pet");
			int level = pet.getJSONObject("n0").getInt("level");
			JSONObject next = pet(server.config.getJSONObject("pet"), pet.optInt("xp") + xp);
			account.city.put("pet", next);
			out.put("xp", xp).put("lUp", next.getJSONObject("n0").getInt("level") > level);
			account.putState(out, false);
		}, "pet/xp");

		// shop, items, equipment

		on((server, request, account, body, out) -> {
			JSONObject item = shopItem(server, body.optInt("id"));
			int count = Math.max(1, body.optInt("count", 1));
			JSONObject price = item.optJSONObject("price");
			pay(account, price != null ? price.optInt("g") * count : 0, price != null ? price.optInt("cr") * count : 0, price != null ? price.optInt("mj") * count : 0);
			if (item.optBoolean("equip"))
				addItem(server, account, body.optInt("id"));
			else
				give(account, body.optInt("id"), count);
			account.putState(out, true);
		}, "shop/buy", "shop/buyItem", "shop/sbuy");
		on((server, request, account, body, out) -> {
			// a promotion package of config.json's "pro_pkgs" (PromotionPackage): from its level on, up to
			// its count, before it expires, for its pro_cp mojo; its rewards are [type, hero, count]
			// triples, hero 0 for every hero
			JSONArray packages = server.config.optJSONArray("pro_pkgs");
			JSONObject pkg = null;
			for (int i = 0; packages != null && i < packages.length(); i++)
				if (packages.getJSONObject(i).optInt("id") == body.optInt("id"))
					pkg = packages.getJSONObject(i);
			String id = String.valueOf(body.optInt("id"));
			JSONObject bought = account.extra.optJSONObject("pro_buycount");
			if (bought == null)
				account.extra.put("pro_buycount", bought = new JSONObject());
			if (pkg == null || pkg.optInt("level") > account.city.optInt("level") || pkg.optLong("pro_exp") < System.currentTimeMillis()
					|| pkg.optInt("count") > 0 && bought.optInt(id) >= pkg.optInt("count"))
				throw new Failure(7);
			pay(account, 0, 0, pkg.optInt("pro_cp"));
			JSONArray rew = pkg.getJSONArray("rew");
			for (int i = 0; i + 2 < rew.length(); i += 3)
				if (rew.getInt(i + 1) == 0 || rew.getInt(i + 1) == account.army.optInt("type"))
					give(account, rew.getInt(i), rew.getInt(i + 2));
			bought.put(id, bought.optInt(id) + 1);
			putPromotionPackages(server, account, out);
			account.putState(out, true);
		}, "shop/promotion_buy");
		on((server, request, account, body, out) -> {
			// an exchange activity's rule ("data": t, a type, for rs, [type, count] pairs), or one of a
			// multi-exchange activity's rules ("data": rules by id, each t as [type, count] pairs)
			JSONObject activity = onlineActivity(server, body.optInt("id"));
			JSONObject rule = request.action.equals("multiexchange") ? activity.getJSONObject("data").optJSONObject(String.valueOf(body.optInt("ruleid")))
					: activity.optJSONObject("data");
			if (rule == null)
				throw new Failure(7);
			JSONArray cost = rule.getJSONArray("rs");
			for (int i = 0; i < cost.length(); i++)
				if (owned(account, cost.getJSONArray(i).getInt(0)) < cost.getJSONArray(i).getInt(1))
					throw new Failure(7);
			for (int i = 0; i < cost.length(); i++)
				give(account, cost.getJSONArray(i).getInt(0), -cost.getJSONArray(i).getInt(1));
			JSONArray target = rule.optJSONArray("t");
			for (int i = 0; target != null && i < target.length(); i++)
				give(account, target.getJSONArray(i).getInt(0), target.getJSONArray(i).getInt(1));
			if (target == null)
				give(account, rule.getInt("t"), 1);
			account.putState(out, true);
		}, "shop/exchange", "shop/multiexchange");
		on((server, request, account, body, out) -> {
			// a newcomer box of an online activity (NewPlayerBoxData), once unlocked, for its n_p mojo, once
			JSONArray activities = server.config.optJSONArray("ol_act");
			for (int i = 0; activities != null && i < activities.length(); i++)
			{
				JSONObject activity = activities.getJSONObject(i);
				JSONArray boxes = activity.optInt("type") == NEWCOMER_BOXES ? activity.getJSONArray("data") : new JSONArray();
				for (int b = 0; b < boxes.length(); b++)
					if (boxes.getJSONObject(b).optInt("id") == body.optInt("id"))
					{
						JSONObject box = boxes.getJSONObject(b);
						if (boxStatus(account, box) != BOX_UNLOCKED)
							throw new Failure(7);
						pay(account, 0, 0, box.optInt("n_p"));
						give(account, box.getJSONArray("rew"), 1);
						account.extra.append("boxes", box.optInt("id"));
						out.put("ol_up", onlineActivity(account, activity));
						account.putState(out, true);
						return;
					}
			}
			throw new Failure(7);
		}, "shop/nb_buy");
		on((server, request, account, body, out) -> {
			// the store pays ItemConfigs.getSellGold of the mojo price (an equip's gem with it)
			int id = body.optInt("id");
			int count = Math.max(1, body.optInt("count", 1));
			int mojo = shopItem(server, id).getJSONObject("price").optInt("mj") * count;
			if (body.has("key"))
			{
				JSONObject item = findItem(account.fin, body.optLong("key"));
				JSONArray gems = account.fin.optJSONArray("gem");
				for (int i = gems != null ? gems.length() - 1 : -1; i >= 0; i--)
					if (gems.getJSONArray(i).getLong(1) == item.getLong("key"))
						mojo += shopItem(server, ((JSONArray) gems.remove(i)).getInt(0)).getJSONObject("price").optInt("mj");
				removeItems(account.fin, com.brarotra.fantasyland.items.GlobalType.isSkill(id) ? "skills" : "equips", new JSONArray().put(item.getLong("key")));
			}
			else if (propCount(account, id) < count)
				throw new Failure(7);
			else
				addProp(account, id, -count);
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			give(account, GOLD, (int) ((float) params.optDouble("sell_discount") * (int) (mojo / (float) params.optDouble("gold_to_mojo_rate", 1))));
			account.putState(out, false);
		}, "shop/sell", "shop/sellItem");
		on((server, request, account, body, out) -> {
			JSONObject item = request.action.endsWith("_ac") && body.optLong("key") == 0 ? null : findItem(account.fin, body.optLong("key"));
			if (request.action.equals("up_equip"))
			{
				item.put("level", item.optInt("level") + 1);
				upgradeEquip(server, account, item);
			}
			else if (request.action.equals("up_skill"))
			{
				// the spell's next level of heroSkill_l's lvData, for its stone and materials (PropHeroItem5)
				JSONArray levels = heroItem(server, item.optInt("id")).optJSONArray("lvData");
				int level = item.optInt("level") + 1;
				if (levels == null || level >= levels.length() || account.stone < levels.getJSONObject(level).optInt("stone")
						|| propCount(account, HERO_ITEM_MATERIAL) < levels.getJSONObject(level).optInt("mtrl"))
					throw new Failure(7);
				account.stone -= levels.getJSONObject(level).optInt("stone");
				addProp(account, HERO_ITEM_MATERIAL, -levels.getJSONObject(level).optInt("mtrl"));
				item.put("level", level);
			}
			else if (request.action.equals("equip_upg"))
			{
				// eup_conf's rule for the source: its count of source equips and its resources
				// ([type, count] pairs) make the target
				JSONArray rules = server.config.getJSONObject("conf").optJSONArray("eup_conf");
				JSONObject rule = null;
				for (int i = 0; rules != null && i < rules.length(); i++)
					if (rules.getJSONObject(i).optInt("s") == item.optInt("id") && rules.getJSONObject(i).optInt("t") == body.optInt("target"))
						rule = rules.getJSONObject(i);
				JSONArray sources = new JSONArray().put(item.getLong("key"));
				JSONArray equips = account.fin.getJSONArray("equips");
				for (int i = 0; rule != null && i < equips.length() && sources.length() < rule.optInt("c", 1); i++)
					if (equips.getJSONObject(i).optInt("id") == item.optInt("id") && equips.getJSONObject(i).getLong("key") != item.getLong("key"))
						sources.put(equips.getJSONObject(i).getLong("key"));
				JSONArray cost = rule != null ? rule.getJSONArray("rs") : null;
				if (cost == null || sources.length() < rule.optInt("c", 1))
					throw new Failure(7);
				payPairs(account, cost);
				sources.remove(0);
				removeItems(account.fin, "equips", sources);
				item.put("id", body.optInt("target"));
			}
			else
			{
				// a worn item is made whole again (equip_life hours of life), for its price as
				// FixHeroItemDialog shows it: gold and crystal, or mojo; key 0 fixes them all
				JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (String list : new String[] { "equips", "skills" })
					for (int i = 0; body.optLong("key") == 0 && account.fin.optJSONArray(list) != null && i < account.fin.getJSONArray(list).length(); i++)
						if (!alliEquip(server, account.fin.getJSONArray(list).getJSONObject(i).optInt("id"))
								&& account.fin.getJSONArray(list).getJSONObject(i).optInt("life") / 3600f / params.optInt("equip_life") <= params.optDouble("equipFixWarnLife"))
							items.add(account.fin.getJSONArray(list).getJSONObject(i));
				if (body.optLong("key") != 0)
					items.add(item);
				float rate = (float) params.optDouble("gold_to_mojo_rate", 1), goldRate = (float) params.optDouble("fix_gold_rate");
				int gold = 0, crystal = 0, mojo = 0;
				for (JSONObject worn : items)
				{
					int price = Math.max(1, (int) (shopItem(server, worn.optInt("id")).getJSONObject("price").optInt("mj") * (float) params.optDouble("equip_activate_price_rate")));
					gold += (int) ((int) (price / rate) * goldRate);
					crystal += (int) ((int) (price / (rate * params.optInt("crystal_to_gold_rate", 1))) * (1 - goldRate));
					mojo += price;
					worn.put("life", params.optInt("equip_life") * 3600);
				}
				if ("mojo".equals(body.optString("type")))
					pay(account, 0, 0, Math.max(1, (int) (mojo * (float) params.optDouble("fix_mojo_discount"))));
				else
					pay(account, gold, crystal, 0);
			}
			account.putState(out, false);
		}, "shop/up_equip", "shop/up_skill", "shop/equip_ac", "shop/skill_ac", "shop/equip_upg", "alliance/equip_upg");
		on((server, request, account, body, out) -> {
			int type = findItem(account.fin, body.optLong("key")).optInt("id");
			removeItems(account.fin, "equips", new JSONArray().put(body.optLong("key")));
			returnAllianceEquip(server, account, type);
			account.putState(out, false);
		}, "shop/ret_equip");
		on((server, request, account, body, out) -> {
			if (body.optBoolean("pay") || "true".equals(body.optString("pay")))
				pay(account, 0, 0, 1);
			reward(server, account, "lucky", 1, out);
		}, "shop/lucky_buy");
		on((server, request, account, body, out) -> {
			// the store's wheel (MojoTurnTable): a turn costs a mojo, or one prop of the table's type
			// (a lottery activity's); its 15 slots are rewards.wheel, the prize first (TurntableBase)
			if (body.optInt("type") == MOJO)
				pay(account, 0, 0, 1);
			else if (propCount(account, body.optInt("type")) < 1)
				throw new Failure(7);
			else
				addProp(account, body.optInt("type"), -1);
			lottery(server, account, "wheel", out);
		}, "shop/play_tt");
		on((server, request, account, body, out) -> reward(server, account, "lucky", 1, out), "shop/lucky_redeem");
		on((server, request, account, body, out) -> {
			// the new-player offer's redeem, once: np_promo's mojo is [the mojo paid, the mojo given]
			JSONObject offer = (JSONObject) account.offer("np_promo");
			JSONArray redeem = offer != null ? offer.optJSONArray("mojo") : null;
			if (redeem == null || redeem.length() < 2)
				throw new Failure(7);
			pay(account, 0, 0, redeem.getInt(0));
			give(account, MOJO, redeem.getInt(1));
			offer.remove("mojo");
			out.put("np_promo", offer);
			account.putState(out, false);
		}, "shop/redeem_mojo");
		on((server, request, account, body, out) -> {
			// picked rewards come out of the city's pick allowance ("p_rew": g_left, cr_left, m_left)
			JSONObject pick = cityObject(account, "p_rew");
			String left = body.optInt("type") == GOLD ? "g_left" : body.optInt("type") == CRYSTAL ? "cr_left" : "m_left";
			int count = Math.min(body.optInt("count"), pick.optInt(left));
			pick.put(left, pick.optInt(left) - count);
			give(account, body.optInt("type"), count);
			account.putState(out, false);
			out.getJSONArray("cities").getJSONObject(0).put("p_rew", pick);
		}, "reward/pick");
		on((server, request, account, body, out) -> {
			JSONArray props = account.fin.optJSONArray("props");
			JSONObject prop = null;
			for (int i = 0; props != null && i < props.length(); i++)
				if (props.getJSONObject(i).optLong("key") == body.optLong("key"))
					prop = props.getJSONObject(i);
			int id = prop != null ? prop.optInt("id") : 0;
			int count = Math.max(1, body.optInt("count", 1));
			if (id == 0 || propCount(account, id) < count)
				throw new Failure(7);
			addProp(account, id, -count);
			if (id >= COPPER_CHEST && id <= KEY_CHEST3)
				openChests(server, account, count, out);
			// a gift package gives the rewards of its po_ext, answered as gf_rwd
			JSONArray gift = prop.optJSONObject("po_ext") != null ? prop.getJSONObject("po_ext").optJSONArray("rew") : null;
			give(account, gift, count);
			out.putOpt("gf_rwd", gift);
			account.putState(out, false);
		}, "prop/use");
		on((server, request, account, body, out) -> {
			// a gem exchanged for another (GemExchangeView): gem_exchange_price of the new one's mojo
			// and the stone of its level (gem_exchange_stone4 for level 3, else gem_exchange_stone5)
			JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
			int newId = body.optInt("newid");
			int stone = params.optInt(newId % 100 == 3 ? "gem_exchange_stone4" : "gem_exchange_stone5");
			if (propCount(account, body.optInt("oldid")) < 1 || account.stone < stone)
				throw new Failure(7);
			pay(account, 0, 0, (int) (shopItem(server, newId).getJSONObject("price").optInt("mj") * (float) params.optDouble("gem_exchange_price") + 0.5f));
			account.stone -= stone;
			addProp(account, body.optInt("oldid"), -1);
			addProp(account, newId, 1);
			account.putState(out, false);
		}, "prop/transform");
		on((server, request, account, body, out) -> {
			// the finance's "gem" holds [gem type, equip key] pairs: an inlaid gem leaves the props, a
			// detached one comes back, for the gem's off_ cost in the money that "type" names
			// (GemDetachDialog: gold, stone or mojo)
			JSONObject equip = findItem(account.fin, body.optLong("key"));
			JSONArray gems = account.fin.optJSONArray("gem");
			if (gems == null)
				account.fin.put("gem", gems = new JSONArray());
			int attached = 0;
			for (int i = gems.length() - 1; i >= 0; i--)
				if (gems.getJSONArray(i).getLong(1) == equip.getLong("key"))
					attached = ((JSONArray) gems.remove(i)).getInt(0);
			if (request.action.equals("inlay"))
			{
				if (propCount(account, body.optInt("type")) < 1)
					throw new Failure(7);
				addProp(account, body.optInt("type"), -1);
				gems.put(new JSONArray().put(body.optInt("type")).put(equip.getLong("key")));
			}
			else if (attached == 0)
				throw new Failure(7);
			else
			{
				JSONObject cost = gemLevel(server, attached);
				String money = body.optString("type");
				if (money.equals("stone") && account.stone < cost.optInt("off_s"))
					throw new Failure(7);
				if (money.equals("stone"))
					account.stone -= cost.optInt("off_s");
				else
					pay(account, cost.optInt("off_g"), cost.optInt("off_c"), money.equals("mojo") ? cost.optInt("off_m") : 0);
				addProp(account, attached, 1);
			}
			if (attached != 0 && request.action.equals("inlay"))
				addProp(account, attached, 1);
			account.putState(out, false);
		}, "gem/inlay", "gem/detach");
		on((server, request, account, body, out) -> {
			// "count" gems of "type" make one "target" for each stone_l level_count of them, for its level_c crystal
			JSONObject gem = gemLevel(server, body.optInt("type"));
			int made = gem.optInt("level_count") > 0 ? body.optInt("count") / gem.optInt("level_count") : 0;
			if (made == 0 || propCount(account, body.optInt("type")) < body.optInt("count"))
				throw new Failure(7);
			pay(account, 0, gem.optInt("level_c") * made, 0);
			addProp(account, body.optInt("type"), -body.optInt("count"));
			addProp(account, body.optInt("target"), made);
			account.putState(out, false);
		}, "gem/synthesis");

		// runes: the city's "runes" as CityData reads them, each rune type's "tec" groups of [tech,
		// level, flags (1 its last level), value], an upgrade waiting for its confirm in "te_upg"
		// (status 1), and "count" the upgrades made; conf's runes gives each type's open levels,
		// techs and open_enhance costs (RunesConfig) and here its values a level ("v")

		on((server, request, account, body, out) -> {
			JSONObject conf = server.config.getJSONObject("conf").optJSONObject("runes");
			String type = String.valueOf(body.optInt("type"));
			JSONObject runeConf = conf != null ? conf.optJSONObject(type) : null;
			JSONObject runes = cityObject(account, "runes");
			JSONObject rune = runes.optJSONObject(type);
			if (runeConf == null || (rune == null) != request.action.equals("open"))
				throw new Failure(7);
			JSONArray tec = rune != null ? rune.getJSONArray("tec") : new JSONArray();
			JSONArray values = runeConf.getJSONArray("v");
			List<String> locked = java.util.Arrays.asList(body.optString("lock").split(","));
			JSONArray changed = new JSONArray(tec.toString());
			switch (request.action)
			{
			case "open":
			case "enhance":
				// a new tech of the rune's, from the hero level of its open levels, for its open_enhance cost
				int items = tec.length() / 4;
				if (items >= conf.optInt("max", 3) || items >= runeConf.getJSONArray("level").length()
						|| account.army.optInt("level") < runeConf.getJSONArray("level").getInt(items))
					throw new Failure(7);
				payPairs(account, runeConf.getJSONArray("open_enhance").getJSONArray(items));
				changed.put(newTech(runeConf, tec)).put(0).put(values.length() == 1 ? 1 : 0).put(values.getDouble(0));
				runes.put(type, rune = new JSONObject().put("tec", changed));
				break;
			case "upgrade":
			case "ret":
				// the techs not locked rise a level (upgrade, kept once confirmed) or change (reset), for
				// RunesConfig's cost: row 0 (an upgrade's pair at the average level, none while free
				// upgrades are left) with the row of the lock count
				boolean upgrade = request.action.equals("upgrade");
				int locks = 0, levels = 0;
				for (int i = 0; i < tec.length(); i += 4)
				{
					levels += tec.getInt(i + 1);
					if (locked.contains(String.valueOf(tec.getInt(i))))
						locks++;
					else if (!upgrade)
						changed.put(i, newTech(runeConf, changed));
					else if (tec.getInt(i + 1) + 1 < values.length())
						changed.put(i + 1, tec.getInt(i + 1) + 1).put(i + 2, tec.getInt(i + 1) + 2 == values.length() ? 1 : 0).put(i + 3, values.getDouble(tec.getInt(i + 1) + 1));
				}
				JSONArray rows = conf.getJSONObject("cost").getJSONArray(upgrade ? "upgrade" : "reset");
				boolean free = upgrade && conf.optInt("free_count", 3) > runes.optInt("count");
				int average = tec.length() > 4 ? (levels + tec.length() / 4 - 1) / (tec.length() / 4) : levels;
				JSONArray cost = new JSONArray();
				for (int i = upgrade ? average * 2 : 0; !free && i + 1 < rows.getJSONArray(0).length() && (!upgrade || i == average * 2); i += 2)
					cost.put(rows.getJSONArray(0).getInt(i)).put(rows.getJSONArray(0).getInt(i + 1));
				for (int i = 0; locks > 0 && locks < rows.length() && i < rows.getJSONArray(locks).length(); i++)
					cost.put(rows.getJSONArray(locks).getInt(i));
				payPairs(account, cost);
				if (upgrade)
				{
					runes.put("count", runes.optInt("count") + 1);
					rune.put("status", 1).put("te_upg", changed);
				}
				else
					rune.put("tec", changed);
				out.put("r_result", new JSONObject().put("id", body.optInt("type")).put("old", tec).put("new", changed));
				break;
			default:
				// the upgrade waiting is kept (confirm) or dropped
				if (body.optBoolean("confirm") && rune.has("te_upg"))
					rune.put("tec", rune.get("te_upg"));
				rune.put("status", 0).remove("te_upg");
			}
			putCityPart(account, out, "runes");
			account.putState(out, false);
		}, "rune/open", "rune/enhance", "rune/upgrade", "rune/ret", "rune/c_upg");

		// adventure levels: progress per mode in the city's "inst"

		on((server, request, account, body, out) -> {
			JSONObject inst = cityObject(account, "inst");
			String mode = request.action.substring(request.action.length() - 1);
			String suffix = Character.isDigit(mode.charAt(0)) ? mode : "";
			String action = suffix.isEmpty() ? request.action : request.action.substring(0, request.action.length() - 1);
			int level = body.optInt("level");
			if (action.equals("start"))
			{
				if (level > inst.optInt("ins_lv" + suffix))
					throw new Failure(7);
				if (body.optBoolean("pay"))
					pay(account, 0, 0, 1);
				inst.put("p_count" + suffix, inst.optInt("p_count" + suffix) + 1);
				JSONObject map = server.config.getJSONObject("lv_conf");
				if (body.optInt("lv_v") != map.getInt("v"))
					out.put("lv_conf", map);
			}
			else if (action.equals("win"))
			{
				// the next level of the config's list in the same mode opens
				int next = level;
				JSONArray levels = server.config.getJSONObject("conf").getJSONObject("inst_conf").getJSONArray("level");
				for (int i = 0; i < levels.length(); i++)
				{
					int id = levels.getJSONArray(i).getInt(0);
					if ((id & 0xFFFF) != 0 && adventureMode(id) == adventureMode(level) && id > level && (next == level || id < next))
						next = id;
				}
				inst.put("ins_lv" + suffix, Math.max(inst.optInt("ins_lv" + suffix), next));
				countDaily(account, DailyTaskConfig.instance);
				savePlayback(server, account, body);
				reward(server, account, "adventure", 1, out);
			}
			else
				savePlayback(server, account, body);
			if (!action.equals("start"))
			{
				adventureResult(account, inst, suffix, level, action.equals("win"), body, out);
				// a fight's answer holds the state (its rewards, the hero's worn items) with the progress
				account.putState(out, false);
				out.getJSONArray("cities").getJSONObject(0).put("inst", inst);
			}
			else
				putCityPart(account, out, "inst");
		}, "adv/start", "adv/start2", "adv/start3", "adv/win", "adv/win2", "adv/win3", "adv/lose", "adv/lose2", "adv/lose3",
				"adv/run", "adv/run2", "adv/run3", "adv/unfinish", "adv/unfinish2", "adv/unfinish3");
		on((server, request, account, body, out) -> {
			// each play of the sweep is a won fight of its mode: its reward per city ({key, rew}), counted for the day
			JSONObject inst = cityObject(account, "inst");
			String suffix = adventureMode(body.optInt("level")) == 1 ? "" : String.valueOf(adventureMode(body.optInt("level")));
			if (body.optInt("level") > inst.optInt("ins_lv" + suffix))
				throw new Failure(7);
			pay(account, 0, 0, body.optInt("mojo"));
			JSONArray plays = new JSONArray();
			for (int i = 0; i < Math.max(1, body.optInt("count")); i++)
			{
				reward(server, account, "adventure", 1, out);
				plays.put(new JSONArray().put(new JSONObject().put("key", account.city.getString("key")).put("rew", out.get("rew"))));
			}
			inst.put("p_count" + suffix, inst.optInt("p_count" + suffix) + plays.length());
			out.put("rew", plays);
			putCityPart(account, out, "inst");
		}, "adv/sweep");
		on((server, request, account, body, out) -> {
			// the protect mode's star chest (inst_conf "star_rew") that its stars reach, once (inst "chest")
			JSONObject inst = cityObject(account, "inst");
			JSONArray chests = server.config.getJSONObject("conf").getJSONObject("inst_conf").getJSONArray("star_rew");
			JSONArray opened = inst.optJSONArray("chest");
			if (opened == null)
				inst.put("chest", opened = new JSONArray());
			JSONArray rew = null;
			for (int i = 0; i < chests.length(); i++)
				if (chests.getJSONObject(i).getInt("star") == body.optInt("stars"))
					rew = chests.getJSONObject(i).getJSONArray("rew");
			for (int i = 0; i < opened.length(); i++)
				if (opened.getInt(i) == body.optInt("stars"))
					rew = null;
			if (rew == null || body.optInt("stars") > inst.optInt("stars"))
				throw new Failure(7);
			opened.put(body.optInt("stars"));
			give(account, rew, 1);
			out.put("rew", rew);
			account.putState(out, false);
			putCityPart(account, out, "inst");
		}, "adv/open");
		on((server, request, account, body, out) -> {
			// the other players who won the level, with their stars and the playback of their win
			JSONArray data = new JSONArray();
			String level = String.valueOf(body.optInt("level"));
			for (Account other : server.accounts.values())
				if (other != account && other.extra.has("adv_won") && other.extra.getJSONObject("adv_won").has(level))
					data.put(new JSONObject().put("user_account", other.toUser()).put("rat", other.extra.getJSONObject("adv_stars").optInt(level))
						.put("play_b", other.extra.getJSONObject("adv_won").get(level).toString()));
			out.put("data", data);
		}, "adv/g_guid");
		on((server, request, account, body, out) -> {
			// the levels' best stars (AdventureLevelConfig's tracks: level and rating pairs, for the main city)
			JSONArray track = new JSONArray();
			JSONObject best = account.extra.optJSONObject("adv_stars");
			for (Iterator<String> levels = best != null ? best.keys() : new ArrayList<String>().iterator(); levels.hasNext();)
			{
				String level = levels.next();
				track.put(Integer.parseInt(level)).put(best.getInt(level));
			}
			out.put("tracks", new JSONArray().put(track).put(new JSONArray()));
		}, "adv/g_i_r");

		// battles against other players and tasks

		on((server, request, account, body, out) -> {
			Account rival = target(server, body.optString("targetUser", null));
			out.put("lay", castleLayout(rival));
			out.put("targetUser", rival.toUser());
			savePlayback(server, account, body);
		}, "arena/fight", "rescue/rescue_v");
		on((server, request, account, body, out) -> {
			Account rival = target(server, body.optString("targetUser", null));
			savePlayback(server, account, body);
			String action = request.action;
			if (request.servlet.equals("arena"))
			{
				// the player's record ("arena") and the rival's ("t_arena", beaten for the day after a win)
				JSONObject arena = arenaRecord(account), target = arenaRecord(rival);
				arena.put("score", arena.optInt("score") + (action.equals("win") ? 1 : 0));
				if (action.equals("win") || action.equals("lose"))
				{
					arena.put(action.equals("win") ? "in_win" : "in_loss", arena.optInt(action.equals("win") ? "in_win" : "in_loss") + 1);
					target.put(action.equals("win") ? "pa_loss" : "pa_win", target.optInt(action.equals("win") ? "pa_loss" : "pa_win") + 1);
				}
				else if (action.equals("run"))
					arena.put("run", arena.optInt("run") + 1);
				if (action.equals("win"))
					arenaBeaten(account).put(rival.key, true);
				out.put("arena", new JSONObject(arena.toString()).put("key", account.key));
				out.put("t_arena", new JSONObject(target.toString()).put("key", rival.key).put("win", arenaBeaten(account).has(rival.key)));
			}
			if (action.equals("win"))
			{
				account.user.put("fight", account.user.optInt("fight") + 1);
				reward(server, account, "battle", 1, out);
				// a won arena fight's bandit table, which the result's close opens (ArenaSceneController restores no scene after a win)
				if (request.servlet.equals("arena"))
					lottery(server, account, out);
			}
			else
				account.putState(out, false);
		}, "arena/win", "arena/lose", "arena/run", "arena/unfinish", "rescue/win", "rescue/lose", "rescue/run", "rescue/unfinish");
		on((server, request, account, body, out) -> {
			savePlayback(server, account, body);
			JSONArray ja = account.city.getJSONArray("task");
			if (request.action.equals("win"))
			{
				// a won task battle is done: it leaves the open main tasks
				finishTasks(account, TaskType.BATTLE, body.optInt("id"), 1);
				reward(server, account, "battle", 1, out);
				lottery(server, account, out);
			}
			else
				account.putState(out, false);
			out.getJSONArray("cities").getJSONObject(0).put("task", ja);
		}, "battle/win", "battle/lose", "battle/run", "battle/unfinish");
		on((server, request, account, body, out) -> {
			// the free refreshes of the player's level first (arena_conf "fr": [from, to, count]),
			// then paid ones at arena_conf "pr"'s prices (the VIP's or the others'), kept in the
			// city as CityData reads them (are_lc, are_pc)
			JSONObject conf = server.config.getJSONObject("conf").getJSONObject("arena_conf");
			int left = 1;
			JSONArray free = conf.getJSONArray("fr");
			for (int i = free.length() - 1; i >= 0; i--)
				if (account.user.optInt("level") >= free.getJSONArray(i).getInt(0) && account.user.optInt("level") <= free.getJSONArray(i).getInt(1))
					left = free.getJSONArray(i).getInt(2);
			left = account.city.optInt("are_lc", left);
			int paid = account.city.optInt("are_pc");
			JSONArray prices = null;
			for (int i = 0; i < conf.getJSONArray("pr").length(); i++)
				if (conf.getJSONArray("pr").getJSONObject(i).optBoolean("vip") == account.user.optInt("vip") > 0)
					prices = conf.getJSONArray("pr").getJSONObject(i).getJSONArray("mojo");
			if (left > 0)
				left--;
			else if (body.optBoolean("paid") && prices != null && paid < prices.length())
				pay(account, 0, 0, prices.getInt(paid++));
			else
				throw new Failure(23);
			account.city.put("are_lc", left).put("are_pc", paid);
			out.put("are_pc", paid);
			// the refreshed list can be fought again
			account.extra.remove("arena_won");
			putArena(server, account, out);
			out.put("count", left);
			out.put("timeLeft", 0);
		}, "arena/refresh");
		on((server, request, account, body, out) -> {
			// a training target's result (ArenaTrainingResultData): its arena type, the config's "train" reward
			Account rival = target(server, body.optString("targetUser", null));
			reward(server, account, "train", 1, out);
			arenaBeaten(account).put(rival.key, true);
			out.put("re", new JSONObject().put("type", arenaRecord(rival).optInt("type")).put("id", 1).put("rew", out.get("rew")));
			out.put("arena", new JSONObject(arenaRecord(account).toString()).put("key", account.key));
		}, "arena/train");
		on((server, request, account, body, out) -> {
			// auto and batch fights (ArenaAutoResult): each rival beaten, with the battle reward
			JSONArray results = new JSONArray();
			for (String key : keys(body, "targetUser"))
			{
				Account rival = target(server, key);
				reward(server, account, "battle", 1, out);
				JSONObject arena = arenaRecord(account);
				arena.put("score", arena.optInt("score") + 1).put("in_win", arena.optInt("in_win") + 1);
				arenaBeaten(account).put(key, true);
				arenaRecord(rival).put("pa_loss", arenaRecord(rival).optInt("pa_loss") + 1);
				// a training target's result is its training (ArenaAutoResult.getTrainResultData: type, id)
				results.put(new JSONObject().put("key", key).put("win", true).put("rew", out.get("rew")).put("type", arenaRecord(rival).optInt("type")).put("id", 1)
					.put("t_arena", new JSONObject(arenaRecord(rival).toString()).put("key", key)).put("user_account", rival.toUser()));
			}
			out.put("re", results);
			out.put("arena", new JSONObject(arenaRecord(account).toString()).put("key", account.key));
			JSONObject data = new JSONObject();
			putArena(server, account, data);
			out.put("data", data);
		}, "arena/au_f", "arena/au_b");
		on((server, request, account, body, out) -> {
			// a conquest sets out from the player's cage (jail_k) against the target, for itself, for a
			// friend (h_t, revenge on the friend's rival) or on its own rivals ("-1"); with friends
			// invited it waits for them (attack?a=re)
			Account target = target(server, body.optString("targetUser", null));
			JSONArray segments = body.optJSONArray("battleLay");
			if (target == account || segments == null || segments.length() == 0)
				throw new Failure(7);
			String[] invited = keys(body, "friends");
			JSONObject journey = new JSONObject().put("key", "j" + server.newKey()).put("jail_k", body.opt("jail_k"))
				.put("attack", true).put("battleLay", new JSONObject().put("hp", account.fin.optInt("hp")).put("b_seg", segments))
				.put("attackUser", account.toUser().put("key", account.city.getString("key"))).put("targetUser", target.toUser())
				.put("h_t", body.optString("h_t")).put("friends", new JSONArray(invited)).put("status", invited.length > 0 ? 1 : 0);
			JSONArray sent = warriors(segments);
			for (int i = 0; i + 1 < sent.length(); i += 2)
				addPair(account.army, "soldiers", sent.getInt(i), -sent.getInt(i + 1));
			account.army.append("attack", journey);
			if (invited.length > 0)
				tellInvited(server, journey, 46, invited);
			else
				march(server, account, target, journey);
			account.putState(out, true);
		}, "attack/attack");
		on((server, request, account, body, out) -> {
			// the waiting conquest sets out without the friends who have not joined (49), or is
			// called off (48) and its soldiers come home
			JSONObject journey = journey(account, body.optString("conquer"));
			if (journey == null || journey.optInt("status") != 1)
				throw new Failure(7);
			String[] invited = keys(journey, "friends");
			if (body.optBoolean("re"))
			{
				tellInvited(server, journey, 49, invited);
				march(server, account, target(server, journey.getJSONObject("targetUser").getString("key")), journey);
			}
			else
			{
				removeJourney(account.army, "attack", journey.getString("key"));
				returnSoldiers(account, journey.getJSONObject("battleLay").getJSONArray("b_seg"));
				tellInvited(server, journey, 48, invited);
			}
			account.putState(out, true);
		}, "attack/re");
		on((server, request, account, body, out) -> {
			// a friend's conquest that the player was invited to, with the friend's soldiers' levels
			Account attacker = server.accounts.containsKey(body.optString("targetUser")) ? target(server, body.optString("targetUser"))
				: ownerOfCity(server, body.optString("targetUser"));
			JSONObject journey = journey(attacker, body.optString("con_j_k"));
			if (journey == null)
				throw new Failure(7);
			out.put("con_j", journey);
			out.put("target", new JSONObject().put("so_lvls", attacker.army.opt("so_lvls")));
		}, "attack/con_j");
		on((server, request, account, body, out) -> {
			// a territory's city, visited as any other (visitData)
			if (!hasTerritory(account, body.optString("targetUser")))
				throw new Failure(7);
			handlers.get("visit/cha").handle(server, request, account, new JSONObject().put("tar_ci_k", body.optString("targetUser")), out);
		}, "attack/visit_con");
		on((server, request, account, body, out) -> {
			// the slave's tax (tax_rew), or its release: the army there comes home, the slave is told
			// (be_free, 18)
			Account slave = target(server, body.optString("targetUser", null));
			if (!hasTerritory(account, slave.key))
				throw new Failure(7);
			if (request.action.equals("conquer_ta"))
			{
				reward(server, account, "tax", 1, out);
				out.put("tax_rew", out.remove("rew"));
			}
			else
			{
				release(account, slave);
				slave.addNoti(new JSONObject().put("type", 18).put("user_account", account.toUser()));
			}
			account.putState(out, true);
			out.put("targetUser", slave.toUser());
		}, "attack/conquer_ta", "attack/conquer_wd");
		on((server, request, account, body, out) -> account.putState(out, true), "attack/help", "attack/sync");
		on((server, request, account, body, out) -> {
			out.put("rival", users(server.accounts.values(), account));
			out.put("users", users(server.accounts.values(), account));
		}, "attack/r_g", "friend/r_g");
		on((server, request, account, body, out) -> {
			account.conquerPeace = body.optInt("co_p_n");
			out.put("co_p_n", account.conquerPeace);
		}, "conquer/co_p_n");

		// chests and tasks

		on((server, request, account, body, out) -> {
			// a chest has "count" slots, which visitors fill ("users", ChestData); full, its owner opens it
			JSONObject chest = cityObject(account, "chest");
			if (request.action.equals("help"))
			{
				Account owner = ownerOfCity(server, body.optString("tar_ci_k"));
				JSONObject other = cityObject(owner, "chest");
				JSONArray users = other.optJSONArray("users") != null ? other.getJSONArray("users") : new JSONArray();
				for (int i = 0; i < users.length(); i++)
					if (users.getJSONObject(i).optString("key").equals(account.key))
						throw new Failure(7);
				if (owner == account || users.length() >= other.optInt("count"))
					throw new Failure(31);
				other.put("users", users.put(account.toUser()));
				reward(server, account, "help", 1, out);
				return;
			}
			if (request.action.equals("open"))
			{
				if (chest.optInt("count") < 1 || chest.optJSONArray("users") == null || chest.getJSONArray("users").length() < chest.optInt("count"))
					throw new Failure(7);
				chest.put("users", new JSONArray());
			}
			// a daily task chest (index in d_task's config) is cashed once
			if (request.action.equals("task"))
				cityObject(account, "d_task").append("chest", Integer.parseInt(request.param("chest")));
			reward(server, account, "chest", 1, out);
			out.getJSONArray("cities").getJSONObject(0).put("chest", chest);
		}, "chest/help", "chest/open", "chest/task");

		// friends

		on((server, request, account, body, out) -> {
			String[] keys = keys(body, request.action.equals("add_f") || request.action.equals("remove_f") ? "friends" : "key");
			for (String key : keys)
			{
				Account other = target(server, key);
				switch (request.action)
				{
				case "add_f":
					if (account.friends.size() >= account.friendsUpLimit && account.friendsUpLimit > 0)
						throw new Failure(26);
					// a request of the other's is verified (31 to the other); else the other is asked
					// (30) and verifies in turn
					if (account.requests.contains(key))
						verifyFriend(other, account);
					else if (!account.friends.contains(key) && !other.requests.contains(account.key))
					{
						other.requests.add(account.key);
						account.extra.put("asked" + key, System.currentTimeMillis());
						other.addNoti(new JSONObject().put("type", 30).put("user_account", account.toUser()));
					}
					break;
				case "remove_f":
					// a friend, a request to the account or its own request
					account.friends.remove(key);
					other.friends.remove(account.key);
					account.requests.remove(key);
					other.requests.remove(account.key);
					break;
				case "add_bl":
					account.friends.remove(key);
					account.requests.remove(key);
					if (!account.blacklist.contains(key))
						account.blacklist.add(key);
					break;
				default:
					account.blacklist.remove(key);
				}
			}
			putFriends(server, account, out);
		}, "friend/add_f", "friend/remove_f", "friend/add_bl", "friend/rem_bl");
		on((server, request, account, body, out) -> putFriends(server, account, out), "friend/g");
		on((server, request, account, body, out) -> {
			String name = request.action.equals("search_e") ? request.base64("e_e") : body.optString("name");
			for (Account other : server.accounts.values())
				if (name.equals(request.action.equals("search_e") ? other.email : other.getName()))
				{
					out.put("user_account2", other.toUser());
					return;
				}
			throw new Failure(14);
		}, "friend/search_n", "friend/search_e");

		// letters and shares

		on((server, request, account, body, out) -> {
			// a player's letter (1000), or a shared battle report (1001) to each of the keys ("a;b;"); the
			// alliance's key as targetUser: to each of its members (a letter 1002, the alliance's)
			boolean share = request.action.equals("share");
			JSONObject alli = server.alliances.get(account.alliance);
			boolean group = alli != null && String.valueOf(account.alliance).equals(body.optString("targetUser"));
			String targets = group ? String.join(";", list(alli, "members")) : body.optString("targetUser");
			for (String key : targets.split(";"))
				target(server, key).addNoti(new JSONObject().put("type", share ? 1001 : group ? 1002 : 1000).put("sender", account.toUser())
					.put("title", body.optString("title")).put("content", body.optString("content")).put("attach", body.opt("attach")));
		}, "letter/c", "letter/share");
		on((server, request, account, body, out) -> reward(server, account, "share", 1, out), "share/in_c", "share/scrsh");

		// alliances

		on((server, request, account, body, out) -> {
			String name = body.optString("name");
			for (JSONObject alli : server.alliances.values())
				if (name.equals(alli.optString("name")))
					throw new Failure(8);
			if (account.alliance != 0)
				throw new Failure(98);
			payCost(account, server.config.getJSONObject("conf").getJSONObject("allia_conf").getJSONObject("allicc").getJSONArray("cost"));
			long key = server.newKey();
			JSONObject alli = new JSONObject().put("key", key).put("name", name).put("content", body.optString("sig"))
				.put("level", 1).put("score", 0).put("lkey", account.key).put("n0", account.getName())
				.put("members", new JSONArray().put(account.key));
			server.alliances.put(key, alli);
			account.alliance = key;
			account.user.put("alli_pos", 1);
			applyToNewAlliance(server, account, alli);
			putAlliance(server, account, out);
			account.putState(out, true);
		}, "alliance/c");
		on((server, request, account, body, out) -> {
			// the members go at the top level too, where the client's callbacks read them
			JSONObject alli = allianceInfo(server, alliance(server, body.optLong("key")));
			out.put("alli2", alli);
			out.put("users", alli.getJSONArray("users"));
		}, "alliance/g");
		on((server, request, account, body, out) -> {
			for (JSONObject alli : server.alliances.values())
				if (alli.optString("name").equals(body.optString("name")))
				{
					out.put("alli2", allianceInfo(server, alli));
					return;
				}
			throw new Failure(59);
		}, "alliance/search_n");
		on((server, request, account, body, out) -> {
			// the alliances by score, the best first; rank_i the own one's place from 0 (-1: none)
			List<JSONObject> alliances = new ArrayList<JSONObject>();
			JSONArray all = allianceList(server);
			for (int i = 0; i < all.length(); i++)
				alliances.add(all.getJSONObject(i));
			alliances.sort((a, b) -> b.optInt("score") - a.optInt("score"));
			out.put("alli_l", new JSONArray(alliances));
			int rank = -1;
			for (int i = 0; i < alliances.size(); i++)
				if (alliances.get(i).optLong("key") == account.alliance)
					rank = i;
			out.put("rank_i", rank);
		}, "alliance/refresh", "alliance/alli_rank");
		on((server, request, account, body, out) -> {
			// each instance of allia_conf "rew": the alliances with a result there ("inst_r": id, stars,
			// f_time), most stars first, then the fastest; "self" the own alliance's place
			JSONArray instances = server.config.getJSONObject("conf").getJSONObject("allia_conf").optJSONArray("rew");
			JSONArray ranks = new JSONArray();
			for (int n = 0; instances != null && n < instances.length(); n++)
			{
				int id = instances.getJSONObject(n).optInt("id");
				List<JSONObject> results = new ArrayList<JSONObject>();
				for (JSONObject alli : server.alliances.values())
					for (int i = 0; alli.optJSONArray("inst_r") != null && i < alli.getJSONArray("inst_r").length(); i++)
						if (alli.getJSONArray("inst_r").getJSONObject(i).optInt("id") == id)
							results.add(new JSONObject(alli.getJSONArray("inst_r").getJSONObject(i).toString()).put("key", alli.getLong("key")).put("name", alli.optString("name")));
				results.sort((a, b) -> a.optInt("stars") != b.optInt("stars") ? b.optInt("stars") - a.optInt("stars") : a.optInt("f_time") - b.optInt("f_time"));
				JSONObject instance = new JSONObject().put("id", id).put("ranks", new JSONArray(results));
				for (int i = 0; i < results.size(); i++)
					if (results.get(i).getLong("key") == account.alliance)
						instance.put("self", i);
				ranks.put(instance);
			}
			out.put("alli_rank", ranks);
		}, "alli_in/ranks");
		on((server, request, account, body, out) -> {
			JSONObject alli = alliance(server, body.optLong("key"));
			List<String> applicants = list(alli, "applicants");
			if (request.action.equals("req") && !applicants.contains(account.key))
			{
				applicants.add(account.key);
				account.extra.put("applied" + alli.getLong("key"), System.currentTimeMillis());
				// its leaders are told (92)
				for (Account leader : accounts(server, list(alli, "members")))
					if (leader.toUser().optInt("alli_pos") == 1 || leader.toUser().optInt("alli_pos") == 2)
						leader.addNoti(new JSONObject().put("type", 92).put("user_account", account.toUser()));
			}
			else if (request.action.equals("c_req"))
			{
				applicants.remove(account.key);
				account.extra.remove("applied" + alli.getLong("key"));
			}
			setList(alli, "applicants", applicants);
			JSONArray applied = appliedAlliances(server, account);
			// an account with applications is an applicant (alli_pos 0), whose list the client keeps
			if (applied.length() > 0)
				account.user.put("alli_pos", 0);
			else
				account.user.remove("alli_pos");
			out.put("user_account", account.toUser());
			out.put("a_alli_l", applied);
		}, "alliance/req", "alliance/c_req");
		on((server, request, account, body, out) -> {
			JSONObject alli = alliance(server, body.optLong("key", account.alliance));
			out.put("users", users(accounts(server, list(alli, "applicants")), null));
		}, "alliance/g_alli_a");
		on((server, request, account, body, out) -> {
			JSONObject alli = ownAlliance(server, account);
			Account applicant = target(server, body.optString("targetUser", null));
			List<String> applicants = list(alli, "applicants");
			if (!applicants.remove(applicant.key))
				throw new Failure(7);
			setList(alli, "applicants", applicants);
			if (request.action.equals("a_req"))
			{
				List<String> members = list(alli, "members");
				members.add(applicant.key);
				setList(alli, "members", members);
				applicant.alliance = alli.getLong("key");
				applicant.user.put("alli_pos", 3);
				applicant.extra.remove("applied" + alli.getLong("key"));
			}
			// the applicant is told: accepted (93, by whom) or refused (94)
			if (request.action.equals("a_req"))
				applicant.addNoti(new JSONObject().put("type", 93).put("user_account", account.toUser()));
			else
				applicant.addNoti(new JSONObject().put("type", 94).put("alli_k", alli.getLong("key")).put("alli_nm", alli.optString("name")));
			out.put("alli", allianceInfo(server, alli));
		}, "alliance/a_req", "alliance/i_req");
		on((server, request, account, body, out) -> {
			Account member = target(server, body.optString("key", account.key));
			if (member.alliance != account.alliance)
				throw new Failure(98);
			// the members, the one who goes too, are told: removed (90) or left (91)
			tellMembers(server, ownAlliance(server, account), new JSONObject().put("type", member == account ? 91 : 90)
				.put("alli_nm", ownAlliance(server, account).optString("name")).put("user_account", member.toUser()));
			leave(server, member);
			putAlliance(server, account, out);
		}, "alliance/r");
		on((server, request, account, body, out) -> {
			setPosition(server, account, body, request.action.equals("promo") ? 2 : request.action.equals("demo") ? 3 : 1);
			if (request.action.equals("promo_lead"))
				account.user.put("alli_pos", 2);
			putAlliance(server, account, out);
		}, "alliance/promo", "alliance/demo", "alliance/promo_lead");
		on((server, request, account, body, out) -> {
			JSONObject alli = ownAlliance(server, account);
			switch (request.action)
			{
			case "u_sig": alli.put("content", body.optString("sig")); break;
			case "u_protect_t": alli.put("prot_t", body.optLong("prot_t")); break;
			case "alli_pp":
				// the headcount level's cost (allia_conf.allipop), as AlliancePopulationPromotionDialog charges it
				JSONArray levels = server.config.getJSONObject("conf").getJSONObject("allia_conf").getJSONArray("allipop");
				for (int i = 0; i < levels.length(); i++)
					if (levels.getJSONObject(i).optInt("level") == body.optInt("level"))
						payCost(account, levels.getJSONObject(i).getJSONArray("cost"));
				alli.put("alli_p_l", body.optInt("level"));
				// the members are told (101: the new headcount level and its members' cap)
				for (int i = 0; i < levels.length(); i++)
					if (levels.getJSONObject(i).optInt("level") == body.optInt("level"))
						tellMembers(server, alli, new JSONObject().put("type", 101).put("lUp", true).put("level", body.optInt("level"))
							.put("count", levels.getJSONObject(i).optInt("count")));
				account.putState(out, false);
				break;
			case "u_nick": target(server, body.optString("targetUser", null)).user.put("nick", body.optString("name")); break;
			case "lock":
				alli.put("lock", body.opt("lock"));
				// the members are told: a patch protected (112) or released (113)
				tellMembers(server, alli, new JSONObject().put("type", body.optBoolean("lock") ? 112 : 113).put("patchs", body.optInt("type")).put("user_account", account.toUser()));
				break;
			case "j_sea": alli.put("sea", body.opt("status")); break;
			default: break;
			}
			putAlliance(server, account, out);
		}, "alliance/u_sig", "alliance/u_protect_t", "alliance/alli_pp", "alliance/u_nick", "alliance/lock", "alliance/j_sea");
		on((server, request, account, body, out) -> {
			if (contribute(server, account, body, out))
				return;
			Account member = target(server, body.optString("targetUser", null));
			if (member.alliance != account.alliance || account.alliance == 0)
				throw new Failure(98);
			int type = body.optInt("type");
			int count = body.optInt("count", 1);
			if (request.action.equals("tran_res"))
			{
				pay(account, type == GOLD ? count : 0, type == CRYSTAL ? count : 0, 0);
				give(member, type, count);
			}
			else
				addProp(member, type, 1);
			account.putState(out, false);
		}, "alliance/tran_res");
		on((server, request, account, body, out) -> {
			// one of the alliance's equipment (its city's "equips") of the type to each member named
			// ("a,b,"), for p_conf's alli_equip_use_max days, kept as the member's record (alli_e_u)
			JSONObject alli = ownAlliance(server, account);
			JSONArray equips = alli.getJSONObject("city").getJSONArray("equips");
			List<Account> members = new ArrayList<Account>();
			for (String key : body.optString("targetUser").split(","))
				if (!key.isEmpty())
					members.add(target(server, key));
			int left = 0;
			for (int i = 0; i < equips.length(); i++)
				if (equips.getJSONObject(i).optInt("id") == body.optInt("type"))
					left++;
			if (members.isEmpty() || left < members.size())
				throw new Failure(7);
			JSONObject records = alli.optJSONObject("alli_e_u");
			if (records == null)
				alli.put("alli_e_u", records = new JSONObject());
			long end = System.currentTimeMillis() / 1000 + server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("alli_equip_use_max") * 86400L;
			for (Account member : members)
			{
				if (member.alliance != account.alliance)
					throw new Failure(98);
				for (int i = 0; i < equips.length(); i++)
					if (equips.getJSONObject(i).optInt("id") == body.optInt("type"))
					{
						equips.remove(i);
						break;
					}
				addItem(server, member, body.optInt("type"));
				records.append(member.key, body.optInt("type"));
				records.append(member.key, end);
				// the members are told (97: who got what; the receiver in the own letters)
				tellMembers(server, alli, new JSONObject().put("type", 97).put("user_account", member.toUser()).put("rew", new JSONArray().put(body.optInt("type")).put(1)));
			}
			account.putState(out, false);
		}, "alliance/allo_equip");
		on((server, request, account, body, out) -> {
			// per member: its user and the alliance equipment it holds, type and seconds left in turn
			JSONObject records = ownAlliance(server, account).optJSONObject("alli_e_u");
			JSONArray ja = new JSONArray();
			for (Iterator<String> keys = records != null ? records.keys() : new ArrayList<String>().iterator(); keys.hasNext();)
			{
				String key = keys.next();
				JSONArray held = new JSONArray(records.getJSONArray(key).toString());
				for (int i = 1; i < held.length(); i += 2)
					held.put(i, Math.max(0, held.getLong(i) - System.currentTimeMillis() / 1000));
				ja.put(new JSONObject().put("user_account", target(server, key).toUser()).put("equips", held));
			}
			out.put("alli_e_u", ja);
		}, "alliance/equip_trans_rec");
		on((server, request, account, body, out) -> {
			ownAlliance(server, account);
			out.put("alli_s_url", GameServer.realtimeUrl("realtime.alliance", "127.0.0.1:34003", "alliance"));
			// the ship a sea war's player sails: the dock's first
			JSONArray ships = account.city.optJSONObject("sea") != null ? account.city.getJSONObject("sea").optJSONArray("ship") : null;
			if (server.alliance != null && ships != null && ships.length() > 0)
				server.alliance.setShipType(account.key, ships.getJSONObject(0).getInt("type"));
			out.put("mi", body.optInt("mi"));
			// the map goes along when the client's copy (map_v, -1 for none) is not its version
			JSONObject maps = server.config.optJSONObject("maps");
			JSONObject map = maps != null ? maps.optJSONObject(String.valueOf(body.optInt("mi"))) : null;
			if (map != null && map.optInt("v") != body.optInt("map_v", -1))
				out.put("map", map);
		}, "alliance/join_w");
		on((server, request, account, body, out) -> {
			JSONObject maps = server.config.optJSONObject("maps");
			if (maps == null || !maps.has(String.valueOf(body.optInt("mi"))))
				throw new Failure(7);
			out.put("map", maps.getJSONObject(String.valueOf(body.optInt("mi"))));
		}, "alliance/map");
		on((server, request, account, body, out) -> out.put("play_b", playback(server, body.optLong("id"))),
				"alliance/play_b", "champion/play_b");
		on((server, request, account, body, out) -> {
			// a war on the target from the start that the client showed (dec_t), unless the two are
			// at war already (58); the attackers' members are told (99), the defenders' too (98)
			JSONObject alli = ownAlliance(server, account);
			JSONObject target = alliance(server, body.optLong("target"));
			JSONArray plans = alli.optJSONArray("plans");
			for (int i = 0; plans != null && i < plans.length(); i++)
				if (plans.getJSONObject(i).getLong("target") == target.getLong("key") && !plans.getJSONObject(i).optBoolean("end"))
					throw new Failure(58);
			long start = body.optLong("dec_t", System.currentTimeMillis());
			declareWar(server, alli, target, start, false);
			tellMembers(server, alli, new JSONObject().put("type", 99).put("alli", allianceInfo(server, target)).put("start_t", start).put("user_account", account.toUser()));
			tellMembers(server, target, new JSONObject().put("type", 98).put("alli", allianceInfo(server, alli)).put("start_t", start).put("user_account", account.toUser()));
			out.put("alli_l", warTargets(server, alli, body.optLong("ref_t")));
			out.put("alli", allianceInfo(server, alli));
			account.putState(out, false);
		}, "alli_war/declare");
		on((server, request, account, body, out) -> {
			JSONObject alli = ownAlliance(server, account);
			out.put("alli_l", warTargets(server, alli, body.optLong("start_t")));
			out.put("alli", allianceInfo(server, alli));
		}, "alli_war/refresh");
		// a war declared on an alliance outside a declare-war zone starts at once
		on((server, request, account, body, out) -> out.put("start_t", System.currentTimeMillis()), "alli_war/start_t");
		// the instance's start: the first time from now in the hour chosen (AllianceInstanceConfirmDialog's zone)
		on((server, request, account, body, out) -> out.put("start_t", nextTimeOfDay(body.optLong("dec_t"), 1)), "alli_in/declare");
		on((server, request, account, body, out) -> {
			// the instance booked at that start, one of the battles left; the members are told (109)
			JSONObject alli = ownAlliance(server, account);
			int left = allianceInfo(server, alli).getInt("inst");
			if (left <= 0)
				throw new Failure(7);
			alli.put("inst", left - 1);
			long start = body.optLong("dec_t");
			tellMembers(server, alli, new JSONObject().put("type", 109).put("id", body.optInt("id")).put("start_t", start).put("user_account", account.toUser()));
			// its battle: a plan of mode adventure on the config's first classic map against the
			// instance's side, which no player holds; it opens on the alliance realtime server as a
			// war's does, and its end is the instance's result (instanceResult)
			JSONObject maps = server.config.getJSONObject("maps");
			int mapId = firstMap(server, false);
			long key = server.newKey(), side = server.newKey();
			alli.append("plans", new JSONObject().put("key", key).put("mo", 1).put("mi", mapId).put("map", 0).put("start_t", start)
				.put("ds", false).put("target", side).put("tar_n", "instance " + body.optInt("id")).put("inst", body.optInt("id")));
			if (server.alliance != null)
			{
				server.alliance.setEndListener((plan, winner, record) -> endWar(server, plan, winner, record));
				server.alliance.openBattle(key, maps.getJSONObject(String.valueOf(mapId)), alli.getLong("key"), alli.optString("name"), side, "instance " + body.optInt("id"),
					battleSeconds() + (int) Math.max(0, (start - System.currentTimeMillis()) / 1000), 3);
			}
			out.put("alli", allianceInfo(server, alli));
			account.putState(out, false);
		}, "alli_in/confirm");
		on((server, request, account, body, out) -> {
			// the alliances that the own one is at war with, by its plans
			JSONArray rivals = new JSONArray();
			JSONArray plans = ownAlliance(server, account).optJSONArray("plans");
			for (int i = 0; plans != null && i < plans.length(); i++)
				if (server.alliances.containsKey(plans.getJSONObject(i).getLong("target")))
					rivals.put(allianceInfo(server, server.alliances.get(plans.getJSONObject(i).getLong("target"))));
			out.put("rival", rivals);
		}, "alli_war/rival");

		// group war (PVP teams): an account's team (id, its leader "lead", the members' keys, the
		// invitations made), the same object for all its members

		on((server, request, account, body, out) -> {
			JSONObject team = account.extra.optJSONObject("team");
			if (team == null)
				account.extra.put("team", team = new JSONObject().put("id", server.newKey()).put("lead", account.key).put("members", new JSONArray().put(account.key)));
			switch (request.action)
			{
			case "invite":
				// a friend, or with "-1" the last team's members: the config's players join at once
				// (as their alliance accepts applications), the others are asked (165)
				JSONArray invited = new JSONArray();
				for (String key : body.optString("key").equals("-1") ? list(groupWarState(account), "g_old") : Arrays.asList(body.optString("key")))
				{
					Account friend = target(server, key);
					if (list(team, "members").contains(friend.key))
						continue;
					team.put("invited", team.optInt("invited") + 1);
					invited.put(friend.key);
					if (friend.extra.has("player"))
						joinTeam(server, friend, team);
					else
						friend.addNoti(new JSONObject().put("type", 165).put("id", team.getLong("id")).put("user_account", account.toUser()));
				}
				joinTeam(server, account, team);
				out.put("g_p_team", groupWarState(account).getJSONObject("g_p_team"));
				out.put("user_k", invited);
				break;
			case "accept":
				leaveTeam(server, account);
				joinTeam(server, account, team(server, body.optLong("id")));
				break;
			case "qw":
				leaveTeam(server, account);
				break;
			case "apply":
				matchGroupWar(server, account);
				break;
			case "g_old_team":
				// the last team's other members, by name
				JSONArray names = new JSONArray();
				for (Account member : accounts(server, list(groupWarState(account), "g_old")))
					names.put(member.getName());
				out.put("users", names);
				break;
			case "inv_list":
				// the friends (PVPUserAccount), those in the team marked
				JSONArray friends = new JSONArray();
				for (Account friend : accounts(server, account.friends))
					friends.put(friend.toUser().put("u_state", list(team, "members").contains(friend.key)));
				out.put("users", friends);
				break;
			default:
				// the team's members (TeamMember: the user, the group war score, the leader)
				JSONArray members = new JSONArray();
				for (Account member : accounts(server, list(team, "members")))
					members.put(new JSONObject().put("user_account", member.toUser()).put("score", groupWarState(member).optInt("g_p_sc"))
						.put("pos", member.key.equals(team.optString("lead"))));
				out.put("users", members);
				break;
			}
			out.put("g_p_vk", groupWarState(account));
		}, "group_war/apply", "group_war/accept", "group_war/invite", "group_war/inv_list", "group_war/get_team", "group_war/g_old_team", "group_war/qw");
		on((server, request, account, body, out) -> {
			out.put("gw_s_url", GameServer.realtimeUrl("realtime.alliance", "127.0.0.1:34003", "alliance"));
			// the plan's map goes along when the client's copy (map_v) is not its version
			JSONObject plan = groupWarState(account).optJSONObject("g_p_wid");
			JSONObject map = plan != null ? server.config.getJSONObject("maps").optJSONObject(String.valueOf(plan.optInt("mi"))) : null;
			if (map != null && map.optInt("v") != body.optInt("map_v", -1))
				out.put("map", map);
		}, "group_war/join_w");
		on((server, request, account, body, out) -> {
			String name = "g_lay" + body.optInt("ind");
			if (request.action.equals("save_l"))
			{
				account.army.put(name, new JSONObject().put("b_seg", body.opt("battleLay")));
				groupWarState(account).getJSONObject("g_p_lt").put(String.valueOf(body.optInt("ind")), true);
			}
			out.put("g_p_vk", groupWarState(account));
			out.putOpt("battleLay", account.army.opt(name));
		}, "group_war/lay", "group_war/save_l");
		on((server, request, account, body, out) -> {
			// the players in turn (Ranking: the user, rank_i, the group war's score, wins and losses)
			JSONArray ranks = new JSONArray();
			for (Account player : server.accounts.values())
			{
				JSONObject state = groupWarState(player);
				ranks.put(player.toUser().put("rank_i", ranks.length() + 1).put("score", state.optInt("g_p_sc"))
					.put("win", state.optInt("g_p_w")).put("lose", state.optInt("g_p_l")));
			}
			out.put("ranks", ranks);
		}, "group_war/ranks");
		on((server, request, account, body, out) -> out.put("users", users(server.accounts.values(), null)), "champion/history_tops");

		// champion: the players ranked by fights won; the tournament's sign-up round (ChampionConfig's
		// Init) runs to the day's end, and the player joins it with its battle layout
		// (champion/attack); the rounds after it run on the operator's schedule, which this stand-in
		// does not keep

		on((server, request, account, body, out) -> {
			Account player = body.has("user_k") ? target(server, body.optString("user_k")) : account;
			if (request.action.equals("vote"))
				player.extra.put("votes", player.extra.optInt("votes") + 1);
			else if (request.action.equals("attack"))
			{
				account.extra.put("champion", new JSONObject().put("hp", account.fin.optInt("hp")).put("b_seg", body.optJSONArray("battleLay")));
				account.putState(out, false);
			}
			out.put("battleLay", player.extra.has("champion") ? player.extra.get("champion") : castleLayout(player));
			out.put("cmp_top_users", users(server.accounts.values(), null));
			if (request.action.equals("g_s"))
			{
				long left = 86400000L - System.currentTimeMillis() % 86400000L;
				out.put("cmp_state", new JSONObject().put("status", 0).put("timeLeft", left).put("t_o", left).put("lay", true)
					.put("cmp_join", account.extra.has("champion")).put("count", 1).put("ind", body.optLong("ind")));
				out.put("cmp_rewds", server.config.getJSONObject("rewards").getJSONArray("champion"));
				out.remove("cmp_top_users");
			}
		}, "champion/army", "champion/users", "champion/g_s", "champion/vote", "champion/attack");

		// gamble: the gamble ship's chips are the account's "gb" (its wins and losses gb_w, gb_l),
		// the gamble activity's "gb_a" (gb_a_w, gb_a_l), bought with its tickets (gb_t bought)

		on((server, request, account, body, out) -> {
			// the ship's crystal exchange (GambleExchangeView): mtoc pays "count" crystal for count /
			// rate chips, else "count" chips give back count * rate crystal
			int count = body.optInt("count");
			int rate = server.config.getJSONObject("conf").getJSONObject("gbconf").optInt("rate", 5);
			if (body.optBoolean("mtoc"))
				pay(account, 0, count, 0);
			else if (account.extra.optInt("gb") < count)
				throw new Failure(65);
			else
				give(account, CRYSTAL, count * rate);
			account.extra.put("gb", account.extra.optInt("gb") + (body.optBoolean("mtoc") ? count / rate : -count));
			out.put("gb", gambleProfile(server, account, true));
			account.putState(out, false);
		}, "gamble/exchange");
		on((server, request, account, body, out) -> {
			// the activity's next ticket ("count", the tickets bought with it): gbconf's oa_p holds
			// each ticket's [mojo, chips]
			int count = body.optInt("count");
			JSONArray tickets = server.config.getJSONObject("conf").getJSONObject("gbconf").optJSONArray("oa_p");
			if (tickets == null || count != account.extra.optInt("gb_t") + 1 || count * 2 > tickets.length())
				throw new Failure(7);
			pay(account, 0, 0, tickets.getInt(count * 2 - 2));
			account.extra.put("gb_a", account.extra.optInt("gb_a") + tickets.getInt(count * 2 - 1));
			account.extra.put("gb_t", count);
			out.put("gb", gambleProfile(server, account, false));
			out.put("count", count);
			account.putState(out, false);
		}, "gamble/buy");
		on((server, request, account, body, out) -> {
			// the player's gamble (GambleActivity): the profile of the ship ("type" true) or of the
			// activity, config.json's gb_activity (its status as gb_act, its time left and length,
			// its rank rewards) and the tickets bought
			boolean ship = body.optBoolean("type", true);
			JSONObject activity = server.config.optJSONObject("gb_activity");
			out.put("gb", gambleProfile(server, account, ship));
			out.put("count", account.extra.optInt("gb_t"));
			if (activity == null)
				return;
			out.put("status", activity.optInt("status"));
			if (!ship)
				out.put("timeLeft", activity.optLong(activity.optInt("status") == 2 ? "ol_bgn" : "ol_end") - System.currentTimeMillis());
			out.put("dura", activity.optLong("ol_end") - activity.optLong("ol_bgn"));
			out.putOpt("gb_rwd", activity.optJSONArray("rwd"));
		}, "gamble/self");
		on((server, request, account, body, out) -> {
			// the players by chips (Ranking: the user, rank_i, score, win, lose) as "gb_rank"'s
			// gb_total: the ship's (refresh) or the activity's (ol_rank, with the activity's index and
			// times and the player's own place); the heroes of past activities (get_hero): none yet
			boolean ship = request.action.equals("refresh");
			List<Account> players = new ArrayList<Account>(server.accounts.values());
			players.sort((a, b) -> b.extra.optInt(ship ? "gb" : "gb_a") - a.extra.optInt(ship ? "gb" : "gb_a"));
			JSONArray total = new JSONArray();
			for (Account player : request.action.equals("get_hero") ? new ArrayList<Account>() : players)
				total.put(gambleProfile(server, player, ship).put("rank_i", total.length() + 1));
			JSONObject rank = new JSONObject().put("gb_total", total);
			JSONObject activity = server.config.optJSONObject("gb_activity");
			if (request.action.equals("ol_rank") && activity != null)
			{
				JSONObject own = gambleProfile(server, account, false);
				rank.put("ind", activity.optInt("ind")).put("ol_bgn", activity.optLong("ol_bgn")).put("ol_end", activity.optLong("ol_end"))
					.put("win", own.optInt("win")).put("lose", own.optInt("lose")).put("rank_i", players.indexOf(account) + 1);
			}
			out.put("gb_rank", rank);
		}, "gamble/get_hero", "gamble/ol_rank", "gamble/refresh");

		// payments: a purchase is credited only when its billing stand-in answered it as paid, once;
		// every other report is refused (35)

		on((server, request, account, body, out) -> {
			String sku = com.amazon.inapp.purchasing.PurchasingManager.getPaidSku(body.optString("ama_tok", null));
			credit(server, account, sku, "amazon " + body.optString("ama_tok"));
			account.putState(out, false);
		}, "amazon/paid");
		on((server, request, account, body, out) -> {
			String purchase = body.optString("s_data", null);
			if (purchase == null || !com.brarotra.fantasyland.payments.checkout3v.IabHelper.isPaid(purchase, body.optString("sig", null)))
				throw new Failure(35);
			credit(server, account, new JSONObject(purchase).optString("productId"), "checkout3 " + purchase);
			account.putState(out, false);
		}, "gg_checkout3/-");
		// the orders of Alipay and mo9, which would be signed with the merchant's key: this stand-in
		// holds none, so it signs nothing (the SDK stand-ins cancel every payment anyway)
		on((server, request, account, body, out) -> {
			String order = account.key + "_" + System.currentTimeMillis() + (body.has("h_t") ? "_" + body.getString("h_t") : "");
			out.put("ali_sign_d", "out_trade_no=\"" + order + "\"&total_fee=\"" + body.optString("amo") + "\"&notify_url=\""
					+ server.getUrl() + "alipay_callback\"&sign_type=\"RSA\"&sign=\"\"");
		}, "alipay/-");
		on((server, request, account, body, out) -> {
			out.put("inititem", request.param("amount"));
			out.put("initCredit", request.param("amount"));
			out.put("sign", "");
		}, "mokredit_sign/-");
	}

	/**
	 * The payment services' own addresses, answered in plain text: mo9's gateway
	 * (R.string.mokredit_gateway: the repayment options' description on the first line) and 19pay's
	 * exchange (R.string.one9pay_exchange: its card channels as pc_id|pm_id|province|name groups, and
	 * an order answered failed, with no verifystring, as this stand-in holds no merchant key). Null
	 * for anything else.
	 */
	static String payment(String path, Map<String, String> params)
	{
		if (path.endsWith("/gateway/mobile.shtml") && "queryRepaymentOptions".equals(params.get("m")))
			return "Pay later with mo9 (" + params.get("lc") + ")\n";
		if (path.endsWith("/exchange/channel.jsp"))
			return "1|17|全国|全国移动充值卡|2|15|全国|全国联通一卡充|3|19|全国|中国电信充值付费卡";
		if (path.endsWith("/exchange/pgworder/orderdirect.do"))
			return params.get("version_id") + "|" + params.get("merchant_id") + "||" + params.get("order_date") + "|" + params.get("order_id")
					+ "|" + params.get("amount") + "|" + params.get("currency") + "|||" + params.get("pc_id") + "||F|0";
		return null;
	}

	/** Purchases already credited, so a second report of one is refused. */
	private static final List<String> credited = new ArrayList<String>();

	/**
	 * Credits the mojo of the pack "pack&lt;n&gt;" (the n-th of the payment config's "m_l", [price, mojo])
	 * for a purchase not credited before, and tells the player (38); else error 35.
	 */
	private static void credit(GameServer server, Account account, String sku, String purchase) throws Exception
	{
		JSONArray packs = server.config.getJSONObject("m_conf").getJSONArray("m_l");
		int index = com.brarotra.fantasyland.payments.checkout3v.CheckoutV3Processor.getPackIndex(sku);
		synchronized (credited)
		{
			if (index < 0 || index >= packs.length() || credited.contains(purchase))
				throw new Failure(35);
			credited.add(purchase);
		}
		account.mojo += packs.getJSONArray(index).getInt(1);
		account.extra.put("paid_mojo", account.extra.optInt("paid_mojo") + packs.getJSONArray(index).getInt(1));
		account.paid = true;
		account.addNoti(new JSONObject().put("type", 38).put("mojo", packs.getJSONArray(index).getInt(1)));
	}

	/**
	 * What a login hands the city besides the state (DataManager.initiate): the online activities
	 * of config.json's "ol_act" as the account sees them (ol_act) and the store's promotion
	 * packages (pro_pkgs), whether channel gift codes are taken (cha_on) and the gamble
	 * activity's state (gb_act).
	 */
	static void putOffers(GameServer server, Account account, JSONObject out) throws JSONException
	{
		if (server.config.has("pro_pkgs"))
			putPromotionPackages(server, account, out);
		// the channel gift's code entry (UserInfoActivity)
		out.put("cha_on", server.config.has("cha_gf"));
		// the gamble activity's state (GambleConfig: 0 none, 1 on, 2 before its start)
		if (server.config.has("gb_activity"))
			out.put("gb_act", server.config.getJSONObject("gb_activity").optInt("status"));
		JSONArray activities = server.config.optJSONArray("ol_act");
		if (activities == null)
			return;
		JSONArray ja = new JSONArray();
		for (int i = 0; i < activities.length(); i++)
			ja.put(onlineActivity(account, activities.getJSONObject(i)));
		out.put("ol_act", ja);
	}

	/** The store's promotion packages, config.json's "pro_pkgs", and how many of each the account has bought ([id, count, ...]). */
	private static void putPromotionPackages(GameServer server, Account account, JSONObject out) throws JSONException
	{
		JSONArray counts = new JSONArray();
		JSONObject bought = account.extra.optJSONObject("pro_buycount");
		for (Iterator<String> ids = bought != null ? bought.keys() : new ArrayList<String>().iterator(); ids.hasNext();)
		{
			String id = ids.next();
			counts.put(Integer.parseInt(id)).put(bought.getInt(id));
		}
		out.put("pro_pkgs", server.config.getJSONArray("pro_pkgs"));
		out.put("pro_buycount", counts);
	}

	/** Takes [type, count] pairs of resources and props, failing if any is short. */
	private static void payPairs(Account account, JSONArray cost) throws Exception
	{
		Map<Integer, Integer> total = new HashMap<Integer, Integer>();
		for (int i = 0; i + 1 < cost.length(); i += 2)
			total.put(cost.getInt(i), total.getOrDefault(cost.getInt(i), 0) + cost.getInt(i + 1));
		pay(account, total);
	}

	/** Takes each type's count of resources and props, failing if any is short. */
	private static void pay(Account account, Map<Integer, Integer> total) throws Exception
	{
		for (Map.Entry<Integer, Integer> each : total.entrySet())
			if (owned(account, each.getKey()) < each.getValue())
				throw new Failure(7);
		for (Map.Entry<Integer, Integer> each : total.entrySet())
			give(account, each.getKey(), -each.getValue());
	}

	/** A tech of the rune's config ("techs") that its tec groups lack, or else its first. */
	private static int newTech(JSONObject runeConf, JSONArray tec) throws JSONException
	{
		JSONArray techs = runeConf.getJSONArray("techs");
		List<Integer> free = new ArrayList<Integer>();
		for (int i = 0; i < techs.length(); i++)
			free.add(techs.getInt(i));
		for (int i = 0; i < tec.length(); i += 4)
			free.remove(Integer.valueOf(tec.getInt(i)));
		return free.isEmpty() ? techs.getInt(0) : free.get((int) (Math.random() * free.size()));
	}

	/** The online activity of config.json's "ol_act" with that id. */
	private static JSONObject onlineActivity(GameServer server, int id) throws Exception
	{
		JSONArray activities = server.config.optJSONArray("ol_act");
		for (int i = 0; activities != null && i < activities.length(); i++)
			if (activities.getJSONObject(i).optInt("id") == id)
				return activities.getJSONObject(i);
		throw new Failure(7);
	}

	/** How much the account holds of a resource or prop. */
	private static int owned(Account account, int id) throws JSONException
	{
		switch (id)
		{
		case GOLD: return account.fin.optInt("gold");
		case CRYSTAL: return account.fin.optInt("crystal");
		case MOJO: return account.mojo;
		case STONE: return account.stone;
		default: return propCount(account, id);
		}
	}

	/** An online activity (OnlineActivity) as the account sees it: a newcomer box activity's boxes with their status. */
	private static JSONObject onlineActivity(Account account, JSONObject activity) throws JSONException
	{
		JSONObject jo = new JSONObject(activity.toString());
		JSONArray boxes = jo.optInt("type") == NEWCOMER_BOXES ? jo.getJSONArray("data") : new JSONArray();
		for (int i = 0; i < boxes.length(); i++)
			boxes.getJSONObject(i).put("status", boxStatus(account, boxes.getJSONObject(i)));
		return jo;
	}

	/**
	 * A newcomer box (NewPlayerBoxData.Status): paid once bought, unlocked once the player has paid
	 * its "mojo" for mojo packs (which only a test's own purchase does), else locked.
	 */
	private static int boxStatus(Account account, JSONObject box) throws JSONException
	{
		JSONArray bought = account.extra.optJSONArray("boxes");
		for (int i = 0; bought != null && i < bought.length(); i++)
			if (bought.getInt(i) == box.optInt("id"))
				return BOX_PAID;
		return account.extra.optInt("paid_mojo") >= box.optInt("mojo") ? BOX_UNLOCKED : 0;
	}

	/**
	 * The player's gamble profile (GambleUserInfo: the user, the chips, wins and losses, its score
	 * the chips) of the ship or the activity, which the gamble realtime server shows to the opponent.
	 */
	private static JSONObject gambleProfile(GameServer server, Account account, boolean ship) throws JSONException
	{
		String prefix = ship ? "gb" : "gb_a";
		JSONObject profile = account.toUser();
		profile.put("chips", account.extra.optInt(prefix)).put("score", account.extra.optInt(prefix));
		profile.put("win", account.extra.optInt(prefix + "_w")).put("lose", account.extra.optInt(prefix + "_l"));
		if (server.gamble != null)
			server.gamble.setPlayer(account.key, new JSONObject(profile.toString()));
		return profile;
	}

	/**
	 * A gamble game's end (the gamble realtime server's): the winner gains the loser's chips less
	 * the type's tax (GambleManager.showGambleResultDialog), the loser loses its own, on the ship
	 * or in the activity (type 10); each player is told in a gamble letter (120, the activity's
	 * 119: the opponent, win, the chips).
	 */
	static void gambleEnded(GameServer server, int type, String winnerKey, int winnerChips, String loserKey, int loserChips)
	{
		synchronized (server)
		{
			try
			{
				JSONObject types = server.config.getJSONObject("conf").getJSONObject("gbconf");
				JSONObject conf = type == GAMBLE_ACTIVITY ? types.optJSONObject("oa") : types.optJSONObject(new String[] { "b", "m", "s" }[type]);
				int tax = conf != null ? conf.optInt("tax", 9) : 9;
				int won = loserChips - (int) (loserChips * (tax / 100f));
				String prefix = type == GAMBLE_ACTIVITY ? "gb_a" : "gb";
				Account winner = server.accounts.get(winnerKey), loser = server.accounts.get(loserKey);
				for (Account player : new Account[] { winner, loser })
				{
					if (player == null)
						continue;
					boolean win = player == winner;
					player.extra.put(prefix, Math.max(0, player.extra.optInt(prefix) + (win ? won : -loserChips)));
					player.extra.put(prefix + (win ? "_w" : "_l"), player.extra.optInt(prefix + (win ? "_w" : "_l")) + 1);
					Account other = win ? loser : winner;
					player.addNoti(new JSONObject().put("type", type == GAMBLE_ACTIVITY ? 119 : 120).put("win", win).put("chips", win ? won : loserChips)
						.put("user_account", other != null ? other.toUser() : new JSONObject().put("key", win ? loserKey : winnerKey)));
				}
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	private static JSONObject arenaRecord(Account account) throws JSONException
	{
		JSONObject arena = account.extra.optJSONObject("arena");
		if (arena == null)
			account.extra.put("arena", arena = new JSONObject().put("score", 0));
		// a config player's "arena" type: 0 a rival, 1 training, 2 and 3 events, 4 the tutorial (ArenaData)
		if (account.extra.has("player"))
			arena.put("type", account.extra.getJSONObject("player").optInt("arena"));
		return arena;
	}

	/** An adventure level's mode as the client tells it by its id: 1 single hero, 2 two heroes, 3 protect. */
	private static int adventureMode(int level)
	{
		return level >= 3200 * 1024 ? 3 : level >= 21 * 65536 ? 2 : 1;
	}

	/**
	 * An adventure fight's result as showAdventureWarResult reads it: "lv_rank" (the stars, three
	 * for a win, and the tries of the level so far as a negative score), for the protect mode
	 * "live_flag" (the banner stands after a win) with the level's new stars added to "stars", and
	 * for the two-hero modes the reward per city of the fight ("rew": {key, rew} for sk1 and sk2).
	 */
	private static void adventureResult(Account account, JSONObject inst, String suffix, int level, boolean win, JSONObject body, JSONObject out) throws JSONException
	{
		JSONObject tries = account.extra.optJSONObject("adv_tries");
		if (tries == null)
			account.extra.put("adv_tries", tries = new JSONObject());
		JSONObject best = account.extra.optJSONObject("adv_stars");
		if (best == null)
			account.extra.put("adv_stars", best = new JSONObject());
		String key = String.valueOf(level);
		tries.put(key, tries.optInt(key) + 1);
		int rating = win ? 3 : 0;
		out.put("lv_rank", new JSONArray().put(rating).put(-tries.getInt(key)));
		if (suffix.equals("3"))
		{
			out.put("live_flag", win ? 1 : 0);
			inst.put("stars", inst.optInt("stars") + Math.max(0, rating - best.optInt(key)));
		}
		best.put(key, Math.max(rating, best.optInt(key)));
		// a win's playback, which the level's guide (adv?a=g_guid) shows other players
		if (win && body.has("play_b"))
		{
			if (!account.extra.has("adv_won"))
				account.extra.put("adv_won", new JSONObject());
			account.extra.getJSONObject("adv_won").put(key, body.get("play_b"));
		}
		if (!suffix.isEmpty() && out.has("rew"))
		{
			JSONArray rew = new JSONArray();
			for (String city : new String[] { body.optString("sk1"), body.optString("sk2") })
				if (city.equals(account.city.getString("key")))
					rew.put(new JSONObject().put("key", city).put("rew", out.get("rew")));
			out.put("rew", rew);
		}
	}

	/**
	 * A player's castle layout as BattleLayout.initiateFromJSON reads it ({hp, b_seg: [{user_account,
	 * v, layout}]}), which an arena fight, the champion's army and a visit show: the segments laid
	 * out there (army/layout_c: its own and its helpers'), first its soldiers where it laid out none
	 * of its own ("soldiers": type and count pairs, at their "so_lvls" levels) in the castle's grid,
	 * 7 columns of 6 from the front, behind its wall (fin's "hp").
	 */
	private static JSONObject castleLayout(Account account) throws JSONException
	{
		JSONObject castle = account.army.optJSONObject("castleLay");
		JSONArray laid = castle != null ? castle.getJSONArray("b_seg") : new JSONArray(), segments = laid;
		boolean own = false;
		for (int i = 0; i < laid.length(); i++)
			own |= cityArmy(account, ownerKey(laid.getJSONObject(i))) != null;
		if (!own)
		{
			JSONArray rows = new JSONArray();
			JSONArray soldiers = account.army.optJSONArray("soldiers");
			JSONArray levels = account.army.optJSONArray("so_lvls");
			for (int i = 0; soldiers != null && i + 1 < soldiers.length(); i += 2)
			{
				int level = pairCount(levels, soldiers.getInt(i));
				for (int n = 0; n < soldiers.getInt(i + 1) && rows.length() < 42; n++)
					rows.put(new JSONArray().put(soldiers.getInt(i)).put(level).put(6 - rows.length() / 6).put(rows.length() % 6).put(0));
			}
			segments = new JSONArray().put(new JSONObject().put("user_account", account.toUser()).put("v", 7).put("layout", rows));
			for (int i = 0; i < laid.length(); i++)
				segments.put(laid.get(i));
		}
		return new JSONObject().put("hp", account.fin.optInt("hp")).put("b_seg", segments);
	}

	/**
	 * A visited player's army with its castle's layout (castleLay), which the castle's help defence
	 * and a territory's layout start from: a slave's castle holds its master's territory there.
	 */
	private static JSONObject visitedArmy(GameServer server, Account owner) throws JSONException
	{
		JSONObject army = new JSONObject(owner.army.toString()).put("castleLay", castleLayout(owner));
		Account master = server.accounts.get(owner.army.optString("s_bk"));
		JSONArray territories = master != null ? master.army.optJSONArray("terri") : null;
		for (int i = 0; territories != null && i < territories.length(); i++)
			if (territories.getJSONObject(i).getString("s_k").equals(owner.key))
				army.put("castleLay", new JSONObject(territories.getJSONObject(i).getJSONObject("castleLay").toString()).put("hp", owner.fin.optInt("hp")));
		return army;
	}

	/** The army of the account's city of that key (the main or the side city), or null. */
	private static JSONObject cityArmy(Account account, String cityKey) throws JSONException
	{
		if (account.city.getString("key").equals(cityKey))
			return account.army;
		return account.side != null && account.side.getString("key").equals(cityKey) ? account.side.getJSONObject("army") : null;
	}

	/** The key of a layout segment's owner (its user_account: a city's or a player's key). */
	private static String ownerKey(JSONObject segment)
	{
		JSONObject owner = segment.optJSONObject("user_account");
		return owner != null ? owner.optString("key") : "";
	}

	private static int warriorCount(JSONObject segment) throws JSONException
	{
		return segment != null ? count(warriors(new JSONArray().put(segment))) : 0;
	}

	/**
	 * Puts the segment in the place of the owner's in the army's layout of that name ({hp, b_seg},
	 * its wall's hp as given), or takes the owner's out where the segment holds no warriors;
	 * answers the one it replaced, or null.
	 */
	private static JSONObject laySegment(JSONObject army, String name, JSONObject segment, String owner, int hp) throws JSONException
	{
		if (!army.has(name))
			army.put(name, new JSONObject().put("b_seg", new JSONArray()));
		JSONArray segments = army.getJSONObject(name).put("hp", hp).getJSONArray("b_seg");
		for (int i = 0; i < segments.length(); i++)
			if (ownerKey(segments.getJSONObject(i)).equals(owner))
			{
				JSONObject old = segments.getJSONObject(i);
				if (warriorCount(segment) > 0)
					segments.put(i, segment);
				else
					segments.remove(i);
				return old;
			}
		if (warriorCount(segment) > 0)
			segments.put(segment);
		return null;
	}

	/** The soldiers of the segment taken off come back to the army, those of the one laid out leave it. */
	private static void moveSoldiers(JSONObject army, JSONObject off, JSONObject laid) throws JSONException
	{
		JSONArray back = warriors(off != null ? new JSONArray().put(off) : null), gone = warriors(new JSONArray().put(laid));
		for (int i = 0; i + 1 < back.length(); i += 2)
			if (com.brarotra.fantasyland.items.GlobalType.get(back.getInt(i)).isSoldier())
				addPair(army, "soldiers", back.getInt(i), back.getInt(i + 1));
		for (int i = 0; i + 1 < gone.length(); i += 2)
			addPair(army, "soldiers", gone.getInt(i), -gone.getInt(i + 1));
	}

	/** The rivals and training targets that the account has beaten (ArenaData's "win"), until the list's refresh. */
	private static JSONObject arenaBeaten(Account account) throws JSONException
	{
		JSONObject beaten = account.extra.optJSONObject("arena_won");
		if (beaten == null)
			account.extra.put("arena_won", beaten = new JSONObject());
		return beaten;
	}

	/**
	 * The rivals ("users") and their arena records ("arena", ArenaData), as the arena list shows them:
	 * the other players (not the admin), the account's own last, in the same order.
	 */
	private static void putArena(GameServer server, Account account, JSONObject out) throws JSONException
	{
		JSONArray arena = new JSONArray();
		JSONArray users = new JSONArray();
		List<Account> rivals = new ArrayList<Account>();
		for (Account other : server.accounts.values())
			if (other != account && !other.key.equals("admin"))
				rivals.add(other);
		rivals.add(account);
		for (Account other : rivals)
		{
			arena.put(new JSONObject(arenaRecord(other).toString()).put("key", other.key).put("win", arenaBeaten(account).has(other.key)));
			users.put(other.toUser());
		}
		out.put("users", users);
		out.put("arena", arena);
	}

	private static void login(GameServer server, Account account, JSONObject out) throws Exception
	{
		server.openSession(account);
		// the day's first login gives the next day's reward of config.json's "login" list (62)
		long today = System.currentTimeMillis() / 86400000L;
		JSONArray days = server.config.getJSONObject("rewards").getJSONArray("login");
		if (account.loginDay < today && days.length() > 1)
		{
			int day = account.extra.optInt("login_n") % (days.length() / 2);
			give(account, days.getInt(day * 2), days.getInt(day * 2 + 1));
			account.extra.put("login_n", account.extra.optInt("login_n") + 1);
			account.addNoti(new JSONObject().put("type", 62).put("login_rew", days).put("login_rew_id", day));
		}
		account.loginDay = today;
		JSONObject snapshot = account.snapshot();
		for (Iterator<String> names = snapshot.keys(); names.hasNext();)
		{
			String name = names.next();
			out.put(name, snapshot.get(name));
		}
		deliver(account, out);
	}

	private static void mergeUser(Account account, JSONObject body) throws JSONException
	{
		for (String name : new String[] { "icon", "sign", "h_da" })
			if (body.has(name))
				account.user.put(name, body.get(name));
	}

	private static Account ownerOfCity(GameServer server, String cityKey) throws Failure
	{
		for (Account account : server.accounts.values())
			if (account.city.optString("key").equals(cityKey))
				return account;
		throw new Failure(10);
	}

	private static JSONObject team(GameServer server, long id) throws Failure
	{
		for (Account account : server.accounts.values())
		{
			JSONObject team = account.extra.optJSONObject("team");
			if (team != null && team.optLong("id") == id)
				return team;
		}
		throw new Failure(94);
	}

	/**
	 * The account joins the team (a full one refuses, 92), and each member's group war state shows
	 * it (g_p_team, MultiPVPState: id, pos the leader, count the invitations left).
	 */
	private static void joinTeam(GameServer server, Account account, JSONObject team) throws Exception
	{
		List<String> members = list(team, "members");
		if (!members.contains(account.key))
		{
			if (members.size() >= server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("mpvp_max_members", Integer.MAX_VALUE))
				throw new Failure(92);
			members.add(account.key);
			setList(team, "members", members);
		}
		account.extra.put("team", team);
		int invitations = server.config.getJSONObject("conf").getJSONObject("p_conf").optInt("mpvp_max_invite");
		for (Account member : accounts(server, members))
			groupWarState(member).put("g_p_team", new JSONObject().put("id", team.getLong("id")).put("pos", member.key.equals(team.optString("lead")))
				.put("count", Math.max(0, invitations - team.optInt("invited"))));
	}

	/** The account leaves its team, which a leader's leaving ends; the others are told (166 or 168). */
	private static void leaveTeam(GameServer server, Account account) throws JSONException
	{
		JSONObject team = account.extra.optJSONObject("team");
		if (team == null)
			return;
		List<String> members = list(team, "members");
		members.remove(account.key);
		setList(team, "members", members);
		boolean lead = account.key.equals(team.optString("lead"));
		for (Account member : accounts(server, members))
		{
			member.addNoti(new JSONObject().put("type", lead ? 166 : 168).put("user_account", account.toUser()));
			if (lead)
			{
				member.extra.remove("team");
				groupWarState(member).remove("g_p_team");
			}
		}
		account.extra.remove("team");
		groupWarState(account).remove("g_p_team");
	}

	private static JSONObject itemConfig(GameServer server, int type) throws Exception
	{
		JSONArray categories = server.config.getJSONObject("conf").getJSONObject("i_conf").getJSONArray("itemsData");
		for (int c = 0; c < categories.length(); c++)
		{
			JSONArray items = categories.getJSONArray(c);
			for (int i = 0; i < items.length(); i++)
				if (items.getJSONObject(i).getJSONObject("bc").getInt("ty") == type)
					return items.getJSONObject(i);
		}
		throw new Failure(7);
	}

	/**
	 * What the store sells, at the price the client shows (ItemConfigs.getMojoPrice): the props of
	 * prop_l, the hero equips, decorations and spells, and the gems at their "mojo" (ItemMisc), other
	 * items at their item config's cost.
	 */
	private static JSONObject shopItem(GameServer server, int id) throws Exception
	{
		JSONObject war = server.config.getJSONObject("conf").getJSONObject("w_conf");
		JSONObject item = heroItem(server, id);
		JSONArray props = war.getJSONArray("prop_l");
		for (int i = 0; i < props.length(); i++)
			if (props.getJSONObject(i).optInt("t") == id)
				item = props.getJSONObject(i);
		if (!item.has("t") && gemLevel(server, id).has("mojo"))
			item = gemLevel(server, id);
		if (!item.has("t") && !item.has("mojo"))
			return new JSONObject().put("t", id).put("price", itemConfig(server, id).getJSONObject("bc"));
		return new JSONObject().put("t", id).put("equip", com.brarotra.fantasyland.items.GlobalType.isEquipDecSkill(id)).put("price", new JSONObject().put("mj", item.optInt("mojo")));
	}

	/**
	 * An equip becomes the next of its hero's equips of its kind by mojo price, as the client
	 * offers it (ItemMiscConfigManager.getNextLevelEquip), at EquipUpgradeDialog's price.
	 */
	private static void upgradeEquip(GameServer server, Account account, JSONObject item) throws Exception
	{
		JSONArray heroes = server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONArray("heroEquip_l");
		JSONObject from = null, to = null;
		for (int h = 0; h < heroes.length(); h++)
			for (int i = 0; i < heroes.getJSONArray(h).length(); i++)
				if (heroes.getJSONArray(h).getJSONObject(i).optInt("t") == item.optInt("id"))
					from = heroes.getJSONArray(h).getJSONObject(i);
		for (int h = 0; from != null && h < heroes.length(); h++)
			for (int i = 0; i < heroes.getJSONArray(h).length(); i++)
			{
				JSONObject equip = heroes.getJSONArray(h).getJSONObject(i);
				if (equip.optInt("t") / 100 == from.optInt("t") / 100 && equip.optString("ui_t").equals(from.optString("ui_t"))
						&& equip.optInt("mojo") > from.optInt("mojo") && (to == null || equip.optInt("mojo") < to.optInt("mojo")))
					to = equip;
			}
		if (to == null)
			throw new Failure(7);
		double discount = server.config.getJSONObject("conf").getJSONObject("p_conf").optDouble("up_equip_discount", 0);
		pay(account, 0, 0, to.optInt("mojo") - (int) (from.optInt("mojo") * discount));
		item.put("id", to.optInt("t"));
	}

	private static JSONObject heroAbility(GameServer server, int index) throws JSONException
	{
		return server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONObject("hero_ab").getJSONArray("ab_l").getJSONObject(index);
	}

	/** An ability step's points: bs_pt, times radis for each bs_vl already gained (HeroPointsConfigs). */
	private static int heroPoints(GameServer server, int index, int value) throws JSONException
	{
		JSONObject ability = heroAbility(server, index);
		float radix = 1;
		for (int i = 0; i < value / ability.optInt("bs_vl", 1); i++)
			radix *= (float) ability.optDouble("radis");
		return (int) (ability.optInt("bs_pt") * radix);
	}

	/** Gold and crystal mines produce all the time (Mine: its harvest button after min_produce_time). */
	static boolean isMine(JSONObject building)
	{
		return building.optInt("type") == 11 || building.optInt("type") == 12;
	}

	/** The pet of config.json's pet with the xp given: its id, xp, the level reached (n0) and the next (n1), as PetData reads it. */
	private static JSONObject pet(JSONObject config, int xp) throws JSONException
	{
		JSONArray levels = config.getJSONArray("lv");
		int level = 0;
		while (level + 1 < levels.length() && levels.getJSONObject(level + 1).getInt("xp") <= xp)
			level++;
		return new JSONObject().put("id", config.getInt("id")).put("xp", xp).put("n0", levels.getJSONObject(level))
			.put("n1", level + 1 < levels.length() ? levels.getJSONObject(level + 1) : null);
	}

	/** A hero equip, decoration or spell of w_conf (heroEquip_l, heroDeco_l: a list a hero; heroSkill_l), or an empty one. */
	private static JSONObject heroItem(GameServer server, int type) throws JSONException
	{
		JSONArray spells = server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONArray("heroSkill_l");
		for (int i = 0; i < spells.length(); i++)
			if (spells.getJSONObject(i).optInt("t") == type)
				return spells.getJSONObject(i);
		for (String list : new String[] { "heroEquip_l", "heroDeco_l" })
		{
			JSONArray heroes = server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONArray(list);
			for (int h = 0; h < heroes.length(); h++)
				for (int i = 0; heroes.optJSONArray(h) != null && i < heroes.getJSONArray(h).length(); i++)
					if (heroes.getJSONArray(h).getJSONObject(i).optInt("t") == type)
						return heroes.getJSONArray(h).getJSONObject(i);
		}
		return new JSONObject();
	}

	/** A gem's level in w_conf's stone_l (its level_count and level_c), or an empty one. */
	private static JSONObject gemLevel(GameServer server, int type) throws JSONException
	{
		JSONArray gems = server.config.getJSONObject("conf").getJSONObject("w_conf").getJSONArray("stone_l");
		for (int i = 0; i < gems.length(); i++)
		{
			JSONArray levels = gems.getJSONObject(i).getJSONArray("v");
			int first = gems.getJSONObject(i).getInt("t");
			if (type >= first && type < first + levels.length())
				return levels.getJSONObject(type - first);
		}
		return new JSONObject();
	}

	private static void addItem(GameServer server, Account account, int type) throws JSONException
	{
		String list = com.brarotra.fantasyland.items.GlobalType.isSkill(type) ? "skills" : "equips";
		JSONArray equips = account.fin.optJSONArray(list);
		if (equips == null)
			account.fin.put(list, equips = new JSONArray());
		equips.put(new JSONObject().put("key", server.newKey()).put("id", type).put("level", 0).put("life", itemLife(server, type)));
	}

	/**
	 * A new item's life in seconds (HeroEquipSkill): p_conf's equip_life hours, an alliance
	 * equipment's the days that a member holds it (alli_equip_use_max).
	 */
	private static int itemLife(GameServer server, int type) throws JSONException
	{
		JSONObject params = server.config.getJSONObject("conf").getJSONObject("p_conf");
		return alliEquip(server, type) ? params.optInt("alli_equip_use_max") * 86400 : params.optInt("equip_life") * 3600;
	}

	/** Alliance equipment, as GlobalType.isAlliEquip tells it: its hero item's group (g_id) is 7 or 10. */
	private static boolean alliEquip(GameServer server, int type) throws JSONException
	{
		int group = heroItem(server, type).optInt("g_id", -1);
		return group == 7 || group == 10;
	}

	/**
	 * A fight takes config.json's fight_wear seconds of life from each item the hero wears ("he",
	 * "hs"), but alliance equipment and unique spells, which the client never offers to fix.
	 */
	private static void wearItems(GameServer server, Account account) throws JSONException
	{
		String worn = "," + (account.fin.has("he") ? account.fin.getJSONArray("he").join(",") : "") + "," + (account.fin.has("hs") ? account.fin.getJSONArray("hs").join(",") : "") + ",";
		for (String list : new String[] { "equips", "skills" })
			for (int i = 0; account.fin.optJSONArray(list) != null && i < account.fin.getJSONArray(list).length(); i++)
			{
				JSONObject item = account.fin.getJSONArray(list).getJSONObject(i);
				if (worn.contains("," + item.optLong("key") + ",") && !alliEquip(server, item.optInt("id"))
						&& !com.brarotra.fantasyland.items.GlobalType.isUniqueSpell(item.optInt("id")))
					item.put("life", Math.max(0, item.optInt("life") - server.config.optInt("fight_wear")));
			}
	}

	private static JSONObject findItem(JSONObject fin, long key) throws Exception
	{
		for (String list : new String[] { "equips", "skills" })
		{
			JSONArray items = fin.optJSONArray(list);
			for (int i = 0; items != null && i < items.length(); i++)
				if (items.getJSONObject(i).optLong("key") == key)
					return items.getJSONObject(i);
		}
		throw new Failure(7);
	}

	private static int removeItems(JSONObject fin, String list, JSONArray keys) throws JSONException
	{
		JSONArray items = fin.optJSONArray(list);
		int removed = 0;
		for (int k = 0; keys != null && items != null && k < keys.length(); k++)
			for (int i = items.length() - 1; i >= 0; i--)
				if (items.getJSONObject(i).optLong("key") == keys.getLong(k))
				{
					items.remove(i);
					removed++;
				}
		return removed;
	}
}
