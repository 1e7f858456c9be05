/*
 * Carries a query listener, a BillingResult and an Inventory so that run() can deliver them
 * through BillingHelper.notifyInventoryResult on whatever thread executes it. Built only through
 * create and wrap to the private constructor.
 */
package com.fenrera.solmeria.inappbilling;

final class ReportSuccessRunnable implements Runnable {

    private final BillingHelper.QueryInventoryFinishedListener listener;
    private final BillingResult result;
    /**
     * Passed along with the result exactly as given, so the listener receives whatever inventory
     * was supplied.
     */
    private final Inventory inventory;

    private ReportSuccessRunnable(BillingHelper.QueryInventoryFinishedListener listener,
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
        return new ReportSuccessRunnable(listener, result, inventory);
    }

    @Override
    public void run() {
        BillingHelper.notifyInventoryResult(this.listener, this.result, this.inventory);
    }
}
