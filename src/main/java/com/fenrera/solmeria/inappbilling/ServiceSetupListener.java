/*
 * Adapter that holds the IabService; onSetupFinished forwards the BillingResult to its
 * onIabSetupFinished, which releases the service's setup latch only for response 0.
 */
package com.fenrera.solmeria.inappbilling;

final class ServiceSetupListener implements BillingHelper.SetupFinishedListener {

    private final IabService service;

    private ServiceSetupListener(IabService service) {
        this.service = service;
    }

    public static BillingHelper.SetupFinishedListener create(IabService service) {
        return wrap(service);
    }

    private static BillingHelper.SetupFinishedListener wrap(IabService service) {
        return new ServiceSetupListener(service);
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        this.service.onIabSetupFinished(result);
    }
}
