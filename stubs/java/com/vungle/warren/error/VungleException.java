// Stand-in for com.vungle.warren.error.VungleException of the Vungle SDK, which is not served here.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
