/*
 * Runs one audio session built from two parts, a RoomSession mixer and a RoomManager voice
 * channel, and forwards their callbacks to a Host. start saves the speakerphone state, turns the
 * speakerphone on, clears both readiness flags and asks each part to open. Each part's listener
 * then reports readiness once, and when both have reported, maybeStart builds ConnectionOptions
 * from the captured values, tells the host and marks the session active. stop shuts both parts
 * down and restores the saved speakerphone state. Both listeners read stream settings from
 * currentSession, which the set*Config methods update between closing and reopening a stream, so
 * start must have set it first.
 */
package com.fenrera.solmeria.service.room.media;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.service.room.media.audio.RoomSession;
import com.fenrera.solmeria.service.room.stream.OpenResult;
import com.fenrera.solmeria.service.room.stream.RoomManager;
import com.fenrera.solmeria.service.room.model.ConnectionOptions;
import com.fenrera.solmeria.service.room.model.RoomSnapshot;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import rx.Observable;

import java.util.List;

public class AudioSession {

    private static final String TAG = AudioSession.class.getSimpleName();

    @NonNull
    private final Host host;

    @NonNull
    private final RoomSession mixer;
    @NonNull
    private final RoomManager voiceChannel;

    @Nullable
    private RoomSnapshot currentSession = null;

    /**
     * True between start and stop, and keeps either of them from running twice.
     */
    private volatile boolean active = false;
    /**
     * Speakerphone state saved by start and put back by stop.
     */
    private volatile boolean speakerphoneWasOn;
    /**
     * Set only once both parts are ready; returned by isStarted.
     */
    private volatile boolean sentStart = false;

    /**
     * Readiness of the mixer and the voice channel, reset by start. The three flags after
     * audioFlag's line hold values from the first readiness reports and are copied into
     * ConnectionOptions.
     */
    private boolean localReady = false;
    private boolean audioFlag = false;
    private boolean videoFlag = false;
    private boolean remoteReady = false;
    private boolean extraFlag = false;

    /**
     * False until both parts are ready, and false again after stop.
     */
    @NonNull
    private final rx.subjects.BehaviorSubject<Boolean> activeSubject =
            rx.subjects.BehaviorSubject.create(false);

    /**
     * Both parts get inner listeners that read this object's state and report back to host.
     */
    public AudioSession(@NonNull Host host) {
        this.host = host;
        mixer = new RoomSession(host.getContext(), new ControlListener());
        voiceChannel = new RoomManager(new ChannelListener());
    }

    @NonNull
    public RoomSession getMixer() {
        return mixer;
    }

    @NonNull
    public RoomManager getVoiceChannel() {
        return voiceChannel;
    }

    /**
     * Ignored while already active. The readiness flags are cleared before the two parts are asked
     * to open, so a report triggered by those calls is counted rather than dropped.
     */
    public void start(@Nullable RoomSnapshot session, int muteMask, boolean screenSharing) {
        if (!active) {
            AudioManager am = (AudioManager) host.getContext()
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            speakerphoneWasOn = am.isSpeakerphoneOn();
            am.setSpeakerphoneOn(true);

            currentSession = session;
            active = true;
            sentStart = false;
            // Subscribers see inactive until both parts report in.
            setActive(false);

            localReady = false;
            remoteReady = false;
            mixer.requestRoomOpen(muteMask, screenSharing);
            voiceChannel.connect(false);
        }
    }

    /**
     * Ignored unless active; the speakerphone is put back only after both parts have stopped.
     */
    public void stop() {
        if (active) {
            active = false;
            sentStart = false;

            mixer.stop();
            voiceChannel.disconnect();

            setActive(false);
            AudioManager am = (AudioManager) host.getContext()
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(speakerphoneWasOn);
        }
    }

    /**
     * False from start until both parts are ready, and again after stop.
     */
    public boolean isStarted() {
        return sentStart;
    }

    @NonNull
    public Observable<Boolean> activeObservable() {
        return activeSubject.asObservable();
    }

    /**
     * The user name is resolved through the host first, and an unknown name passes null to
     * openRoom.
     */
    @NonNull
    public OpenResult openChannel(int maxConnections, @Nullable String userName) {
        Buddy user = host.findUser(userName);
        return voiceChannel.openRoom(maxConnections, user);
    }

    public boolean closeRoom(@Nullable String userId) {
        return voiceChannel.closeRoom(userId);
    }

    public void setMicrophoneMuted(boolean mute) {
        voiceChannel.setAudioMuted(mute);
    }

    public void setChannelMuted(@NonNull String userId, boolean mute) {
        voiceChannel.setRoomAudioMuted(userId, mute);
    }

    /**
     * The host is told before the voice channel changes.
     */
    public void setVideoMuted(boolean mute) {
        host.onSpeakerphoneChanged(mute);
        voiceChannel.setVideoMuted(mute);
    }

    public void restartRoom(@Nullable String id) {
        voiceChannel.markRoomActive(id);
    }

    public void setUsers(@NonNull List<Buddy> users) {
        voiceChannel.autoOpenRooms(users);
    }

    public void addUser(@NonNull Buddy user) {
        voiceChannel.openFirstRoom(user);
    }

