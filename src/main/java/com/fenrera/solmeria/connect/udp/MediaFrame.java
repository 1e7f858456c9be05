package com.fenrera.solmeria.connect.udp;

import com.fenrera.solmeria.service.Tags;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class MediaFrame {

    /** Logger tag */
    private static final String TAG = Tags.NETWORK_TAG + "." + MediaFrame.class.getSimpleName();

    // This is the hard-coded fragment size for media packets.
    private static final int MAX_PART_LENGTH = 1200;

    private PeerInfo header = null;
    private int receivedParts = 0;
    private byte[][] parts = null;
    // Parts received so far, keyed by part number
    private final Map<Integer, byte[]> received = new HashMap<>();

    public MediaFrame(PeerInfo h) throws Exception {
        if (h == null || h.localAddress >= h.localPort) {
            throw new Exception("*** Invalid media packet");
        }

        // Reject frame ids beyond the int range
        if (h.roomId > Integer.MAX_VALUE)
            throw new Exception("-- Insane media packet, dropping");

        header = h;
    }

    public void addPart(ByteBuffer data, int dataLength, int num) throws Exception {
        if (num < 0 || num >= header.localPort) {
            throw new IndexOutOfBoundsException("*** Media packet part " + num + " out of bound " + header.localPort);
        }
        if (dataLength > MAX_PART_LENGTH) {
            throw new Exception("--- Media packet length " + dataLength + " exceeds " + MAX_PART_LENGTH);
        }
        if (dataLength != MAX_PART_LENGTH && (num + 1 < header.localPort)) {
            throw new Exception("--- Media packet length %u is non-standard " + dataLength);
        }
        if (received.containsKey(num)) {
            throw new Exception("--- Duplicated media packet part " + num);
        }

        byte[] part = new byte[dataLength];
        data.get(part);
        received.put(num, part);

        receivedParts++;

        if (receivedParts >= header.localPort) {
            parts = new byte[header.localPort][];
            for (int i = 0; i < header.localPort; i++) {
                parts[i] = received.get(i);
            }
        }
    }

    public boolean isComplete() {
        return (receivedParts >= header.localPort);
    }

    public byte[] getData(boolean strip) {
        byte[] result = null;
        if (isComplete()) {
            int totalLength = 0;
            for (int i = 0; i < parts.length; i++) {
                totalLength += parts[i].length;
            }

            result = new byte[strip ? totalLength - 4 : totalLength];

            int offset = 0, length = parts[0].length;

            if (strip) {
                offset = 4;
                length -= 4;
            }

            System.arraycopy(parts[0], offset, result, 0, length);
            int resultOffset = length;

            for (int i = 1; i < parts.length; i++) {
                System.arraycopy(parts[i], 0, result, resultOffset, parts[i].length);
                resultOffset += parts[i].length;
            }
        }
        return result;
    }

    // Reads a little-endian int from the start of the first part
    public int getFrameNumber() {
        int result = 0;

        if (header.localPort > 0) {
            byte[] part = received.get(0);
            if (part != null && part.length > 4) {
                ByteBuffer b = ByteBuffer.wrap(part);
                b.order(ByteOrder.LITTLE_ENDIAN);
                result = b.getInt();
            }
        }
        return result;
    }

    public long getTimestamp() {
        return header.roomId;
    }
}
