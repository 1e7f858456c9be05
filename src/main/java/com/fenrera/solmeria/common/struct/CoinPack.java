package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

/**
 * A coin pack offered in the store: its id, name, price text and number of coins.
 */
public class CoinPack {

    private final int id;
    @NonNull
    private final String name;
    @NonNull
    private final String price;
    private final long coins;

    public CoinPack(int id, @NonNull String name, @NonNull String price, long coins) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.coins = coins;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getPrice() {
        return price;
    }

    public long getCoins() {
        return coins;
    }
}
