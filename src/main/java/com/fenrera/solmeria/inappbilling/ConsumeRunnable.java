/*
 * Captures a helper, an item list, an inventory listener and a Handler so that a later run(), on
 * whatever thread executes it, forwards them unchanged to BillingHelper.queryPurchases. Instances
 * come only from create, which goes through wrap to the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

import android.os.Handler;

import java.util.List;

final class ConsumeRunnable implements Runnable {

    private final BillingHelper helper;
    private final List items;
    private final BillingHelper.QueryInventoryFinishedListener listener;
    /**
     * Not used here; it is only handed on to queryPurchases.
     */
    private final Handler handler;

    private ConsumeRunnable(BillingHelper helper, List items, BillingHelper.QueryInventoryFinishedListener listener,Handler handler) {
        this.helper = helper;
        this.items = items;
        this.listener = listener;
        this.handler = handler;
    }

    public static Runnable create(BillingHelper helper,
                                  List items,
                                  BillingHelper.QueryInventoryFinishedListener listener,
                                  Handler handler) {
        return wrap(helper, items, listener, handler);
    }

    private static Runnable wrap(BillingHelper helper, List items, BillingHelper.QueryInventoryFinishedListener listener, Handler handler) {
        return new ConsumeRunnable(helper, items, listener, handler);
    }

    @Override
    public void run() {
        BillingHelper.queryPurchases(this.helper, this.items, this.listener, this.handler);
    }
}
