package com.fenrera.solmeria.app.events;

/**
 * Result of the startup check: code 0 when the application is set up and the start can go on,
 * 1 while it is not.
 */
public class StartupEvent {

    public static final int CODE_READY = 0;
    public static final int CODE_NOT_READY = 1;

    private final int code;

    public StartupEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
