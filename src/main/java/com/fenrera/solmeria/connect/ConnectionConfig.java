package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

/**
 * Timing of the main session connection, sent by the server at sign-on and kept in settings:
 * the connect timeout and the ping interval in seconds, the spacing in seconds between attempts
 * on the next server, and how many servers are tried at once.
 */
public class ConnectionConfig {

    private static final int DEFAULT_CONNECT_TIMEOUT = 14;
    private static final int DEFAULT_PING_INTERVAL = 30;
    private static final int DEFAULT_TIMEOUT = 5;
    private static final int DEFAULT_PRIORITY = 5;

    private final int connectTimeout;
    private final int pingInterval;
    private final int timeout;
    private final int priority;

    public ConnectionConfig(int connectTimeout, int pingInterval, int timeout, int priority) {
        this.connectTimeout = connectTimeout;
        this.pingInterval = pingInterval;
        this.timeout = timeout;
        this.priority = priority;
    }

    /**
     * Reads the form written by serialize; anything else gives the defaults.
     */
    public ConnectionConfig(@NonNull String serialized) {
        int[] values = {DEFAULT_CONNECT_TIMEOUT, DEFAULT_PING_INTERVAL, DEFAULT_TIMEOUT, DEFAULT_PRIORITY};
        String[] parts = serialized.split(",");
        if (parts.length == values.length) {
            try {
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Integer.parseInt(parts[i].trim());
                }
            } catch (NumberFormatException e) {
                values = new int[]{DEFAULT_CONNECT_TIMEOUT, DEFAULT_PING_INTERVAL, DEFAULT_TIMEOUT, DEFAULT_PRIORITY};
            }
        }
        this.connectTimeout = values[0];
        this.pingInterval = values[1];
        this.timeout = values[2];
        this.priority = values[3];
    }

    @NonNull
    public static ConnectionConfig createDefault() {
        return new ConnectionConfig(DEFAULT_CONNECT_TIMEOUT, DEFAULT_PING_INTERVAL, DEFAULT_TIMEOUT, DEFAULT_PRIORITY);
    }

    @NonNull
    public String serialize() {
        return connectTimeout + "," + pingInterval + "," + timeout + "," + priority;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }
}
