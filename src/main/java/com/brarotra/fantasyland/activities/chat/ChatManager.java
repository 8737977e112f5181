/*
 * Keeps one XMPP chat session for the game: initialize reads the server address, domain and up to
 * three group rooms from JSON, connect logs in on a background task and joins each room, and
 * incoming room and private messages are stored per channel and handed to registered listeners.
 * Channel data lives in chatDataList, with one bounded list per room in roomList order followed by
 * a final list for private messages. A channel id is therefore a room index, and privateChannel
 * maps to the last list. Outgoing text is trimmed and capped before sending. The world channel
 * enforces a per-room send interval that a horn item can bypass, and a failed connect is retried
 * after a minute.
 */
package com.brarotra.fantasyland.activities.chat;

import android.os.AsyncTask;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.DeviceUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eagerly created singleton reached through instance. It is registered with Smack both as the
 * listener for new one-to-one chats and as the message listener on each of them.
 */
public final class ChatManager implements MessageListener, ChatManagerListener
{
	/**
	 * Channel ids are room indices after sorting by type; privateChannel selects the trailing
	 * private list rather than a room.
	 */
	public static final int worldChannel = 0;
	public static final int alliChannel = 1;
	public static final int privateChannel = -1;
	public static final int NoExistChannel = 999;
	/**
	 * Limit applied after trimming and newline removal in both send paths.
	 */
	public static final int Message_Max_Length = 50;
	public static final String Group = "Group";	
	
	/**
	 * Milliseconds; used as the Smack packet reply timeout and as the room join timeout.
	 */
	private final int ConnectionTimeOut = 60000; 
	/**
	 * Delay in milliseconds before onPostExecute schedules another connect after a failed attempt.
	 */
	private final int RetryInterval = 60000; 
	
	/**
	 * History stanzas requested on room join; Max_Message_Count caps each stored channel list,
	 * dropping the oldest first.
	 */
	private final int Max_History_Count = 20;
	private final int Max_ChatRoom_Count = 3;
	private final int Max_Message_Count = 50;
	private final int Max_RecentFriends_Count = 4;
	
	private static final String Domain_Delimiter = "@";
	private static final String JID_Delimiter = "/";
	
	/**
	 * Stays null until initialize reads it, which is what isIMServiceEnabled and connect test for.
	 */
	private String chatServerIP;
	private int chatServerPort = 5222;
	private String chatDomain;
	
	/**
	 * Written from the background connect task and read on the caller's thread, so a connect call
	 * can briefly still see disconnected while a task is starting.
	 */
	private ConnectState connectState = ConnectState.disconnected;
	/**
	 * Non-null while a connect task is pending, which keeps connect from starting a second one.
	 */
	private ConnectIMAsyncTask connectTask;
	private XMPPConnection chatConnection = null;
	
	private ArrayList<IChatListener> listeners = new ArrayList<IChatListener>();
	private ArrayList<ChatRoom> roomList = new ArrayList<ChatRoom>();
	/**
	 * Most recent first, at most Max_RecentFriends_Count entries, unique by name.
	 */
	private LinkedList<UserAccount.DraftInfo> recentTalkedFriends = new LinkedList<UserAccount.DraftInfo>();
	/**
	 * Index i holds room i's messages, and the last entry holds private messages, so size() - 1 is
	 * always the private index once initialized.
	 */
	private ArrayList<LinkedList<MessageItem>> chatDataList = new ArrayList<LinkedList<MessageItem>>();
	
	public static final ChatManager instance = new ChatManager();
	
