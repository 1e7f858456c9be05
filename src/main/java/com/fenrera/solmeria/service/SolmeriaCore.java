/*
 * Builds every part of the chat service in its constructor and then serves as the hub between
 * them: each component gets one of the host or listener objects declared here, which forward its
 * callbacks to other components or to uiNotifier. Server traffic enters through ServerEventHandler
 * and fans out to the room cache, call context, message handler, chat manager, stores and session
 * profile. ConnectionCallback handles the connection life cycle and installs the UI listener that
 * replaces the initial no-op one. Chat operations are queued on one worker thread so they run in
 * call order. uiNotifier and userFilter are the mutable state the callbacks share.
 */
package com.fenrera.solmeria.service;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.CameraUtils;
import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Gift;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.ActionMessage;
import com.fenrera.solmeria.common.struct.Broadcast;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.common.struct.CoinPack;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.ProfileData;
import com.fenrera.solmeria.common.struct.ProductVariant;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.common.struct.StickerSetInfo;
import com.fenrera.solmeria.connect.ActionParams;
import com.fenrera.solmeria.connect.ChunkRequest;
import com.fenrera.solmeria.connect.ConnectionManager;
import com.fenrera.solmeria.connect.ConnectionPool;
import com.fenrera.solmeria.connect.ConnectionSettings;
import com.fenrera.solmeria.connect.Dimensions;
import com.fenrera.solmeria.connect.StatusUpdate;
import com.fenrera.solmeria.connect.GiftInfo;
import com.fenrera.solmeria.connect.Listener;
import com.fenrera.solmeria.connect.SessionData;
import com.fenrera.solmeria.connect.ServerListener;
import com.fenrera.solmeria.net.hosts.EsServerSource;
import com.fenrera.solmeria.gcm.TokenFetcher;
import com.fenrera.solmeria.notification.NotificationSender;
import com.fenrera.solmeria.service.model.RegistrationState;
import com.fenrera.solmeria.service.model.LoginState;
import com.fenrera.solmeria.service.cache.RoomCache;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.ChatManager;
import com.fenrera.solmeria.service.chat.ChatMessage;
import com.fenrera.solmeria.service.chat.Conversation;
import com.fenrera.solmeria.service.chat.MessageBody;
import com.fenrera.solmeria.service.database.ChatDatabase;
import com.fenrera.solmeria.service.connection.ConnectionContext;
import com.fenrera.solmeria.service.connection.ServiceHost;
import com.fenrera.solmeria.service.events.EventRouter;
import com.fenrera.solmeria.service.message.SystemMessageHandler;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.GiftManager;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.ProfileRepository;
import com.fenrera.solmeria.service.profile.PersonalDetails;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.service.roster.UserListStore;
import com.fenrera.solmeria.service.settings.SharedPrefsSettingsStore;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;
import com.fenrera.solmeria.service.listener.StoreCache;
import com.fenrera.solmeria.service.store.AuthTokenProvider;
import com.fenrera.solmeria.service.store.StoreApi;
import com.fenrera.solmeria.service.stickers.AsyncLoader;
import com.fenrera.solmeria.service.stickers.BlobPageManager;
import com.fenrera.solmeria.utils.LicenseChecker;
import com.fenrera.solmeria.utils.IntercomHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;

public class SolmeriaCore {

    /**
     * Used only as the executor's keep-alive in milliseconds. With core and maximum pool size both
     * 1 and no core timeout enabled, ThreadPoolExecutor does not retire its single core thread
     * when it is idle.
     */
    private final static int TIMEOUT = 5000;

    @NonNull private final SolmeriaService service;

    /**
     * ServerEventHandler.onServerNotice pushes server notices into this subject. A PublishSubject
     * keeps no history, so a subscriber to observeServerNotices only sees notices emitted after it
     * subscribed.
     */
    @NonNull
    private final rx.subjects.PublishSubject<com.fenrera.solmeria.common.struct.Options> statusSubject = rx.subjects.PublishSubject.create();

    @NonNull
    private final RoomCache contactList;

    @NonNull
    private final EventRouter notificationManager;

    @NonNull
    private final SharedPrefsSettingsStore storage;

    @NonNull
    private final ProfileRepository presenceSync;

    @NonNull
    private final SystemMessageHandler messageDispatcher;

    /**
     * Starts as a ListenerAdapter, so callbacks fired before ConnectionCallback.setListener
     * installs the real listener have a target instead of a null reference. Every relay below
     * reads this field at call time, so all of them switch to the new listener once it is set.
     */
    @NonNull
    private Listener uiNotifier = new Listener.ListenerAdapter();

    @NonNull
    private final GiftManager giftManager;

    @NonNull
    private final PlaybackService receiver;

    @NonNull
    private final AuthTokenProvider scheduler;

    @NonNull
    private final StoreCache giftStore;

    @NonNull
    private final UserListStore roomManager;

    @NonNull
    private final com.fenrera.solmeria.service.profile.UserProfile session;

    @NonNull
    private final ChatManager messageStore;

    @NonNull
    private final ConnectionManager sessionManager;

    @NonNull
    private final BlobPageManager transferManager;

    private final UrlConfig authManager;

    private final StoreApi pollingTask;

    @NonNull
    private final DelegatingServiceBinder commandSender;

    @NonNull
    private final ConnectionContext callContext;

