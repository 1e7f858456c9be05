/*
 * Adapts UserDetailActivity.handleAdResult to an RxJava Action1. Each instance holds one activity
 * and passes it along with the emitted value. That value must be an AdController, or the cast
 * throws ClassCastException.
 */
package com.fenrera.solmeria.app.userdetail;

final class AdResultAction implements rx.functions.Action1 {
    private final UserDetailActivity activity;

    private AdResultAction(UserDetailActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(UserDetailActivity activity) {
        return new AdResultAction(activity);
    }

    private static rx.functions.Action1 createInstance(UserDetailActivity activity) {
        return new AdResultAction(activity);
    }

    @java.lang.Override
    public void call(Object arg) {
        UserDetailActivity.handleAdResult(activity, (com.fenrera.solmeria.app.ads.AdController) arg);
    }
}
