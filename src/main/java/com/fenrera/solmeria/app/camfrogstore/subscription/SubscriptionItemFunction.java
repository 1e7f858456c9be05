/*
 * Stream mapper that turns each subscription entry into a SubscriptionPlan through the presenter's
 * toItem. That method sets availability and loaded state from membership and from whether billing
 * is in use. An argument that is not a SubscriptionInfo fails the cast.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import java8.util.function.Function;

import com.fenrera.solmeria.service.listener.SubscriptionInfo;

final class SubscriptionItemFunction implements Function {

    private final SubscriptionPresenter presenter;

    private SubscriptionItemFunction(SubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    public static Function create(SubscriptionPresenter presenter) {
        return new SubscriptionItemFunction(presenter);
    }

    @Override
    public Object apply(Object argument0) {
        final SubscriptionInfo info = (SubscriptionInfo) argument0;
        return presenter.toItem(info);
    }

}