    /**
     * Bridge that ConnectionContext uses to ask whether to refuse a user and to route call
     * frames, chunks and messages back out.
     */
    private final ServiceHost chatCallbacks = new ServiceHost() {
        // Worked case: a user aged 25 who has premium and is in the room list is accepted while
        // privacy is off and userFilter is still null, because all four checks fail. The same user
        // is refused once setConnectionState stores a filter that is not disconnected, because the
        // last check ignores the user.
        @Override
        public boolean isUserRefused(UserProfile user) {
            // A user is refused if any one of the four checks passes. Each check is independent,
            // so adding a check can only widen who is refused.
            return isReadyNonPremiumOutside(user)
                || hasUnknownAge(user)
                || isPrivacyOnOutsideRoom(user)
                || hasActiveFilter();
        }

        private boolean hasUnknownAge(UserProfile user) {
            // A negative age marks an unknown age. Such users are always refused.
            return user.getAge() < 0;
        }

        // Only users outside the room list can fail this check. A user in the room list passes it
        // whatever the privacy flag says.
        private boolean isPrivacyOnOutsideRoom(UserProfile user) {
            boolean privacyOn = session.isPrivacyOn();
            boolean outsideRoom = !contactList.isInRoomList(user.getName());
            return privacyOn && outsideRoom;
        }

        // Refuses only when all three conditions hold: the session profile is ready, the user
        // lacks premium, and the user is outside the room list. Before the session is ready, this
        // check refuses no one, so a non-premium stranger can only be refused by the other checks
        // at that point.
        private boolean isReadyNonPremiumOutside(UserProfile user) {
            return session.isReady() && !user.hasPremium() && !contactList.isInRoomList(user.getName());
        }

        private boolean hasActiveFilter() {
            // userFilter is null until setConnectionState is called. Until then this check never
            // refuses anyone.
            return userFilter != null && !userFilter.isDisconnected();
        }

        @Override
        public void sendPacketData(ChunkRequest request) {
            // Makes the same onDataReceived call, with the local value, as
            // MessageRelay.sendBinary. Chunks therefore reach the UI in the same form whether they
            // come from the call context or from the message handler.
            SolmeriaCore.this.uiNotifier.onDataReceived(request.getName(), request.getLocalValue(),
                    request.getOffset(), request.getLength());
        }

        @Override
        public void sendMessage(UserProfile user, int type, String message) {
            SolmeriaCore.this.messageDispatcher.sendSystemMessage(user, type, message);
        }

        @Override
        public void releaseUser(final String user) {
            // The call context's release of a user is reported to the UI listener as onUserMuted.
            // No cache or chat state is changed here.
            uiNotifier.onUserMuted(user);
        }

        @Override
        public void postFrame(Frame status) {
            // error starts false and ring starts true. The incoming request branch is the only one
            // that sets error, and every other branch clears ring. So the marked chat line and the
            // ring tone belong to that one case.
            boolean error = false;

            boolean ring = true;

            Resources resources = service.getResources();
            // The display name comes from the room cache when the target is known there. An
            // unknown target keeps the raw name from the payload. For example, a target "u1"
            // cached with the display name "U One" has its request text formatted with "U One".
            String name = status.getPayload().getTargetName();
            UserProfile profile = contactList.findEntry(name);
            if (profile != null) {
                name = profile.getDisplayName();
            }

            // Traced: a TYPE_ACCEPTED frame with retry count 1 is shown with im_pc_accepting. With
            // a count of 0 or 2, it is shown with im_pc_accepted. The same test picks the strings
            // for requests, declines and cancellations.
            boolean incoming = status.getPayload().getRetryCount() == 1;

            String message;
            // The frame type is the private call state; only an incoming request rings.
            switch (status.getType()) {
                case Frame.TYPE_REQUEST:
                    if (incoming) {
                        message = resources.getString(R.string.im_pc_incoming, name);
                        error = true;
                        break;
                    }
                    message = resources.getString(R.string.im_pc_request, name);
                    ring = false;
                    break;

                case Frame.TYPE_CONNECTING:
                    // Connecting frames, password frames and unrecognised types produce no chat
                    // line. They still reach the sticker message update and the dispatch after the
                    // switch.
                    message = null;
                    ring = false;
                    break;

                case Frame.TYPE_ESTABLISHED:
                    message = resources.getString(R.string.im_pc_established);
                    ring = false;
                    break;

                case Frame.TYPE_ACCEPTED:
                    message = resources.getString(incoming ? R.string.im_pc_accepting : R.string.im_pc_accepted, name);
                    ring = false;
                    break;

                case Frame.TYPE_DECLINED:
                    // Unlike the accepted and cancelled strings, both declined strings are looked
                    // up without the name argument.
                    message = resources.getString(incoming ? R.string.im_pc_reject : R.string.im_pc_declined);
                    ring = false;
                    break;

                case Frame.TYPE_CANCELLED:
                    message = resources.getString(incoming ? R.string.im_pc_cancelled : R.string.im_pc_cancel, name);
                    ring = false;
                    break;

                case Frame.TYPE_FINISHED:
                    message = resources.getString(R.string.im_pc_finished);
                    ring = false;
                    break;

                case Frame.TYPE_PASSWORD:
                    message = null;
                    ring = false;
                    break;

                case Frame.TYPE_UPGRADE:
                    message = "Your opponent should upgrade Solmeria to watch your video";
                    ring = false;
                    break;

                case Frame.TYPE_FAILED:
                    message = resources.getString(R.string.err_private_call_failed);
                    ring = false;
                    break;

                default:
                    message = null;
                    ring = false;
                    break;
            }

            // A null message skips only the chat line. The ring check and the trailing updates run
            // whatever the message is.
            if (message != null) {
                messageStore.showPrivateCallRequest(status.getPayload().getTarget(), message, error);
            }
            if (ring) {
                receiver.playCallRequest();
            }

            // Every frame, whatever its type, updates the sticker message for its target name with
            // the retry count and mode, and is then passed to callService.dispatchFrame.
            ConnectionOptions payload = status.getPayload();
            messageStore.updateStickerMessage(payload.getTargetName(), payload.getRetryCount(), payload.getMode());
            callService.dispatchFrame(status);
        }

        @Override
        public void postEvent(Options event) {
            // Options events from the call context bypass the chat manager and go straight to the
            // binder.
            callService.dispatchOptions(event);
        }

        @Override
        public UserProfile findUser(String s) {
            // Never returns null. A name missing from the room cache yields a fresh UserProfile
            // for that name, and that profile is not added to the cache.
            UserProfile entry = contactList.findEntry(s);
            if (entry == null) {
                entry = new UserProfile(s);
            }
            return entry;
        }

        @Override
        public void updateUser(UserProfile user) {
            // An updated user only leads to a video mode request in the chat manager. The room
            // cache is not touched here.
            messageStore.requestVideoMode(user);
        }

        @Override
        public Context getContext() {
            return service;
        }

    };

