/*
 * Drives a call from the point a helper has been queried until media starts, keeping an int
 * sub-state in the inherited state field. The inherited setState(int) changes that sub-state,
 * while connectionContext.setState swaps in a whole new state object. sendWithData opens the
 * outgoing connection and moves to STATE_STARTING_HELPER. Media starts only once both onConnected
 * and a 'd' message from the current user have arrived, in either order, and STATE_STILL_STARTING
 * records that 'd' came first. The endings in onMessage, endCall, dropCall and onClosed close the
 * connection when past STATE_HELPER_QUERIED, clear the current user, return the context to
 * IdleState and notify through a sendUser call.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.HlpConnection;
import com.fenrera.solmeria.service.cache.UserProfile;

public class HelperState extends BaseState {

    private static final String TAG6 = TAG + "." + HelperState.class.getSimpleName();

    /**
     * Sub-states kept in the inherited state field; the constructor starts at STATE_HELPER_QUERIED
     * and getStateName maps each one to a readable name.
     */
    private static final int STATE_HELPER_QUERIED = 1;
    private static final int STATE_STARTING_HELPER = 2;
    private static final int STATE_STILL_STARTING = 3;
    private static final int STATE_STARTED_HELPER = 4;

    HelperState(ConnectionContext connectionContext) {
        super(connectionContext);
        setState(STATE_HELPER_QUERIED);
    }

    @Override
    void onMessage(UserProfile host, byte[] data) {
        // Only messages from the current user drive this state; any other host gets a "Pb" reply
        // and nothing here changes.
        if (connectionContext.isCurrentUser(host.getName())) {
            try {
                String msg = new String(data, "UTF-8");

                // The second character selects the action. A message shorter than two characters
                // makes charAt throw, which the catch below logs, and characters not listed fall
                // through with no effect.
                switch (msg.charAt(1)) {
                    case 'f':
                    case 'b': {
                        // A connection exists only after sendWithData succeeded, so it is closed
                        // only in the three later sub-states.
                        if (state == STATE_STARTING_HELPER
                                || state == STATE_STILL_STARTING
                                || state == STATE_STARTED_HELPER) {
                            connectionContext.closeConnection();
                        }

                        // Built before setCurrentUser(null), so the options are made from the user
                        // being released.
                        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2);
                        connectionContext.sendUserLeft(curr);
                        connectionContext.setCurrentUser(null);
                        connectionContext.setState(new IdleState(connectionContext));
                    }
                    break;
                    case 'e': {
                        if (state == STATE_STARTING_HELPER
                                || state == STATE_STILL_STARTING
                                || state == STATE_STARTED_HELPER) {
                            connectionContext.closeConnection();
                        }

                        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2);
                        connectionContext.sendUserLoaded(curr);
                        connectionContext.setCurrentUser(null);
                        connectionContext.setState(new IdleState(connectionContext));
                    }
                    break;
                    case 'd': {
                        // A 'd' that arrives before onConnected is remembered as
                        // STATE_STILL_STARTING, so onConnected starts media later; after
                        // onConnected it starts media at once. In the other two sub-states it has
                        // no effect.
                        if (state == STATE_STARTING_HELPER) {
                            setState(STATE_STILL_STARTING);
                        } else if (state == STATE_STARTED_HELPER) {
                            startMedia();
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG6, "", e);
            }
        } else {
            connectionContext.sendText("Pb", host.getLowerName());
        }
    }

    @Override
    void endCall(@Nullable String name, boolean silent) {
        if (connectionContext.isCurrentUser(name)) {
            // silent suppresses only the "Pf" notice to the peer; the local teardown runs either
            // way.
            if (!silent) {
                connectionContext.sendText("Pf", name);
            }

            if (state == STATE_STARTING_HELPER
                    || state == STATE_STILL_STARTING
                    || state == STATE_STARTED_HELPER) {
                connectionContext.closeConnection();
            }

            ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(2);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserRemoveRequest(curr);
        }
    }

    @Override
    void dropCall(String name) {
        if (connectionContext.isCurrentUser(name)) {
            if (state == STATE_STARTING_HELPER
                    || state == STATE_STILL_STARTING
                    || state == STATE_STARTED_HELPER) {
                connectionContext.closeConnection();
            }

            ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(2);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserLeft(curr);
        }
    }

    @Override
    void sendWithData(String name, String sid, byte[] data) {
        // Acts only on the first open attempt for the current user; once the sub-state is
        // STATE_STARTING_HELPER, further calls do nothing.
        if (connectionContext.isCurrentUser(name) && state == STATE_HELPER_QUERIED) {
            HlpConnection conn = connectionContext.openOutgoing(name, sid, data);

            // A null connection means the open failed, so the peer is sent "Peh" and the call
            // falls back to idle at once.
            if (conn == null) {
                connectionContext.sendText("Peh", connectionContext.getCurrentUserName());
                ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                        .setRetryCount(2);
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
    void reset() {
        // Returns to idle and reports a remove request, building the options before
        // setCurrentUser(null) clears the user.
        connectionContext.setState(new IdleState(connectionContext));
        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                .setRetryCount(2);
        connectionContext.sendUserRemoveRequest(options);
        connectionContext.setCurrentUser(null);
    }

    @Override
    public void onClosed(@NonNull Connector connection) {
        // A close in STATE_HELPER_QUERIED is ignored because no connection was opened yet. After
        // closing, the current user is cleared and listeners are notified.
        switch (state) {
            case STATE_STARTING_HELPER:
            case STATE_STILL_STARTING:
            case STATE_STARTED_HELPER:
                connectionContext.sendText("Peh", connectionContext.getCurrentUserName());
                connectionContext.closeConnection();
                ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                        .setRetryCount(2);
                connectionContext.setState(new IdleState(connectionContext));
                connectionContext.setCurrentUser(null);
                connectionContext.sendUserLoaded(curr);
                break;
        }
    }

    @Override
    public void onConnected(@NonNull Connector connection) {
        // Connection up: without a prior 'd', wait in STATE_STARTED_HELPER for it; with a prior
        // 'd' (STATE_STILL_STARTING), start media now. Other sub-states ignore the callback.
        switch (state) {
            case STATE_STARTING_HELPER:
                setState(STATE_STARTED_HELPER);
                break;
            case STATE_STILL_STARTING:
                startMedia();
                break;
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        // Reports the single current user with mode 2 and retry count 2 while the helper call is
        // being set up.
        return new ConnectionOptions[]{
                new ConnectionOptions(connectionContext.getCurrentUser())
                        .setMode(2)
                        .setRetryCount(2)
        };
    }

    @Override
    protected String getStateName() {
        String result;

        switch (state) {
            case STATE_HELPER_QUERIED:
                result = "StateHelperQueried";
                break;
            case STATE_STARTING_HELPER:
                result = "StateStartingHelper";
                break;
            case STATE_STILL_STARTING:
                result = "StateStillStarting";
                break;
            case STATE_STARTED_HELPER:
                result = "StateStartedHelper";
                break;
            default:
                // Values outside this class's four sub-states fall back to the base class name.
                result = super.getStateName();
                break;
        }

        return result;
    }

    /**
     * Shared by both orders in which 'd' and onConnected can arrive. It sends "Pd" to the current
     * user, then swaps in MediaState, whose constructor reports the user, and finally turns the
     * speaker on.
     */
    private void startMedia() {
        connectionContext.sendText("Pd", connectionContext.getCurrentUserName());
        connectionContext.setState(new MediaState(connectionContext));
        connectionContext.enableSpeaker();
    }

}
