/*
 * Captures a helper, a flag for querying details, a SKU list, an inventory listener and a Handler
 * so that run() can forward them unchanged to BillingHelper.queryInventoryInBackground on whatever
 * thread executes it. Instances come only from create, through wrap to the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

import android.os.Handler;

import java.util.List;

final class QueryInventoryRunnable implements Runnable {

    private final BillingHelper helper;
    /**
     * Forwarded as is; this class does not decide whether details get queried.
     */
    private final boolean querySkuDetails;
    private final List skus;
    private final BillingHelper.QueryInventoryFinishedListener listener;
    /**
     * Only handed on; run() itself posts nothing to it.
     */
    private final Handler handler;

    private QueryInventoryRunnable(BillingHelper helper,
                                   boolean querySkuDetails,
                                   List skus,
                                   BillingHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    public static Runnable create(BillingHelper helper,
                                  boolean querySkuDetails,
                                  List skus,
                                  BillingHelper.QueryInventoryFinishedListener listener,
                                  Handler handler) {
        return wrap(helper, querySkuDetails, skus, listener, handler);
    }

    private static Runnable wrap(BillingHelper helper,
                                 boolean querySkuDetails,
                                 List skus,
                                 BillingHelper.QueryInventoryFinishedListener listener,
                                 Handler handler) {
        return new QueryInventoryRunnable(helper, querySkuDetails, skus, listener, handler);
    }

    @Override
    public void run() {
        // Runs synchronously on the thread that calls run().
        BillingHelper.queryInventoryInBackground(this.helper, this.querySkuDetails, this.skus, this.listener, this.handler);
    }
}
