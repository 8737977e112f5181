package stubs.realtime;

import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBAlliBattleData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBArmyData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBAutoFightStateNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleEndNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleLayout;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBBattleSegmentLayout;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBChangeUnitNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBChatMessageNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBErrorNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBMarchNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBNewUnitNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBNodeData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBOccupyNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBRecord;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBRecordItem;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUnitData;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUnitTransferNotification;
import com.brarotra.fantasyland.war.alliance.ProtoRealtimeBattle.PBUserAccountDraft;
import com.google.protobuf.GeneratedMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the alliance war realtime server, the one behind "alli_s_url" (and "gw_s_url") of
 * alliance?a=join_w / group_war?a=join_w. A battle on a known map is opened for a plan key with
 * the map and the two armies (openBattle). The connect
 * message {user_k, key, alli_k} is answered with result.re = the PBAlliBattleData of that battle
 * as seen by the account's alliance; the client's notifications {type, jo} change the battle and
 * every change is pushed to the battle's clients as {type, data: ProtoRealtimeBattle bytes}:
 * 3 NewUnit, 4 ArmyMarch (march, then one occupy per node reached), 12 UnitTransfer, 14
 * AutoFight, 18 Message, 21 a sea war ship's load (a new unit, 3, or a changed one, 13), and 2
 * BattleEnd: when a unit takes the other alliance's camp (that alliance loses) or when the
 * battle's time is up (the side holding more nodes wins, the defender on a tie), each client gets
 * {win, t_o, attack, defence} for its alliance, and the end listener (the game server, for its
 * plans and war-result letters) the winner and the battle's record: every pushed change with its
 * second, a PBRecord in Base64 as Replay reads "a"; then the clients are told to sync (29), which
 * brings them the game server's war-result letter. The other kinds (fights, spying, reborn, the
 * sea's resources and monsters) are not played here. A third alliance, or a player without one,
 * gets error 1, an ended battle error 52. A group war's battle (openGroupBattle) holds two teams
 * instead of alliances: their players connect without alli_k and play in their team's army, and
 * its end also carries each side's players as ranks ({self, target}).
 * A plan nobody opened gets a battle of an hour with three armies per player and no map, which
 * the first two alliances that connect join. Address: system property realtime.alliance
 * ("host:port", default 127.0.0.1:34003), which the game server stand-in hands out as alli_s_url
 * and gw_s_url.
 */
public class AllianceServer extends RealtimeServer
{
	public static final String HANDLER = "alliance";
	static final int DefaultSeconds = 3600;
	static final int DefaultOpportunities = 3;

	static final int UnitMarching = 1;
	static final int UnitDefending = 2;
	static final int NodeEmpty = 0;
	static final int NodeOccupied = 1;

	static class Node
	{
		int id;
		String type;
		long army;
		int status = NodeEmpty;
	}

	static class Unit
	{
		String userKey;
		int index;
		long armyKey;
		int status;
		int node;
		List<Integer> targets = new ArrayList<Integer>();
		PBBattleLayout layout;
		ScheduledFuture<?> march;
		int type;
		JSONObject ship;
	}

	static class Army
	{
		long key;
		String name;
		String camp;
		List<Unit> units = new ArrayList<Unit>();
	}

	static class Battle
	{
		long planKey;
		long startTime = System.currentTimeMillis();
		long endTime;
		PBRecord.Builder record = PBRecord.newBuilder();
		ScheduledFuture<?> end;
		boolean ended;
		int opportunities;
		Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();
		Map<Long, Army> armies = new LinkedHashMap<Long, Army>();
		Map<String, Integer> usedOpportunities = new HashMap<String, Integer>();
		Map<String, Boolean> autoFight = new HashMap<String, Boolean>();
		// a group war's players by their team's army, and each army's players as the ranks list them
		Map<String, Long> members = new HashMap<String, Long>();
		Map<Long, JSONArray> ranks = new HashMap<Long, JSONArray>();
	}

