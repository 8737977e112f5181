/*
 * Keeps one TCP connection to a server and moves messages over it with two background threads.
 * Callers put messages on a bounded queue, and the send thread takes them one at a time and writes
 * them through write. The receive thread waits on a selector, decodes incoming bytes in receive
 * and hands each Message to the MessageProcessor. RPC calls wait in pendingCalls under their id
 * until the processor matches a reply to them. connect must run first: it opens the channel,
 * starts both threads and queues the connect message, while close stops everything once and is
 * also called by either thread when it fails.
 */
package com.brarotra.rtclient;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

public class Client
{
    SocketChannel socketChannel = null;
    /**
     * Calls waiting for a reply, keyed by call id; caller threads add entries in call and the
     * MessageProcessor removes them on the receive thread, hence the concurrent map.
     */
    ConcurrentHashMap<Integer, RPCCall> pendingCalls;
    /**
     * Holds at most Constants.max_writing_message (20) messages; producers use offer, so a full
     * queue never blocks a caller, and only the send thread takes from it.
     */
    ArrayBlockingQueue<Message> sendingMessageQueue;
    ByteBuffer sendBuffer;
    /**
     * Holds bytes read but not yet decoded between calls to receive; receive may swap in a buffer
     * twice as large, so always use this field rather than a saved reference.
     */
    ByteBuffer receiveBuffer;
    Selector selector;
    Thread sendThread;
    Thread receiveThread;
    MessageProcessor processor;
    ConnectionListener connectionListener;
    NotificationListener notificationListener;
    String ip;
    int port;
    /**
     * Set only at the end of connect and cleared by close; close does nothing while it is false.
     */
    boolean connected = false;
    /**
     * Time in milliseconds of the last keepalive reply, or of connect; written by MessageProcessor
     * and read by the ClientManager monitor thread.
     */
    long keepAlive;
    /**
     * Connection id the server assigns in its connect reply.
     */
    long id;
    String handler;
    
    public Client(ConnectionListener connectionListener, NotificationListener notificationListener)
    {
        // Both buffers are little-endian, because ProtocolDecoder reads header and value fields in
        // the receive buffer's own byte order.
        sendBuffer = ByteBuffer.allocate(Constants.write_buffer_size);
        sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
        receiveBuffer = ByteBuffer.allocate(Constants.read_buffer_size);
        receiveBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pendingCalls = new ConcurrentHashMap<Integer, RPCCall>();
        sendingMessageQueue = new ArrayBlockingQueue<Message>(Constants.max_writing_message);
        this.connectionListener = connectionListener;
        this.notificationListener = notificationListener;
    }
    
    /**
     * Sends an RPC whose reply goes to callback. The call is registered before it is queued, so a
     * reply can never arrive for an unknown id. If the queue already holds 20 messages, the entry
     * is removed again and onFailed runs at once on the caller's thread with error_unknown.
     */
    public void call(Map data, RPCCallback callback)
    {
        RPCCall rpcCall = new RPCCall(data, callback);
        pendingCalls.put(rpcCall.getId(), rpcCall);
        if (!sendingMessageQueue.offer(rpcCall.toMessage()))
        {
            pendingCalls.remove(rpcCall.getId());
            rpcCall.getCallback().onFailed(rpcCall, Constants.error_unknown);
        }
    }
    
    /**
     * Blocking variant. The installed callback stores the result or error code on the RPCCall,
     * then calls notifyAll on that same RPCCall, which is the object FutureCall.get waits on. A
     * full queue reports failure through the same callback before the future is returned.
     */
    public <T> FutureCall<T> call(Map data)
    {
        final RPCCall rpcCall = new RPCCall(data);
        FutureCall<T> futureCall = new FutureCall<T>(rpcCall);
        
        rpcCall.setCallback(new RPCCallback<T>()
        {
            public void onSuccess(RPCCall call, T data)
            {
                call.setResultData(data);
                synchronized(call)
                {
                    call.notifyAll();
                }       
            }
            public void onFailed(RPCCall call, int errorCode)
            {
                call.setErrorCode(errorCode);
                synchronized(call)
                {
                    call.notifyAll();
                }
            }
        });
        
        pendingCalls.put(rpcCall.getId(), rpcCall);
        if (!sendingMessageQueue.offer(rpcCall.toMessage()))
        {
            pendingCalls.remove(rpcCall.getId());
            rpcCall.getCallback().onFailed(rpcCall, Constants.error_unknown);
        }
        return futureCall;
    }
    
