/*
 * Runs one client connection on its own worker thread: copy() starts the thread, run() connects
 * the socket, hands a reconnect token or a reset to native code, then reads bytes, joins them into
 * frames with ReadBuffer and passes each frame to native queueFrame. Most protocol work sits in
 * native methods; the private send* methods forward values to messageSink, while the on* methods
 * move the state from WAIT_CONNECT through WAIT_HANDSHAKE and WAIT_CONNECT_NOTIFY to WORK and
 * report to callbacks. The worker thread, a Timer thread and outside callers share the state, the
 * timers and lastActivityTime. release() stops thread and timers, after which copy() can start a
 * new attempt.
 */
package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.Broadcast;
import com.fenrera.solmeria.common.struct.ContactGroup;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.common.struct.ActionMessage;
import com.fenrera.solmeria.common.struct.ProductVariant;
import com.fenrera.solmeria.common.struct.RegInfo;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.common.struct.ServerAddress;
import com.fenrera.solmeria.common.struct.UserInfo2;
import com.fenrera.solmeria.service.ServiceTask;
import com.fenrera.solmeria.service.ThreadManager;
import com.fenrera.solmeria.service.model.Details;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Performs connections to servers and handles message streams.
 */
public class SocketConnection implements Listener, RoomSession, Runnable {

    static {
        // Loads the SolmeriaNet library backing the native methods; if it cannot be loaded, class
        // initialization fails and no instance can be built.
        System.loadLibrary("SolmeriaNet");
    }

    private static final String TAG = SocketConnection.class.getSimpleName();

    private static final int ERROR_LEVEL = 6; // Log.e

    private static final int DEBUG_LEVEL = 3; // Log.d

    private static final int VERBOSE_LEVEL = 2; // Log.v

    /**
     * Static, so the synchronized block in run() serializes the post-connect native step across
     * all instances, not only within this one.
     */
    private static final Object LOCK = new Object();

    /**
     * Different modes of connection.
     */
    private enum LoginMode {

        /**
         * Fixed by the constructor used: LOGIN or REQUEST_FACEBOOK_INFO with a UserInfo2,
         * REGISTRATION with a RegInfo, RECONNECT_WITH_COOKIE with a stored cookie and token;
         * onHandshakeReply picks the request to send from it.
         */
        LOGIN, REGISTRATION, RECONNECT_WITH_COOKIE, REQUEST_FACEBOOK_INFO
    }

    /**
     * Different states of connections while connecting.
     */
    private enum ConnectionState {

        /**
         * Moves to WAIT_HANDSHAKE on copy(), WAIT_CONNECT_NOTIFY on the handshake reply and WORK
         * once both session and ticket exist; failure paths return to WAIT_CONNECT. Only setState
         * writes it, and it starts and cancels timers on the way.
         */
        WAIT_CONNECT, WAIT_HANDSHAKE, WAIT_CONNECT_NOTIFY, WORK
    }

    /**
     * Timer for keep connections alive.
     */
    private enum TimerKind {
        HANDSHAKE_WAIT,
        PING_PONG
    }

    @NonNull
    private final SessionCallback callbacks;

    @NonNull
    private final ServerListener messageSink;

    @NonNull
    private final ConnectionConfig settings;

    /**
     * Thread running run(); null once release() ran. run() keeps reading only while it is this
     * field's thread, so clearing or replacing it ends the read loop after the current read
     * returns.
     */
    private Thread workerThread = null;

    /**
     * Replaced by copy() for each attempt, since a closed Socket cannot be connected again.
     */
    @NonNull
    private Socket socket = new Socket();

    /**
     * Set only after connect succeeds in run(); before that it is null and writeAsync has nothing
     * to write to.
     */
    @Nullable
    private OutputStream outputStream;

    /**
     * At most one Timer exists: scheduleTimer cancels the old Timer and task before making new
     * ones. The task compares the clock with lastActivityTime, which starts at 0 and is set by the
     * reader thread on every non-empty read.
     */
    @Nullable
    private Timer timer = null;

