// Stand-in for the natives of media/AudioCodec in the native library SolmeriaAudio, which is not in the tree
// (Robolectric shadow; robolectric.properties names it). A plain codec with the library's framing: 320 samples
// encode to 65 bytes (a zero byte, then the high byte of each 5 samples' mean), and 65 bytes decode to 320 samples.
package com.fenrera.solmeria.stubs.solmeriamedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.fenrera.solmeria.media.AudioCodec", isInAndroidSdk = false)
public class ShadowAudioCodec {

    /** The samples decoded so far, which a test reads to see that audio played. */
    private static final AtomicLong decoded = new AtomicLong();

    public static long decoded() {
        return decoded.get();
    }

    @Implementation
    protected boolean a() {
        return true;
    }

    @Implementation
    protected void b() {
    }

    @Implementation
    protected int a(byte[] buf, int offset, int length, short[] dbuf, int doffset) {
        int n = 0;
        for (int chunk = offset; chunk + 65 <= offset + length && doffset + n + 320 <= dbuf.length; chunk += 65) {
            for (int i = 1; i < 65; i++) {
                for (int k = 0; k < 5; k++) {
                    dbuf[doffset + n++] = (short) (buf[chunk + i] << 8);
                }
            }
        }
        decoded.addAndGet(n);
        return n;
    }

    @Implementation
    protected int a(short[] buf, int offset, int length, byte[] dbuf, int doffset) {
        int n = 0;
        for (int block = offset; block + 320 <= offset + length && doffset + n + 65 <= dbuf.length; block += 320) {
            dbuf[doffset + n++] = 0;
            for (int i = 0; i < 320; i += 5) {
                int sum = 0;
                for (int k = 0; k < 5; k++) {
                    sum += buf[block + i + k];
                }
                dbuf[doffset + n++] = (byte) ((sum / 5) >> 8);
            }
        }
        return n;
    }
}
