/*
 * Sends byte arrays to one remote UDP address as numbered fragments, and hands reassembled
 * incoming frames to a listener. open() creates a non-blocking channel, binds a local port and
 * registers with ConnectorThread; reset() undoes this. send2 splits each message into pieces of at
 * most MAX_PAYLOAD bytes. It puts the protocol int and a PeerInfo header ahead of each piece and
 * writes it through sendTo on the shared writeBuffer. Packets that subclasses read into
 * receiveBuffer pass through processIncoming and the MediaReassembler. The useSequenceHeader and
 * flags pair decides which media types send2 drops and whether a 4-byte media-type header is
 * prepended.
 */
package com.fenrera.solmeria.connect.udp;

import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.service.Tags;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * Receives and sends data through a datagram channel.
 */
public abstract class DatagramTransport<DelegateType extends ConnectorListener>
    implements Connector, SelectableConnector {

    private static String TAG = Tags.NETWORK_TAG + "." + DatagramTransport.class.getSimpleName();

    /**
     * Upper bound on one fragment's body. It includes the optional 4-byte media-type header but
     * not the protocol int and the PeerInfo header written ahead of it.
     */
    private static final int MAX_PAYLOAD = 1200;

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    protected DatagramChannel channel;

    protected boolean open;
    protected DelegateType listener;
    protected int flags;

    /**
     * Message counter written into every fragment of one message; it starts at 1 and goes up by
     * one after each fully sent message.
     */
    private int sequenceNumber;

    protected DatagramSocket socket;

    protected InetSocketAddress remoteAddress;
    protected boolean useSequenceHeader = false;

    /**
     * writeBuffer wraps this array so that sendTo can re-wrap, through array(), exactly the bytes
     * written; both must share it.
     */
    private byte[] rawBuffer = new byte[BUFFER_SIZE];
    private ByteBuffer writeBuffer = ByteBuffer.wrap(rawBuffer);
    /**
     * Holds an incoming datagram for processIncoming; after the constructor runs it is
     * little-endian, like writeBuffer.
     */
    protected ByteBuffer receiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);

    protected MediaReassembler assembler = new MediaReassembler();

    /**
     * These counters are zeroed on each successful open(), and no code in this class updates them.
     */
    protected long sentCount;
    protected long receivedCount;
    protected long droppedCount;
    protected long errorCount;

    /**
     * 40 KiB; it sizes both work buffers and the socket receive buffer.
     */
    private static final int BUFFER_SIZE = 40 * 1024;

    public DatagramTransport(DelegateType listener, InetSocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
        this.listener = listener;
        open = false;
        socket = null;
        sequenceNumber = 1;
        flags = 0;

        receiveBuffer.order(ByteOrder.LITTLE_ENDIAN);
        writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public boolean open() {
        InetSocketAddress localAddress;

        boolean result = false;
        if (!open) {
            assembler.reset();
            // Set before the try, so the reset() calls on the failure paths see open as true and
            // close the socket.
            open = true;

            try {
                channel = DatagramChannel.open();
                channel.configureBlocking(false);
                socket = channel.socket();
                socket.setReceiveBufferSize(BUFFER_SIZE);

                // protocol type 6 binds a random local port between 5000 and 15000
                int port = 0;
                if (this.getProtocolType() == 6) {
                    // Math.random() is in [0,1), so the rounded result covers 5000 to 15000
                    // inclusive. Other types keep port 0, which lets the system pick a free port.
                    port = (int) (5000 + Math.round(Math.random() * 10000));
                }

                localAddress = new InetSocketAddress(port);
                socket.bind(localAddress);

                // A zero local port means the bind gave no usable port, so the transport is torn
                // down and open() returns false.
                if (socket.getLocalPort() == 0) {
                    reset();
                } else {
                    sentCount = 0;
                    receivedCount = 0;
                    droppedCount = 0;
                    errorCount = 0;
                    ConnectorThread.register(this);
                    result = true;
                }
            } catch (SocketException e) {
                reset();
                Log.e(TAG, "", e);
            } catch (IOException e) {
                reset();
                Log.e(TAG, "", e);
            }
        }
        return result;
    }

    @Override
    public void reset() {
        // Runs even when already closed, so reset() always removes this transport from
        // ConnectorThread.
        ConnectorThread.unregister(this);

        if (open) {
            open = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            assembler.reset();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        // Switches between per-media-type bitmask mode and single-flag mode. The same field makes
        // send2 prepend the media-type header and makes processIncoming request partial data and
        // read frame numbers.
        this.useSequenceHeader = paused;
    }

    @Override
    public void setPausedFor(boolean paused, int mediaType) {
        if (useSequenceHeader) {
            // Bitmask mode sets or clears bit mediaType, so mediaType 2 toggles the value 4 and
            // leaves the other bits alone. Java int shifts use the count mod 32, so types 32 and
            // above reuse low bits.
            if (paused) {
                flags = flags | (1 << mediaType); // includes to pause media
            } else {
                flags = flags & ~(1 << mediaType); // excludes to pause media
            }
        } else {
            // Single-flag mode: one on/off value covers every media type and overwrites any bits
            // set earlier.
            flags = paused ? 1 : 0;
        }
    }

    @Override
    public boolean acceptsType(int mediaType) {
        boolean result;

        if (useSequenceHeader) {
            // Reads the same bit that setPausedFor writes; send2 sends only when this returns
            // false.
            result = (flags & (1 << mediaType)) != 0;
        } else {
            result = flags != 0;
        }

        return result;
    }

    @Override
    public void onExpired() {
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    @Override
    public void onReadable() {

    }

    @Override
    public void onWritable() {
    }

    /**
     * Synchronized because every call reuses writeBuffer and sequenceNumber. Returns true only
     * when every fragment was handed to the channel.
     */
    @Override
    public synchronized boolean send2(byte[] data, int mediaType) {
        long fragmentsRemain;
        long fragmentLength;

        boolean result = false;
        // Null or empty data, or a media type whose flag is set, returns false without sending
        // anything.
        if ((data != null) && (data.length != 0) && !acceptsType(mediaType)) {
            int bytesRemain = data.length;
            int offset = 0;
            // Captured once so that the header goes only into the first fragment; the flag is
            // cleared after that fragment uses it.
            boolean dataUsesSequenceFrame = useSequenceHeader;

            if (dataUsesSequenceFrame) {
                bytesRemain += 4;
            }

            // Ceiling division. Example: 2500 bytes with the header become 2504, which gives 3
            // fragments of 1200, 1200 and 104 bytes. The first fragment carries the 4 header bytes
            // plus 1196 data bytes.
            fragmentsRemain = (bytesRemain + MAX_PAYLOAD - 1) / MAX_PAYLOAD;
            int port = getProtocolType();
            long fragment = 0;

            do {
                fragmentLength = bytesRemain;
                if (fragmentLength > MAX_PAYLOAD) {
                    fragmentLength = MAX_PAYLOAD;
                }
                writeBuffer.clear();

                // protocol type 6 sends media type 0 as protocol type 5
                if (port == 6 && mediaType == 0) {
                    port = 5;
                }

                writeBuffer.putInt(port);

                // In order, these fields carry the fragment size including the PeerInfo header,
                // the message sequence number, this fragment's zero-based index and the fragment
                // count; the last two fields are zero.
                PeerInfo peerInfo = new PeerInfo();
                peerInfo.userId = swapLongBytes((int)fragmentLength + PeerInfo.getSize());
                peerInfo.roomId = sequenceNumber;
                peerInfo.localAddress = (int)fragment;
                peerInfo.localPort = (int)fragmentsRemain;
                peerInfo.publicAddress = 0;
                peerInfo.publicPort = 0;
                peerInfo.writeTo(writeBuffer);

                if (dataUsesSequenceFrame) {
                    dataUsesSequenceFrame = false;
                    writeBuffer.putInt(swapIntBytes(mediaType));
                    // fragmentLength counts the 4 header bytes, so only fragmentLength - 4 data
                    // bytes fit, and offset advances by that amount.
                    writeBuffer.put(data, offset, (int)fragmentLength - 4);
                    bytesRemain -= fragmentLength;
                    offset += fragmentLength - 4;
                } else {
                    writeBuffer.put(data, offset, (int)fragmentLength);
                    bytesRemain -= fragmentLength;
                    offset += fragmentLength;
                }

                try {
                    // writeBuffer is not flipped, so sendTo sends from index 0 up to the current
                    // position. An IOException returns false at once; fragments already sent stay
                    // sent, and sequenceNumber does not advance.
                    sendTo(writeBuffer, remoteAddress);
                } catch (IOException e) {
                    return false;
                }

                fragment++;
            } while (bytesRemain > 0);

            // Incremented only after the last fragment, so every fragment of one message shares
            // one number.
            sequenceNumber++;
            result = true;
        }

        return result;
    }

    /**
     * Called after a datagram has been read into receiveBuffer. When the reassembler returns null,
     * nothing reaches the listener.
     */
    protected void processIncoming(int protocolType) {
        MediaFrame frame = assembler.addPacket(receiveBuffer, protocolType);
        if (frame != null) {
            boolean partialData = useSequenceHeader;

            byte[] data = frame.getData(partialData);

            // Shadows the field. It stays 0 unless header mode is on and the data is longer than 4
            // bytes.
            int sequenceNumber = 0;
            if (partialData && data.length > 4) {
                sequenceNumber = frame.getFrameNumber();
            }

            long timestamp = frame.getTimestamp();

            if (listener != null) {
                listener.onData(this, data, sequenceNumber, timestamp);
            }
        }
    }

    /**
     * Returns -1 without sending when buffer or address is null; otherwise returns the byte count
     * reported by DatagramChannel.send.
     */
    protected int sendTo(ByteBuffer buffer, SocketAddress address) throws IOException {
        int result = -1;

        if ((buffer == null) || (address == null)) {
            // invalid parameters
        } else if ((buffer.position() != buffer.limit()) && buffer.hasArray()) {
            // use contents of buffer to create a new buffer of proper length
            ByteBuffer temp = ByteBuffer.wrap(
                buffer.array(),
                buffer.arrayOffset(),
                buffer.position());
            // The new view holds only the bytes written so far, with length equal to the old
            // position; position 0 makes the send start at the first byte.
            temp.position(0);
            result = channel.send(temp, address);
        } else {
            // use the entire buffer
            buffer.rewind();
            // Taken when position equals limit or there is no backing array; the rewind sends from
            // index 0 up to the limit.
            result = channel.send(buffer, address);
        }

        return result;
    }

    /**
     * Returns the value unchanged when native order is little-endian. On big-endian hosts it
     * reverses the four bytes, so 0x11223344 becomes 0x44332211.
     */
    public static int swapIntBytes(int value) {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            int b1 = (value >> 24) & 0x000000ff;
            int b2 = (value >> 8) & 0x0000ff00;
            int b3 = (value << 8) & 0x00ff0000;
            int b4 = (value << 24) & 0xff000000;
            value = b1 + b2 + b3 + b4;
        }
        return value;
    }

    /**
     * Returns the value unchanged on little-endian hosts; on big-endian hosts it rebuilds the
     * value from shifted and masked bytes.
     */
    public static long swapLongBytes(long value) {
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            long b1 = (value >> 56) & 0x00000000000000ffL;
            long b2 = (value >> 48) & 0x000000000000ff00L;
            long b3 = (value >> 40) & 0x0000000000ff0000L;
            long b4 = (value >> 32) & 0x00000000ff000000L;
            long b5 = (value << 32) & 0x000000ff00000000L;
            long b6 = (value << 40) & 0x0000ff0000000000L;
            long b7 = (value << 48) & 0x00ff000000000000L;
            long b8 = (value << 56) & 0xff00000000000000L;
            value = b1 + b2 + b3 + b4 + b5 + b6 + b7 + b8;
        }
        return value;
    }

    /**
     * Creates a fresh heap buffer set to the same little-endian order as the work buffers.
     */
    static ByteBuffer allocateLittleEndian(int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    @Override
    public void register(Selector selector) {
        if (channel != null && selector != null) {
            try {
                // Registers for both read and write readiness, with this transport as the key
                // attachment. A closed channel is ignored and stays unregistered.
                channel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE, this);
            } catch (ClosedChannelException e) {}
        }
    }

    @Override
    public void onConnectable(@Nullable Selector selector) {
        // A null selector does nothing, because register checks for it.
        register(selector);
    }

    @Override
    public void unregister(Selector selector) {
        final SelectionKey key;
        if (channel != null && selector != null) {
            // Cancels only this channel's key for the given selector; keys with other selectors
            // remain.
            key = channel.keyFor(selector);
            if (key != null) {
                key.cancel();
            }
        }
    }

    @Override
    public abstract long nextWakeTime();

    /**
     * Decides open()'s port rule and the protocol int written at the start of each fragment.
     */
    abstract int getProtocolType();
}
