/*
 * Coordinates one-to-one calls: it owns the current state object, the current peer, the active
 * datagram transport and the media session. It forwards user commands, incoming packets, transport
 * callbacks and media events to whichever BaseState is current. States replace themselves through
 * setState and report progress back through the send* methods, which wrap ConnectionOptions in
 * frames posted to the ServiceHost. Outgoing text and packets go to the host as chunk requests
 * addressed by user name. Two Rx subjects publish the current peer's name and the latest media
 * notification flags.
 */
package com.fenrera.solmeria.service.connection;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.common.struct.NotificationFlags;
import com.fenrera.solmeria.connect.ChunkRequest;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.DatagramTransport;
import com.fenrera.solmeria.connect.udp.HlpConnection;
import com.fenrera.solmeria.connect.udp.HlpConnectionHost;
import com.fenrera.solmeria.connect.udp.P2pConnector;
import com.fenrera.solmeria.connect.udp.P2pListener;
import com.fenrera.solmeria.notification.NotificationSender;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.message.SystemMessageHandler;
import com.fenrera.solmeria.utils.IntercomHelper;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

public class ConnectionContext implements HlpConnectionHost, P2pListener, SessionSink,
        SystemMessageHandler.TextCallback {

    public static final int DEFAULT_FLAGS = -128;
    static final String CHARSET = "UTF-8";
    private static final String TAG = Tags.SERVICE_TAG + "." + ConnectionContext.class.getSimpleName();
    final ServiceHost host;
    private MediaSession audioHelper = new MediaSession(this);

    /**
     * Starts idle and is replaced through setState, so callers must read getState again rather
     * than keep the object.
     */
    private BaseState state = new IdleState(this);
    private UserProfile currentUser = null;
    private ServerAddresses roster = new ServerAddresses();
    /**
     * Speakerphone setting saved by enableSpeaker and restored by disableSpeaker, so the two must
     * be called in that order.
     */
    private volatile boolean speakerphoneWasOn;
    /**
     * openConnection and openOutgoing close the current transport before creating another, so this
     * holds the one they last opened, or null.
     */
    DatagramTransport activeConnection = null;

    /**
     * A BehaviorSubject hands its latest value to each new subscriber; the constructor seeds it
     * with null, so a subscriber gets a value at once, even before any call.
     */
    private final rx.subjects.BehaviorSubject<String> currentUserNames = rx.subjects.BehaviorSubject.create();
    private final rx.subjects.BehaviorSubject<NotificationFlags> mediaSettings =
                rx.subjects.BehaviorSubject.create(new NotificationFlags());


    public ConnectionContext(@NonNull ServiceHost host) {
        this.host = host;
        currentUserNames.onNext(null);
    }

    public BaseState getState() {
        return state;
    }

    public MediaSession getAudioHelper() {
        return audioHelper;
    }

    public void setCurrentUser(@Nullable UserProfile currentUser) {
        this.currentUser = currentUser;
        // Every change is passed on to observeCurrentUserName subscribers, including null.
        currentUserNames.onNext(getCurrentUserName());
    }

    @Nullable
    public UserProfile getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public String getCurrentUserName() {
        return currentUser == null ? null : currentUser.getName();
    }

    /**
     * The names are compared ignoring case, and the result is false when either side is null, so a
     * null user never matches.
     */
    boolean isCurrentUser(@Nullable String user) {
        return currentUser != null && user != null && user.equalsIgnoreCase(currentUser.getName());
    }

    void setState(BaseState state) {
        this.state = state;
    }

    /**
     * Returns null when the connector fails to open; the previous transport is closed first either
     * way, so activeConnection stays null after a failure.
     */
    public P2pConnector openConnection() {
        closeConnection();
        P2pConnector connection = new P2pConnector(this, roster.nextAddress());
        if (connection.open()) {
            activeConnection = connection;
        } else {
            connection = null;
        }

        return connection;
    }

    public HlpConnection openOutgoing(String sessionName, String address, byte[] sessionKey) {
        HlpConnection hlpConnection;
        try {
            URI uri = new URI("my://" + address);
            String host = uri.getHost();
            int port = uri.getPort();
            if (host != null && port != -1) {
                InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                // The old transport is closed only once the address is known to be usable.
                closeConnection();
                hlpConnection = new HlpConnection(this, socketAddress, sessionName, sessionKey);
                if (hlpConnection.open()) {
                    activeConnection = hlpConnection;
                } else {
                    hlpConnection = null;
                }
            } else {
                hlpConnection = null;
            }
        } catch (URISyntaxException e) {
            hlpConnection = null;
        }

        return hlpConnection;
    }

    /**
     * Returns true only if a transport was open and has been reset.
     */
    boolean closeConnection() {
        boolean result = false;
        if (activeConnection != null) {
            activeConnection.reset();
            activeConnection = null;
            result = true;
        }

        return result;
    }

    void enableSpeaker() {
        Context context = host.getContext();
        AudioManager audioManager = (AudioManager) context.getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        speakerphoneWasOn = audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(true);
        this.audioHelper.start();
        NotificationSender.sendP2PNotification(context, getCurrentUserName());
    }

    void disableSpeaker() {
        audioHelper.stop();

        Context context = host.getContext();
        AudioManager audioManager = (AudioManager) context.getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(speakerphoneWasOn);
        NotificationSender.cancelP2PNotification(context);
    }

    void sendHostMessage(String from) {
        host.releaseUser(from);
    }

    public void sendWithData(String to, String msg, byte[] data) {
        state.sendWithData(to, msg, data);
    }

    /**
     * Only packets whose first byte is 'P' reach the state's onMessage and the rest are dropped;
     * an empty array throws when bytes[0] is read.
     */
    public void receivePacket(UserProfile fromUser, byte[] bytes) {
        if ('P' == bytes[0]) {
            state.onMessage(fromUser, bytes);
        }
    }

    public void dropCallIfOffline(@Nullable UserProfile user) {
        if (user != null && user.isOffline()) {
            state.dropCall(user.getName());
        }
    }

    /**
     * Failures are logged rather than thrown, here and in sendPacket, so the caller cannot tell
     * whether the text reached the host.
     */
    public void sendText(String msg, String to) {
        try {
            sendPacket(msg.getBytes(CHARSET), to);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void sendPacket(byte[] bytes, String to) {
        try {
            host.sendPacketData(new ChunkRequest(to, bytes, DEFAULT_FLAGS));
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onPacket(P2pConnector he, byte[] data) {
        state.onPacket(he, data);
    }

    @Override
    public void onClosed(@NonNull Connector he) {
        state.onClosed(he);
    }

    @Override
    public void onConnected(@NonNull Connector he) {
        state.onConnected(he);
    }

    @Override
    public void onData(@NonNull Connector he, @NonNull byte[] data, int type, long ts) {
        state.onData(he, data, type, ts);
    }


    /**
     * state.reset() may install a new state object, and the field is read again, so connect runs
     * on whatever state reset leaves behind; e.g. a reset ConnectorState installs an IdleState,
     * which then starts the call.
     */
    public ConnectionOptions connectTo(String session) {
        IntercomHelper.logCallStarted();
        state.reset();

        return state.connect(session);
    }

    /**
     * Goes to state.endCall, which in the active states ends the call with the current user.
     */
    public void hangUp(@Nullable String user) {
        state.endCall(user, false);
    }

    public void hangUpCurrentCall() {
        hangUp(getCurrentUserName());
    }

    public void endCall(String user) {
        endCall(user, false);
    }

    public void endCall(String user, boolean silent) {
        state.endCall(user, silent);
    }

    public void answerCall(String user, boolean accept) {
        state.answerCall(user, accept, false);
    }

    public void sendPassword(String to, String password) {
        state.sendPassword(to, password);
    }

    public ConnectionOptions[] getUsers() {
        return state.getUsers();
    }

    /**
     * Each of these wraps the options in the matching Frame and posts it to the host; the states
     * choose which frame reports each transition.
     */
    void sendUserJoined(ConnectionOptions opt) {
        host.postFrame(Frame.userJoined(opt));
    }

    void sendUserUpdated(ConnectionOptions opt) {
        host.postFrame(Frame.userUpdated(opt));
    }

    void sendUserRemoved(ConnectionOptions opt) {
        host.postFrame(Frame.userRemoved(opt));
    }

    void sendUserChanged(ConnectionOptions opt) {
        host.postFrame(Frame.userChanged(opt));
    }

    void sendUserLeft(ConnectionOptions opt) {
        host.postFrame(Frame.userLeft(opt));
    }

    void sendUserRemoveRequest(ConnectionOptions opt) {
        host.postFrame(Frame.userRemoveRequest(opt));
    }

    void sendUserAdded(ConnectionOptions opt) {
        host.postFrame(Frame.userAdded(opt));
    }

    void sendUserLoaded(ConnectionOptions opt) {
        host.postFrame(Frame.userLoaded(opt));
    }

    void sendUserPending(ConnectionOptions opt) {
        host.postFrame(Frame.userPending(opt));
    }

    void sendUserReady(ConnectionOptions opt) {
        host.postFrame(Frame.userReady(opt));
    }

    /**
     * Media-session callbacks go through getState, so they reach whichever state is current when
     * they arrive.
     */
    @Override
    public void startStream(int id, boolean withPacket) {
        getState().setMediaState(id, withPacket);
    }

    @Override
    public void sendEncodedAudio(byte[] data) {
        getState().sendAudio(data);
    }

    @Override
    public void sendVideo(byte[] frame) {
        getState().sendVideo(frame);
    }

    /**
     * Each event goes to the host; only events that carry a NotificationFlags struct also update
     * the mediaSettings stream.
     */
    @Override
    public void sendMessage(Options event) {
        host.postEvent(event);

        NotificationFlags struct = event.getStruct();
        if (struct != null) {
            mediaSettings.onNext(struct);
        }
    }

    @Override
    public void resetStats() {
        // nothing in the service keeps statistics of a call
    }

    /**
     * Picks one of four toggles and passes started as its value: send with isLive sets
     * speakerphone, send alone sets mute, isLive alone sets audio, and neither sets video.
     */
    @Override
    public void setStreams(boolean started, boolean send, boolean isLive) {
        if (send) {
            if (isLive) {
                getState().setSpeakerphone(started);
            } else {
                getState().setMuted(started);
            }
        } else if (isLive) {
            getState().setAudio(started);
        } else {
            getState().setVideo(started);
        }
    }

    @Override
    public void onStatus(int params) {
        // Sends the value to the current peer as text, e.g. 5 goes out as "Pcvr=5;".
        sendText(String.format("Pcvr=%d;", params), getCurrentUserName());
    }

    public void resetState() {
        state.reset();
    }

    public void onStart() {
        resetState();
    }

    public void onStop() {
        resetState();
    }

    /**
     * The system text is used as the user name, and silent is true, which in ConnectorState means
     * no "Pf" is sent to the peer.
     */
    @Override
    public void onSystemText(@NonNull String message) {
        endCall(message, true);
    }

    @NonNull
    public rx.Observable<NotificationFlags> observeMediaSettings() {
        return mediaSettings.asObservable();
    }

    @NonNull
    public rx.Observable<String> observeCurrentUserName() {
        return currentUserNames.asObservable();
    }
}
