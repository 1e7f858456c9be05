/*
 * Click handler for one plan's buy button. Each click passes the stored plan and the clicked view
 * back to the adapter, which sends the plan on to its single purchase listener.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {

    private final FeatureCompareAdapter adapter;
    private final SubscriptionPlan item;

    private BuyClickListener(FeatureCompareAdapter adapter, SubscriptionPlan item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(FeatureCompareAdapter adapter,
                                              SubscriptionPlan item) {
        return new BuyClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onBuyClick(item, view);
    }

}
