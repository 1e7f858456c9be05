/*
 * Wraps a raw Map as a Consumer of NotificationMessage. Each accepted message is handed, with the
 * map, to NotificationPoster.putByTitle, which does the storing; this class keeps no other state.
 */
package com.fenrera.solmeria.notification;

import android.support.annotation.NonNull;

import java.util.Map;

import java8.util.function.Consumer;

final class MapEntryConsumer implements Consumer<NotificationMessage> {
	@NonNull
	private final Map map;

	private MapEntryConsumer(@NonNull final Map map) {
		this.map = map;
	}

	public static Consumer<NotificationMessage> create(@NonNull final Map map) {
		return new MapEntryConsumer(map);
	}

	@Override
	public void accept(@NonNull final NotificationMessage msg) {
		NotificationPoster.putByTitle(map, msg);
	}
}