    /**
     * Encodes one message into sendBuffer and writes until no bytes remain. A zero-byte write
     * means the socket cannot take more yet, so the thread waits for OP_WRITE on a temporary
     * selector for up to write_time_out (3000 ms). A ready select gives back its attempt, and any
     * progress resets the count. Example: three zero-byte writes in a row, each followed by a
     * timed-out select, bring attempts to 3 and raise IOException after about 9 s without
     * progress; that exception ends the send thread.
     */
    private void write(Message message) throws IOException
    {
        ProtocolEncoder.encode(message, sendBuffer);
        SelectionKey key = null;
        Selector writeSelector = null;
        int attempts = 0;
        try {
            while (sendBuffer.hasRemaining())
            {
                int len = socketChannel.write(sendBuffer);
                attempts++;

                if (len < 0)
                    throw new EOFException();

                if (len == 0)
                {
                    if (writeSelector == null)
                    {
                        writeSelector = Selector.open();
                        if (writeSelector == null)
                        {
                            continue;
                        }
                    }

                    key = socketChannel.register(writeSelector, SelectionKey.OP_WRITE);
                    if (writeSelector.select(Constants.write_time_out) == 0)
                    {
                        if (attempts > 2)
                            throw new IOException("Client disconnected");
                    }
                    else
                        attempts--;
                }
                else
                {
                    attempts = 0;
                }
            }
        } finally {
            // The key is cancelled and selectNow is run so the cancelled registration is dropped
            // before the temporary selector closes; the channel stays registered with the main
            // read selector.
            if (key != null)
                key.cancel();
            if (writeSelector != null)
            {
                writeSelector.selectNow();
                writeSelector.close();
            }
        }
        // Readies sendBuffer for the next encode; after a complete write nothing is left to move.
        sendBuffer.compact();
    }
    
    /**
     * Decodes as many complete messages as the buffer holds, one per loop pass, and processes each
     * on the receive thread before the next pass. End of stream is raised only once no complete
     * message is left, so messages that arrived just before the peer closed are still delivered.
     */
    private void receive(SelectionKey key) throws IOException
    {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        Message message;
        do
        {
            // The channel is non-blocking, so this read returns 0 instead of waiting when nothing
            // new has arrived.
            boolean eof = socketChannel.read(receiveBuffer) < 0;
            receiveBuffer.flip();

            message = ProtocolDecoder.decode(receiveBuffer);
            
            // After flip, remaining is the undecoded data. Example: with a capacity of 65536, more
            // than 39321 undecoded bytes doubles the buffer to 131072. Position and limit are
            // copied across, so the compact below works the same on the new buffer.
            if (receiveBuffer.remaining() > (receiveBuffer.capacity() * 0.6))
            {
                /* 如果剩余空间低於某个数字，扩大缓冲区，以免溢出*/
                ByteBuffer newBuffer = 
                    ByteBuffer.allocate(receiveBuffer.capacity() * 2);
                
                newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int pos = receiveBuffer.position();
                int limit = receiveBuffer.limit();
                receiveBuffer.position(0);
                newBuffer.put(receiveBuffer);
                newBuffer.position(pos);
                newBuffer.limit(limit);
                receiveBuffer = newBuffer;
            }      
            // Keeps the undecoded tail, such as a partial message, at the front for the next read.
            receiveBuffer.compact();
            
            if (message != null)
                processor.process(message);              
            else if (eof)
                throw new EOFException();
        }
        while (message != null);
    }
    
    /**
     * Queued by the ClientManager monitor every 30 s; the server's keepalive reply refreshes
     * keepAlive. The offer result is ignored, so a full queue drops the message.
     */
    public void sendKeepAliveMessage()
    {
        Message message = new Message(Constants.message_keepalive);
        sendingMessageQueue.offer(message);
    }
    
    /**
     * Dropped without notice if the send queue is full.
     */
    public void sendNotification(Notification notification)
    {
        sendingMessageQueue.offer(notification);
    }
    
    /**
     * params gets the handler first and data second, so a "handler" key in data replaces
     * this.handler; with null data only the handler is sent.
     */
    public void sendCreateConnectionMessage(Map data)
    {
        Message message = new Message(Constants.message_connect);
        Map params = new HashMap<String, Object>();
        params.put(Constants.FIELD_HANDLE, this.handler);
        if (data != null)
            params.putAll(data);
        message.setData(params);
        sendingMessageQueue.offer(message);
    }

