package com.belvinor.chat.uicommon;

/**
 * Thrown when a required callback cannot be found; the message is its name.
 */
public class CallbackNotFoundException extends RuntimeException {
    public CallbackNotFoundException(final String callbackName) {
        super(callbackName);
    }
}
