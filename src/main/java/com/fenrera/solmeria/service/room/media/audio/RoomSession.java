/*
 * Runs a push-to-talk audio session for a room. It opens a publish connector and a receive
 * connector from configs the Host supplies, waits until both have settled, then starts the
 * recorder and tells the Host which directions came up. Recorder output goes into the publish
 * connector, and receive data goes to the playback player unless a phone call has suspended the
 * session. Talking state, the countdown, moderation and suspension live in fields and are pushed
 * as AudioState snapshots through a BehaviorSubject. requestRoomOpen starts the session and stop
 * tears it down.
 */
package com.fenrera.solmeria.service.room.media.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrera.solmeria.common.CallStateListener;
import com.fenrera.solmeria.common.struct.AudioState;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.ConnectorFactory;
import com.fenrera.solmeria.connect.udp.ConnectorListener;
import com.fenrera.solmeria.media.MediaFactory;
import com.fenrera.solmeria.media.play.AudioPlayer;
import com.fenrera.solmeria.media.record.AudioRecorder;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

/**
 * Acts as its own call-state, connector and recorder listener, so each callback tells its source
 * apart by comparing the argument with the stored connector or recorder fields.
 */
public class RoomSession implements CallStateListener.Callback, ConnectorListener, AudioRecorder.RecorderListener {
    private static final String LOG_TAG = Tags.IM_TAG + "." + RoomSession.class.getSimpleName();
    /**
     * Static, so every RoomSession shares one monitor. It guards the talk controls, but the
     * connector callbacks run without it.
     */
    private static final Object LOCK = new Object();

    private boolean active;
    private AudioPlayer playback;
    private boolean publishing;
    private boolean onAir;
    private boolean suspended;
    private int timeoutSeconds;
    private long startTimeMillis;
    private Timer timer;
    private boolean moderated;
    private String sessionId;
    @NonNull private final rx.subjects.BehaviorSubject<Boolean> suspendedSubject;
    @NonNull private final rx.subjects.BehaviorSubject<AudioState> stateSubject;
    /**
     * Seconds left before the timeout, or elapsed seconds when timeoutSeconds is 0. Only tick
     * writes it.
     */
    private int remainingSeconds;
    private final Host host;
    private AudioPlayer audioPlayer;
    private AudioRecorder recorder;
    private Connector receiveStream;
    /**
     * Ready means the direction has settled: connected, failed to open, closed, or not configured.
     * Active means it connected. Requested sends its connect and close events to
     * Host.requestRoomOpen instead of syncStreams. The publish fields below follow the same rules.
     */
    private boolean receiveReady;
    private boolean receiveActive;
    private boolean receiveRequested;
    private Connector publishStream;
    private boolean publishReady;
    private boolean publishActive;
    private boolean publishRequested;

