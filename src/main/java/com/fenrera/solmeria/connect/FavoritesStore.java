package com.fenrera.solmeria.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.net.hosts.ServerAddress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the "host:port" keys of the session servers last handed out, so a later start can connect
 * without asking the bootstrap servers again.
 */
class FavoritesStore {

    private static final String PREFS_NAME = FavoritesStore.class.getName();

    private static final String KEY_FAVORITES = "favorites";

    @NonNull
    private final SharedPreferences prefs;

    FavoritesStore(@NonNull Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keys that do not parse as "host:port" are skipped.
     */
    @NonNull
    public List<ServerAddress> getFavorites() {
        final List<ServerAddress> servers = new ArrayList<>();
        for (String key : prefs.getStringSet(KEY_FAVORITES, new HashSet<String>())) {
            try {
                servers.add(ServerAddress.parse(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return servers;
    }

    public boolean hasFavorites() {
        return !getFavorites().isEmpty();
    }

    public void saveFavorites(@NonNull Set<String> keys) {
        prefs.edit().putStringSet(KEY_FAVORITES, new HashSet<>(keys)).apply();
    }
}
