/*
 * Shared stateless Function that casts its input to NotificationMessage and returns its toString;
 * an input of any other type throws ClassCastException.
 */
package com.fenrera.solmeria.notification;

import java8.util.function.Function;

final class ToStringFunction implements Function {
	private static final ToStringFunction INSTANCE = new ToStringFunction();

	public static Function instance() {
		return INSTANCE;
	}

	private ToStringFunction() {
	}

	@Override
	public Object apply(final Object t) {
		return ((NotificationMessage) t).toString();
	}
}
