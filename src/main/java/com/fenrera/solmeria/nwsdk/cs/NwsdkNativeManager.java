/*
 * Runs the native networking library on its own thread named CF_NW. The caller first calls
 * configure to store the init request, listener and cache storage, then calls start. run hands
 * these to native code, initializes it, applies any queued device token, attaches room and P2P
 * listeners, releases readyLatch and enters the native event loop. Callers that need setup
 * finished wait in awaitReady.
 */
package com.fenrera.solmeria.nwsdk.cs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrera.solmeria.nwsdk.p2p.P2PNativeClient;
import com.fenrera.solmeria.nwsdk.room.RoomNativeClient;

import java.util.concurrent.CountDownLatch;

import p2papi.P2pApi;
import p2papi.P2pClientImpl;
import p2papi.P2pListener;
import protos.NwsdkProtos;
import roomapi.RoomApi;
import roomapi.RoomClientImpl;
import roomapi.RoomListener;

public class NwsdkNativeManager extends Thread {
    static {
        // This is loaded in the static initializer so the native methods below are bound before
        // any instance runs.
        System.loadLibrary("solmeria");
    }

    @Nullable public CsClient csClient;
    @Nullable public RoomApi roomClient = null;
    @Nullable public P2pApi p2pClient = null;
    @Nullable public CsNativeClientListener csListener;
    @Nullable public CsNativeCacheStorage binCacheStorage;
    @Nullable public RoomListener roomListener = null;
    @Nullable public P2pListener p2pListener = null;
    @Nullable public NwsdkProtos.InitRequest initRequest;
    @NonNull public final CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Written on the CF_NW thread and read by updateDeviceToken on the caller's thread; the field
     * is guarded by this object's lock.
     */
    public boolean initialized = false;
    @Nullable public byte[] pendingDeviceToken = null;

    public NwsdkNativeManager() {
        this.setName("CF_NW");
    }

    @NonNull public CsApi getCsClient() {
        // The client is built on the first call and cached, so later calls return the same
        // instance.
        if(csClient == null)
            csClient = new CsClient(new CsNativeClient(0));

        return csClient;
    }

    @NonNull public P2pApi getP2pClient() {
        if(p2pClient == null) {
            p2pClient = new P2pClientImpl( new P2PNativeClient());
        }

        return p2pClient;
    }

    @NonNull public RoomApi getRoomClient() {
        if(roomClient == null) {
            roomClient = new RoomClientImpl(new RoomNativeClient());
        }

        return roomClient;
    }

    public void configure(@NonNull NwsdkProtos.InitRequest initRequest,
                          @NonNull CsListener listener,
                          @NonNull CacheStorage cacheStorage) {
        csListener = new CsNativeClientListener(listener);
        binCacheStorage = new CsNativeCacheStorage(cacheStorage);
        this.initRequest = initRequest;
    }

    public void setP2pListener(@Nullable P2pListener listener) {
        this.p2pListener = listener;
    }

    public void setRoomListener(@Nullable RoomListener listener) {
        this.roomListener = listener;
    }

    public synchronized void updateDeviceToken(@NonNull byte[] value) {
        if (initialized) {
            setDeviceToken(value);
        } else {
            pendingDeviceToken = value;
        }
    }

    public void awaitReady() {
        try {
            this.readyLatch.await();
        }
        catch (InterruptedException e) {
            // An interruption is only logged, and awaitReady then returns even though the latch
            // has not been released.
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // configure must have set all three fields first; otherwise the thread fails before making
        // any native call.
        if(csListener == null || binCacheStorage == null || initRequest == null) {
            throw new RuntimeException("init() should be called before start()");
        }

        setCsListener(csListener);
        setBinCacheStorage(binCacheStorage);
        initialize(initRequest.toByteArray());
        // The flag and the queued token change together under this lock, so a token passed to
        // updateDeviceToken is either queued and applied here or sent directly; only the latest
        // queued token is applied.
        synchronized (this) {
            initialized = true;
            if (pendingDeviceToken != null) {
                setDeviceToken(pendingDeviceToken);
                pendingDeviceToken = null;
            }
        }

        // Listeners are attached only to clients that getRoomClient or getP2pClient created before
        // this point.
        if(roomListener != null && roomClient != null) {
            roomClient.setListener(roomListener);
        }
        if(p2pListener != null && p2pClient != null) {
            p2pClient.setListener(p2pListener);
        }
        // The latch is released before runEventLoop, so awaitReady returns once setup is done.
        this.readyLatch.countDown();
        runEventLoop();
    }

    private native void initialize(@NonNull byte[] serializedRequest);
    private native void setCsListener(@NonNull CsNativeClientListener listener);
    private native void setBinCacheStorage(@NonNull CsNativeCacheStorage storage);
    private native void setDeviceToken(@NonNull byte[] serializedToken);
    private native void runEventLoop();
}
