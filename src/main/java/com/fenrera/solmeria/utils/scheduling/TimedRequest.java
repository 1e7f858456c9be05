/*
 * Represents one request that waits at most two seconds for a single response. execute arms a
 * timeout on the shared executor and queues the request. Then complete (from the queue), onTimeout
 * (from TimeoutTask) or cancel runs; whichever first finds active true under the lock clears the
 * state, and the other two return without effect. The callback runs outside the lock, and once
 * finished the same object can be executed again.
 */
package com.fenrera.solmeria.utils.scheduling;

import android.support.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimedRequest {

	public interface ResponseCallback {
		void onResponse(String response);
		void onTimeout(final Result result);
	}

	public class Result{
	}
	
    private final Object lock = new Object();
 	private ScheduledExecutorService executor;
	private ScheduledFuture<?> timeoutFuture;

	private TimedRequest.ResponseCallback callback;
    private boolean active = false;
	private RequestQueue queue;
	
	protected TimedRequest(RequestQueue queue, ScheduledExecutorService executor) {
		this.queue = queue;
		this.executor = executor;
	}

	public void execute(@NonNull final ResponseCallback responseCallback) {
        synchronized (lock) {
            if (active) {
				throw new IllegalStateException("Cannot execute more then one request at time");
			}
			active = true;
		}
		this.callback = responseCallback;
		// Scheduled before enqueue so that a response arriving at once finds a future for complete
		// to cancel.
		this.timeoutFuture = executor.schedule(TimeoutTask.create(this), 2L, TimeUnit.SECONDS);

		queue.enqueue(this);
	}

	final void onTimeout() {
		ResponseCallback copy;
		synchronized (lock) {
			if (!active) {
				return;
			}

			active = false;
			copy = callback;

			callback = null;
			timeoutFuture = null;

			// Removes the request so that a later response goes to the next one in line.
			queue.dequeue(this);
		}

		copy.onTimeout(new Result());
	}

	public void cancel() {
		synchronized (lock) {
			if (active) {
				active = false;
				callback = null;
				if (timeoutFuture != null) {
					// A timeout already running is not interrupted; it finds active false and
					// returns.
					timeoutFuture.cancel(false);
				}
				timeoutFuture = null;

				queue.dequeue(this);
			}
		}
	}

	protected void complete(String response) {
		ResponseCallback completeCallback;
		ScheduledFuture<?> localTimeoutFuture;
		synchronized (lock) {
			if (!active) {
				return;
			}
			active = false;
			localTimeoutFuture = this.timeoutFuture;
			completeCallback = this.callback;

			this.timeoutFuture = null;
			this.callback = null;

			localTimeoutFuture.cancel(false);
		}

		completeCallback.onResponse(response);
	}


}
