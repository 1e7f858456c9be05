/*
 * Handles the password exchange before a call. It waits in STATE_QUERY_SENT for the current user's
 * reply, moves to STATE_READING_PASSWORD when an 's' arrives, and sendPassword then answers and
 * returns to STATE_QUERY_SENT. A 'd' reply records the peer's protocol version and hands the call
 * to ConnectorState, while 'b', 'f' and 'e' replies and local endCall or dropCall return the
 * context to IdleState. getUsers reports mode 3 while a password is awaited and 1 otherwise.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.media.VideoEncoder;
import com.fenrera.solmeria.service.cache.UserProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PasswordState extends BaseState {

    private static final String TAG4 = TAG + "." + PasswordState.class.getSimpleName();

    private static final int STATE_QUERY_SENT = 1;
    private static final int STATE_READING_PASSWORD = 2;

    PasswordState(ConnectionContext connectionContext) {
        super(connectionContext);
        setState(STATE_QUERY_SENT);
    }

    @Override
    void endCall(@Nullable String name, boolean silent) {
        if (connectionContext.isCurrentUser(name)) {
            if (!silent) {
                connectionContext.sendText("Pf", name);
            }
            // Built before the current user is cleared, so the remove request names the user being
            // released.
            ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(2);
            connectionContext.sendUserRemoveRequest(options);
            connectionContext.setCurrentUser(null);
            connectionContext.setState(new IdleState(connectionContext));
        }
    }

    @Override
    void dropCall(String name) {
        if (connectionContext.isCurrentUser(name)) {
            ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setRetryCount(2);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserLeft(options);
        }
    }

    @Override
    void sendPassword(String name, String passwordText) {
        // Sends only while a password has been requested; calls in STATE_QUERY_SENT or for another
        // user are ignored.
        if (connectionContext.isCurrentUser(name) && state == STATE_READING_PASSWORD) {
            try {
                // The packet is the two UTF-8 bytes "PS" followed by the password in UTF-16LE, two
                // bytes per BMP character, so "ab" yields the six bytes 'P', 'S', 'a', 0, 'b', 0.
                byte[] beginning = "PS".getBytes("UTF-8");
                byte[] password = passwordText.getBytes("UTF-16LE");
                byte[] answer = new byte[beginning.length + password.length];

                ByteBuffer buf = ByteBuffer.wrap(answer);
                buf.order(ByteOrder.LITTLE_ENDIAN);

                buf.put(beginning);
                buf.put(password);

                connectionContext.sendPacket(answer, connectionContext.getCurrentUserName());

                // Back in STATE_QUERY_SENT, a second sendPassword is ignored until the peer asks
                // again with 's'.
                this.setState(STATE_QUERY_SENT);
            } catch (Exception e) {
                Log.e(TAG4, "", e);
                connectionContext.sendText("Pe", connectionContext.getCurrentUserName());
                ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                        .setRetryCount(2);
                connectionContext.setState(new IdleState(connectionContext));
                connectionContext.setCurrentUser(null);
                connectionContext.sendUserLoaded(options);
            }
        }
    }

    @Override
    void onMessage(UserProfile host, byte[] data) {
        if (connectionContext.isCurrentUser(host.getName())) {
            try {
                String msg = new String(data, "UTF-8");

                // The second character selects the reply; other characters are ignored, and a
                // message shorter than two characters throws and is logged.
                switch (msg.charAt(1)) {
                    case 'd': {
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2)
                                .setMode(2);

                        // indexOf gives -1 when there is no 'x', so i is 0 and the version stays
                        // as it was; for "Pdx3" i is 3 and the version becomes 3. An 'x' in the
                        // last position makes charAt throw, and the catch logs it before any state
                        // change.
                        int i = msg.indexOf('x') + 1;
                        if (i > 0) {
                            host.setProtocolVersion(msg.charAt(i) - '0');
                        }

                        // A peer below the version from VideoEncoder.b() gets an upgrade notice
                        // and the audio helper is flagged; the same check later adds sendUserReady
                        // after the swap.
                        int v = VideoEncoder.b();
                        if (host.getProtocolVersion() < v) {
                            connectionContext.host.sendMessage(host, 10, "Please, upgrade your Solmeria to latest version.");
                            connectionContext.getAudioHelper().setUpgradeRequired(true);
                        }

                        // The context moves to ConnectorState before sendUserChanged is called.
                        connectionContext.setState(new ConnectorState(connectionContext));
                        connectionContext.sendUserChanged(options);

                        if (host.getProtocolVersion() < v) {
                            connectionContext.sendUserReady(options);
                        }
                    }
                    break;
                    case 'b':
                    case 'f': {
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2);
                        connectionContext.setState(new IdleState(connectionContext));
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserLeft(options);
                    }
                    break;
                    case 's': {
                        // Once the peer asks for a password, sendPassword is accepted, and mode 3
                        // matches what getUsers reports in this sub-state.
                        this.setState(STATE_READING_PASSWORD);
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2)
                                .setMode(3);
                        connectionContext.sendUserPending(options);
                    }
                    break;
                    case 'e': {
                        connectionContext.setState(new IdleState(connectionContext));
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                                .setRetryCount(2);
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserLoaded(options);
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG4, "", e);
            }
        } else {
            connectionContext.sendText("Pb", host.getLowerName());
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        ConnectionOptions[] options = new ConnectionOptions[1];

        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser());
        curr.setMode(state == STATE_READING_PASSWORD ? 3 : 1);
        curr.setRetryCount(2);

        options[0] = curr;

        return options;
    }

    @Override
    protected String getStateName() {
        String result;

        switch (state) {
            case STATE_QUERY_SENT:
                result = "StateQuerySent";
                break;
            case STATE_READING_PASSWORD:
                result = "StateReadingPassword";
                break;
            default:
                result = super.getStateName();
                break;
        }

        return result;
    }

    @Override
    void reset() {
        // Ends non-silently, so the peer receives "Pf" before the remove request.
        endCall(connectionContext.getCurrentUserName(), false);
    }

}
