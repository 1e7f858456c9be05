// Stand-in for the natives of media/VideoEncoder in the native library SolmeriaVideo, which is not in the tree
// (Robolectric shadow; robolectric.properties names it). A pass-through codec: an "encoded" frame is the raw image
// after a 4-byte header with its width and height (ShadowVideoDecoder reads it back); every frame is a key frame.
package com.fenrera.solmeria.stubs.solmeriamedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(className = "com.fenrera.solmeria.media.VideoEncoder", isInAndroidSdk = false)
public class ShadowVideoEncoder {

    /** The codec version both sides report (the room's and the main session's requests carry it). */
    static final int VERSION = 4;

    private int width;
    private int height;

    @Implementation
    protected int a(int width, int height, int frameWidth, int frameHeight, int quality) {
        this.width = frameWidth;
        this.height = frameHeight;
        return 1;
    }

    @Implementation
    protected int a(int id, int width, int height, int bitrate) {
        return 1;
    }

    @Implementation
    protected int a(int id) {
        return 0;
    }

    @Implementation
    protected int a(int id, byte[] srcYuv, byte[] dstData) {
        int size = Math.min(srcYuv.length, dstData.length - 4);
        ByteBuffer.wrap(dstData).putShort((short) width).putShort((short) height).put(srcYuv, 0, size);
        return size + 4;
    }

    @Implementation
    protected static int b() {
        return VERSION;
    }

    /** A frame as this codec encodes it: the header, then the image. */
    public static byte[] frame(int width, int height, byte[] yuv) {
        return ByteBuffer.allocate(yuv.length + 4).putShort((short) width).putShort((short) height).put(yuv).array();
    }
}
