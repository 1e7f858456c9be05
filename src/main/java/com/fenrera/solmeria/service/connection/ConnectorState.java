/*
 * Sets up a direct peer-to-peer path for the current call. The constructor opens a P2pConnector,
 * and the state then waits for two pairs of events, each pair in either order: the peer's
 * session-key message with the connector's handshake packet, then the peer's confirmation with the
 * connector's onConnected. The second event of the first pair sends the handshake, and the second
 * event of the second pair starts media in MediaState. A failure reply, a closed connector or a
 * negative reply falls back to HelperState, while end, drop and reset return to IdleState.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.P2pConnector;
import com.fenrera.solmeria.service.cache.UserProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

public class ConnectorState extends BaseState {
    private static final String TAG9 = TAG + "." + ConnectorState.class.getSimpleName();

    /**
     * Two triples, one for each pair: STARTING means neither event has arrived, STILL_STARTING
     * means the peer's message came first, and STARTED means the connector event came first.
     */
    private static final int STATE_STARTING_CONNECTOR = STATE_NULL + 1;
    private static final int STATE_STILL_STARTING_CONNECTOR = STATE_NULL + 2;
    private static final int STATE_STARTED_CONNECTOR = STATE_NULL + 3;

    private static final int STATE_STARTING_PROCESS = STATE_NULL + 4;
    private static final int STATE_STILL_STARTING_PROCESS = STATE_NULL + 5;
    private static final int STATE_STARTED_PROCESS = STATE_NULL + 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    private P2pConnector connection = null;
    /**
     * Latest packet from the connector, appended to the handshake; a later packet replaces it.
     */
    private byte[] handshakeData = null;
    /**
     * Taken from the peer's 'i','s' message; sendHandshake needs both this and handshakeData.
     */
    private byte[] sessionKey = null;

    /**
     * Opens the transport at once. On failure it sends "Pe", returns the context to IdleState,
     * clears the current user and reports the user loaded with retry count 2. On success it
     * reports the user updated with mode 2 and waits in STATE_STARTING_CONNECTOR.
     */
    ConnectorState(ConnectionContext connectionContext) {
        super(connectionContext);
        connection = connectionContext.openConnection();

        if (connection == null) {
            connectionContext.sendText("Pe", connectionContext.getCurrentUserName());
            ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
            opt.setRetryCount(2);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);

            connectionContext.sendUserLoaded(opt);
        } else {
            ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
            opt.setRetryCount(2).setMode(2);
            connectionContext.sendUserUpdated(opt);

            setState(STATE_STARTING_CONNECTOR);
        }
    }

    @Override
    void onMessage(UserProfile con, byte[] bytes) {
        // Messages from anyone but the current peer are answered with "Pb" and otherwise ignored.
        if (!connectionContext.isCurrentUser(con.getName())) {
            connectionContext.sendText("Pb", con.getLowerName());
            return;
        }

        try {
            // The second character selects the command and, for 'i' and 'y', the third selects the
            // variant; a message too short for these reads throws and is logged by the catch
            // below.
            String comm = new String(bytes, ConnectionContext.CHARSET);
            switch (comm.charAt(1)) {
                // 'e' and 'b'/'f' both close the transport and return to IdleState; they differ
                // only in the frame reported, loaded versus left.
                case 'e': {
                    connectionContext.closeConnection();
                    ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
                    opt.setRetryCount(2);
                    connectionContext.setState(new IdleState(connectionContext));
                    connectionContext.setCurrentUser(null);

                    connectionContext.sendUserLoaded(opt);
                    break;
                }

                case 'b':
                case 'f': {
                    connectionContext.closeConnection();
                    ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
                    opt.setRetryCount(2);
                    connectionContext.setState(new IdleState(connectionContext));
                    connectionContext.setCurrentUser(null);

                    connectionContext.sendUserLeft(opt);
                    break;
                }
                case 'i':
                    switch (comm.charAt(2)) {
                        case 's':
                            // Expected layout: three command bytes, then a 56-byte session key; a
                            // shorter message throws from get and the key is not replaced.
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            buffer.get();
                            buffer.get();
                            buffer.get();
                            sessionKey = new byte[56];
                            buffer.get(sessionKey);

                            // If the handshake packet is already here, send it now; otherwise
                            // record that the key came first.
                            if (state == STATE_STARTING_CONNECTOR)
                                setState(STATE_STILL_STARTING_CONNECTOR);
                            else if (state == STATE_STARTED_CONNECTOR)
                                sendHandshake();

                            break;
                        case 'f':
                            // A failure reply only has an effect in the STARTING and STARTED
                            // sub-states; in STILL_STARTING_CONNECTOR it is ignored.
                            if (state == STATE_STARTING_CONNECTOR || state == STATE_STARTED_CONNECTOR) {
                                switchToHelper();
                            }
                            break;
                    }
                    break;
                case 'y':
                    switch (comm.charAt(2)) {
                        case 'y':
                            // Same either-order rule for the second pair, which onConnected
                            // completes.
                            if (state == STATE_STARTING_PROCESS)
                                setState(STATE_STILL_STARTING_PROCESS);
                            else if (state == STATE_STARTED_PROCESS)
                                startProcess();
                            break;

                        case 'n':
                            if (state == STATE_STARTING_PROCESS || state == STATE_STARTED_PROCESS) {
                                switchToHelper();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG9, "", e);
        }
    }

    @Override
    void dropCall(String user) {
        if (!connectionContext.isCurrentUser(user)) {
            return;
        }

        connectionContext.closeConnection();
        ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
        opt.setRetryCount(2);
        connectionContext.setState(new IdleState(connectionContext));
        connectionContext.setCurrentUser(null);

        connectionContext.sendUserLeft(opt);
    }

    /**
     * Unless silent, the peer is sent "Pf" before the transport closes; a remove request is
     * reported rather than a left frame.
     */
    @Override
    void endCall(@Nullable String user, boolean silent) {
        if (!connectionContext.isCurrentUser(user)) {
            return;
        }

        if (!silent) {
            connectionContext.sendText("Pf", user);
        }
        connectionContext.closeConnection();

        // The options are built before setCurrentUser(null), because ConnectionOptions is made
        // from the current user.
        connectionContext.setState(new IdleState(connectionContext));
        ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
        opt.setRetryCount(2);
        connectionContext.setCurrentUser(null);
        connectionContext.sendUserRemoveRequest(opt);
    }

    @Override
    public void onClosed(@NonNull Connector he) {
        // Losing the connector in any of the six sub-states falls back to the helper path; in
        // STATE_NULL nothing happens.
        switch (state) {
            case STATE_STARTING_CONNECTOR:
            case STATE_STILL_STARTING_CONNECTOR:
            case STATE_STARTED_CONNECTOR:
            case STATE_STARTING_PROCESS:
            case STATE_STILL_STARTING_PROCESS:
            case STATE_STARTED_PROCESS:
                switchToHelper();
                break;
        }

    }

    @Override
    public void onConnected(@NonNull Connector he) {
        switch (state) {
            case STATE_STARTING_PROCESS:
                setState(STATE_STARTED_PROCESS);
                break;
            case STATE_STILL_STARTING_PROCESS:
                startProcess();
                break;
        }
    }

    @Override
    public void onPacket(P2pConnector t, byte[] data) {

        try {
            // Stored before the switch, so that a packet arriving first is kept for the later
            // sendHandshake.
            handshakeData = data;

            switch (state) {
                case STATE_STARTING_CONNECTOR:
                    setState(STATE_STARTED_CONNECTOR);
                    break;
                case STATE_STILL_STARTING_CONNECTOR:
                    sendHandshake();
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG9, "", e);
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
        opt.setMode(1).setRetryCount(2);

        return new ConnectionOptions[]{opt};
    }

    @Override
    void reset() {
        connectionContext.closeConnection();
        connectionContext.setState(new IdleState(connectionContext));
        ConnectionOptions opt = new ConnectionOptions(connectionContext.getCurrentUser());
        opt.setRetryCount(2);
        connectionContext.sendUserRemoveRequest(opt);
        connectionContext.setCurrentUser(null);
    }

    @Override
    protected String getStateName() {
        String str = super.getStateName();
        switch (state) {
            case STATE_STARTING_CONNECTOR:
                str = "StateStartingConnector";
                break;
            case STATE_STILL_STARTING_CONNECTOR:
                str = "StateStillStartingConnector";
                break;
            case STATE_STARTED_CONNECTOR:
                str = "StateStartedConnector";
                break;
            case STATE_STARTING_PROCESS:
                str = "StateStartingProcess";
                break;
            case STATE_STILL_STARTING_PROCESS:
                str = "StateStillStartingProcess";
                break;
            case STATE_STARTED_PROCESS:
                str = "StateStartedProcess";
                break;
        }
        return str;
    }

    /**
     * Builds "Px", a 4-byte little-endian random int and handshakeData, e.g. a 10-byte packet
     * gives 2 + 4 + 10 = 16 bytes. The same random value is first handed to the connector together
     * with the session key.
     */
    private void sendHandshake() throws Exception {
        byte[] signature = "Px".getBytes(ConnectionContext.CHARSET);

        int rand = RANDOM.nextInt();

        connection.handleServerReply(sessionKey, rand);


        byte[] arr = new byte[signature.length + 4 + handshakeData.length];
        ByteBuffer sendBuf = ByteBuffer.wrap(arr);
        sendBuf.order(ByteOrder.LITTLE_ENDIAN);
        sendBuf.put(signature);
        sendBuf.putInt(rand);
        sendBuf.put(handshakeData);

        connectionContext.sendPacket(arr, connectionContext.getCurrentUserName());
        setState(STATE_STARTING_PROCESS);
    }

    /**
     * Shared failure fallback; the current user must still be set here, since its name addresses
     * both the "Ph" text and the host's releaseUser.
     */
    private void switchToHelper() {
        connectionContext.closeConnection();
        connectionContext.sendText("Ph", connectionContext.getCurrentUserName());
        connectionContext.sendHostMessage(connectionContext.getCurrentUserName());
        connectionContext.setState(new HelperState(connectionContext));
    }

    /**
     * Needs a current user, as its name is read without a null check. MediaState is installed
     * before enableSpeaker starts the media session, so media callbacks routed through getState
     * reach MediaState.
     */
    private void startProcess() {
        UserProfile con = connectionContext.getCurrentUser();

        connectionContext.sendText("Pd", con.getName());
        connectionContext.setState(new MediaState(connectionContext));

        connectionContext.enableSpeaker();
        ConnectionOptions opt = new ConnectionOptions(con);
        opt.setMode(4).setRetryCount(2);
        connectionContext.sendUserRemoved(opt);
    }
}
