/*
 * Runnable whose run calls sendAdvertisingId on the held profile; applyProfile starts it on a new
 * Thread so that call leaves the calling thread.
 */
package com.fenrera.solmeria.service.profile;

final class AdvertisingIdTask implements Runnable {

    private final UserProfile profile;

    public static Runnable create(UserProfile profile) {
        return new AdvertisingIdTask(profile);
    }

    private AdvertisingIdTask(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.sendAdvertisingId();
    }
}
