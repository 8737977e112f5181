/*
 * Plays back a recorded alliance battle through the same RemoteServer interface a live server
 * uses, so every player command here is accepted and ignored. connect resets playback, hands the
 * recorded battle data to the connection listener and posts a UI command that registers this
 * entity. Once registered, update advances a speed-scaled clock and forwards each recorded action
 * that has come due to the notification listener. SpeedUp events rescale the clock only while
 * connected, and disconnect unregisters and sets the battle manager's speed back to 1.
 */
package com.brarotra.fantasyland.war.alliance.playback;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.events.SpeedUpEvent;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.RemoteServer;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.Skeleton.EntityListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.NotificationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReplayServerImpl extends EntityListener implements RemoteServer 
{
	/**
	 * Multiplier applied to both the initial speed and each speed grade from SpeedUp events.
	 */
	private final int baseSpeed = 4;
	private int speed = baseSpeed;
	
	private Replay replay;
	private float timeAccumulated;
	/**
	 * Index of the next undelivered action; update stops at the first action not yet due, so
	 * actions are expected in ascending time order.
	 */
	private int actionIndex;
	private ConnectionListener connectionListener;
	
	private NotificationListener notifcationListener;
	private boolean isConnected;
	
	/**
	 * Subscribes to SpeedUp but starts unregistered, so isConnected reports false until connect
	 * has run and its posted event has registered it.
	 */
	public ReplayServerImpl(Replay replay)
	{
		this.replay = replay;
		addEventType(EventType.SpeedUp);
		addListener();
		unregister();
	}

	@Override
	public void prepare(final AllianceBattlePlan plan, final PreparedListener callback) 
	{
		// The cache is cleared first so loadMap reads fresh data; a map found locally is returned
		// at once, otherwise it is fetched, saved and loaded again before the callback runs.
		MapConfig.clearCache();
		final MapConfig mapConfig = plan.loadMap();
		if (mapConfig != null)
		{
			if (callback != null)
				callback.run(mapConfig, null);
			return;
		}
		
		MyAsyncHttpRequest.getAllianceWarMap(plan.getMapId(), new MyAsyncHttpRequest.Callback() 
		{
			@Override
			public void onSuccessResponse(JSONObject response) 
			{
				if (response.has("map"))
					MapConfig.saveMap(response.optJSONObject("map"));

				if (callback != null)
					callback.run(plan.loadMap(), null);
			}
		}).progressStart();
	}

	@Override
	public void setNotificationListener(
			NotificationListener processor) 
	{
		notifcationListener = processor;
	}

	@Override
	public void march(String userKey, int index, int[] toNodeId,
			float hoverLeftRate) 
	{
	}

	@Override
	public void spyNode(int nodeID) 
	{		
	}

	@Override
	public void spyUnit(String userKey, int index) 
	{		
	}

	@Override
	public void sendArmy(BattleLayout battleLayout, int index, boolean autoFight) 
	{
	}

	@Override
	public void changeArmy(BattleLayout battleLayout, int index) 
	{
	}

	@Override
	public void protectOther(BattleLayout battleLayout, int index) 
	{
	}

	@Override
	public void transfer(String userKey, int index, int targetNodeId) 
	{	
	}
	
	@Override
	public void setAutoFight(boolean autoFight)
	{
	}

	@Override
	public void sendMessage(String userName, String content) 
	{	
	}

	@Override
	public void healSelf(int index) 
	{
	}

	@Override
	public void reloadShipArmy(ShipArmyData shipArmyData) 
	{
	}
	
	@Override
	public void fightMonster(String unitKey)
	{
	}
	
	@Override
	public void quitMonster(String unitKey)
	{		
	}

	@Override
	public void sendCommand(String commandText, int nodeId) 
	{
	}
	
	@Override
	public void stopMarch(String userKey, int index)
	{		
	}

	@Override
	public boolean isConnected() 
	{
		// Reports registration rather than the isConnected field, so it stays false between
		// connect and the posted register command running.
		return isRegistered();
	}

	@Override
	public void connect() 
	{
		// Resetting the clock and index means each connect replays the battle from the start at
		// base speed.
		isConnected = true;
		timeAccumulated = 0;
		actionIndex = 0;
		speed = baseSpeed;
		
		if (connectionListener != null)
		{
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// The serialized recorded battle data is passed under the "re" key, standing in for
			// what a live server would send on connect.
			resultMap.put("re", replay.getAlliBattleData().toPB().toByteArray());
			connectionListener.onConnected(resultMap);
			AlliBattleManager.instance.speedUp(speed);
		}
		
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run() 
			{
				ReplayServerImpl.this.register();
			}
		});
	}

	@Override
	public void disconnect() 
	{
		unregister();
		isConnected = false;
		AlliBattleManager.instance.speedUp(1);
	}

	@Override
	public void setConnectionListener(ConnectionListener connectionListener) 
	{
		this.connectionListener = connectionListener;
	}
	
	@Override
	public void update(float elapsedTime) 
	{
		// With speed 8 (grade 2 times base 4), a 0.5 second frame advances replay time by 4 units.
		timeAccumulated += elapsedTime * speed;
		// Deliver every recorded action whose timestamp has been reached
		Replay.Action[] actions = replay.getActions();
		while (actionIndex < actions.length && actions[actionIndex].getTime() <= timeAccumulated)
		{
			// The notification listener is used without a null check, so it must be set before any
			// action falls due.
			notifcationListener.onReceive(actions[actionIndex].toNotification());
			actionIndex ++;
		}
	}
	
	@Override 
	public void HandleEvent(AbstractEvent event)
	{
		switch (event.getType())
		{
		case SpeedUp:
			// Speed changes arriving while disconnected are dropped, so they cannot alter the
			// manager's speed after disconnect set it to 1.
			if (!isConnected)
				return;
			SpeedUpEvent speedUpEvent = (SpeedUpEvent)event;
			speed = speedUpEvent.getSpeedGrade() * baseSpeed;
			AlliBattleManager.instance.speedUp(speed);
			break;
		default:
			break;
		}
	}
	
	public BattleStatisticData getStatisticsData()
	{
		// Returns null when no replay was supplied.
		return replay != null ? replay.getStatisticsData() : null;
	}
}
