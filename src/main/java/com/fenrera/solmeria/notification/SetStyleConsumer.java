/*
 * Adapts a NotificationCompat.Builder to a Consumer of styles. Each accepted style is applied
 * through setStyle, which replaces the previous style, so the builder keeps the last style
 * accepted.
 */
package com.fenrera.solmeria.notification;

import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import java8.util.function.Consumer;

final class SetStyleConsumer implements Consumer<NotificationCompat.Style> {
	@NonNull
	private final NotificationCompat.Builder builder;

	private SetStyleConsumer(@NonNull final NotificationCompat.Builder builder) {
		this.builder = builder;
	}

	public static Consumer<NotificationCompat.Style> create(@NonNull final NotificationCompat.Builder builder) {
		return new SetStyleConsumer(builder);
	}

	@Override
	public void accept(final NotificationCompat.Style t) {
		builder.setStyle(t);
	}
}
