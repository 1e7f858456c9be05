/*
 * Predicate over NotificationMessage that holds one title and returns
 * NotificationPoster.isDifferentFrom(title, message). Filtering with it keeps the messages that
 * method reports as different.
 */
package com.fenrera.solmeria.notification;

import android.support.annotation.NonNull;

import java8.util.function.Predicate;

final class StringMatchPredicate implements Predicate<NotificationMessage> {
	@NonNull
	private final String title;

	private StringMatchPredicate(@NonNull final String title) {
		this.title = title;
	}

	public static Predicate<NotificationMessage> create(@NonNull final String title) {
		return new StringMatchPredicate(title);
	}

	@Override
	public boolean test(final NotificationMessage t) {
		return NotificationPoster.isDifferentFrom(title, t);
	}
}
