package stubs.realtime;

import com.brarotra.fantasyland.items.GlobalType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the gamble realtime server, the one behind "gb_url" res0/res1. Every operation
 * comes as an RPC {ope, key, ssid, ...} (GambleBasic.toMap) and is answered {result: 0}, or
 * error 1 when it does not fit the table; what it changes is pushed to the players as
 * {gamble: "<json>"} in the form GambleManager.handleServerResponse reads. Two players who begin
 * (ope 1) the same gamble type share a table: the first one waits (ope 7), then both get ope 1
 * with six cards (the other's hidden). Turns follow the betting rules of the client's own offline
 * server (FakeRemoteServer): check-check and raise-follow end a round and deal two cards each
 * (ope 4) up to the fight, a raise or check answered by all-in or an all-in answered deals the
 * rest (ope 24), fold or expire ends the game (ope 2), other moves go to the opponent (ope 40).
 * In the fight (ope 5) the layout with more soldiers wins, the sente player on a tie. Ope 6
 * answers with the table (ope 6).
 * A player left waiting (realtime.gamble.robot seconds, default 10) gets the server's admin as the
 * second player, a robot that plays as the client's own training robot (GambleRobot) does: it
 * follows a raise or an all-in and answers a check with the smallest raise; its layout in the
 * fight is its cards, first fit on the six rows.
 * A game's end is told to the end listener (the game server, which moves the chips).
 * Address: system property realtime.gamble ("host:port", default 127.0.0.1:34004), which the
 * game server stand-in hands out as gb_url res0 and res1.
 */
public class GambleServer extends RealtimeServer
{
	public static final String HANDLER = "gamble";

	static final int Ready = 0, Begin = 1, Round1 = 2, Fight = 5, End = 6;
	static final int CardsAtBegin = 6, CardsPerRound = 2, MaxCards = CardsAtBegin + 3 * CardsPerRound;
	static final int Hidden = -1;

	static class Seat
	{
		Session session;
		String key;
		boolean robot;
		int chips;
		List<Integer> cards = new ArrayList<Integer>();
		List<Object> layout;
		/** How many of the opening cards the opponent has been shown. */
		int revealed;
	}

	static class Table
	{
		int ssid;
		int type;
		int state = Ready;
		Seat[] seats = new Seat[2];
		int turn;
		int lastOpe = -1;
		LinkedList<Integer> deck = new LinkedList<Integer>();

		Seat other(Seat seat)
		{
			return seats[0] == seat ? seats[1] : seats[0];
		}
	}

	private final Map<Integer, Table> waiting = new HashMap<Integer, Table>();
	private final Map<Session, Table> tables = new HashMap<Session, Table>();
	private final Map<String, JSONObject> players = new HashMap<String, JSONObject>();
	private final Map<Integer, Integer> initBets = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> chipOptions = new HashMap<Integer, Integer>();
	private final java.util.Timer robotTimer = new java.util.Timer("gamble robot", true);
	private int nextSsid = 1;
	private EndListener endListener;

	/** Told of each game's end: its type, the winner and the loser with the chips each had in. */
	public interface EndListener
	{
		void ended(int type, String winner, int winnerChips, String loser, int loserChips);
	}

	public void setEndListener(EndListener listener)
	{
		endListener = listener;
	}

	public GambleServer() throws IOException
	{
		super("realtime.gamble", "127.0.0.1:34004");
	}

	public String getUrl()
	{
		return getUrl(HANDLER);
	}

	/**
	 * The profile shown to the opponent (GambleUserInfo's keys: name, icon, vip, win, lose, score,
	 * chips...), as the game server knows the account.
	 */
	public synchronized void setPlayer(String key, JSONObject info)
	{
		players.put(key, info);
	}

	/**
	 * The stake each side has in when a game of this type begins.
	 */
	public synchronized void setInitBet(int type, int initBet)
	{
		initBets.put(type, initBet);
	}

	/**
	 * The smallest raise of this type (GambleType.chipOption[0]), the robot's answer to a check.
	 */
	public synchronized void setChipOption(int type, int chips)
	{
		chipOptions.put(type, chips);
	}

	@Override
	protected Map onConnect(Session session, Map params)
	{
		// Connecting places no one at a table here: a player is seated only by begin (ope 1).
		return new HashMap<String, Object>();
	}

	@Override
	protected synchronized void onDisconnect(Session session)
	{
		Table table = tables.remove(session);
		if (table != null && table.state == Ready)
			waiting.remove(table.type);
	}

	@Override
	protected void onNotification(Session session, Map data)
	{
	}

	@Override
	protected synchronized Object onCall(Session session, Map params) throws RPCError
	{
		try
		{
			int ope = (Integer) params.get("ope");
			String key = (String) params.get("key");
			if (ope == 1)
				begin(session, key, (Integer) params.get("opedata"));
			else
			{
				Table table = tables.get(session);
				if (table == null)
					table = rejoin(session, key);
				if (table == null || table.state == Ready
						|| params.containsKey("ssid") && !Integer.valueOf(table.ssid).equals(params.get("ssid")))
					throw new RPCError(1);
				Seat seat = table.seats[0].session == session ? table.seats[0] : table.seats[1];
				if (ope == 5)
					fight(table, seat, (List<Object>) params.get("opedata"));
				else if (ope == 6)
					send(seat, sync(table, seat));
				else
					operate(table, seat, ope, (Integer) params.get("opedata"));
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("result", 0);
			return result;
		}
		catch (JSONException e)
		{
			throw new RPCError(1);
		}
		catch (ClassCastException e)
		{
			throw new RPCError(1);
		}
		catch (NullPointerException e)
		{
			throw new RPCError(1);
		}
	}

	/**
	 * A player who comes back on a new connection (after a lost one) takes their seat again.
	 */
	private Table rejoin(Session session, String key)
	{
		for (Table table : new ArrayList<Table>(tables.values()))
			for (Seat seat : table.seats)
				if (seat != null && seat.key.equals(key) && table.state != End)
				{
					tables.remove(seat.session);
					seat.session = session;
					tables.put(session, table);
					return table;
				}
		return null;
	}

	private void begin(Session session, String key, int type) throws JSONException
	{
		Table table = waiting.remove(type);
		if (table == null || table.seats[0].session == session)
		{
			table = new Table();
			table.type = type;
			table.seats[0] = seat(session, key);
			waiting.put(type, table);
			tables.put(session, table);
			JSONObject wait = response(table, 7);
			wait.put("ssid", 0);
			// The wait always shows 60 seconds left, whatever realtime.gamble.robot sets for the
			// robot's arrival.
			wait.put("timeLeft", 60);
			send(table.seats[0], wait);
			final Table waitingTable = table;
			robotTimer.schedule(new java.util.TimerTask()
			{
				@Override
				public void run()
				{
					seatRobot(waitingTable);
				}
			}, 1000L * Integer.getInteger("realtime.gamble.robot", 10));
			return;
		}
		table.seats[1] = seat(session, key);
		tables.put(session, table);
		start(table);
	}

	private synchronized void seatRobot(Table table)
	{
		if (waiting.get(table.type) != table)
			return;
		waiting.remove(table.type);
		Seat robot = seat(null, "admin");
		robot.robot = true;
		table.seats[1] = robot;
		if (!players.containsKey(robot.key))
			try
			{
				// Unless setPlayer gave a profile for admin, the robot's profile holds only key,
				// name and icon -1.
				players.put(robot.key, new JSONObject().put("key", robot.key).put("name", "admin").put("icon", -1));
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
		try
		{
			start(table);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void start(Table table) throws JSONException
	{
		table.ssid = nextSsid++;
		Integer initBet = initBets.get(table.type);
		for (Seat seat : table.seats)
			seat.chips = initBet != null ? initBet : 0;
		// Each table shuffles its own deck of four cards per id in this range, without zombshoter.
		// deal stops when the deck runs out, so a hand can come up short.
		for (int id = GlobalType.footman.getId(); id <= GlobalType.glaivethrower.getId(); id++)
			if (id != GlobalType.zombshoter.getId())
				for (int i = 0; i < 4; i++)
					table.deck.add(id);
		Collections.shuffle(table.deck);
		table.state = Begin;
		// The first to sit down plays first.
		table.turn = 0;
		List<Integer> firstCards = deal(table, table.seats[0], CardsAtBegin);
		List<Integer> secondCards = deal(table, table.seats[1], CardsAtBegin);
		for (Seat seat : table.seats)
		{
			JSONObject response = response(table, 1);
			response.put("cpid", table.seats[0].key);
			response.put("self", info(seat, seat == table.seats[0]));
			response.put("target", info(table.other(seat), seat != table.seats[0]));
			JSONArray cards = new JSONArray();
			cards.put(cards(table.seats[0], seat == table.seats[0] ? firstCards : hidden(CardsAtBegin)));
			cards.put(cards(table.seats[1], seat == table.seats[1] ? secondCards : hidden(CardsAtBegin)));
			response.put("cards", cards);
			send(seat, response);
		}
		table.state = Round1;
	}

	/**
	 * 23 (fold) and 3 (expire) lose at once. Otherwise only the player in turn may move: the first
	 * move of a round passes the turn, 21 after 21 and 22 after 20 end the round, 20 or 24 after 21
	 * pass the turn, 24 after 20 and 22 or 24 after 24 go to the fight with all cards dealt.
	 */
	private void operate(Table table, Seat seat, int ope, int chips) throws JSONException, RPCError
	{
		JSONObject target = new JSONObject();
		target.put("key", seat.key);
		target.put("ope", ope);
		target.put("opedata", chips);
		if (ope == 23 || ope == 3)
		{
			seat.chips += chips;
			end(table, table.other(seat), seat, target);
			return;
		}
		if (table.state < Round1 || table.state >= Fight || table.seats[table.turn] != seat)
			throw new RPCError(1);
		boolean roundEnds = false, allin = false;
		if (table.lastOpe == -1)
		{
			if (ope != 20 && ope != 21 && ope != 24)
				throw new RPCError(1);
		}
		else if (table.lastOpe == 21)
		{
			if (ope == 21)
				roundEnds = true;
			else if (ope != 20 && ope != 24)
				throw new RPCError(1);
		}
		else if (table.lastOpe == 20)
		{
			if (ope == 22)
				roundEnds = true;
			else if (ope == 24)
				allin = true;
			else
				throw new RPCError(1);
		}
		else if (table.lastOpe == 24)
		{
			if (ope == 22 || ope == 24)
				allin = true;
			else
				throw new RPCError(1);
		}
		seat.chips += chips;
		Seat other = table.other(seat);
		if (allin)
		{
			table.state = Fight;
			table.lastOpe = -1;
			dealRound(table, other, target, 24, true);
		}
		else if (roundEnds)
		{
			table.state++;
			table.lastOpe = -1;
			table.turn = 0;
			dealRound(table, other, target, 4, false);
		}
		else
		{
			table.lastOpe = ope;
			table.turn = 1 - table.turn;
			JSONObject response = response(table, 40);
			response.put("target", target);
			send(other, response);
			// The robot never folds and never answers with its own all-in. A check gets the
			// smallest raise, which is 0 chips if setChipOption was never called for this type.
			if (other.robot)
			{
				// GambleRobot.tellPlayerOperation
				if (ope == 20 || ope == 24)
					operate(table, other, 22, chips);
				else if (ope == 21)
				{
					Integer option = chipOptions.get(table.type);
					operate(table, other, 20, option != null ? option : 0);
				}
			}
		}
	}

	/**
	 * Deals each seat the round's cards (all, up to MaxCards, for the fight) and answers both with
	 * ope: its own cards and the other's as shown, to the player who did not move with the move.
	 */
	private void dealRound(Table table, Seat other, JSONObject target, int ope, boolean all) throws JSONException
	{
		List<Integer> first = deal(table, table.seats[0], all ? MaxCards - table.seats[0].cards.size() : CardsPerRound);
		List<Integer> second = deal(table, table.seats[1], all ? MaxCards - table.seats[1].cards.size() : CardsPerRound);
		List<?>[] shown = { shown(table.seats[0], first), shown(table.seats[1], second) };
		for (Seat s : table.seats)
		{
			JSONObject response = response(table, ope);
			if (s == other)
				response.put("target", target);
			JSONArray cards = new JSONArray();
			cards.put(cards(table.seats[0], s == table.seats[0] ? first : shown[0]));
			cards.put(cards(table.seats[1], s == table.seats[1] ? second : shown[1]));
			response.put("cards", cards);
			send(s, response);
		}
	}

	private void fight(Table table, Seat seat, List<Object> layout) throws JSONException, RPCError
	{
		if (table.state != Fight || layout == null)
			throw new RPCError(1);
		seat.layout = layout;
		Seat other = table.other(seat);
		if (other.robot)
		{
			// FakeRemoteServer: the robot's cards, first fit column by column on six rows
			other.layout = new ArrayList<Object>();
			// Card i goes to column i / 6, row i % 6, so 12 cards fill two columns. Only the
			// number of triples counts in the fight below.
			for (int i = 0; i < other.cards.size(); i++)
				Collections.addAll(other.layout, i / 6, i % 6, other.cards.get(i));
		}
		if (other.layout == null)
			return;
		// The layout is (column, row, type) triples, one per soldier.
		int mine = seat.layout.size() / 3, theirs = other.layout.size() / 3;
		Seat sente = table.seats[0];
		Seat winner = mine > theirs ? seat : theirs > mine ? other : sente;
		end(table, winner, table.other(winner), null);
	}

	private void end(Table table, Seat winner, Seat loser, JSONObject target) throws JSONException
	{
		table.state = End;
		JSONObject gfr = new JSONObject();
		gfr.put("key", winner.key);
		JSONArray chips = new JSONArray();
		for (Seat s : table.seats)
			chips.put(new JSONObject().put("key", s.key).put("count", s.chips));
		gfr.put("chips", chips);
		for (Seat s : table.seats)
		{
			JSONObject response = response(table, 2);
			response.put("gfr", gfr);
			if (target != null && s != loser)
				response.put("target", target);
			send(s, response);
			tables.remove(s.session);
		}
		// told on the timer's thread, out of this server's lock, as the game server takes its own
		final int type = table.type;
		final String winnerKey = winner.key, loserKey = loser.key;
		final int winnerChips = winner.chips, loserChips = loser.chips;
		if (endListener != null)
			robotTimer.schedule(new java.util.TimerTask()
			{
				@Override
				public void run()
				{
					endListener.ended(type, winnerKey, winnerChips, loserKey, loserChips);
				}
			}, 0);
	}

	private JSONObject sync(Table table, Seat seat) throws JSONException
	{
		JSONObject response = response(table, 6);
		JSONArray users = new JSONArray();
		for (Seat s : table.seats)
			users.put(new JSONObject().put("key", s.key).put("chips", s.chips).put("cs", new JSONArray(s == seat ? s.cards : visible(s))));
		response.put("users", users);
		return response;
	}

	/**
	 * What the opponent has seen of a hand: the opening cards not yet turned up hidden.
	 */
	private static List<Integer> visible(Seat seat)
	{
		List<Integer> cards = new ArrayList<Integer>(seat.cards);
		for (int i = 0; i < CardsAtBegin - seat.revealed && i < cards.size(); i++)
			cards.set(i, Hidden);
		return cards;
	}

	private JSONObject response(Table table, int ope) throws JSONException
	{
		JSONObject response = new JSONObject();
		response.put("result", 0);
		response.put("ope", ope);
		response.put("ssid", table.ssid);
		if (table.state != Ready)
		{
			response.put("state", table.state);
			if (table.state >= Round1 && table.state < Fight && table.seats[1] != null)
				response.put("cpid", table.seats[table.turn].key);
		}
		return response;
	}

	private Seat seat(Session session, String key)
	{
		Seat seat = new Seat();
		seat.session = session;
		seat.key = key;
		return seat;
	}

	private JSONObject info(Seat seat, boolean sente) throws JSONException
	{
		JSONObject known = players.get(seat.key);
		JSONObject info = known != null ? new JSONObject(known.toString()) : new JSONObject();
		info.put("key", seat.key);
		info.put("sente", sente);
		return info;
	}

	private static List<Integer> deal(Table table, Seat seat, int count)
	{
		List<Integer> cards = new ArrayList<Integer>();
		for (int i = 0; i < count && !table.deck.isEmpty(); i++)
			cards.add(table.deck.removeFirst());
		seat.cards.addAll(cards);
		return cards;
	}

	/**
	 * The dealt cards as the opponent gets them: each two new ones followed by two of the opening
	 * cards turned up, the last still hidden first (GambleView.dealCard flies in two and turns the
	 * last face-down ones with the next two, CardViewGroup.flipLastInvisibleChildren).
	 */
	private static List<Integer> shown(Seat seat, List<Integer> dealt)
	{
		List<Integer> cards = new ArrayList<Integer>();
		for (int i = 0; i < dealt.size(); i += CardsPerRound)
		{
			cards.addAll(dealt.subList(i, Math.min(i + CardsPerRound, dealt.size())));
			int last = CardsAtBegin - seat.revealed;
			for (int j = Math.max(0, last - CardsPerRound); j < last; j++)
				cards.add(seat.cards.get(j));
			seat.revealed = Math.min(CardsAtBegin, seat.revealed + CardsPerRound);
		}
		return cards;
	}

	private static List<Integer> hidden(int count)
	{
		return new ArrayList<Integer>(Collections.nCopies(count, Hidden));
	}

	private static JSONObject cards(Seat seat, List<?> cards) throws JSONException
	{
		return new JSONObject().put("key", seat.key).put("cs", new JSONArray(cards));
	}

	private void send(Seat seat, JSONObject response)
	{
		// The robot is told nothing, because its moves are made at once inside operate.
		if (seat.robot)
			return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gamble", response.toString());
		push(seat.session, map);
	}
}
