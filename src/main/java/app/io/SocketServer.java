/*
 * Runs a single TCP listener as a lazily created singleton and holds one client socket reference
 * at a time. start launches the accept loop on its own thread; each accepted socket replaces the
 * previous client and is handled on a new thread, which forces a fresh session and performs its
 * handshake. It then starts a feeder thread that passes input to the session while the handler
 * thread calls sendResponse on the output. When that returns or fails, the streams and socket are
 * closed and listeners hear of the disconnect; stop closes both sockets and releases the session.
 */
package app.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SocketServer
{
	public interface ConnectionListener
	{
		public void onConnected();
		public void onDisconnected();
	}
	public interface SessionListener
	{
		public void onSessionCreated(SocketSession session);
		public void onSessionReleased(SocketSession session);
	}

	private static SocketServer instance;
	public static SocketServer getInstance()
	{
		if(instance == null)
		{
			instance = new SocketServer();
		}
		return instance;
	}
	private SocketServer()
	{
	}

	/**
	 * With force, the current session is closed and reported released before the new one is
	 * created and reported, so listeners see the release first.
	 */
	private SocketSession obtainSession(boolean force)
	{
		if(this.session == null || force)
		{
			releaseSession();
			this.session = new SocketSession();
			notifySessionCreated(this.session);
		}
		return this.session;
	}

	private void releaseSession()
	{
		if(this.session != null)
		{
			this.session.close();
			notifySessionReleased(this.session);
			this.session = null;
		}
	}

	private void notifyConnected()
	{
		// Listeners are copied under the lock and called outside it, so callbacks run without
		// holding the list lock; the other notify methods follow the same pattern.
		ArrayList<ConnectionListener> buf = new ArrayList<ConnectionListener>();
		synchronized(connectionListeners)
		{
			buf.addAll(connectionListeners);
		}
		for(ConnectionListener listener : buf)
		{
			listener.onConnected();
		}
	}
	private void notifyDisconnected()
	{
		ArrayList<ConnectionListener> buf = new ArrayList<ConnectionListener>();
		synchronized(connectionListeners)
		{
			buf.addAll(connectionListeners);
		}
		for(ConnectionListener listener : buf)
		{
			listener.onDisconnected();
		}
	}
	private void notifySessionCreated(SocketSession session)
	{
		ArrayList<SessionListener> buf = new ArrayList<SessionListener>();
		synchronized(sessionListeners)
		{
			buf.addAll(sessionListeners);
		}
		for(SessionListener listener : buf)
		{
			listener.onSessionCreated(session);
		}
	}
	private void notifySessionReleased(SocketSession session)
	{
		ArrayList<SessionListener> buf = new ArrayList<SessionListener>();
		synchronized(sessionListeners)
		{
			buf.addAll(sessionListeners);
		}
		for(SessionListener listener : buf)
		{
			listener.onSessionReleased(session);
		}
	}

	public void addConnectionListener(ConnectionListener listener)
	{
		// Duplicates, as judged by contains, are ignored.
		if(!this.connectionListeners.contains(listener))
		{
			this.connectionListeners.add(listener);
		}
	}
	public void addSessionListener(SessionListener listener)
	{
		if(!this.sessionListeners.contains(listener))
		{
			this.sessionListeners.add(listener);
		}
	}

	public SocketSession getSession()
	{
		return this.obtainSession(false);
	}

	/**
	 * True from accept until the handler closes the socket, including before the handshake has
	 * succeeded.
	 */
	public boolean isConnected()
	{
		return this.clientSocket != null;
	}

	public void start(int port)
	{
		this.stopped = false;
		// Only one listen thread is launched while started is true; stop and the end of the listen
		// loop both clear it, so a later start can launch another.
		if(!this.started)
		{
			this.started = true;

			this.port = port;
			new Thread(this.listenTask).start();
		}
	}

	public void stop()
	{
		this.stopped = true;

		releaseSession();

		try
		{
			if(this.serverSocket != null)
			{
				this.serverSocket.close();
				this.serverSocket = null;
			}
			if(this.clientSocket != null)
			{
				this.clientSocket.close();
				this.clientSocket = null;
			}
		}
		catch(Exception e)
		{
		}

		this.started = false;
	}

	private Runnable listenTask = new Runnable()
	{
		public void run()
		{
			// A stop issued before this thread got to run cancels the start.
			if(stopped)
			{
				started = false;
				return;
			}

			try
			{
				if(serverSocket != null)
				{
					serverSocket.close();
					serverSocket = null;
				}
				if(clientSocket != null)
				{
					clientSocket.close();
					clientSocket = null;
				}

				ServerSocket server = new ServerSocket();
				serverSocket = server;
				server.bind(new InetSocketAddress(port));
				// stop closes serverSocket, which makes a blocked accept throw, ending the loop
				// through the catch below.
				while(!stopped)
				{
					Socket socket = server.accept();
					replaceClientSocket(socket);
					Thread.sleep(1);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			started = false;
		}
	};

	private void replaceClientSocket(Socket socket)
	{
		// Only the newest accepted socket is kept; the older one is closed here, before its
		// replacement is stored.
		if(clientSocket != null)
		{
			try
			{
				clientSocket.close();
				clientSocket = null;
			}
			catch(Exception e)
			{
			}
		}

		clientSocket = socket;

		new Thread(new Runnable()
		{
			public void run()
			{
				handleClient(socket);
			}
		}).start();
	}

	private void handleClient(Socket socket)
	{
		boolean connected = true;
		// Forcing a new session releases the one tied to any earlier client, so each connection
		// starts from its own session.
		final SocketSession session = obtainSession(true);
		session.reset();

		InputStream inStream = null;
		OutputStream outStream = null;

		try
		{
			// output stream for response
			outStream = socket.getOutputStream();

			// handshake
			inStream = socket.getInputStream();
			// A failed handshake skips the connected phase, so neither onConnected nor
			// onDisconnected fires for this client.
			if(!session.handshake(inStream))
			{
				connected = false;
			}
		}
		catch(Exception e)
		{
			connected = false;
			e.printStackTrace();
		}

		if(connected)
		{
			try
			{
				// notify listeners that a client is connected
				notifyConnected();

				// feed input stream
				final InputStream is = inStream;
				// Input is read on its own thread so this thread is free to call sendResponse.
				new Thread(new Runnable()
				{
					public void run()
					{
						feedStream(is);
					}
				}).start();

				// send response
				session.sendResponse(outStream);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// finally close stream, and socket
		try
		{
			if(outStream != null)
			{
				outStream.close();
			}
			if(inStream != null)
			{
				inStream.close();
			}
			socket.close();
			// Cleared only if no newer client has replaced this socket in the meantime.
			if(clientSocket == socket)
			{
				clientSocket = null;
			}
		}
		catch(Exception e)
		{
		}

		if(connected)
		{
			notifyDisconnected();
		}
	}

	private void feedStream(InputStream stream)
	{
		// getSession returns whatever session is current at this moment, creating one only if none
		// exists.
		SocketSession session = getSession();

		try
		{
			session.feed(stream);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private SocketSession session;
	private boolean stopped = false;
	private boolean started = false;
	private Socket clientSocket = null;
	private ServerSocket serverSocket = null;
	private int port;
	private ArrayList<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private ArrayList<SessionListener> sessionListeners = new ArrayList<SessionListener>();
}
