/*
 * Runs one room connection as a state machine over LinkState and opens NetworkClient attempts
 * through a Timer. connect needs three inputs before it sends a request: the room name, redirect
 * Options from handleRedirect, and both the profile from setRoomConfig and the media ids that
 * handleResponse fetches. Until the redirect exists, it only asks the callbacks to request a join,
 * and each input's setter calls connect again. The client reports back through the ServerListener
 * methods. onUserUpdated moves the state to CONNECTING_1, continueConnect moves it to CONNECTING_2
 * and onServerStatus moves it to CONNECTED. onClosed and onChannelChanged either schedule another
 * attempt or drop the link. Each state change is pushed to both subjects and to
 * callbacks.onStatusChanged.
 */
package com.fenrera.solmeria.service.room;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.common.struct.Options;
import com.fenrera.solmeria.media.VideoDecoder;
import com.fenrera.solmeria.media.VideoEncoder;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.service.room.model.ConnectionConfig;
import com.fenrera.solmeria.service.room.model.NetworkClient;
import com.fenrera.solmeria.service.room.model.RoomListener;
import com.fenrera.solmeria.service.room.model.ServerListener;
import com.fenrera.solmeria.service.room.model.SessionListener;

import java.util.Timer;
import java.util.TimerTask;

public class RoomConnection implements ServerListener {

    private static final String TAG = RoomConnection.class.getSimpleName();

    /**
     * Limit on attemptCount. Once it reaches this value, the next scheduled attempt moves to the
     * next host.
     */
    private static final int MAX_ATTEMPTS = 2;

    @NonNull
    private final ConnectionCallbacks callbacks;

    private enum LinkState {
        DISCONNECTED,
        CONNECTING,
        CONNECTING_1,
        CONNECTING_2,
        CONNECTED
    }

    /**
     * Counts attempts on the current host. It stays between 1 and MAX_ATTEMPTS and is reset to 1
     * when hostIndex advances.
     */
    private volatile int attemptCount = 0;

    /**
     * Filled by handleResponse from callbacks.getMediaIds when the response reports connected.
     * connect needs it to build the request.
     */
    @Nullable private int[] mediaIds = null;
    @Nullable private UserInfo roomConfig = null;
    @Nullable private String roomName = null;
    /**
     * Set by handleRedirect. Its name becomes the request's host, and its tags and ids arrays are
     * indexed together by hostIndex for each connect call.
     */
    @Nullable private Options redirect = null;
    @Nullable private ConnectionConfig request = null;
    @Nullable private NetworkClient currentAttempt = null;

    /**
     * Attempts scheduled since the last connect. Only the first one runs at once; the later ones
     * wait 10000 ms.
     */
    private int scheduleCount = 0;
    private int hostIndex = 0;

    /**
     * Replaced each time it is cancelled, because a cancelled java.util.Timer rejects new tasks
     * with IllegalStateException.
     */
    @NonNull
    private Timer timer = new Timer();

    @NonNull
    private LinkState state = LinkState.DISCONNECTED;

    /**
     * Set by onServerError. joinRoom and clearRejected clear it.
     */
    private boolean rejected = false;

    @NonNull
    private final rx.subjects.BehaviorSubject<ConnectionState2> statusSubject;

    @NonNull
    private final rx.subjects.PublishSubject<ConnectionState2> statusChangeSubject;

    public RoomConnection(@NonNull ConnectionCallbacks callbacks) {
        // Field initializers run before this line, so state is DISCONNECTED and new subscribers
        // first receive NOT_CONNECTED.
        this.statusSubject = rx.subjects.BehaviorSubject.create(getStatus());
        this.statusChangeSubject = rx.subjects.PublishSubject.create();
        this.callbacks = callbacks;
        this.timer = new Timer();
    }

    public void joinRoom(String room) {
        if (!TextUtils.isEmpty(room)) {
            // A new room name (compared ignoring case) or a dropped link triggers a fresh join.
            // The same room while connecting or connected is ignored. The reset reports
            // onDisconnected(null) before the new name is stored.
            if (!room.equalsIgnoreCase(roomName) || state == LinkState.DISCONNECTED) {
                rejected = false;
                resetConnection(null);
                roomName = room;
                connect();
            }
        }
    }

    public void retry() {
        // connect does nothing unless the link is DISCONNECTED and a room name is set.
        connect();
    }

    public void continueConnect() {
        // Only a link in CONNECTING_1, which follows onUserUpdated, advances to CONNECTING_2 and
        // calls e() on the live attempt.
        if (state == LinkState.CONNECTING_1) {
            if (currentAttempt != null) {
                setState(LinkState.CONNECTING_2);
                currentAttempt.e();
            }
        }
    }

    /**
     * Resets the connection and clears the room.
     */
    public synchronized void clearRoom() {
        resetConnection(null);
        roomName = null;
        redirect = null;
    }

