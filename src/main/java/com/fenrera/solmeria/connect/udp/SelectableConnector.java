package com.fenrera.solmeria.connect.udp;

import android.support.annotation.Nullable;

import java.nio.channels.Selector;

/**
 * A connector that can be selected.
 *
 */
public interface SelectableConnector {

    /**
     * Returns the absolute time in ms of the next expected call, or a negative
     * value when the connector has expired.
     */
    long nextWakeTime();

    /**
     * Register the channel with the given selector.
     *
     * @param s The selector to register with.
     */
    void register(@Nullable Selector s);

    /**
     * Called when the channel is readable.
     */
    void onReadable();

    /**
     * Called when the channel is connectable.
     */
    void onConnectable(@Nullable Selector s);

    /**
     * Called when the channel is writable.
     */
    void onWritable();

    /**
     * Unregister the channel from the given selector.
     *
     * @param s The selector that this channel is registered with.
     */
    void unregister(@Nullable Selector s);

    /**
     * Called after the connector has expired.
     */
    void onExpired();
}
