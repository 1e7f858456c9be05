package com.fenrera.solmeria.nwsdk.p2p;

import p2papi.P2pListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.Keep;

/**
 * Bridge to the native P2P functions.
 */
@Keep
public class P2PNativeClient {
    @Nullable
    public P2pListener listener;

    public P2PNativeClient() {
    }

    /**
     * May be set to null to stop forwarding callbacks; the native library keeps calling back
     * regardless.
     */
    public void setListener(@Nullable P2pListener p2pListener) {
        this.listener = p2pListener;
    }

    /**
     * Initiate the C library.
     *
     * @return void
     */
    public native void init();


    /**
     * Disable the C library.
     *
     * @return void
     */
    public native void deInit();

    /**
     * Stream an AVC packet to the native library.
     *
     * @param sourceId      id of the source
     * @param sourceBuffer  Buffer with the stream data
     * @return void
     */
    public native void sendAVCPacket(long sourceId, @NonNull byte[] sourceBuffer);

    /**
     * Send audio samples to the native library.
     * */
    public native void sendAudioData(@NonNull short[] audioData);

    /**
     * Send viewer audio data to the library.
     *
     * @param audioData   Viewer audio data
     * @return void
     */
    public native void sendAudioDataViewer(@NonNull byte[] audioData);

    /**
     * Fetch audio data from the native library.
     *
     *  @return the audio data held by the native library
     */
    public native @NonNull byte[] getAudioData();

    /**
     * Called by the native library with video data; forwarded to the listener.
     *
     * @param outBuffer  Buffer with the video data.
     */
    @Keep
    private void onVideoData(@NonNull byte[] outBuffer, int timeOut, int outLength, int outIndex) {
        // Callbacks arriving while no listener is set are dropped.
        if (listener == null) return;
        listener.handleVideoData(outBuffer, timeOut, outLength, outIndex);
    }

    /**
     * Called by the native library with audio data; forwarded to the listener.
     *
     * @param outBuffer Buffer with the audio data.
     */
    @Keep
    private void onAudioData(@NonNull byte[] outBuffer, int length){
        // The length argument is passed through as given, so the listener should read only that
        // many bytes from outBuffer.
        if (listener == null) return;
        listener.handleAudioData(outBuffer, length);
    }

    /**
     * Send a video packet to the library.
     *
     * @param videoData   Buffer with the video packet.
     * @return void
     */
    public native void sendVideoData(@NonNull byte[] videoData, int offset, int length, int msec);

    /**
     * Send a viewer video packet to the library.
     *
     * @param videoData  Viewer video packet
     * @return void
     */
    public native void sendVideoDataViewer(@NonNull byte[] videoData);
}
