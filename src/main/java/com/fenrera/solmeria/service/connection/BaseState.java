/*
 * Base for the call-connection states that ConnectionContext delegates to. It holds the shared
 * context and an integer sub-state, and gives each operation and P2pListener callback a default
 * body that only logs an error with a stack trace. Subclasses must implement dropCall and override
 * the operations that matter in their phase. The context moves between phases by swapping the
 * whole state object, while setState here only changes the sub-state inside one object.
 */
package com.fenrera.solmeria.service.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.connect.udp.Connector;
import com.fenrera.solmeria.connect.udp.P2pConnector;
import com.fenrera.solmeria.connect.udp.P2pListener;
import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.cache.UserProfile;

public abstract class BaseState implements P2pListener {
    protected static final String TAG = Tags.SERVICE_TAG + "." + BaseState.class.getSimpleName();

    /**
     * Shared starting sub-state; subclasses number their own values from STATE_NULL + 1, so 0
     * keeps this meaning in every subclass.
     */
    protected static final int STATE_NULL = 0;

    protected int state = STATE_NULL;
    protected ConnectionContext connectionContext = null;

    BaseState(ConnectionContext connectionContext) {
        this.connectionContext = connectionContext;
    }

    /**
     * Returns the previous sub-state so a caller can tell what it replaced.
     */
    protected int setState(int newState) {
        getStateName();
        int oldState = state;
        state = newState;

        return oldState;
    }

    abstract void dropCall(String user);

    /**
     * Subclasses call this first and then override the name only for their own values; any value
     * without a name falls back to "State:" plus the number, e.g. 7 gives "State:7".
     */
    protected String getStateName() {
        String str = "State:" + state;
        switch (state) {
            case STATE_NULL:
                str = "StateNull";
                break;
        }
        return str;
    }

    ConnectionOptions connect(String user) {
        logUnimplemented();
        return null;
    }

    void endCall(@Nullable String user, boolean silent) {
        logUnimplemented();
    }

    void answerCall(String user, boolean accept, boolean silent) {
        logUnimplemented();
    }

    void sendPassword(String user, String password) {
        logUnimplemented();
    }

    void onMessage(UserProfile con, byte[] bytes) {
        logUnimplemented();
    }

    void sendWithData(String to, String msg, byte[] data) {
        logUnimplemented();
    }

    @Override
    public void onPacket(P2pConnector he, byte[] data) {
        logUnimplemented();
    }

    @Override
    public void onClosed(@NonNull Connector connector) {
        logUnimplemented();
    }

    @Override
    public void onConnected(@NonNull Connector connector) {
        logUnimplemented();
    }

    @Override
    public void onData(@NonNull Connector connector, @NonNull byte[] bytes, int offset, long timestamp) {
        logUnimplemented();
    }

    void sendAudio(byte[] audio) {
        logUnimplemented();
    }

    void sendVideo(byte[] video) {
        logUnimplemented();
    }

    ConnectionOptions[] getUsers() {
        logUnimplemented();
        return new ConnectionOptions[0];
    }

    void setAudio(boolean disabled) {
        logUnimplemented();
    }

    void setVideo(boolean disabled) {
        logUnimplemented();
    }

    void setSpeakerphone(boolean disabled) {
        logUnimplemented();
    }

    void setMuted(boolean disabled) {
        logUnimplemented();
    }

    void setMediaState(int state, boolean isReceiver) {
        logUnimplemented();
    }
    
    void reset() {
        logUnimplemented();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }


    /**
     * The new Exception is passed only so that the log carries the stack of whoever reached an
     * operation this state does not handle.
     */
    private void logUnimplemented()
    {
        Log.e(TAG, "Non-implemented method calling:" + getClass().getName(), new Exception());
    }
}
