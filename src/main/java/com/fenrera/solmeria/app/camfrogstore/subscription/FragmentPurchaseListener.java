/*
 * Connects the adapter's purchase callback to the fragment. Each plan the user picks in the list
 * is passed to the fragment, which starts the purchase through its presenter.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

final class FragmentPurchaseListener implements FeatureCompareAdapter.PurchaseListener {

    private final SubscriptionFragment fragment;

    private FragmentPurchaseListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    public static FeatureCompareAdapter.PurchaseListener create(SubscriptionFragment fragment) {
        return new FragmentPurchaseListener(fragment);
    }

    @Override
    public void onPurchase(SubscriptionPlan item) {
        fragment.onPurchase(item);
    }

}