    /**
     * Relays RoomCache changes to the UI and hangs up on users through callContext when their
     * standing changes.
     */
    private final RoomCache.CacheListener contactCallbacks = new RoomCache.CacheListener() {
        @Override
        public void onRoomIdChanged(int roomId) {
            uiNotifier.onCountChanged(roomId);
        }

        @Override
        public void onEntryRequested(@NonNull final String user) {
            uiNotifier.onNotice(user);
        }

        @Override
        public void onEntryRemoved(@NonNull String user) {
            uiNotifier.onUserLeft(user);
        }

        @Override
        public void onFriendAdded(@NonNull String user) {
            uiNotifier.onUserRenamed(user);
        }

        @Override
        public void onFriendRemoved(@NonNull String user) {

            // A call with a removed friend is hung up only while privacy is on.
            if (session.isPrivacyOn()) {
                callContext.hangUp(user);
            }
            // The UI listener's onUserAdded is called whether or not the privacy check above hung
            // up.
            uiNotifier.onUserAdded(user);
        }

        @Override
        public void onBlockedAdded(@NonNull String user) {
            // Blocking always hangs up on the user, with no privacy check.
            callContext.hangUp(user);
            uiNotifier.onMessageRemoved(user);
        }

        @Override
        public void onBlockedRemoved(@NonNull String user) {
            uiNotifier.onRoomClosed(user);
        }

        @Override
        public void onEntryChanged(@NonNull UserProfile profile) {
            // A changed entry is hung up on under the same privacy rule as a removed friend. The
            // user list store is asked to refresh on every change, privacy or not.
            if (session.isPrivacyOn()) {
                callContext.hangUp(profile.getName());
            }
            roomManager.requestUserListRefresh();
        }

        @Override
        public void onPendingRequest(@NonNull String user) {
            uiNotifier.onKicked(user);
        }
    };

    /**
     * Host that Session calls back into for online status changes, account level, gift range and
     * alias changes.
     */
    private final com.fenrera.solmeria.service.profile.UserProfile.ProfileHost groupCallbacks = new com.fenrera.solmeria.service.profile.UserProfile.ProfileHost() {
        @Override
        public void onOnlineStatusChanged(@NonNull UserProfile.UserFlags onlineStatus, @NonNull String user) {
            // The user passed in is replaced by the current user of callContext. Both checks may
            // run, and each can hang up on that same user.
            if (onlineStatus.isBlocked()) {
                // Worked case: with both flags set and a current user who is a friend but is
                // outside the room list, the first check leaves the call alone and the second
                // hangs up. With neither flag set, nothing happens.
                user = callContext.getCurrentUserName();
                // With the invisible flag, the current user is hung up on unless they are a friend.
                if (!contactList.isFriend(user)) {
                    callContext.hangUp(user);
                }
            }
            if (onlineStatus.isPrivacyOn()) {
                user = callContext.getCurrentUserName();
                // With the privacy flag, the current user is hung up on unless they are in the room
                // list.
                if (!contactList.isInRoomList(user)) {
                    callContext.hangUp(user);
                }
            }
        }

        @Override
        public void onReset() {
            uiNotifier.onDisconnected();
        }

        @Override
        @NonNull
        public Context getContext() {
            return service;
        }

        @Override
        public void onSynced() {
            // Setting the offline status logs out through the synchronized logout.
            logout();
        }

        @Override
        public void onOnlineStatusSaved(@NonNull UserProfile.UserFlags onlineStatus, @NonNull String statusMessage) {
            uiNotifier.onMessage(onlineStatus.getBits(), statusMessage);
        }

        @Override
        public void onProfileChanged(@NonNull final UserInfo profile) {
            uiNotifier.onServerInfo(profile);
        }

        @Override
        public boolean isLoggedIn() {
            // Reads the state through the synchronized getConnectionState. The check therefore
            // takes the core's lock and waits while register, reconnect or logout hold it.
            final ConnectionState onlineUser = getConnectionState();
            return onlineUser.isConnected();

        }

        @Override
        public void onAccountTypeChanged(@NonNull final MembershipLevel level) {
            NotificationSender.sendProStatusNotification(getContext(), level);
        }

        @Override
        public int getRangeStart() {
            // The gift manager's count and total serve as the profile's range start and end.
            return giftManager.getGiftCount();
        }

        @Override
        public int getRangeEnd() {
            return giftManager.getGiftTotal();
        }

        @Override
        @NonNull
        public UserProfile.AccountLevel getStoreType() {
            return giftManager.getStoreType();
        }

        @Override
        public void onAliasChanged() {
            // A new alias invalidates the cached contacts and every posted notification before the
            // session ready hook runs.
            contactList.clear();
            NotificationSender.cancelAllNotifications(SolmeriaCore.this.getService());
            SolmeriaCore.this.onSessionReady();
        }

        @Override
        public void onFlagChanged() {
            roomManager.reload();
        }
    };

    @Nullable
    private ConnectionState2 userFilter;

    /**
     * Controller for UserListStore. Peer, channel and mode updates go to the UI listener. Entry
     * ids and the all-mode choice are read from the room cache and the session's active flag at
     * call time.
     */
    private final UserListStore.Controller streamCallbacks = new UserListStore.Controller() {
        @Override
        public void sendRequest(int user, int skin, int type, @Nullable Dimensions action) {
            uiNotifier.onPeerUpdate(user, skin, type, action);
        }

        @Override
        public void setChannel(@NonNull String user) {
            uiNotifier.onUserBanned(user);
        }

        @Override
        public void setMode(int mode) {
            uiNotifier.onModeChanged(mode);
        }

        @Override
        public int[] getIds() {
            return contactList.getEntryIds();
        }

        @Override
        public boolean useAllMode() {
            return session.isActive();
        }
    };

    @NonNull
    private final SolmeriaBinder callService;

    @NonNull
    private final DelegatingServiceStatusBinder ioHandler;

    private final UrlConfig.UpdateListener sessionCallbacks1 = new UrlConfig.UpdateListener() {
        @Override
        public void onUpdate() {
            // When the host map in UrlConfig changes, the store client is reset and blob page
            // loads are cancelled. Later loads read the hosts again through getBlobHosts, the path
            // provider handed to AsyncLoader.
            SolmeriaCore.this.pollingTask.resetClient();
            SolmeriaCore.this.transferManager.cancel();
        }
    };

    // Single worker thread that runs the chat operations in order.
    @NonNull private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, TIMEOUT, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Created after every other component in the constructor and released only by shutdown.
     */
    @NonNull
    private final LicenseChecker resourceCache;

