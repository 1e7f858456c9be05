/*
 * Opens one outgoing connection for a media stream, tracks the audio and video mute flags, and
 * publishes them as FrameSize values through a BehaviorSubject, so each new subscriber first gets
 * the latest state. start computes mode and builds the connector with an inner callback. The
 * listener hears false at once if open fails, true from onConnected, and false from onClosed of
 * the current connector. stop resets the connector without notifying anyone.
 */
package com.fenrera.solmeria.service.room.stream;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.ConnectorFactory;
import com.fenrera.solmeria.connect.udp.ConnectorListener;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Provides access to remote or local media stream.
 */
public class MediaStream {

    private static final String TAG = MediaStream.class.getSimpleName();

    public interface MediaStreamListener {
        void onConnectionResult(@NonNull MediaStream stream, boolean success);
    }

    @Nullable private Connector connection = null; // connection to the media server
    @NonNull private final MediaStreamListener listener; // to upstream
    private int mode = 0;
    private boolean audioMuted = false;
    private boolean videoMuted = false;
    @NonNull private final BehaviorSubject<FrameSize> stateSubject; // observable encapsulator

    public MediaStream(@NonNull MediaStreamListener listener) {
        // Built before listener is set; buildState reads only the mute flags, so the first value
        // comes from their two false defaults.
        stateSubject = BehaviorSubject.create(buildState());
        this.listener = listener;
    }

    public void start(StreamStatus roomInfo, int mode) {
        // Video is muted on every start, so onConnected pauses the connector unless
        // setVideoMuted(false) has been called by then.
        videoMuted = true;
        this.mode = computeMode(mode);
        connection = new ConnectorFactory().createConnector(new StreamConnectionCallback(), roomInfo);
        if (!connection.open()) {
            connection = null;
            listener.onConnectionResult(this, false);
        }
        publishState();
    }

    public void stop() {
        if (connection != null) {
            connection.reset();
            connection = null;
        }
    }

    @NonNull
    public Observable<FrameSize> observe() {
        return stateSubject.asObservable();
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
        if (connection != null) {
            connection.setPausedFor(audioMuted || videoMuted, 0);
        }
        publishState();
    }

    /**
     * Unlike setAudioMuted, this does nothing without a connection: the flag keeps its value and
     * no state is published.
     */
    public void setVideoMuted(boolean muted) {
        if (connection != null) {
            connection.setPausedFor(audioMuted || muted, 0);
            videoMuted = muted;
            publishState();
        }
    }

    public void sendData(@NonNull byte[] data) {
        if (connection != null) {
            connection.send2(data, 1);
        }
    }

    public int getMode() {
        return mode;
    }

    @NonNull
    public FrameSize buildState() {
        return new FrameSize(audioMuted, videoMuted);
    }

    private void publishState() {
        stateSubject.onNext(buildState());
    }

    /**
     * Always sets 0x20 and ORs in the row result of lookupMode(16, flags); e.g. flags 4 gives
     * 0x24, 8 gives 0x28, 16 gives 0x30 and 0 gives 0x20.
     */
    private int computeMode(int flags) {
        int value = 0x20;
        value |= lookupMode(getDefaultFlags(), flags);
        return value;
    }

    private int getDefaultFlags() {
        return 16;
    }

    /**
     * Scans the rows in order and takes the third value of the first row whose first value shares
     * a bit with mic and whose second shares a bit with cam, or 0 if no row does. With mic 16 only
     * the last three rows can match, so cam 12 hits {16, 4, 4} first and yields 4.
     */
    private int lookupMode(int mic, int cam) {
        int result = 0;
        int[][] table = {
                new int[]{4, 4, 4},
                new int[]{4, 8, 4},
                new int[]{4, 16, 4},
                new int[]{8, 4, 4},
                new int[]{8, 8, 8},
                new int[]{8, 16, 8},
                new int[]{16, 4, 4},
                new int[]{16, 8, 8},
                new int[]{16, 16, 16}
        };
        for (int[] i : table) {
            if ((i[0] & mic) != 0 && (i[1] & cam) != 0) {
                result |= i[2];
                break;
            }
        }
        return result;
    }

    private class StreamConnectionCallback implements ConnectorListener {

        @Override
        public void onClosed(@NonNull Connector connector) {
            // A close from a connector that was already replaced, or cleared by stop, fails this
            // check and is ignored.
            if (connector == connection) {
                connection.reset();
                connection = null;
                listener.onConnectionResult(MediaStream.this, false);
            }
        }

        @Override
        public void onConnected(@NonNull Connector connector) {
            if (connector == connection) {
                connection.setPausedFor(audioMuted || videoMuted, 0);
                listener.onConnectionResult(MediaStream.this, true);
            }
        }

        @Override
        public void onData(@NonNull Connector connector, @NonNull byte[] frame, int micLevel, long sequence) {
        }
    }
}
