// Stand-in for the natives of media/VideoDecoder in the native library SolmeriaVideo, which is not in the tree
// (Robolectric shadow; robolectric.properties names it). The pass-through codec of ShadowVideoEncoder: the image
// after the 4-byte width and height header is the decoded frame; every packet parses as a key frame (3).
package com.fenrera.solmeria.stubs.solmeriamedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(className = "com.fenrera.solmeria.media.VideoDecoder", isInAndroidSdk = false)
public class ShadowVideoDecoder {

    @Implementation
    protected int b(int width, int height) {
        return 1;
    }

    @Implementation
    protected int a(int id) {
        return 0;
    }

    /** Ready (1) once made. */
    @Implementation
    protected int b(int id) {
        return 1;
    }

    @Implementation
    protected int a(int id, byte[] src, int srcSize, byte[] out, int[] dims) {
        if (srcSize < 4) {
            return -1;
        }
        ByteBuffer in = ByteBuffer.wrap(src, 0, srcSize);
        dims[1] = in.getShort();
        dims[2] = in.getShort();
        dims[0] = srcSize - 4;
        if (out.length < dims[0]) {
            return -10;
        }
        in.get(out, 0, dims[0]);
        return 1;
    }

    @Implementation
    protected static int c() {
        return ShadowVideoEncoder.VERSION;
    }

    @Implementation
    protected static int a(int colorFormat, byte[] videoPacket) {
        return 3;
    }
}
