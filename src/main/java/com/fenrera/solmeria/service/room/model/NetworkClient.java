/*
 * Runs one TCP session on a background thread and bridges it to a native protocol layer. connect
 * stores host and port and starts run, which opens the socket, starts the native side with the
 * config, then hands each complete packet cut from the byte stream to native code. Callbacks come
 * in through the private notify and send methods, which forward to the ServerListener or
 * SessionListener and log, rather than rethrow, any listener failure. disconnect swaps both
 * listeners for empty adapters and closes the socket, so the blocked read ends and later callbacks
 * reach nothing.
 */
package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.service.ServiceTask;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.ThreadManager;
import com.fenrera.solmeria.service.room.activity.ContactEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkClient implements RoomListener, Runnable {
    private static final String tag = Tags.UTILS_TAG + "." + NetworkClient.class.getSimpleName();

    static {
        // Runs once when the class is loaded, so the library behind every native method here is
        // present before any of them can be called.
        System.loadLibrary("SolmeriaNet");
    }

    private final ConnectionConfig config;
    private String host = null;
    private int port = 0;
    private Thread thread = null;
    private Socket socket = null;
    private OutputStream output = null;
    private SessionListener roomListener = new SessionListener.SessionListenerAdapter();
    private ServerListener serverListener = new ServerListener.ServerListenerAdapter();
    /**
     * Set true by notifyServerStatus and false by notifyServerError, notifyChannel and
     * notifyClosed; only these methods write it.
     */
    private boolean connected = false;

    public NetworkClient(@NonNull SessionListener roomListener, @NonNull ServerListener serverListener,
                         @NonNull ConnectionConfig config) {
        this.roomListener = roomListener;
        this.serverListener = serverListener;
        this.config = config;
    }

    /**
     * Each call creates and starts a new thread for run, which reads host and port; the read loop
     * keeps going only while the thread field still holds the thread assigned here.
     */
    public void connect(@NonNull String host, int port) {
        this.host = host;
        this.port = port;
        thread = new Thread(this);
        thread.setName(tag);
        thread.start();
    }

    /**
     * The listeners are replaced first, so callbacks raised while the session winds down,
     * including the onClosed from run, reach empty adapters. Closing output and socket makes the
     * blocked read in run fail, and nulling thread stops the loop condition from matching; errors
     * while closing are swallowed.
     */
    public synchronized void disconnect() {
        roomListener = new SessionListener.SessionListenerAdapter();
        serverListener = new ServerListener.ServerListenerAdapter();
        if (thread != null && thread.isAlive()) {
            try {
                if (output != null) {
                    output.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }
            thread.interrupt();
        }
        thread = null;
    }

    @Override
    public void run() {
        InputStream input = null;
        Socket own = null;
        OutputStream out = null;
        try {
            own = new Socket();
            socket = own;
            // The connection attempt waits at most 20000 ms; a timeout or refusal lands in the
            // outer catch, which logs it and calls closeSession.
            own.connect(new InetSocketAddress(host, port), 20000);
            input = own.getInputStream();
            out = own.getOutputStream();
            output = out;
            a(config);// start native part
            boolean continueLoop = true;
            FrameBuffer buffer = new FrameBuffer();
            byte[] data = new byte[4096];
            // The loop stops when read reports end of stream (-1), or when disconnect or a later
            // connect has replaced the thread field; only the first case calls closeSession after
            // the loop.
            while (continueLoop && Thread.currentThread() == thread) {
                int count = input.read(data);
                if (count > 0) {
                    // Each chunk is appended to buffer, then the inner loop passes every packet
                    // that extractPacket yields, in order, to b until it returns null, before the
                    // next read.
                    buffer.append(data, count);
                    byte[] packet;
                    try {
                        while ((packet = buffer.extractPacket()) != null) {
                            b(packet);
                        }
                    } catch (Throwable tw) {
                        // a failed packet does not stop reading
                    }
                } else {
                    continueLoop = false;
                }
            }
            if (!continueLoop) {
                closeSession();
            }
        } catch (Throwable tw) {
            Log.e(tag, "", tw);
            closeSession();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (own != null) {
                try {
                    own.close();
                } catch (IOException e) {
                }
            }
            // Under the lock, the shared socket field is cleared only if it still holds this run's
            // socket, so a socket stored by a newer run is left in place.
            synchronized (this) {
                if (socket == own) {
                    socket = null;
                }
            }
        }
    }

    /**
     * The write runs as a ServiceTask on ThreadManager, not on the caller's thread. It reads the
     * output field when the task runs, so it uses whatever stream is current then; failures are
     * logged with Log.wtf and dropped.
     */
    private void sendBytes(@NonNull final byte[] bytes) {
        ServiceTask action = new ServiceTask() {
            @Override
            public void run() {
                try {
                    output.write(bytes);
                    output.flush();
                } catch (Throwable tw) {
                    Log.wtf(tag, tw);
                }
            }
        };
        ThreadManager.execute(action);
    }

    private native void a(@NonNull ConnectionConfig config);

    private native void b(byte[] bytes);

    // The private methods below are only reached from the native side.
    private String getUserName() {
        return config.getName();
    }

    /**
     * Falls back to a fresh {0, 0, 0, 0} when the config's array is null or not four long, so the
     * caller always gets four values.
     */
    private int[] getResolution() {
        return config.getResolution() != null && config.getResolution().length == 4 ? config.getResolution() : new int[]{0, 0, 0, 0};
    }

    private boolean isAudioEnabled() {
        // Reports the open flag of SessionManager's session state, not anything held by this
        // client.
        return SessionManager.getInstance().getSessionState().isOpen();
    }

    public native void e();

    @Override
    public native void a(@NonNull ConnectionOptions request);

    @Override
    public native void a(@NonNull String text);

    @Override
    public native void a();

    /**
     * Tests only bit 0x20, the same bit as PermissionFlags.FLAG_BIT_5; e.g. flags 0x21 gives true
     * and 0x40 gives false.
     */
    private boolean hasFlag(int flags) {
        return (flags & 0x20) != 0;
    }

    @Override
    public native void a(int flag, boolean value);

    private void notifyUserFlag(@NonNull String user, boolean value) {
        try {
            serverListener.onUserUpdated(user, value);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    @Override
    public native void a(int width, int height);

    @Override
    public native void a(boolean playing);

    private void notifyServerError(@NonNull String error) {
        connected = false;
        try {
            serverListener.onServerError(error);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * The result code is remapped before it is forwarded: 0 becomes 30, 1 becomes 0, and any other
     * value such as 2 passes through unchanged. The listener gets result, trust and
     * canServerUseSsl; crowded is not passed on.
     */
    private void notifyServerStatus(int result, boolean trust, boolean canServerUseSsl, boolean crowded) {
        connected = true;
        if (result == 0) {
            result = 30;
        } else if (result == 1) {
            result = 0;
        }
        try {
            serverListener.onServerStatus(result, trust, canServerUseSsl);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void notifyChannel(@NonNull String name, boolean locked) {
        connected = false;
        try {
            serverListener.onChannelChanged(name, locked);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void finishSession() {
        notifyClosed();
    }

    private void sendServers(@NonNull Buddy[] buddies) {
        try {
            roomListener.onServersReceived(buddies);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendServersUpdate(@NonNull Buddy[] buddies) {
        try {
            roomListener.onServersUpdated(buddies);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * Only userFlags reaches the listener; isFull and isAdmin are not forwarded.
     */
    private void sendMap(@NonNull HashMap<Integer, String> userFlags, boolean isFull, boolean isAdmin) {
        try {
            roomListener.onMapReceived(userFlags);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendUserList(int roomId, @NonNull ArrayList<ChannelUser> users) {
        try {
            roomListener.onUserListUpdated(roomId, users);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendNotice(@NonNull String text) {
        try {
            roomListener.onNoticeReceived(text);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * A null or empty oldName sends newName to onErrorReceived; otherwise both names go to
     * onFieldChanged.
     */
    private void sendNameChange(@Nullable String oldName, @NonNull String newName) {
        try {
            if (TextUtils.isEmpty(oldName)) {
                roomListener.onErrorReceived(newName);
            } else {
                roomListener.onFieldChanged(oldName, newName);
            }
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * The video, audio and screen entries whose id is null or empty get the connect host as raw
     * data before the snapshot is forwarded; these writes sit outside the try, so an exception
     * from them is not caught here.
     */
    private void sendProfile(@NonNull RoomSnapshot roomSnapshot) {
        if (TextUtils.isEmpty(roomSnapshot.video.getId())) {
            roomSnapshot.video.setRawData(host);
        }
        if (TextUtils.isEmpty(roomSnapshot.audio.getId())) {
            roomSnapshot.audio.setRawData(host);
        }
        if (TextUtils.isEmpty(roomSnapshot.screen.getId())) {
            roomSnapshot.screen.setRawData(host);
        }
        try {
            roomListener.onProfileUpdated(roomSnapshot);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendTitle(@Nullable String title) {
        try {
            roomListener.onTitleChanged(title);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * Any nonzero byte counts as true, so 1 and -1 both report enabled.
     */
    private void sendSoundState(byte state) {
        try {
            roomListener.onSoundChanged(state != 0);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendRecordState(byte state) {
        try {
            roomListener.onRecordingChanged(state != 0);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    /**
     * The stream entry gets the host as raw data when its id is null or empty; this is done
     * outside the try block.
     */
    private void sendStream(@NonNull JoinOptions options) {
        if (TextUtils.isEmpty(options.stream.getId())) {
            options.stream.setRawData(host);
        }
        try {
            roomListener.onStreamUpdated(options);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    @Override
    public native void b(@NonNull String userId);

    @Override
    public native void c(@NonNull String userId);

    private void sendUserFlag(@NonNull String userId, boolean cleared) {
        try {
            roomListener.onUserFlagChanged(userId, cleared);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendUserFlagUpdate(@NonNull String userId, boolean cleared) {
        try {
            roomListener.onUserFlagCleared(userId, cleared);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendChannelInfo(int channelId, @NonNull StreamStatus info) {
        try {
            // Unlike sendProfile and sendStream, this matches only the exact empty string, so a
            // null id is passed on without the host being filled in.
            if ("".equals(info.getId())) {
                info.setRawData(host);
            }
            roomListener.onChannelInfo(channelId, info);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendTextMessage(@NonNull String id, int offset, int flags) {
        try {
            roomListener.onTextMessage(id, offset, flags);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendRoomStatus(@NonNull RoomMember roomInfo) {
        try {
            roomListener.onRoomStatus(roomInfo);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    private void sendRoomList(@NonNull List<ContactEntry> contacts) {
        try {
            roomListener.onRoomListReceived(contacts);
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    @Override
    public native void b();

    private void closeSession() {
        notifyClosed();
    }

    @Override
    public native void b(boolean fullscreen);

    /**
     * Both closeSession and finishSession end here; connected is cleared and onClosed is sent on
     * every call, even if the session was never marked connected.
     */
    private void notifyClosed() {
        if (connected) {
            connected = false;
        }
        try {
            serverListener.onClosed();
        } catch (Throwable tw) {
            logError(tw);
        }
    }

    @Override
    public native void c();

    private void logError(@NonNull Throwable tw) {
        Log.e(tag, "", tw);
    }

    @Override
    public native void c(boolean recording);
}
