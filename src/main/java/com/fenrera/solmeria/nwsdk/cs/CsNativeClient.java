package com.fenrera.solmeria.nwsdk.cs;

import androidx.annotation.NonNull;

/**
 * Both send methods are native; an instance carries no state of its own.
 */
class CsNativeClient {

    public CsNativeClient() {}

    /**
     * Send packet to appropriate server.
     * @param packetId id of the packet
     * @param serializedMessage serialized body of the packet
     */
    public native void sendCsPacket(long packetId, @NonNull byte[] serializedMessage);

    /**
     * Send packet to NWSDK service.
     * @param packetId id of the packet
     * @param serializedMessage serialized body of the packet
     */
    public native void sendNwsdkPacket(long packetId, @NonNull byte[] serializedMessage);

    /**
     * Overload used by NwsdkNativeManager.getCsClient; the argument is ignored.
     */
    public CsNativeClient(int unused) {}
}
