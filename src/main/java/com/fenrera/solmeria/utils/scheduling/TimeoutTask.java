/*
 * Runnable scheduled by TimedRequest.execute that calls onTimeout once its delay elapses;
 * onTimeout returns at once if the request already finished.
 */
package com.fenrera.solmeria.utils.scheduling;

final class TimeoutTask implements Runnable {

	private final TimedRequest request;

	private TimeoutTask(final TimedRequest timedRequest) {
		this.request = timedRequest;
	}

	public static Runnable create(final TimedRequest timedRequest) {
		return new TimeoutTask(timedRequest);
	}

	private static Runnable createCopy(final TimedRequest timedRequest) {
		return new TimeoutTask(timedRequest);
	}

	@Override
	public void run() {
		this.request.onTimeout();
	}
}
