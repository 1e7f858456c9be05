/*
 * Handles the idle phase. Incoming call requests are kept in a case-insensitive map of pending
 * users, and the state either starts an outgoing call or accepts or declines a pending one. An
 * outgoing connect moves to PasswordState. Accepting moves to WaitingHelperState and declines all
 * other pending requests, while declines, peer cancellations and drops only remove the user and
 * report a frame. The screen-size tier sent in both call messages lives in static fields shared
 * across instances.
 */
package com.fenrera.solmeria.service.connection;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.media.VideoEncoder;
import com.fenrera.solmeria.service.cache.UserProfile;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class IdleState extends BaseState {
    private static final String TAG8 = TAG + "." + IdleState.class.getSimpleName();
    /**
     * Once tier 3 is picked it is reused without reading the display again; while the tier is
     * still the default 2, the display is checked again on each call.
     */
    private static boolean sizeTierChosen = false;
    private static int sizeTier = 2;

    /**
     * Case-insensitive ordering makes "Bob" and "bob" one entry, so lookups with a lower-cased
     * name still find it.
     */
    private Map<String, UserProfile> pendingUsers = new TreeMap<String, UserProfile>(String.CASE_INSENSITIVE_ORDER);


    public IdleState(ConnectionContext connectionContext) {
        super(connectionContext);
    }

    @Override
    ConnectionOptions connect(String user) {
        UserProfile con = connectionContext.host.findUser(user);
        if (con == null) {
            con = new UserProfile(user);
        }
        String lowerName = user.toLowerCase();
        connectionContext.setCurrentUser(con);

        updateSizeTier();
        // The tier and the VideoEncoder.b() value fill the request, e.g. tier 3 and 4 give
        // "Pqvcgs3x4".
        int version = VideoEncoder.b();
        connectionContext.sendText(String.format("Pqvcgs%dx%d", sizeTier, version), lowerName);
        connectionContext.setState(new PasswordState(connectionContext));

        ConnectionOptions opt = new ConnectionOptions(con);
        opt.setRetryCount(2).setMode(1);

        connectionContext.sendUserJoined(opt);

        return opt;
    }

    @Override
    void endCall(@Nullable String user, boolean silent) {
        if (user == null) {
            return;
        }

        answerCall(user, false, silent);
    }

    @Override
    void dropCall(String user) {
        String lowerName = user.toLowerCase();

        UserProfile con = pendingUsers.remove(lowerName);
        if (con != null) {
            ConnectionOptions opt = new ConnectionOptions(con);
            opt.setRetryCount(1).setMode(0);
            connectionContext.sendUserRemoveRequest(opt);
        }
    }

    @Override
    void answerCall(String user, boolean accept, boolean silent) {
        // Does nothing for a name that is not pending, which also covers a second answer to the
        // same request.
        UserProfile con = pendingUsers.remove(user);
        if (con != null) {
            if (accept) {
                connectionContext.setCurrentUser(con);
                updateSizeTier();
                int serverVer = VideoEncoder.b();
                String msg = String.format("Pdcgs%dx%d", sizeTier, serverVer);
                connectionContext.sendText(msg, connectionContext.getCurrentUserName());

                // A peer with a lower protocol version gets a text asking it to upgrade, the media
                // session is forced into receive mode, and after the changed frame the peer is
                // also reported ready.
                if (con.getProtocolVersion() < serverVer) {
                    connectionContext.host.sendMessage(con, 10,
                            "Please, upgrade your Solmeria to latest version.");
                    connectionContext.getAudioHelper().setForceReceive(true);
                }
                // Declines all other pending requests before the idle phase ends.
                removePendingUsers();

                connectionContext.setState(new WaitingHelperState(connectionContext));

                ConnectionOptions opt = new ConnectionOptions(con);
                opt.setRetryCount(1).setMode(2);
                connectionContext.sendUserChanged(opt);
                if (con.getProtocolVersion() < serverVer) {
                    connectionContext.sendUserReady(opt);
                }
            } else {
                // Unless silent, the peer is sent "Pb"; either way the user is reported left with
                // mode 0.
                String lowerName = user.toLowerCase();
                if (!silent) {
                    connectionContext.sendText("Pb", lowerName);
                }
                ConnectionOptions opt = new ConnectionOptions(con);
                opt.setRetryCount(1).setMode(0);
                connectionContext.sendUserLeft(opt);
            }
        }
    }

    @Override
    void onMessage(UserProfile con, byte[] bytes) {
        try {
            String lowerName = con.getLowerName();
            String comm = new String(bytes, ConnectionContext.CHARSET);
            switch (comm.charAt(1)) {
                case 'e':
                case 'b':
                case 'f':
                    // These remove the sender's pending request and report a remove request; from
                    // a user who is not pending they have no effect.
                    UserProfile ppcon = pendingUsers.remove(lowerName);
                    if (ppcon != null) {
                        ConnectionOptions opt = new ConnectionOptions(con);
                        opt.setRetryCount(1).setMode(0);
                        connectionContext.sendUserRemoveRequest(opt);
                    }
                    break;
                case 'q':
                    // A refused user is declined at once. A repeated request replaces the stored
                    // profile, but put then returns the old one, so the user is not reported
                    // joined again.
                    if (connectionContext.host.isUserRefused(con)) {
                        connectionContext.sendText("Pb", con.getName());
                    } else {
                        if (pendingUsers.put(con.getName(), con) == null) {
                            ConnectionOptions opt = new ConnectionOptions(con);
                            opt.setRetryCount(1).setMode(1);

                            // the digit after 'x' is the peer's protocol version
                            int index = comm.indexOf('x') + 1;
                            // Only one character after the first 'x' is read, e.g. "...x5" gives 5
                            // and "...x12" gives 1; with no 'x', indexOf returns -1, index is 0
                            // and the version is left as it was.
                            if (index > 0)
                                con.setProtocolVersion(comm.charAt(index) - 0x30);
                            connectionContext.sendUserJoined(opt);
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG8, "", e);
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        ConnectionOptions[] arr = new ConnectionOptions[pendingUsers.size()];
        int z = 0;
        for (UserProfile con : pendingUsers.values()) {
            ConnectionOptions opt = new ConnectionOptions(con);
            opt.setMode(1).setRetryCount(1);

            arr[z++] = opt;
        }

        return arr;
    }

    @Override
    public void reset() {
        removePendingUsers();
        String name = connectionContext.getCurrentUserName();
        if (connectionContext.getCurrentUser() != null && name != null) {
            answerCall(name, false, false);
        }
    }

    /**
     * Returns whether tier 3 is in use. The display counts as large when either side exceeds 640
     * pixels, e.g. 720x1280 picks tier 3 and 480x640 keeps tier 2.
     */
    private boolean updateSizeTier() {
        boolean res = false;
        if (sizeTierChosen) {
            res = sizeTier == 3;
        } else {
            WindowManager wm = (WindowManager) connectionContext.host.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display dis = wm.getDefaultDisplay();
            Point point = new Point();
            dis.getSize(point);
            int val = 640;
            if (!(point.x <= val && point.y <= val)) {
                res = true;
                sizeTierChosen = true;
                sizeTier = 3;
            }
        }

        return res;
    }

    /**
     * Clearing the values view empties the map itself, after each pending user has been sent "Pb"
     * and reported left.
     */
    private void removePendingUsers() {
        Collection<UserProfile> clist = pendingUsers.values();
        for (UserProfile ppcon : clist) {
            connectionContext.sendText("Pb", ppcon.getName());
            ConnectionOptions opt = new ConnectionOptions(ppcon);
            opt.setRetryCount(1).setMode(0);
            connectionContext.sendUserLeft(opt);
        }

        clist.clear();
    }
}
