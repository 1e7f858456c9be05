/*
 * Carries an auth hash into AbuseReporter.showThanks so the call can be posted to a Handler; run
 * passes the stored string unchanged.
 */
package com.fenrera.solmeria.app.action;

final class ThankYouRunnable implements Runnable {
    private final AbuseReporter owner;
    private final String message;

    private ThankYouRunnable(AbuseReporter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public static Runnable create(AbuseReporter owner, String message) {
        return new ThankYouRunnable(owner, message);
    }

    @Override
    public void run() {
        owner.showThanks(message);
    }
}
