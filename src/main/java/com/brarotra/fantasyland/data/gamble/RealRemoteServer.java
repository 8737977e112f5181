/*
 * Implements GambleServerProxy over an rtclient Client. connect starts a background task through
 * DeviceUtility.parallExcute that closes any old client and opens a new one, keeping it only if
 * that task is still the current one. Connection callbacks become ConnectState changes. Each
 * incoming notification's "gamble" string is parsed and passed on through
 * HandlerActivity.postRunnable. Operations sent while no client is held are dropped.
 */
package com.brarotra.fantasyland.data.gamble;

import android.os.AsyncTask;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBasic;
import com.brarotra.framework.utilities.DeviceUtility;
import com.brarotra.rtclient.Client;
import com.brarotra.rtclient.ClientManager;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.Notification;
import com.brarotra.rtclient.NotificationListener;

import java.util.Map;

import org.json.JSONObject;

public class RealRemoteServer extends GambleServerProxy implements ConnectionListener, NotificationListener
{
	private Client rtcClient;

	public RealRemoteServer(String serverUrl)
	{
		super(serverUrl);
	}

	@Override
	public void sendOperation(GambleBasic operationData)
	{
		if (rtcClient != null)
		{
			rtcClient.call(operationData.toMap());
		}
	}
	
	private ConnectRTCServerAsyncTask connectTask;

	@Override
	public synchronized void connect()
	{
		// Skipped while connecting or connected, so repeated calls do not open a second
		// connection; connectLost and disconnected both allow a new attempt.
		if (connectState != ConnectState.connected
			&& connectState != ConnectState.connecting)
		{
			setConnectState(ConnectState.connecting);
			connectTask = new ConnectRTCServerAsyncTask();
			DeviceUtility.parallExcute(connectTask, new Void[]{null});
		}
	}
	
	@Override
	public synchronized void disconnect()
	{
		// The listener is cleared and the state is set directly, not through setConnectState, so
		// the listener is not told about this disconnect.
		proxyListener = null;
		connectState = ConnectState.disconnected;
		if (connectTask != null)
		{
			// Clearing connectTask makes the running task close any client it still gets back,
			// instead of keeping it.
			connectTask.cancel(true);
			connectTask = null;
		}
		disconnectInternal();
	}
	
	private synchronized void disconnectInternal()
	{
		if (rtcClient != null)
		{
			ClientManager.getInstance().close(rtcClient);
			rtcClient = null;
		}
	}
	
	@Override
	public void onConnected(Map arg)
	{
		setConnectState(ConnectState.connected);
	}

	@Override
	public void onConnectionLost()
	{
		setConnectState(ConnectState.connectLost);
	}

	@Override
	public void onConnectionClosed()
	{
		setConnectState(ConnectState.disconnected);
	}

	@Override
    public void onConnectionFailed()
    {
		setConnectState(ConnectState.disconnected);
    }

    @Override
    public void onReceive(Notification data)
    {
        Map arg = (Map) data.getData();
        
        try
        {
        	// Expects a JSON string under "gamble"; a missing or malformed value is printed and
        	// the message is dropped.
        	JSONObject gambleOperation = new JSONObject((String)arg.get("gamble"));
        	final JSONObject sendObject = gambleOperation;
        	HandlerActivity.postRunnable(new Runnable()
        	{
        		@Override
        		public void run() 
        		{
        			// Checked when the runnable executes, since disconnect can clear the listener
        			// after the post.
        			if (proxyListener != null)
					{
        				proxyListener.onMessageArrived(sendObject);
					}
        		}
        	});
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

	private class ConnectRTCServerAsyncTask extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Void... params)
        {
        	// Closes any client from an earlier connection before opening a new one.
        	disconnectInternal();
        	// A null URL counts as a failed connection and moves the state back to disconnected.
        	if (serverUrl == null)
        	{
        		RealRemoteServer.this.onConnectionFailed();
        	}
        	else
        	{
        		Client client = ClientManager.getInstance().connect(serverUrl, RealRemoteServer.this, RealRemoteServer.this);
        		synchronized (RealRemoteServer.this)
        		{
        			// A disconnect or a newer connect came in while this one ran: its client is
        			// closed instead of kept.
        			if (connectTask == this)
        				rtcClient = client;
        			else if (client != null)
        				ClientManager.getInstance().close(client);
        		}
        	}
        	return null;
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
        	
        }
    }
}
