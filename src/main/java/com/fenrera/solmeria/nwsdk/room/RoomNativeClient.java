package com.fenrera.solmeria.nwsdk.room;

import roomapi.RoomListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.Keep;

@Keep
public class RoomNativeClient {
    @Nullable
    public RoomListener listener;

    /**
     * Set the event listener
     * @param listener listener for room events
     */
    public void setListener(@Nullable RoomListener listener) {
        this.listener = listener;
    }

    public native int connect(@NonNull byte[] serializedMessage);
    public native void disconnect();
    public native void init();
    public native void sendAVCPacket(long messageId, @NonNull byte[] serializedNalUnit);
    public native void sendAudioData(@NonNull short[] audioData);
    public native void sendPacket(long messageId, boolean isReliable, @NonNull byte[] serializedMessage);
    public native void sendVideoData(@NonNull byte[] s, int length, int result, int isIFrame);
    @NonNull public native byte[] getAudioData();

    /**
     * Audio data callback from the native library; ignored.
     * @param audioData audio data
     */
    @Keep
    private void onAudioData(@NonNull byte[] audioData) {
    }

    /**
     * Called after NwSdk received a packet from server.
     * @param messageId id of the message
     * @param serializedMessage serialized body of the packet
     */
    @Keep
    private void onPacket(long messageId, @NonNull byte[] serializedMessage) {
        if (listener == null) return;
        // False marks a packet from the server; onNwsdkPacket passes true for packets from the
        // NWSDK service.
        listener.handlePacket(messageId, serializedMessage, false);
    }

    /**
     * Called after NwSdk received a packet from server.
     * @param messageId id of the packet
     * @param serializedMessage serialized body of the packet
     */
    @Keep
    private void onNwsdkPacket(long messageId, @NonNull byte[] serializedMessage) {
        if (listener == null) return;
        listener.handlePacket(messageId, serializedMessage, true);
    }

    /**
     * Send video data to the UI side
     * @param vData Buffer with the video data
     */
    @Keep
    private void onVideoData(@NonNull byte[] vData, int lengths, int timeGotBits, int index) {
        // Video frames are dropped while no listener is set.
        if (listener == null) return;
        listener.handleVideoData(vData, lengths, timeGotBits, index);
    }
}
