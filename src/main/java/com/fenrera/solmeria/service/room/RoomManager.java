/*
 * Coordinates a client chat-room session: it owns the connection state machine (RoomConnection),
 * the user list (RoomUsers), message history, audio session, activity feed and the binding to the
 * background service (RoomServiceConnection), and wires them together. Events arrive two ways:
 * RoomConnection reports join, rejection and disconnect through ConnectionCallbacks, and this
 * class is the SessionListener whose callbacks fan protocol events out to the right component.
 * Outgoing commands go through chatSink, a RoomListener that starts as an adapter and is replaced
 * when RoomConnection calls onConnectionEvent. Service streams are subscribed in subscribeToEvents
 * after binding and released in unbindFromService.
 */
package com.fenrera.solmeria.service.room;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.service.AbstractServiceStatusBinder;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.SolmeriaService;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.notification.NotificationSender;
import com.fenrera.solmeria.utils.IntercomHelper;
import com.fenrera.solmeria.service.room.media.AudioSession;
import com.fenrera.solmeria.service.room.activity.ActivityFeed;
import com.fenrera.solmeria.service.room.activity.ActivityItem;
import com.fenrera.solmeria.service.room.activity.ContactEntry;
import com.fenrera.solmeria.service.room.model.ChannelUser;
import com.fenrera.solmeria.service.room.model.ConnectionOptions;
import com.fenrera.solmeria.service.room.model.JoinOptions;
import com.fenrera.solmeria.service.room.model.RoomListener;
import com.fenrera.solmeria.service.room.model.RoomMember;
import com.fenrera.solmeria.service.room.model.RoomSnapshot;
import com.fenrera.solmeria.service.room.model.SessionListener;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import rx.Observable;
import rx.Subscription;

import java.util.List;
import java.util.Map;

@SuppressWarnings("PMD.GodClass")
public class RoomManager implements AudioSession.Host, SessionListener {
    /**
     * Log tag shared by the static error loggers below.
     */
    private static final String TAG = Tags.IM_TAG + "." + RoomManager.class.getSimpleName();

    /**
     * The owning service doubles as the Context given to collaborators and used for binding and
     * notifications.
     */
    @NonNull
    private final RoomService         service;
    @NonNull
    private final RoomUsers           roomController;
    @NonNull
    private final RoomFacade          facade;
    @NonNull
    private final RoomConnection      connectionManager;
    @NonNull
    private final RoomMessageHistory  stateTracker;
    @NonNull
    private final AudioSession        chatController;
    @NonNull
    private final RoomServiceConnection connectionHolder;
    @NonNull
    private final ActivityFeed userListManager;

    /**
     * Outgoing side of the session; until onConnectionEvent installs the live listener, calls land
     * on this default adapter.
     */
    @NonNull
    private RoomListener chatSink           = new RoomListener.RoomListenerAdapter();
    /**
     * Last audio-enabled value from the service, compared in setReconnectEnabled so the listener
     * hears only changes, and re-sent on each join.
     */
    private Boolean reconnectEnabled = false;
    /**
     * Username from the latest UserInfo, returned by getCurrentChannel; null until one arrives or
     * after a null UserInfo.
     */
    @Nullable
    private String           currentRoomId       = null;
    /**
     * Latest snapshot from onProfileUpdated, handed to the audio session on join and cleared by
     * resetRoomState, so it can still be null at join.
     */
    @Nullable
    private RoomSnapshot roomInfo            = null;
    /**
     * Handles from subscribeToEvents, released in unbindFromService; null until subscribed.
     */
    @Nullable
    private Subscription     statusSubscription  = null;
    @Nullable
    private Subscription    roomSubscription    = null;
    @Nullable
    private Subscription     accountSubscription = null;
    @Nullable
    private Subscription     mediaSubscription   = null;

