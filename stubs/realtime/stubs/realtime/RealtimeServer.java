package stubs.realtime;

import com.brarotra.rtclient.Constants;
import com.brarotra.rtclient.Message;
import com.brarotra.rtclient.ProtocolDecoder;
import com.brarotra.rtclient.ProtocolEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the realtime servers that com.brarotra.rtclient talks to (alliance war and gamble):
 * a TCP server on 127.0.0.1 that reads and writes rtclient's frames through the project's own
 * ProtocolDecoder and ProtocolEncoder. It answers the connect message with {id, result}, echoes
 * keepalives, answers RPCs with {id, result} or {id, error} and pushes notifications; subclasses
 * give the results. The address comes from the system property through which the game server
 * stand-in (stubs/server) hands it out, "host:port" (port 0 picks a free one).
 */
public abstract class RealtimeServer
{
	/**
	 * One connected client.
	 */
	public static class Session
	{
		final Socket socket;
		final OutputStream out;
		final ByteBuffer sendBuffer = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
		long id;
		Map params;

		Session(Socket socket) throws IOException
		{
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public long getId()
		{
			return id;
		}

		/**
		 * The connect message's parameters (handler and what the client added).
		 */
		public Map getParams()
		{
			return params;
		}

		synchronized void write(Message message) throws IOException
		{
			sendBuffer.clear();
			ProtocolEncoder.encode(message, sendBuffer);
			out.write(sendBuffer.array(), sendBuffer.position(), sendBuffer.remaining());
			out.flush();
		}
	}

	private final ServerSocket serverSocket;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final AtomicLong idGen = new AtomicLong(1);
	private volatile boolean keepAliveEcho = true;

	protected RealtimeServer(String property, String defaultAddress) throws IOException
	{
		String address = System.getProperty(property, defaultAddress);
		String host = address.substring(0, address.lastIndexOf(':'));
		int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread acceptThread = new Thread(new Runnable()
		{
			public void run()
			{
				accept();
			}
		}, getClass().getSimpleName());
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/**
	 * "host:port/handler", the form ClientManager.connect(url, ...) takes.
	 */
	public String getUrl(String handler)
	{
		return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + "/" + handler;
	}

	public List<Session> getSessions()
	{
		return sessions;
	}

	/**
	 * With false the server stops answering keepalives, as a dead link would.
	 */
	public void setKeepAliveEcho(boolean echo)
	{
		keepAliveEcho = echo;
	}

	public void close() throws IOException
	{
		serverSocket.close();
		for (Session session : sessions)
			session.socket.close();
		sessions.clear();
	}

	/**
	 * The connect message's result map; null answers with no result.
	 */
	protected abstract Map onConnect(Session session, Map params);

	/**
	 * An RPC's result; an RPCError sends {id, error} instead.
	 */
	protected abstract Object onCall(Session session, Map params) throws RPCError;

	protected abstract void onNotification(Session session, Map data);

	protected void onDisconnect(Session session)
	{
	}

	public static class RPCError extends Exception
	{
		final int code;

		public RPCError(int code)
		{
			this.code = code;
		}
	}

	public void push(Session session, Map data)
	{
		try
		{
			session.write(new Message(Constants.message_notification, data));
		}
		catch (IOException e)
		{
			drop(session);
		}
	}

	private void accept()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Session session = new Session(serverSocket.accept());
				Thread reader = new Thread(new Runnable()
				{
					public void run()
					{
						read(session);
					}
				}, getClass().getSimpleName() + "-session");
				reader.setDaemon(true);
				reader.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	private void read(Session session)
	{
		ByteBuffer buffer = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
		byte[] chunk = new byte[8192];
		try
		{
			InputStream in = session.socket.getInputStream();
			int n;
			while ((n = in.read(chunk)) > 0)
			{
				buffer.put(chunk, 0, n);
				buffer.flip();
				Message message;
				while ((message = ProtocolDecoder.decode(buffer)) != null)
					handle(session, message);
				buffer.compact();
			}
		}
		catch (IOException e)
		{
			// link gone
		}
		drop(session);
	}

	private void drop(Session session)
	{
		if (sessions.remove(session))
			onDisconnect(session);
		try
		{
			session.socket.close();
		}
		catch (IOException e)
		{
		}
	}

	private void handle(Session session, Message message) throws IOException
	{
		Map data = (Map) message.getData();
		switch (message.getType())
		{
		case Constants.message_connect:
		{
			session.id = idGen.getAndIncrement();
			session.params = data;
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put(Constants.FIELD_ID, session.id);
			Map result = onConnect(session, data);
			// A null result is left out of the reply; the client reads a missing result as none.
			if (result != null)
				reply.put(Constants.FIELD_RESULT, result);
			sessions.add(session);
			session.write(new Message(Constants.message_connect, reply));
			break;
		}
		case Constants.message_keepalive:
			if (keepAliveEcho)
				session.write(new Message(Constants.message_keepalive));
			break;
		case Constants.message_rpc:
		{
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put(Constants.FIELD_ID, data.get(Constants.FIELD_ID));
			try
			{
				Object result = onCall(session, (Map) data.get(Constants.FIELD_PARAMS));
				if (result != null)
					reply.put(Constants.FIELD_RESULT, result);
			}
			catch (RPCError e)
			{
				reply.put(Constants.FIELD_ERROR, e.code);
			}
			session.write(new Message(Constants.message_rpc_callback, reply));
			break;
		}
		case Constants.message_notification:
			onNotification(session, data);
			break;
		case Constants.message_disconnect:
			drop(session);
			break;
		}
	}
}
