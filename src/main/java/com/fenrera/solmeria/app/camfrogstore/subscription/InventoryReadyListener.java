/*
 * Billing setup callback for the first inventory query. It carries the SKU id strings and
 * subscription entries from the presenter's queryInventory and hands them, with the setup result,
 * to onSetupFinished. That method either reports billing as unavailable or runs the actual
 * inventory query.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java.util.List;

import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.inappbilling.BillingResult;

final class InventoryReadyListener implements BillingHelper.SetupFinishedListener {

    private final SubscriptionPresenter presenter;
    private final List skus;
    private final List items;

    private InventoryReadyListener(SubscriptionPresenter presenter, List skus, List items) {
        this.presenter = presenter;
        this.skus = skus;
        this.items = items;
    }

    public static BillingHelper.SetupFinishedListener create(SubscriptionPresenter presenter,
                                                             List skus, List items) {
        return new InventoryReadyListener(presenter, skus, items);
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        presenter.onSetupFinished(skus, items, result);
    }

}
