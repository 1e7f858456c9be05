/*
 * Same shape as IntRunnable, but running it calls core.addRoom with the captured int; both the
 * core and the value are fixed when it is created.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

final class IntValueRunnable implements Runnable {
	@NonNull
	private final SolmeriaCore core;
	private final int value;

	private IntValueRunnable(@NonNull final SolmeriaCore core, final int value) {
		this.core = core;
		this.value = value;
	}

	public static Runnable create(@NonNull final SolmeriaCore core, final int value) {
		return new IntValueRunnable(core, value);
	}

	@Override
	public void run() {
		core.addRoom(value);
	}
}
