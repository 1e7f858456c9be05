package com.fenrera.solmeria.utils;

import io.intercom.android.sdk.UnreadConversationCountListener;

/**
 * Forwards Intercom unread-count callbacks into the subject backing
 * unreadConversationCountObservable.
 */
final class UnreadCountListener implements UnreadConversationCountListener {

	private final d.k.b_2 subject;

	private UnreadCountListener(d.k.b_2 subject) {
		this.subject = subject;
	}

	public static UnreadConversationCountListener create(d.k.b_2 subject) {
		return new UnreadCountListener(subject);
	}

	@Override
	public void onCountUpdate(int unreadCount) {
		// The int is boxed and pushed to every current subscriber.
		subject.b_(unreadCount);
	}
}
