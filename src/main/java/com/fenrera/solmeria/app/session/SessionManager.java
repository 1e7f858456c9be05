/*
 * Builds one process-wide set of service connectors, a ConnectionHub and the facades over them,
 * created by initialize and handed out through getInstance and the getters. After construction,
 * startServices binds the hub, starts the three connectors, registers the session prefs and
 * subscribes to connection status, so each ConnectionState reaches handleConnectionState, which
 * tells network listeners and opens or reopens the SessionState. A combineLatest of the session's
 * active flag and the unread conversation count raises a persisted session flag. Connection and
 * registration states are also turned into the numeric NetworkStatus and RegState values that
 * NetworkListener and RegistrationListener implementations receive.
 */
package com.fenrera.solmeria.app.session;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.events.NetworkListener;
import com.fenrera.solmeria.app.filter.ConnectorPolicy;
import com.fenrera.solmeria.app.listeners.RegistrationListener;
import com.fenrera.solmeria.app.storage.AdFrequencyLimiter;
import com.fenrera.solmeria.app.storage.PrefsRegistry;
import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.app.connector.listener.ListenerServiceConnector;
import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.app.d.facade.AccountFacade;
import com.fenrera.solmeria.app.d.facade.ConnectionFacade;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.facade.ListFacade;
import com.fenrera.solmeria.app.d.facade.MediaFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomFacade;
import com.fenrera.solmeria.app.d.facade.RoomListFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.image.ImageManager;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.client.registration.RegistrationRequest;
import com.fenrera.solmeria.common.events.Gift;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.core.events.NetworkEvent;
import com.fenrera.solmeria.core.status.NetworkStatus;
import com.fenrera.solmeria.service.model.RegistrationState;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.IntercomHelper;
import com.fenrera.solmeria.utils.scheduling.RequestQueue;
import com.fenrera.solmeria.inappbilling.IabService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SessionManager {

    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Null until initialize has run; it is assigned before startServices, so callbacks fired
     * during start-up already find it through getInstance.
     */
    @Nullable
    private static SessionManager instance = null;

    @NonNull
    private final Context appContext;
    @NonNull
    private final BusyState busyState;
    /**
     * Because the work queue is unbounded, ThreadPoolExecutor never grows past its single core
     * thread, so tasks scheduled here run one at a time in submission order and the 5000 ms
     * keep-alive only concerns threads above the core size. The same scheduler goes to
     * ContentPresenter and is returned by getExecutor.
     */
    @NonNull
    private final rx.Scheduler executor = rx.schedulers.Schedulers.from(new ThreadPoolExecutor(1, 2, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
    @NonNull
    private final SolmeriaServiceConnector solmeriaServiceConnector;
    @NonNull
    private final RoomServiceConnector roomServiceConnector;
    @NonNull
    private final ListenerServiceConnector listenerServiceConnector;
    @NonNull
    private final ConnectionHub connectionHub;
    @NonNull
    private final SessionState sessionState;
    @NonNull
    private final UrlFactory urlFactory;
    @NonNull
    private final GiftFacade giftFacade;
    @NonNull
    private final ListFacade listFacade;
    @NonNull
    private final ContactFacade contactFacade;
    @NonNull
    private final ImageManager imageLoader;
    @NonNull
    private final RequestQueue requestQueue;
    @NonNull
    private final RoomListFacade roomListFacade;
    @NonNull
    private final UserContentRepository userContentRepository;
    @NonNull
    final ConnectionFacade connectionFacade;
    @NonNull
    private final ContentPresenter contentPresenter;
    @NonNull
    private final RoomFacade roomFacade;
    @NonNull
    private final AccountFacade accountFacade;
    @NonNull
    private final MediaFacade mediaFacade;
    @NonNull
    private final ProfileFacade profileFacade;
    @NonNull
    private final ServiceFacade serviceFacade;
    @NonNull
    private final RoomSessionFacade roomSessionFacade;
    /**
     * Listeners of the older screens, told of every connection status change.
     */
    @NonNull
    private final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners of the older registration screen, told of every registration state.
     */
    @NonNull
    private final List<RegistrationListener> registrationListeners = new CopyOnWriteArrayList<>();
    /**
     * Subscription from the latest register call, kept so the next register can unsubscribe it
     * before subscribing anew.
     */
    @Nullable
    private rx.Subscription registrationSubscription = null;

    @NonNull
    public static SessionManager getInstance() {
        // Any call before initialize throws RuntimeException rather than returning null.
        if (instance == null) {
            throw new RuntimeException("Instance is not initialized yet");
        }
        return instance;
    }

    /**
     * Only the first call constructs and starts the manager; later calls return at once and their
     * context is ignored. Any Context works, since only its application context is kept.
     */
    public static void initialize(@NonNull Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
            instance.startServices();
        }
    }

    @NonNull
    public rx.Scheduler getExecutor() {
        return executor;
    }

    @NonNull
    public ContactFacade getContactFacade() {
        return contactFacade;
    }

    @NonNull
    public ProfileFacade getProfileFacade() {
        return profileFacade;
    }

    @NonNull
    public GiftFacade getGiftFacade() {
        return giftFacade;
    }

    @NonNull
    public ConnectionFacade getConnectionFacade() {
        return connectionFacade;
    }

    @NonNull
    public RoomFacade getRoomFacade() {
        return roomFacade;
    }

    @NonNull
    public AccountFacade getAccountFacade() {
        return accountFacade;
    }

    @NonNull
    public MediaFacade getMediaFacade() {
        return mediaFacade;
    }

    @NonNull
    public RoomSessionFacade getRoomSessionFacade() {
        return roomSessionFacade;
    }

    @NonNull
    public ServiceFacade getServiceFacade() {
        return serviceFacade;
    }

    @NonNull
    public RoomServiceConnector getRoomServiceConnector() {
        return roomServiceConnector;
    }

    @NonNull
    public ListenerServiceConnector getListenerServiceConnector() {
        return listenerServiceConnector;
    }

    @NonNull
    public SessionState getSessionState() {
        return sessionState;
    }

    @NonNull
    public UrlFactory getUrlFactory() {
        return urlFactory;
    }

    @NonNull
    public ImageManager getImageLoader() {
        return imageLoader;
    }

    @NonNull
    public RoomListFacade getRoomListFacade() {
        return roomListFacade;
    }

    @NonNull
    public ListFacade getListFacade() {
        return listFacade;
    }

    @NonNull
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @NonNull
    public ConnectionHub getConnectionHub() {
        return connectionHub;
    }

    @NonNull
    public BusyState getBusyState() {
        return busyState;
    }

    @NonNull
    public UserContentRepository getUserContentRepository() {
        return userContentRepository;
    }

    /**
     * Returns a constant false, whatever the connection state.
     */
    public boolean isOfflineMode() {
        return false;
    }

    /**
     * Creates every collaborator but starts nothing; startServices does that. The connectors are
     * built first because the hub and every facade take one of them as a constructor argument.
     */
    private SessionManager(@NonNull Context context) {
        // Keeping the application context rather than the caller's means the long-lived singleton
        // holds no Activity, and it stays usable for startService and getResources later.
        this.appContext = context.getApplicationContext();
        busyState = new BusyState();
        PrefsRegistry prefs = new PrefsRegistry(appContext);
        solmeriaServiceConnector = new SolmeriaServiceConnector(appContext);
        roomServiceConnector = new RoomServiceConnector(appContext);
        listenerServiceConnector = new ListenerServiceConnector(appContext);
        connectionHub = new ConnectionHub(solmeriaServiceConnector, listenerServiceConnector, roomServiceConnector);
        sessionState = new SessionState(prefs);
        urlFactory = new UrlFactory(solmeriaServiceConnector, appContext);
        // The callback reads roomSessionFacade, which is assigned a few lines below; it works only
        // because onDone is expected after the constructor has finished.
        connectionFacade = new ConnectionFacade(solmeriaServiceConnector, new ConnectionFacade.Callback() {
            @Override
            public void onDone() {
                roomSessionFacade.closeSession();
            }
        });
        listFacade = new ListFacade(solmeriaServiceConnector);
        contactFacade = new ContactFacade(solmeriaServiceConnector);
        accountFacade = new AccountFacade(listenerServiceConnector);
        mediaFacade = new MediaFacade(listenerServiceConnector);
        roomSessionFacade = new RoomSessionFacade(roomServiceConnector);
        serviceFacade = new ServiceFacade(roomServiceConnector);
        profileFacade = new ProfileFacade(solmeriaServiceConnector);
        giftFacade = new GiftFacade(solmeriaServiceConnector);
        imageLoader = new ImageManager(appContext);
        // The queue owner keeps at most one response listener: the first addListener stores it and
        // registers the policy with the hub as a profile observer, and removeListener undoes both
        // only for that same instance.
        requestQueue = new RequestQueue(new RequestQueue.QueueOwner() {
            // Forwards events of type 6 to the current listener, if any.
            private final ConnectorPolicy policy = new ConnectorPolicy() {
                @Override
                public boolean accepts(@NonNull Gift gift) {
                    // The field is read once so the null check and the onData call use the same
                    // listener even if removeListener clears it in between; accepts returns true
                    // only when it handed the name on.
                    RequestQueue.ResponseListener target = listener;
                    if (target != null && gift.getGiftId() == 6) {
                        target.onData(gift.getName());
                        return true;
                    }
                    return false;
                }
            };
            private RequestQueue.ResponseListener listener;

            // Each queued request makes the connection facade ask for a push token.
            @Override
            public void notifyQueued() {
                connectionFacade.requestPushToken();
            }

            @Override
            public void addListener(@NonNull RequestQueue.ResponseListener responseListener) {
                // A second listener added while one is set is dropped silently, and the policy is
                // registered only when the field goes from null to set, so the hub never gets it
                // twice.
                if (listener == null) {
                    listener = responseListener;
                    connectionHub.addProfileObserver(policy);
                }
            }

            @Override
            public void removeListener(@NonNull RequestQueue.ResponseListener responseListener) {
                // Identity comparison: removing a listener that isn't the stored one changes
                // nothing and keeps the policy registered.
                if (responseListener == listener) {
                    connectionHub.removeProfileObserver(policy);
                    listener = null;
                }
            }
        });
        roomFacade = new RoomFacade(solmeriaServiceConnector);
        roomListFacade = new RoomListFacade(solmeriaServiceConnector);
        userContentRepository = new UserContentRepository();
        contentPresenter = new ContentPresenter(connectionHub, executor);
    }

    /**
     * Start-up order: the hub binds its sources before the connectors start, then the session
     * stores are registered with prefs, and the presenter's listener is installed before
     * subscribe, so it is already there whenever the presenter calls onStart.
     */
    private void startServices() {
        connectionHub.bindSources();
        solmeriaServiceConnector.start();
        listenerServiceConnector.start();
        roomServiceConnector.start();
        sessionState.persist();
        contentPresenter.setListener(new ContentPresenter.Listener() {
            @Override
            public void onStart(@NonNull ContentPresenter presenter) {
                // Each connection status emitted reaches handleConnectionState through
                // ConnectionStateSubscriber.
                presenter.subscribeTo(connectionFacade.observeConnectionStatus(), ConnectionStateSubscriber.of(SessionManager.this));
            }

            @Override
            public void onStop(@NonNull ContentPresenter presenter) {
            }

            @Override
            public void onRetry(@NonNull ContentPresenter presenter) {
            }
        });
        contentPresenter.subscribe();
        // Raises the session flag while a session is active and the unread count is positive.
        rx.Observable.combineLatest(
                sessionState.observeActive(),
                IntercomHelper.unreadConversationCountObservable(),
                ActiveCountCombiner.getInstance()
        ).subscribe(SessionFlagSubscriber.of(SessionManager.this));
    }

    /**
     * Combiner behind the session flag: combineLatest calls it with the latest active flag and
     * unread count once both sources have emitted; for example true and 3 give true, true and 0
     * give false, and false and 5 give false.
     */
    static Boolean isActiveWithCount(Boolean active, Integer count) {
        return active && count > 0;
    }

    /**
     * Only a true result is acted on, so the stored flag is raised here but never lowered; a later
     * false from the combiner, say after clearActive, leaves it set.
     */
    void onSessionFlag(Boolean flag) {
        if (flag) {
            sessionState.setSessionFlag(true);
        }
    }

    /**
     * Drives the session from connection status: CONNECTED opens a session for the current alias
     * and resets per-connection state, NOT_CONNECTED saves the current user's prefs and marks the
     * session inactive, and other statuses such as CONNECTING only notify listeners.
     */
    void handleConnectionState(ConnectionState state) {
        // Listeners are notified before the switch, so they hear every status, including a
        // CONNECTED whose empty alias stops the session setup below.
        notifyNetworkListeners(state);
        switch (state.getStatus()) {
            case CONNECTED:
                final String nick = profileFacade.getAlias();
                // Without an alias there is no name to load prefs for, so the session is left
                // unopened and the remaining connect steps are skipped.
                if (TextUtils.isEmpty(nick)) {
                    Log.wtf(TAG, "Empty nick on connect!!!");
                    break;
                }
                final MembershipLevel premiumStatus = profileFacade.getStatus();
                // openSession swaps in the new user's prefs and emits active true before the
                // per-connection resets that follow.
                sessionState.openSession(nick, premiumStatus);
                sessionState.getRoomStore().reset();
                imageLoader.initServers(urlFactory.getBlobHosts());
                // Starts IabService with the process_purchases action each time a connection is
                // made.
                appContext.startService(new Intent("com.fenrera.solmeria.android.process_purchases", null, appContext, IabService.class));
                sessionState.clearClosing();
                AdFrequencyLimiter.getInstance().reset();
                return;
            case NOT_CONNECTED:
                // reopenSession saves under the current name without clearing it, and clearActive
                // then emits false, which makes the combined session-flag value false.
                sessionState.reopenSession();
                sessionState.clearActive();
                return;
            default:
        }
    }


    /**
     * The sign-on connection as the older screens see it: code 0 not connected, 1 connecting, 2
     * connected, with the login error text when there is one.
     */
    @NonNull
    public NetworkStatus getNetworkStatus() {
        // Built on demand from the facade's current status, using the same mapping that listeners
        // get through notifyNetworkListeners.
        return toNetworkStatus(connectionFacade.getConnectionStatus());
    }

    /**
     * The contains check keeps a listener from being added twice, so it is told of each status
     * once; the copy-on-write list lets listeners add or remove themselves while a notification
     * loop runs.
     */
    public void addNetworkListener(@NonNull NetworkListener listener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public void removeNetworkListener(@NonNull NetworkListener listener) {
        networkListeners.remove(listener);
    }

    /**
     * Signs on with the given name and password; fails while the service is not bound.
     */
    public void login(@NonNull String username, @NonNull String password) throws ActionException {
        // Checked here so the caller gets an ActionException instead of the facade being asked to
        // sign on through an unbound connector.
        if (!solmeriaServiceConnector.isBound()) {
            throw new ActionException("The service is not connected");
        }
        connectionFacade.login(username, password);
    }

    /**
     * Signs off, or stops a sign-on in progress.
     */
    public void disconnect() {
        connectionFacade.logout();
    }

    /**
     * Reads the facade's current status on each call rather than tracking login calls.
     */
    public boolean isLoggingIn() {
        return connectionFacade.getConnectionStatus().isConnecting();
    }

    /**
     * True once the main service is bound.
     */
    public boolean isActive() {
        return solmeriaServiceConnector.isBound();
    }

    public void addRegistrationListener(@NonNull RegistrationListener listener) {
        if (!registrationListeners.contains(listener)) {
            registrationListeners.add(listener);
        }
    }

    public void removeRegistrationListener(@NonNull RegistrationListener listener) {
        registrationListeners.remove(listener);
    }

    /**
     * Registers the nickname, e-mail and password of the request; from then on every registration
     * state reaches the registration listeners, the current one first.
     */
    public void register(@NonNull RegistrationRequest request) {
        // Dropping the previous subscription first means listeners receive states from one
        // subscription only, so repeated register calls don't deliver each state several times.
        if (registrationSubscription != null) {
            registrationSubscription.unsubscribe();
        }
        // Subscribing before calling register lets the first states produced by this request reach
        // the listeners.
        registrationSubscription = connectionFacade.observeRegistrationState().subscribe(this::notifyRegistrationListeners);
        connectionFacade.register(request.getNickname(), request.getEmail(), request.getPassword());
    }

    public void cancelRegistration() {
        connectionFacade.cancelRegistration();
    }

    /**
     * States as the older screens number them: 1 in progress, 2 completed, 3 failed (with the
     * error code), 4 none or cancelled.
     */
    private void notifyRegistrationListeners(@NonNull RegistrationState state) {
        // Every RegState is built with the same second argument, 1, and only FAILED carries the
        // state's code; any status not listed falls to STATE_4.
        final RegState regState;
        switch (state.getStatus()) {
            case REGISTERING:
                regState = new RegState(RegState.STATE_1, 1);
                break;
            case REGISTERED:
                regState = new RegState(RegState.STATE_2, 1);
                break;
            case FAILED:
                regState = new RegState(RegState.STATE_3, 1, state.getCode());
                break;
            default:
                regState = new RegState(RegState.STATE_4, 1);
                break;
        }
        // The copy-on-write list iterates a snapshot, so a listener removing itself during the
        // callback doesn't disturb the loop.
        for (RegistrationListener listener : registrationListeners) {
            listener.onRegistrationStateChanged(regState);
        }
    }

    private void notifyNetworkListeners(@NonNull ConnectionState state) {
        // One event object is built and shared by all listeners.
        final NetworkEvent event = new NetworkEvent(toNetworkStatus(state));
        for (NetworkListener listener : networkListeners) {
            listener.onNetworkStatus(event);
        }
    }

    @NonNull
    private NetworkStatus toNetworkStatus(@NonNull ConnectionState state) {
        final NetworkStatus status = new NetworkStatus();
        // For example CONNECTING with error code -1 gives code 1 and no reason; any status other
        // than CONNECTED or CONNECTING, such as NOT_CONNECTED, gives 0.
        switch (state.getStatus()) {
            case CONNECTED:
                status.setCode(2);
                break;
            case CONNECTING:
                status.setCode(1);
                break;
            default:
                status.setCode(0);
                break;
        }
        // An error code of -1 leaves the reason unset; any other code adds the localized login
        // error text from AppUtils as the reason.
        if (state.getErrorCode() != -1) {
            status.setReason(AppUtils.getLoginErrorMessage(appContext.getResources(), state.getErrorCode()));
        }
        return status;
    }
}
