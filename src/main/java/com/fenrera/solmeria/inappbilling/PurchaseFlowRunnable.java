/*
 * Captures every argument of a purchase launch, including the Activity and the request code, so
 * run() can pass them unchanged to BillingHelper.launchPurchaseFlow on whatever thread executes
 * it. Construction goes through create and wrap to the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

import android.app.Activity;

final class PurchaseFlowRunnable implements Runnable {

    private final BillingHelper helper;
    private final String sku;
    private final BillingHelper.PurchaseFinishedListener listener;
    private final String payload;
    private final String extraData;
    /**
     * Passed on unchanged; this class does not interpret it.
     */
    private final int requestCode;
    /**
     * Held by a strong reference for as long as this runnable is referenced.
     */
    private final Activity activity;

    private PurchaseFlowRunnable(BillingHelper helper,
                                 String sku,
                                 BillingHelper.PurchaseFinishedListener listener,
                                 String payload,
                                 String extraData,
                                 int requestCode,
                                 Activity activity) {
        this.helper = helper;
        this.sku = sku;
        this.listener = listener;
        this.payload = payload;
        this.extraData = extraData;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    public static Runnable create(BillingHelper helper, String sku,
                                  BillingHelper.PurchaseFinishedListener listener,
                                  String payload, String extraData, int requestCode,
                                  Activity activity) {
        return wrap(helper, sku, listener, payload, extraData, requestCode, activity);
    }

    private static Runnable wrap(BillingHelper helper, String sku, BillingHelper.PurchaseFinishedListener listener,
                                 String payload, String extraData, int requestCode, Activity activity) {
        return new PurchaseFlowRunnable(helper, sku, listener, payload, extraData, requestCode, activity);
    }

    @Override
    public void run() {
        // The argument order must match launchPurchaseFlow; payload and extraData are both
        // Strings, so swapping them would still compile.
        BillingHelper.launchPurchaseFlow(this.helper, this.sku, this.listener, this.payload, this.extraData, this.requestCode, this.activity);
    }
}