    /**
     * RoomUsers, RoomMessageHistory, AudioSession and RoomServiceConnection receive this while
     * later fields are still unassigned, so calling back into it from their constructors would see
     * nulls.
     */
    public RoomManager(@NonNull RoomService roomService) {
        service = roomService;

        roomController = new RoomUsers(this, new PresenterCallbacks());
        facade = new RoomFacade(this);

        connectionManager = new RoomConnection(new ConnectionCallbacks());
        stateTracker = new RoomMessageHistory(this);

        chatController = new AudioSession(this);
        connectionHolder = new RoomServiceConnection(this);
        userListManager = new ActivityFeed(new RoomLookupAdapter());

        // Cancels the fixed-id notification so a new manager starts without one showing.
        cancelNotification();
    }

    @NonNull
    public RoomFacade getFacade() {
        return facade;
    }

    @NonNull
    public RoomUsers getRoomUsers() {
        return roomController;
    }

    @NonNull
    public RoomMessageHistory getMessageHistory() {
        return stateTracker;
    }

    @NonNull
    public AudioSession getAudioSession() {
        return chatController;
    }

    public void joinRoom(@Nullable String roomId) {
        connectionManager.joinRoom(roomId);
    }

    @NonNull
    public ConnectionState2 getConnectionStatus() {
        return connectionManager.getStatus();
    }

    /**
     * Readiness is simply the connection status saying connected.
     */
    public boolean isSelfReady() {
        return getConnectionStatus().isConnected();
    }

    @NonNull
    public Observable<ConnectionState2> observeConnectionStatus() {
        return connectionManager.observeStatus();
    }

    @NonNull
    public Observable<ConnectionState2> observeStatusUpdates() {
        return connectionManager.observeStatusChanges();
    }

    public boolean isRejected() {
        return connectionManager.isRejected();
    }

    public void clearRejected() {
        connectionManager.clearRejected();
    }

    @Nullable
    public String getConnectedRoom() {
        return connectionManager.getConnectedRoom();
    }

    @Nullable
    public String getRoomName() {
        return connectionManager.getRoomName();
    }

    public void retry() {
        connectionManager.retry();
    }

    /**
     * Reached through RoomFacade; the connection's room is cleared before the message history.
     */
    void clearRoom() {
        connectionManager.clearRoom();
        stateTracker.clearMessages();
    }

    public void requestRefresh() {
        roomController.requestRefresh();
    }

    @Override
    public boolean isMuted() {
        // Also serves as RoomConnection's canRetry: true when the service reports a room status of
        // free or lower.
        return connectionHolder.getRoomStatus().isFreeOrLower();
    }

    @Override
    @NonNull
    public List<Buddy> getUsers() {
        return roomController.getUsers();
    }

    @Override
    @Nullable
    public Buddy getSelectedUser() {
        return roomController.getSelectedUser();
    }

    public void sendIgnoreCommand(boolean share, @NonNull String name) {
        // Builds the command text and sends it through the current chat sink; false adds a
        // trailing " -" to the same command.
        chatSink.a(String.format(share ? "/ignore %s" : "/ignore %s -", name));
    }

    @NonNull
    public Observable<List<ContactEntry>> observeContactEntries() {
        return userListManager.getEntries();
    }

    @NonNull
    public Observable<List<ActivityItem>> observeActivityItems() {
        return userListManager.getItems();
    }

    public boolean isCurrentUserPrivileged() {
        return roomController.isCurrentUserPrivileged();
    }

    public void restartRoom(@Nullable String name) {
        chatController.restartRoom(name);
    }

    @Override
    @Nullable
    public String getCurrentChannel() {
        return currentRoomId;
    }

    @Override
    public void onServersReceived(@NonNull Buddy[] buddies) {
        // New buddies go to both the user list and the audio session so the two stay in step;
        // onServersUpdated removes from both in the same way.
        roomController.addUsers(buddies);
        chatController.addUsers(buddies);
    }

    @Override
    public void onServersUpdated(@NonNull Buddy[] buddies) {
        roomController.removeUsers(buddies);
        chatController.removeUsers(buddies);
    }

    @Override
    public void onMapReceived(@NonNull Map<Integer, String> userMap) {
        // The map and the per-index lists from onUserListUpdated both feed RoomUsers' index-based
        // loading.
        roomController.loadUsersByIndex(userMap);
    }

    @Override
    public void onUserListUpdated(int index, @NonNull List<ChannelUser> users) {
        roomController.dispatchLoad(index, users);
    }

