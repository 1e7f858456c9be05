/*
 * Identifies an item either by a numeric id or by a string key compared without case, with equals
 * and hashCode kept consistent so it can key a map or set. An id key never equals a string key;
 * two ids compare by value and two strings ignoring case.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

public class ItemKey {
    private static final long NO_ID = -1;
    private final long id;
    private final String key;

    public ItemKey(@NonNull String key) {
        id = NO_ID;
        this.key = key;
    }

    public ItemKey(long id) {
        this.id = id;
        key = null;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ItemKey itemKey = (ItemKey) other;

        if (id != NO_ID && itemKey.id != NO_ID) {
            return id == itemKey.id;

        } else if (key != null && itemKey.key != null) {
            return key.equalsIgnoreCase(itemKey.key);

        } else return id == NO_ID && itemKey.id == NO_ID && key == null && itemKey.key == null;

    }

    @Override
    public int hashCode() {
        // For a string key id is -1, and -1 ^ (-1 >>> 32) leaves only the high 32 bits set, so the
        // int cast gives 0 and the hash is the lowercased key's; id 5 gives 5 * 31 = 155.
        int result = (int) (id ^ (id >>> 32));
        // keys are compared ignoring case, so the hash must ignore it too
        result = 31 * result + (key != null ? key.toLowerCase(Locale.ROOT).hashCode() : 0);
        return result;
    }
}
