/*
 * Checked exception that carries a BillingResult; its message is the result's message, and the
 * constructors that take an int build the result first.
 */
package com.fenrera.solmeria.inappbilling;

public class IabException extends Exception {
    BillingResult result;

    public IabException(BillingResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        // The text becomes the second BillingResult argument, so when it is not blank it prefixes
        // the response text in the message.
        this(new BillingResult(response, message));
    }
    public IabException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public BillingResult getResult() { return result; }
}
