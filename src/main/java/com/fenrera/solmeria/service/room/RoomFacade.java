/*
 * Exposes RoomServiceBinder's operations by forwarding each one to a single RoomManager, either
 * directly or to a part the manager owns: the message history, the user list, or the audio session
 * with its voice channel and mixer. It keeps no state beyond that manager reference, so every
 * result and stream comes straight from those components. Connection and join calls reach
 * RoomConnection through the manager, text and stickers go into the message history, and media
 * controls go to the audio session.
 */
package com.fenrera.solmeria.service.room;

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

import rx.Observable;

import java.util.List;
import java.util.Set;

import java8.util.Optional;

@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.TooManyMethods"})
public class RoomFacade extends RoomServiceBinder {
    // Set once by the constructor; every forwarding call assumes it is non-null.
    private RoomManager roomManager = null;

    public RoomFacade(@NonNull RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    @Override
    public void joinRoom(@Nullable String roomName) {
        // A null name is passed straight on to RoomConnection.joinRoom.
        roomManager.joinRoom(roomName);
    }

    @Override
    public boolean isJoined() {
        // Reports whether RoomConnection's current ConnectionState2 says connected.
        return roomManager.isSelfReady();
    }

    @Override
    public void dismissMessageOfTheDay() {
        // Dismissal and observeMessageOfTheDay both go to the same RoomMessageHistory instance.
        roomManager.getMessageHistory().dismissMessageOfTheDay();
    }

    @Override
    @NonNull
    public Observable<NameFlag> observeMessageOfTheDay() {
        return roomManager.getMessageHistory().observeMessageOfTheDay();
    }

    @Override
    @NonNull
    public ConnectionState2 getConnectionStatus() {
        return roomManager.getConnectionStatus();
    }

    @Override
    @NonNull
    public Observable<ConnectionState2> observeConnectionStatus() {
        // Maps to RoomConnection.observeStatus, while observeStatusUpdates below maps to
        // observeStatusChanges, a separate stream.
        return roomManager.observeConnectionStatus();
    }

    @Override
    @NonNull
    public Observable<ConnectionState2> observeStatusUpdates() {
        return roomManager.observeStatusUpdates();
    }

    @Override
    public boolean isRejected() {
        // Rejection is tracked by RoomConnection; RoomManager's onRejected callback also adds a
        // kicked message and resets room state.
        return roomManager.isRejected();
    }

    @Override
    public void clearRejected() {
        roomManager.clearRejected();
    }

    // Returns the connected room, while getRoomName returns the manager's room name.
    @Override
    @Nullable
    public String getConnectedRoom() {
        return roomManager.getConnectedRoom();
    }

    @Override
    @Nullable
    public String getRoomName() {
        return roomManager.getRoomName();
    }

    @Override
    public void retryConnection() {
        // RoomConnection's canRetry callback in RoomManager answers with isMuted, the service's
        // room-status check.
        roomManager.retry();
    }

    @Override
    public void clearRoom() {
        // Clears the connection's room first, then the message history.
        roomManager.clearRoom();
    }

    @Override
    public void sendMessage(@NonNull String text, boolean showLocally) {
        // showLocally is passed to the message history unchanged; nothing is sent from here
        // directly.
        roomManager.getMessageHistory().addUserEntry(text, showLocally);
    }

    // Hands both ids to the manager and adds a sticker message with them.
    @Override
    public void sendSticker(long packId, long stickerId) {
        roomManager.getMessageHistory().addMediaMessage(packId, stickerId);
    }

    @NonNull
    @Override
    public Observable<List<Message>> observeMessages() {
        return roomManager.getMessageHistory().observeMessages();
    }

    @Nullable
    @Override
    public Buddy findUser(@Nullable String login) {
        // Looks up by login in RoomUsers; a null login is passed through.
        return roomManager.getRoomUsers().findUser(login);
    }

    @Override
    public void refreshUsers() {
        // RoomUsers was built with PresenterCallbacks, whose requestUsers goes out through the
        // chat sink and whose canRequestUsers checks the service's room status.
        roomManager.requestRefresh();
    }

    @NonNull
    @Override
    public Observable<Optional<List<Buddy>>> observeUserList() {
        // Backed by RoomUsers, which RoomManager fills from onServersReceived and
        // onUserListUpdated and clears on disconnect or rejection.
        return roomManager.getRoomUsers().usersObservable();
    }

    @NonNull
    @Override
    public Observable<Optional<List<Notification2>>> observeTopUsers() {
        return roomManager.getRoomUsers().entriesObservable();
    }

    @NonNull
    @Override
    public Observable<Boolean> observeLoading() {
        return roomManager.getRoomUsers().loadingObservable();
    }

    @Nullable
    @Override
    public Buddy getLocalUser() {
        // The same current user is served to ActivityFeed through RoomLookupAdapter.
        return roomManager.getRoomUsers().getCurrentUser();
    }

    @Override
    public void sendIgnoreCommand(boolean shouldIgnore, @NonNull String login) {
        // RoomManager turns this into an /ignore chat command: for login bob, true gives "/ignore
        // bob" and false gives "/ignore bob -".
        roomManager.sendIgnoreCommand(shouldIgnore, login);
    }

    @NonNull
    @Override
    public Session[] getRoomStates() {
        // This and the voice-channel calls below fetch the voice channel from the audio session on
        // each call instead of holding it.
        return roomManager.getAudioSession().getVoiceChannel().getRoomStates();
    }

    @NonNull
    @Override
    public Observable<List<String>> observeRoomOrder() {
        return roomManager.getAudioSession().getVoiceChannel().observeRoomOrder();
    }

    @Override
    public void setRoomOrder(@NonNull List<String> selectedChannels) {
        roomManager.getAudioSession().getVoiceChannel().setRoomOrder(selectedChannels);
    }

    @Nullable
    @Override
    public FrameSize getStreamMuteState() {
        return roomManager.getAudioSession().getVoiceChannel().getStreamMuteState();
    }

    @Nullable
    @Override
    public Observable<FrameSize> observeStreamMuteState() {
        return roomManager.getAudioSession().getVoiceChannel().observeStreamMuteState();
    }

    @NonNull
    @Override
    public Observable<VideoFrame2> observeRoomFrames(@NonNull String channel) {
        return roomManager.getAudioSession().getVoiceChannel().observeRoom(channel);
    }

    @NonNull
    @Override
    public Observable<Session> observeRoomState(@NonNull String channelLogin) {
        return roomManager.getAudioSession().getVoiceChannel().observeRoomState(channelLogin);
    }

    @NonNull
    @Override
    public Observable<Set<String>> observePinnedNames() {
        return roomManager.getAudioSession().getVoiceChannel().observePinnedNames();
    }

    @NonNull
    @Override
    public OpenResult createRequest(int micId, @Nullable String channelId) {
        // micId and channelId go to AudioSession.openChannel unchanged, and its OpenResult is
        // returned to the caller.
        return roomManager.getAudioSession().openChannel(micId, channelId);
    }

    // The result, whether a room was open and is now closed, is discarded.
    @Override
    public void closeRoom(@Nullable String roomId) {
        roomManager.getAudioSession().closeRoom(roomId);
    }

    @Override
    public void setAudioMuted(boolean muted) {
        // Mutes the local microphone; muting of a single channel goes through setUserMuted.
        roomManager.getAudioSession().setMicrophoneMuted(muted);
    }

    @Override
    public void setUserMuted(@NonNull String channelId, boolean micId) {
        // The boolean second argument is passed on as that channel's mute flag.
        roomManager.getAudioSession().setChannelMuted(channelId, micId);
    }

    // The flag is passed through unchanged as the video-muted flag, so true mutes.
    @Override
    public void setVideoMuted(boolean muted) {
        roomManager.getAudioSession().setVideoMuted(muted);
    }

    @Override
    public void sendVideoFrame(@NonNull byte[] channel) {
        // Hands the raw frame bytes to the voice channel's sendData.
        roomManager.getAudioSession().getVoiceChannel().sendData(channel);
    }

    @Override
    public int getStreamMode() {
        return roomManager.getAudioSession().getVoiceChannel().getMode();
    }

    @Override
    public void stopMedia() {
        // This and the next calls act on the audio session's mixer, whose suspended state
        // observeSuspended reports.
        roomManager.getAudioSession().getMixer().stop();
    }

    @Override
    public void stopTalking() {
        roomManager.getAudioSession().getMixer().stopTalking();
    }

    @Override
    public void startTalking() {
        roomManager.getAudioSession().getMixer().startTalking();
    }

    @Override
    public void toggleSuspend() {
        roomManager.getAudioSession().getMixer().toggleSuspend();
    }

    // Returns the mixer's suspended-state stream.
    @NonNull
    @Override
    public Observable<Boolean> observeSuspended() {
        return roomManager.getAudioSession().getMixer().observeSuspended();
    }

    @NonNull
    @Override
    public Observable<AudioState> observeAudioState() {
        return roomManager.getAudioSession().getMixer().observeState();
    }

    @Override
    public boolean isActive() {
        // Reads AudioSession.isStarted; RoomManager starts the session in onRoomJoined and stops
        // it when room state is reset.
        return roomManager.getAudioSession().isStarted();
    }

    @NonNull
    @Override
    public Observable<Boolean> observeMediaStarted() {
        return roomManager.getAudioSession().activeObservable();
    }

    @NonNull
    @Override
    public Observable<List<ContactEntry>> observeContactEntries() {
        // Contact entries and activity items both come from ActivityFeed, which RoomManager fills
        // from onRoomListReceived, onRoomStatus and onUserFlagCleared.
        return roomManager.observeContactEntries();
    }

    @NonNull
    @Override
    public Observable<List<ActivityItem>> observeActivityItems() {
        return roomManager.observeActivityItems();
    }

    @Override
    public boolean isPrivileged() {
        // Answered by RoomUsers for the current user.
        return roomManager.isCurrentUserPrivileged();
    }

    // Restarts the named video room through the audio session, and null is passed through.
    @Override
    public void restartRoom(@Nullable String nickname) {
        roomManager.restartRoom(nickname);
    }
}
