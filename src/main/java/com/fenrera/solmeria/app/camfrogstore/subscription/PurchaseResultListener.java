/*
 * Purchase flow callback that remembers which plan the purchase was launched for, so the presenter
 * gets back the same plan object it passed in. On completion it hands plan, result and purchase to
 * the presenter, which clears its in-progress flag and tracks successful buys.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.inappbilling.BillingResult;
import com.fenrera.solmeria.inappbilling.Purchase;

final class PurchaseResultListener implements BillingHelper.PurchaseFinishedListener {

    private final SubscriptionPresenter presenter;
    private final SubscriptionPlan item;

    private PurchaseResultListener(SubscriptionPresenter presenter, SubscriptionPlan item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static BillingHelper.PurchaseFinishedListener create(SubscriptionPresenter presenter,
                                                                SubscriptionPlan item) {
        return new PurchaseResultListener(presenter, item);
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        presenter.onPurchaseFinished(item, result, purchase);
    }

}
