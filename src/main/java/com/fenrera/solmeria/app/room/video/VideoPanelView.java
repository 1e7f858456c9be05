/*
 * Panel contract with access to a Context. VideoListPresenter calls hidePanel when it is built,
 * setPanelLoading and setCount when it starts, and showVideos with the loaded logins.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.common.struct.Buddy;

import java.util.List;

public interface VideoPanelView extends ContextProvider {
    void setName(@NonNull String name);

    void setTitle(@NonNull String title);

    void setCount(int value);

    void showVideos(@NonNull List<String> logins, boolean loading);

    void showInfo(@NonNull Buddy buddy);

    void showError(@NonNull String message);

    void showMessage(@NonNull String message);

    void setPanelLoading(boolean isLoading);

    void showEmpty();

    void hideEmpty();

    void hidePanel();
}
