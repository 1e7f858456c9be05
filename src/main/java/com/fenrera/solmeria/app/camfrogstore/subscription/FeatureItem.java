package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * One row of the subscription comparison list: a title, its background colour, the layout listing
 * its features and the plans that can be bought for it.
 */
public class FeatureItem {

    @NonNull
    private final String title;
    @ColorRes
    private final int colorRes;
    @LayoutRes
    private final int layoutRes;
    @NonNull
    private final List<SubscriptionPlan> plans;

    public FeatureItem(@NonNull String title, @ColorRes int colorRes, @LayoutRes int layoutRes,
                       @NonNull List<SubscriptionPlan> plans) {
        this.title = title;
        this.colorRes = colorRes;
        this.layoutRes = layoutRes;
        this.plans = plans;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @ColorRes
    public int getColorRes() {
        return colorRes;
    }

    @LayoutRes
    public int getLayoutRes() {
        return layoutRes;
    }

    @NonNull
    public List<SubscriptionPlan> getPlans() {
        return plans;
    }
}
