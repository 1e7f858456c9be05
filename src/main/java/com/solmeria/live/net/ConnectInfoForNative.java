/*
 * Immutable copy of the five connection fields handed to Connector.connect; it has no accessors,
 * and its package-private constructor is called by ConnectFactory.toNativeInfo. Arrays are kept by
 * reference, so later changes to them show through.
 */
package com.solmeria.live.net;

import com.solmeria.live.Keep;

@Keep
public class ConnectInfoForNative {

    @Keep
    private final String broadcastName;

    @Keep
    private final long userId;

    @Keep
    private final byte[] cookie;

    @Keep
    private final int connectType;

    @Keep
    private final byte[] sessionKey;

    @SuppressWarnings({"unused"})
    ConnectInfoForNative(String broadcastName, long userId, byte[] cookie, int connectType, byte[] sessionKey) {
        this.broadcastName = broadcastName;
        this.userId = userId;
        this.cookie = cookie;
        this.connectType = connectType;
        this.sessionKey = sessionKey;
    }
}
