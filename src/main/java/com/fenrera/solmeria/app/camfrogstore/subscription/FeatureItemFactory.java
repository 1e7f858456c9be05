package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the plans by membership type into the rows of the comparison list, in the order PRO,
 * EXTREME, GOLD; a type without plans gets no row.
 */
final class FeatureItemFactory {

    private FeatureItemFactory() {
    }

    @NonNull
    static List<FeatureItem> create(@NonNull Context context, @NonNull List<SubscriptionPlan> plans) {
        final List<FeatureItem> items = new ArrayList<>();
        for (SubscriptionInfo.SubscriptionType type : SubscriptionInfo.SubscriptionType.values()) {
            final List<SubscriptionPlan> typePlans = new ArrayList<>();
            for (SubscriptionPlan plan : plans) {
                if (plan.getType() == type) {
                    typePlans.add(plan);
                }
            }
            if (typePlans.isEmpty()) {
                continue;
            }
            switch (type) {
                case PRO:
                    items.add(new FeatureItem(context.getString(R.string.pro_text),
                            R.color.solmeria_main_green, R.layout.subscription_features_pro, typePlans));
                    break;
                case EXTREME:
                    items.add(new FeatureItem(context.getString(R.string.extreme_text),
                            R.color.extreme_main, R.layout.subscription_features_extreme, typePlans));
                    break;
                case GOLD:
                    items.add(new FeatureItem(context.getString(R.string.gold_text),
                            R.color.solmeria_main_gold, R.layout.subscription_features_gold, typePlans));
                    break;
                default:
                    break;
            }
        }
        return items;
    }
}
