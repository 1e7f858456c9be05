/*
 * Loads the sticker sets from the repository when the presenter loads and turns the result into
 * list, empty and reload states on the view. A missing result clears the list and shows the empty
 * view, a present but empty list shows the reload view, and a load error also shows the reload
 * view. Taps on a set are passed straight back to the view to open it.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.ShopItem;

import rx.Scheduler;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

public class StickerStorePresenter extends BasePresenter {
    @NonNull
    private final StickerStoreView view;
    @NonNull
    private final GiftFacade repository;

    public StickerStorePresenter(@NonNull StickerStoreView view,
                                 @NonNull ConnectionHub coordinator,
                                 @NonNull Scheduler subscribeScheduler,
                                 @NonNull GiftFacade repository) {
        super(coordinator, subscribeScheduler);
        this.view = view;
        this.repository = repository;
    }

    // region BasePresenter
    @Override
    protected void onLoad() {
        super.onLoad();

        // Both outcomes go to the view; the error path only offers a reload.
        subscribe(repository.getGifts(), this::onStickersLoaded, this::logError);
    }
    // endregion

    // region Repository events
    private void onStickersLoaded(Optional<List<ShopItem>> stickers) {
        // Present with items shows the list and hides both other views; present but empty offers a
        // reload instead.
        if (stickers.isPresent()) {
            view.showStickers(stickers.get());
            view.hideEmptyView();
            if (stickers.get().isEmpty()) {
                view.showReloadView();
            } else {
                view.hideReloadView();
            }
        } else {
            // Passing an empty list clears any items left from an earlier load.
            view.showStickers(new ArrayList<>());
            view.hideReloadView();
            view.showEmptyView();
        }

    }

    private void logError(Throwable error) {
        view.showReloadView();
    }
    // endregion

    // region View events
    public void onStickerSetSelected(long stickerSetId) {
        // The presenter only routes the tap through the view, so the fragment can forward it to
        // its host.
        view.openStickerSet(stickerSetId);
    }

    /**
     * Asks the repository for the sticker sets again and shows the empty view with the reload view
     * hidden; the list comes back through the sticker subscription.
     */
    public void reload() {
        repository.flushQueue();
        view.showEmptyView();
        view.hideReloadView();
    }
    // endregion

    public interface StickerStoreView extends ContextProvider {
        void showStickers(@NonNull List<ShopItem> items);

        void openStickerSet(long stickerSetId);

        void showEmptyView();

        void hideEmptyView();

        void hideReloadView();

        void showReloadView();
    }
}
