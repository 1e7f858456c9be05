/*
 * Holds image server URIs and keeps the one with the fewest reported failures as current. A caller
 * reports trouble through ImageServer.markFailed, which increments that server's count and
 * re-sorts the shared array under its lock, so the least-failed server moves to the front and
 * becomes current.
 */
package com.fenrera.solmeria.service.storage;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageServerPool {

	public static class ImageServer {

		private final ImageServerPool pool;

		/**
		 * The count only ever rises; nothing here resets it.
		 */
		private final AtomicInteger failures = new AtomicInteger();

		public final Uri uri;

		/* package */ ImageServer(ImageServerPool pool, Uri uri) {
			this.pool = pool;
			this.uri = uri;
		}

		public void markFailed() {
			pool.recordFailure(this);
		}
	}

	private static final Comparator<ImageServer> BY_FAILURES = ImageServerPool::compareByFailures;

	private ImageServer current = null;

	private final ImageServer[] servers;

	public ImageServerPool(@NonNull List<String> serverUris) {
		servers = new ImageServer[serverUris.size()];
		for (int i = 0; i < servers.length; i++) {
			servers[i] = new ImageServer(this, Uri.parse(serverUris.get(i)));
		}
		// With an empty list current stays null, so getCurrent callers must handle null.
		if (servers.length > 0) {
			current = servers[0];
		}
	}

	@Nullable
	public ImageServer getCurrent() {
		return current;
	}

	private void recordFailure(@NonNull ImageServer server) {
		synchronized (servers) {
			server.failures.incrementAndGet();

			// Arrays.sort is stable for objects, so ties keep their order. Example: [A0,B0,C0] and
			// A fails gives [B0,C0,A1], so B becomes current.
			Arrays.sort(servers, BY_FAILURES);
			current = servers[0];
		}
	}

	public ImageServer[] getServers() {
		synchronized (servers) {
			// Returns a copy so callers cannot reorder the pool's array; the ImageServer objects
			// themselves are shared.
			return servers.clone();
		}
	}

	/* package */ static int compareByFailures(ImageServer a, ImageServer b) {
		return a.failures.get() - b.failures.get();
	}
}
