package com.fenrera.solmeria.connect;

import android.support.annotation.Nullable;

import com.fenrera.solmeria.service.Tags;

/**
 * This class contains logic for build complete packet from several portions of bytes.
 */
public class ReadBuffer {

    private static final String TAG = Tags.UTILS_TAG + "." + ReadBuffer.class.getSimpleName();

    private static final int ERROR_LEVEL = 6; // Log.e

    /**
     * Room for any frame: the 16-bit size field plus a 6-byte header is at most 65541 bytes.
     */
    private final byte[] buffer = new byte[0x10000 + 0x06];

    private int bufferLength = 0;

    /**
     * Returns the bytes stored; a chunk that would fill the buffer is dropped whole and 0 is
     * returned, which corrupts the stream.
     */
    public int append(final byte[] buf, int len) {
        if (len > buf.length)
            len = 0;
        else if (bufferLength + len >= buffer.length)
            len = 0;
        else {
            System.arraycopy(buf, 0, buffer, bufferLength, len);
            bufferLength += len;
        }
        return len;
    }

    /**
     * Return complete frame that exists inside buffer.
     */
    @Nullable
    public byte[] takeFrame() {
        int frameSize = 0;
        byte[] frame = null;
        if (bufferLength > 0x00) {
            // Any first byte other than 0x11 discards everything buffered, since the stream cannot
            // be resynchronised.
            if (buffer[0x00] != 0x11) // header check
                bufferLength = 0;
            else if (bufferLength >= 0x06) { // wait until the whole header is received
                // read frame size
                frameSize = (0xff & buffer[0x05]) | (0xff & buffer[0x04]) << 0x08;
                // A zero-length payload is treated as corrupt and the buffer is cleared.
                if (frameSize <= 0)
                    bufferLength = 0;
                else {
                    frameSize += 0x06;
                    if (frameSize <= bufferLength) {
                        frame = new byte[frameSize];
                        System.arraycopy(buffer, 0x00, frame, 0x00, frameSize);
                        bufferLength -= frameSize;
                        // Leftover bytes move to the front so the next frame starts at index 0.
                        System.arraycopy(buffer, frameSize, buffer, 0x00, bufferLength);
                    }
                }
            }
        }
        return frame;
    }
}
