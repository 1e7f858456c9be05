/*
 * Defers core.updateEntry(text, body) until the Runnable runs. The same MessageBody object
 * captured at creation is passed, so any change made to it before run is what updateEntry sees.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.chat.MessageBody;

final class StringEntityRunnable implements Runnable {
	@NonNull
	private final SolmeriaCore core;
	@NonNull
	private final String text;

	@NonNull
	private final MessageBody body;

	private StringEntityRunnable(@NonNull final SolmeriaCore core,
								 @NonNull final String text,
								 @NonNull final MessageBody body) {
		this.core = core;
		this.text = text;
		this.body = body;
	}

	public static Runnable create(@NonNull final SolmeriaCore core,
								  @NonNull final String text,
								  @NonNull final MessageBody body) {
		return new StringEntityRunnable(core, text, body);
	}

	@Override
	public void run() {
		core.updateEntry(text, body);
	}
}
