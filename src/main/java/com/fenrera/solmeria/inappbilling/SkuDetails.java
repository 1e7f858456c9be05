/*
 * Parses one product listing from a JSON string into read-only fields, and keeps the raw string so
 * toString can show it.
 */
package com.fenrera.solmeria.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    private final String itemType;
    private final String productId;
    private final String type;
    private final String price;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The one-argument form sets the item type to "inapp".
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON throws JSONException here; missing keys do not fail, because optString
        // returns an empty string, so a listing with no "price" gives "".
        JSONObject jo = new JSONObject(json);
        productId = jo.optString("productId");
        type = jo.optString("type");
        price = jo.optString("price");
        title = jo.optString("title");
        description = jo.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
