/*
 * Holds one item's title, image and thumbnail URLs, id, type, price, currency and description as
 * an immutable value: every field is final and set once by the constructor, and each getter
 * returns its field as given. Price is kept as a String beside a separate currency String, so
 * nothing here parses or formats amounts.
 */
package com.fenrera.solmeria.service.model;

import android.support.annotation.NonNull;

public class Details {

    @NonNull private final String title;
    @NonNull private final String imageUrl;
    @NonNull private final String thumbUrl;
    private final long id;
    /**
     * A byte, so only values from -128 to 127 fit; this class gives them no meaning.
     */
    private final byte type;
    @NonNull private final String price;
    @NonNull private final String currency;
    @NonNull private final String description;

    public Details(@NonNull String title, @NonNull String imageUrl, @NonNull String thumbUrl, long id,
                   byte type, @NonNull String price, @NonNull String currency, @NonNull String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.id = id;
        this.type = type;
        this.price = price;
        this.currency = currency;
        this.description = description;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public String getThumbUrl() {
        return thumbUrl;
    }

    public byte getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getPrice() {
        return price;
    }

    @NonNull
    public String getCurrency() {
        return currency;
    }

    @NonNull
    public String getDescription() {
        return description;
    }
}
