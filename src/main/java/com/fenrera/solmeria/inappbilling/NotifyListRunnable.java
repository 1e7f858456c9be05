/*
 * Holds a single-consume listener with purchases and results so that run() can pass them to
 * BillingHelper.notifyConsume on whatever thread executes it; create and wrap only reach the
 * private constructor.
 */
package com.fenrera.solmeria.inappbilling;

import java.util.List;

final class NotifyListRunnable implements Runnable {

    private final BillingHelper.ConsumeFinishedListener listener;
    private final List purchases;
    /**
     * A raw List, passed on exactly as given.
     */
    private final List results;

    private NotifyListRunnable(BillingHelper.ConsumeFinishedListener listener, List purchases, List results) {
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    public static Runnable create(BillingHelper.ConsumeFinishedListener listener, List purchases, List results) {
        return wrap(listener, purchases, results);
    }

    private static Runnable wrap(BillingHelper.ConsumeFinishedListener listener, List purchases, List results) {
        return new NotifyListRunnable(listener, purchases, results);
    }

    @Override
    public void run() {
        BillingHelper.notifyConsume(this.listener, this.purchases, this.results);
    }
}
