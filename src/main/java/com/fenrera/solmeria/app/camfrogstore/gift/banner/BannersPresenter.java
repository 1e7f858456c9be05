package com.fenrera.solmeria.app.camfrogstore.gift.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the gift store's banners and turns the banner pages on a fixed tick while auto-scroll is
 * on (from start until stop, paused while the user drags a banner).
 */
public class BannersPresenter extends BasePresenter {

    /** Time each banner stays before the next one is shown, in seconds. */
    private static final long PAGE_INTERVAL_SECONDS = 5;

    @NonNull
    private final BannersView view;
    @NonNull
    private final GiftFacade repository;
    @Nullable
    private Subscription autoScroll = null;

    public BannersPresenter(@NonNull BannersView view,
                            @NonNull ConnectionHub coordinator,
                            @NonNull Scheduler executor,
                            @NonNull GiftFacade repository) {
        super(coordinator, executor);
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void start() {
        super.start();
        startAutoScroll();
    }

    @Override
    public void stop() {
        stopAutoScroll();
        super.stop();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        subscribe(repository.getStickers(), this::onBannersLoaded);
    }

    private void onBannersLoaded(@NonNull List<UserInfo> banners) {
        view.showBanners(banners);
    }

    public void openBanner(@NonNull UserInfo user) {
        view.openBanner(user);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        autoScroll = Observable.interval(PAGE_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> view.advancePage(), this::onTickError);
    }

    public void stopAutoScroll() {
        if (autoScroll != null) {
            autoScroll.unsubscribe();
            autoScroll = null;
        }
    }

    private void onTickError(Throwable error) {
        errorHandler().call(error);
    }

    public interface BannersView {
        void showBanners(@NonNull List<UserInfo> users);

        void advancePage();

        void openBanner(@NonNull UserInfo user);
    }
}
