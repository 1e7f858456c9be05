package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.listener.SubscriptionInfo;

/**
 * One plan tile of the subscription screen, built from a SubscriptionInfo. Without billing the
 * title is the plan name; with billing the store price text takes its place.
 */
public class SubscriptionPlan {

    private final int id;
    @NonNull
    private final SubscriptionInfo.SubscriptionType type;
    @NonNull
    private final String name;
    private final double price;
    private final int salePercent;
    private final boolean available;
    private final boolean loaded;
    private final boolean content;

    public SubscriptionPlan(int id, @NonNull SubscriptionInfo.SubscriptionType type, @NonNull String name,
                            double price, int salePercent, boolean available, boolean loaded, boolean content) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.price = price;
        this.salePercent = salePercent;
        this.available = available;
        this.loaded = loaded;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public SubscriptionInfo.SubscriptionType getType() {
        return type;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getTitle() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getSalePercent() {
        return salePercent;
    }

    /** False for a plan already bought or not allowed for the account. */
    public boolean isAvailable() {
        return available;
    }

    /** False until the store details of the plan have arrived. */
    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasContent() {
        return content;
    }
}
