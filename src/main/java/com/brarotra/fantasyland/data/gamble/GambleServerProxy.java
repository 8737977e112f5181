/*
 * Base for the connection to the gamble server: it starts disconnected, subclasses implement
 * connect, sendOperation and disconnect, and they report changes through setConnectState. A single
 * IServerProxyStateListener receives both the state changes and the incoming JSON messages.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBasic;

import org.json.JSONObject;

public abstract class GambleServerProxy
{
	public interface IServerProxyStateListener
	{
		public void onMessageArrived(JSONObject jsonObject);
		public void onConnectionStateChange(ConnectState connectStatus);
	}

	protected String serverUrl;
	protected ConnectState connectState;
	protected IServerProxyStateListener proxyListener;

	public GambleServerProxy(String serverUrl)
	{
		this.serverUrl = serverUrl;
		connectState = ConnectState.disconnected;
	}

	public void setProxyStateListener(IServerProxyStateListener listener)
	{
		proxyListener = listener;
	}
	
	/**
	 * The state is stored before the listener is called, so a listener that reads getConnectState
	 * sees the new value.
	 */
	protected void setConnectState(ConnectState newState)
	{ 
		connectState = newState;
		if (proxyListener != null)
		{
			proxyListener.onConnectionStateChange(connectState);
		}
	}
	
	public ConnectState getConnectState()
	{
		return  connectState;
	}
	
	public abstract void connect();
	public abstract void sendOperation(GambleBasic operationData);
	public abstract void disconnect();
}
