/*
 * Checked exception thrown by the HexUtils conversions when input is null, empty, out of range or
 * not hex. Its constructors mirror those of Exception.
 */
package com.fenrera.solmeria.utils;

public class HexException extends Exception {
    public HexException()
    {
        super();
    }

    public HexException(String message)
    {
        super(message);
    }

    public HexException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public HexException(Throwable cause)
    {
        super(cause);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
