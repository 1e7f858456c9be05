/*
 * Runs an established call: it routes incoming media packets to the audio helper, applies control
 * messages from the peer, and sends local toggles and media settings as short text messages. On
 * entry the constructor reports the current user with mode 4 and retry count 0, and getUsers
 * reports the same mode. Each path that leaves the call disables the speaker, closes the
 * connection, swaps the context to IdleState, clears the current user and notifies with a sendUser
 * call. Outgoing media goes through activeConnection.send2 with route 1 for audio and 0 for video,
 * the same route numbers onData dispatches on.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.service.cache.UserProfile;

public class MediaState extends BaseState {

    private static final String TAG5 = TAG + "." + MediaState.class.getSimpleName();

    MediaState(ConnectionContext connectionContext) {
        super(connectionContext);
        // The notification fires inside the constructor, so it goes out before
        // connectionContext.setState installs this object.
        ConnectionOptions curr = new ConnectionOptions(connectionContext.getCurrentUser())
                .setRetryCount(0)
                .setMode(4);
        connectionContext.sendUserRemoved(curr);
    }

    @Override
    void endCall(@Nullable String name, boolean silent) {
        if (connectionContext.isCurrentUser(name)) {
            connectionContext.disableSpeaker();
            // silent only skips the "Pf" message; the speaker is disabled and the connection
            // closed either way.
            if (!silent) {
                connectionContext.sendText("Pf", name);
            }
            connectionContext.closeConnection();
            connectionContext.setState(new IdleState(connectionContext));
            // Built before setCurrentUser(null), so the options come from the user being released,
            // with mode 0 on leaving.
            ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setMode(0);
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserAdded(options);
        }
    }

    @Override
    void dropCall(String name) {
        // Same teardown as endCall, but nothing is sent to the peer and a remove request is
        // reported instead of sendUserAdded.
        if (connectionContext.isCurrentUser(name)) {
            connectionContext.disableSpeaker();
            connectionContext.closeConnection();
            ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser())
                    .setMode(0);
            connectionContext.setState(new IdleState(connectionContext));
            connectionContext.setCurrentUser(null);
            connectionContext.sendUserRemoveRequest(options);
        }
    }

    @Override
    void onMessage(UserProfile host, byte[] data) {
        if (connectionContext.isCurrentUser(host.getName())) {
            try {
                String msg = new String(data, "UTF-8");

                // Dispatch on the second character. An unknown character reaches the default
                // branch, and a message too short for any charAt used below also throws; both are
                // logged by the catch.
                switch (msg.charAt(1)) {
                    case 'f':
                    case 'b': {
                        // 'f' and 'b' end the call with a remove request; 'e' runs the same
                        // teardown but reports through sendUserLoaded.
                        connectionContext.disableSpeaker();
                        connectionContext.closeConnection();
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser());
                        options.setMode(0);
                        connectionContext.setState(new IdleState(connectionContext));
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserRemoveRequest(options);
                    }
                    break;
                    case 'e': {
                        connectionContext.disableSpeaker();
                        connectionContext.closeConnection();
                        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser());
                        options.setMode(0);
                        connectionContext.setState(new IdleState(connectionContext));
                        connectionContext.setCurrentUser(null);
                        connectionContext.sendUserLoaded(options);
                    }
                    break;
                    case 'z': {
                        // For "Pze", a length of three or a '3' at index 3 selects quality 32 and
                        // the reply "Pzt3". Another fourth character, as in "Pze2", selects 16 and
                        // replies "Pzf", and "Pzd" sets 16 and replies "Pzt".
                        if (msg.charAt(2) == 'e') {
                            boolean f = msg.length() <= 3 || msg.charAt(3) == '3';
                            if (f) {
                                connectionContext.getAudioHelper().setQuality(32);
                                connectionContext.sendText("Pzt3", connectionContext.getCurrentUserName());
                            } else {
                                connectionContext.getAudioHelper().setQuality(16);
                                connectionContext.sendText("Pzf", connectionContext.getCurrentUserName());

                            }
                        } else if (msg.charAt(2) == 'd') {
                            connectionContext.getAudioHelper().setQuality(16);
                            connectionContext.sendText("Pzt", connectionContext.getCurrentUserName());
                        }
                    }
                    break;
                    case 'p': {
                        // third char: v/V video, a/A audio (lowercase = on); fourth char 'i' = incoming
                        char kind = msg.charAt(2);
                        // A message shorter than four characters throws here and is logged; a kind
                        // other than the four cases below is ignored.
                        boolean b = msg.charAt(3) == 'i';

                        switch (kind) {
                            case 'v': {
                                if (b) {
                                    connectionContext.getAudioHelper().setPeerVideoIn(true);
                                } else {
                                    connectionContext.getAudioHelper().setPeerVideoOut(true);
                                }
                            }
                            break;
                            case 'a': {
                                if (b) {
                                    connectionContext.getAudioHelper().setPeerAudioIn(true);
                                } else {
                                    connectionContext.getAudioHelper().setPeerAudioOut(true);
                                }
                            }
                            break;
                            case 'V': {
                                if (b) {
                                    connectionContext.getAudioHelper().setPeerVideoIn(false);
                                } else {
                                    connectionContext.getAudioHelper().setPeerVideoOut(false);
                                }
                            }
                            break;
                            case 'A': {
                                if (b) {
                                    connectionContext.getAudioHelper().setPeerAudioIn(false);
                                } else {
                                    connectionContext.getAudioHelper().setPeerAudioOut(false);
                                }
                            }
                            break;

                        }
                    }
                    break;
                    case 'a': {
                        char t = msg.charAt(2);
                        switch (t) {
                            case 'v': {
                                // Decodes the digit written by setMediaState: '0' gives 4, '1'
                                // gives 8, and anything else, including '2', keeps 16. For
                                // example, "Pav1p" sets quality 8 with peer video out true, while
                                // "Pav0" sets 4 and false.
                                int t2 = 16;

                                switch (msg.charAt(3)) {
                                    case '0':
                                        t2 = 4;
                                        break;
                                    case '1':
                                        t2 = 8;
                                        break;
                                }

                                // The 'p' flag is optional, and the length check keeps a
                                // four-character message from throwing.
                                boolean b = msg.length() > 4 && msg.charAt(4) == 'p';

                                connectionContext.getAudioHelper().setQuality(t2);
                                connectionContext.getAudioHelper().setPeerVideoOut(b);
                            }
                            break;
                        }
                    }
                    break;
                    case 'c': {
                        if (msg.charAt(2) == 'v') {
                            // Parameters after "Pcv" are key=value pairs joined by ';'. For
                            // "Pcvr=8000;x=1" only r=8000 is used, setting the sample rate to
                            // 8000. Keys other than r in any case, pairs without '=' and negative
                            // values are skipped, and a non-numeric r makes parseInt throw, so the
                            // catch logs it and the remaining pairs are skipped.
                            String p = msg.substring(3);
                            Log.e(TAG5, "srate=" + p);
                            for (String s : p.split(";")) {
                                String[] pair = s.split("=");

                                if (pair.length > 1 && pair[0].equalsIgnoreCase("r")) {
                                    int r = Integer.parseInt(pair[1]);
                                    if (r >= 0) {
                                        connectionContext.getAudioHelper().setSampleRate(r);
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 't': {

                    }
                    break;
                    default:
                        throw new Exception("Unexpected '" + msg.charAt(1) + "' in data message");
                }
            } catch (Exception e) {
                Log.e(TAG5, "", e);
            }
        } else {
            connectionContext.sendText("Pb", host.getLowerName());
        }
    }

    @Override
    public void onClosed(@NonNull Connector connection) {
        // A closed connection ends the call unconditionally, sending "Pe" first while the current
        // user name is still set.
        connectionContext.sendText("Pe", connectionContext.getCurrentUserName());
        connectionContext.disableSpeaker();
        connectionContext.closeConnection();
        ConnectionOptions options = new ConnectionOptions(connectionContext.getCurrentUser());
        options.setMode(0);
        connectionContext.setState(new IdleState(connectionContext));
        connectionContext.setCurrentUser(null);
        connectionContext.sendUserLoaded(options);
    }

    @Override
    public void onData(@NonNull Connector connection, @NonNull byte[] data, int route, long ts) {
        // Packets from any connection other than the active one are dropped; route 0 goes to the
        // video handler, 1 to the audio handler, and other routes are ignored.
        if (connection == connectionContext.activeConnection) {
            switch (route) {
                case 0:
                    connectionContext.getAudioHelper().handleVideoData(data);
                    break;
                case 1:
                    connectionContext.getAudioHelper().handleAudioData(data);
                    break;
            }
        }
    }

    @Override
    ConnectionOptions[] getUsers() {
        // Reports the current user with mode 4, matching the constructor's announcement.
        return new ConnectionOptions[]{
                new ConnectionOptions(connectionContext.getCurrentUser()).setMode(4)
        };
    }

    @Override
    void setAudio(boolean on) {
        // Each of these four setters sends a four-character "Pp" message in the layout the 'p'
        // case above parses: a lowercase kind when on is true and uppercase when false. setAudio
        // and setVideo use kind 'v' with 'i' or 'o'; setSpeakerphone and setMuted use 'a' with 'i'
        // or 'o'.
        String r = on ? "Ppvi" : "PpVi";
        connectionContext.sendText(r, connectionContext.getCurrentUserName());
    }

    @Override
    void setVideo(boolean on) {
        String r = on ? "Ppvo" : "PpVo";
        connectionContext.sendText(r, connectionContext.getCurrentUserName());
    }

    @Override
    void setSpeakerphone(boolean on) {
        String r = on ? "Ppai" : "PpAi";
        connectionContext.sendText(r, connectionContext.getCurrentUserName());
    }

    @Override
    void setMuted(boolean on) {
        String r = on ? "Ppao" : "PpAo";
        connectionContext.sendText(r, connectionContext.getCurrentUserName());
    }

    @Override
    void setMediaState(int mode, boolean active) {
        char b;

        // Encodes mode as one digit: 8 becomes '1', 16 becomes '2' and any other value '0', and
        // active appends 'p'. setMediaState(8, true) sends "Pav1p", which the 'a' case decodes
        // back to quality 8, while a mode of 32 is sent as '0' and decodes to 4.
        switch (mode) {
            case 8:
                b = '1';
                break;

            case 16:
                b = '2';
                break;

            default:
                b = '0';
                break;
        }

        String r = "Pav" + b + (active ? "p" : "");
        connectionContext.sendText(r, connectionContext.getCurrentUserName());
    }

    @Override
    void sendAudio(byte[] data) {
        // Route 1 is the number onData hands to handleAudioData.
        connectionContext.activeConnection.send2(data, 1);
    }

    @Override
    void sendVideo(byte[] frame) {
        // Route 0 is the number onData hands to handleVideoData.
        connectionContext.activeConnection.send2(frame, 0);
    }

    @Override
    void reset() {
        // Ends the call non-silently, so the peer receives "Pf" and the usual teardown runs.
        endCall(connectionContext.getCurrentUserName(), false);
    }

}
