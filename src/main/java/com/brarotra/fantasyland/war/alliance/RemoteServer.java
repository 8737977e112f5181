/*
 * Declares the client side of an alliance battle session. prepare fetches the map data for a
 * battle plan and reports it through PreparedListener. connect and disconnect manage a real-time
 * link, and the remaining calls each send one player action, such as marching, spying, deploying
 * or changing armies, chatting or fighting monsters. Listeners for connection events and incoming
 * notifications are registered through setters.
 */
package com.brarotra.fantasyland.war.alliance;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.NotificationListener;

import org.json.JSONObject;

public interface RemoteServer
{
	interface PreparedListener
	{
		/**
		 * Receives the map config resolved for the plan together with the raw server response it
		 * came from.
		 */
		public void run(MapConfig config, JSONObject response);
	}

	public void prepare(AllianceBattlePlan plan, PreparedListener listener);

	public void connect();

	public void disconnect();

	public void march(String userKey, int index, int[] toNodeIds, float hoverLeftRate);

	public void stopMarch(String userKey, int index);

	public void spyNode(int nodeId);

	public void spyUnit(String userKey, int index);

	public void sendArmy(BattleLayout battleLayout, int index, boolean autoFight);
	
	public void protectOther(BattleLayout battleLayout, int index);

	public void sendMessage(String name, String content);

	public void changeArmy(BattleLayout battleLayout, int index);

	public void setAutoFight(boolean autoFight);

	public void transfer(String userKey, int index, int toIndex);

	public void fightMonster(String unitKey);

	public void quitMonster(String unitKey);

	public void healSelf(int index);

	public void setConnectionListener(ConnectionListener listener);

	public void setNotificationListener(NotificationListener listener);

	public boolean isConnected();

	public void reloadShipArmy(ShipArmyData data);

	public void sendCommand(String text, int nodeId);
}
