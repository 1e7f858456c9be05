package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.NotificationFlags;
import com.fenrera.solmeria.media.MediaFactory;
import com.fenrera.solmeria.media.play.AudioPlaybackThread;
import com.fenrera.solmeria.media.play.AudioPlayer;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.media.record.AudioRecorder;

/**
 * Media of a running private call: records and encodes the microphone, plays the peer's audio,
 * decodes the peer's video and forwards the camera frames the screens hand in. The switches live
 * in a NotificationFlags, as the call screens read them: vibrate is the muted microphone, badge
 * the audio sent, light the loudspeaker, sound the peer's audio played, preview the video sent,
 * popup the echo cancellation, silent the peer's video paused, lockScreen our video not watched
 * by the peer, groupAlerts the peer's audio on, and enabled a running call. Every change goes to
 * the screens as an update with flag 4.
 */
public class MediaSession {

    private static final int FLAG_MIC = 1;
    private static final int FLAG_SPEAKER = 2;
    private static final int FLAG_PREVIEW = 4;
    private static final int FLAG_PAUSED = 8;
    private static final int FLAG_TIME = 16;
    private static final int FLAG_FRAME = 128;

    private static final int DEFAULT_QUALITY = 16;

    @NonNull
    private final SessionSink sink;

    @NonNull
    private final NotificationFlags settings = new NotificationFlags();

    private final AudioRecorder.RecorderListener recorderListener = new RecorderListener();
    private final AudioPlaybackThread.PlaybackListener playbackListener = new PlaybackListener();

    private AudioRecorder recorder = null;
    private AudioPlayer player = null;
    private AudioPlaybackThread playback = null;

    private volatile boolean active = false;
    private int quality = DEFAULT_QUALITY;
    private int sampleRate = 0;
    private boolean forceReceive = false;
    private boolean upgradeRequired = false;
    private boolean peerAudioIn = true;

    public MediaSession(@NonNull SessionSink sink) {
        this.sink = sink;
        settings.setEnabled(false);
        settings.badge = true;
        settings.sound = true;
        settings.preview = true;
        settings.light = true;
        settings.groupAlerts = true;
    }

    /**
     * Starts recording and playback for a call that has just connected.
     */
    public synchronized void start() {
        if (active) {
            return;
        }
        active = true;
        settings.setEnabled(true);
        recorder = MediaFactory.getRecorder();
        recorder.setListener(recorderListener);
        recorder.start(settings.vibrate);
        player = MediaFactory.newAudioPlayer();
        player.start(!settings.sound);
        playback = MediaFactory.newPlaybackHelper();
        playback.setListener(playbackListener);
        playback.start(settings.silent);
        sink.resetStats();
        sink.startStream(quality, isSendingVideo());
        publish(FLAG_MIC | FLAG_SPEAKER | FLAG_PREVIEW | FLAG_PAUSED);
    }

    public synchronized void stop() {
        if (!active) {
            return;
        }
        active = false;
        settings.setEnabled(false);
        if (recorder != null) {
            recorder.setListener(null);
            recorder.stop();
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (playback != null) {
            playback.setListener(null);
            playback.stop();
            playback = null;
        }
        forceReceive = false;
        upgradeRequired = false;
        publish(FLAG_MIC | FLAG_SPEAKER | FLAG_PREVIEW | FLAG_PAUSED);
    }

    public boolean isActive() {
        return active;
    }

    @NonNull
    public NotificationFlags getSettings() {
        return settings.copy();
    }

    /**
     * The video quality agreed with the peer.
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Microphone on or off.
     */
    public synchronized void setMicEnabled(boolean enabled) {
        settings.vibrate = !enabled;
        settings.badge = enabled;
        if (recorder != null) {
            recorder.setMuted(!enabled);
        }
        sink.setStreams(enabled, true, false);
        publish(FLAG_MIC);
    }

    /**
     * Loudspeaker on or off.
     */
    public synchronized void setSpeakerEnabled(boolean enabled) {
        settings.light = enabled;
        publish(FLAG_SPEAKER);
    }

    /**
     * Our video on or off.
     */
    public synchronized void setVideoEnabled(boolean videoOn) {
        settings.preview = videoOn;
        sink.setStreams(videoOn, false, false);
        if (active) {
            sink.startStream(quality, isSendingVideo());
        }
        publish(FLAG_PREVIEW);
    }

    /**
     * The peer's audio played or not.
     */
    public synchronized void setAutoReconnect(boolean enabled) {
        settings.sound = enabled;
        if (player != null) {
            player.setMuted(!enabled);
        }
        sink.setStreams(enabled, true, true);
        publish(FLAG_SPEAKER);
    }

    /**
     * Echo cancellation on or off.
     */
    public synchronized void setEchoCancellationEnabled(boolean enabled) {
        settings.popup = enabled;
        publish(FLAG_MIC);
    }

    /**
     * A peer on an older protocol gets no video.
     */
    public synchronized void setForceReceive(boolean forceReceive) {
        this.forceReceive = forceReceive;
        publish(FLAG_PREVIEW);
    }

    public synchronized void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
        publish(FLAG_PREVIEW);
    }

    public synchronized void setQuality(int quality) {
        this.quality = quality;
    }

    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized void setPeerVideoIn(boolean watching) {
        settings.lockScreen = !watching;
        publish(FLAG_PAUSED);
    }

    public synchronized void setPeerVideoOut(boolean sending) {
        settings.silent = !sending;
        if (playback != null) {
            playback.setMuted(!sending);
        }
        publish(FLAG_PAUSED);
    }

    public synchronized void setPeerAudioIn(boolean listening) {
        peerAudioIn = listening;
    }

    public synchronized void setPeerAudioOut(boolean sending) {
        settings.groupAlerts = sending;
        publish(FLAG_SPEAKER);
    }

    /**
     * A camera frame, already encoded, for the peer.
     */
    public void sendVideoFrame(@NonNull byte[] frame) {
        if (active && isSendingVideo()) {
            sink.sendVideo(frame);
        }
    }

    public void handleAudioData(@NonNull byte[] data) {
        AudioPlayer current = player;
        if (current != null) {
            current.enqueue(data);
        }
    }

    public void handleVideoData(@NonNull byte[] data) {
        AudioPlaybackThread current = playback;
        if (current != null) {
            current.enqueue(data);
        }
    }

    private boolean isSendingVideo() {
        return settings.preview && !forceReceive && !upgradeRequired;
    }

    private void publish(int flags) {
        sink.sendMessage(new Options(flags, settings.copy(), 0, 0, 0, 0, null));
    }

    private class RecorderListener implements AudioRecorder.RecorderListener {
        @Override
        public void onLevelChanged(@NonNull AudioRecorder recorder, float level) {
        }

        @Override
        public void onEncodedData(@NonNull AudioRecorder recorder, @NonNull byte[] data) {
            if (active && peerAudioIn && !settings.vibrate) {
                sink.sendEncodedAudio(data);
            }
        }
    }

    private class PlaybackListener implements AudioPlaybackThread.PlaybackListener {
        @Override
        public void onValueChanged(AudioPlaybackThread stream, int value) {
            sink.sendMessage(new Options(FLAG_TIME, null, 0, value, 0, 0, null));
        }

        @Override
        public void onFrameDecoded(AudioPlaybackThread stream, VideoFrame2 frame) {
            sink.sendMessage(new Options(FLAG_FRAME, null, 0, 0, frame.getWidth(), frame.getHeight(),
                    frame.getData()));
        }
    }
}