    /**
     * The publish stream is closed before the new status is stored, and publishing then restarts,
     * reading the new value through ControlListener.getPublishConfig.
     */
    public void setLocalConfig(@NonNull StreamStatus status) {
        mixer.closePublishStream();
        currentSession.video = status;
        mixer.startPublish(true);
    }

    /**
     * Same order as setLocalConfig, for the receive stream; ControlListener.getReceiveConfig
     * returns the new value.
     */
    public void setRemoteConfig(@NonNull StreamStatus status) {
        mixer.closeReceiveStream();
        currentSession.audio = status;
        mixer.startReceive(true);
    }

    /**
     * Disconnects, stores the status that ChannelListener.getStreamStatus returns, then reconnects
     * with true where start passes false.
     */
    public void setVoiceConfig(@NonNull StreamStatus status) {
        voiceChannel.disconnect();
        currentSession.screen = status;
        voiceChannel.connect(true);
    }

    public void addUsers(@NonNull Buddy[] users) {
        mixer.onUsersUpdated(users);
        voiceChannel.closeRoomsFor(users);
    }

    public void removeUsers(@NonNull Buddy[] users) {
        voiceChannel.removeRooms(users);
    }

    private void setActive(boolean isActive) {
        activeSubject.onNext(isActive);
    }

    // Reports the start once both the mixer and the voice channel are ready
    private void maybeStart() {
        if (localReady && remoteReady) {
            sentStart = true;

            // Each field but retries is a value captured by a listener when its part became ready.
            ConnectionOptions options = new ConnectionOptions();
            options.autoReconnect = audioFlag;
            options.secure = videoFlag;
            options.muted = extraFlag;
            options.retries = voiceChannel.getMode();

            host.onStarted(options);
            setActive(true);
        }
    }

    /**
     * Mixer callbacks; the config getters read currentSession, so they rely on start having set
     * it.
     */
    private class ControlListener implements RoomSession.Host {

        @Override
        @NonNull
        public StreamStatus getPublishConfig() {
            return currentSession.video;
        }

        @Override
        @NonNull
        public StreamStatus getReceiveConfig() {
            return currentSession.audio;
        }

        @Override
        public void onSessionUpdated(@NonNull RoomSession session, boolean availVideo, boolean availAudio) {
            // Only the first report from this object's own mixer counts, and later ones leave the
            // captured values alone.
            if (session == mixer && !localReady) {
                localReady = true;
                videoFlag = availVideo;
                audioFlag = availAudio;
                maybeStart();
            }
        }

        @Override
        @NonNull
        public String resolveRoomId(@NonNull String userId) {
            Buddy user = host.findUser(userId);
            if (user != null) {
                return user.getDisplayName();
            }
            return userId;
        }

        @Nullable
        @Override
        public String getUserName() {
            return host.getCurrentChannel();
        }

        @Override
        public void requestRoomOpen(int muteMask, boolean isStarted) {
            host.onSpeaking(muteMask, isStarted);
        }

        @Override
        public void onSuspended() {
            host.onPause();
        }

        @Override
        public void onResumed() {
            host.onResume();
        }
    }

    /**
     * Voice channel callbacks; readiness goes to maybeStart, while user lookups and join and leave
     * events go to the host.
     */
    private class ChannelListener implements RoomManager.Host {

        @Override
        @NonNull
        public StreamStatus getStreamStatus() {
            return currentSession.screen;
        }

        @Override
        public boolean hasSingleRoomLimit() {
            // Answered with the host's muted state.
            return host.isMuted();
        }

        @Override
        @NonNull
        public List<Buddy> getRoomUsers() {
            return host.getUsers();
        }

        @Nullable
        @Override
        public String getCurrentUserName() {
            return host.getCurrentChannel();
        }

        @Nullable
        @Override
        public Buddy getPreferredRoom() {
            return host.getSelectedUser();
        }

        @Override
        public int getStreamMode() {
            return currentSession.userCount;
        }

        @Override
        public void onRoomListUpdated(@NonNull RoomManager connection, boolean success) {
            // As with the mixer, only the first report from this object's voice channel counts,
            // and its success value is kept for ConnectionOptions.
            if (connection == voiceChannel && !remoteReady) {
                remoteReady = true;
                extraFlag = success;
                maybeStart();
            }
        }

        @Override
        public void requestRoomOpen(int muteMask, boolean isStarted) {
            host.onSpeaking(muteMask, isStarted);
        }

        @Override
        public void onRoomOpened(@NonNull String userId) {
            host.onJoin(userId);
        }

        @Override
        public void onRoomClosed(@NonNull String userId) {
            host.onLeave(userId);
        }
    }

    /**
     * Owner of the session; getContext supplies the context used for the AudioManager and the
     * mixer.
     */
    public interface Host {

        void onPause();

        void onResume();

        void onSpeaking(int muteMask, boolean isStarted);

        void onStarted(@NonNull ConnectionOptions options);

        void onSpeakerphoneChanged(boolean enable);

        void onJoin(@NonNull String userId);

        void onLeave(@NonNull String userId);

        boolean isMuted();

        @Nullable
        Buddy findUser(@Nullable String userName);

        @NonNull
        List<Buddy> getUsers();

        @Nullable
        Buddy getSelectedUser();

        @Nullable
        String getCurrentChannel();

        @NonNull
        Context getContext();
    }
}