    public RoomSession(@NonNull Context context, @NonNull Host host) {
        this.timeoutSeconds = 0;
        this.startTimeMillis = 0L;
        this.timer = null;
        this.moderated = false;
        this.sessionId = null;
        this.suspended = false;
        this.remainingSeconds = 0;
        this.suspendedSubject = rx.subjects.BehaviorSubject.create(false);
        // Seeded from buildState, which reads the fields set above; onAir, active and publishing
        // are still at their false defaults here.
        this.stateSubject = rx.subjects.BehaviorSubject.create(this.buildState());
        this.audioPlayer = null;
        this.playback = null;
        this.receiveStream = null;
        this.receiveReady = false;
        this.receiveActive = false;
        this.receiveRequested = false;
        this.publishStream = null;
        this.publishReady = false;
        this.publishActive = false;
        this.publishRequested = false;
        this.host = host;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Phone calls reach onCallStarted and onCallEnded through this listener.
        telephonyManager.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Clears both requested flags, so the connector events from this open end in syncStreams
     * rather than in Host.requestRoomOpen.
     */
    public void requestRoomOpen(int timeoutSeconds, boolean publishing) {
        this.receiveRequested = false;
        this.publishRequested = false;
        this.audioPlayer = MediaFactory.newAudioPlayer();
        this.audioPlayer.start(false);

        this.timeoutSeconds = timeoutSeconds;
        this.publishing = publishing;

        // Both directions start unrequested, and syncStreams then runs at once. It reports to the
        // Host only if both have already settled, for example when both configs have version 0;
        // otherwise the report waits for onConnected or onClosed.
        this.startPublish(false);
        this.startReceive(false);
        this.syncStreams();
    }

    /**
     * Version 0 means there is no publish stream, so the direction is settled and inactive at
     * once. A successful open leaves it pending until onConnected or onClosed. A failed open drops
     * the connector and marks the direction settled and inactive. This method does not call
     * syncStreams itself.
     */
    public void startPublish(boolean publishRequested) {
        this.publishRequested = publishRequested;

        StreamStatus config = this.host.getPublishConfig();

        if (config.version == 0) {
            this.publishReady = true;
            this.publishActive = false;
        } else {
            this.publishStream = new ConnectorFactory().createConnector(this, config);

            if (this.publishStream.open()) {
                this.publishReady = false;
            } else {
                this.publishStream = null;
                this.publishReady = true;
                this.publishActive = false;
            }
        }
    }

    /**
     * Same rules as startPublish, applied to the receive config and the receive fields.
     */
    public void startReceive(boolean receiveRequested) {
        this.receiveRequested = receiveRequested;

        StreamStatus config = this.host.getReceiveConfig();

        if (config.version == 0) {
            this.receiveReady = true;
            this.receiveActive = false;
        } else {
            this.receiveStream = new ConnectorFactory().createConnector(this, config);

            if (this.receiveStream.open()) {
                this.receiveReady = false;
            } else {
                this.receiveStream = null;
                this.receiveReady = true;
                this.receiveActive = false;
            }
        }
    }

    /**
     * Acts only once both directions have settled. With a live publish stream it fetches the
     * recorder, registers this session as its listener, clears onAir and active and starts
     * recording; it then reports both outcomes to the Host. The state is published either way, so
     * observers get a snapshot even while a direction is pending.
     */
    private void syncStreams() {
        if (this.receiveReady && this.publishReady) {
            if (this.publishActive) {
                this.recorder = MediaFactory.getRecorder();
                this.recorder.setListener(this);
                this.onAir = false;
                this.active = false;
                this.recorder.start(true);
            }

            this.host.onSessionUpdated(this, this.publishActive, this.receiveActive);
        }

        this.publishState();
    }

    /**
     * An empty roomId, or one the Host resolves to an empty id, clears the session id and stops
     * playback. Any other id is stored and a new playback player is started, which onData then
     * feeds. While a session id is set, startTalking will not go on air.
     */
    public void onRoomOpened(String roomId) {
        String sessionId = (TextUtils.isEmpty(roomId) ? null : this.host.resolveRoomId(roomId));

        if (TextUtils.isEmpty(sessionId)) {
            this.sessionId = null;

            if (this.playback != null) {
                this.playback.stop();
                this.playback = null;
            }
        } else {
            this.sessionId = sessionId;
            this.playback = MediaFactory.newAudioPlayer();
            this.playback.start(false);
        }

        this.onAir = false;
        this.publishState();
    }

    /**
     * Only a member on air who still has a publish stream can stop talking; the host is told
     * outside the lock.
     */
    public void stopTalking() {
        boolean changed = false;

        synchronized (LOCK) {
            if (this.onAir && this.publishStream != null) {
                this.onAir = false;
                // Published inside the lock, so observers see onAir false before the Host hears
                // onResumed.
                this.publishState();

                if (this.recorder != null) {
                    this.recorder.setMuted(true);
                }

                this.publishStream.setPausedFor(true, 0);
                changed = true;
            }
        }

        if (changed) {
            this.host.onResumed();
        }
    }

    /**
     * Audio stays muted unless the member is on air and not active.
     */
    public void setActive(boolean active) {
        boolean mute = true;

        synchronized (LOCK) {
            this.active = active;
            this.publishState();

            // Example: onAir true and active false gives mute false, so the recorder and the
            // publish stream both carry audio. Every other combination mutes both.
            if (this.onAir && !this.active) {
                mute = false;
            }

            if (this.recorder != null) {
                this.recorder.setMuted(mute);
            }

            if (this.publishStream != null) {
                this.publishStream.setPausedFor(mute, 0);
            }
        }
    }

    /**
     * Replays the latest suspended flag to new subscribers, starting from false.
     */
    @NonNull
    public Observable<Boolean> observeSuspended() {
        return this.suspendedSubject.asObservable();
    }

    /**
     * Matches the current user by name, ignoring case, and sets moderated when that entry is
     * blocked or a guest. Only the first match counts. A null user name or no match leaves
     * moderated unchanged and publishes nothing.
     */
    public void onUsersUpdated(@NonNull Buddy[] buddies) {
        String currentUserName = this.host.getUserName();

        if (currentUserName != null) {
            for (Buddy buddy : buddies) {
                if (buddy.getName().equalsIgnoreCase(currentUserName)) {
                    this.moderated = buddy.isBlocked() || buddy.isGuest();
                    this.publishState();
                    return;
                }
            }
        }
    }

    /**
     * Emits on suspendedSubject even when the value has not changed, then republishes the full
     * state.
     */
    private void setSuspended(boolean suspended) {
        this.suspended = suspended;
        this.suspendedSubject.onNext(this.suspended);
        this.publishState();
    }

    @NonNull
    public Observable<AudioState> observeState() {
        return this.stateSubject.asObservable();
    }

    /**
     * Data from any recorder other than the current one is dropped, as is data that arrives while
     * no publish stream exists.
     */
    @Override
    public void onEncodedData(@NonNull AudioRecorder recorder, @NonNull byte[] data) {
        if (recorder == this.recorder && this.publishStream != null) {
            this.publishStream.send2(data, 0);
        }
    }

    /**
     * Level updates are ignored.
     */
    @Override
    public void onLevelChanged(@NonNull AudioRecorder recorder, float level) {
    }

    /**
     * If the direction had already settled, the close only releases the connector and leaves the
     * active flag and the Host alone. If it was still pending, it becomes settled and inactive. A
     * requested direction then goes to the Host as requestRoomOpen(2, false) for receive or (1,
     * false) for publish and skips syncStreams; an unrequested one runs syncStreams. A connector
     * that matches neither field is ignored.
     */
    @Override
    public void onClosed(@NonNull Connector stream) {
        boolean sync = false;

        if (stream == this.receiveStream) {
            if (this.receiveReady) {
                this.receiveStream.reset();
                this.receiveStream = null;
            } else {
                this.receiveActive = false;
                this.receiveReady = true;
                this.receiveStream.reset();
                this.receiveStream = null;

                if (this.receiveRequested) {
                    this.host.requestRoomOpen(2, false);
                    return;
                }

                sync = true;
            }
        } else if (stream == this.publishStream) {
            if (this.publishReady) {
                this.publishStream.reset();
                this.publishStream = null;
            } else {
                this.publishActive = false;
                this.publishReady = true;
                this.publishStream.reset();
                this.publishStream = null;

                if (this.publishRequested) {
                    this.host.requestRoomOpen(1, false);
                    return;
                }

                sync = true;
            }
        }

        if (sync) {
            this.syncStreams();
        }
    }

    /**
     * Marks the matching direction settled and active. A requested direction is reported as
     * requestRoomOpen(2 or 1, true) and returns early. Every other case, including a connector
     * that matches neither field, falls through to syncStreams.
     */
    @Override
    public void onConnected(@NonNull Connector stream) {
        if (stream == this.receiveStream) {
            this.receiveActive = true;
            this.receiveReady = true;

            if (this.receiveRequested) {
                this.host.requestRoomOpen(2, true);
                return;
            }
        } else if (stream == this.publishStream) {
            this.publishActive = true;
            this.publishReady = true;

            if (this.publishRequested) {
                this.host.requestRoomOpen(1, true);
                return;
            }
        }

        this.syncStreams();
    }

    @Override
    public void onData(@NonNull Connector stream, @NonNull byte[] data, int encoding, long frameNumber) {
        // Incoming audio is dropped while a phone call suspends the session, or before
        // onRoomOpened has created a playback player.
        if (stream == this.receiveStream && !this.suspended && this.playback != null) {
            this.playback.enqueue(data);
        }
    }

    /**
     * Goes on air only when no session id is set (no one else talks), and starts the one-second
     * timer that counts toward timeoutSeconds.
     */
    public void startTalking() {
        boolean synced = false;
        Connector stream = null;

        synchronized (LOCK) {
            if (TextUtils.isEmpty(this.sessionId)) {
                this.onAir = true;
                this.publishState();
                this.startTimer();
                // Going on air and starting the timer happen even without a publish stream. Only
                // when a publish stream exists is the Host told and the stream unpaused.
                synced = this.publishStream != null;
                stream = this.publishStream;
            }
        }

        if (synced) {
            this.host.onSuspended();
            boolean mute = true;
            // onAir is read here outside the lock, so a concurrent stopTalking or setActive can change
            // the result.
            if (this.onAir && !this.active) {
                mute = false;
            }

            if (this.recorder != null) {
                this.recorder.setMuted(mute);
            }

            // Uses the reference captured under the lock; synced guarantees it is non-null even if
            // the field has since been cleared.
            stream.setPausedFor(mute, 0);
        }
    }

    /**
     * Replaces any running timer and records the start time that tick measures from. tick then
     * runs at once and every second after that on the Timer's own thread.
     */
    private void startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.startTimeMillis = System.currentTimeMillis();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                RoomSession.this.tick();
            }
        }, 0L, 1000L);
    }

    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * Releases the recorder, both connectors and the audio player, clears suspension, the session
     * id and onAir, and publishes the result. active ends up true here, while syncStreams sets it
     * false before recording. The timer is not cancelled here; tick stops it on its next run
     * because onAir is false.
     */
    public void stop() {
        if (this.recorder != null) {
            this.recorder.stop();
            // Detaches this session before dropping the reference, so the recorder from
            // MediaFactory.getRecorder no longer calls back into it.
            this.recorder.setListener(null);
            this.recorder = null;
        }

        this.closePublishStream();
        this.closeReceiveStream();
        this.setSuspended(false);

        if (this.playback != null) {
            this.playback.stop();
        }

        this.sessionId = null;
        this.onAir = false;
        this.active = true;

        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            this.audioPlayer = null;
        }

        this.publishState();
    }

    /**
     * Resets and drops the connector but leaves receiveReady and receiveActive as they were.
     */
    public void closeReceiveStream() {
        if (this.receiveStream != null) {
            this.receiveStream.reset();
            this.receiveStream = null;
        }
    }

    public void closePublishStream() {
        if (this.publishStream != null) {
            this.publishStream.reset();
            this.publishStream = null;
        }
    }

    // Counts down to the timeout when one is set, otherwise counts the elapsed seconds
    private void tick() {
        // With timeoutSeconds 30, a tick after 12 seconds sets remainingSeconds to 18; at 30
        // seconds or more the member stops talking. A zero timeout counts up instead.
        if (this.onAir) {
            // Whole seconds, truncated: 12.9 seconds elapsed counts as 12.
            int elapsed = (int) ((System.currentTimeMillis() - this.startTimeMillis) / 1000L);
            if (this.timeoutSeconds > 0) {
                int adjusted = this.timeoutSeconds - elapsed;
                if (adjusted <= 0) {
                    // Runs on the Timer thread and takes LOCK. remainingSeconds keeps its last
                    // value, and the next tick sees onAir false and stops the timer.
                    this.stopTalking();
                } else {
                    this.remainingSeconds = adjusted;
                }
            } else {
                this.remainingSeconds = elapsed;
            }

            this.publishState();
        } else {
            this.stopTimer();
        }

    }

    /**
     * Suspends only if not already suspended, and onCallEnded resumes only if suspended, so
     * repeated call events cannot flip the state twice.
     */
    @Override
    public void onCallStarted() {
        if (!this.suspended) {
            this.toggleSuspend();
        }
    }

    @Override
    public void onCallEnded() {
        if (this.suspended) {
            this.toggleSuspend();
        }
    }

    /**
     * Public, so it can also flip suspension without any phone call.
     */
    public void toggleSuspend() {
        this.setSuspended(!this.suspended);
    }

    @NonNull
    private AudioState buildState() {
        // Reads the fields without LOCK, in AudioState's constructor order.
        return new AudioState(this.onAir, this.sessionId, this.moderated, this.publishing, this.active, this.suspended, this.remainingSeconds);
    }

    private void publishState() {
        this.stateSubject.onNext(this.buildState());
    }

    /**
     * Callbacks from the session to its owner. requestRoomOpen gets direction 1 for publish or 2
     * for receive, plus whether the direction connected. onSuspended is called when talking starts
     * with a publish stream, and onResumed when stopTalking takes the member off air.
     */
    public interface Host {
        @NonNull StreamStatus getPublishConfig();

        @NonNull StreamStatus getReceiveConfig();

        @NonNull String resolveRoomId(@NonNull String roomId);

        void onSessionUpdated(@NonNull RoomSession session, boolean publish, boolean receive);

        @Nullable String getUserName();

        void requestRoomOpen(int direction, boolean open);

        void onSuspended();

        void onResumed();
    }
}
