/*
 * Holds a billing response code, a readable message built from it, and an optional token; both
 * constructors build the message the same way, and only the first one keeps a token.
 */
package com.fenrera.solmeria.inappbilling;

import android.text.TextUtils;

/**
 * Represents the result of an in-app billing operation:
 * a response code, an optional message and an optional token.
 */
public class BillingResult {
    int response;
    String mSku;
    private String token;
    String message;

    public BillingResult(int response, String sku, String token) {
        this.response = response;
        mSku = sku;
        // A blank sku, including one of only whitespace, gives just the response text; otherwise
        // sku "pro" gives "pro (response: " plus that text plus ")".
        if (sku == null || sku.trim().length() == 0) {
            message = BillingHelper.getResponseString(response);
        }
        else {
            message = sku + " (response: " + BillingHelper.getResponseString(response) + ")";
        }
        this.token = token;
    }

    public BillingResult(int response, String sku) {
        this.response = response;
        mSku = sku;
        if (sku == null || sku.trim().length() == 0) {
            message = BillingHelper.getResponseString(response);
        }
        else {
            message = sku + " (response: " + BillingHelper.getResponseString(response) + ")";
        }
        this.token = null;
    }

    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        // False for both a null token and an empty one.
        return ! TextUtils.isEmpty(token);
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    /**
     * Codes 0 and 9 both count as success; every other code is a failure.
     */
    public boolean isSuccess() { return response == 0 || response == 9; }
    public boolean isFailure() { return !isSuccess(); }
    public String getSku() { return mSku; }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
