package com.fenrera.solmeria.connect.udp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Single thread for all connectors I/O.
 */
public class ConnectorThread implements Runnable {

    /** Logger tag */
    private static final String TAG = ConnectorThread.class.getSimpleName();

    // The selector for I/O channels
    @Nullable
    private static Selector selector = null;

    @NonNull
    private static final Map<SelectableConnector, Long> registrations = new HashMap<>();

    /**
     * Whether the I/O thread keeps running.
     */
    private static boolean running = false;

    /**
     * The I/O thread, started with the first registration and stopped when
     * the last one is removed.
     */
    @Nullable
    private static Thread thread = null;

    @NonNull
    private static final Object lock = new Object();

    /**
     * Register a connector to the thread I/O.
     */
    public static void register(@NonNull SelectableConnector c) {
        synchronized (lock) {
            if (! running) {
                running = true;
                try {
                    if (selector == null || !selector.isOpen()) {
                        selector = Selector.open();
                    }
                } catch (IOException exc) {
                    Log.e(TAG, "Cant create selector for connectors I/O thread: " + exc);
                }
                thread = new Thread(new ConnectorThread());
                thread.setName(TAG);
                thread.start();
            }

            c.register(selector);
            // First wake-up in one second
            registrations.put(c, System.currentTimeMillis() + 1000);
        }
    }

    /**
     * Unregister a connector from the thread I/O.
     */
    public static void unregister(@NonNull SelectableConnector c) {
        synchronized (lock) {
            c.unregister(selector);
            registrations.remove(c);

            // When nobody wants to be notified, shutdown the thread.
            if (registrations.size() == 0 && running) {
                running = false;
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                }
                try {
                    if (selector != null) {
                        selector.close();
                    }
                } catch (IOException exc) {
                    Log.e(TAG, "Cant close selector for connectors I/O thread: " + exc);
                }
            }
        }
    }

    /**
     * Selector thread
     */
    @Override
    public void run() {
        while (running) {
            try {
                long startTime = System.currentTimeMillis();

                Map<SelectableConnector, Long> activeRegistrations;

                synchronized (lock) {
                    // Take a snapshot of the registrations
                    activeRegistrations = new HashMap<>(registrations);

                    // Perform selection
                    selectReady();
                }

                // Now iterate over snapshot
                for (SelectableConnector conn : activeRegistrations.keySet()) {
                    // If registered and next event time is known
                    Long nextEvent = activeRegistrations.get(conn);
                    if (nextEvent != null) {
                        // If it's time to check event
                        if (nextEvent < System.currentTimeMillis()) {
                            nextEvent = conn.nextWakeTime();
                            // Store the new time only if the connector is still registered
                            synchronized (lock) {
                                if (registrations.containsKey(conn)) {
                                    registrations.put(conn, nextEvent);
                                }
                            }
                        }

                        // Expired...
                        if (nextEvent < 0) {
                            synchronized (lock) {
                                registrations.remove(conn);
                            }
                            conn.onExpired();
                        }
                    }
                }

                long timeLeft = System.currentTimeMillis() - startTime;
                if (timeLeft < 1) {
                    Thread.sleep(1 - timeLeft);
                }
            }
            catch (InterruptedException e) {
                break;
            }
            catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }
    }

    /**
     * This function has to be called inside a synchronized section.
     */
    private static void selectReady() {
        try {
            int reg = 0;
            if (selector != null && selector.isOpen()) {
                reg = selector.selectNow();
            }
            if (reg > 0) {
                Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
                SelectionKey key;
                while (iter.hasNext()) {
                    key = iter.next();
                    if (key.isValid() == false) {
                        Log.w(TAG, "key is not valid");
                        return;
                    }
                    SelectableConnector conn = (SelectableConnector)key.attachment();
                    if (key.isConnectable())
                        conn.onConnectable(selector);
                    if (key.isReadable())
                        conn.onReadable();
                    if (key.isWritable())
                        conn.onWritable();
                    iter.remove();
                }
            }
        }
        catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }
}
