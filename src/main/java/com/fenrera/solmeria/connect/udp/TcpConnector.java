/*
 * Streams audio or video frames to a server over a non-blocking TCP socket driven by a selector.
 * open binds a local port, starts the connect and registers with ConnectorThread. register asks
 * for connect readiness, and onConnectable switches the channel to read and write interest.
 * onReadable splits the stream into packets framed by a 4-byte little-endian length, which counts
 * itself, and a type byte; it runs the welcome handshake and then hands media payloads to the
 * listener. send2 wraps frames in a 22-byte header, filters them through a congestion state
 * machine fed by the queued byte count, and queues them for onWritable. nextWakeTime and onExpired
 * enforce the connect, retry and idle timers.
 */
package com.fenrera.solmeria.connect.udp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.media.VideoDecoder;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class TcpConnector implements Connector, SelectableConnector
{
	private static final String TAG = TcpConnector.class.getSimpleName();

	/** Milliseconds to wait for a socket connection. */
	private static final long CONNECT_TIMEOUT_MS = 5000;
	/** Milliseconds to wait before the first retry. */
	private static final long RETRY_DELAY_SHORT_MS = 10000;
	/** Milliseconds to wait before the second retry. */
	private static final long RETRY_DELAY_LONG_MS = 15000;
	/** Milliseconds to wait for any incoming data before disconnecting. */
	private static final long IDLE_TIMEOUT_MS = 15000;
	/** Milliseconds to wait between sending ping packets. */
	private static final long PING_INTERVAL_MS = 3000;

	/** Size in bytes of header for TYPE_MEDIA_VIN and TYPE_MEDIA_AIN packets. */
	private static final int HEADER_SIZE = 22;
	/**
	 * When holding queued data this large, wait for key frame before sending more.
	 */
	private static final int CONGESTION_THRESHOLD = 8172;
	/** Max size of media packet sent. */
	private static final int MAX_PACKET_SIZE = 8172;
	/** Queued bytes below which the I-frame-only mode may end. */
	private static final int LOW_WATER_MARK = 4096;

	/**
	 * Type byte values, found at offset 4, right after the length field.
	 */
	private static final byte TYPE_PING = 0x02;
	private static final byte TYPE_WELCOME = 0x03;
	private static final byte TYPE_WELCOME_REPLY = 0x04;
	private static final byte TYPE_MEDIA_VIN = 0x14;
	private static final byte TYPE_MEDIA_AIN = 0x1e;

	/** State of DSM when congestion occurs. */
	private enum CongestionState
	{
		/** Nothing pending, ready to send all packet types. */
		NONE,
		/**
		 * Had first indication that there is congestion. Ready to send all packet
		 * types, but if there is still congestion when next packet is sent, enter
		 * next state.
		 * */
		FIRST_CONGESTION,
		/** Only I frames may be sent. */
		SENDING_I_ONLY,
		/** Don't send anything until an I frame can be sent. */
		WAITING_FOR_I,
		/** Nothing is sent. */
		FAILURE,
	};

	/** State of a connection during setup. */
	private enum ConnectionState
	{
		/** Nothing yet. */
		NONE,
		/** Connect started, waiting for TYPE_WELCOME. */
		AWAITING_CONNECTION,
		/** TYPE_WELCOME_REPLY sent, waiting for the server's TYPE_WELCOME_REPLY. */
		REPLY_SEND,
		/** Data can be sent and received. */
		CONNECTED,
	};

	/** Address to connect to. */
	@NonNull
	private final InetSocketAddress remoteAddress;

	/** TCP socket object. */
	@Nullable
	private Socket socket;

	/** SocketChannel for read/write on non-blocking socket. */
	@Nullable
	private SocketChannel socketChannel;

	/** Connection setup state. */
	@NonNull
	private ConnectionState connectionState = ConnectionState.NONE;

	/** Method of handling when data is queued. */
	@NonNull
	private CongestionState congestionState = CongestionState.NONE;

	/** Number of times that connection has errors while connecting. */
	private long retryCount;

	/** Timer for connecting as well as timeout for idle. */
	private long deadline;

	/** Timer for sending next ping. */
	private long pingDeadline;

	/** Buffer for socket reads. Guard against concurrent access. */
	@NonNull
	private final ByteBuffer receiveBuffer;

	/** List of sends that have been not delivered yet. */
	@NonNull
	private final ArrayList<ByteBuffer> sendQueue;

	/** Listener for connector events. */
	@NonNull
	private final ConnectorListener listener;

	/** Stream configuration. */
	@NonNull
	private final StreamStatus config;

	public TcpConnector(@NonNull ConnectorListener listener,
						@NonNull StreamStatus config)
	{
		receiveBuffer = allocateBuffer(config.getWidth());
		// The buffer is allocated and discarded.
		allocateBuffer(config.getHeight())
				.limit(0);
		sendQueue = new ArrayList<>();
		this.listener = listener;
		this.config = config;
		remoteAddress = new InetSocketAddress(config.getId(), config.version);
		// A zero retryCount makes the first open set the connect deadline.
		retryCount = 0;
	}

	/**
	 * Does nothing and returns false while a connected socket exists. Otherwise it builds a fresh
	 * non-blocking channel, binds it, and starts a connect that finishes in onConnectable.
	 */
	@Override
	public boolean open()
	{
		if (socket == null || !socket.isConnected())
		{
			try
			{
				socketChannel = SocketChannel.open();
				socketChannel.configureBlocking(false);
				socket = socketChannel.socket();
				socket.setTcpNoDelay(true);
				socket.setReceiveBufferSize(100 * 1024);
				socket.setTrafficClass(8); // throughput
				// 5000 plus a random value rounded into 0 to 10000, so the local port lies between
				// 5000 and 15000.
				int port = (int) (CONNECT_TIMEOUT_MS + Math.round(10000 * Math.random()));
				SocketAddress socketAddress = new InetSocketAddress(port);
				socket.bind(socketAddress);
				if (socket.getLocalPort() == 0)
				{
					reset();
				}
				else
				{
					connectionState = ConnectionState.AWAITING_CONNECTION;
					// Retries arrive through onExpired, which has already set the longer retry
					// deadline, so only the first attempt sets it here.
					if (retryCount == 0)
					{
						deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
					}
					socketChannel.connect(remoteAddress);
					ConnectorThread.register(this);
					return true;
				}
			}
			catch (Exception exc)
			{
				reset();
				Log.e(TAG, "Failed to start " +
													config.getType() + " connector on " +
													remoteAddress, exc);
			}
		}
		return false;
	}

	/**
	 * Leaves retryCount and sendQueue as they are. The socket object is cleared only when it
	 * reports itself connected.
	 */
	@Override
	public void reset()
	{
		ConnectorThread.unregister(this);
		connectionState = ConnectionState.NONE;
		try
		{
			if(socketChannel != null)
				socketChannel.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (socket != null && socket.isConnected())
		{
			try
			{
				socket.close();
				socket = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPaused(boolean paused)
	{
	}

	@Override
	public void setPausedFor(boolean paused, int streamId)
	{
	}

	@Override
	public boolean acceptsType(int type)
	{
		return false;
	}

	/**
	 * Length field is 22 plus the frame size, so a 1000-byte frame gives 1022. Audio adds type
	 * 0x1e, the start time, a zero byte and eight zero bytes; video adds type 0x14, a frame-type
	 * byte and sixteen zero bytes. Returns true even when congestion control drops the frame, and
	 * false only for a stream type other than AIN or VIN.
	 */
	@Override
	public synchronized boolean send2(@NonNull byte[] data, int type)
	{
		int packetLength = HEADER_SIZE + data.length;
		ByteBuffer buf = allocateBuffer(packetLength);
		buf.putInt(packetLength);
		if (config.getType().equals("AIN"))
		{
			if (!canSendMedia())
			{
				return true;
			}
			// AUDIO
			byte[] unknownBytes = {0, 0, 0, 0, 0, 0, 0, 0};
			buf.put(TYPE_MEDIA_AIN);
			buf.putLong(config.getStartTime());
			buf.put((byte) 0);
			buf.put(unknownBytes);
			buf.put(data);
		}
		else
		{
			if (!config.getType().equals("VIN"))
			{
				Log.w(TAG, "Unknown connection type: cant deliver media packet");
				return false;
			}
			// VIDEO
			byte packetType = (byte) VideoDecoder.a(4, data);
			if (!canSendPacket(packetType))
			{
				return true;
			}
			byte[] unknownBytes = {0, 0, 0, 0, 0, 0, 0, 0};
			buf.put(TYPE_MEDIA_VIN);
			buf.put(packetType);
			buf.put(unknownBytes);
			buf.put(unknownBytes);
			buf.put(data);
		}
		enqueue(buf);
		return true;
	}

	/**
	 * Parsing assumes each packet starts at index 0. After each packet the consumed bytes are
	 * removed with position, compact and flip, so offsets such as HEADER_SIZE in readPayload are
	 * absolute.
	 */
	@Override
	public void onReadable()
	{
		if (socketChannel == null)
		{
			return;
		}
		synchronized (receiveBuffer)
		{
			try
			{
				receiveBuffer.compact();
				int bytesRead = socketChannel.read(receiveBuffer);
				if (bytesRead < 0)
				{
					// The server closed the connection.
					reset();
					listener.onClosed(this);
					return;
				}
				if (bytesRead != 0)
				{
					receiveBuffer.flip();
					while ((1 + receiveBuffer.limit()) >= 4 + 1)
					{
						int payloadLength = receiveBuffer.getInt();
						if (payloadLength < 4 + 1)
						{
							// Length cannot cover its own field and the type byte.
							reset();
							break;
						}
						if (payloadLength > receiveBuffer.limit())
						{
							// Payload incomplete; go back to the start and try again later.
							receiveBuffer.position(0);
							break;
						}
						byte type = receiveBuffer.get();
						// A packet whose type does not match what the stage waits for is skipped,
						// not treated as an error; in NONE every packet is skipped.
						switch (connectionState)
						{
							// Waiting for TYPE_WELCOME.
							case AWAITING_CONNECTION:
							{
								if (type == TYPE_WELCOME)
								{
									connectionState = ConnectionState.REPLY_SEND;
									sendWelcomeReply();
								}
								break;
							}
							// Waiting for TYPE_WELCOME_REPLY.
							case REPLY_SEND:
								if (type == TYPE_WELCOME_REPLY)
								{
									// The 8 bytes after the type byte must equal
									// config.getEndTime(); any other value resets the connection.
									// A match starts the idle and ping timers.
									long endTime = receiveBuffer.getLong();
									if (endTime == config.getEndTime())
									{
										connectionState = ConnectionState.CONNECTED;
										deadline = System.currentTimeMillis() + IDLE_TIMEOUT_MS;
										pingDeadline = System.currentTimeMillis() + PING_INTERVAL_MS;
										listener.onConnected(this);
									}
									else
									{
										reset();
									}
								}
								break;
							// Data can be sent and received.
							case CONNECTED:
								handlePacket(payloadLength, type);
								break;
						}
						// Because the packet starts at index 0 and its length counts itself, this
						// moves past the whole packet whatever the handler read; a 5-byte ping
						// leaves position 5. The remaining bytes then shift to the front.
						receiveBuffer.position(payloadLength);
						receiveBuffer.compact();
						receiveBuffer.flip();
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any due ping is queued before the write, so it goes out in the same gathering write.
	 */
	@Override
	public void onWritable()
	{
		if (pingDeadline < System.currentTimeMillis() &&
				connectionState == ConnectionState.CONNECTED)
		{
			sendPing();
		}
		synchronized (sendQueue)
		{
			try
			{
				// Remove any empty packets that are at the beginning of the list.
				while (!sendQueue.isEmpty() && sendQueue.get(0).remaining() == 0)
				{
					sendQueue.remove(0);
				}

				// See if there is anything to send.
				int totalBytes = 0;
				for (ByteBuffer buf : sendQueue)
				{
					totalBytes += buf.remaining();
				}
				if (totalBytes == 0)
				{
					return;
				}

				// With more than three max-size packets pending, drop all queued
				// packets after the first one.
				while (sendQueue.size() > 1 && totalBytes > MAX_PACKET_SIZE * 3)
				{
					sendQueue.remove(1);
				}
				if (socketChannel != null)
				{
					// Writes as much as the socket takes. Each buffer keeps its position, so
					// unsent parts stay queued, and drained buffers are pruned at the top of the
					// next call.
					socketChannel.write(sendQueue.toArray(new ByteBuffer[sendQueue.size()]));
				}
			}
			catch (IOException exc)
			{
				return;
			}
		}
	}

	/**
	 * Returns the connect or idle deadline while it lies ahead. Once it has passed, or in NONE, -1
	 * is returned.
	 */
	@Override
	public long nextWakeTime()
	{
		long nextWakeTime = -1;
		switch (connectionState)
		{
			case AWAITING_CONNECTION:
			case REPLY_SEND:
				if (deadline < System.currentTimeMillis())
				{
					Log.w(TAG, config.getType() + " WARNING: TCP connector timeout" +
														" at RegisterRequestSent");
				}
				else
				{
					nextWakeTime = deadline;
				}
				break;
			case CONNECTED:
				if (deadline < System.currentTimeMillis())
				{
					Log.w(TAG, config.getType() + " TCP connector timeout");
				}
				else
				{
					nextWakeTime = deadline;
				}
				break;
		}
		return nextWakeTime;
	}

	/**
	 * While connected, expiry means 15 s without any packet. While connecting, it counts as a
	 * failed attempt: retries follow after 10 s and then 15 s, and a third failure closes.
	 */
	@Override
	public void onExpired()
	{
		switch (connectionState)
		{
			case CONNECTED:
				// Idle timeout.
				listener.onClosed(this);
				break;
			case AWAITING_CONNECTION:
			case REPLY_SEND:
				retryCount++;
				try
				{
					if (socket != null) {
						socket.close();
					}
					// Nulling the socket lets open pass its not-connected check and build a new
					// channel.
					socket = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if (retryCount == 1)
				{
					// First attempt failed, retry.
					deadline = System.currentTimeMillis() + RETRY_DELAY_SHORT_MS;
					open();
				}
				else if (retryCount == 2)
				{
					// First retry failed, retry again.
					deadline = System.currentTimeMillis() + RETRY_DELAY_LONG_MS;
					open();
				}
				else
				{
					// Second retry failed, give up.
					listener.onClosed(this);
				}
				break;
		}
	}

	/**
	 * The first registration only watches for connect completion; onConnectable later replaces the
	 * interest set with read and write.
	 */
	@Override
	public void register(@Nullable Selector sel)
	{
		if (socketChannel != null && sel != null)
		{
			try
			{
				socketChannel.register(sel, SelectionKey.OP_CONNECT, this);
			}
			catch (ClosedChannelException e)
			{
				Log.w(TAG, "Failed to register channel for connect: " + e);
			}
		}
	}

	/**
	 * Registering an already registered channel with the same selector updates its interest set
	 * and attachment rather than adding a second key.
	 */
	@Override
	public void onConnectable(@Nullable Selector sel)
	{
		if (socketChannel != null && socketChannel.isConnectionPending())
		{
			try
			{
				socketChannel.finishConnect();
				socketChannel.configureBlocking(false);
			}
			catch (IOException e)
			{
				Log.w(TAG, "channel failed to finish connect: " + e);
			}
		}
		if (socketChannel != null && sel != null)
		{
			try
			{
				socketChannel.register(sel, SelectionKey.OP_READ | SelectionKey.OP_WRITE,
						this);
			}
			catch (ClosedChannelException e)
			{
				Log.w(TAG, "Failed to register channel for I/O", e);
			}
		}
	}

	/**
	 * Cancelling the key takes the channel off this selector; the channel itself stays open.
	 */
	@Override
	public void unregister(@Nullable Selector sel)
	{
		if (socketChannel != null && sel != null)
		{
			SelectionKey key = socketChannel.keyFor(sel);
			if (key != null)
			{
				key.cancel();
			}
		}
	}

	/** Handles a payload of a packet, given by receiveBuffer and its type id. */
	private void handlePacket(int payloadLength, byte type)
	{
		// Any packet in the connected state, even a ping, pushes the idle deadline 15 s ahead.
		deadline = System.currentTimeMillis() + IDLE_TIMEOUT_MS;
		switch (type)
		{
			case TYPE_PING:
				break;
			case TYPE_MEDIA_VIN:
			{
				readPayload(payloadLength);
				// readPayload leaves the position mid-packet, so it is moved to the packet end;
				// onReadable sets it there again.
				receiveBuffer.position(payloadLength);
				break;
			}
			case TYPE_MEDIA_AIN:
			{
				readPayload(payloadLength);
				receiveBuffer.position(payloadLength);
				break;
			}
			default:
				Log.w(TAG, "unknown packet type id=" + type);
				break;
		}
	}

	/**
	 * Copies the bytes from HEADER_SIZE to the packet end, so a 1022-byte packet yields 1000
	 * bytes. A packet no longer than the header gives an empty array, which is still delivered.
	 */
	private void readPayload(int packageLength)
	{
		int dataLength = Math.max(packageLength - HEADER_SIZE, 0);
		byte[] buff = new byte[dataLength];
		if (dataLength > 0)
		{
			receiveBuffer.position(HEADER_SIZE);
			receiveBuffer.get(buff, 0, dataLength);
		}
		listener.onData(this, buff, 0, 0);
	}

	/**
	 * Check outgoing queue, and manage DSM.
	 * @return true to send the video packet, or false to drop it.
	 */
	private boolean canSendPacket(int type)
	{
		long pendingData = pendingBytes();
		switch (congestionState)
		{
		case NONE:
			// Ready to send any packet. If data is pending, enter the next state.
			if (pendingData > 0)
			{
				congestionState = CongestionState.FIRST_CONGESTION;
			}
			return true;
		case FIRST_CONGESTION:
			// Frame types 0 and 3 are I frames.
			if (pendingData > 0)
			{
				if (pendingData < CONGESTION_THRESHOLD)
				{
					// Below threshold -- send everything except frame type 2.
					return type != 2;
				}
				else if (type == 0 || type == 3)
				{
					// At or above threshold -- send I frames only.
					congestionState = CongestionState.SENDING_I_ONLY;
					return true;
				}
				else
				{
					// At or above threshold -- wait for an I frame.
					congestionState = CongestionState.WAITING_FOR_I;
					return false;
				}
			}
			else
			{
				if (type != 2)
				{
					if (type == 0 || type == 3)
					{
						// Queue is empty and an I frame arrived: congestion is over.
						congestionState = CongestionState.NONE;
					}
					return true;
				}
				else
				{
					// Frame type 2 is not sent in this state.
					return false;
				}
			}
		case WAITING_FOR_I:
			// Nothing is sent until an I frame arrives.
			if (type == 0 || type == 3)
			{
				congestionState = CongestionState.SENDING_I_ONLY;
				return true;
			}
			else
			{
				return false;
			}
		case SENDING_I_ONLY:
			// Only I frames are sent, and only once the queue is below both limits;
			// then the state reverts to FIRST_CONGESTION.
			if ((type == 0 || type == 3)
					&& pendingData < LOW_WATER_MARK && pendingData < config.getFps())
			{
				congestionState = CongestionState.FIRST_CONGESTION;
				return true;
			}
			else
			{
				return false;
			}
		case FAILURE:
			return false;
		}
		Log.w(TAG, "unknown DSM state=" + congestionState.name());
		return false;
	}

	/**
	 * Audio counterpart sharing the same congestionState, but without frame types. Example: 9000
	 * queued bytes in FIRST_CONGESTION set WAITING_FOR_I and drop the packet. Once the queue is
	 * empty, the next packet is sent and the state returns to FIRST_CONGESTION, then NONE.
	 * SENDING_I_ONLY, set only by the video path, drops all audio.
	 */
	private boolean canSendMedia()
	{
		long pendingData = pendingBytes();
		switch (congestionState)
		{
		case NONE:
			if (pendingData > 0)
			{
				congestionState = CongestionState.FIRST_CONGESTION;
			}
			return true;
		case FIRST_CONGESTION:
			if (pendingData > 0)
			{
				if (pendingData >= CONGESTION_THRESHOLD)
				{
					congestionState = CongestionState.WAITING_FOR_I;
					return false;
				}
				return true;
			}
			else
			{
				congestionState = CongestionState.NONE;
				return true;
			}
		case WAITING_FOR_I:
			if (pendingData == 0)
			{
				congestionState = CongestionState.FIRST_CONGESTION;
				return true;
			}
			else
			{
				return false;
			}
		case SENDING_I_ONLY:
			return false;
		case FAILURE:
			return false;
		}
		Log.w(TAG, "unknown DSM state=" + congestionState.name());
		return false;
	}

	/** Flips a send packet and put in send queue. */
	private boolean enqueue(@Nullable ByteBuffer buff)
	{
		if (buff == null)
		{
			Log.w(TAG, "ERROR send(null)");
			return false;
		}
		synchronized (sendQueue)
		{
			// flip makes the buffer readable from 0 to the end of what was written, which is what
			// remaining() measures in onWritable and pendingBytes.
			buff.flip();
			sendQueue.add(buff);
			return true;
		}
	}

	/** Sends a ping packet. */
	private boolean sendPing()
	{
		// Resetting the timer here spaces pings 3 s apart from the last one queued.
		pingDeadline = System.currentTimeMillis() + PING_INTERVAL_MS;
		// 5 bytes: the length field counts its own 4 bytes plus the type byte.
		ByteBuffer buf = allocateBuffer(5);
		buf.putInt(5);
		buf.put(TYPE_PING);
		if (!enqueue(buf))
		{
			Log.w(TAG, "error while send ping packet");
			return false;
		}
		return true;
	}

	/** Sends a welcome reply packet. */
	private boolean sendWelcomeReply()
	{
		// 21 bytes: length, type, then the start and end times as two longs.
		ByteBuffer buf = allocateBuffer(21);
		buf.putInt(21);
		buf.put(TYPE_WELCOME_REPLY);
		buf.putLong(config.getStartTime());
		buf.putLong(config.getEndTime());
		if (!enqueue(buf))
		{
			Log.w(TAG, "error while send welcome reply packet");
			return false;
		}
		return true;
	}

	/**
	 * Every packet is little-endian, matching the length parsing in onReadable.
	 */
	@NonNull
	private static ByteBuffer allocateBuffer(int capacity)
	{
		ByteBuffer result = ByteBuffer.allocate(capacity);
		result.order(ByteOrder.LITTLE_ENDIAN);
		return result;
	}

	/**
	 * Returns number of bytes waiting to be delivered in the socket to the server.
	 */
	private long pendingBytes()
	{
		// Sums remaining() over the queued buffers, so a partly written packet counts only its
		// unsent part.
		synchronized (sendQueue)
		{
			long result = 0;
			for (ByteBuffer buf : sendQueue)
			{
				result += buf.remaining();
			}
			return result;
		}
	}
}