    /**
     * onRequest calls the UI listener's onReady. onToken passes the received string to the profile
     * listeners as the name of a Gift built with id 6.
     */
    private final AuthTokenProvider.Listener pushCallbacks = new AuthTokenProvider.Listener() {
        @Override
        public void onRequest() {
            SolmeriaCore.this.uiNotifier.onReady();
        }

        @Override
        public void onToken(@NonNull String sender) {
            SolmeriaCore.this.commandSender.notifyProfileListeners(new Gift()
                    .setGiftId(6)
                    .setName(sender));
        }
    };

    /**
     * Saved sticker sets go to the chat manager, and a reset reloads the store's sticker list. The
     * cached image check is answered by session.matchesName for the given name.
     */
    private final BlobPageManager.Callback transferCallbacks = new BlobPageManager.Callback() {
        @Override
        public void onItemSaved(@NonNull final StickerSetInfo map) {
            SolmeriaCore.this.messageStore.receiveStickerSet(map);
        }

        @Override
        public void onReset() {
            SolmeriaCore.this.giftStore.refreshStickers();
        }

        @Override
        public boolean hasCachedImage(@NonNull final String user) {
            return SolmeriaCore.this.session.matchesName(user);
        }
    };

    /**
     * Gift events from GiftManager: new gifts become chat entries, a refresh reloads the session
     * profile info, and the small and large variants choose which sound the playback service
     * plays.
     */
    private final GiftManager.GiftListener pollCallbacks = new GiftManager.GiftListener() {
        @Override
        public void onGiftAdded(@NonNull final GiftNotification gift) {
            SolmeriaCore.this.messageStore.receiveGift(gift);
        }

        @Override
        public void onRefresh() {
            SolmeriaCore.this.session.refreshInfo();
        }

        @Override
        public void onShowSmall() {
            SolmeriaCore.this.receiver.playGiftReceived();
        }

        @Override
        public void onShowLarge() {
            SolmeriaCore.this.receiver.playExpensiveGift();
        }

        @Override
        public boolean isAllowed(@NonNull String user) {
            return SolmeriaCore.this.session.matchesName(user);
        }
    };

    /**
     * isContact returns true only for users outside the room list. isPrivacyEnabled depends on the
     * account type being extreme or higher, not on the privacy flag that the refusal checks read.
     */
    private final ChatManager.ChatHost callCallbacks = new ChatManager.ChatHost() {
        @NonNull
        @Override
        public Context getContext() {
            return SolmeriaCore.this.getContext();
        }

        @Override
        public boolean isContact(@NonNull String user) {
            return !contactList.isInRoomList(user);
        }

        @Override
        public UserProfile findUser(@NonNull String user) {
            return contactList.findEntry(user);
        }

        @Override
        public void sendText(@NonNull UserProfile profile, @NonNull String value) {
            messageDispatcher.sendSystemNotice(profile, value);
        }

        @Override
        public void sendMessage(@NonNull UserProfile profile, @NonNull MessageBody body, int packetNumber, int cutoffValue) {
            messageDispatcher.sendChatEntry(profile, body, packetNumber, cutoffValue);
        }

        @Override
        public boolean isPrivacyEnabled() {
            return session.getAccountType().isExtremeOrHigher();
        }

        @Override
        public void onStickerSent(long currentOffset, long timeLimit) {
            transferManager.addHistory(currentOffset, timeLimit);
        }

        @Override
        public boolean isInRoom(@NonNull String user) {
            return session.matchesName(user);
        }
    };

    /**
     * The component order follows the dependencies. Storage comes first, since the connection
     * manager, URL config, gift manager, session and blob manager all take it. pollingTask comes
     * before the gift manager, session, store cache and presence sync that share it. The anonymous
     * callbacks already exist from field initialisers, but they read fields such as contactList
     * only when called, so a callback fired before a field is assigned would read null.
     */
    public SolmeriaCore(@NonNull SolmeriaService service) {
        this.service = service;
        storage = new SharedPrefsSettingsStore(getContext());
        ConnectionPool pool = new ConnectionPool(getContext(), new EsServerSource(),
                ConnectionSettings.defaultTimeouts());
        sessionManager = new ConnectionManager(new ConnectionCallback(), new ServerEventHandler(), pool,
                storage);
        rx.Observable<String> tokenSource = TokenFetcher.fetchToken(getContext());
        // The empty error action keeps a failed token fetch from surfacing as an unhandled RxJava
        // error. On failure, setGcmToken is simply not called.
        tokenSource.subscribe(storage::setGcmToken, throwable -> { });
        authManager = new UrlConfig(storage, sessionCallbacks1);

        // MessageRelay turns outgoing chunk requests from the message handler into UI listener
        // calls.
        final SystemMessageHandler.PacketSink messageHandler = new MessageRelay();
        messageDispatcher = new SystemMessageHandler(messageHandler);

        scheduler = new AuthTokenProvider(pushCallbacks);
        pollingTask = new StoreApi(scheduler);
        receiver = new PlaybackService(getContext());
        contactList = new RoomCache(contactCallbacks);
        callContext = new ConnectionContext(chatCallbacks);
        // The message handler is given callContext here and then messageStore further down, so
        // both receive relayed system messages only if setListener keeps more than one listener.
        messageDispatcher.setCallback(callContext);
        giftManager = new GiftManager(pollingTask, pollCallbacks, storage);
        session = new com.fenrera.solmeria.service.profile.UserProfile(groupCallbacks, pollingTask, storage);
        // The method reference binds authManager now but calls getBlobHosts each time the loader
        // asks, so it picks up hosts set later through update.
        AsyncLoader.PathProvider pathProvider = authManager::getBlobHosts;
        Context context = getContext();
        AsyncLoader loader = new AsyncLoader(pathProvider, context);
        transferManager = new BlobPageManager(storage, loader, transferCallbacks);
        giftStore = new StoreCache(pollingTask);
        presenceSync = new ProfileRepository(pollingTask);
        roomManager = new UserListStore(streamCallbacks);
        messageStore = new ChatManager(callCallbacks, new ChatDatabase(getContext()));
        // Registered only once the chat manager exists. callContext was set as the handler's
        // callback earlier, before the chat manager was built.
        messageDispatcher.setListener(messageStore);
        // This local shadows the messageStore field for the next line only. The field still holds
        // the ChatManager, and that is what the rest of the class uses.
        EventRouter.Callbacks messageStore = new NotificationSink();
        notificationManager = new EventRouter(messageStore);
        commandSender = new DelegatingServiceBinder(this);
        ioHandler = new DelegatingServiceStatusBinder(this);
        // The binder wraps callContext, and postFrame and postEvent above reach it through
        // callService.
        callService = new SolmeriaBinder(callContext);
        // Notifications left from an earlier run are cleared before the session ready hook runs.
        NotificationSender.cancelAllNotifications(getService());
        onSessionReady();
        resourceCache = new LicenseChecker();
        // The license check reads device ids from the connection manager, so it has to follow that
        // manager's construction.
        resourceCache.checkLicense(service.getApplicationContext(), sessionManager.getDeviceIds());
        // Auto login is the last step, so any callback it triggers finds every component field
        // already assigned.
        sessionManager.tryAutoLogin();
    }

