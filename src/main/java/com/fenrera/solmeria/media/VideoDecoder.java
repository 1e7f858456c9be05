package com.fenrera.solmeria.media;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Decodes video frames with the native SolmeriaVideo library
 * <p/>
 * Returns the decoded image in the output buffer filled by the native decoder
 */

public class VideoDecoder implements Closeable {

    public static final int STATUS_OK = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_BUSY = 2;
    public static final int STATUS_DONE = 3;

    public static final int STATUS_ERROR = -1;
    private static final String TAG = VideoDecoder.class.getSimpleName();

    static {
        System.loadLibrary("SolmeriaVideo");
    }

    /**
     * A negative handle means no native decoder is held; every call into the native side checks
     * this first.
     */
    private int decoderHandle = -1;
    private int width = 0;
    private int height = 0;
    private int bufferSize = 0;
    /**
     * Starts at one byte; the first decode that needs more space reports the size and the buffer
     * is regrown.
     */
    private byte[] outputBuffer = new byte[1];

    /**
     * Try to init decoder with given width and height
     *
     * @return 1 on success, 0 otherwise
     */
    public int initDecoder(int width, int height) {
        int result = 0;
        // The handle is stored even when negative, so a failed init leaves the decoder unusable
        // until the next successful init.
        releaseDecoder();
        decoderHandle = b(width, height);
        if (decoderHandle >= 0) {
            this.width = width;
            this.height = height;
            // Resets the reported size; the next successful decode sets it from dims[0].
            this.bufferSize = 0;
            result = 1;
        } else {
            Log.e(TAG, "Failed to initialize video decoder, error: " + decoderHandle);
        }
        return result;
    }

    /**
     * @return current frame width
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return current decoder status
     */
    public int getDecoderState() {
        // Without a native decoder this reports STATUS_OK rather than asking the native side.
        return (decoderHandle >= 0) ? b(decoderHandle) : STATUS_OK;
    }

    /**
     * Decodes one frame of data
     * <p/>
     * Reallocates the output buffer if the decoder asks for a bigger one
     *
     * @param source  chunk of solmeria data to decode
     * @param srcSize size of the chunk
     * @return decoded image or NULL if can't decode
     */
    public byte[] decodeFrame(byte[] source, int srcSize) throws Exception {
        if (decoderHandle < 0) {
            throw new IllegalStateException("Must be called after the successful 'initDecoderForWidthHeight'");
        }
        // Only indices 0 to 2 are used: buffer size, width and height. Width and height go in as
        // the current values, and the native call may overwrite all three.
        int[] dims = new int[2 + 2];
        dims[1] = width;
        dims[2] = height;
        // The same outputBuffer array is returned on every success, so the next decode overwrites
        // what an earlier caller got.
        int status = a(decoderHandle, source, srcSize, outputBuffer, dims);
        byte[] result = null;
        if (status > 0) {
            bufferSize = dims[0];
            // A zero width or height from the native side keeps the previous dimensions.
            if (dims[1] != 0 && dims[2] != 0) {
                width = dims[1];
                height = dims[2];
            }
            result = outputBuffer;
        } else if (status == -4) {
            result = null;
        } else if (status == -5) {
            result = null;
        } else if (status == -10) {
            // resize outputBuffer and decode it again
            bufferSize = dims[0];
            width = dims[1];
            height = dims[2];
            outputBuffer = new byte[bufferSize];
            status = a(decoderHandle, source, srcSize, outputBuffer, dims);
            if (status > 0) {
                bufferSize = dims[0];
                if (dims[1] != 0 && dims[2] != 0) {
                    width = dims[1];
                    height = dims[2];
                }
                result = outputBuffer;
            } else if (status == -4) {
                result = null;
            } else if (status == -5) {
                result = null;
            } else if (status == -10 || status == -1) {
                throw new Exception("Decode failed:  general codec error");
            } else {
                throw new Exception("Decode failed: Unknown error");
            }
        } else {
            // error
            if (status == -1) {
                throw new Exception("Decode failed: general codec error");
            } else {
                throw new Exception("Decode failed: Unknown error");
            }
        }
        return result;
    }

    /**
     * Release all allocated resources
     */
    private void releaseDecoder() {
        if (decoderHandle >= 0) {
            a(decoderHandle);
        }
        // Reset unconditionally so that close followed by finalize, or a repeated close, never
        // releases the same id twice.
        decoderHandle = -1;
    }

    @Override
    public void finalize() throws Throwable {
        // Frees the native decoder if the owner never called close.
        releaseDecoder();
        super.finalize();
    }

    @Override
    public void close() throws IOException {
        releaseDecoder();
    }

    /**
     * Creates a native decoder
     *
     * @param width  image width
     * @param height image height
     * @return decoder id to use with other methods, negative on error
     */
    private native int b(int width, int height);

    /**
     * Releases a native decoder
     *
     * @param id decoder id to release
     */
    private native int a(int id);

    /**
     * @param id decoder id
     * @return current decoder status
     */
    private native int b(int id);

    /**
     * Decodes the image data
     * <p/>
     * dims[0] contains buffer size
     * dims[1] contains image width
     * dims[2] contains image height
     *
     * @param id      decoder id
     * @param src     encoded image data
     * @param srcSize src size
     * @param out     output buffer for decoded image
     * @param dims    output image dimensions
     * @return positive value on success, negative status otherwise
     */
    private native int a(int id, byte[] src, int srcSize, byte[] out, int[] dims);

    /**
     * @return current video decoder version
     */
    public static native int c();

    /**
     * Parses a video packet
     *
     * @param videoPacket video packet data
     */
    public static native int a(int colorFormat, byte[] videoPacket);

}
