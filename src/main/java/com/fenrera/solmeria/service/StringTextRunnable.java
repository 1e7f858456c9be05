/*
 * Captures a core and a text and calls core.unblockUser with that text when run, on whatever
 * thread runs it.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

final class StringTextRunnable implements Runnable {
	@NonNull
	private final SolmeriaCore core;
	@NonNull
	private final String text;

	private StringTextRunnable(@NonNull final SolmeriaCore core, @NonNull final String text) {
		this.core = core;
		this.text = text;
	}

	public static Runnable create(@NonNull final SolmeriaCore core, @NonNull final String text) {
		return new StringTextRunnable(core, text);
	}

	@Override
	public void run() {
		core.unblockUser(text);
	}
}
