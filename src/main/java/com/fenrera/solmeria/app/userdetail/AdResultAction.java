package com.fenrera.solmeria.app.userdetail;

/**
 * Callback that forwards an ad result to the activity it was created with.
 */
final class AdResultAction implements d.d.c_2 {
    private final UserDetailActivity activity;

    private AdResultAction(UserDetailActivity activity) {
        this.activity = activity;
    }

    public static d.d.c_2 create(UserDetailActivity activity) {
        return new AdResultAction(activity);
    }

    private static d.d.c_2 createInstance(UserDetailActivity activity) {
        return new AdResultAction(activity);
    }

    @java.lang.Override
    public void a(Object arg) {
        // The argument is cast to AdController, so any other type throws ClassCastException.
        UserDetailActivity.handleAdResult(activity, (com.fenrera.solmeria.app.ads.AdController) arg);
    }
}
