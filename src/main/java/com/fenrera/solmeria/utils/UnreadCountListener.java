/*
 * Adapts Intercom's unread-conversation callback to an RxJava BehaviorSubject: each count update
 * is pushed with onNext, so subscribers of IntercomHelper's observable receive the latest count.
 */
package com.fenrera.solmeria.utils;

import io.intercom.android.sdk.UnreadConversationCountListener;

final class UnreadCountListener implements UnreadConversationCountListener {

	private final rx.subjects.BehaviorSubject subject;

	private UnreadCountListener(rx.subjects.BehaviorSubject subject) {
		this.subject = subject;
	}

	public static UnreadConversationCountListener create(rx.subjects.BehaviorSubject subject) {
		return new UnreadCountListener(subject);
	}

	@Override
	public void onCountUpdate(int unreadCount) {
		subject.onNext(unreadCount);
	}
}