    // System.currentTimeMillis() of the last received data.
    private long lastActivityTime = 0;

    @Nullable
    private TimerTask timerTask = null;

    @NonNull
    private final String host;

    private final int port;

    // number of connection attempts.
    private int connectAttempts = 0;

    /**
     * In reconnect mode it starts as the stored data of the ServerAddress; onHandshakeReply
     * replaces it with the server's cookie, and deliverPacket attaches the current value to each
     * packet it forwards.
     */
    @Nullable
    private byte[] cookie = null;

    /**
     * Only set in reconnect mode; run() hands it to native handleReply right after connecting.
     */
    @Nullable
    private byte[] token = null;

    /**
     * 0 means no ticket yet; WORK is entered only after both onSessionReady and onTicketReceived
     * have run, in either order, each checking what the other stored.
     */
    private long ticket = 0;

    private boolean ready = false;

    @Nullable
    private SessionData session = null;

    @NonNull
    private final LoginMode mode;

    /**
     * At most one of loginInfo and regInfo is passed by the public constructors; reconnect mode
     * passes neither.
     */
    @Nullable
    private final UserInfo2 loginInfo;

    @Nullable
    private final RegInfo regInfo;

    private ConnectionState state = ConnectionState.WAIT_CONNECT;

    private SocketConnection(@NonNull final SessionCallback callbacks,
                             @NonNull final ServerListener messageSink,
                             @NonNull final ConnectionConfig settings,
                             @NonNull final com.fenrera.solmeria.net.hosts.ServerAddress address,
                             @NonNull final LoginMode mode,
                             @Nullable final RegInfo regInfo,
                             @Nullable final UserInfo2 loginInfo) {
        this.callbacks = callbacks;
        this.messageSink = messageSink;
        this.settings = settings;
        // Host and port are read once here and stay fixed across every later copy() attempt.
        this.host = address.acquireHost();
        this.port = address.getPort();
        this.mode = mode;
        this.loginInfo = loginInfo;
        this.regInfo = regInfo;
    }

    public SocketConnection(@NonNull final SessionCallback callbacks,
                            @NonNull final ServerListener messageSink,
                            @NonNull final ConnectionConfig settings,
                            @NonNull final com.fenrera.solmeria.net.hosts.ServerAddress address,
                            @NonNull final UserInfo2 loginInfo,
                            final boolean facebookAuth) {
        // facebookAuth only chooses the mode; in both modes loginInfo is sent after the handshake,
        // through applyUpdate or requestFacebookInfo.
        this(callbacks, messageSink, settings, address, facebookAuth
                ? LoginMode.REQUEST_FACEBOOK_INFO
                : LoginMode.LOGIN, null, loginInfo);
    }

    public SocketConnection(@NonNull final SessionCallback callbacks,
                            @NonNull final ServerListener messageSink,
                            @NonNull final ConnectionConfig settings,
                            @NonNull final com.fenrera.solmeria.net.hosts.ServerAddress address,
                            @NonNull final RegInfo info) {
        this(callbacks, messageSink, settings, address, LoginMode.REGISTRATION, info, null);
    }

    public SocketConnection(@NonNull final SessionCallback callbacks,
                            @NonNull final ServerListener messageSink,
                            @NonNull final ConnectionConfig settings,
                            @NonNull final ServerAddress serverAddress) {
        // Converts the stored ServerAddress into the hosts type the main constructor takes; its
        // data and key are read separately below.
        this(callbacks,
                messageSink,
                settings,
                new com.fenrera.solmeria.net.hosts.ServerAddress(serverAddress.getHost(), serverAddress.getPort()),
                LoginMode.RECONNECT_WITH_COOKIE,
                null,
                null);
        // These run after this(...), whose field initializers set cookie and token to null, so the
        // stored values are what the connection keeps.
        this.cookie = serverAddress.getData();
        this.token = serverAddress.getKey();
    }

