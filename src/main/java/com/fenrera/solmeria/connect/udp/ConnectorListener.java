package com.fenrera.solmeria.connect.udp;

import android.support.annotation.NonNull;

/**
 * Connector data listener.
 */
public interface ConnectorListener {

    /**
     * Indicate that the connection has been closed.
     *
     */
    void onClosed(@NonNull Connector c);

    /**
     * Once the connector has assembled a data frame it goes here.
     *
     */
    void onData(@NonNull Connector c, @NonNull byte[] data, int dataLength, long receiveTimeMS);

    /**
     * Indicate that the connection has been established.
     *
     */
    void onConnected(@NonNull Connector c);
}
