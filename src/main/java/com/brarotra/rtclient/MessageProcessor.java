/*
 * Acts on each decoded message on the receive thread. It refreshes the keepalive time, records the
 * connection id, closes on a server disconnect, completes pending RPC calls and passes
 * notifications to the listener. Notifications and callbacks of async calls run on one background
 * thread, so they do not block reading.
 */
package com.brarotra.rtclient;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageProcessor
{
    Client client;
    ExecutorService executor;
    
    public MessageProcessor(Client client)
    {
        this.client = client;
        // One thread, so queued tasks run one at a time in the order their messages arrived.
        executor = Executors.newSingleThreadExecutor();
    }
    
    @SuppressWarnings("unchecked")
    public void process(final Message message)
    {
        ConnectionListener connectionListener = client.getConnectionListener();
        final NotificationListener notificationListener = client.getNotificationListener();
        
        int rpcId;
        int errorCode;
        long connectionId;
        final RPCCall rpc;
        
        final Map data = (Map)message.getData();
        switch (message.getType())
        {
            case Constants.message_keepalive:
                client.keepAlive = System.currentTimeMillis();
                break;
            
            case Constants.message_connect:
                // The id must decode as a Long, meaning the server sends it with the LONG tag; any
                // other type fails the unboxing cast, which ends the receive thread and closes the
                // client.
                connectionId = ((Map<String,Long>)data).get(Constants.FIELD_ID);
                Map result = (Map)data.get(Constants.FIELD_RESULT);
                client.setId(connectionId);
                if (connectionListener != null)
                    connectionListener.onConnected(result);
                break;
            
            case Constants.message_disconnect:
                // Closes the local side before telling the listener.
                client.close();
                if (connectionListener != null)
                    connectionListener.onConnectionClosed();
                break;

            case Constants.message_rpc_callback:
                rpcId = (Integer)data.get(Constants.FIELD_ID);
                // Removing the entry means each reply completes its call once. The state is set
                // before any callback runs, so a woken FutureCall sees RETURNED or FAILED.
                rpc = client.getPendingCalls().remove(rpcId);
                
                if (data.containsKey(Constants.FIELD_ERROR))
                {
                    errorCode = (Integer)data.get(Constants.FIELD_ERROR);
                    rpc.setErrorCode(errorCode);
                    rpc.setState(RPCCall.State.FAILED);
                }
                else
                    rpc.setState(RPCCall.State.RETURNED);
                
                // Async calls get their callback on the executor; all others run it right here on
                // the receive thread.
                if (rpc.isAsync)
                {
                    if (rpc.isError())
                    {
                        executor.execute(new Runnable()
                        {
                            public void run()
                            {
                                rpc.getCallback().onFailed(rpc, rpc.getErrorCode());
                            }
                        });
                    }
                    else
                    {
                        executor.execute(new Runnable()
                        {
                            public void run()
                            {
                                rpc.getCallback().onSuccess(rpc, data.get(Constants.FIELD_RESULT));
                            }
                        });
                    }
                }
                else
                {
                    if (rpc.isError())
                    {
                        rpc.getCallback().onFailed(rpc, rpc.getErrorCode());
                    }
                    else
                    {
                        rpc.getCallback().onSuccess(rpc, data.get(Constants.FIELD_RESULT));
                    }
                }
                break;
                
            case Constants.message_notification:
                // The listener gets a new Notification that carries the same data.
                executor.execute(new Runnable()
                {
                    public void run()
                    {
                        notificationListener.onReceive(new Notification(message));
                    }
                });
                break;

            // Other types, including message_rpc, are ignored.
            default:
                break;
        }
    }
}
