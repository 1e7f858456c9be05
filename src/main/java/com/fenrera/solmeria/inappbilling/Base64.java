package com.fenrera.solmeria.inappbilling;

/**
 * Decodes the Base64 text that Security reads (standard alphabet, line breaks and padding
 * allowed); malformed input is reported as a Base64DecoderException.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String source) throws Base64DecoderException {
        if (source == null) {
            throw new Base64DecoderException("Base64 source is null");
        }
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
