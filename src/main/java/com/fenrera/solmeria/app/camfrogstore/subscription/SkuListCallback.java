/*
 * Rx action subscribed to the gift facade's notification stream. Each emitted value is cast to a
 * list of subscription entries and given to the presenter, which shows it and, with billing on,
 * queries store inventory.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java.util.List;

import com.fenrera.solmeria.service.listener.SubscriptionInfo;

final class SkuListCallback implements rx.functions.Action1 {

    private final SubscriptionPresenter presenter;

    private SkuListCallback(SubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(SubscriptionPresenter presenter) {
        return new SkuListCallback(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object result) {
        presenter.publishPlans((List<SubscriptionInfo>) result);
    }

}
