package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.events.Options;

/**
 * Where the media of a private call goes: the encoded audio and video for the peer, the stream
 * changes to announce to the peer, and the call updates for the screens.
 */
public interface SessionSink {

    /**
     * Tells the peer the video quality and whether video is sent.
     */
    void startStream(int quality, boolean withVideo);

    void sendEncodedAudio(@NonNull byte[] data);

    void sendVideo(@NonNull byte[] frame);

    void sendMessage(@NonNull Options event);

    void resetStats();

    /**
     * Tells the peer that one stream was switched: audio or video, incoming or outgoing.
     */
    void setStreams(boolean started, boolean audio, boolean incoming);

    void onStatus(int status);
}