    @Nullable
    public String getConnectedRoom() {
        // Gives the name only while CONNECTED. getRoomName returns it in every state.
        return (state == LinkState.CONNECTED ? roomName : null);
    }

    @Nullable
    public String getRoomName() {
        return this.roomName;
    }

    @NonNull
    public ConnectionState2 getStatus() {
        switch (state) {
            case CONNECTING:
                return ConnectionState2.CONNECTING;
            case CONNECTING_1:
            // Both intermediate states map to STILL_CONNECTING, so observers cannot tell them
            // apart.
            case CONNECTING_2:
                return ConnectionState2.STILL_CONNECTING;
            case CONNECTED:
                return ConnectionState2.CONNECTED;
            case DISCONNECTED:
            default:
                return ConnectionState2.NOT_CONNECTED;
        }
    }

    @NonNull
    public rx.Observable<ConnectionState2> observeStatus() {
        // The BehaviorSubject replays the latest status to each new subscriber.
        // observeStatusChanges only emits statuses set after subscribing.
        return this.statusSubject.asObservable();
    }

    @NonNull
    public rx.Observable<ConnectionState2> observeStatusChanges() {
        return this.statusChangeSubject.asObservable();
    }

    public boolean isRejected() {
        return this.rejected;
    }

    public void clearRejected() {
        this.rejected = false;
    }

    public void handleRedirect(@NonNull Options options) {

        if (roomName != null) {
            // Version 2 options reset the link with the err_non_18_room message. Other options are
            // kept only when their name matches the current room ignoring case, and are ignored
            // otherwise.
            if (options.version == 2) {

                resetConnection(callbacks.getContext().getResources().getString(R.string.err_non_18_room));
            } else if (roomName.equalsIgnoreCase(options.name)) {   // redirect OK
                redirect = options;
                connect();
            }
        }
    }

    public void setRoomConfig(@NonNull UserInfo roomConfig) {
        this.roomConfig = roomConfig;
        connect();
    }

    public void resetConfig() {
        mediaIds = null;
        roomConfig = null;
    }

    public void handleResponse(@NonNull ConnectionState options) {

        // A connected response loads media ids and retries connect. Any other response clears the
        // ids and resets the link.
        if (options.isConnected()) {
            mediaIds = callbacks.getMediaIds();
            connect();
        } else {
            mediaIds = null;
            resetConnection(null);
        }
    }

    @Override
    public void onServerStatus(int countMembership, boolean pendingMessages, boolean flag4) {

        // Reached from the attempt's client, which was built with this object as its listener.
        setState(LinkState.CONNECTED);

        callbacks.onRoomJoined(countMembership, pendingMessages, flag4);
    }

    @Override
    public void onClosed() {
        // Drops the attempt first. A CONNECTED link goes to DISCONNECTED and is reported. A link
        // still connecting schedules the next attempt instead. An already DISCONNECTED link does
        // nothing more.
        cancelAttempt();

        if (state != LinkState.DISCONNECTED) {
            if (state == LinkState.CONNECTED) {
                setState(LinkState.DISCONNECTED);

                callbacks.onDisconnected(null);
            } else {

                scheduleAttempt();
            }
        }
    }

    @Override
    public void onServerError(@NonNull String message) {

        cancelAttempt();
        setState(LinkState.DISCONNECTED);

        // rejected stays true until joinRoom or clearRejected resets it.
        rejected = true;
        callbacks.onRejected(message);
    }

    @Override
    public void onChannelChanged(@NonNull String username, boolean remove) {

        cancelAttempt();
        // When remove is true and canRetry returns false, the callbacks are told of the retry and
        // another attempt is scheduled. Every other case drops the link and reports the username.
        if (remove && !callbacks.canRetry()) {
            callbacks.onRetryConnect(username);

            scheduleAttempt();
        } else {
            setState(LinkState.DISCONNECTED);
            callbacks.onDisconnected(username);
        }
    }

    @Override
    public void onUserUpdated(@NonNull String message, boolean forceJoin) {

        setState(LinkState.CONNECTING_1);
        callbacks.onConnectAttempt(message, forceJoin);
    }

    /**
     * Synchronized on this, like resetConnection, cancelAttempt and the timer task, so state
     * writes and the attempt and timer fields change under one lock.
     */
    private synchronized void setState(@NonNull LinkState newState) {
        state = newState;
        notifyStatus();
    }

    private void notifyStatus() {
        // Emitted on both subjects and the callback even when the status equals the previous one,
        // for example when going from CONNECTING_1 to CONNECTING_2.
        ConnectionState2 status = getStatus();

        statusSubject.onNext(status);
        statusChangeSubject.onNext(status);
        callbacks.onStatusChanged(status);
    }