    @Override
    public void onNoticeReceived(@NonNull String notice) {
        // Protocol text events map to different message-history entry kinds: notices become
        // ignored notices, errors become system notices, and field changes become text messages.
        stateTracker.addIgnoredNotice(notice);
    }

    @Override
    public void onTextMessage(@NonNull String notice, int severity, int channel) {
        stateTracker.addActionMessage(notice, severity, channel);
    }

    @Override
    public void onErrorReceived(@NonNull String error) {
        stateTracker.addSystemNotice(error);
    }

    @Override
    public void onFieldChanged(@NonNull String field, @NonNull String value) {
        stateTracker.addTextMessage(field, value);
    }

    @Override
    public void onProfileUpdated(@NonNull RoomSnapshot roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public void onTitleChanged(@Nullable String title) {
        chatController.getMixer().onRoomOpened(title);
    }

    @Override
    public void onSoundChanged(boolean slowConnection) {
        // The flag is passed unchanged as the mixer's active state.
        chatController.getMixer().setActive(slowConnection);
    }

    @Override
    public void onRecordingChanged(boolean enabled) {
        chatController.getVoiceChannel().setOtherRoomsAudioMuted(enabled);
    }

    @Override
    public void onStreamUpdated(@NonNull JoinOptions options) {
        chatController.getVoiceChannel().updateRoomState(options);
    }

    @Override
    public void onUserFlagChanged(@NonNull String name, boolean clickOnTop) {
        chatController.getVoiceChannel().setRoomVideoMuted(name, clickOnTop);
    }

    @Override
    public void onUserFlagCleared(@NonNull String name, boolean lock) {
        // Pins or unpins the named room and records the same flag in the activity feed as a webcam
        // view.
        chatController.getVoiceChannel().setRoomPinned(name, lock);
        userListManager.addWebCamViewed(name, lock);
    }

    @Override
    public void onChannelInfo(int channelId, @NonNull StreamStatus item) {
        // Only ids 1, 2 and 4 carry a config; for example 2 goes to setLocalConfig, while 3 or any
        // other id is ignored.
        switch (channelId) {
            case 1:
                chatController.setVoiceConfig(item);
                break;
            case 2:
                chatController.setLocalConfig(item);
                break;
            case 4:
                chatController.setRemoteConfig(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRoomStatus(@NonNull RoomMember event) {
        // The chat event is added only once a room name is set; the user action and gift are
        // recorded regardless.
        if (!TextUtils.isEmpty(getRoomName())) {
            Buddy info = roomController.findUser(event.getLogin());
            stateTracker.addChatEvent(event, info);
        }

        connectionHolder.sendUserAction(event.getNickname(), event.getMode(), event.getDisplayName());
        userListManager.addGift(event);
    }

    @Override
    public void onRoomListReceived(@NonNull List<ContactEntry> contacts) {
        userListManager.setEntries(contacts);
    }

    @Override
    public void onStarted(@NonNull ConnectionOptions options) {
        // The options go to the sink first; when autoReconnect is set, the sink is then told false
        // through its boolean overload.
        chatSink.a(options);

        if (options.autoReconnect) {
            chatSink.a(false);
        }
    }

    @Override
    public void onPause() {
        chatSink.a();
    }

    @Override
    public void onResume() {
        chatSink.b();
    }

    @Override
    public void onJoin(@NonNull String status) {
        chatSink.b(status);
    }

    @Override
    public void onLeave(@NonNull String status) {
        chatSink.c(status);
    }

    @Override
    public void onSpeakerphoneChanged(boolean disabled) {
        chatSink.b(disabled);
    }

    @Override
    @NonNull
    public Context getContext() {
        return service;
    }

    @Override
    @Nullable
    public Buddy findUser(@Nullable String login) {
        return roomController.findUser(login);
    }

    @Override
    public void onSpeaking(int speakingType, boolean enable) {
        // Only types 1, 2 and 4 are forwarded; for example 3 is logged as an error and dropped.
        if (speakingType == 2 || speakingType == 1 || speakingType == 4) {
            chatSink.a(speakingType, enable);
        } else {
            Log.e(TAG, "unknown dynamic reconnect request type");
        }
    }

    public void clearChatHistory() {
        // Only resumes the connection through RoomConnection.continueConnect; the message history
        // is not touched here.
        connectionManager.continueConnect();
    }

    public void sendCommand(@NonNull String name) {
        chatSink.a(name);
    }

    public void seekTo(long position, long duration) {
        // The sink gets both values narrowed to int, so positions beyond Integer.MAX_VALUE wrap,
        // while the service connection receives the full longs.
        chatSink.a((int) position, (int) duration);
        connectionHolder.seekTo(position, duration);
    }

    public boolean bindToService() throws Exception {
        // The explicit Intent targets SolmeriaService with AbstractServiceStatusBinder's class
        // name as its action; flags 0 means the bind does not create the service by itself.
        // Returns bindService's result.
        return service.bindService(new Intent(AbstractServiceStatusBinder.class.getName(), null, service, SolmeriaService.class), connectionHolder, 0);
    }

    public void unbindFromService() throws Exception {
        // The null checks let this run even if subscribeToEvents was never called.
        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
        }

        if (roomSubscription != null) {
            roomSubscription.unsubscribe();
        }

        if (accountSubscription != null) {
            accountSubscription.unsubscribe();
        }

        if (mediaSubscription != null) {
            mediaSubscription.unsubscribe();
        }

        // The streams are released before unbinding; afterwards the stored binder is cleared and
        // RoomConnection's config is reset.
        service.unbindService(connectionHolder);

        connectionHolder.binder = null;
        connectionManager.resetConfig();
    }

    public void subscribeToEvents() {
        // Wires the four service streams: responses drive connection state, room config sets the
        // current channel, redirects feed RoomConnection, and the audio-enabled flag updates
        // reconnectEnabled, each with its own error logger. Call once per binding, because a
        // second call overwrites the handles without releasing them.
        roomSubscription = connectionHolder.observeResponses().subscribe(ClientStateConsumer.create(this), RoomErrorConsumer.create());
        mediaSubscription = connectionHolder.observeRoomConfig().subscribe(UserInfoConsumer.create(this), ReconnectErrorConsumer.create());
        accountSubscription = connectionHolder.observeRedirects().subscribe(RoomStructConsumer.create(this), ConnectErrorConsumer.create());
        statusSubscription = connectionHolder.observeAudioEnabled().subscribe(ReconnectFlagConsumer.create(this), DisconnectErrorConsumer.create());
    }

    static void logSessionError(Throwable throwable) {
        // The four loggers differ only in name; each logs the throwable under TAG with an empty
        // message.
        Log.e(TAG, "", throwable);
    }

    static void logRoomError(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    static void logStateError(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    static void logConnectError(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    void setReconnectEnabled(boolean enabled) {
        // reconnectEnabled is unboxed for the comparison, so equal values do not re-notify: false
        // then false sends nothing, and false then true sends c(true).
        if (reconnectEnabled != enabled) {
            reconnectEnabled = enabled;
            chatSink.c(reconnectEnabled);
        }
    }

    void applyRoomSettings(@NonNull Options options) {
        connectionManager.handleRedirect(options);
    }

    void applyRoomInfo(@Nullable UserInfo userInfo) {
        // A null UserInfo clears the current channel but leaves RoomConnection's config as it was.
        currentRoomId = userInfo == null ? null : userInfo.getUsername();
        if (userInfo != null) {
            connectionManager.setRoomConfig(userInfo);
        }
    }

    void handleConnectionState(@NonNull ConnectionState response) {
        // Messages are cleared on any disconnected response before RoomConnection handles it.
        if (!response.isConnected()) {
            stateTracker.clearMessages();
        }

        connectionManager.handleResponse(response);
    }

    private void setNotificationVisible(boolean show) {
        // Showing needs a non-empty room name, otherwise nothing is posted; hiding always cancels.
        if (show) {
            String roomId = getRoomName();
            if (!TextUtils.isEmpty(roomId)) {
                NotificationSender.sendRoomNotification(service, roomId);
            }
        } else {
            NotificationSender.cancelRoomNotification(service);
        }
    }

    private void cancelNotification() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(65242);
    }

    /**
     * Lets RoomUsers request users through the chat sink, gates those requests on the service's
     * room status, and passes resolved or selected users to the audio session.
     */
    private class PresenterCallbacks implements RoomUsers.Listener {
        @Override
        public void requestUsers() {
            chatSink.c();
        }

        @Override
        public boolean canRequestUsers() {
            // Requests are allowed only when the service reports a room status of extreme or
            // higher.
            return connectionHolder.getRoomStatus().isExtremeOrHigher();
        }

        @Override
        public void onUsersResolved(@NonNull List<Buddy> buddies) {
            chatController.setUsers(buddies);
        }

        @Override
        public void onUserSelected(@NonNull Buddy user) {
            chatController.addUser(user);
        }
    }

    /**
     * Callbacks RoomConnection uses to reach the service connection and the other components, and
     * to hand over the live RoomListener.
     */
    private class ConnectionCallbacks implements RoomConnection.ConnectionCallbacks {
        @NonNull
        @Override
        public Context getContext() {
            return RoomManager.this.getContext();
        }

        @Nullable
        @Override
        public int[] getMediaIds() {
            return connectionHolder.getCounts();
        }

        @Override
        public boolean canRetry() {
            return isMuted();
        }

        @Override
        public void onJoinRequested(@NonNull String roomId) {
            connectionHolder.joinRoom(roomId);
        }

        @Override
        public void onRoomJoined(int roomUserCount, boolean roomSpeakable, boolean pnEnabled) {
            // Join order: users are reset, the audio session is started with the last RoomSnapshot
            // (null if none arrived), the no-speak notice is added, the notification is shown, and
            // the current reconnect flag is pushed to the sink, which may be newly installed.
            roomController.reset();
            chatController.start(roomInfo, roomUserCount, pnEnabled);
            stateTracker.addNoSpeakMessage(roomSpeakable, pnEnabled);
            setNotificationVisible(true);

            chatSink.c(reconnectEnabled);

            IntercomHelper.logRoomJoined(connectionManager.getRoomName());
        }

        @Override
        public void onConnectAttempt(@NonNull String motd, boolean sponsor) {
            stateTracker.setMessageOfTheDay(motd, sponsor);
        }

        @Override
        public void onRejected(@NonNull String detective) {
            stateTracker.addKickedMessage(detective);
            resetRoomState();
        }

        @Override
        public void onRetryConnect(@NonNull String message) {
            stateTracker.addSystemMessage(message);
        }

        @Override
        public void onDisconnected(@Nullable String message) {
            // The message may be null; addOptionalSystemMessage receives it as is.
            stateTracker.addOptionalSystemMessage(message);
            resetRoomState();
        }

        /**
         * Tears down per-room state for both onRejected and onDisconnected: the snapshot, user
         * list, audio session, activity feed and notification.
         */
        private void resetRoomState() {
            roomInfo = null;
            roomController.clear();
            chatController.stop();
            userListManager.clear();
            setNotificationVisible(false);
        }

        @Override
        public void onConnectionEvent(@NonNull RoomListener chatCallback) {
            // Installs the live listener; every outgoing call after this uses it.
            chatSink = chatCallback;
        }

        @Override
        public void onStatusChanged(@NonNull ConnectionState2 status) {
            // Status changes are mirrored to the service connection.
            connectionHolder.setStatus(status);
        }

        @NonNull
        @Override
        public SessionListener getConnectionSocket() {
            // RoomConnection gets this manager as its SessionListener, so protocol events arrive
            // at the callbacks above.
            return RoomManager.this;
        }
    }

    /**
     * Serves ActivityFeed's user lookups from RoomUsers.
     */
    private class RoomLookupAdapter implements ActivityFeed.ActivityDataSource {
        @Nullable
        @Override
        public Buddy findUser(@NonNull String login) {
            return roomController.findUser(login);
        }

        @Nullable
        @Override
        public Buddy getCurrentUser() {
            return roomController.getCurrentUser();
        }
    }
}
