/*
 * Captures a core and a name and calls core.blockUser(name) when run; creating it does nothing by
 * itself, so the block happens only when something runs it.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

final class StringNameRunnable implements Runnable {
	@NonNull
	private final SolmeriaCore core;
	@NonNull
	private final String name;

	private StringNameRunnable(@NonNull final SolmeriaCore core, @NonNull final String name) {
		this.core = core;
		this.name = name;
	}

	public static Runnable create(@NonNull final SolmeriaCore core, @NonNull final String name) {
		return new StringNameRunnable(core, name);
	}

	@Override
	public void run() {
		core.blockUser(name);
	}
}
