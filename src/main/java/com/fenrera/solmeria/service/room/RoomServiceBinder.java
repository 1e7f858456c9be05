/*
 * Declares the room service's client API as an abstract Binder with no state or logic of its own.
 * It offers RxJava observables for connection status, chat messages, users, frames and media
 * state, synchronous queries such as getConnectionStatus and findUser, and commands for joining,
 * chatting and media control. RoomService compares a bind intent's action with this class's name
 * to decide whether to hand out the facade.
 */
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

public abstract class RoomServiceBinder extends Binder {

    @NonNull
    public abstract rx.Observable<Boolean> observeSuspended();

    @NonNull
    public abstract rx.Observable<AudioState> observeAudioState();

    public abstract boolean isActive();

    @NonNull
    public abstract rx.Observable<Boolean> observeMediaStarted();

    @NonNull
    public abstract rx.Observable<List<ContactEntry>> observeContactEntries();

    @NonNull
    public abstract rx.Observable<List<ActivityItem>> observeActivityItems();

    public abstract boolean isPrivileged();

    public abstract void startTalking();

    @NonNull
    public abstract OpenResult createRequest(int notifyUnder4, @Nullable String encounteredUnknownBooleanValue);

    public abstract void joinRoom(@Nullable String roomName);

    public abstract void sendSticker(long packId, long stickerId);

    public abstract void sendMessage(@NonNull String text, boolean showLocally);

    public abstract void setRoomOrder(@NonNull List<String> users);

    public abstract void setAudioMuted(boolean muted);

    public abstract void sendIgnoreCommand(boolean ignore, @NonNull String login);

    public abstract void sendVideoFrame(@NonNull byte[] buffer);

    public abstract boolean isJoined();

    /**
     * Both the login argument and the result may be null, so callers check the result before use.
     */
    @Nullable
    public abstract Buddy findUser(@Nullable String login);

    public abstract void dismissMessageOfTheDay();

    public abstract void setUserMuted(@NonNull String user, boolean flag);

    public abstract void setVideoMuted(boolean muted);

    @NonNull
    public abstract rx.Observable<NameFlag> observeMessageOfTheDay();

    /**
     * Returns a non-null stream of VideoFrame2 values selected by the given String.
     */
    @NonNull
    public abstract rx.Observable<VideoFrame2> observeRoomFrames(@NonNull String listener);

    @NonNull
    public abstract ConnectionState2 getConnectionStatus();

    @NonNull
    public abstract rx.Observable<Session> observeRoomState(@NonNull String listener);

    @NonNull
    public abstract rx.Observable<ConnectionState2> observeConnectionStatus();

    public abstract void closeRoom(@Nullable String listener);

    @NonNull
    public abstract rx.Observable<ConnectionState2> observeStatusUpdates();

    public abstract void restartRoom(@Nullable String listener);

    public abstract boolean isRejected();

    public abstract void clearRejected();

    @Nullable
    public abstract String getConnectedRoom();

    @Nullable
    public abstract String getRoomName();

    public abstract void retryConnection();

    public abstract void clearRoom();

    @NonNull
    public abstract rx.Observable<List<Message>> observeMessages();

    public abstract void refreshUsers();

    /**
     * Each emission is a java8.util Optional, which may hold no list, so subscribers unwrap it
     * before use.
     */
    @NonNull
    public abstract rx.Observable<Optional<List<Buddy>>> observeUserList();

    /**
     * Like observeUserList, this wraps each list in an Optional. Here the list items are
     * Notification2 values.
     */
    @NonNull
    public abstract rx.Observable<Optional<List<Notification2>>> observeTopUsers();

    @NonNull
    public abstract rx.Observable<Boolean> observeLoading();

    @Nullable
    public abstract Buddy getLocalUser();

    @NonNull
    public abstract Session[] getRoomStates();

    @NonNull
    public abstract rx.Observable<List<String>> observeRoomOrder();

    @Nullable
    public abstract FrameSize getStreamMuteState();

    @Nullable
    public abstract rx.Observable<FrameSize> observeStreamMuteState();

    @NonNull
    public abstract rx.Observable<Set<String>> observePinnedNames();

    public abstract int getStreamMode();

    public abstract void stopMedia();

    public abstract void stopTalking();

    public abstract void toggleSuspend();
}