    @Override
    public void run() {
        // Works on a local copy, so the finally block closes the socket this thread connected even
        // if copy() later installs a new one.
        final Socket socket = this.socket;
        InputStream inputStream = null;
        try {
            // The setting is in seconds: a value of 10 gives a 10000 ms connect timeout; a timeout
            // surfaces as an IOException below.
            final int timeout = settings.getConnectTimeout() * 1000;
            // Disables Nagle's algorithm so small frames go out at once, and makes close() wait up
            // to 10 seconds for unsent data.
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 10);
            socket.connect(new InetSocketAddress(host, port), timeout);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Holds the static lock so the native step and the release check run as one unit, one
            // connection at a time.
            synchronized (LOCK) {
                // Reconnect mode replays the stored token through handleReply; the other modes
                // clear the native ticket state instead.
                if (isActive())
                    handleReply(getToken());
                else
                    resetTicket();
                // release() ran while connecting: report the disconnect if the state hasn't
                // already been reset, then stop without reading.
                if (workerThread == null) {
                    if (state != ConnectionState.WAIT_CONNECT) {
                        setState(ConnectionState.WAIT_CONNECT);
                        notifyDisconnected();
                    }
                    return;
                }
            }
            // Reads in 4096-byte chunks; ReadBuffer joins chunks across reads so a frame split
            // over several reads is still delivered whole.
            final byte[] buf = new byte[4096];
            ReadBuffer temp = new ReadBuffer();
            // Stops at end of stream, or once this thread is no longer workerThread because
            // release() cleared it or copy() started another.
            while (readAvailable(inputStream, buf, temp) && Thread.currentThread() == workerThread)
                ;
            // Reports the disconnect once: if state is already WAIT_CONNECT, it was reset
            // elsewhere and the callback is skipped.
            if (state != ConnectionState.WAIT_CONNECT) {
                setState(ConnectionState.WAIT_CONNECT);
                notifyDisconnected();
            }
        } catch (IOException e) {
            // Connect timeouts, refused connections and a socket closed by release() all land here
            // and follow the same report-once rule.
            if (state != ConnectionState.WAIT_CONNECT) {
                setState(ConnectionState.WAIT_CONNECT);
                notifyDisconnected();
            }
        } catch (Throwable e) {
            // Any other failure resets and reports even when the state is already WAIT_CONNECT.
            setState(ConnectionState.WAIT_CONNECT);
            notifyDisconnected();
        } finally {
            // Closes both streams and the socket on every exit, ignoring close errors; with
            // SO_LINGER set, the close may block up to 10 seconds.
            try {
                if (null != inputStream)
                    inputStream.close();
                if (null != outputStream)
                    outputStream.close();
                socket.close();
            } catch (final IOException ignored) {
            }
        }
    }

    @NonNull
    @Override
    public RoomSession copy() {
        // Starts a new attempt only from WAIT_CONNECT; in any other state it returns this
        // unchanged, so a second call opens no second socket. The state change schedules the
        // handshake timer before the thread starts.
        if (state == ConnectionState.WAIT_CONNECT) {
            connectAttempts += 1;
            setState(ConnectionState.WAIT_HANDSHAKE);
            socket = new Socket();
            workerThread = new Thread(this);
            workerThread.setName(TAG);
            workerThread.start();
        }
        return this;
    }

    @Override
    public int getState() {
        // Reports how many attempts copy() has started, not the ConnectionState.
        return connectAttempts;
    }

    @Override
    public void stop() {
        stopNative();
    }

    @Override
    public void release() {
        cancelTimers();
        // interrupt() alone does not unblock a socket read, so the output stream and socket are
        // closed too; the pending read in run() then fails and the thread exits.
        if (null != workerThread && workerThread.isAlive()) {
            workerThread.interrupt();
            try {
                if (null != outputStream)
                    outputStream.close();
                socket.close();
            } catch (final Exception ignored) {
            }
        }
        // Clearing the field stops the read loop and the post-connect check in run(); release
        // never calls notifyDisconnected, so callers that need the callback call it themselves, as
        // resetAndDisconnect does.
        workerThread = null;
        setState(ConnectionState.WAIT_CONNECT);
    }

    @NonNull
    @Override
    public Listener getListener() {
        return this;
    }

    /**
     * Are we login with some user info or in read-only mode with cookie?
     */
    @Override
    public boolean isActive() {
        return mode == LoginMode.RECONNECT_WITH_COOKIE;
    }

    /**
     * This callback and the five below only pass their text to a native log method, alternating
     * writeLog and writeLogAlt, with the levels paired as ERROR, VERBOSE and DEBUG.
     */
    @Override
    public void onUserRenamed(@NonNull final String message) {
        writeLog(message, ERROR_LEVEL);
    }

    @Override
    public void onMessageRemoved(@NonNull final String message) {
        writeLogAlt(message, ERROR_LEVEL);
    }

    @Override
    public void onRoomClosed(@NonNull final String message) {
        writeLog(message, VERBOSE_LEVEL);
    }

    @Override
    public void onUserBanned(@NonNull final String message) {
        writeLogAlt(message, VERBOSE_LEVEL);
    }

    @Override
    public void onKicked(@NonNull final String message) {
        writeLog(message, DEBUG_LEVEL);
    }

    @Override
    public void onUserMuted(@NonNull final String message) {
        writeLogAlt(message, DEBUG_LEVEL);
    }

    /**
     * These Listener methods are implemented in the native library loaded above; the Java side
     * adds no checks around them.
     */
    @Override
    public native void start();

    @Override
    public native void onNotice(@NonNull String notice);

    @Override
    public native void onPeerUpdate(final int status, final int roomId, final int peers,
                              @Nullable final Dimensions dimensions);

    @Override
    public native void onUserAdded(@NonNull String user);

    @Override
    public native void onReady();

    @Override
    public native void onModeChanged(int mode);

    @Override
    public native void onUserLeft(@NonNull String user);

    @Override
    public native void onFlagChanged(@NonNull String name, boolean enabled);

    @Override
    public native void onMessage(int type, @NonNull String message);

    @Override
    public native void onCountChanged(int count);

    @Override
    public native void onDisconnected();

    @Override
    public native void onTransferProgress(@NonNull String action, @NonNull String s, int t1, int t2);

    @Override
    public native void onDataReceived(@NonNull String user, @NonNull byte[] data, int type, int flags);

    @Override
    public native void onServerInfo(@NonNull UserInfo info);

    @Override
    public native void applyUpdate(@NonNull final UserInfo2 info);

    /**
     * Each send* method below hands one value to the matching messageSink method and logs any
     * Throwable with describe(), so a failing listener never throws back into its caller.
     */
    private void sendText(@NonNull final String text) {
        try {
            messageSink.onTokenRequest(text);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private native void sendStatusCode(final int code);

    private void sendMessage(@NonNull final Options command) {
        try {
            messageSink.onServerNotice(command);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendQueueList(@NonNull final ArrayList<ContactGroup> queues) {
        try {
            messageSink.onUserList(queues);
        } catch (final Throwable e) {
            // Unlike the other send* methods, a failure here is logged with an empty message
            // rather than describe().
            Log.e(TAG, "", e);
        }
    }

    private void sendStringList(final int what, @NonNull final ArrayList<String> arg2) {
        try {
            messageSink.onUserGroup(what, arg2);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendNamedList(@NonNull final String action, @NonNull final ArrayList<String> users) {
        try {
            messageSink.onUserChannel(action, users);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendRoomInfo(@NonNull final ProductVariant variant) {
        try {
            messageSink.onGiftList(variant);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendGiftInfo(@NonNull final GiftInfo giftInfo) {
        try {
            messageSink.onGiftInfo(giftInfo);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendStatusUpdate(@NonNull final StatusUpdate profile) {
        try {
            messageSink.onGiftEvent(profile);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendIntString(final int action, @NonNull final String details) {
        try {
            messageSink.onUserFlags(action, details);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccessArray(@NonNull final UserProfile[] users, final boolean join,
                                 final boolean local) {
        try {
            messageSink.onContactList(users, join, local);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendInt(final int val) {
        try {
            messageSink.onRoomId(val);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }


    private void sendStrings(@NonNull final String[] text) {
        try {
            messageSink.onFriendNames(text);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendStringsAlt(@NonNull final String[] text) {
        try {
            messageSink.onBlockedNames(text);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccess(@NonNull final UserProfile profile) {
        try {
            messageSink.onContactAdded(profile);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccessAlt(@NonNull final UserProfile profile) {
        try {
            messageSink.onContactUpdated(profile);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendEndpoint(@NonNull final String host, final int port, @NonNull final String reply,
                              final int ticket) {
        try {
            messageSink.onContactStatus(host, port, reply, ticket);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccessThird(@NonNull final UserProfile profile) {
        try {
            messageSink.onContactRemoved(profile);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendMode(final int val) {
        try {
            messageSink.onMessageCount(val);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendNotice(@NonNull final UserInfo user) {
        try {
            messageSink.onUserInfo(user);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendRange(final long low, final long high) {
        try {
            messageSink.onBalance(low, high);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendRangeAlt(final long low, final long high) {
        try {
            messageSink.onLastSeen(low, high);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }


    private void sendFlag(final boolean disableBitrate) {
        try {
            messageSink.onOnlineChanged(disableBitrate);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendBlob(@NonNull final String user,
                          @NonNull final String action,
                          @NonNull final byte[] data) {
        try {
            messageSink.onFileData(user, action, data);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccessText(@NonNull final UserProfile user,
                                @NonNull final String data,
                                final int destroyTime) {
        try {
            messageSink.onContactMessage(user, data, destroyTime);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendAccessBytes(@NonNull final UserProfile source,
                                 @NonNull final byte[] data,
                                 final int destroyTime) {
        try {
            messageSink.onContactData(source, data, destroyTime);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void ignoreRaw(final int source, @NonNull final byte[] params, final int count) {
    }

    private void sendPosition(@NonNull final String action, final int delay,
                              final int interval,
                              final int count,
                              @NonNull final UserProfile user) {
        try {
            // Packs the action name and its timing values into one ActionParams; sendPositionAlt
            // does the same for the finished event.
            messageSink.onActionStarted(user, new ActionParams(action, delay, interval, count));
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendPositionAlt(@NonNull final String action, final int delay,
                                 final int interval,
                                 final int count,
                                 @NonNull final UserProfile user) {
        try {
            messageSink.onActionFinished(user, new ActionParams(action, delay, interval, count));
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private native void writeLog(@NonNull String message, int level);

    private native void writeLogAlt(@NonNull String message, int level);

    private native void sendRegistration(RegInfo info);

    private void sendSimple(@NonNull final String err) {
        try {
            messageSink.onNickname(err);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendBroadcast(@NonNull final Broadcast data) {
        try {
            messageSink.onBlobPage(data);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendActionMessage(@NonNull final ActionMessage msg) {
        try {
            messageSink.onPushEvent(msg);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void sendLabel(@NonNull final String err) {
        try {
            messageSink.onEntryRequest(err);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void onHandshakeReply(@NonNull final byte[] cookie) {
        // Acts only on a reply received while waiting for the handshake; later replies are
        // ignored. onSessionOpened runs first and is not guarded, so an exception from it leaves
        // cookie and state unchanged.
        if (state == ConnectionState.WAIT_HANDSHAKE) {
            callbacks.onSessionOpened(this);
            // Replaces any reconnect cookie with the one from the reply.
            this.cookie = cookie;
            // RECONNECT_WITH_COOKIE has no case: it sends nothing here but still advances the
            // state.
            switch (mode) {
                case LOGIN:
                    applyUpdate(loginInfo);
                    break;
                case REGISTRATION:
                    sendRegistration(regInfo);
                    break;
                case REQUEST_FACEBOOK_INFO:
                    requestFacebookInfo(loginInfo);
                    break;
            }
            // This transition keeps the handshake timer running; setState only replaces it once
            // WORK is reached.
            setState(ConnectionState.WAIT_CONNECT_NOTIFY);
        }
    }

    private void onRegisterResult(@NonNull final RegState result) {
        try {
            callbacks.onRegistered(this, regInfo, result);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void onSessionError(final int code, @Nullable final Details details,
                                @Nullable final String[] text) {
        try {
            callbacks.onSessionError(this, code, details, text);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void onDispatch(final SessionState state, final FlagHolder flags,
                            final ConnectionConfig info) {
        try {
            // The state parameter hides the field: status 1 goes to onRoomJoined with the flags
            // and config, while any other status sends only its width to onSessionCode.
            if (state.getStatus() == 1)
                callbacks.onRoomJoined(this, state, flags, info);
            else callbacks.onSessionCode(this, state.getWidth());
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void deliverPacket(@NonNull final byte[] data) {
        try {
            // Wraps the packet with this connection's host, port and current cookie, so the
            // receiver gets endpoint and cookie along with the data.
            callbacks.onServerMessage(new ServerAddress(host, port, data, cookie));
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void onSessionReady(@NonNull final SessionData session) {
        // Ignored outside WAIT_CONNECT_NOTIFY. Example: if ticket 5 arrived first, ticket != 0
        // here and the state moves to WORK at once; otherwise onTicketReceived completes the move
        // later.
        if (state == ConnectionState.WAIT_CONNECT_NOTIFY) {
            ready = true;
            this.session = session;
            if (ticket != 0) {
                setState(ConnectionState.WORK);
                try {
                    callbacks.onRoomUpdated(this, this.session);
                } catch (final Throwable e) {
                    logThrowable(e);
                }
            }
        }
    }

    @Override
    public native void onStatus(int value);

    private void notifyUser(@NonNull final String user) {
        try {
            callbacks.onSessionMessage(this, user);
        } catch (final Throwable e) {
            logThrowable(e);
        }
    }

    private void onTicketReceived(final long ticket) {
        // Stores the ticket in any state but moves to WORK only after onSessionReady set ready; a
        // repeat ticket while in WORK calls onRoomUpdated again without touching the timer.
        this.ticket = ticket;
        if (ready) {
            setState(ConnectionState.WORK);
            try {
                callbacks.onRoomUpdated(this, session);
            } catch (final Throwable e) {
                logThrowable(e);
            }
        }
    }

    private native void resetTicket();

    private native void queueFrame(@NonNull byte[] bytes);

    private native void handleReply(@Nullable byte[] bytes);

    private native void stopNative();

    private native void stopNativeWork();

    private native void flushNative();

    private void onIdle() {
        flushNative();
    }

    private void onIdleCheck() {
    }

    private long getTicket() {
        return ticket;
    }

    private void writeAsync(@NonNull final byte[] data) {
        // Writes on a ThreadManager task so the caller never blocks on the network; any write
        // failure, including a null outputStream before connect, is dropped silently.
        ThreadManager.execute(new ServiceTask() {
            @Override
            public void run() {
                try {
                    outputStream.write(data);
                    outputStream.flush();
                } catch (final Throwable ignored) {
                }
            }
        });
    }

    @Nullable
    private byte[] getToken() {
        return token;
    }

    @Nullable
    private byte[] getCookie() {
        return cookie;
    }

    private void notifyDisconnected() {
        callbacks.onSessionClosed(this);
    }

    private native void requestFacebookInfo(final UserInfo2 loginInfo);

    /**
     * Try to read, contain logic for build complete packet from several portions of bytes.
     */
    private boolean readAvailable(@NonNull final InputStream inputStream,
                                  @NonNull final byte[] buf,
                                  @NonNull final ReadBuffer temp) throws IOException {
        // Blocks until data arrives; -1 at end of stream makes this return false and ends the read
        // loop in run().
        final int cnt = inputStream.read(buf);
        if (cnt > 0) {
            // Stamps each non-empty read so the timer task can tell a live connection from a
            // silent one.
            lastActivityTime = System.currentTimeMillis();
            // Any failure while framing or dispatching is swallowed and the read still counts as
            // success, so one bad frame does not end the connection.
            try {
                // A chunk that would overflow the ReadBuffer is dropped. Example: a frame whose
                // size bytes 4 and 5 are 0x00 0x0A is 16 bytes with its header and is returned
                // only once 16 bytes are buffered.
                temp.append(buf, cnt);
                byte[] frame;
                // Drains every complete frame, so one read holding two frames dispatches both; a
                // partial tail stays buffered for the next read.
                while ((frame = temp.takeFrame()) != null)
                    dispatchFrame(frame);
            } catch (final Throwable ignored) {
            }
            return true;
        }
        return false;
    }

    /**
     * Set connection state to WAIT_CONNECT and report the disconnect.
     */
    private void resetToWaitConnect() {
        if (state != ConnectionState.WAIT_CONNECT) {
            setState(ConnectionState.WAIT_CONNECT);
            notifyDisconnected();
        }
    }

    private void dispatchFrame(@NonNull final byte[] frame) {
        if (frame.length > 0)
            queueFrame(frame);
    }

    @NonNull
    private String describe() {
        // Prefix for error logs: hash code, endpoint, state and mode tell which connection failed.
        return hashCode() + " " + host + ":" + port + " " + state + " " + mode + " " ;
    }

    private void setState(@NonNull final ConnectionState newState) {
        // Only three transitions touch timers: WAIT_CONNECT to WAIT_HANDSHAKE starts the handshake
        // timer, WAIT_CONNECT_NOTIFY to WORK swaps it for the ping timer, and leaving WORK cancels
        // timers. Others, such as WAIT_HANDSHAKE back to WAIT_CONNECT, leave any timer running.
        switch (state) {
            case WAIT_CONNECT:
                if (newState == ConnectionState.WAIT_HANDSHAKE)
                    scheduleTimer(settings.getConnectTimeout(),
                            CancelTimersTask.forConnection(this),
                            TimerKind.HANDSHAKE_WAIT);
                break;
            case WAIT_CONNECT_NOTIFY:
                if (newState == ConnectionState.WORK)
                    scheduleTimer(settings.getPingInterval(), WorkTask.forConnection(this),
                            TimerKind.PING_PONG);
                break;
            case WORK:
                if (newState != ConnectionState.WORK)
                    cancelTimers();
                break;
            default:
        }
        state = newState;
    }

    /**
     * Cancel timers that used for keep connections alive.
     */
    final void cancelTimers() {
        // Nulls both fields, so repeat calls do nothing; it runs from release(), from setState
        // when leaving WORK, and from CancelTimersTask on the timer thread.
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void scheduleTimer(final int interval,
                               @NonNull final Runnable action,
                               @NonNull final TimerKind kind) {
        // Intervals arrive in seconds.
        final long msec = 1000L * interval;
        final Runnable timeoutAction = DisconnectTask.forConnection(this);
        cancelTimers();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Silence longer than the interval plus 20 s disconnects; otherwise the supplied
                // action runs. Both run on the Timer's own thread, not the worker thread.
                if (System.currentTimeMillis() - lastActivityTime > (msec + 20000))
                    timeoutAction.run();
                else
                    action.run();
            }
        };
        timer = new Timer();
        // First run after half an interval, then once per interval; each call creates a new Timer
        // and so a new timer thread.
        timer.schedule(timerTask, msec / 2, msec);
    }

    /**
     * Stop and close connection if no activity occur for a long time.
     */
    final void resetAndDisconnect() {
        // State is reset and the disconnect reported before release(), so release's own setState
        // finds WAIT_CONNECT and does nothing more. When run from a timer tick, cancelling its own
        // Timer lets the current tick finish.
        setState(ConnectionState.WAIT_CONNECT);
        notifyDisconnected();
        release();
    }

    /**
     * Run by the keep-alive timer while the connection works.
     */
    final void stopWork() {
        stopNativeWork();
    }

    private void logThrowable(@NonNull final Throwable e) {
        Log.e(TAG, describe(), e);
    }
}
