/*
 * Wraps a value with the time it was last set and a lifetime, so callers can tell when to refresh
 * it. setValue restarts the clock and clears an earlier invalidate().
 */
package com.fenrera.solmeria.service.storage;

import android.support.annotation.NonNull;

public class CacheEntry<T> {

	public static final int NEVER_EXPIRES = -1;

	private T value;

	private long timestamp;

	private final long expirationMillis;

	private boolean invalidated;
	
	public CacheEntry(@NonNull T value, long expirationMillis) {
		// Only non-negative lifetimes or the NEVER_EXPIRES value -1 are accepted; for example, -5
		// throws.
		if (expirationMillis < 0 && expirationMillis != NEVER_EXPIRES) {
			throw new IllegalArgumentException("Expiration time can not be less than zero.");
		}
		this.value = value;
		this.timestamp = System.currentTimeMillis();
		this.expirationMillis = expirationMillis;
		this.invalidated = false;
	}

	@NonNull
	public T getValue() {
		return value;
	}

	public void setValue(@NonNull T value) {
		this.value = value;
		timestamp = System.currentTimeMillis();
		invalidated = false;
	}

	public void invalidate() {
		invalidated = true;
	}

	public boolean isExpired() {
		// Example: a value set at t=1000 with a 500 ms lifetime counts as expired once the clock
		// passes 1500, and is still fresh at exactly 1500.
		boolean expired = expirationMillis != NEVER_EXPIRES && System.currentTimeMillis() > timestamp + expirationMillis;
		return invalidated || expired;
	}
}
