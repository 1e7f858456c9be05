package com.fenrera.solmeria.connect.udp;

import android.support.annotation.NonNull;

/**
 * The common interface for other connectors.
 *
 */
public interface Connector {

    /**
     * Test that some type is accepted by this connector.
     *
     * @param type The type to test.
     */
    boolean acceptsType(int type);

    /**
     * Open the connection; the listener's onConnected is called once it is
     * established.
     *
     */
    boolean open();

    /**
     * Reset the connection.
     *
     */
    void reset();

    /**
     * Send the data directly.
     *
     * @param dataToSend The data to send.
     * @param size The size of the data inside the array.
     */
    boolean send2(@NonNull byte[] dataToSend, int size);

    /**
     * Set the paused state.
     *
     * @param paused True sets the paused state: otherwise unset.
     */
    void setPaused(boolean paused);

    /**
     * Set the paused state for an interval.
     *
     * @param paused True sets the paused state: otherwise unset.
     * @param forInterval The time to pause for (ms).
     */
    void setPausedFor(boolean paused, int forInterval);

}
