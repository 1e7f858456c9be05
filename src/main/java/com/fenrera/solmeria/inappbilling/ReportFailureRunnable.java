/*
 * Carries a query listener, a BillingResult and an Inventory so that run() can deliver them
 * through BillingHelper.notifyInventoryFailure on whatever thread executes it. Built only through
 * create and wrap to the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

final class ReportFailureRunnable implements Runnable {

    private final BillingHelper.QueryInventoryFinishedListener listener;
    private final BillingResult result;
    /**
     * Passed along with the failure result exactly as given, so the listener receives whatever
     * inventory was supplied.
     */
    private final Inventory inventory;

    private ReportFailureRunnable(BillingHelper.QueryInventoryFinishedListener listener,
                                  BillingResult result,
                                  Inventory inventory) {
        this.listener = listener;
        this.result = result;
        this.inventory = inventory;
    }

    public static Runnable create(BillingHelper.QueryInventoryFinishedListener listener,
                                  BillingResult result,
                                  Inventory inventory) {
        return wrap(listener, result, inventory);
    }

    private static Runnable wrap(BillingHelper.QueryInventoryFinishedListener listener,
                                 BillingResult result,
                                 Inventory inventory) {
        return new ReportFailureRunnable(listener, result, inventory);
    }

    @Override
    public void run() {
        BillingHelper.notifyInventoryFailure(this.listener, this.result, this.inventory);
    }
}
