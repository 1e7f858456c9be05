package com.fenrera.solmeria.common.events;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.ConnectionOptions;

/**
 * A change of the private call state, with the call it concerns. The type is the state: 0 call
 * request, 1 connecting, 2 established, 3 accepted, 4 declined, 5 cancelled, 6 finished, 7
 * password asked, 8 peer must upgrade, 255 failed. A retry count of 1 in the payload marks an
 * incoming call.
 */
public class Frame {

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_CONNECTING = 1;
    public static final int TYPE_ESTABLISHED = 2;
    public static final int TYPE_ACCEPTED = 3;
    public static final int TYPE_DECLINED = 4;
    public static final int TYPE_CANCELLED = 5;
    public static final int TYPE_FINISHED = 6;
    public static final int TYPE_PASSWORD = 7;
    public static final int TYPE_UPGRADE = 8;
    public static final int TYPE_FAILED = 255;

    private final int type;
    @NonNull
    private final ConnectionOptions payload;

    public Frame(int type, @NonNull ConnectionOptions payload) {
        this.type = type;
        this.payload = payload;
    }

    @NonNull
    public static Frame userJoined(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_REQUEST, options);
    }

    @NonNull
    public static Frame userUpdated(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_CONNECTING, options);
    }

    @NonNull
    public static Frame userRemoved(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_ESTABLISHED, options);
    }

    @NonNull
    public static Frame userChanged(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_ACCEPTED, options);
    }

    @NonNull
    public static Frame userLeft(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_DECLINED, options);
    }

    @NonNull
    public static Frame userRemoveRequest(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_CANCELLED, options);
    }

    @NonNull
    public static Frame userAdded(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_FINISHED, options);
    }

    @NonNull
    public static Frame userPending(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_PASSWORD, options);
    }

    @NonNull
    public static Frame userReady(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_UPGRADE, options);
    }

    @NonNull
    public static Frame userLoaded(@NonNull ConnectionOptions options) {
        return new Frame(TYPE_FAILED, options);
    }

    public int getType() {
        return type;
    }

    @NonNull
    public ConnectionOptions getPayload() {
        return payload;
    }

    /**
     * True when the call is over: declined, cancelled, finished or failed.
     */
    public boolean isFinal() {
        return type == TYPE_DECLINED || type == TYPE_CANCELLED || type == TYPE_FINISHED
                || type == TYPE_FAILED;
    }
}
