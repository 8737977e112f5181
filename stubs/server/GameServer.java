package stubs.server;

import com.brarotra.fantasyland.server.JdkAES;
import com.brarotra.fantasyland.server.RequestCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the game server: the servlets under http://&lt;R.array.camel_ip&gt;/api/ that
 * server/MyAsyncHttpRequest posts to (JDK HttpServer on 127.0.0.1). A request is
 * POST /api/&lt;servlet&gt;?a=&lt;action&gt;&amp;token=..., its body the JSON text, AES-encrypted with the
 * session key once the client holds a token. Answers are plain JSON (application/json), computed
 * by Commands from the request and the in-memory Account of the token. The payment services that
 * the app's settings point here (R.string.mokredit_gateway, one9pay_exchange) get plain text.
 *
 * Settings (system properties): stubs.server.port (8787, as R.array.camel_ip),
 * stubs.server.config (path of config.json), stubs.server.maintenance (seconds of maintenance:
 * every request then gets 503 with error 6), and the addresses handed out for the other servers:
 * the realtime servers' realtime.alliance (127.0.0.1:34003, "alli_s_url" and "gw_s_url") and
 * realtime.gamble (127.0.0.1:34004, "gb_url"), handed out as host:port/handler, and the chat
 * server's stubs.server.chat_host (127.0.0.1) and port (stubs.server.chat_port, else the
 * environment's CHAT_PORT, else 5222), whose XMPP domain is the host itself. Each account made
 * here is registered on the chat server too (in-band, through smack), under its name and
 * password, as ChatManager logs in.
 */
public class GameServer implements HttpHandler
{
	public static final String CONTEXT = "/api/";

	final RequestCipher cipher = new JdkAES();
	final JSONObject config;
	final int configVersion;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Account> sessions = new HashMap<String, Account>();
	final Map<Long, JSONObject> alliances = new LinkedHashMap<Long, JSONObject>();
	/**
	 * Keys start from the clock (within int range, as some are read as int), so a new run meets no
	 * chat account that an earlier run made.
	 */
	private long nextKey = System.currentTimeMillis() / 1000 % 100000 * 10000;
	private int maintenance = Integer.getInteger("stubs.server.maintenance", 0);

	private final int port;
	private HttpServer server;
	/** The gamble realtime server, which learns each player's profile from the gamble commands. */
	stubs.realtime.GambleServer gamble;
	/** The alliance war realtime server, where each declared war's battle is opened. */
	stubs.realtime.AllianceServer alliance;

	public GameServer() throws IOException
	{
		this(Integer.getInteger("stubs.server.port", 8787), loadConfig());
	}

	public GameServer setAllianceServer(stubs.realtime.AllianceServer alliance)
	{
		this.alliance = alliance;
		return this;
	}

	public GameServer setGambleServer(stubs.realtime.GambleServer gamble)
	{
		this.gamble = gamble;
		// each gamble type's stake, the first of its chips (GambleConfig: b, m, s are types 0, 1, 2)
		JSONObject types = config.optJSONObject("conf") != null ? config.optJSONObject("conf").optJSONObject("gbconf") : null;
		String[] names = { "b", "m", "s" };
		for (int type = 0; types != null && type < names.length; type++)
			if (types.optJSONObject(names[type]) != null)
			{
				gamble.setInitBet(type, types.optJSONObject(names[type]).optJSONArray("chips").optInt(0));
				gamble.setChipOption(type, types.optJSONObject(names[type]).optJSONArray("chips").optInt(1));
			}
		// the gamble activity's type (GambleConfig's champion type, "oa")
		if (types != null && types.optJSONObject("oa") != null)
		{
			gamble.setInitBet(Commands.GAMBLE_ACTIVITY, types.optJSONObject("oa").optJSONArray("chips").optInt(0));
			gamble.setChipOption(Commands.GAMBLE_ACTIVITY, types.optJSONObject("oa").optJSONArray("chips").optInt(1));
		}
		gamble.setEndListener((type, winner, winnerChips, loser, loserChips) -> Commands.gambleEnded(this, type, winner, winnerChips, loser, loserChips));
		return this;
	}

	public GameServer(int port, JSONObject config)
	{
		this.port = port;
		this.config = config;
		this.configVersion = config.optInt("cv", 1);
		try
		{
			Account.addPlayers(this);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException("config.json players", e);
		}
	}

	public static String setting(String name, String defaultValue)
	{
		return System.getProperty("stubs.server." + name, defaultValue);
	}

	static String realtimeUrl(String property, String defaultAddress, String handler)
	{
		return System.getProperty(property, defaultAddress) + "/" + handler;
	}

	static String chatHost()
	{
		return setting("chat_host", "127.0.0.1");
	}

	static int chatPort()
	{
		String env = System.getenv("CHAT_PORT");
		return Integer.parseInt(setting("chat_port", env != null ? env : "5222"));
	}

