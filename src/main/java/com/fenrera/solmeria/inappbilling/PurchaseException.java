/*
 * An interface used only as a namespace for two checked exceptions; since
 * VerificationFailedException extends VerificationException, a handler for the subtype must come
 * before one for the base type.
 */
package com.fenrera.solmeria.inappbilling;

public interface PurchaseException {
    class VerificationException extends Exception {
        private static final long SERIAL_VERSION_UID = -1597102977926468861L;

        public VerificationException(String message) {
            super(message);
        }
    }

    class VerificationFailedException extends VerificationException {
        public VerificationFailedException(String message) {
            super(message);
        }
    }
}