	/**
	 * A null root leaves the current configuration untouched. Otherwise the old session is torn
	 * down before the room and message lists are rebuilt.
	 */
	public synchronized void initialize(JSONObject root)
	{
		if (root == null)
			return;
		
		// Leaves rooms and drops the connection first so no listener keeps writing into lists that
		// are about to be replaced.
		disconnect(true);
		
		roomList.clear();
		chatDataList.clear();
		recentTalkedFriends.clear();
		
		try
		{
			chatServerIP = root.getString(ChatServerConfig.serverIP);
			chatServerPort = root.getInt(ChatServerConfig.port);
			chatDomain = root.getString(ChatServerConfig.domain);
			// Normalizes the domain to start with "@", so "d" becomes "@d". It can then be
			// appended directly to a user name when creating a chat and searched for when
			// stripping it from a JID.
			if (!chatDomain.startsWith(Domain_Delimiter))
				chatDomain = Domain_Delimiter + chatDomain;

			JSONArray groups = root.getJSONArray(ChatServerConfig.groups);
			if (groups != null)
			{
				// Only the first Max_ChatRoom_Count groups are read; a fourth entry in the JSON is
				// ignored.
				for (int i = 0; i < Math.min(groups.length(), Max_ChatRoom_Count); i++)
				{
					JSONObject object = groups.getJSONObject(i);
					String id = object.getString(ChatServerConfig.id);
					int type = object.getInt(ChatServerConfig.type);
					int interval = object.optInt(ChatServerConfig.interval, ChatServerConfig.Default_Interval);
					
					ChatRoom chatRoom = new ChatRoom(id, type, interval);
					roomList.add(chatRoom);
					chatDataList.add(new LinkedList<MessageItem>());
				}
				
				// Orders rooms by ascending roomType, so a type 0 room ends up at index 0 whatever
				// its JSON position.
				Comparator<ChatRoom> ChatRoomComparator = new Comparator<ChatRoom>()
				{
					public int compare(ChatRoom lhs, ChatRoom rhs)
					{
						return lhs.roomType - rhs.roomType;
					}
				};

				// Sorting after the message lists are added is harmless because all of those lists
				// are still empty and interchangeable.
				Collections.sort(roomList, ChatRoomComparator);
			}
			
			// last list holds the private messages
			chatDataList.add(new LinkedList<MessageItem>());
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Receives one-to-one messages and strips the chat domain from both ends before storing them
	 * in the private list.
	 */
	@Override
	public void processMessage(Chat chat, Message message)
	{
		String msgBody = message.getBody();
		String from = extractUserNameFromJID(message.getFrom());
		String to = extractUserNameFromJID(message.getTo());
		
		addNewPrivateMessage(from, to, msgBody);
	}

	/**
	 * Attaches this object as the message listener to each new chat, whether it was started
	 * locally or by another user.
	 */
	@Override
	public void chatCreated(Chat chat, boolean createdLocally)
	{
		chat.addMessageListener(this);	
	}
	
	public boolean isIMServiceEnabled()
	{
		return chatServerIP != null;
	}
	
	public boolean isConnected()
	{
		return connectState == ConnectState.connected;
	}
	
	/**
	 * With connectOnce false an existing connection is kept. With true, a connected session is
	 * torn down and rebuilt. Nothing happens while a connect is in progress or before initialize
	 * has supplied a server.
	 */
	public void connect(boolean connectOnce)
	{
		if (chatServerIP == null || connectState == ConnectState.connecting)
			return;
		
		if (connectState == ConnectState.connected)
		{
			if (!connectOnce)
				return;
			
			disconnect(true);
		}
		
		// The task is cleared in onPostExecute, so at most one connect runs at a time.
		if (connectTask == null)
		{
			connectTask = new ConnectIMAsyncTask();
			DeviceUtility.parallExcute(connectTask, (Void)null);
		}
	}
	
	/**
	 * Leaves every joined room and closes the connection. With cleanHistory it empties the lists
	 * but keeps them, so the channel layout survives for the next connect.
	 */
	public synchronized void disconnect(boolean cleanHistory)
	{
		for (int i = 0; i < roomList.size(); i++)
		{
			try
			{
				ChatRoom chatRoom = roomList.get(i);
				if (chatRoom != null && chatRoom.multiUserChat != null)
				{
					chatRoom.multiUserChat.removeMessageListener(chatRoom.chatListener);
					chatRoom.multiUserChat.leave();
				}
				// Reset happens even when leaving failed, so a later connect creates a fresh
				// MultiUserChat for the room.
				chatRoom.multiUserChat = null;
				chatRoom.chatListener = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (chatConnection != null && chatConnection.isConnected())
		{
			chatConnection.getChatManager().removeChatListener(this);
			chatConnection.disconnect();
			chatConnection = null;
		}
		
		if (cleanHistory)
		{
			for (int i = 0; i < chatDataList.size(); i++)
				chatDataList.get(i).clear();
			
			recentTalkedFriends.clear();
		}
		
		connectState = ConnectState.disconnected;
	}
	
	/**
	 * Duplicate registrations are ignored, so each listener is notified once per message.
	 */
	public synchronized void addListener(IChatListener listener)
	{
		if (listeners.contains(listener))
			return;
		
		listeners.add(listener);
	}
	
	public synchronized void removeListener(IChatListener listener)
	{
		listeners.remove(listener);
	}
	
	public int getChatRoomCount()
	{
		return roomList.size();
	}
	
	public String getChatRoomID(int index)
	{
		if (index >= roomList.size() || index <= -1)
			return null;
		
		return roomList.get(index).roomID;
	}
	
	public synchronized void removeMessageByTag(int id, int tag)
	{
		List<MessageItem> messageList = null;
		
		// The range check admits the private list's index as well, so a caller may reach it either
		// way.
		if (id == privateChannel)
			messageList = chatDataList.get(chatDataList.size() - 1);
		else if (id >= 0 && id < chatDataList.size())
			messageList = chatDataList.get(id);
		
		if (messageList == null)
			return;
		
		// The index advances only when nothing was removed, because a removal shifts the next
		// element into slot i.
		for (int i = 0; i < messageList.size(); )
		{
			MessageItem item = messageList.get(i);
			if (item.tag == tag)
				messageList.remove(i);
			else
				i++;
		}
	}
	
	/**
	 * Group ids must be below size() - 1, so the private list is reachable only through
	 * privateChannel. A copy is returned so callers can iterate without holding the lock.
	 */
	public synchronized List<MessageItem> getChannelMessage(int id)
	{
		List<MessageItem> messageList = null;
		if (id == privateChannel)
		{
			if (chatDataList.size() != 0)
				messageList = chatDataList.get(chatDataList.size() - 1);
		}
		else if (id >= 0 && id < chatDataList.size() - 1)
			messageList = chatDataList.get(id);
		
		return messageList != null ? new ArrayList<MessageItem>(messageList) : null;
	}
	
	public LinkedList<UserAccount.DraftInfo> getRecentFriends()
	{
		return recentTalkedFriends;
	}
	
	/**
	 * Moves an existing entry with the same name to the front instead of duplicating it. With four
	 * entries already stored and a new name added, the oldest is dropped.
	 */
	public void addNewTalkedFriend(UserAccount.DraftInfo draftInfo)
	{
		if (draftInfo == null)
			return;
		
		String userName = draftInfo.name;
		for (int i = 0; i < recentTalkedFriends.size(); i++)
		{
			if (recentTalkedFriends.get(i).name.equals(userName))
			{
				recentTalkedFriends.remove(i);
				break;
			}
		}
		
		recentTalkedFriends.addFirst(draftInfo);
		
		if (recentTalkedFriends.size() > Max_RecentFriends_Count)
			recentTalkedFriends.removeLast();
	}
	
	/**
	 * interval is in seconds, so the default 300 gives 5. Out-of-range ids also return 5.
	 */
	public int getChannelSendInterval(int id)
	{
		if (id >= roomList.size() || id <= -1)
			return 5;
		
		return roomList.get(id).interval / 60;
	}
	
	public boolean isChannelJoined(int id)
	{
		if (id >= roomList.size() || id <= -1)
			return false;
		
		ChatRoom chatRoom = roomList.get(id);
		return chatRoom != null && chatRoom.multiUserChat != null && chatRoom.multiUserChat.isJoined();
	}
	
	/**
	 * Blocked users get a notice instead. Otherwise the text is cleaned the same way as group text
	 * and sent under the locally stored user name.
	 */
	public void sendPrivateChat(String chatMessage, String receiver)
	{
		if (DataManager.instance.getUserAccount().getDraftInfo().isForbitChat())
		{
			DialogUtils.notifyDailog(R.string.chat_forbit);
			return;
		}
		
		if (chatMessage == null || chatMessage.length() <= 0)
			return;
		
		//remove space
		String tempMessage = chatMessage.trim();
		//remove enter
		tempMessage = tempMessage.replaceAll("\n", "");
		
		//message must have 1 character at least
		if (tempMessage.length() < 1)
			return;
		
		//message can have 50 characters at most
		if (tempMessage.length() > Message_Max_Length)
			tempMessage = tempMessage.substring(0, Message_Max_Length);
		
		postPrivateMessage(tempMessage, LocalUserStorage.instance.getName(), receiver);
	}
	
	/**
	 * Only channel 0 is rate limited, and only once a room exists at that index; other channels
	 * always send at once.
	 */
	public void sendGroupChat(String chatMessage, int id)
	{
		if (DataManager.instance.getUserAccount().getDraftInfo().isForbitChat())
		{
			DialogUtils.notifyDailog(R.string.chat_forbit);
			return;
		}
		
		if (chatMessage == null || chatMessage.length() <= 0)
			return;
		
		//remove space
		String tempMessage = chatMessage.trim();
		//remove enter
		tempMessage = tempMessage.replaceAll("\n", "");
		
		//public message must have 1 character at least
		if (tempMessage.length() < 1)
			return;
		
		//public message can have 50 characters at most
		if (tempMessage.length() > Message_Max_Length)
			tempMessage = tempMessage.substring(0, Message_Max_Length);
		
		// Example with interval 300: a send at t=1000 stores lastSendTime 1000, and a send at
		// t=1200 gives 200 < 300, so confirmation is required. A send at t=1300 passes and stores
		// 1300.
		boolean confirmSend = false;
		if (id == worldChannel && id < roomList.size())
		{
			ChatRoom chatRoom = roomList.get(id);
			
			long currentTime = System.currentTimeMillis() / 1000;
			if (currentTime - chatRoom.lastSendTime >= chatRoom.interval)
				chatRoom.lastSendTime = currentTime;
			else
				confirmSend = true;
		}
		
		// A send paid with a horn does not move lastSendTime, so the interval still counts from
		// the last free send.
		if (!confirmSend)
			postGroupMessage(tempMessage, id);
		else 
		{
			// sending again within the interval costs a horn
			final int channel = id;
			final String temp = tempMessage;
			// Horn count is read when the dialog is built. It decides whether confirming uses a
			// horn through the server or opens the purchase dialog.
			final PropItem horn = DataManager.instance.getFianceData().getPropItemByItemType(GlobalType.PropHorn.getId());
			final int count = horn != null ? horn.getCount() : 0;
			String confrimMesageString = UIUtility.getString(R.string.chat_group_limit, "" + getChannelSendInterval(channel), MyUIUtility.wrapLightBrownColor(Integer.toString(count)));
			DialogUtils.postConfirmDialog(confrimMesageString, new Runnable(){
				@Override
				public void run()
				{
					if (count > 0)
					{
						// The message is posted only after the server confirms the horn was used;
						// on any other outcome nothing is sent.
						DataManager.instance.serverUseProperty(horn.getKey(), new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								postGroupMessage(temp, channel);
							}
						});
					}
					else
					{
						PurchaseDialogHelper.showBuyPropDialog(GlobalType.PropHorn.getId());
					}
				}
			});
		}
	}
	
	/**
	 * Returns true once the join or leave task is scheduled, not when it finishes. It returns
	 * false before a connect has created the room's MultiUserChat, or when the room is already in
	 * the requested state.
	 */
	public boolean enableChannel(int id, boolean flag)
	{
		if (id >= roomList.size() || id <= -1 || connectState != ConnectState.connected)
			return false;
		
		final ChatRoom chatRoom = roomList.get(id);
		if (chatRoom.multiUserChat == null)
			return false;
		
		boolean doSomething = false;
		if (flag)
		{
			if (chatRoom.multiUserChat.isJoined())
				return false;
			
			if (chatRoom.chatListener == null)
				chatRoom.chatListener = new ChatPacketListener(id);

			try
			{
				// Clears stored messages and notifies listeners with null before rejoining, so the
				// history the room replays on join is not shown twice.
				cleanGroupMessage(id);
				chatRoom.multiUserChat.addMessageListener(chatRoom.chatListener);
				
				JoinGroupAsyncTask joinTask = new JoinGroupAsyncTask(new Runnable(){
					@Override
					public void run()
					{
						DiscussionHistory history = new DiscussionHistory();
						// Evaluates to 20, the history limit, which is below the per-channel cap
						// of 50.
						int max = Math.min(Max_History_Count, Max_Message_Count);
						history.setMaxStanzas(max);
						
						try
						{
							chatRoom.multiUserChat.join(LocalUserStorage.instance.getName(), 
								LocalUserStorage.instance.getPassword(), history, ConnectionTimeOut);
						}
						catch(Exception e)
						{
						}
					}
				});
				// Joining blocks on the network for up to ConnectionTimeOut, so it runs off the
				// calling thread.
				DeviceUtility.parallExcute(joinTask, (Void)null);
				doSomething = true;
			}
			catch (Exception e)
			{
			}

		}
		else 
		{
			if (!chatRoom.multiUserChat.isJoined())
				return false;

			try
			{
				// Listener is detached before leaving, so no packets reach the channel list after
				// this call.
				chatRoom.multiUserChat.removeMessageListener(chatRoom.chatListener);
				JoinGroupAsyncTask joinTask = new JoinGroupAsyncTask(new Runnable(){
					@Override
					public void run()
					{
						try
						{
							chatRoom.multiUserChat.leave();
						}
						catch(Exception e)
						{
						}
					}
				});

				DeviceUtility.parallExcute(joinTask, (Void)null);
				doSomething = true;
			}
			catch (Exception e)
			{
			}
		}
		
		return doSomething;
	}
	
	/**
	 * A null msg means a channel was cleared. Listeners are called while this object's lock is
	 * held.
	 */
	public synchronized void notifyNewMessageArrived(MessageItem msg)
	{
		if (listeners.isEmpty())
			return;
		
		for (IChatListener it : listeners)
			it.onNewMessageArrived(msg);
	}
	
	/**
	 * The message is stored locally before sending, so it appears in the private list even if
	 * sending then throws. With no connection it is dropped and a reconnect is started.
	 */
	private void postPrivateMessage(String message, String sender, String reciever)
	{
		if (sender == null || reciever == null || message == null)
			return;
	
		if (chatConnection != null)
		{
			addNewPrivateMessage(sender, reciever, message);
			// chatDomain already starts with "@", so the receiver name plus domain forms the full
			// JID.
			Chat chat = chatConnection.getChatManager().createChat(reciever + chatDomain, this);
			try
			{
				chat.sendMessage(message);
			}
			catch (XMPPException e)
			{
				return;
			}
			catch(IllegalStateException e)
			{
				// Smack throws IllegalStateException when the connection is no longer usable, so
				// this rebuilds it.
				connect(true);
				return;
			}
		}
		else
		{
			connect(true);
		}
	}
	
	/**
	 * Nothing is stored locally here; the sender's own text reaches the channel list only when the
	 * room delivers it back through ChatPacketListener.
	 */
	private void postGroupMessage(String message, int id)
	{
		if (message == null || id <= -1 || id >= roomList.size())
			return;
		
		ChatRoom chatRoom = roomList.get(id);
		if (chatRoom == null || chatRoom.multiUserChat == null)
			return;

		try
		{
			chatRoom.multiUserChat.sendMessage(message);
		}
		catch (XMPPException e)
		{
			e.printStackTrace();
		}
		catch(IllegalStateException e)
		{
			connect(true);
			return;
		}	 
	}
	
	/**
	 * Runs connectInternal in the background, then on completion either schedules a retry after
	 * RetryInterval or leaves the session connected.
	 */
	private class ConnectIMAsyncTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void ...params)
		{
			connectInternal();
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			if (connectState != ConnectState.connected)
			{
				HandlerTimer retryTimer = new HandlerTimer(HandlerActivity.getHandler());
				retryTimer.schedule(new Runnable(){
					@Override
					public void run()
					{
						connect(true);
					}
					
				}, RetryInterval);
			}
			
			// Cleared last so the next connect call, including the scheduled retry, can start a
			// new task.
			connectTask = null;
		}
	}
	
