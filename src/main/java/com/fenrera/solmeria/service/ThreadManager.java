/*
 * Keeps one TaskQueue alive while the observer set is non-empty: the first register creates, names
 * and starts it, and the unregister that empties the set stops and drops it. execute only hands
 * tasks to that queue, so it must follow a register or it throws.
 */
package com.fenrera.solmeria.service;

import com.fenrera.solmeria.utils.TaskQueue;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs service tasks on a shared thread while at least one class is registered.
 */
public class ThreadManager {
    static final String TAG = Tags.BASE_TAG + "." + ThreadManager.class.getSimpleName();
    /**
     * A set, so a class registered twice counts once and a single unregister removes it.
     */
    private static final Set<Class<?>> observers = new HashSet<>(2);
    private static TaskQueue executor = null;

    public static void execute(ServiceTask task) {
        if (executor != null) {
            executor.submit(task);
        } else {
            throw new RuntimeException("InternalServiceThread attempt to add task with null executor!");
        }
    }

    public static void unregister(Class<?> observer) {
        synchronized (observers) {
            observers.remove(observer);
            if (observers.isEmpty() && executor != null) {
                executor.stop();
                executor = null;
            }
        }
    }

    public static void register(Class<?> observer) {
        synchronized (observers) {
            observers.add(observer);
            if (executor == null) {
                executor = TaskQueue.createDefault();
                // Every queue gets this class's tag as its thread name.
                executor.setThreadName(TAG);
                executor.start();
            }
        }
    }
}
