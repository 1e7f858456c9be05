/*
 * Wraps a CacheStorage so that its write, read and delete calls can be reached through private
 * kept methods, each passing the namespace and key straight through.
 */
package com.fenrera.solmeria.nwsdk.cs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.Keep;

@Keep
class CsNativeCacheStorage {

    @NonNull
    public final CacheStorage storage;

    public CsNativeCacheStorage(@NonNull CacheStorage storage) {
        this.storage = storage;
    }

    /**
     * Private and kept, so only reflective or native code can reach it; a null value is passed on
     * unchanged.
     */
    @Keep
    private void writeKey(@Nullable String namespace,
                          @NonNull String key,
                          @Nullable byte[] value) {
        storage.write(namespace, key, value);
    }

    @Keep
    @Nullable
    private byte[] readKey(@Nullable String namespace, @NonNull String key) {
        return storage.read(namespace, key);
    }

    @Keep
    private void erase(@Nullable String namespace, @NonNull String key) {
        storage.delete(namespace, key);
    }
}
