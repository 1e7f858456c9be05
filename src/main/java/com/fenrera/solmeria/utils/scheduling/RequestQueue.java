/*
 * Matches responses to requests in first-in, first-out order. Each started TimedRequest joins a
 * pending queue, and every response the owner delivers to the shared listener completes the oldest
 * one. The listener is registered with the owner when the queue goes from empty to non-empty, and
 * removed once the queue is found empty.
 */
package com.fenrera.solmeria.utils.scheduling;

import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RequestQueue
{
	public interface QueueOwner
	{
		void notifyQueued();
		void addListener(@NonNull ResponseListener listener);
		void removeListener(@NonNull ResponseListener listener);
	}

	public interface ResponseListener
	{
		void onData(@NonNull String data);
	}

	/**
	 * A single thread runs every request's two-second timeout task.
	 */
	@NonNull
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	@NonNull
	private final Queue<TimedRequest> pending = new LinkedList<>();

	@NonNull
	private final Object lock = new Object();

	@NonNull
	private final QueueOwner owner;

	// Hands each incoming response to the oldest pending request
	private final ResponseListener listener = new ResponseListener() {
		@Override
		public void onData(@NonNull String data) {
			TimedRequest request;
			// poll removes the request here, so complete needs no dequeue; a response with nothing
			// pending is dropped and unregisters the listener.
			synchronized (lock) {
				request = pending.poll();
				if (request == null) {
					owner.removeListener(listener);
					return;
				}
			}
			request.complete(data);
		}
	};

	public RequestQueue(@NonNull final QueueOwner owner) {
		this.owner = owner;
	}

	@NonNull
	public TimedRequest createRequest(){
		return new TimedRequest(this, executor);
	}

	protected void enqueue(@NonNull TimedRequest request) {
		synchronized (lock) {
			if (pending.isEmpty()) {
				owner.addListener(listener);
			}

			pending.offer(request);
		}
		// Called after the lock is released, so the owner never runs while the queue is locked.
		owner.notifyQueued();
	}

	protected void dequeue(@NonNull  TimedRequest request) {
		synchronized (lock) {
			pending.remove(request);
			if (pending.isEmpty()) {
				owner.removeListener(listener);
			}
		}
	}
}
