/*
 * Sets up a call through a helper connection. sendWithData opens it from STATE_WAITING_HELPER and
 * moves to STATE_STARTING_HELPER, then onConnected sends "Pd" to the current user and moves to
 * STATE_STARTED_HELPER. A 'd' message from that user then swaps the context to MediaState and
 * turns the speaker on. A 'd' that arrives before onConnected is ignored, so the connection has to
 * come up before the peer's 'd' counts. The endings in onMessage, endCall, dropCall and onClosed
 * close the connection only in the two sub-states after the open, then clear the current user and
 * return to IdleState.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.HlpConnection;
import com.fenrera.solmeria.service.cache.UserProfile;

public class WaitingHelperState extends BaseState {

    static final String TAG7 = TAG + "." + WaitingHelperState.class.getSimpleName();

    /**
     * Sub-states kept in the inherited state field; the constructor starts at
     * STATE_WAITING_HELPER.
     */
    static final int STATE_WAITING_HELPER = 1;

    static final int STATE_STARTING_HELPER = 2;
    static final int STATE_STARTED_HELPER = 3;

    /**
     * Holds what openOutgoing returned in sendWithData; it is null when the open failed.
     */
    HlpConnection helperConnection = null;

    WaitingHelperState(ConnectionContext connectionContext) {
        super(connectionContext);
        setState(STATE_WAITING_HELPER);
    }

    @Override
    void dropCall(String name) {
        if (connectionContext.isCurrentUser(name)) {
            // A connection can exist only after sendWithData succeeded, so it is closed only in
            // the two later sub-states.
            if (state == STATE_STARTING_HELPER || state == STATE_STARTED_HELPER) {
                connectionContext.closeConnection();
            }

            ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(1);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserRemoveRequest(curr);
        }
    }

    @Override
    void endCall(@Nullable String name, boolean silent) {
        if (connectionContext.isCurrentUser(name)) {
            // Both branches send "Pf" unless silent and report a remove request; they differ only
            // in whether a connection has to be closed.
            switch (state) {
                case STATE_WAITING_HELPER: {
                    if (!silent) {
                        connectionContext.sendText("Pf", name);
                    }

                    ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                            .setRetryCount(1);
                    connectionContext.setState(new IdleState(connectionContext));
                    connectionContext.setCurrentUser(null);
                    connectionContext.sendUserRemoveRequest(curr);
                }
                break;
                case STATE_STARTING_HELPER:
                case STATE_STARTED_HELPER: {
                    if (!silent) {
                        connectionContext.sendText("Pf", name);
                    }

                    connectionContext.closeConnection();

                    ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                            .setRetryCount(1);
                    connectionContext.setState(new IdleState(connectionContext));
                    connectionContext.setCurrentUser(null);
                    connectionContext.sendUserRemoveRequest(curr);
                }
                break;
            }
        }
    }

    @Override
    void onMessage(UserProfile host, byte[] data) {
        if (connectionContext.isCurrentUser(host.getName())) {
            try {
                String msg = new String(data, "UTF-8");

                // Dispatch on the second character; characters not listed are ignored, and
                // messages that are too short throw and are logged.
                switch (msg.charAt(1)) {
                    case 'b':
                    case 'f': {
                        if (state == STATE_STARTING_HELPER || state == STATE_STARTED_HELPER) {
                            connectionContext.closeConnection();
                        }

                        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(1);
                        connectionContext.setState(new IdleState(connectionContext));
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserRemoveRequest(curr);
                    }
                    break;

                    case 'e': {
                        if (state == STATE_STARTING_HELPER || state == STATE_STARTED_HELPER) {
                            connectionContext.closeConnection();
                        }


                        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(1);
                        connectionContext.setState(new IdleState(connectionContext));
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserLoaded(curr);
                    }
                    break;

                    case 'd': {
                        // 'd' counts only after onConnected has moved to STATE_STARTED_HELPER; an
                        // earlier 'd' is dropped rather than remembered.
                        if (state == STATE_STARTED_HELPER) {
                            connectionContext.setState(new MediaState(connectionContext));
                            connectionContext.enableSpeaker();
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG7, "", e);
            }
        } else {
            connectionContext.sendText("Pb", host.getLowerName());
        }
    }

    @Override
    void sendWithData(String name, String sid, byte[] data) {
        // Opens the helper connection only from STATE_WAITING_HELPER; later calls, or calls for
        // another user, do nothing.
        if (connectionContext.isCurrentUser(name) && state == STATE_WAITING_HELPER) {
            helperConnection = connectionContext.openOutgoing(name, sid, data);

            // A failed open answers the peer with "Peh" and returns to idle at once.
            if (helperConnection == null) {
                connectionContext.sendText("Peh", connectionContext.getCurrentUserName());
                ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                        .setRetryCount(1);
                connectionContext.setState(new IdleState(connectionContext));
                connectionContext.setCurrentUser(null);
                connectionContext.sendUserLoaded(curr);
            } else {
                // wait for it to start
                setState(STATE_STARTING_HELPER);
            }
        }
    }

    @Override
    public void onClosed(@NonNull Connector connection) {
        // Only a connection opened by sendWithData can close here; in STATE_WAITING_HELPER the
        // callback is ignored.
        if (state == STATE_STARTING_HELPER || state == STATE_STARTED_HELPER) {
            connectionContext.sendText("Peh", connectionContext.getCurrentUserName());
            connectionContext.closeConnection();
            ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(1);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserLoaded(curr);
        }
    }

    @Override
    public void onConnected(@NonNull Connector connection) {
        // Sends "Pd" and moves to STATE_STARTED_HELPER, after which the peer's own 'd' completes
        // the switch to MediaState.
        if (state == STATE_STARTING_HELPER) {
            connectionContext.sendText("Pd", connectionContext.getCurrentUserName());
            setState(STATE_STARTED_HELPER);
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        // Reports the current user with mode 2 and retry count 1 during setup.
        return new ConnectionOptions[]{
                new ConnectionOptions(connectionContext.getCurrentUser())
                        .setMode(2)
                        .setRetryCount(1)
        };
    }


    @Override
    void reset() {
        // Returns to idle without messaging the peer, building the options before the current user
        // is cleared.
        connectionContext.setState(new IdleState(connectionContext));
        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                .setRetryCount(2);
        connectionContext.sendUserRemoveRequest(options);
        connectionContext.setCurrentUser(null);
    }

    @Override
    protected String getStateName() {
        String result;

        // Values outside the three sub-states fall back to the base class name.
        switch (state) {
            case STATE_WAITING_HELPER:
                result = "StateWaitingHelper";
                break;
            case STATE_STARTING_HELPER:
                result = "StateStartingHelper";
                break;
            case STATE_STARTED_HELPER:
                result = "StateStartedHelper";
                break;
            default:
                result = super.getStateName();
                break;
        }

        return result;
    }

}
