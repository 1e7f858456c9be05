/*
 * Drives one incoming stream through Session.Phase states and publishes each state as a Session
 * snapshot on a BehaviorSubject. The constructor moves to REQUEST_INFO. connect either goes to
 * ERROR_INFO or opens a connector and moves to CONNECTING. onConnected creates the player and
 * moves to PLAY, and onClosed of the current connector during CONNECTING or PLAY releases
 * everything and moves to CONNECT_ERROR. restart and reset release resources and return to
 * REQUEST_INFO or INIT.
 */
package com.fenrera.solmeria.service.room.stream;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.Session;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.ConnectorFactory;
import com.fenrera.solmeria.connect.udp.ConnectorListener;
import com.fenrera.solmeria.media.MediaFactory;
import com.fenrera.solmeria.media.play.AudioPlaybackThread;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.service.room.model.JoinOptions;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Plays a single media stream. Acts as an abstract out for {@link Connector} and {@link AudioPlaybackThread}.
 */
public class StreamController implements ConnectorListener, AudioPlaybackThread.PlaybackListener {

    @NonNull private final Buddy config; // base properties for the current stream
    private Connector connection = null; // connection to the media server
    private AudioPlaybackThread player = null; // audio/video player
    @NonNull private Session.Phase state = Session.Phase.INIT; // current stream state
    private boolean videoMuted = false;
    private boolean audioMuted = false;
    @NonNull private final BehaviorSubject<Session> stateSubject; // encapsulated observable
    @Nullable private VideoFrame2 frame = null; // current video frame
    private int frameCount = 0; // number of received frames

    public StreamController(@NonNull Buddy config) {
        // The seed value is built while config is still null; setState below publishes a
        // REQUEST_INFO snapshot with config set before the constructor returns.
        stateSubject = BehaviorSubject.create(buildState());
        this.config = config;
        setState(Session.Phase.REQUEST_INFO);
    }

    @NonNull
    public Observable<Session> observe() {
        return stateSubject.asObservable();
    }

    public void connect(@NonNull JoinOptions options) {
        // Calls in any other phase are ignored, so a second connect needs restart first.
        if (state == Session.Phase.REQUEST_INFO) {
            // Any one of forced, silent or hidden is enough to fail without opening a connection.
            if (options.forced || options.silent || options.hidden) {
                setState(Session.Phase.ERROR_INFO);
            } else {
                connection = new ConnectorFactory().createConnector(this, options.stream);
                connection.open();
                setState(Session.Phase.CONNECTING);
            }
        }
    }

    public void restart() {
        releaseResources();
        setState(Session.Phase.REQUEST_INFO);
    }

    public void reset() {
        releaseResources();
        setState(Session.Phase.INIT);
    }

    /**
     * The flag is always stored; without a player it takes effect when onConnected starts one, and
     * no state is published until then.
     */
    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
        if (player != null) {
            player.setMuted(audioMuted || videoMuted);
            publishState();
        }
    }

    public void setVideoMuted(boolean muted) {
        videoMuted = muted;
        if (player != null) {
            player.setMuted(audioMuted || videoMuted);
            publishState();
        }
    }

    @NonNull
    public Session buildState() {
        return new Session(config, state, audioMuted, videoMuted);
    }

    public String getHost() {
        return config.getName();
    }

    @Nullable
    public VideoFrame2 getFrame() {
        return frame;
    }

    @Override
    public void onClosed(@NonNull Connector connector) {
        // Closes during INIT, REQUEST_INFO or ERROR_INFO, and closes from replaced connectors, are
        // ignored.
        if (connector == connection && (state == Session.Phase.CONNECTING || state == Session.Phase.PLAY)) {
            releaseResources();
            state = Session.Phase.CONNECT_ERROR;
            publishState();
        }
    }

    @Override
    public void onConnected(@NonNull Connector connector) {
        if (connector == connection && state == Session.Phase.CONNECTING) {
            player = MediaFactory.newPlaybackHelper();
            player.setListener(this);
            player.start(audioMuted || videoMuted);
            state = Session.Phase.PLAY;
            publishState();
        }
    }

    @Override
    public void onData(@NonNull Connector connector, @NonNull byte[] data, int timestamp, long sequence) {
        // Data from a replaced or released connector, or arriving before onConnected has created
        // the player, is dropped.
        AudioPlaybackThread current = player;
        if (connector == connection && current != null) {
            current.enqueue(data);
        }
    }

    @Override
    public void onFrameDecoded(@NonNull AudioPlaybackThread playbackThread, @NonNull VideoFrame2 frame) {
        // The counter passed to setRotation starts at 0 after each release and goes up by one per
        // decoded frame; the field holds what setRotation returns.
        this.frame = frame.setRotation(frameCount++);
    }

    @Override
    public void onValueChanged(@NonNull AudioPlaybackThread playbackThread, int micLevel) {
    }

    private void setState(@NonNull Session.Phase phase) {
        state = phase;
        publishState();
    }

    private void releaseResources() {
        if (connection != null) {
            connection.reset();
            connection = null;
        }
        if (player != null) {
            // The listener is detached before stop; together with clearing frame and frameCount
            // below, this leaves no player, connector or frame from the old session.
            player.setListener(null);
            player.stop();
            player = null;
        }
        frame = null;
        frameCount = 0;
    }

    private void publishState() {
        stateSubject.onNext(buildState());
    }
}
