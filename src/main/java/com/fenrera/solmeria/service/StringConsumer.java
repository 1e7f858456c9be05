/*
 * Rx Action1 that stores each emitted value as the GCM token in SharedPrefsSettingsStore; the
 * value is cast to String, so any other type throws ClassCastException.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.settings.SharedPrefsSettingsStore;

final class StringConsumer implements rx.functions.Action1 {
	@NonNull
	private final SharedPrefsSettingsStore store;

	private StringConsumer(@NonNull final SharedPrefsSettingsStore store) {
		this.store = store;
	}

	public static rx.functions.Action1 create(@NonNull final SharedPrefsSettingsStore store) {
		return new StringConsumer(store);
	}

	@Override
	public void call(Object t) {
		store.setGcmToken((String) t);
	}
}
