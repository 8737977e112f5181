/*
 * Sends alliance battle actions to the server and manages the connection for one battle. prepare
 * sends an HTTP join request, either PVP or alliance, stores the server URL from the reply, caches
 * the returned maps and gives the caller a MapConfig. connect then opens a real-time Client on a
 * background task using that URL and the plan key. This object acts as that client's
 * ConnectionListener: it tracks a four-state status and forwards events to the registered
 * listener. Each action method packs its arguments into a JSONObject under short keys and sends it
 * as an AlliBattleNotification with a matching type code, so the actions rely on client, which is
 * null until the background connect has assigned it.
 */
package com.brarotra.fantasyland.war.alliance;

import android.os.AsyncTask;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.utilities.DeviceUtility;
import com.brarotra.rtclient.Client;
import com.brarotra.rtclient.ClientManager;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.NotificationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteServerImpl implements RemoteServer, ConnectionListener
{
	/**
	 * Idle becomes Connecting in connect, then Connected in onConnected. A disconnect while
	 * Connecting sets Canncelled, and onConnected then closes the client and returns to Idle.
	 * Connection-lost, closed and failed events also return to Idle.
	 */
	enum ConnectionStatus
	{
		Idle,
		Connecting,
		Connected,
		Canncelled
	}

	/**
	 * Set only from the prepare response; while it is null, connect returns without doing
	 * anything.
	 */
	private String serverUrl;
	private long planKey;
	/**
	 * Assigned on the background thread by ConnectServerAsyncTask, so it stays null until the
	 * first connect attempt has run.
	 */
	private Client client;
	private ConnectionStatus status = ConnectionStatus.Idle;

	private ConnectionListener connectionListener;
	private NotificationListener notifcationListener;

	@Override
	public void prepare(final AllianceBattlePlan plan, final PreparedListener listener)
	{
		final long planKey = plan.getKey();
		int version = plan.getMapVersion();
		// A plan is prepared only when Idle; calls made while connecting or connected are silently
		// ignored and the listener is never called.
		if (status.equals(ConnectionStatus.Idle))
		{
			// Stored before the request, so a later connect sends this plan's key.
			this.planKey = planKey;
			if (plan.isPVP())
			{
				MyAsyncHttpRequest.joinPVPWar(planKey, version, new MyAsyncHttpRequest.Callback() {

					@Override
					public void onSuccessResponse(JSONObject jo)
					{
						// With a null default, a reply missing this key leaves serverUrl null,
						// which makes connect a no-op.
						serverUrl = jo.optString("gw_s_url", null);
						handleResponse(plan, jo, listener);
					}
				}).progressStart();
			}
			else
			{
				MyAsyncHttpRequest.joinAllianceWar(planKey, plan.getMapId(), version, new MyAsyncHttpRequest.Callback() {

					@Override
					public void onSuccessResponse(JSONObject jo)
					{
						serverUrl = jo.optString("alli_s_url", null);
						handleResponse(plan, jo, listener);
					}
				}).progressStart();
			}
		}
	}

	private void handleResponse(AllianceBattlePlan plan, JSONObject jo, PreparedListener listener)
	{
		// The cache is cleared first, so maps from an earlier plan do not survive into this one.
		MapConfig.clearCache();
		// A single "map" takes precedence; "maps" is saved as the group for the plan's map id only
		// when "map" is absent.
		if (jo.has("map"))
		{
			JSONObject mapJo = jo.optJSONObject("map");
			MapConfig.saveMap(mapJo);
		}
		else if (jo.has("maps"))
			GroupMapConfig.save(plan.getMapId(), jo.optJSONArray("maps"));

		if (listener != null)
		{
			MapConfig config;
			// Adventure plans build their map from the "mi" id in the reply, which is 0 if the key
			// is missing; other plans load their own map.
			if (plan.isAdventure())
				config = MapConfig.createMap(jo.optInt("mi"), false);
			else
				config = plan.loadMap();
			listener.run(config, jo);
		}
	}

	@Override
	public void setNotificationListener(NotificationListener listener)
	{
		notifcationListener = listener;
	}

	@Override
	public void march(String userKey, int index, int[] nodes, float hoveringLeftPercentage)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
			jo.put("hov_lr", hoveringLeftPercentage);
			// The node id list is stored under "nod" by ServerUtility.
			ServerUtility.saveIntArray(nodes, "nod", jo);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ArmyMarch, jo);
		client.sendNotification(notification);
	}

	@Override
	public void spyNode(int nodeId)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("nod", nodeId);
		}
		catch (JSONException e)
		{
			// A null object makes spy send nothing, whereas the other actions send whatever keys
			// were put before an exception.
			jo = null;
			e.printStackTrace();
		}
		spy(jo);
	}

	@Override
	public void spyUnit(String userKey, int index)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("key", userKey);
			jo.put("ind", index);
		}
		catch (JSONException e)
		{
			jo = null;
			e.printStackTrace();
		}
		spy(jo);
	}

	private void spy(JSONObject jo)
	{
		if (jo == null)
			return;
		// Node and unit spying share the SpyNode type and differ only in their keys: "nod" for a
		// node, "key" and "ind" for a unit.
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.SpyNode, jo);
		client.sendNotification(notification);
	}

	@Override
	public void sendArmy(BattleLayout battleLayout, int index, boolean autoFight)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
			// battleLayout must be non-null here, since toJSON is called on it; protectOther, by
			// contrast, accepts null.
			jo.put("lay", battleLayout.toJSON());
			jo.put("au_f", autoFight);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.NewUnit, jo);
		client.sendNotification(notification);
	}
	
	@Override
	public void protectOther(BattleLayout battleLayout, int index)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
			// Without a layout, only the index is sent.
			if (battleLayout != null)
				jo.put("lay", battleLayout.toJSON());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ProtectOther, jo);
		client.sendNotification(notification);
	}

	@Override
	public void changeArmy(BattleLayout battleLayout, int index)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
			jo.put("lay", battleLayout.toJSON());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ChangeArmyUnit, jo);
		client.sendNotification(notification);
	}

	@Override
	public void setAutoFight(boolean autoFight)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("au_f", autoFight);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.AutoFight, jo);
		client.sendNotification(notification);
	}

	@Override
	public void sendMessage(String name, String message)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("name", name);
			jo.put("content", message);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.Message, jo);
		client.sendNotification(notification);
	}

	@Override
	public void transfer(String userKey, int index, int toIndex)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
			// The target index is sent under the "nod" key.
			jo.put("nod", toIndex);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.UnitTransfer, jo);
		client.sendNotification(notification);
	}

	@Override
	public void healSelf(int index)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ind", index);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Healing is sent with the Reborn type code.
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.Reborn, jo);
		client.sendNotification(notification);
	}

	@Override
	public void reloadShipArmy(ShipArmyData data)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("ship", data.toJSON());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.ReloadShipArmy, jo);
		client.sendNotification(notification);
	}

	@Override
	public void fightMonster(String userKey)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("key", userKey);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.StartFightMonster, jo);
		client.sendNotification(notification);
	}

	@Override
	public void quitMonster(String userKey)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("key", userKey);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.QuitMonster, jo);
		client.sendNotification(notification);
	}

	@Override
	public void sendCommand(String command, int nodeId)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("cod", command);
			jo.put("nod", nodeId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.Command, jo);
		client.sendNotification(notification);
	}

	@Override
	public void stopMarch(String userKey, int index)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("user_k", userKey);
			jo.put("ind", index);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AlliBattleNotification notification = new AlliBattleNotification(AlliBattleNotification.Type.StopMarch, jo);
		client.sendNotification(notification);
	}

	@Override
	public boolean isConnected()
	{
		return status.equals(ConnectionStatus.Connected);
	}

	@Override
	public void connect()
	{
		// Requires Idle status and a URL from prepare, so repeated calls while connecting or
		// connected do nothing.
		if (!status.equals(ConnectionStatus.Idle) || serverUrl == null)
			return;

		status = ConnectionStatus.Connecting;
		// Runs the blocking connect off the calling thread; the status is set first, so a
		// disconnect arriving during the connect can mark it cancelled.
		DeviceUtility.parallExcute(new ConnectServerAsyncTask(), new Void[] { null });
	}

	@Override
	public void disconnect()
	{
		// While Connecting, the client is not yet available, so the status is only marked
		// Canncelled and onConnected performs the close.
		if (status.equals(ConnectionStatus.Connected))
		{
			ClientManager.getInstance().close(client);
			status = ConnectionStatus.Idle;
		}
		else if (status.equals(ConnectionStatus.Connecting))
			status = ConnectionStatus.Canncelled;
	}

	@Override
	public void setConnectionListener(ConnectionListener listener)
	{
		connectionListener = listener;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onConnected(Map data)
	{
		// A cancelled attempt is closed as soon as it connects, and the connection listener is not
		// told about it.
		if (status.equals(ConnectionStatus.Canncelled))
		{
			ClientManager.getInstance().close(client);
			status = ConnectionStatus.Idle;
		}
		else
		{
			status = ConnectionStatus.Connected;
			if (connectionListener != null)
				connectionListener.onConnected(data);
		}
	}

	@Override
	public void onConnectionLost()
	{
		// Each of these terminal events returns to Idle, which lets connect and prepare be called
		// again.
		status = ConnectionStatus.Idle;
		if (connectionListener != null)
			connectionListener.onConnectionLost();
	}

	@Override
	public void onConnectionClosed()
	{
		status = ConnectionStatus.Idle;
		if (connectionListener != null)
			connectionListener.onConnectionClosed();
	}

	@Override
	public void onConnectionFailed()
	{
		status = ConnectionStatus.Idle;
		if (connectionListener != null)
			connectionListener.onConnectionFailed();
	}

	private class ConnectServerAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Identifies the player by user key and plan key, and by alliance key only when the
			// player belongs to an alliance.
			Map<String, Object> playerData = new HashMap<String, Object>();
			playerData.put("user_k", DataManager.instance.getUserKey());
			playerData.put("key", planKey);
			AllianceInfo alli = DataManager.instance.getAlliance();
			if (alli != null)
				playerData.put("alli_k", alli.key);
			// The notification listener is read at this moment, so setting a new one after connect
			// does not affect this client.
			client = ClientManager.getInstance().connect(
					serverUrl,
					playerData,
					RemoteServerImpl.this,
					notifcationListener
					);
			return null;
		}
	}
}
