/*
 * Sets up a direct UDP channel between two peers with the help of a server, then carries data
 * packets over it. open sends a register request to the server. The server's reply becomes a
 * record of this host's session id, addresses and port, which is handed to listener.onPacket. The
 * owner then calls handleServerReply with the candidate list, and the connector sends
 * session-tagged probes to every candidate. onReadable drives the four-message exchange with the
 * peer, while nextWakeTime returns a time one second ahead, resends whatever the current stage
 * waits on, and gives up after set limits. Every packet starts with a little-endian int type.
 */
package com.fenrera.solmeria.connect.udp;

import android.util.Log;

import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.connection.ServerAddresses;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class P2pConnector extends DatagramTransport<P2pListener>
{
	private static final int TYPE_PING = 104;
	private static final int TYPE_WORK = 105;
	private final static String TAG = Tags.NETWORK_TAG + "." + P2pConnector.class.getSimpleName();
	private static final int STAGE_IDLE = 0;
	private static final int STAGE_REGISTER_REQUEST_SENT = 1;
	private static final int STAGE_REGISTERED_ON_SERVER = 2;
	private static final int STAGE_INTER_COMMUNICATIONS = 3;
	private static final int STAGE_WORK_MODE_CHANNEL = 4;
	private static final int TYPE_SEND_REQUEST = 100;
	private static final int TYPE_WORK_REQUEST = 101;
	private static final int TYPE_WORK_REQUEST_ACCEPTED = 102;
	private static final int TYPE_WORK_REQUEST_ACCEPTED_RE = 103;
	private static final int TYPE_REQUEST_REACCEPT = 106;
	private static final int MAX_PING_ATTEMPTS = 15;
	private static final int MAX_WORK_ATTEMPTS = 40;
	/**
	 * Server endpoint, used for the register request and the stage-2 keep-alive; the inherited
	 * remoteAddress holds the peer instead and stays null until the exchange picks one.
	 */
	private SocketAddress remoteAddress2 = null;
	/**
	 * Copy of the 20-byte TYPE_WORK_REQUEST_ACCEPTED packet received from the peer, resent in work
	 * mode until TYPE_REQUEST_REACCEPT arrives.
	 */
	private ByteBuffer peerHeader = null;
	/**
	 * True once the peer has confirmed the channel; it stops the resends of peerHeader in
	 * nextWakeTime.
	 */
	private boolean acceptedPeer;
	private int state;
	private InetSocketAddress peerSocketAddress;
	/**
	 * 56 bytes: a 16-byte fixed part (session id, address, address count, port) plus room for ten
	 * 4-byte IPv4 addresses.
	 */
	private ByteBuffer replyBuffer = ByteBuffer.allocate(8 + 16 + 32);
	private int peerCount = 0;
	/**
	 * Slot 0 holds the endpoint from the server reply and slots 1 to 10 hold further candidates;
	 * sendRequestToPeers uses only the first peerCount slots.
	 */
	private byte[][] peerAddresses;
	private int[] peerPorts;
	/**
	 * Set by handleServerReply; a TYPE_SEND_REQUEST is answered only when it carries this same id.
	 */
	private int sessionId;

	static String getTypeName(int type)
	{
		String result;
		switch (type)
		{
			case TYPE_SEND_REQUEST:
				result = "p2pTypeSendRequest";
				break;
			case TYPE_WORK_REQUEST:
				result = "p2pTypeWorkRequest";
				break;
			case TYPE_WORK_REQUEST_ACCEPTED:
				result = "p2pTypeWorkRequestAccepted";
				break;
			case TYPE_WORK_REQUEST_ACCEPTED_RE:
				result = "p2pTypeWorkRequestAcceptedRe";
				break;
			case TYPE_PING:
				result = "p2pTypePing";
				break;
			case TYPE_WORK:
				result = "p2pTypeWork";
				break;
			case TYPE_REQUEST_REACCEPT:
				result = "p2pTypeRequestReaccept";
				break;
			default:
				result = String.valueOf(type);
				break;
		}
		return result;
	}

	static String getStageName(int stage)
	{
		String result;
		switch (stage)
		{
			case STAGE_IDLE:
				result = "p2pStageIdle";
				break;
			case STAGE_REGISTER_REQUEST_SENT:
				result = "p2pStageRegisterRequestSent";
				break;
			case STAGE_REGISTERED_ON_SERVER:
				result = "p2pStageRegisteredOnServer";
				break;
			case STAGE_INTER_COMMUNICATIONS:
				result = "p2pStageInter_communications";
				break;
			case STAGE_WORK_MODE_CHANNEL:
				result = "p2pStageWorkModeChannel";
				break;
			default:
				result = String.valueOf(stage);
				break;
		}
		return result;
	}

	public P2pConnector(P2pListener listener, InetSocketAddress remoteUaddress)
	{
		super(listener, remoteUaddress);
		peerAddresses = new byte[11][4];
		peerPorts = new int[11];
		remoteAddress = null;
		remoteAddress2 = remoteUaddress;
		state = STAGE_IDLE;
		acceptedPeer = false;
		peerHeader = allocateLittleEndian(20);
		peerHeader.order(ByteOrder.LITTLE_ENDIAN);
		peerHeader.clear();
		peerSocketAddress = null;
		sessionId = 0;
		useSequenceHeader = true;
		replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Returns 105, the same type value onReadable expects at the head of incoming data packets.
	 */
	@Override
	int getProtocolType()
	{
		return TYPE_WORK;
	}

	/**
	 * Each call advances per-stage counters. A message is resent when receivedCount passes 1, so
	 * on every second call, and the counter is then reset. Once a stage's limit is exceeded, the
	 * break skips setting the time and -1 is returned.
	 */
	@Override
	public long nextWakeTime()
	{
		long result = -1;
		switch (state)
		{
			case STAGE_IDLE:
			default:
				result = System.currentTimeMillis() + 1000;
				break;

			// Register retries: sentCount counts calls, so after more than 15 calls without a
			// server reply the stage stops asking for wake-ups.
			case STAGE_REGISTER_REQUEST_SENT:
			{
				++receivedCount;
				++sentCount;
				if (sentCount > MAX_PING_ATTEMPTS)
				{
					break;
				}
				if (receivedCount > 1)
				{
					ByteBuffer buf = allocateLittleEndian(4);
					buf.putInt(0);
					try
					{
						sendTo(buf, remoteAddress2);
					}
					catch (Throwable ignored)
					{
					}
					receivedCount = 0;
				}
				result = System.currentTimeMillis() + 1000;
				break;
			}

			// No limit in this stage: int 2 goes to the server on every second call until
			// handleServerReply moves the stage on.
			case STAGE_REGISTERED_ON_SERVER:
			{
				++receivedCount;
				if (receivedCount > 1)
				{
					ByteBuffer buf = allocateLittleEndian(4);
					buf.putInt(2);
					try
					{
						sendTo(buf, remoteAddress2);
					}
					catch (Throwable ignored)
					{
					}
					receivedCount = 0;
				}
				result = System.currentTimeMillis() + 1000;
				break;
			}

			// The probes to all candidates are repeated on every second call, for at most 40
			// calls.
			case STAGE_INTER_COMMUNICATIONS:
			{
				++receivedCount;
				++sentCount;
				if (sentCount > MAX_WORK_ATTEMPTS)
				{
					break;
				}
				if (receivedCount > 1)
				{
					sendRequestToPeers();
					receivedCount = 0;
				}
				result = System.currentTimeMillis() + 1000;
				break;
			}

			// errorCount is cleared by every incoming datagram, so 80 calls without traffic end
			// the channel. Until the peer confirms, the saved accepted packet is resent, at most
			// 40 calls, and a TYPE_PING goes to the peer on every second call.
			case STAGE_WORK_MODE_CHANNEL:
			{
				++receivedCount;
				++sentCount;
				++errorCount;
				if (errorCount > 40 * 2)
				{
					break;
				}
				if (receivedCount > 1)
				{
					if (!acceptedPeer)
					{
						if (sentCount   > MAX_WORK_ATTEMPTS)
						{
							break;
						}
						else
						{
							try
							{
								sendTo(peerHeader, peerSocketAddress);
							}
							catch (Throwable ignored)
							{
							}
						}
					}
					ByteBuffer buf = allocateLittleEndian(4);
					buf.putInt(TYPE_PING);
					try
					{
						sendTo(buf, remoteAddress);
					}
					catch (Throwable ignored)
					{
					}
					receivedCount = 0;
				}
				result = System.currentTimeMillis() + 1000;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads one datagram and dispatches on its leading int. Every branch checks both the stage and
	 * the exact length, so stray or late packets are ignored. Any exception is logged and the
	 * datagram dropped.
	 */
	@Override
	public void onReadable()
	{
		try
		{
			receiveBuffer.rewind();
			InetSocketAddress sender = (InetSocketAddress) channel.receive(receiveBuffer);
			if (sender == null)
			{
				if (state == STAGE_WORK_MODE_CHANNEL)
				{
					++droppedCount;
					if (droppedCount > 10)
					{
					}
				}
				return;
			}
			int packetLength = receiveBuffer.position();
			if (packetLength <= 0)
			{
				return;
			}
			// Any datagram, even a ping or an unknown type, clears the work-mode counters that
			// nextWakeTime uses to give up.
			if (state == STAGE_WORK_MODE_CHANNEL)
			{
				droppedCount = 0;
				errorCount = 0;
			}
			if (packetLength < 4)
			{
				return;
			}
			receiveBuffer.rewind();
			int header = receiveBuffer.getInt();
			switch (header)
			{
			// Server reply to the register request.
			case 1:
			{
				// 12 bytes: type 1, the session id, then this host's 4-byte address as the server
				// saw it.
				if (state != STAGE_REGISTER_REQUEST_SENT || packetLength != 12)
				{
					break;
				}
				state = STAGE_REGISTERED_ON_SERVER;
				receivedCount = 0;
				sentCount = 0;
				int clientSessionId = receiveBuffer.getInt();
				byte[] inetAddress = new byte[4];
				receiveBuffer.get(inetAddress, 0, inetAddress.length);
				// Record for onPacket: session id, that address, local address count, local UDP
				// port, then each local IPv4 address as 4 bytes.
				replyBuffer.rewind();
				replyBuffer.putInt(clientSessionId);
				replyBuffer.put(inetAddress);
				ArrayList<InetAddress> addresses = ServerAddresses.localIpv4Addresses();
				replyBuffer.putInt(addresses.size());
				int port = socket.getLocalPort();
				replyBuffer.putInt(port);
				for (int i = 0; i < addresses.size(); ++i)
				{
					byte[] bytes = addresses.get(i).getAddress();
					replyBuffer.put(bytes);
				}
				listener.onPacket(this, replyBuffer.array());
				break;
			}

			// A peer's first probe, 8 bytes long: the type and the session id. The reply tells
			// that peer its own port and address as seen from here.
			case TYPE_SEND_REQUEST:
			{
				if (state != STAGE_INTER_COMMUNICATIONS || packetLength != 8)
				{
					break;
				}
				int peerSessionId = receiveBuffer.getInt();
				if (peerSessionId != sessionId)
				{
					break;
				}
				ByteBuffer buf = allocateLittleEndian(4 + 4 + 4);
				buf.putInt(TYPE_WORK_REQUEST);
				buf.putInt(sender.getPort());
				buf.put(sender.getAddress().getAddress());
				sendTo(buf, sender);
				break;
			}

			// Answer to our probe. It carries our endpoint as the peer saw it. Our reply echoes
			// that endpoint and adds the peer's endpoint as seen here, 20 bytes in all.
			case TYPE_WORK_REQUEST:
			{
				if (state != STAGE_INTER_COMMUNICATIONS || packetLength != 12)
				{
					break;
				}
				int port1 = receiveBuffer.getInt();
				byte[] bytes1 = new byte[4];
				receiveBuffer.get(bytes1);
				ByteBuffer buf = allocateLittleEndian(4 + 4 + 4 + 4 + 4);
				buf.putInt(TYPE_WORK_REQUEST_ACCEPTED);
				buf.putInt(port1);
				buf.put(bytes1);
				buf.putInt(sender.getPort());
				buf.put(sender.getAddress().getAddress());
				sendTo(buf, sender);
				break;
			}

			// Example: A probes B, B answers 101 with A's endpoint, and A sends this 102; on B,
			// port1 and bytes2 are A's endpoint as B saw it, so they become remoteAddress. The
			// packet is kept in peerHeader and resent from nextWakeTime until the peer confirms.
			case TYPE_WORK_REQUEST_ACCEPTED:
			{
				if (state != STAGE_INTER_COMMUNICATIONS || packetLength != 20)
				{
					break;
				}
				int port1 = receiveBuffer.getInt();
				byte[] bytes2 = new byte[4];
				receiveBuffer.get(bytes2, 0, 4);
				int port2 = receiveBuffer.getInt();
				byte[] bytes3 = new byte[4];
				receiveBuffer.get(bytes3, 0, 4);
				remoteAddress = new InetSocketAddress(InetAddress.getByAddress(bytes2), port1);
				receivedCount = 0;
				sentCount = 0;
				errorCount = 0;
				droppedCount = 0;
				receiveBuffer.rewind();
				peerHeader.rewind();
				peerHeader.put(receiveBuffer.array(), 0, 20);
				peerSocketAddress = sender;
				acceptedPeer = false;
				state = STAGE_WORK_MODE_CHANNEL;
				ByteBuffer buf = allocateLittleEndian(4 + 4 + 4 + 4 + 4);
				buf.putInt(TYPE_WORK_REQUEST_ACCEPTED_RE);
				buf.putInt(port1);
				buf.put(bytes2);
				buf.putInt(port2);
				buf.put(bytes3);
				sendTo(buf, sender);
				listener.onConnected(this);
				break;
			}

			// Received by the side that sent the 102. The second endpoint in it, the peer as seen
			// from here, becomes remoteAddress, the peer counts as confirmed, and
			// TYPE_REQUEST_REACCEPT stops its resends. In work mode a resent copy is only
			// acknowledged again.
			case TYPE_WORK_REQUEST_ACCEPTED_RE:
			{
				if (packetLength != 20)
				{
					break;
				}
				if (state == STAGE_INTER_COMMUNICATIONS)
				{
					int ownPort = receiveBuffer.getInt();
					byte[] bytes4 = new byte[4];
					receiveBuffer.get(bytes4, 0, 4);
					int port3 = receiveBuffer.getInt();
					byte[] bytes5 = new byte[4];
					receiveBuffer.get(bytes5, 0, 4);
					remoteAddress = new InetSocketAddress(InetAddress.getByAddress(bytes5), port3);
					receivedCount = 0;
					sentCount = 0;
					errorCount = 0;
					droppedCount = 0;
					acceptedPeer = true;
					state = STAGE_WORK_MODE_CHANNEL;
					ByteBuffer buf = allocateLittleEndian(4);
					buf.putInt(TYPE_REQUEST_REACCEPT);
					sendTo(buf, sender);
					listener.onConnected(this);
				}
				else if (state == STAGE_WORK_MODE_CHANNEL)
				{
					ByteBuffer buf = allocateLittleEndian(4);
					buf.putInt(TYPE_REQUEST_REACCEPT);
					sendTo(buf, sender);
				}
				break;
			}

			// The 4-byte type is stripped and the rest is passed on; a bare 4-byte packet carries
			// nothing and is skipped.
			case TYPE_WORK:
			{
				if (state != STAGE_WORK_MODE_CHANNEL || !open)
				{
					break;
				}
				if (packetLength > 4)
				{
					processIncoming(packetLength - 4);
				}
				break;
			}

			// Accepted in any stage; it only matters in work mode, where it ends the resends.
			case TYPE_REQUEST_REACCEPT:
				acceptedPeer = true;
				break;
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, "", t);
		}
	}

	/**
	 * Stores the session id and parses the candidate list. The first int has its low two bytes
	 * swapped (0x1234 becomes 0x3412, and higher bytes are dropped), followed by 4 address bytes,
	 * a count, one shared port, and addresses for slots 1 to 10. A count of 3 gives peerCount 4; a
	 * count of 0, or of 10 or more, leaves only slot 0.
	 */
	public void handleServerReply(byte[] replyData, int sessionId)
	{
		this.sessionId = sessionId;
		ByteBuffer buf = ByteBuffer.wrap(replyData);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int index = 0;
		int intermediate = buf.getInt();
		peerPorts[index] = ((intermediate & 0xff) << 8) | ((intermediate & 0xff00) >> 8);
		buf.get(peerAddresses[index], 0, 4);
		peerCount = buf.getInt();
		if (peerCount > 0)
		{
			++peerCount;
			int port = buf.getInt();
			if (peerCount < 11)
			{
				for (int i = 1; i < 11; i++)
				{
					buf.get(peerAddresses[i], 0, 4);
					peerPorts[i] = port;
				}
			}
			else
			{
				peerCount = 1;
			}
		}
		else
		{
			peerCount = 1;
		}
		// Only a call made while registered starts probing; later calls only refresh the list and
		// session id that the resends use.
		if (state == STAGE_REGISTERED_ON_SERVER)
		{
			receivedCount = 0;
			sentCount = 0;
			state = STAGE_INTER_COMMUNICATIONS;
			sendRequestToPeers();
		}
	}

	/**
	 * Sends the same 8-byte probe (type 100 and sessionId) to each of the first peerCount
	 * candidates; a failing address is logged and the others still get theirs.
	 */
	public void sendRequestToPeers()
	{
		ByteBuffer buf = allocateLittleEndian(4 + 4);
		buf.putInt(TYPE_SEND_REQUEST);
		buf.putInt(sessionId);
		for (int i = 0; i < peerCount; ++i)
		{
			try
			{
				InetAddress address = InetAddress.getByAddress(peerAddresses[i]);
				sendTo(buf, new InetSocketAddress(address, peerPorts[i]));
			}
			catch (Throwable thr)
			{
				Log.e(TAG, "", thr);
			}
		}
	}

	/**
	 * After the superclass opens, the stage becomes register-sent and int 0 goes to the server;
	 * nextWakeTime repeats it. If that send throws, reset is called and the returned value is
	 * whatever open holds afterwards.
	 */
	@Override
	public boolean open()
	{
		if (super.open())
		{
			open = true;
			state = STAGE_REGISTER_REQUEST_SENT;
			ByteBuffer buf = allocateLittleEndian(4);
			buf.putInt(0);
			try
			{
				sendTo(buf, remoteAddress2);
			}
			catch (Throwable thr)
			{
				Log.e(TAG, "", thr);
				reset();
			}
		}
		return open;
	}
}
