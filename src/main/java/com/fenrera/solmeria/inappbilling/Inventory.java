package com.fenrera.solmeria.inappbilling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One purchase and one details entry per SKU; adding again with the same key replaces the earlier
 * entry.
 */
public class Inventory {
    @NonNull
    private final Map<String, SkuDetails> skuDetailsBySku;
    @NonNull
    private final Map<String, Purchase> purchasesBySku;

    Inventory () {
        skuDetailsBySku = new LinkedHashMap<>();
        purchasesBySku = new HashMap<>();
    }

    /** Returns the listing details for an in-app product. */
    @Nullable
    public SkuDetails getDetails (String sku) {
        return skuDetailsBySku.get(sku);
    }

    /** Returns the purchase information for a given product, or null if there is no purchase. */
    @Nullable
    public Purchase getPurchase(String sku) {
        return purchasesBySku.get(sku);
    }

    /** Returns whether or not there exists a purchase of the given product. */
    public boolean isPurchased(String sku) {
        return purchasesBySku.containsKey(sku);
    }

    /** Return whether or not details about the given product are available. */
    public boolean hasDetails(String sku) {
        return skuDetailsBySku.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory.
     */
    public void erasePurchase(String sku) {
        // Does nothing if the SKU is absent.
        if (purchasesBySku.containsKey(sku)) purchasesBySku.remove(sku);
    }

    /** Returns a list of all owned product IDs. */
    @NonNull
    public List<String> getAllOwnedSkus() {
        // The returned lists are new copies; changing them does not change the inventory.
        return new ArrayList<>(purchasesBySku.keySet());
    }

    /** Returns a list of all owned product IDs of a given type */
    @NonNull
    public List<String> getAllPurchasedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchasesBySku.values()) {
            // Compares with the given item type; the order follows the HashMap and is not fixed.
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    /** Returns a list of all purchases. */
    @NonNull
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchasesBySku.values());
    }

    /** Returns a list of all SkuDetails. */
    @NonNull
    public ArrayList<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuDetailsBySku.values());
    }

    /**
     * Add listing details.
     * @param skuDetails Details data.
     */
    public void addSkuDetails(@NonNull SkuDetails skuDetails) {
        // Keyed by the product ID parsed from the details JSON.
        skuDetailsBySku.put(skuDetails.getProductId(), skuDetails);
    }

    /**
     * Add a purchase to the current inventory.
     * @param p Purchase instance to add.
     */
    public void addPurchase(@NonNull Purchase p) {
        // Keyed by SKU, so a second purchase of the same SKU replaces the first.
        purchasesBySku.put(p.getSku(), p);
    }

    /**
     * Drops the purchases of products that have no listing details.
     */
    public void clear() {
        final Iterator<String> skus = purchasesBySku.keySet().iterator();
        while (skus.hasNext()) {
            if (!skuDetailsBySku.containsKey(skus.next())) skus.remove();
        }
    }

    /**
     * Puts the listing details in order of product ID.
     */
    public void sort() {
        final Map<String, SkuDetails> sorted = new TreeMap<>(skuDetailsBySku);
        skuDetailsBySku.clear();
        skuDetailsBySku.putAll(sorted);
    }
}