    public void shutdown() {
        resourceCache.release();
    }

    @NonNull
    public SolmeriaService getService() {
        return service;
    }

    @NonNull
    public ConnectionManager getConnectionManager() {
        return sessionManager;
    }

    @NonNull
    public RoomCache getContactList() {
        return contactList;
    }

    @NonNull
    public com.fenrera.solmeria.service.profile.UserProfile getSession() {
        return session;
    }

    @NonNull
    public ProfileRepository getProfileRepository() {
        return presenceSync;
    }

    @NonNull
    public UserListStore getUserListStore() {
        return roomManager;
    }

    @NonNull
    public GiftManager getGiftManager() {
        return giftManager;
    }

    public NetworkStateReceiver getNetworkReceiver() {
        return sessionManager.getNetworkReceiver();
    }

    @NonNull
    public DelegatingServiceBinder getServiceBinder() {
        return commandSender;
    }

    @NonNull
    public DelegatingServiceStatusBinder getStatusBinder() {
        return ioHandler;
    }

    @NonNull
    public SolmeriaBinder getSolmeriaBinder() {
        return callService;
    }

    /**
     * register, reconnect, logout and the connection state getter synchronize on this core, while
     * login and clearLoginError do not.
     */
    synchronized void register(@NonNull String first, @NonNull String second, @NonNull String third) {
        sessionManager.register(first, second, third);
    }

    public void login(@NonNull String first, @NonNull String second) {
        sessionManager.loginWithPassword(first, second);
    }

    synchronized void reconnect() {
        sessionManager.reconnect();
    }

    /**
     * Both logout steps run under the core's lock, so a concurrent register or reconnect waits
     * until both are done.
     */
    synchronized void logout() {
        IntercomHelper.logout();
        sessionManager.logout();
    }

    public void clearLoginError() {
        sessionManager.reset();
    }

    void setUserFlags(UserProfile.UserFlags flags) {
        // Stores the flags and syncs them. ServerEventHandler.onUserFlags, by contrast, only sets
        // the status reported by the server for a user.
        session.setOnlineStatusAndSync(flags);
    }

    UserProfile.UserFlags getUserFlags() {
        return session.getOnlineStatus();
    }

    void setStatusMessage(String message) {
        session.setStatusMessage(message);
    }

    String getStatusMessage() {
        return session.getStatusMessage();
    }

    @NonNull
    synchronized ConnectionState getConnectionState() {
        return sessionManager.getConnectionStatus();
    }

    @NonNull
    synchronized String getUserName() {
        // Synchronized on the core like getConnectionState, so name and level reads wait while
        // register, reconnect or logout run.
        return session.getUsername();
    }

    @NonNull
    synchronized MembershipLevel getMembershipLevel() {
        return session.getAccountType();
    }

    /**
     * Hangs up on the user and clears the stored chat history for the user.
     */
    void clearUser(String user) {
        callContext.hangUp(user);
        messageStore.clearHistory(user);
    }

    public rx.Observable<SetUserAliasResult> setUserAlias(String alias) {
        return session.setUserAlias(alias);
    }

    @NonNull
    public rx.Observable<StickerPreview> uploadAvatar(@NonNull String path) {
        return session.uploadAvatar(path);
    }

    @NonNull
    public rx.Observable<Long> observeCredits() {
        return session.observeStatusTime();
    }

    @NonNull
    public rx.Observable<List<GiftNotification>> observeGifts() {
        return giftManager.observeGifts();
    }

    public void requestPushToken() {
        scheduler.requestFromGui();
    }

    @NonNull
    public rx.Observable<GiveGiftResult> giveGift(long id, boolean first, String user, String message, boolean second) {
        return giftStore.giveGift(id, first, user, message, second);
    }

    @NonNull
    public rx.Observable<BuyStickerResult> buySticker(long id, int count, @Nullable String user, boolean flag) {
        return giftStore.buyStickerSet(id, count, user, flag);
    }

    @NonNull
    public rx.Observable<Optional<List<ShopItem>>> observeShopItems() {
        return giftStore.getStickers();
    }

    @NonNull
    public rx.Observable<ShopItem> getShopItem(long id) {
        return giftStore.getStickerById(id);
    }

    @NonNull
    public rx.Observable<MembershipLevel> observeMembershipLevel() {
        return session.observeAccountType();
    }

    @NonNull
    public rx.Observable<Boolean> addFriend(@NonNull String user) {
        return contactList.observeInRoomList(user);
    }

    @NonNull
    public rx.Observable<Boolean> observeInVisibleList(@NonNull String user) {
        return contactList.observeFriend(user);
    }

    @NonNull
    public rx.Observable<Boolean> observeBlocked(@NonNull String user) {
        return contactList.observeBlocked(user);
    }

    @NonNull
    public rx.Observable<List<UserProfile>> observeContacts() {
        return contactList.observeEntries();
    }

    @NonNull
    public rx.Observable<List<String>> observeFriendNames() {
        return contactList.observeFriendNames();
    }

    @NonNull
    public rx.Observable<List<String>> observeBlockedNames() {
        return contactList.observeBlockedNames();
    }

    @NonNull
    public rx.Observable<List<ChatMessage>> observeMessages() {
        return messageStore.getMessages();
    }

    @NonNull
    public rx.Observable<List<Conversation>> observeConversations() {
        return messageStore.getConversations();
    }

    @Nullable
    public String getActiveChat() {
        return messageStore.getCurrentPeer();
    }

