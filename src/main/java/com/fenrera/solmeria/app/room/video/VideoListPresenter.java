/*
 * Drives a VideoPanelView: the panel is hidden as soon as the presenter is built, and start marks
 * it loading and loads user names on the io scheduler. VideoListConsumer delivers the list on the
 * main thread to showVideos, while errors are only logged through VideoListErrorAction. stop
 * cancels the pending load.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.session.UserContentRepository;
import com.fenrera.solmeria.log.LogHub;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class VideoListPresenter implements VideoListView {
    private static final String TAG = VideoListPresenter.class.getSimpleName();

    @NonNull
    private final UserContentRepository dataSource;
    @NonNull
    private final VideoPanelView view;

    @Nullable
    private Subscription subscription = null;

    public VideoListPresenter(
        @NonNull UserContentRepository dataSource,
        @NonNull VideoPanelView view
    ) {
        this.dataSource = dataSource;
        this.view = view;
        this.view.hidePanel();
    }

    @Override
    public void start() {
        // These calls reach the view before the request starts, on the caller's thread.
        view.setPanelLoading(true);
        view.setCount(7);
        subscription = dataSource.loadUserNames()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VideoListConsumer.create(this), VideoListErrorAction.getInstance());

    }

    /**
     * The raw list is passed on unchecked as the view's List<String>, with loading passed as
     * false.
     */
    void showVideos(List videoInfos) {
        view.showVideos(videoInfos, false);
    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Static so the shared error action can reach it without an instance; the detail is carried by
     * the throwable alone.
     */
    static void logError(Throwable error) {
        LogHub.error(TAG, "", error);
    }

    @Override
    public void showTitle(@NonNull String name) {

    }

    @Override
    public void showList(@NonNull List<String> logins) {

    }

    @Override
    public void showError(@NonNull String message) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideList() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public boolean isValid(@NonNull String login) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
