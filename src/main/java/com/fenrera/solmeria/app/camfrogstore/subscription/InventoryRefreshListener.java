/*
 * Inventory query callback started right after billing setup succeeds. It holds the subscription
 * entries the query covers and passes them, with the result and inventory, to the presenter's
 * onPlansQueried. That method and onPlansRefreshed both end in the same inventory handling, so
 * this listener differs from InventoryLoadedListener only in which path created it.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java.util.List;

import com.fenrera.solmeria.inappbilling.BillingHelper;
import com.fenrera.solmeria.inappbilling.BillingResult;
import com.fenrera.solmeria.inappbilling.Inventory;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;

final class InventoryRefreshListener implements BillingHelper.QueryInventoryFinishedListener {

    private final SubscriptionPresenter presenter;
    private final List<SubscriptionInfo> items;

    private InventoryRefreshListener(SubscriptionPresenter presenter, List<SubscriptionInfo> items) {
        this.presenter = presenter;
        this.items = items;
    }

    public static BillingHelper.QueryInventoryFinishedListener create(SubscriptionPresenter presenter,
                                                         List<SubscriptionInfo> subscriptions) {
        return new InventoryRefreshListener(presenter, subscriptions);
    }

    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        presenter.onPlansQueried(items, result, inventory);
    }

}