	/**
	 * Makes the chat account, or with the old password changes its password; on its own thread,
	 * since the chat server may not run (then the chat just stays offline).
	 */
	void registerChat(final String name, final String oldPassword, final String password)
	{
		if (name == null || password == null)
			return;
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ConnectionConfiguration conf = new ConnectionConfiguration(chatHost(), chatPort());
				conf.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				XMPPConnection connection = new XMPPConnection(conf);
				try
				{
					connection.connect();
					if (oldPassword != null)
					{
						connection.login(name, oldPassword);
						connection.getAccountManager().changePassword(password);
					}
					else
						connection.getAccountManager().createAccount(name, password);
				}
				catch (XMPPException e)
				{
					System.err.println("chat account " + name + ": " + e.getMessage());
				}
				finally
				{
					connection.disconnect();
				}
			}
		}, "chat-register");
		thread.setDaemon(true);
		thread.start();
	}

	static JSONObject loadConfig() throws IOException
	{
		String path = setting("config", "stubs/server/config.json");
		try
		{
			return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		}
		catch (JSONException e)
		{
			throw new IOException(path + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The port is the app's (R.array.camel_ip): another run on this machine may hold it a while,
	 * so the bind is tried for up to three minutes.
	 */
	public synchronized GameServer start() throws IOException
	{
		long end = System.currentTimeMillis() + 180000;
		while (server == null)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			}
			catch (BindException e)
			{
				if (System.currentTimeMillis() > end)
					throw e;
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException stop)
				{
					throw e;
				}
			}
		}
		server.createContext(CONTEXT, this);
		server.createContext("/gateway/", this::handlePayment);
		server.createContext("/exchange/", this::handlePayment);
		server.start();
		return this;
	}

	/**
	 * Not synchronized: HttpServer.stop waits for the exchange in hand, whose handler may be waiting
	 * for this server's lock.
	 */
	public void stop()
	{
		HttpServer stopping;
		synchronized (this)
		{
			stopping = server;
			server = null;
		}
		if (stopping != null)
			stopping.stop(0);
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + port + CONTEXT;
	}

	/**
	 * Seconds of maintenance left; above 0 every request is answered with 503 and error 6.
	 */
	public synchronized void setMaintenance(int seconds)
	{
		maintenance = seconds;
	}

	synchronized long newKey()
	{
		return ++nextKey;
	}

	/**
	 * A new account with its main city, as the config's "start" section lays it out.
	 */
	synchronized Account register(String name, String password, String email)
	{
		long id = newKey();
		Account account = new Account(this, "u" + id, name != null ? name : "Player" + id, password, email);
		accounts.put(account.key, account);
		registerChat(account.getName(), null, password);
		return account;
	}

	/**
	 * A fresh token (UUID text, as GameManager.prepareEncode parses it) and sign stamp.
	 */
	synchronized void openSession(Account account)
	{
		if (account.token != null)
			sessions.remove(account.token);
		account.token = UUID.randomUUID().toString();
		account.signStamp = 1 + (System.nanoTime() & 0x7fffffffffffL);
		sessions.put(account.token, account);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		JSONObject out;
		try
		{
			Request request = new Request(exchange);
			synchronized (this)
			{
				if (maintenance > 0)
				{
					status = 503;
					out = error(6);
					out.put("timeLeft", maintenance);
				}
				else
					out = Commands.handle(this, request);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			out = error(1);
		}

		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/**
	 * The payment services' own addresses (Commands.payment): parameters from the query and the
	 * form body as sent, the answer plain text in GBK (as 19pay's client reads it), 404 where there
	 * is none.
	 */
	private void handlePayment(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		for (String pair : ((query != null ? query : "") + "&" + body).split("&"))
			if (pair.indexOf('=') > 0)
				params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		String answer = Commands.payment(exchange.getRequestURI().getPath(), params);
		byte[] bytes = (answer != null ? answer : "").getBytes("GBK");
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=GBK");
		exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static JSONObject error(int code)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("success", false);
			jo.put("error", code);
		}
		catch (JSONException e)
		{
		}
		return jo;
	}

	/**
	 * The encrypted byte array form the client reads with ServerUtility.loadByteArray and
	 * decodeData ("fin", "army", "conf").
	 */
	JSONArray encrypt(String text, long key) throws Exception
	{
		byte[] bytes = cipher.encrypt(text, key);
		JSONArray ja = new JSONArray();
		for (byte b : bytes)
			ja.put(b);
		return ja;
	}

	/**
	 * "conf": the config JSON gzipped and Base64'd (ServerUtility.decompress reads it back),
	 * then encrypted with the session key.
	 */
	JSONArray encryptConfig(long key) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(config.getJSONObject("conf").toString().getBytes(StandardCharsets.UTF_8));
		gzip.close();
		return encrypt(Base64.getEncoder().encodeToString(bytes.toByteArray()), key);
	}

	/**
	 * One request: servlet from the path, URL parameters as sent (values percent-encoded, or
	 * plain Base64 for p_e, e_e and the like), the body decrypted with the token's session key.
	 */
	class Request
	{
		final String servlet;
		final String action;
		final Map<String, String> params = new HashMap<String, String>();
		final Account account;
		final JSONObject body;

		Request(HttpExchange exchange) throws IOException
		{
			String path = exchange.getRequestURI().getRawPath();
			servlet = path.substring(path.indexOf(CONTEXT) + CONTEXT.length());
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&"))
				{
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			action = param("a");
			synchronized (GameServer.this)
			{
				account = param("token") != null ? sessions.get(param("token")) : null;
			}
			body = decodeBody(readAll(exchange.getRequestBody()));
		}

		private JSONObject decodeBody(byte[] bytes)
		{
			try
			{
				if (account != null)
					return new JSONObject(new String(cipher.decrypt(bytes, account.getSecretKey()), StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
				// not encrypted with this session's key: read it as plain text below
			}
			try
			{
				return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			}
			catch (JSONException e)
			{
				return new JSONObject();
			}
		}

		String param(String name)
		{
			String value = params.get(name);
			try
			{
				return value == null ? null : URLDecoder.decode(value, "UTF-8");
			}
			catch (Exception e)
			{
				return value;
			}
		}

		String base64(String name)
		{
			String value = params.get(name);
			return value == null ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException
	{
		GameServer server = new GameServer().start();
		System.out.println("game server stand-in at " + server.getUrl());
	}
}
