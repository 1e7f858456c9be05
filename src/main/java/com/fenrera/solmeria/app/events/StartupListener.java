package com.fenrera.solmeria.app.events;

/**
 * Receives the result of the startup check; returns true when it handled the event.
 */
public interface StartupListener {

    boolean onStartupStatus(StartupEvent event);
}
