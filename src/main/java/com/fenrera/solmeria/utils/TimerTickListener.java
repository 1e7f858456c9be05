/*
 * Singleton RxJava action that passes each interval tick, cast to Long, to
 * IntercomHelper.onTimerTick, which flushes queued user attributes.
 */
package com.fenrera.solmeria.utils;

final class TimerTickListener implements rx.functions.Action1 {

	private static final TimerTickListener INSTANCE = new TimerTickListener();

	private TimerTickListener() {}

	public static rx.functions.Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object value) {
		IntercomHelper.onTimerTick((Long)value);
	}
}
