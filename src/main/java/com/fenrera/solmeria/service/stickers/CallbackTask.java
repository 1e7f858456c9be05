/*
 * Carries a listener and a Broadcast from AsyncLoader.postRemoval onto its executor. run then
 * passes both to AsyncLoader.notifyRemoved, which calls onRemoved on the worker thread. create
 * only delegates to the private wrap, which constructs the task.
 */
package com.fenrera.solmeria.service.stickers;

import com.fenrera.solmeria.common.struct.Broadcast;

final class CallbackTask implements Runnable {
    private final AsyncLoader.LoadListener listener;
    private final Broadcast request;

    private CallbackTask(final AsyncLoader.LoadListener listener, final Broadcast request) {
        this.listener = listener;
        this.request = request;
    }

    /** Creates a task that notifies the listener of a removal. */
    public static Runnable create(final AsyncLoader.LoadListener listener, final Broadcast request) {
        return wrap(listener, request);
    }

    private static Runnable wrap(final AsyncLoader.LoadListener listener, final Broadcast request) {
        return new CallbackTask(listener, request);
    }

    @Override
    public void run() {
        AsyncLoader.notifyRemoved(listener, request);
    }
}
