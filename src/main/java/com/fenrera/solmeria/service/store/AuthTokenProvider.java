/*
 * Queues token requests from the GUI or from web clients and answers them in arrival order. Each
 * request method adds a Request under a lock and then asks the Listener to obtain a token. Each
 * deliverToken call takes the oldest request and routes the token to Listener.onToken for GUI
 * requests, or to that request's own Callback for web requests.
 */
package com.fenrera.solmeria.service.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Provides tokens for service user.
 */
public class AuthTokenProvider {

	private enum Target {
		GUI, WEB_CLIENT
	}

	public interface Listener {
		void onRequest();

		void onToken(@NonNull String token);
	}

	public interface Callback {
		void onToken(@NonNull String token);
	}

	/**
	 * Internal class holding requests.
	 */
	private class Request {

		private Target target = Target.GUI;

		private Callback callback = null;

		public Request(@NonNull Target target, @Nullable Callback callback) {
			this.target = target;
			this.callback = callback;
		}

		public Target getTarget() {
			return target;
		}

		public Callback getCallback() {
			return callback;
		}
	}

	/**
	 * The lock is static, so every provider instance serializes its queue access on this one
	 * monitor.
	 */
	private static final Object LOCK = new Object();

	private Queue<Request> requests = new LinkedList<Request>() {{}};

	private Listener listener;

	public AuthTokenProvider(@NonNull Listener listener) {
		this.listener = listener;
	}

	public void requestFromGui() {
		synchronized (LOCK) {
			requests.add(new Request(Target.GUI, null));
		}
		// The listener runs after the lock is released, so its work does not block other threads
		// that are adding or taking requests.
		listener.onRequest();
	}

	public void requestFromWeb(@NonNull Callback callback) {
		synchronized (LOCK) {
			requests.add(new Request(Target.WEB_CLIENT, callback));
		}
		listener.onRequest();
	}

	public void deliverToken(@NonNull String token) {
		Request request;
		synchronized (LOCK) {
			// One token answers exactly one request in FIFO order. A token delivered while the
			// queue is empty is dropped.
			request = requests.poll();
		}

		if (request != null) {
			switch (request.getTarget()) {
			case GUI:
				listener.onToken(token);
				break;
			case WEB_CLIENT:
				Callback callback = request.getCallback();
				if (callback != null) {
					callback.onToken(token);
				}
				break;
			}
		}
	}
}
