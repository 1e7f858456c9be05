// Stand-in for the room connection's framing in the native library SolmeriaNet, which is not in the tree: a room
// message (Wire, 0x11 header and payload) travels inside the project's own CF10 frame (service/room/model/FrameBuffer:
// "CF10", then the whole frame's length as a little-endian int). ShadowNetworkClient and the server's RoomServer use it.
package com.fenrera.solmeria.stubs.solmerianet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class RoomWire {

    private static final byte[] MAGIC = {'C', 'F', '1', '0'};

    private static final int HEADER_SIZE = 8;

    private RoomWire() {
    }

    public static byte[] wrap(Wire.Out message) {
        byte[] inner = message.frame();
        return ByteBuffer.allocate(HEADER_SIZE + inner.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(MAGIC).putInt(HEADER_SIZE + inner.length).put(inner).array();
    }

    /** The room message (a Wire frame) inside a whole CF10 frame. */
    public static byte[] unwrap(byte[] frame) {
        return Arrays.copyOfRange(frame, HEADER_SIZE, frame.length);
    }

    /** Reads one CF10 frame from a blocking stream and gives its room message; null at the end of the stream. */
    public static byte[] read(InputStream stream) throws IOException {
        DataInputStream data = new DataInputStream(stream);
        byte[] header = new byte[HEADER_SIZE];
        try {
            data.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        if (!Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC))
            throw new IOException("not a room frame");
        byte[] inner = new byte[ByteBuffer.wrap(header, MAGIC.length, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() - HEADER_SIZE];
        data.readFully(inner);
        return inner;
    }
}