	private final Map<Long, Battle> battles = new HashMap<Long, Battle>();
	private final Map<String, Integer> shipTypes = new HashMap<String, Integer>();
	private final Map<Session, Battle> sessionBattles = new HashMap<Session, Battle>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "AllianceServer-timer");
			t.setDaemon(true);
			return t;
		}
	});
	private float secondsPerNode = 2f;
	private EndListener endListener;

	/** Told of each battle's end: the plan, the winning alliance and the record. */
	public interface EndListener
	{
		void ended(long planKey, long winner, String record);
	}

	public AllianceServer() throws IOException
	{
		super("realtime.alliance", "127.0.0.1:34003");
	}

	public String getUrl()
	{
		return getUrl(HANDLER);
	}

	public void setEndListener(EndListener listener)
	{
		endListener = listener;
	}

	/** The ship a player sails in a sea war (the game server's dock), the type of the unit it loads. */
	public synchronized void setShipType(String userKey, int type)
	{
		shipTypes.put(userKey, type);
	}

	/**
	 * How long a march takes per node on its path.
	 */
	public void setSecondsPerNode(float seconds)
	{
		secondsPerNode = seconds;
	}

	/**
	 * Opens the battle of a plan: the map as join_w hands it out ({"n": [{"id", "ty"}...]}), the
	 * attacking alliance (camp SC) and the defending one (camp TC), the battle length and the
	 * number of armies each player may send.
	 */
	public synchronized void openBattle(long planKey, JSONObject map, long attackerKey, String attackerName,
			long defenderKey, String defenderName, int seconds, int opportunities)
	{
		Battle battle = newBattle(planKey, map, seconds, opportunities);
		addArmy(battle, attackerKey, attackerName, "SC");
		addArmy(battle, defenderKey, defenderName, "TC");
	}

	/**
	 * Opens a group war's battle: two teams instead of alliances, each an army (its key and name)
	 * whose players ({key, name, level, score}) connect without an alliance; its end ranks them.
	 */
	public synchronized void openGroupBattle(long planKey, JSONObject map, long teamKey, String teamName, JSONArray team,
			long rivalKey, String rivalName, JSONArray rivals, int seconds)
	{
		Battle battle = newBattle(planKey, map, seconds, DefaultOpportunities);
		addArmy(battle, teamKey, teamName, "SC");
		addArmy(battle, rivalKey, rivalName, "TC");
		battle.ranks.put(teamKey, team);
		battle.ranks.put(rivalKey, rivals);
		for (long key : new long[] { teamKey, rivalKey })
			for (int i = 0; i < battle.ranks.get(key).length(); i++)
				battle.members.put(battle.ranks.get(key).optJSONObject(i).optString("key"), key);
	}

	private Battle newBattle(long planKey, JSONObject map, int seconds, int opportunities)
	{
		final Battle battle = new Battle();
		battle.planKey = planKey;
		battle.endTime = System.currentTimeMillis() + seconds * 1000L;
		battle.end = timer.schedule(new Runnable()
		{
			public void run()
			{
				end(battle, 0);
			}
		}, seconds, TimeUnit.SECONDS);
		battle.opportunities = opportunities;
		JSONArray ja = map.optJSONArray("n");
		for (int i = 0; ja != null && i < ja.length(); i++)
		{
			JSONObject jo = ja.optJSONObject(i);
			Node node = new Node();
			node.id = jo.optInt("id");
			node.type = jo.optString("ty");
			battle.nodes.put(node.id, node);
		}
		battles.put(planKey, battle);
		return battle;
	}

	private static void addArmy(Battle battle, long key, String name, String camp)
	{
		Army army = new Army();
		army.key = key;
		army.name = name;
		army.camp = camp;
		battle.armies.put(key, army);
		Node node = campNode(battle, camp);
		if (node != null)
		{
			node.army = key;
			node.status = NodeOccupied;
		}
	}

	private static Node campNode(Battle battle, String camp)
	{
		for (Node node : battle.nodes.values())
			if (node.type.equals(camp))
				return node;
		return null;
	}

	@Override
	protected synchronized Map onConnect(Session session, Map params)
	{
		Map<String, Object> result = new HashMap<String, Object>();
		long planKey = toLong(params.get("key"));
		Battle battle = battles.get(planKey);
		if (battle == null)
			battle = newBattle(planKey, new JSONObject(), DefaultSeconds, DefaultOpportunities);
		Object alliKey = params.get("alli_k");
		// a group war's player comes without an alliance: its team's army
		if (alliKey == null && battle.members.containsKey(params.get("user_k")))
			params.put("alli_k", alliKey = battle.members.get(params.get("user_k")));
		if (alliKey != null && !battle.armies.containsKey(toLong(alliKey)) && battle.armies.size() < 2)
			addArmy(battle, toLong(alliKey), "", battle.armies.isEmpty() ? "SC" : "TC");
		PBAlliBattleData.Builder re = PBAlliBattleData.newBuilder();
		if (alliKey == null || !battle.armies.containsKey(toLong(alliKey)))
			re.setError(1);
		else if (battle.ended || System.currentTimeMillis() >= battle.endTime)
			re.setError(52);
		else
		{
			sessionBattles.put(session, battle);
			String userKey = (String) params.get("user_k");
			Integer used = battle.usedOpportunities.get(userKey);
			Boolean autoFight = battle.autoFight.get(userKey);
			re.setPlanKey(battle.planKey);
			re.setSelfArmyKey(toLong(alliKey));
			re.setOpportunities(battle.opportunities - (used != null ? used : 0));
			re.setAutoFight(autoFight != null && autoFight);
			re.setTimeLeft((int) ((battle.endTime - System.currentTimeMillis()) / 1000));
			// The player's own army comes first, as AlliBattleData reads armies[0] as self.
			Army self = battle.armies.get(toLong(alliKey));
			re.addArmys(toPB(self));
			for (Army army : battle.armies.values())
				if (army != self)
					re.addArmys(toPB(army));
			for (Node node : battle.nodes.values())
				re.addNodes(PBNodeData.newBuilder().setNodeId(node.id).setArmyId(node.army).setStatus(node.status));
		}
		result.put("re", re.build().toByteArray());
		return result;
	}

	@Override
	protected Object onCall(Session session, Map params) throws RPCError
	{
		// This stub answers no RPC: every call gets error 1.
		throw new RPCError(1);
	}

	@Override
	protected synchronized void onDisconnect(Session session)
	{
		sessionBattles.remove(session);
	}

	@Override
	protected synchronized void onNotification(Session session, Map data)
	{
		Battle battle = sessionBattles.get(session);
		if (battle == null || battle.ended || !(data.get("jo") instanceof String))
			return;
		String userKey = (String) session.getParams().get("user_k");
		Army army = battle.armies.get(toLong(session.getParams().get("alli_k")));
		try
		{
			JSONObject jo = new JSONObject((String) data.get("jo"));
			Unit unit = findUnit(army, userKey, jo.optInt("ind"));
			// Any other notification type is dropped here, with no answer and no change to the
			// battle.
			switch ((Byte) data.get("type"))
			{
			case 3:
				newUnit(battle, session, army, userKey, jo);
				break;
			case 4:
				if (unit != null)
					march(battle, unit, jo);
				break;
			case 12:
				if (unit != null && battle.nodes.containsKey(jo.optInt("nod")))
				{
					stopMarch(unit);
					unit.node = jo.optInt("nod");
					broadcast(battle, 12, PBUnitTransferNotification.newBuilder().setKey(userKey).setIndex(unit.index).setNode(unit.node).build());
				}
				break;
			case 21:
				reloadShip(battle, army, userKey, unit, jo);
				break;
			case 14:
				battle.autoFight.put(userKey, jo.optBoolean("au_f"));
				broadcast(battle, 14, PBAutoFightStateNotification.newBuilder().setKey(userKey).setAutoFight(jo.optBoolean("au_f")).build());
				break;
			case 18:
				broadcast(battle, 18, PBChatMessageNotification.newBuilder().setName(jo.optString("name")).setContent(jo.optString("content")).build());
				break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void newUnit(Battle battle, Session session, Army army, String userKey, JSONObject jo) throws JSONException
	{
		Integer used = battle.usedOpportunities.get(userKey);
		used = used != null ? used : 0;
		Node camp = campNode(battle, army.camp);
		if (used >= battle.opportunities || camp == null || findUnit(army, userKey, jo.optInt("ind")) != null)
		{
			push(session, notification(0, PBErrorNotification.newBuilder().setCode(1).build()));
			return;
		}
		battle.usedOpportunities.put(userKey, used + 1);
		battle.autoFight.put(userKey, jo.optBoolean("au_f"));
		Unit unit = new Unit();
		unit.userKey = userKey;
		unit.index = jo.optInt("ind");
		unit.armyKey = army.key;
		unit.status = UnitDefending;
		unit.node = camp.id;
		unit.layout = layoutToPB(jo.optJSONObject("lay"));
		army.units.add(unit);
		broadcast(battle, 3, PBNewUnitNotification.newBuilder().setUnit(toPB(unit)).build());
	}

	/**
	 * A sea war's ship loads its soldiers ({ship: {army, army2}}): the first load puts the player's
	 * ship (index 0, of its setShipType type) at its camp as a new unit, a later one changes it (13).
	 */
	private void reloadShip(Battle battle, Army army, String userKey, Unit unit, JSONObject jo)
	{
		Node camp = campNode(battle, army.camp);
		if (unit == null && camp != null)
		{
			unit = new Unit();
			unit.userKey = userKey;
			unit.armyKey = army.key;
			unit.status = UnitDefending;
			unit.node = camp.id;
			unit.type = shipTypes.containsKey(userKey) ? shipTypes.get(userKey) : 0;
			unit.ship = jo.optJSONObject("ship");
			army.units.add(unit);
			broadcast(battle, 3, PBNewUnitNotification.newBuilder().setUnit(toPB(unit)).build());
		}
		else if (unit != null)
		{
			unit.ship = jo.optJSONObject("ship");
			broadcast(battle, 13, PBChangeUnitNotification.newBuilder().setUnit(toPB(unit)).build());
		}
	}

	/**
	 * The unit leaves at once and reaches one node of its path every secondsPerNode; each node
	 * reached is taken by its army. Only the last one is announced with the unit's key (it stays
	 * there), the others as passed by the army.
	 */
	private void march(final Battle battle, final Unit unit, JSONObject jo)
	{
		final List<Integer> path = new ArrayList<Integer>();
		JSONArray nodes = jo.optJSONArray("nod");
		for (int i = 0; nodes != null && i < nodes.length(); i++)
			if (battle.nodes.containsKey(nodes.optInt(i)))
				path.add(nodes.optInt(i));
		if (path.isEmpty())
			return;
		stopMarch(unit);
		unit.status = UnitMarching;
		unit.targets = path;
		// The used action points are always 0 in this stub: no points are checked or spent, and
		// the hover value is only passed on from the request.
		PBMarchNotification.Builder pb = PBMarchNotification.newBuilder().setKey(unit.userKey).setIndex(unit.index)
				.setFrom(unit.node).addAllTo(path).setTimeLeft(secondsPerNode * path.size())
				.setHoverLeft((float) jo.optDouble("hov_lr", 0)).setUsedActionPoint(0);
		broadcast(battle, 4, pb.build());
		unit.march = timer.scheduleAtFixedRate(new Runnable()
		{
			public void run()
			{
				reach(battle, unit);
			}
		}, (long) (secondsPerNode * 1000), Math.max(1, (long) (secondsPerNode * 1000)), TimeUnit.MILLISECONDS);
	}

	private synchronized void reach(Battle battle, Unit unit)
	{
		if (unit.targets.isEmpty())
			return;
		Node node = battle.nodes.get(unit.targets.remove(0));
		unit.node = node.id;
		node.army = unit.armyKey;
		node.status = NodeOccupied;
		// Stars are always 0 in this stub. A node is taken just by arriving, with no fight against
		// a unit already on it.
		PBOccupyNotification.Builder pb = PBOccupyNotification.newBuilder().setNode(node.id).setArmyId(unit.armyKey).setStars(0);
		if (unit.targets.isEmpty())
		{
			stopMarch(unit);
			unit.status = UnitDefending;
			pb.setKey(unit.userKey).setIndex(unit.index).setUnit(toPB(unit));
		}
		broadcast(battle, 6, pb.build());
		Army army = battle.armies.get(unit.armyKey);
		if (!node.type.equals(army.camp) && (node.type.equals("SC") || node.type.equals("TC")))
			end(battle, army.key);
	}

	/**
	 * Ends the battle with the winning alliance, or with none (0) when its time is up: the side
	 * holding more nodes then wins, the defender (TC) on a tie.
	 */
	private synchronized void end(final Battle battle, long winner)
	{
		if (battle.ended)
			return;
		battle.ended = true;
		battle.end.cancel(false);
		int attack = 0, defence = 0;
		long attacker = 0, defender = 0;
		for (Army army : battle.armies.values())
		{
			for (Unit unit : army.units)
				stopMarch(unit);
			for (Node node : battle.nodes.values())
				if (node.army == army.key && army.camp.equals("SC"))
					attack++;
				else if (node.army == army.key)
					defence++;
			if (army.camp.equals("SC"))
				attacker = army.key;
			else
				defender = army.key;
		}
		boolean timeOut = winner == 0;
		if (timeOut)
			winner = attack > defence ? attacker : defender;
		for (Map.Entry<Session, Battle> entry : new ArrayList<Map.Entry<Session, Battle>>(sessionBattles.entrySet()))
			if (entry.getValue() == battle)
			{
				long alliance = toLong(entry.getKey().getParams().get("alli_k"));
				String result = "{\"win\":" + (alliance == winner) + ",\"t_o\":" + timeOut + ",\"attack\":" + attack + ",\"defence\":" + defence + ranks(battle, alliance) + "}";
				push(entry.getKey(), notification(2, PBBattleEndNotification.newBuilder().setJsonString(result).build()));
			}
		// told on the timer's thread, out of this server's lock, as the game server takes its own
		final long won = winner;
		final String record = Base64.getEncoder().encodeToString(battle.record.build().toByteArray());
		// With no end listener the clients still get the end, but never the sync (29), since sync
		// runs only after the listener.
		if (endListener != null)
			timer.execute(new Runnable()
			{
				public void run()
				{
					endListener.ended(battle.planKey, won, record);
					sync(battle);
				}
			});
	}

	/**
	 * A group war's ranks for a side ({self, target}: key, name, level, kis, bekis, score, del as
	 * AlliBattleRankingDialog.RankData reads them); no fights are played here, so none has kills.
	 */
	private static String ranks(Battle battle, long self)
	{
		if (battle.ranks.isEmpty())
			return "";
		JSONObject ranks = new JSONObject();
		try
		{
			for (Map.Entry<Long, JSONArray> entry : battle.ranks.entrySet())
			{
				JSONArray ja = new JSONArray();
				for (int i = 0; i < entry.getValue().length(); i++)
					ja.put(new JSONObject(entry.getValue().getJSONObject(i).toString()).put("kis", 0).put("bekis", 0).put("del", 0));
				ranks.put(entry.getKey() == self ? "self" : "target", ja);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ",\"ranks\":" + ranks;
	}

	/** Tells the battle's clients to sync with the game server (29), which has written its end. */
	private synchronized void sync(Battle battle)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", (byte) 29);
		map.put("data", new byte[0]);
		for (Map.Entry<Session, Battle> entry : new ArrayList<Map.Entry<Session, Battle>>(sessionBattles.entrySet()))
			if (entry.getValue() == battle)
				push(entry.getKey(), map);
	}

	private static void stopMarch(Unit unit)
	{
		if (unit.march != null)
			unit.march.cancel(false);
		unit.march = null;
	}

	private void broadcast(Battle battle, int type, GeneratedMessage pb)
	{
		Map<String, Object> map = notification(type, pb);
		battle.record.addRecords(PBRecordItem.newBuilder().setType(type).setData(pb.toByteString())
				.setTimeleft((System.currentTimeMillis() - battle.startTime) / 1000f));
		// A push to a closed link drops its session from sessionBattles, hence the copy.
		for (Map.Entry<Session, Battle> entry : new ArrayList<Map.Entry<Session, Battle>>(sessionBattles.entrySet()))
			if (entry.getValue() == battle)
				push(entry.getKey(), map);
	}

	private static Map<String, Object> notification(int type, GeneratedMessage pb)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", (byte) type);
		map.put("data", pb.toByteArray());
		return map;
	}

	private static Unit findUnit(Army army, String userKey, int index)
	{
		for (Unit unit : army.units)
			if (unit.userKey.equals(userKey) && unit.index == index)
				return unit;
		return null;
	}

	private static PBArmyData toPB(Army army)
	{
		PBArmyData.Builder pb = PBArmyData.newBuilder().setKey(army.key).setName(army.name);
		for (Unit unit : army.units)
			pb.addUnits(toPB(unit));
		return pb.build();
	}

	private static PBUnitData toPB(Unit unit)
	{
		PBUnitData.Builder pb = PBUnitData.newBuilder().setKey(unit.userKey).setIndex(unit.index).setArmyKey(unit.armyKey)
				.setStatus(unit.status).setNode(unit.node);
		if (unit.status == UnitMarching)
			pb.addAllTargetNodeIds(unit.targets);
		if (unit.layout != null)
			pb.setLayout(unit.layout);
		if (unit.type != 0)
			pb.setUnitType(unit.type);
		if (unit.ship != null)
		{
			pb.setIncludeArmy(true);
			for (int i = 0; unit.ship.optJSONArray("army") != null && i < unit.ship.optJSONArray("army").length(); i++)
				pb.addMainCitySoldiers(unit.ship.optJSONArray("army").optInt(i));
			for (int i = 0; unit.ship.optJSONArray("army2") != null && i < unit.ship.optJSONArray("army2").length(); i++)
				pb.addSideCitySoldiers(unit.ship.optJSONArray("army2").optInt(i));
		}
		return pb.build();
	}

	/**
	 * BattleLayout.toJSON's form {hp, b_seg: [{user_account, v, layout: [[..]..]}]} as
	 * PBBattleLayout; the layout rows go length-prefixed, as ServerUtility.toIntegers writes them.
	 */
	static PBBattleLayout layoutToPB(JSONObject jo)
	{
		if (jo == null)
			return null;
		PBBattleLayout.Builder pb = PBBattleLayout.newBuilder().setHp(jo.optInt("hp"));
		JSONArray segments = jo.optJSONArray("b_seg");
		for (int i = 0; segments != null && i < segments.length(); i++)
		{
			JSONObject segment = segments.optJSONObject(i);
			PBBattleSegmentLayout.Builder seg = PBBattleSegmentLayout.newBuilder().setVersion(segment.optInt("v"));
			JSONObject user = segment.optJSONObject("user_account");
			if (user != null)
				seg.setDraft(PBUserAccountDraft.newBuilder().setKey(user.optString("key")).setName(user.optString("name"))
						.setIcon(user.optInt("icon")).setLevel(user.optInt("level")).setPvpLevel(user.optInt("pvp_l"))
						.setVip(user.optInt("vip")));
			JSONArray rows = segment.optJSONArray("layout");
			for (int r = 0; rows != null && r < rows.length(); r++)
			{
				JSONArray row = rows.optJSONArray(r);
				seg.addLayout(row.length());
				for (int c = 0; c < row.length(); c++)
					seg.addLayout(row.optInt(c));
			}
			pb.addSegments(seg);
		}
		return pb.build();
	}

	private static long toLong(Object value)
	{
		return value instanceof Number ? ((Number) value).longValue() : -1;
	}
}
