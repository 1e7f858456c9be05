package com.fenrera.solmeria.app;

/**
 * Thrown by a user action that cannot be carried out; its message is shown to the user.
 */
public class ActionException extends Exception {

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
