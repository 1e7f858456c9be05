/*
 * Builds one list row per feature item: a colored header, a feature list with some entries struck
 * through, and up to two plan buttons. Rows are recycled, so every dynamic container is emptied
 * before it is refilled. A tap on a plan row or its buy button goes through a small listener
 * object back to this adapter. From there it reaches the one PurchaseListener given to the
 * constructor, and that is the only way a selection leaves the adapter.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureCompareAdapter extends BaseAdapter {

    /**
     * Cap on plan buttons per row; a feature item with three plans shows only the first two.
     */
    public static final int MAX_ITEMS = 2;

    @NonNull
    private final Context context;

    @NonNull
    private final PurchaseListener listener;

    /**
     * The adapter's own copy of the rows, replaced as a whole by setItems.
     */
    @NonNull
    private final List<FeatureItem> items = new ArrayList<>();

    public FeatureCompareAdapter(@NonNull Context context,
                                 @NonNull PurchaseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        FeatureItem item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscription_feature_compare, parent, false);
        }

        convertView.setBackgroundColor(ContextCompat.getColor(context, item.getColorRes()));
        ((TextView) convertView.findViewById(R.id.sub_title)).setText(item.getTitle());
        final LinearLayout featureList = (LinearLayout) convertView.findViewById(R.id.upgrade_feature_list);
        // A recycled row still holds the previous item's feature views, so they are removed before
        // this item's feature layout is inflated into the container.
        featureList.removeAllViews();
        LayoutInflater.from(context).inflate(item.getLayoutRes(), featureList, true);

        // Only feature layouts that contain these ids get struck-through text; findViewById
        // returns null for the others, hence the null checks.
        final TextView vipMessage = (TextView) featureList.findViewById(R.id.sub_feature_vip_message);
        if (vipMessage != null) {
            vipMessage.setPaintFlags(vipMessage.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final TextView topUsers = (TextView) featureList.findViewById(R.id.sub_feature_top_users);
        if (topUsers != null) {
            topUsers.setPaintFlags(topUsers.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final TextView displayName = (TextView) featureList.findViewById(R.id.sub_feature_display_name);
        if (displayName != null) {
            displayName.setPaintFlags(displayName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final LinearLayout subscriptionsView = (LinearLayout) convertView.findViewById(R.id.subscriptions_view);
        // Cleared for the same reason as the feature list; plan views below are always newly
        // inflated.
        subscriptionsView.removeAllViews();
        // Zero or one plan uses the simple item layout and two or more use the full one; the sale
        // label is null-checked later because a layout may lack it.
        final boolean singlePlan = item.getPlans().size() <= 1;

        for (int index = 0; index < item.getPlans().size() && index < MAX_ITEMS; ++index) {
            final SubscriptionPlan plan = item.getPlans().get(index);
            final View itemView = LayoutInflater.from(context).inflate(
                    singlePlan
                            ? R.layout.subscription_simple_item
                            : R.layout.subscription_item,
                    subscriptionsView, false);
            // A plan that is not yet loaded shows a spinner, and one without content shows the
            // empty view in place of title and price.
            itemView.findViewById(R.id.progress).setVisibility(plan.isLoaded() ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.empty).setVisibility(plan.hasContent() ? View.GONE : View.VISIBLE);

            final View contentView = itemView.findViewById(R.id.content);
            contentView.setVisibility(plan.hasContent() ? View.VISIBLE : View.GONE);

            // Dimmed to half opacity unless loaded and available; for example, a plan the
            // presenter marks as already purchased stays at 0.5.
            itemView.setAlpha(plan.isLoaded() && plan.isAvailable() ? 1.0f : 0.5f);
            if (plan.hasContent()) {
                final TextView saleText = (TextView) contentView.findViewById(R.id.sale);
                final TextView priceText = (TextView) contentView.findViewById(R.id.dollars);
                ((TextView) contentView.findViewById(R.id.title)).setText(plan.getTitle());
                if (saleText != null) {
                    saleText.setText(String.format(context.getString(R.string.subscription_sale), String.valueOf(plan.getSalePercent())));
                }

                // Two decimals in the device's default locale, e.g. 4.5 becomes 4.50, or 4,50
                // where the locale uses a comma.
                priceText.setText(String.format("%.2f", plan.getPrice()));

                // Unavailable plans get null listeners, so neither the row nor its buy button
                // reacts to taps; plans without content get no listeners at all.
                itemView.setOnClickListener(plan.isAvailable() ? SubscribeClickListener.create(this, plan) : null);
                itemView.findViewById(R.id.buy)
                        .setOnClickListener(plan.isAvailable() ? BuyClickListener.create(this, plan) : null);

            }

            subscriptionsView.addView(itemView);
        }

        return convertView;
    }

    /**
     * Row taps and buy-button taps both end in the same purchase request.
     */
    final void onSubscribeClick(SubscriptionPlan item, View view) {
        listener.onPurchase(item);
    }

    final void onBuyClick(SubscriptionPlan item, View view) {
        listener.onPurchase(item);
    }

    /**
     * Copies the given rows into the owned list, so later changes to the caller's list have no
     * effect until setItems runs again; notifyDataSetChanged makes the ListView ask for fresh
     * rows.
     */
    public void setItems(@NonNull List<FeatureItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface PurchaseListener {

        void onPurchase(SubscriptionPlan item);
    }

}
