/*
 * Unchecked exception that carries only a message.
 */
package com.solmeria.live.gl;

public class VersionUnsupportedException extends RuntimeException {
    public VersionUnsupportedException(String message) {
        super(message);
    }
}