    @NonNull
    public rx.Observable<String> observeActiveChat() {
        return messageStore.getCurrentPeerChanges();
    }

    private void doSendMessage(String user, MessageBody body) {
        // Runs only on the executor thread; callers go through sendMessage.
        messageStore.sendMessage(user, body);
    }

    /**
     * Queued on the single chat thread, so this returns before the message is stored. Later sends,
     * retries and privacy answers run after it.
     */
    public void sendMessage(@NonNull String user, @NonNull MessageBody body) {
        // The queue is an unbounded LinkedBlockingQueue, so execute accepts every task while the
        // executor runs and no caller blocks here.
        executor.execute(() -> doSendMessage(user, body));
    }

    private void doRetryMessage(int id) {
        messageStore.retryMessage(id);
    }

    public void retryMessage(int id) {
        // A retry queued right after a send runs only after that send has been stored, since both
        // share the one FIFO worker.
        executor.execute(() -> doRetryMessage(id));
    }

    private void doMarkPrivacyRejected(int id) {
        messageStore.markPrivacyRejected(id);
    }

    public void markPrivacyRejected(int id) {
        executor.execute(() -> doMarkPrivacyRejected(id));
    }

    /**
     * Package-private, so other classes in this package can call it directly, outside the worker
     * queue and its ordering.
     */
    final void doSelectChat(String user) {
        messageStore.setCurrentPeer(user);
    }

    public void selectChat(@Nullable String user) {
        // A null user is queued as it is and passed to setCurrentPeer. Selecting and closing chats
        // stay in order with the sends already queued.
        executor.execute(() -> doSelectChat(user));
    }

    final void doCloseChat(String user) {
        messageStore.closeConversation(user);
    }

    public void closeChat(@Nullable String user) {
        executor.execute(() -> doCloseChat(user));
    }

    @NonNull
    public rx.Observable<Long> observeUnreadCount() {
        return messageStore.getUnreadCount();
    }

    public void markGiftRead(long id) {
        getGiftManager().markGiftRead(id);
    }

    @NonNull
    public rx.Observable<Optional<List<ItemGroup>>> observeProducts() {
        return giftStore.getGiftCategories();
    }

    @NonNull
    public rx.Observable<List<com.fenrera.solmeria.common.struct.UserInfo>> observeOffers() {
        return giftStore.getProducts();
    }

    public void notifyStatus(int status) {
        uiNotifier.onStatus(status);
    }

    @Nullable
    public String getSavedLogin() {
        return sessionManager.getUsername();
    }

    public boolean hasSavedToken() {
        return sessionManager.hasSavedToken();
    }

    public void clearSavedToken() {
        sessionManager.clearSavedToken();
    }

    @NonNull
    public List<String> getSavedLogins() {
        return sessionManager.getAccountNames();
    }

    public void registerWithFacebook(@NonNull String first, @NonNull String second) {
        sessionManager.registerWithExisting(first, second);
    }

    public void loginWithFacebook(@NonNull String login) {
        sessionManager.loginWithFacebook(login);
    }

    public void loginWithAccount(@NonNull String first, @NonNull String second) {
        sessionManager.loginWithAccount(first, second);
    }

    @NonNull
    public rx.Observable<ConnectionState> observeConnectionState() {
        return sessionManager.observeStatus();
    }

    @NonNull
    public rx.Observable<RegistrationState> observeRegistrationState() {
        return sessionManager.observeLoginState();
    }

    @NonNull
    public rx.Observable<LoginState> observeLoginState() {
        return sessionManager.observeLoginError();
    }

    public void cancelRegistration() {
        sessionManager.cancelRegistration();
    }

    public boolean isProfileLoaded() {
        // The same readiness flag gates the non-premium refusal check in isUserRefused.
        return session.isReady();
    }

    @NonNull
    public rx.Observable<Boolean> updateProfile(@NonNull PersonalDetails update) {
        return session.saveDetails(update);
    }

    @NonNull
    public rx.Observable<Boolean> updateBirthday(@NonNull Date date, @NonNull Gender privacy) {
        return session.saveBirthday(date, privacy);
    }

    @NonNull
    public rx.Observable<Boolean> refreshProfile() {
        return session.observeBusy();
    }

    @NonNull
    public String getDisplayName() {
        return session.getDisplayName();
    }

    @NonNull
    public rx.Observable<Boolean> observeNeedFinalizeRegistration() {
        return session.observeNeedFinalizeRegistration();
    }

    @NonNull
    public rx.Observable<Boolean> observePrivacy() {
        return session.observePrivacy();
    }

    @NonNull
    public rx.Observable<com.fenrera.solmeria.common.struct.Options> observeServerNotices() {
        return statusSubject.asObservable();
    }

    @NonNull
    public rx.Observable<UserInfo> observeUserInfo() {
        return session.observeProfile();
    }

    public void setConnectionState(ConnectionState2 userFilter) {
        // Once a filter that is not disconnected is stored, hasActiveFilter makes isUserRefused
        // refuse every user. Passing null clears that refusal and is handed on to
        // roomManager.onStatusChanged as it is.
        this.userFilter = userFilter;
        roomManager.onStatusChanged(userFilter);
    }

    public void showUserNotice(@NonNull String user) {
        uiNotifier.onFlagChanged(user, true);
    }

    public void sendGift(@NonNull String user, int giftId, @NonNull String message) {
        // Only hands the user, gift id and message to giftManager.onAccessChanged.
        giftManager.onAccessChanged(user, giftId, message);
    }

    private Context getContext() {
        return service;
    }

    private void onSessionReady() {}

    private void showUpdateNotification(Long value) {
        NotificationSender.sendDebugLogsNotification(getContext());
    }

    @NonNull
    public rx.Observable<Optional<List<CoinPack>>> observeCoinPacks() {
        return giftStore.getGiftItems();
    }

    @NonNull
    public rx.Observable<List<SubscriptionInfo>> observeStickerPacks() {
        return giftStore.getStickerPacks();
    }

    @NonNull
    public rx.Observable<Product> getStickerPack(long id) {
        return giftStore.getGiftItem(id);
    }

    public void refreshStickers() {
        giftStore.refreshStickers();
    }

    public void downloadStickerPack(long id) {
        giftStore.refreshStickerById(id);
    }

