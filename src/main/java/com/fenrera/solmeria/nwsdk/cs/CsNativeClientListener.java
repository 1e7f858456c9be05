package com.fenrera.solmeria.nwsdk.cs;

import androidx.annotation.NonNull;

import annotations.Keep;

@Keep
class CsNativeClientListener {
    @NonNull
    public final CsListener listener;

    public CsNativeClientListener(@NonNull CsListener listener) {
        this.listener = listener;
    }

    /**
     * Called after NwSdk received a packet from server.
     * @param packetId id of the packet
     * @param serializedBody serialized body of the packet
     */
    @Keep
    private void onNwsdkPacket(long packetId, @NonNull byte[] serializedBody) {
        // The cast keeps only the low 32 bits of packetId; the true flag marks packets from the
        // NWSDK service.
        listener.handlePacket((int) packetId, serializedBody, true);
    }

    /**
     * Called after NwSdk received a packet from appropriate server.
     * @param packetId id of the packet
     * @param serializedBody serialized body of the packet
     */
    @Keep
    private void onPacket(long packetId, @NonNull byte[] serializedBody) {
        // The false flag marks packets from the regular server, as opposed to the NWSDK service.
        listener.handlePacket((int) packetId, serializedBody, false);
    }
}
