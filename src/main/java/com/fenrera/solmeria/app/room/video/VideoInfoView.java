/*
 * Contract for one video tile's info, with its lifecycle from PresenterLifecycle;
 * VideoInfoPresenter implements it. PLACEHOLDER is a shared instance whose setters and lifecycle
 * methods do nothing and which always reports a fixed default name.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

public interface VideoInfoView extends PresenterLifecycle {
    /**
     * Every method without a result is empty. isVisible, isActive and isEmpty all answer false, so
     * callers treat the placeholder as holding a name.
     */
    VideoInfoView PLACEHOLDER = new VideoInfoView() {
        @Override
        public void setName(@Nullable String login) {

        }

        @Nullable
        @Override
        public String getName() {
            // Delegates to getDefaultName, so the placeholder never returns null here despite the
            // @Nullable.
            return getDefaultName();
        }

        @NonNull
        @Override
        public String getDefaultName() {
            return "John Doe";
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void setSelected(boolean isSelected) {

        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void setFavorite(boolean isFavorite) {

        }

        @Override
        public void setListener(@Nullable VideoActionListener listener) {

        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void dismiss() {

        }
    };

    void setListener(@Nullable VideoActionListener listener);

    void setName(@Nullable String login);

    @Nullable
    String getName();

    boolean isEmpty();

    void setSelected(boolean isSelected);

    void setFavorite(boolean isFavorite);

    boolean isVisible();

    void show();

    void hide();

    void dismiss();

    boolean isActive();

    @NonNull
    String getDefaultName();
}