    private void connect() {

        // With no redirect yet, it only asks for a join. With a redirect but no profile or media
        // ids, it waits until setRoomConfig or handleResponse calls connect again.
        if (state == LinkState.DISCONNECTED && !TextUtils.isEmpty(roomName)) {
            if (redirect == null) {

                callbacks.onJoinRequested(roomName);
            }
            else if (roomConfig != null && mediaIds != null) {
                request = buildRequest(roomConfig, redirect.name, mediaIds);

                setState(LinkState.CONNECTING);

                // Counters restart for each connect. attemptCount starts at 1 and scheduleAttempt
                // raises it to 2 before the first attempt, so host 0 is tried once.
                hostIndex = 0;
                scheduleCount = 0;
                attemptCount = 1;
                scheduleAttempt();
            }
        }
    }

    private synchronized void resetConnection(@Nullable String message) {

        // DISCONNECTED is set before the attempt is dropped, so an onClosed that arrives later
        // takes no further action.
        setState(LinkState.DISCONNECTED);

        cancelAttempt();
        callbacks.onDisconnected(message);

        // Cancelling discards every pending attempt task. The new Timer lets scheduleAttempt
        // schedule again.
        timer.cancel();
        timer = new Timer();
    }

    private synchronized void cancelAttempt() {

        if (currentAttempt != null) {
            currentAttempt.disconnect();

            // After disconnecting, the callbacks receive an empty RoomListenerAdapter in place of
            // the dropped client.
            callbacks.onConnectionEvent(new RoomListener.RoomListenerAdapter());

            currentAttempt = null;
        }
    }

    // Retries the current host once more, then moves on to the next host; only the first attempt runs at once.
    private synchronized void scheduleAttempt() {
        // Nothing is scheduled until connect has built a request from a redirect. Trace with two
        // hosts: host 0 once at once, then host 1 twice, then host 0 twice, and so on, each retry
        // 10000 ms apart.
        if (redirect != null && request != null) {

            if (attemptCount < MAX_ATTEMPTS) {
                attemptCount++;
            }
            else {
                attemptCount = 1;

                hostIndex++;
                if (hostIndex >= redirect.tags.length) {

                    hostIndex = 0;
                }
            }

            // The task compares this captured timer with the current field. resetConnection or an
            // earlier run replaces the field, which makes older tasks return without acting.
            final Timer owner = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (RoomConnection.this) {
                        // A task whose timer has since been replaced does nothing.
                        if (owner != timer) {
                            return;
                        }
                        // Each run swaps in a fresh Timer, so the next scheduleAttempt schedules
                        // on a timer no task has used yet.
                        timer.cancel();
                        timer = new Timer();

                        currentAttempt = new NetworkClient(callbacks.getConnectionSocket(),
                                RoomConnection.this, request);

                        callbacks.onConnectionEvent(currentAttempt);

                        // tags and ids are read at the same hostIndex, which scheduleAttempt keeps
                        // below tags.length.
                        currentAttempt.connect(redirect.tags[hostIndex], redirect.ids[hostIndex]);
                    }
                }
            }, scheduleCount == 0 ? 0 : 10000);
            scheduleCount++;
        }
    }

    /**
     * Fills the request from the profile. Quality is the AgeRules.ageOf result cast to a byte,
     * port is max rooms cast to a short, resolution is the media ids, and host is the redirect
     * name.
     */
    @NonNull
    private static ConnectionConfig buildRequest(@NonNull UserInfo info,
                                                 @NonNull String host, @NonNull int[] resolution) {

        ConnectionConfig request = new ConnectionConfig();
        request.setName(info.getUsername());
        request.setSecure(info.getAccountType() != 0);
        request.setQuality((byte) AgeRules.ageOf(info.getMaxRooms(), info.getRole(), info.getAgeGroup()));
        request.setSecure(true);
        request.setMuted(true);
        request.setIndex(info.getAgeGroup());
        request.setOrder(info.getRole());
        request.setPort((short) info.getMaxRooms());
        request.setWidth(VideoEncoder.b());
        request.setHeight(VideoDecoder.c());
        request.setResolution(resolution);
        request.setHost(host);
        request.setIndex(37245216);

        return request;
    }

    /**
     * Implemented by the owner of this connection. It supplies the context, socket and media ids,
     * and it receives each join, retry, rejection and status event.
     */
    public interface ConnectionCallbacks {

        @NonNull
        Context getContext();

        void onRetryConnect(@NonNull String room);

        void onDisconnected(@Nullable String roomName);

        void onRejected(@NonNull String message);

        void onConnectionEvent(@NonNull RoomListener listener);

        @Nullable
        int[] getMediaIds();

        @NonNull
        SessionListener getConnectionSocket();

        boolean canRetry();

        void onJoinRequested(@NonNull String room);

        void onConnectAttempt(@NonNull String host, boolean video);

        void onStatusChanged(@NonNull ConnectionState2 status);

        void onRoomJoined(int statusDetails, boolean isAudioEnabled, boolean isVideoEnabled);
    }
}
