/*
 * Runs the stub chat server once per class, then has ChatManager and a plain smack connection
 * exchange room and private messages both ways. Both accounts come from in-band registration, and
 * the test logs the second one in directly. ChatManager is configured from the same JSON shape a
 * login would give it, and the test polls it with waitFor until it has joined or received what is
 * expected. The two BlockingQueues collect what the second player receives, filled by listeners
 * from collect.
 */
package com.brarotra.fantasyland.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarotra.fantasyland.configs.LocalUserStorage;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's ChatManager and a second player (a plain smack client) meet on the chat server
 * stand-in, prosody from stubs/chat, in a room and privately.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest
{
	private static final String Host = "127.0.0.1";
	/**
	 * CHAT_PORT overrides the port. Otherwise 5222, the usual XMPP client port, is used.
	 */
	private static final int Port = System.getenv("CHAT_PORT") != null ? Integer.parseInt(System.getenv("CHAT_PORT")) : 5222;

	private XMPPConnection other;

	@BeforeClass
	public static void startChatServer() throws Exception
	{
		// The start script's output goes to the test's console. It must exit with 0, or no test
		// runs.
		assertEquals(0, new ProcessBuilder("stubs/chat/start.sh").inheritIO().start().waitFor());
	}

	@After
	public void disconnect()
	{
		// Both sides are dropped after each test, so the next test connects afresh.
		ChatManager.instance.disconnect(true);
		if (other != null)
			other.disconnect();
	}

	@Test
	public void roomAndPrivateMessagesPassBetweenPlayers() throws Exception
	{
		// nanoTime in base 36 gives a short id, so accounts and the room differ from those left by
		// earlier runs.
		String id = Long.toString(System.nanoTime(), 36);
		// The room lives on the conference subdomain of the same host.
		String me = "a" + id, friend = "b" + id, room = "world" + id + "@conference." + Host;
		// Disconnected at once, because ChatManager logs this account in itself.
		register(me, "pa").disconnect();
		other = register(friend, "pb");
		other.login(friend, "pb");

		// The stored name and password are the ones the account was registered with above.
		LocalUserStorage.instance.modify(null, null, "key" + me, me, null, "pa");
		// Maps the world channel to this test's room.
		JSONObject group = new JSONObject().put("id", room).put("type", ChatManager.worldChannel);
		ChatManager.instance.initialize(new JSONObject().put("imServerIP", Host).put("imPort", Port)
			.put("imRootDomain", Host).put("groups", new JSONArray().put(group)));
		ChatManager.instance.connect(true);
		// Sending before the room is joined would have no room to reach.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ChatManager.instance.isConnected() && ChatManager.instance.isChannelJoined(ChatManager.worldChannel);
			}
		});

		BlockingQueue<Message> inRoom = new LinkedBlockingQueue<Message>(), inPrivate = new LinkedBlockingQueue<Message>();
		MultiUserChat otherRoom = new MultiUserChat(other, room);
		otherRoom.addMessageListener(collect(inRoom));
		otherRoom.join(friend);
		other.addPacketListener(collect(inPrivate), new MessageTypeFilter(Message.Type.chat));

		ChatManager.instance.sendGroupChat(" to all\n", ChatManager.worldChannel);
		Message roomMessage = inRoom.poll(20, TimeUnit.SECONDS);
		assertNotNull(roomMessage);
		// In a room the sender is room/nickname, and ChatManager's nickname is the player name.
		assertEquals(room + "/" + me, roomMessage.getFrom());
		assertEquals("to all", roomMessage.getBody());

		otherRoom.sendMessage("hello room");
		// Sent to the player's bare JID, so it arrives as a private chat message.
		other.getChatManager().createChat(me + "@" + Host, null).sendMessage("hello you");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Room messages are matched with any recipient. Private ones must be addressed to
				// the player.
				return has(ChatManager.instance.getChannelMessage(ChatManager.worldChannel), friend, null, "hello room")
					&& has(ChatManager.instance.getChannelMessage(ChatManager.privateChannel), friend, me, "hello you");
			}
		});

		// a private message is cut to its first 50 characters
		String fifty = "0123456789abcdefghijklmnopqrstuvwxyz0123456789abcd";
		// Sends 54 characters: the 50 of fifty plus "efgh".
		ChatManager.instance.sendPrivateChat(fifty + "efgh", friend);
		Message privateMessage = inPrivate.poll(20, TimeUnit.SECONDS);
		assertNotNull(privateMessage);
		// The resource after "/" is dropped, leaving the bare JID.
		assertEquals(me + "@" + Host, privateMessage.getFrom().split("/")[0]);
		assertEquals(fifty, privateMessage.getBody());
	}

	/** Makes the account by in-band registration, as the game server stand-in does. */
	private static XMPPConnection register(String user, String password) throws Exception
	{
		ConnectionConfiguration conf = new ConnectionConfiguration(Host, Port);
		// The roster is not needed, so skipping it keeps login short.
		conf.setRosterLoadedAtLogin(false);
		XMPPConnection connection = new XMPPConnection(conf);
		connection.connect();
		connection.getAccountManager().createAccount(user, password);
		return connection;
	}

	private static PacketListener collect(final BlockingQueue<Message> queue)
	{
		return new PacketListener()
		{
			public void processPacket(Packet packet)
			{
				// Each listener is attached only where messages arrive: the room's message
				// listener, or a chat-type message filter.
				queue.add((Message) packet);
			}
		};
	}

	private static boolean has(List<MessageItem> messages, String from, String to, String text)
	{
		for (MessageItem item : messages)
		{
			// A null recipient matches any recipient.
			if (from.equals(item.from) && (to == null || to.equals(item.to)) && text.equals(item.message))
				return true;
		}
		return false;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call())
		{
			// Fails with "timed out" once 20 seconds pass without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the work posted to the main looper before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