    /**
     * Runs until close interrupts it, which surfaces as InterruptedException from take and ends
     * the loop quietly. Any other failure, such as the IOException from write, closes the client
     * and reports onConnectionLost.
     */
    private void startSendThread()
    {
        sendThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    while(true)
                    {
                        // Blocks while the queue is empty.
                        Message message  = sendingMessageQueue.take();
                        write(message);
                    }
                }
                catch (InterruptedException e)
                {
                }
                catch (Exception e)
                {
                    /* 除非网络中断或其他异常，否则一般不会执行到 */
                    e.printStackTrace();
                    close();
                    if (connectionListener != null)
                        connectionListener.onConnectionLost();
                }
            }     
        });
        sendThread.start();
    }

    /**
     * Waits for readable events and drains each key through receive, sleeping 10 ms between select
     * rounds. An IOException cancels the key and closes the channel, then is rethrown to the outer
     * handler, which closes the client and reports onConnectionLost. Runtime errors from decoding
     * take the same outer path.
     */
    private void startReceiveThread()
    {
        receiveThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    while (selector.select() > 0)
                    {
                        Set<SelectionKey> readyKeys = selector.selectedKeys();
                        Iterator<SelectionKey> it = readyKeys.iterator();
                        while (it.hasNext())
                        {
                            SelectionKey key = null;
                            try
                            {
                                key = it.next();
                                // Removal is required because the selector never clears its
                                // selected-key set itself; without it the key would be handled
                                // again next round.
                                it.remove();

                                if (key.isReadable())
                                    receive(key);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                if (key != null)
                                {
                                    try
                                    {
                                        key.cancel();
                                        key.channel().close();
                                    }
                                    catch (Exception e1)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                throw e;
                            }
                        }
                        Thread.sleep(10);
                    }
                }
                catch (InterruptedException e)
                {
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    close();
                    if (connectionListener != null)
                        connectionListener.onConnectionLost();
                }
            }
        });
        receiveThread.start();
    }

    /**
     * Closes the selector, then the channel, then interrupts both threads. The connected guard
     * makes every later call a no-op, including calls from a failing thread or from the
     * ClientManager monitor.
     */
    public void close()
    {
        if (connected)
        {
            try
            {
                if (selector != null)
                {
                    if (selector.isOpen())
                        selector.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                if (socketChannel != null)
                {
                    if (socketChannel.isConnected())
                        socketChannel.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            connected = false;
            
            if (sendThread != null)
                sendThread.interrupt();
            if (receiveThread != null)
                receiveThread.interrupt();
        }
    }
    /**
     * @param ip 服务器IP地址
     * @param port 服务器端口号
     * @param handler 连接处理程序
     * @param data 连接参数
     */
    public void connect(String ip, int port, String handler, Map data) throws IOException, TimeoutException
    {
        this.ip = ip;
        this.port = port;
        this.handler = handler;
        // The connect is non-blocking and polled: finishConnect is checked every 500 ms. After 30
        // sleeps (about 15 s) the channel is closed and TimeoutException is thrown; an interrupt
        // only cuts one sleep short.
        socketChannel = SocketChannel.open();
        InetAddress ia = InetAddress.getByName(this.ip);
        InetSocketAddress isa = new InetSocketAddress(ia, this.port);
        // Leaves Nagle's algorithm on, so small writes may be batched by TCP.
        socketChannel.socket().setTcpNoDelay(false);
        socketChannel.configureBlocking(false);
        socketChannel.connect(isa);

        int timeCount = 0;
        while (!socketChannel.finishConnect())
        {
            if (timeCount++ < 30)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                socketChannel.close();
                throw new TimeoutException();
            }
        }
        
        // The selector and processor must exist before the receive thread starts, because it uses
        // both at once.
        selector = Selector.open();
        socketChannel.register(selector, SelectionKey.OP_READ);
        processor = new MessageProcessor(this);
        startReceiveThread();
        startSendThread();
        
        // keepAlive starts at connect time so the monitor's 60 s limit counts from here; connected
        // is set last, so close does nothing until connect has completed.
        sendCreateConnectionMessage(data);
        keepAlive = System.currentTimeMillis();
        connected = true;
    }
    
    public long getId()
    {
        return id;
    }
    public void setId(long id)
    {
        this.id = id;
    }

    public NotificationListener getNotificationListener()
    {
        return notificationListener;
    }

    public ConnectionListener getConnectionListener()
    {
        return connectionListener;
    }

    public boolean isConnected()
    {
        return connected;
    }
    
    public ConcurrentHashMap<Integer, RPCCall> getPendingCalls()
    {
        return pendingCalls;
    }
    
}
