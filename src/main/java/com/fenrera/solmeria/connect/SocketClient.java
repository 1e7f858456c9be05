package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.net.hosts.ServerAddress;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class SocketClient implements Closeable, Runnable
{
	private static final String TAG = SocketClient.class.getSimpleName();

	@NonNull
	private final Timer timer = new Timer();

	@NonNull
	private final Socket socket = new Socket();

	@NonNull
	private final String host;

	private final int port;

	@NonNull
	private final ValueProvider config;

	@NonNull
	private final SocketListener listener;

	private long lastActivity;

	/** Hands a complete received frame to the native library. */
	public native void a(byte[] data);

	static
	{
		// Loads the native library that supplies the method a.
		System.loadLibrary("SolmeriaNet");
	}

	public SocketClient(@NonNull ServerAddress host, @NonNull ValueProvider config,
			@NonNull SocketListener listener)
	{
		this.config = config;
		this.listener = listener;
		this.host = host.acquireHost();
		port = host.getPort();
	}

	@Override
	public void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	private void notifyConnected()
	{
		listener.onConnected(this);
	}

	private void notifyKeysReceived(String[] results)
	{
		listener.onKeysReceived(results);
	}

	@Override
	public void run()
	{
		try
		{
			scheduleTimeout();
			final InetSocketAddress address = new InetSocketAddress(host, port);
			// The first value is the connect timeout in milliseconds. The watchdog is scheduled
			// before connecting, so a connection that hangs is still timed out.
			socket.connect(address, config.getFirstValue());
			// The watchdog checks once; a peer that goes quiet later is dropped by the read timeout,
			// the same idle time.
			socket.setSoTimeout(config.getSecondValue());
			final ReadBuffer buffer = new ReadBuffer();
			final byte[] chunk = new byte[4096];

			// readChunk returns true after each read that completes a frame and false at end of
			// stream, so this loop runs until the peer closes or goes quiet.
			while (readChunk(socket.getInputStream(), chunk, buffer))
			{

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Only IO errors notify the listener here. A clean end of stream closes the socket
			// with no callback.
			listener.onDisconnected(this);
		}
		finally
		{
			close();
		}
	}

	private boolean readChunk(@NonNull InputStream in, @NonNull byte[] buf, @NonNull ReadBuffer buffer)
			throws IOException
	{
		int nread;

		while ((nread = in.read(buf)) > 0)
		{
			lastActivity = System.currentTimeMillis();

			try
			{
				buffer.append(buf, nread);
				byte[] frame = buffer.takeFrame();

				if (frame != null)
				{
					// One read may hold several frames; each is handed on before the next read.
					while (frame != null)
					{
						a(frame);
						frame = buffer.takeFrame();
					}
					return true;
				}
			}
			catch (Throwable e)
			{
				// Any error while buffering or handing off a frame notifies the listener, but
				// reading goes on.
				listener.onDisconnected(this);
			}
		}
		return false;
	}

	private void scheduleTimeout()
	{
		// The check runs only once, after the second value in milliseconds. lastActivity starts at
		// 0, so if no data has arrived by then, the timeout always fires.
		timer.schedule(new TimerTask()
		{
			@Override public void run()
			{
				if (System.currentTimeMillis() - lastActivity > config.getSecondValue())
				{
					listener.onDisconnected(SocketClient.this);
					close();
				}
			}
		}, config.getSecondValue());
	}

	@NonNull
	private String describe()
	{
		return host + ":" + port + " ";
	}

	public interface SocketListener
	{
		void onConnected(@NonNull SocketClient client);

		void onKeysReceived(@NonNull String[] keys);

		void onDisconnected(@NonNull SocketClient client);

	}
}
