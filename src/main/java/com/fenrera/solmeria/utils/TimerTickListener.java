package com.fenrera.solmeria.utils;

/**
 * Stateless shared listener that routes each timer tick to IntercomHelper.onTimerTick.
 */
final class TimerTickListener implements d.d.c_2 {

	private static final TimerTickListener INSTANCE = new TimerTickListener();

	private TimerTickListener() {}

	public static d.d.c_2 getInstance() {
		return INSTANCE;
	}

	@Override
	public void a(Object value) {
		// The timer emits Long values, so the cast holds.
		IntercomHelper.onTimerTick((Long)value);
	}
}
