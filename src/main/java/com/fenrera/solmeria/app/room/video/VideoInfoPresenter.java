/*
 * Holds one video tile's name and loads the picture for it. setName updates the view's title and
 * visibility, then starts a load on the given scheduler; the result goes on the main thread to
 * VideoBitmapConsumer and errors go to VideoInfoErrorAction. stop cancels the load in flight.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.session.UserContentRepository;
import com.fenrera.solmeria.log.LogHub;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VideoInfoPresenter implements VideoInfoView {
    private static final String TAG = VideoInfoPresenter.class.getSimpleName();

    @NonNull
    private final VideoView view;
    @NonNull
    private final Scheduler dataSource;
    @NonNull
    private final UserContentRepository imageLoader;

    /**
     * Null until the first setName. It is set on every call, even with an empty value, which makes
     * isEmpty true without updating the view.
     */
    @Nullable
    private String name = null;
    @Nullable
    private Subscription subscription = null;

    public VideoInfoPresenter(
        @NonNull Scheduler dataSource,
        @NonNull UserContentRepository imageLoader,
        @NonNull VideoView view
    ) {
        this.dataSource = dataSource;
        this.imageLoader = imageLoader;
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Static so the shared error action can call it without holding a presenter; the message is
     * empty and the detail is carried by the throwable.
     */
    static void logError(Throwable error) {
        LogHub.error(TAG, "", error);
    }

    @Override
    public void setName(@Nullable String login) {
        this.name = login;
        if (!TextUtils.isEmpty(name)) {
            view.setTitle(name);
            // Inside this branch the name is non-empty, so this always passes true.
            view.setVisible(!isEmpty());
            // Each new name starts a new load; the earlier subscription is cancelled first, so an
            // older picture cannot arrive after a newer one.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Loading runs on the injected scheduler and delivery happens on the main thread, so
            // showBitmap is called on the UI thread.
            subscription = imageLoader
                .loadBitmap(login)
                .subscribeOn(dataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(VideoBitmapConsumer.create(view), VideoInfoErrorAction.getInstance());

        }
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    @Override
    public void setFavorite(boolean isFavorite) {

    }

    @Override
    public void setListener(@Nullable VideoActionListener listener) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @NonNull
    @Override
    public String getDefaultName() {
        return "";
    }

    @Override
    public void setSelected(boolean isSelected) {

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
}
