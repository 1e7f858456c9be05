/*
 * Adapts a NotificationCompat.InboxStyle to a java8 Consumer<String>. Each string given to accept
 * is added to that same style as one more line, and the style is changed in place.
 */
package com.fenrera.solmeria.notification;

import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import java8.util.function.Consumer;

final class AddLineConsumer implements Consumer<String> {
	@NonNull
	private final NotificationCompat.InboxStyle style;

	private AddLineConsumer(@NonNull final NotificationCompat.InboxStyle style) {
		this.style = style;
	}

	public static Consumer<String> create(@NonNull final NotificationCompat.InboxStyle style) {
		return new AddLineConsumer(style);
	}

	@Override
	public void accept(final String t) {
		style.addLine(t);
	}
}
