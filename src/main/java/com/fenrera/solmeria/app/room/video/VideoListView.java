/*
 * Contract for a login list screen with progress, empty, error and message states, with its
 * lifecycle from PresenterLifecycle. VideoListPresenter implements it, and isValid accepts a null
 * login.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

import java.util.List;

public interface VideoListView extends PresenterLifecycle {
    void showTitle(@NonNull String login);

    void showList(@NonNull List<String> logins);

    void showError(@NonNull String login);

    void showMessage(@NonNull String login);

    void showEmpty();

    boolean isValid(@Nullable String login);

    void hideProgress();

    void showProgress();

    void hideList();

    boolean isLoading();
}
