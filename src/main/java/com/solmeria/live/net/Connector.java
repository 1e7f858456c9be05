/*
 * Java side of the native connection library: static methods start and stop two process-wide
 * native worker threads, while each instance owns a native connection set up in the constructor
 * and torn down by release. Outgoing calls such as connect, media frames and packets go straight
 * to native methods. Incoming events come back through ConnectorNativeListener into the
 * package-private on* methods, which fan out to the status and packet listener sets or to the
 * single MediaSink. Each listener set is guarded by its own monitor; the sink is a plain field.
 */
package com.solmeria.live.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Connector implements NetworkConnection,PacketSender {

    static {
        // Runs at class load, before any native method of this class can be called.
        System.loadLibrary("camfroglive");
    }

    public static synchronized native void initOnce(boolean reconnectiononlost);

    @Nullable private static Thread workThread = null;
    @Nullable private static Thread mediaThread = null;

    /**
     * Each thread is created only when its reference is null, so repeated calls start no
     * duplicates; each thread runs its native function for its whole life.
     */
    public static synchronized void startThreads() {
        if (workThread == null) {
            workThread = new Thread(() -> workThreadFunction());
            workThread.start();
        }
        if (mediaThread == null) {
            mediaThread = new Thread(() -> mediaThreadFunction());
            mediaThread.start();
        }
    }

    /**
     * Asks the native side to stop each running loop and clears the reference without waiting for
     * the thread to end.
     */
    public static synchronized void stopThreads() {
        if (workThread != null) {
            stopWorkThreadFunction();
            workThread = null;
        }
        if (mediaThread != null) {
            stopMediaThreadFunction();
            mediaThread = null;
        }
    }

    static private native void workThreadFunction();

    static private native void stopWorkThreadFunction();

    static private native void mediaThreadFunction();

    static private native void stopMediaThreadFunction();

    @SuppressWarnings("unused")
    static native void SetNetworkAddressMap(Map<String, String[]> networkAddressMap);

    @NonNull
    private final Set<ConnectStatusListener> statusListeners = new HashSet<>();
    @NonNull
    private final Set<PacketListener> packetListeners = new HashSet<>();
    @Nullable
    private MediaSink sink;
    /**
     * Built by the field initializer, which runs before the constructor body, so init receives a
     * non-null listener.
     */
    @NonNull
    private final ConnectorNativeListener nativeListener = new ConnectorNativeListener(this);

    public Connector() {
        init(nativeListener);
    }

    public void release() {
        deinit();
    }

    @Override
    public native void connect(@NonNull ConnectInfoForNative connectInfo);

    @Override
    public native void disconnect();

    @Override
    public native void swipeBroadcast(boolean on);

    @Override
    public native void restore();

    @Override
    public native void suspend();

    @Override
    public native void sendVideoFormat(@NonNull VideoFormat videoFormat);

    @Override
    public native void sendAudioFormat(@NonNull AudioFormat audioFormat);

    @Override
    public native void sendMediaFrame(@NonNull MediaFrame frame);

    @Override
    public native void sendPause(boolean startpause);

    private native void sendPacket(int type, byte[] data);

    @Override
    @NonNull
    public native ConnectStatus connectStatus();

    private native void init(@NonNull ConnectorNativeListener nativeListener);

    private native void deinit();

    @Override
    public void send(int type, @NonNull byte[] data) {
        // Entry point for PacketSender; type and data pass unchanged to the native sendPacket.
        sendPacket(type, data);
    }

    @Override
    public void addStatusListener(@NonNull ConnectStatusListener statusListener) {
        synchronized (statusListeners){
            statusListeners.add(statusListener);
        }
    }

    @Override
    public void removeStatusListener(@NonNull ConnectStatusListener statusListener) {
        synchronized (statusListeners){
            statusListeners.remove(statusListener);
        }
    }

    @Override
    public void addPacketListener(@NonNull PacketListener packetListener) {
        synchronized (packetListeners){
            packetListeners.add(packetListener);
        }
    }

    @Override
    public void removePacketListener(@NonNull PacketListener packetListener) {
        synchronized (packetListeners){
            packetListeners.remove(packetListener);
        }
    }

    @Override
    public void setSink(@Nullable MediaSink sink) {
        // Only one sink is held; a new one replaces the old, and null stops media delivery because
        // every sink callback below is skipped when sink is null.
        this.sink = sink;
    }

    @Override
    public void handleEvent(@NonNull NetworkConnection.ConnectEvent connectEvent) {

    }

    void onConnectStatus(int status, int reason, int reconnectTime) {
        final ConnectStatus connectStatus = new ConnectStatus(status, reason, reconnectTime);
        synchronized (statusListeners) {
            // Iterates over a copy so a listener may add or remove listeners during its callback
            // without disturbing the loop; callbacks still run while holding the statusListeners
            // lock.
            for (ConnectStatusListener listener : new HashSet<>(statusListeners)) {
                listener.onConnectStatus(connectStatus);
            }
        }
    }

    void onAudioFormat(@NonNull AudioFormat audioFormat) {
        if (sink != null) {
            sink.onAudioFormat(audioFormat);
        }
    }

    void onVideoFormat(@NonNull VideoFormat videoFormat) {
        if (sink != null) {
            sink.onVideoFormat(videoFormat);
        }
    }

    void onMediaFrame(@NonNull MediaFrame mediaFrame) {
        if (sink != null) {
            sink.onMediaFrame(mediaFrame);
        }
    }

    void onDesiredBitrate(int desiredbitrate, int frameDuration) {
        synchronized (packetListeners) {
            // Runs each listener while holding the packetListeners lock, so add and remove calls
            // from other threads wait until delivery ends.
            for (PacketListener packetListener : packetListeners) {
                packetListener.onDesiredBitrate(desiredbitrate, frameDuration);
            }
        }
    }

    void onLastTimestamp(long lastTimestamp) {
        if (sink != null) {
            sink.onLastTimestamp(lastTimestamp);
        }
    }

    @NonNull
    MediaFrame obtainFrame(int capacity) {
        // Lets the sink hand back a reusable frame; without a sink a fresh MediaFrame is allocated
        // whose datalength equals capacity, e.g. 4096 gives a 4096-byte array.
        return sink != null ? sink.obtainFrame(capacity) : new MediaFrame(capacity);
    }

    void onPacket(int type, @NonNull byte[] data) {
        synchronized (packetListeners) {
            for (PacketListener packetListener : packetListeners) {
                packetListener.onPacket(type, data);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        deinit();
        super.finalize();
    }
}
