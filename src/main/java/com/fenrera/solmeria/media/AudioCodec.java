package com.fenrera.solmeria.media;

public class AudioCodec {

    static {
        // Both the video and audio classes load their own library in a static block, so the native
        // methods are available once the class is loaded.
        System.loadLibrary("SolmeriaAudio");
    }

    public native boolean a();

    public native void b();

    /**
     * Decodes audio from buf into dbuf
     */
    public native int a(byte[] buf, int offset, int length, short[] dbuf, int doffset);

    /**
     * Encodes raw audio from buf into dbuf
     */
    public native int a(short[] buf, int offset, int length, byte[] dbuf, int doffset);

}
