package com.fenrera.solmeria.inappbilling;

/**
 * Exception thrown when attempting to decode invalid Base 64 encoded data.
 */
public class Base64DecoderException
        extends Exception {

    /**
     * Constructs a new instance of <code>Base64DecoderException</code>
     * with no detail message.
     */
    public Base64DecoderException() {
        super();
    }

    /**
     * Constructs a new instance of <code>Base64DecoderException</code>
     * with the specified detail message.
     *
     * @param s the detail message.
     */
    public Base64DecoderException(String s) {
        super(s);
    }

    private static final long SERIAL_VERSION_UID = 1L;
}