	/**
	 * Blocks on network I/O and must run off the main thread. It ends with connectState set to
	 * connected once login succeeds, even if some room joins failed.
	 */
	private void connectInternal()
	{
		connectState = ConnectState.connecting;
		ConnectionConfiguration conf = new ConnectionConfiguration(chatServerIP, chatServerPort);
		conf.setSASLAuthenticationEnabled(true);
		// Automatic reconnection is off; recovery goes through the retry in onPostExecute and the
		// connect(true) calls on send failures.
		conf.setReconnectionAllowed(false);
		conf.setRosterLoadedAtLogin(false);
		conf.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		// Sets a library-wide timeout, so it affects every Smack connection in the process.
		SmackConfiguration.setPacketReplyTimeout(ConnectionTimeOut);
		
		if (chatConnection != null)
		{
			try
			{
				chatConnection.getChatManager().removeChatListener(this);
				chatConnection.disconnect();
				chatConnection = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		chatConnection = new XMPPConnection(conf);
		String userName = LocalUserStorage.instance.getName();
		// Without a stored name no login is attempted and the state returns to disconnected, which
		// triggers a retry.
		if (userName == null)
		{
			connectState = ConnectState.disconnected;
			return;
		}
		
		String password = LocalUserStorage.instance.getPassword();
		try
		{
			// The user name is escaped for XML before login and room joins, e.g. "a&b" becomes
			// "a&amp;b".
			userName = encodeXMLInvalidChar(userName);
			chatConnection.connect();
			chatConnection.login(userName, password);
			chatConnection.getChatManager().addChatListener(this);
		}
		catch (Exception e)
		{
			connectState = ConnectState.disconnected;
			e.printStackTrace();
			return;
		}
		
		// One history object is shared by all joins, each asking for up to Max_History_Count
		// stanzas.
		DiscussionHistory history = new DiscussionHistory();
		history.setMaxStanzas(Max_History_Count);
		
		if (roomList.size() > 0)
		{
			try
			{
				for (int i = 0; i < roomList.size(); i++)
				{
					try
					{
						ChatRoom chatRoom = roomList.get(i);
						chatRoom.multiUserChat = new MultiUserChat(chatConnection, chatRoom.roomID);
						chatRoom.chatListener = new ChatPacketListener(i);
						chatRoom.multiUserChat.addMessageListener(chatRoom.chatListener);
						// Each room's failure is caught on its own, so one bad room does not stop
						// the others from being joined.
						chatRoom.multiUserChat.join(userName, password, history, ConnectionTimeOut);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		connectState = ConnectState.connected;
	}
	
	/**
	 * Runs a given Runnable on a background thread; used for room join and leave calls that block
	 * on the network.
	 */
	private class JoinGroupAsyncTask extends AsyncTask<Void, Void, Integer>
	{
		private Runnable callback;
		
		public JoinGroupAsyncTask(Runnable call)
		{
			callback = call;
		}
		
		@Override
		protected Integer doInBackground(Void ...params)
		{
			if (callback != null)
				callback.run();
			
			return null;
		}
	}
	
	/**
	 * Like addMessage, this trims the list to Max_Message_Count, oldest first. It notifies
	 * listeners even when channelID falls outside the group lists and nothing was stored.
	 */
	public synchronized void addGroupMessage(MessageItem msg, int channelID)
	{
		if (chatDataList != null && channelID < chatDataList.size() - 1)
		{
			List<MessageItem> chatMessageList = chatDataList.get(channelID);
			chatMessageList.add(msg);
			
			while (chatMessageList.size() > Max_Message_Count)
				chatMessageList.remove(0);
		}
		
		notifyNewMessageArrived(msg);
	}

	/**
	 * Returns null when the channel is not a group list or when a self message is to be skipped.
	 * Otherwise it builds the item with the nickname as sender and no receiver.
	 */
	private MessageItem addNewGroupMessage(int channelID, String fromUserID, String message, boolean needIgnoreSelfMessage)
	{
		MessageItem msg = null;
		
		if (channelID >= 0 && channelID < chatDataList.size() - 1)
		{
			String sender = extractUserNameFromGroupJID(fromUserID);
			
			// ChatPacketListener passes false, so messages the room delivers from this user are
			// stored like any other.
			if (needIgnoreSelfMessage && LocalUserStorage.instance.getName().equals(sender))
				return null;
				
			msg = new MessageItem(sender, null,	message, channelID);
			addMessage(msg, channelID);
		}
		
		return msg;
	}
	
	/**
	 * Returns null before initialize has built any lists.
	 */
	private MessageItem addNewPrivateMessage(String sender, String receiver, String message)
	{
		MessageItem msg = null;
		if (!chatDataList.isEmpty())
		{
			msg = new MessageItem(sender, receiver, message, privateChannel);
			addMessage(msg, chatDataList.size() - 1);
		}
		
		return msg;
	}
	
	/**
	 * Appends, then drops from the head until the list holds at most Max_Message_Count, so the
	 * 51st message evicts the oldest.
	 */
	private synchronized void addMessage(MessageItem msg, int channelID)
	{
		if (chatDataList != null && channelID < chatDataList.size())
		{
			List<MessageItem> chatMessageList = chatDataList.get(channelID);
			chatMessageList.add(msg);
			
			while (chatMessageList.size() > Max_Message_Count)
				chatMessageList.remove(0);
			
			notifyNewMessageArrived(msg);
		}
	}
	
	/**
	 * Covers group lists only; the private list is never cleared through this path.
	 */
	private void cleanGroupMessage(int channelID)
	{
		if (chatDataList != null && channelID >= 0 && channelID < chatDataList.size() - 1)
		{
			List<MessageItem> chatMessageList = chatDataList.get(channelID);
			if (chatMessageList != null)
				chatMessageList.clear();
			
			notifyNewMessageArrived(null);
		}
	}
	
	/**
	 * Room JIDs carry the sender's nickname after the first "/", so "r@c/u1" yields "u1". A JID
	 * without "/" is returned whole.
	 */
	private String extractUserNameFromGroupJID(String userJID)
	{
		int atIndex = userJID.indexOf(JID_Delimiter);
		if (atIndex != -1)
		{
			return userJID.substring(atIndex + 1);
		}
		else
		{
			return userJID;
		}
	}
	
	private String extractUserNameFromJID(String userJID)
	{
		int atIndex = userJID.indexOf(chatDomain);
		if (atIndex != -1)
		{
			return userJID.substring(0, atIndex);
		}
		else
		{
			return userJID;
		}
	}
	
	/**
	 * "&" must be replaced first; otherwise the "&" inside a produced "&gt;" would be escaped
	 * again. For example, "a<b" becomes "a&lt;b".
	 */
	private static String encodeXMLInvalidChar(String string)
	{
		String invalidChar[] = { "&", ">", "<"};
		String newString[] = { "&amp;", "&gt;", "&lt;"};
		
		for (int i = 0; i < invalidChar.length; i++)
		{
			if (string.contains(invalidChar[i]))
				string = string.replace(invalidChar[i], newString[i]);
		}
		
		return string;
	}
	
	/**
	 * Per-room state: the Smack room handle and its packet listener, both null until a connect,
	 * plus the send interval in seconds and its timestamp.
	 */
	private class ChatRoom
	{
		public ChatPacketListener chatListener = null;
		public MultiUserChat multiUserChat = null;
		public int interval;
		public String roomID;
		public int roomType;
		public long lastSendTime;
		
		public ChatRoom(String id, int type, int inter)
		{
			interval = inter;
			roomID = id;
			roomType = type;
			// Backdated by one interval, so the first send after startup always passes the
			// interval check.
			lastSendTime = (System.currentTimeMillis() / 1000) - inter;
		}
	}
	
	/**
	 * JSON keys read by initialize; Default_Interval is in seconds and applies when a group omits
	 * its interval.
	 */
	private class ChatServerConfig
	{
		private static final String serverIP = "imServerIP";
		private static final String port = "imPort";
		private static final String domain = "imRootDomain";
		private static final String groups = "groups";
		private static final String id = "id";
		private static final String type = "type";
		private static final String interval = "interval";
		private static final int Default_Interval = 300;
	}
	
	private ChatManager()
	{
	}
	
	/**
	 * Routes one room's packets into the channel list at the fixed index it was created with,
	 * which matches the room's position after sorting.
	 */
	private class ChatPacketListener implements PacketListener
	{
		private int channelID = 0;
		
		public ChatPacketListener(int id)
		{
			channelID = id;
		}
		
		@Override
		public void processPacket(Packet packet)
		{
			// The cast assumes only Message packets arrive, which holds for listeners added
			// through addMessageListener.
			Message message = (Message) packet;
			addNewGroupMessage(channelID, message.getFrom(), message.getBody(), false);
		}
	}
	
}