    public void refreshGift(long id) {
        giftStore.refreshGiftById(id);
    }

    public void restorePurchases() {
        giftStore.refreshGiftCategories();
    }

    /**
     * True while the server reports a paid membership level.
     */
    public boolean hasSubscription() {
        return !getMembershipLevel().isFreeOrLower();
    }

    /**
     * The paid membership level, or null while free.
     */
    @Nullable
    public String getSubscriptionId() {
        // Worked case: a free level makes isFreeOrLower true, so hasSubscription is false and null
        // comes back. A paid level returns the name of its enum constant.
        return hasSubscription() ? getMembershipLevel().name() : null;
    }

    /**
     * Drops the cached store lists; the subscription list is loaded again at once.
     */
    public void refreshPurchases() {
        giftStore.clear();
    }

    public void removeStickerPack(long id) {
        giftStore.markStickerOwned(id);
    }

    @NonNull
    public List<String> getUrls() {
        return authManager.getBlobHosts();
    }

    public void setUrls(@NonNull HashMap<String, ArrayList<String>> map) {
        // This is the same call that ConnectionCallback.setKeyMap makes when the server sends a
        // host map.
        authManager.update(map);
    }

    public void addHistory(long offset, long limit) {
        // Shares BlobPageManager.addHistory with ChatHost.onStickerSent, so history from callers
        // and from stickers sent in chat is recorded the same way.
        transferManager.addHistory(offset, limit);
    }

    public void markStickerPackSeen(int id) {
        transferManager.markSeen(id);
    }

    @NonNull
    public rx.Observable<List<StickerMessage>> observeHistory() {
        return transferManager.observePages();
    }

    public void saveDraft(@NonNull String user, @NonNull String text) {
        messageStore.putDraft(user, text);
    }

    @NonNull
    public rx.Observable<String> loadDraft(@NonNull String user) {
        return messageStore.getDraft(user);
    }

    public void setChatVisible(boolean visible) {
        messageStore.setForeground(visible);
    }

    /**
     * Receives routed push events from EventRouter. Messages post or cancel a notification keyed
     * by id, and a gift event sets the session's account type directly.
     */
    private class NotificationSink implements EventRouter.Callbacks {
        @Override
        public void onMessage(@NonNull String title, @NonNull String text, int id) {
            NotificationSender.sendFrogCastMessageNotification(SolmeriaCore.this.getContext(), title, text, id);
        }

        @Override
        public void onDelete(int id) {
            NotificationSender.cancelFrogCastMessageNotification(SolmeriaCore.this.getContext(), id);
        }

        @Override
        public void onGift(@NonNull MembershipLevel level) {
            SolmeriaCore.this.session.setAccountType(level);
        }
    }

    /**
     * Binary chunks go to onDataReceived with the request's local value, and text chunks go to
     * onTransferProgress with the remote value. Both carry the name, offset and length.
     */
    private class MessageRelay implements SystemMessageHandler.PacketSink {
        @Override
        public void sendBinary(@NonNull ChunkRequest request) {
            SolmeriaCore.this.uiNotifier.onDataReceived(request.getName(), request.getLocalValue(),
                    request.getOffset(), request.getLength());
        }

        @Override
        public void sendText(@NonNull ChunkRequest request) {
            SolmeriaCore.this.uiNotifier.onTransferProgress(request.getName(), request.getRemoteValue(),
                    request.getOffset(), request.getLength());
        }
    }

    /**
     * Routes each server event to the components that own its data. Contact events mostly update
     * the room cache first, then the call context, then chat or messages, then presence sync, so
     * later steps read the refreshed entry. onContactData is the exception: it hands the packet to
     * the message handler before the cache update.
     */
    private class ServerEventHandler implements ServerListener {
        @Override
        public void onTokenRequest(@NonNull String request) {
            scheduler.deliverToken(request);
        }

        @Override
        public void onServerNotice(@NonNull com.fenrera.solmeria.common.struct.Options notice) {
            // onNext calls subscribers synchronously, so unless they observe on another scheduler
            // they run on the thread that delivers the notice.
            statusSubject.onNext(notice);
        }

        @Override
        public void onUserList(@NonNull ArrayList<ContactGroup> list) {
            // A full user list replaces the store's users, while the group and channel variants
            // below update the names for one group or channel only.
            roomManager.replaceUsers(list);
        }

        @Override
        public void onUserGroup(int group, @NonNull ArrayList<String> list) {
            roomManager.updateServerNames(group, list);
        }

        @Override
        public void onUserChannel(@NonNull String channel, @NonNull ArrayList<String> list) {
            roomManager.updateChannelNames(channel, list);
        }

        @Override
        public void onGiftList(@NonNull ProductVariant gifts) {
            giftManager.applySettings(gifts);
        }

        @Override
        public void onGiftInfo(@NonNull GiftInfo gift) {
            giftManager.onGiftEvent(gift);
        }

        @Override
        public void onGiftEvent(@NonNull StatusUpdate event) {
            getGiftManager().updateGift(event);
        }

        @Override
        public void onUserFlags(int flags, @NonNull String user) {
            // The raw int from the server is wrapped in UserFlags before the session sees it.
            session.setOnlineStatus(new UserProfile.UserFlags(flags), user);
        }

        @Override
        public void onContactList(@NonNull UserProfile[] contacts, boolean first, boolean last) {
            // The first flag is not read. Only last is passed on, to both the cache and the user
            // list store.
            contactList.setEntries(contacts, last);
            roomManager.onVisibilityChanged(last);
        }

        @Override
        public void onRoomId(int roomId) {
            contactList.updateRoomId(roomId);
        }

        @Override
        public void onFriendNames(@NonNull String[] names) {
            contactList.setFriendNames(names);
        }

        @Override
        public void onBlockedNames(@NonNull String[] names) {
            contactList.setBlockedNames(names);
        }

        /**
         * An added contact goes into the cache before callContext, chat and presence read it.
         */
        @Override
        public void onContactAdded(@NonNull UserProfile profile) {
            contactList.addRoomEntry(profile);
            callContext.dropCallIfOffline(profile);
            messageStore.saveConversation(profile);
            presenceSync.onUserUpdated(profile);
        }

