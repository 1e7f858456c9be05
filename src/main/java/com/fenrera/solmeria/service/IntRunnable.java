/*
 * Defers a call to core.removeRoom with the captured int, so the removal happens only when, and on
 * whatever thread, the Runnable is run.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

final class IntRunnable implements Runnable {
	@NonNull
	private final SolmeriaCore core;
	private final int value;

	private IntRunnable(@NonNull final SolmeriaCore core, final int value) {
		this.core = core;
		this.value = value;
	}

	public static Runnable create(@NonNull final SolmeriaCore core, final int value) {
		return new IntRunnable(core, value);
	}

	@Override
	public void run() {
		core.removeRoom(value);
	}
}
