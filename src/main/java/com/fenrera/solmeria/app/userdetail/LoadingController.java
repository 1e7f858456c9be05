/*
 * Implements the presenter lifecycle with empty start and stop methods. Its only effect is
 * hideLoading, which tells the view to hide its loading indicator.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

public class LoadingController implements PresenterLifecycle {

    @NonNull
    private final LoadingView view;

    public LoadingController(@NonNull LoadingView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void hideLoading() {
        view.setLoading(false);
    }

}
