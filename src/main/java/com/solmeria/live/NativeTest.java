/*
 * Loads the camfroglive native library on class initialization and declares static native methods
 * implemented there: one building a ConnectStatus from three integers, four taking and returning a
 * net-package object of the same type, and an argument-free thread routine.
 */
package com.solmeria.live;

import com.solmeria.live.net.AudioFormat;
import com.solmeria.live.net.ConnectInfo;
import com.solmeria.live.net.ConnectStatus;
import com.solmeria.live.net.MediaFrame;
import com.solmeria.live.net.VideoFormat;

public class NativeTest {
    static {
        System.loadLibrary("camfroglive");
    }

    static public native void nativeThreadTest();

    static native ConnectStatus reconvertConnectStatus(int type, int statusCode, int errorCode);
    public static native ConnectInfo reconvertConnectInfo(ConnectInfo connectInfo);
    static native MediaFrame reconvertMediaFrame(MediaFrame mediaFrame);
    static native VideoFormat reconvertVideoFormat(VideoFormat videoFormat);
    static native AudioFormat reconvertAudioFormat(AudioFormat audioFormat);
}
