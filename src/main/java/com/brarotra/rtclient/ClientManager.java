/*
 * Keeps the list of live clients for the whole process and runs one scheduled task. That task
 * sends keepalives and drops clients whose server has gone silent. Clients join the list only
 * through a successful connect and leave it through close or a keepalive timeout. Every connect
 * overload ends in the six-argument one, which turns any failure into onConnectionFailed and a
 * null result.
 */
package com.brarotra.rtclient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Client对象管理类，用于检查keep alive消息
 * <Br>ClientManager是一个单例，可以通过ClientManager.getInstance()获得ClientManager的唯一实例
 * <Br>ClientManager对象的connect函数用于连接到服务器
 */
public class ClientManager
{
    /**
     * Created eagerly when the class loads, which also starts the monitor thread.
     */
    static ClientManager instance = new ClientManager();
    List<Client> clients;
    
    private ClientManager()
    {
        // Copy-on-write, so the monitor can iterate while callers add or remove clients without a
        // ConcurrentModificationException.
        clients = new CopyOnWriteArrayList<Client>();
        startKeepAliveMonitor();
    }
    
    public static ClientManager getInstance()
    {
        return instance;
    }
    
    private void startKeepAliveMonitor()
    {
        ScheduledExecutorService scheduler = Executors
                .newSingleThreadScheduledExecutor();
        // Runs first after 30 s, then 30 s after each run ends. A client whose last keepalive
        // reply is more than keep_alive_timeout (60000 ms) old is dropped. For example, a reply 61
        // s before a check means close, onConnectionLost if it was still connected, and removal;
        // otherwise another keepalive is queued.
        scheduler.scheduleWithFixedDelay(new Runnable()
        {
            public void run()
            {
                // Removal is deferred until after the loop. The catch keeps one failing run from
                // stopping later runs, since a scheduled task that throws is not run again.
                try
                {
                    List<Client> removeList = new ArrayList<Client>();
                    for (Client client : clients)
                    {
                        if (System.currentTimeMillis() - client.keepAlive > Constants.keep_alive_timeout)
                        {
                            if (client.isConnected())
                            {
                                client.close();
                                if (client.connectionListener != null)
                                    client.connectionListener.onConnectionLost();
                            }
                            removeList.add(client);
                        }
                        else
                            client.sendKeepAliveMessage();
                    }
                    
                    for (Client client : removeList)
                        clients.remove(client);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 30, 30, TimeUnit.SECONDS);
    }
    
    /**
     * Any exception from construction or connect, including TimeoutException, yields
     * onConnectionFailed and null; the client is added only after connect returns.
     */
    public Client connect(String ip, int port, String handlerName, Map data, 
            ConnectionListener connListener, NotificationListener notificationListener)
    {
        Client client = null;
        try
        {
            client = new Client(connListener, notificationListener);
            client.connect(ip, port, handlerName, data);
            clients.add(client);
        }
        catch (Exception e)
        {
            if (connListener != null)
                connListener.onConnectionFailed();
            client = null;
        }

        return client;
    }
    
    public Client connect(String ip, int port, String handlerName, 
            ConnectionListener connListener, NotificationListener notificationListener)
    {
        return connect(ip, port, handlerName, null, connListener, notificationListener);
    }
    
    /**
     * 连接到服务器
     * @param url 服务器地址，如127.0.0.1:34003/mainhandlerts
     * @param connListener 连接监听器实例
     * @param notificationListener 通知接收监听器实例
     * @return 连接成功的Client，失败时为null
     */
    public Client connect(String url, 
            ConnectionListener connListener, NotificationListener notificationListener)
    {
        return connect(url, null, connListener, notificationListener);
    }
    
    /**
     * 连接到服务器
     * @param url 服务器地址，如127.0.0.1:34003/mainhandlerts
     * @param data 连接参数
     * @param connListener 连接监听器实例
     * @param notificationListener 通知接收监听器实例 
     * @return 连接成功的Client，失败时为null
     */
    public Client connect(String url, Map data, ConnectionListener connListener, NotificationListener notificationListener)
    {
        // Example: "host:8000/chat" gives host "host", port 8000 and handler "chat". This parsing
        // runs before the try in the called overload, so a url without ':' or '/' throws
        // ArrayIndexOutOfBoundsException, and a bad port throws NumberFormatException, straight to
        // the caller.
        String host_port = url.split("/")[0];
        String host = host_port.split(":")[0];
        int port = Integer.parseInt(host_port.split(":")[1]);
        String handler = url.split("/")[1];
        
        return connect(host, port, handler, data, connListener, notificationListener);
    }
    
    /**
     * Removes the client even if it is already closed, so the monitor stops sending it keepalives.
     */
    public void close(Client client)
    {
        if (client.isConnected())
            client.close();
        clients.remove(client);
    }
}
