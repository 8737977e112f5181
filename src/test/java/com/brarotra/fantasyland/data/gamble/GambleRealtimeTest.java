/*
 * Runs the gamble client, RealRemoteServer, against a local GambleServer on loopback. Each Player
 * wraps one client, registers itself as its state listener and queues every push it receives. A
 * player's next() idles Robolectric's main looper so that posted callbacks run, then takes the
 * queued message. The first test seats two players and follows a begin, a bet and a fold. The
 * second checks that a connect still pending when disconnect() is called leaves no socket open
 * once it completes.
 */
package com.brarotra.fantasyland.data.gamble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBegin;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.realtime.GambleServer;

/**
 * Two players at the gamble stand-in through RealRemoteServer: operations go out as rtclient RPCs,
 * the answers come back as {gamble: json} pushes on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GambleRealtimeTest
{
	private GambleServer server;

	private static class Player implements GambleServerProxy.IServerProxyStateListener
	{
		final RealRemoteServer proxy;
		/**
		 * Filled by onMessageArrived and drained by next(), in arrival order.
		 */
		final LinkedBlockingQueue<JSONObject> messages = new LinkedBlockingQueue<JSONObject>();
		/**
		 * Volatile because the test thread polls it in a sleep loop while the connection callback
		 * sets it.
		 */
		volatile ConnectState state;

		Player(String url)
		{
			proxy = new RealRemoteServer(url);
			proxy.setProxyStateListener(this);
			proxy.connect();
		}

		public void onMessageArrived(JSONObject jsonObject)
		{
			messages.add(jsonObject);
		}

		public void onConnectionStateChange(ConnectState connectStatus)
		{
			state = connectStatus;
		}

		JSONObject next() throws InterruptedException
		{
			// 100 rounds of at most 50 ms each, so about five seconds pass before the
			// AssertionError.
			for (int i = 0; i < 100; i++)
			{
				// Pushes reach the listener through the main looper, which Robolectric only runs
				// when idled.
				shadowOf(Looper.getMainLooper()).idle();
				JSONObject message = messages.poll(50, TimeUnit.MILLISECONDS);
				if (message != null)
					return message;
			}
			throw new AssertionError("no message");
		}
	}

	@Before
	public void startServer() throws Exception
	{
		// The address the gamble server reads; port 0 lets the socket take any free port, and
		// getUrl() reports the one chosen.
		System.setProperty("realtime.gamble", "127.0.0.1:0");
		server = new GambleServer();
	}

	@After
	public void stopServer() throws Exception
	{
		server.close();
		// Cleared so that the address does not carry over into other tests.
		System.clearProperty("realtime.gamble");
	}

	private static void begin(Player player, String key)
	{
		GambleBegin begin = new GambleBegin(key);
		begin.setOpeData(1);
		player.proxy.sendOperation(begin);
	}

	@Test
	public void twoPlayersSitDownAndABetReachesTheOther() throws Exception
	{
		Player first = new Player(server.getUrl());
		Player second = new Player(server.getUrl());
		// Waits up to about five seconds, at 50 ms a step, for both clients to report connected.
		for (int i = 0; i < 100 && (first.state != ConnectState.connected || second.state != ConnectState.connected); i++)
			Thread.sleep(50);
		assertEquals(ConnectState.connected, first.state);

		begin(first, "u1");
		// The first player sits down alone and receives an answer with ope 7 before the second
		// arrives.
		assertEquals(7, first.next().getInt("ope"));
		begin(second, "u2");

		JSONObject firstBegin = first.next();
		JSONObject secondBegin = second.next();
		assertEquals(1, firstBegin.getInt("ope"));
		// Both players receive ope 1 for the same ssid, and u1, the first to sit, acts first.
		assertEquals(firstBegin.getInt("ssid"), secondBegin.getInt("ssid"));
		assertEquals("u1", firstBegin.getString("cpid"));
		assertTrue(firstBegin.getJSONObject("self").getBoolean("sente"));
		assertEquals("u1", secondBegin.getJSONObject("target").getString("key"));
		// Each sees six cards of their own and six hidden ones of the other.
		JSONArray cards = secondBegin.getJSONArray("cards");
		// In the second player's view, cards[0] belongs to the other player and reads -1, while
		// cards[1] is its own hand, whose sixth value is at least 100.
		assertEquals(-1, cards.getJSONObject(0).getJSONArray("cs").getInt(0));
		assertTrue(cards.getJSONObject(1).getJSONArray("cs").getInt(5) >= 100);

		first.proxy.sendOperation(new GambleOperation(20, "u1", 10));
		JSONObject bet = second.next();
		// Ope 20 from u1 with 10 as its data reaches u2 as ope 40; cpid now names u2, and the 10
		// arrives as target.opedata.
		assertEquals(40, bet.getInt("ope"));
		assertEquals("u2", bet.getString("cpid"));
		assertEquals(10, bet.getJSONObject("target").getInt("opedata"));

		// Folding ends the game for both, the other side winning.
		second.proxy.sendOperation(new GambleOperation(23, "u2", 0));
		JSONObject end = first.next();
		assertEquals(2, end.getInt("ope"));
		assertEquals("u1", end.getJSONObject("gfr").getString("key"));
		assertEquals(2, second.next().getInt("ope"));

		first.proxy.disconnect();
		second.proxy.disconnect();
	}

	@Test
	public void aConnectThatEndsAfterADisconnectLeavesNoClientOpen() throws Exception
	{
		// A server whose queue of connections is full holds the connect in its retry loop.
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		List<Socket> queued = new ArrayList<Socket>();
		try
		{
			// Connects until one times out after 300 ms; from then on the queue is full and any
			// new connect has to wait.
			while (true)
			{
				Socket socket = new Socket();
				try
				{
					socket.connect(slow.getLocalSocketAddress(), 300);
					queued.add(socket);
				}
				catch (SocketTimeoutException e)
				{
					socket.close();
					break;
				}
			}
			RealRemoteServer proxy = new RealRemoteServer("127.0.0.1:" + slow.getLocalPort() + "/gamble");
			proxy.connect();
			Thread.sleep(300);
			// Disconnects while the client's connect is still held back by the full queue.
			proxy.disconnect();

			// Room in the queue lets the connect end now, after the disconnect.
			for (Socket socket : queued)
				slow.accept().close();
			slow.setSoTimeout(10000);
			Socket late = slow.accept();
			late.setSoTimeout(5000);
			InputStream in = late.getInputStream();
			try
			{
				// End of stream means the client closed its side; a five-second read timeout would
				// mean the socket was left open.
				while (in.read() >= 0)
					;
			}
			catch (SocketTimeoutException e)
			{
				fail("the client that connected after the disconnect is still open");
			}
			late.close();
		}
		finally
		{
			for (Socket socket : queued)
				socket.close();
			slow.close();
		}
	}
}
