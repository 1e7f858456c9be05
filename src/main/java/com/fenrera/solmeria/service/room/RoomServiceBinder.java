package com.fenrera.solmeria.service.room;

import android.os.Binder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.AudioState;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.FrameSize;
import com.fenrera.solmeria.common.struct.Message;
import com.fenrera.solmeria.common.struct.NameFlag;
import com.fenrera.solmeria.common.struct.Notification2;
import com.fenrera.solmeria.common.struct.Session;
import com.fenrera.solmeria.media.play.VideoFrame2;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.room.activity.ContactEntry;
import com.fenrera.solmeria.service.room.stream.OpenResult;

import java.util.List;
import java.util.Set;

import java8.util.Optional;

/**
 * Abstract surface that the room service exposes to bound clients.
 */
public abstract class RoomServiceBinder extends Binder {

    @NonNull
    public abstract rx.Observable<Boolean> shutdown();

    @NonNull
    public abstract rx.Observable<AudioState> observeJoinResult();

    public abstract boolean isActive();

    @NonNull
    public abstract rx.Observable<Boolean> observeSpeakPermission();

    @NonNull
    public abstract rx.Observable<List<ContactEntry>> observeUsers();

    @NonNull
    public abstract rx.Observable<List<ActivityItem>> observeModerators();

    public abstract boolean isOwner();

    public abstract void initialize();

    @NonNull
    public abstract OpenResult createRequest(int notifyUnder4, @Nullable String encounteredUnknownBooleanValue);

    public abstract void joinRoom(@Nullable String roomName);

    public abstract void seekTo(long curLength, long max);

    public abstract void sendMessage(@NonNull String text, boolean showLocally);

    public abstract void setIgnoredUsers(@NonNull List<String> users);

    public abstract void setMicEnabled(boolean b);

    public abstract void setPrivateRoom(boolean enabled, @NonNull String password);

    public abstract void sendAudio(@NonNull byte[] buffer);

    public abstract boolean isJoined();

    @Nullable
    public abstract Buddy findUser(@Nullable String login);

    public abstract void resetSession();

    public abstract void setUserMuted(@NonNull String user, boolean flag);

    public abstract void setVideoEnabled(boolean enabled);

    @NonNull
    public abstract rx.Observable<NameFlag> observeMessageOfTheDay();

    @NonNull
    public abstract rx.Observable<VideoFrame2> observeMediaItem(@NonNull String listener);

    @NonNull
    public abstract ConnectionState2 getConnectionStatus();

    @NonNull
    public abstract rx.Observable<Session> observeUserDetails(@NonNull String listener);

    @NonNull
    public abstract rx.Observable<ConnectionState2> observeConnectionStatus();

    public abstract void setRoomName(@Nullable String listener);

    @NonNull
    public abstract rx.Observable<ConnectionState2> observeStatusUpdates();

    public abstract void setNickname(@Nullable String listener);

    public abstract boolean isConnecting();

    public abstract void disconnect();

    @Nullable
    public abstract String getRoomName();

    @Nullable
    public abstract String getNickname();

    public abstract void leaveRoom();

    public abstract void cancelPending();

    @NonNull
    public abstract rx.Observable<List<Message>> observeMessages();

    public abstract void reconnect();

    @NonNull
    public abstract rx.Observable<Optional<List<Buddy>>> observeUserList();

    @NonNull
    public abstract rx.Observable<Optional<List<Notification2>>> observeMediaMessages();

    @NonNull
    public abstract rx.Observable<Boolean> observeLocalMute();

    @Nullable
    public abstract Buddy getLocalUser();

    @NonNull
    public abstract Session[] getUserDetails();

    @NonNull
    public abstract rx.Observable<List<String>> observeNames();

    @Nullable
    public abstract FrameSize getRoomProperties();

    /**
     * Unlike the other observers, this one may return null, so callers must check it.
     */
    @Nullable
    public abstract rx.Observable<FrameSize> observeRoomProperties();

    @NonNull
    public abstract rx.Observable<Set<String>> observeIgnoredUsers();

    public abstract int getUserCount();

    public abstract void stopMedia();

    public abstract void startMedia();
}
