/*
 * Holds a multi-consume listener together with the purchases and their results so that run() can
 * pass them through BillingHelper.notifyConsumeMulti on whatever thread executes it; create and
 * wrap only reach the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

import java.util.List;

final class NotifyConsumeRunnable implements Runnable {

    private final BillingHelper.ConsumeMultiFinishedListener listener;
    /**
     * These are raw List types, so element types are not checked until notifyConsumeMulti uses
     * them.
     */
    private final List purchases;
    private final List results;

    private NotifyConsumeRunnable(BillingHelper.ConsumeMultiFinishedListener listener, List purchases, List results) {
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    public static Runnable create(BillingHelper.ConsumeMultiFinishedListener listener, List purchases, List results) {
        return wrap(listener, purchases, results);
    }

    private static Runnable wrap(BillingHelper.ConsumeMultiFinishedListener listener, List purchases, List results) {
        return new NotifyConsumeRunnable(listener, purchases, results);
    }

    @Override
    public void run() {
        BillingHelper.notifyConsumeMulti(this.listener, this.purchases, this.results);
    }
}