        @Override
        public void onContactUpdated(@NonNull UserProfile profile) {
            // Same order as onContactAdded, but no conversation is saved.
            contactList.updateEntry(profile);
            callContext.dropCallIfOffline(profile);
            presenceSync.onUserUpdated(profile);
        }

        @Override
        public void onContactStatus(@NonNull String user, int status, String text, long time) {
            // Status updates touch only the room cache; no call or presence step follows.
            contactList.updateEntryDetails(user, status, text, time);
        }

        @Override
        public void onContactRemoved(@NonNull UserProfile profile) {
            // Removal goes by name only and, unlike additions, leaves the call context and
            // presence sync alone.
            contactList.removeEntry(profile.getName());
        }

        @Override
        public void onMessageCount(int count) {
            session.setTextColor(count);
        }

        @Override
        public void onUserInfo(@NonNull UserInfo info) {
            session.onProfileUpdated(info);
        }

        @Override
        public void onBalance(long first, long second) {
            session.updateRange(first, second);
        }

        @Override
        public void onOnlineChanged(boolean online) {
            session.completeEdit(online);
        }

        @Override
        public void onFileData(@NonNull String user, @NonNull String name, @NonNull byte[] data) {
            callContext.sendWithData(user, name, data);
        }

        @Override
        public void onContactMessage(@NonNull UserProfile profile, @NonNull String message, int type) {
            // The cache is refreshed and callContext updated before the message is dispatched, so
            // handlers see current profile state.
            contactList.addIfNotInRoom(profile);
            callContext.dropCallIfOffline(profile);
            messageDispatcher.forwardMessage(profile, message, type);
            presenceSync.onUserUpdated(profile);
        }

        @Override
        public void onContactData(@NonNull UserProfile profile, @NonNull byte[] data, int type) {
            // Here the message handler sees the packet before the cache adds the profile, the
            // reverse of onContactMessage. The call context receives the packet before it checks
            // whether to drop the call.
            messageDispatcher.handlePacket(profile, data, type);
            contactList.addIfNotInRoom(profile);
            callContext.receivePacket(profile, data);
            callContext.dropCallIfOffline(profile);
            presenceSync.onUserUpdated(profile);
        }

        @Override
        public void onActionStarted(@NonNull UserProfile profile, @NonNull ActionParams params) {
            // Started actions go to onEvent and finished ones to onRawEvent. In both cases the
            // cache add comes after the handler.
            messageDispatcher.onEvent(params);
            contactList.addIfNotInRoom(profile);
        }

        @Override
        public void onActionFinished(@NonNull UserProfile profile, @NonNull ActionParams params) {
            messageDispatcher.onRawEvent(params);
            contactList.addIfNotInRoom(profile);
        }

        @Override
        public void onNickname(@NonNull String nickname) {
            session.setAlias(nickname);
        }

        @Override
        public void onBlobPage(@NonNull Broadcast page) {
            transferManager.dispatch(page);
        }

        @Override
        public void onPushEvent(@NonNull ActionMessage event) {
            notificationManager.route(event);
        }

        @Override
        public void onLastSeen(long time, long other) {
            // Only the first time value is stored; the second argument is ignored.
            session.setStatusTime(time);
        }

        @Override
        public void onEntryRequest(@NonNull String user) {
            contactList.cancelRequest(user);
        }
    }

    /**
     * Session host for ConnectionManager. It installs the UI listener, pushes profile fields into
     * the session, resets the components when a room update arrives, and answers questions about
     * the device and stored values.
     */
    private class ConnectionCallback implements ConnectionManager.SessionHost {
        @Override
        public void setListener(@NonNull Listener listener) {
            // Replaces the initial adapter. Every relay that reads uiNotifier uses this listener
            // from its next call on.
            SolmeriaCore.this.uiNotifier = listener;
        }

        @Override
        @NonNull
        public Context getContext() {
            return SolmeriaCore.this.getContext();
        }

        @Override
        public void updateUserProfile(@NonNull String user, @NonNull MembershipLevel level, @NonNull String nickname,
                @NonNull UserProfile.UserFlags flags, @NonNull String email, @NonNull String location,
                @NonNull String description) {
            session.updateProfileFields(user, level, nickname, flags, email, location, description);
        }

        @Override
        public void applyRoomUpdate(boolean reconnect, @NonNull SessionData info) {
            long userId = info.getId();
            // The user id is stored before anything else, so components that read the settings
            // store during their refresh see the new id.
            storage.setCurrentUserId(userId);
            // The reconnect flag reaches only authManager.refresh and session.applyProfile. Every
            // later step runs the same way for a fresh login and for a reconnect.
            authManager.refresh(reconnect);
            session.applyProfile(reconnect, userId, info.getInfo());
            contactList.notifyRoomId();
            callContext.resetState();
            giftStore.clear();
            roomManager.refresh();
            giftManager.refresh();
            // Runs after session.applyProfile, so it reads the username as that call left it.
            messageStore.setOwnJid(session.getUsername());
            presenceSync.release();
            transferManager.refresh(userId);
        }

        @Override
        public void clearSession() {
            session.reset();
            // Logout hangs up the current call, whereas login only resets the call state.
            callContext.hangUpCurrentCall();
        }

        @Override
        public void notifyRegistered() {
            session.markNeedFinalizeRegistration();
        }

        @Override
        @NonNull
        public ProfileData getProfile() {
            // The profile handed to the connection manager is the app version data from AppUtils.
            return AppUtils.getAppVersion(SolmeriaCore.this.getContext());
        }

        @Override
        public boolean isInvisible() {
            // Returns true when the device reports at least one camera, through the shared
            // CameraUtils instance.
            return CameraUtils.getInstance().getCameraCount() > 0;
        }

        @Override
        @NonNull
        public UserProfile.UserFlags getUserFlags(@NonNull String value) {
            // Both this and getStatusMessage below read values stored under the given key through
            // the session.
            return session.loadOnlineStatus(value);
        }

        @Override
        @NonNull
        public String getStatusMessage(@NonNull String value) {
            return session.getStoredString(value);
        }

        @Override
        public void setKeyMap(@NonNull HashMap<String, ArrayList<String>> map) {
            authManager.update(map);
        }

        @Override
        @NonNull
        public String getBio() {
            // Returns the push token that the constructor's token subscription saved, read from
            // the settings store at call time.
            return storage.getGcmToken();
        }
    }

}
