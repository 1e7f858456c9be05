/*
 * Drives the sticker keyboard view from a stream of sticker sets and tracks soft keyboard state
 * with four flags. onLoad subscribes to stickerSource, and each emitted list reaches showStickers
 * through StickersLoadedCallback, which sorts and converts messages and pushes packs to the view.
 * toggleKeyboard, onKeyboardVisibilityChanged, resetKeyboardState and consumePendingHide share the
 * flags to decide when to show or hide the keyboard, request focus, and mark settings busy or
 * idle. Only keyboardShown survives recreation, through saveState and restoreState.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ListFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.session.BusyState;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class StickerKeyboardPresenter extends BasePresenter {
    private static final String TAG = StickerKeyboardPresenter.class.getSimpleName();

    private static final String SOFT_KEYBOARD_SHOWN_KEY = "soft_keyboard_shown";

    @NonNull private final StickerKeyboardView2 view;
    @NonNull private final ListFacade stickerSource;
    @NonNull private final BusyState settings;

    /**
     * Set when focus is requested instead of showing the keyboard; the next toggleKeyboard,
     * resetKeyboardState or consumePendingHide clears it.
     */
    private boolean awaitingKeyboardHide = false;
    private boolean keyboardShown = false;
    private boolean reshowKeyboard = false;
    /**
     * Marks that toggleKeyboard itself hid the keyboard, so the following close event enters the
     * pending state instead of marking idle.
     */
    private boolean wasKeyboardShown = false;

    public StickerKeyboardPresenter(@NonNull StickerKeyboardView2 view, @NonNull ConnectionHub connectionHub, @NonNull Scheduler transitionToScheduler, @NonNull ListFacade stickerSource, @NonNull BusyState settings) {
        super(connectionHub, transitionToScheduler);

        this.view = view;
        this.stickerSource = stickerSource;
        this.settings = settings;
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        subscribe(stickerSource.observeItems(), StickersLoadedCallback.create(this));

    }

    /**
     * Packs are sorted ascending by message id, while visibility is checked on the unsorted list
     * and is true only if some message is new. Example: ids 3, 0, 5, none new, give packs ordered
     * 0, 3, 5 and setKeyboardVisible(false); an empty list gives no packs and false.
     */
    void showStickers(List<StickerMessage> stickerMessages) {
        List<StickerPack> stickerPacks = StreamSupport.stream(stickerMessages).sorted(StickerOrderComparator.get())
                        .map(StickerPackFunction.get())
                        .collect(Collectors.toList());

        view.showStickers(stickerPacks);

        Optional<StickerMessage> firstNew = StreamSupport.stream(stickerMessages).filter(VisibleStickerPredicate.get())
                .findFirst();

        view.setKeyboardVisible(firstNew.isPresent());
    }

    /**
     * Branches instead of subtraction, so large long ids cannot overflow an int result; 7 against
     * 2 gives 1, 2 against 7 gives -1, equal ids give 0.
     */
    static int compareStickers(StickerMessage message1, StickerMessage message2) {
        return message1.getStickerId() > message2.getStickerId()
                ? 1
                : message1.getStickerId() < message2.getStickerId()
                    ? -1
                    : 0;
    }

    /**
     * Arguments map by position: message id to order, blob id to the pack's stickerId, new flag to
     * enabled, completed flag to premium.
     */
    static StickerPack toStickerPack(StickerMessage message) {
        // The pack whose id is 0 is marked as the first pack.
        return new StickerPack(
                message.getStickerId(),
                message.getBlobId(),
                message.isNew(),
                message.isCompleted(),
                message.getStickerId() == 0,
                message.getStickers()
        );
    }

    public void onAttached() {

    }

    /**
     * A null bundle is a fresh start and marks idle; after recreation the saved flag decides
     * whether to reopen the keyboard and mark busy.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            settings.markIdle();
        } else {
            if (savedInstanceState.getBoolean(SOFT_KEYBOARD_SHOWN_KEY)) {
                view.showKeyboard();
                settings.markBusy();
            } else {
                settings.markIdle();
            }

        }
    }

    public void saveState(@NonNull Bundle state) {
        state.putBoolean(SOFT_KEYBOARD_SHOWN_KEY, keyboardShown);
    }

    public void resetKeyboardState() {
        if (awaitingKeyboardHide) {
            awaitingKeyboardHide = false;
            view.hasFocus();
        }
        if (!keyboardShown) {
            view.showKeyboard();
        }
    }

    /**
     * Repeated events with an unchanged state return early. A close not started by toggleKeyboard
     * marks idle; a close after its hide sets the pending state, marks busy and requests focus.
     */
    public void onKeyboardVisibilityChanged(boolean open) {
        if (keyboardShown == open) {
            return;
        }

        if (!open && !wasKeyboardShown) {
            settings.markIdle();
        }

        if (!open
                && wasKeyboardShown
                && !awaitingKeyboardHide) {
            awaitingKeyboardHide = true;
            settings.markBusy();
            view.requestFocus();
        }

        wasKeyboardShown = false;

        if (open) {
            settings.markBusy();
        }

        keyboardShown = open;
    }

    /**
     * With a hide pending, it ends it and either reopens the keyboard, if a previous toggle hid
     * it, or marks idle; with the keyboard open, it hides it and remembers to reshow; otherwise it
     * goes straight to the pending state.
     */
    public void toggleKeyboard() {
        if (awaitingKeyboardHide) {
            awaitingKeyboardHide = false;
            view.hasFocus();

            if (reshowKeyboard) {
                reshowKeyboard = false;
                view.showKeyboard();
            } else {
                settings.markIdle();
            }
        } else if (keyboardShown) {
            wasKeyboardShown = true;
            reshowKeyboard = true;
            view.hideKeyboard();
        } else {
            awaitingKeyboardHide = true;
            settings.markBusy();
            view.requestFocus();
        }
    }

    /**
     * Returns true only when a pending hide was consumed; unlike toggleKeyboard it leaves
     * reshowKeyboard set after reopening.
     */
    public boolean consumePendingHide() {
        if (awaitingKeyboardHide) {
            awaitingKeyboardHide = false;
            view.hasFocus();

            if (reshowKeyboard) {
                view.showKeyboard();
            } else {
                settings.markIdle();
            }
            return true;
        }
        return false;
    }

    public void onPageSelected(int packIndex) {
        // The selected pack is marked seen, so it is no longer flagged new.
        stickerSource.markPackSeen(packIndex);
    }

    public void onStickerTapped(long blobId) {
        AnalyticsTracker.getInstance().trackStickerSentInRoom(blobId);
    }

    public void onStoreClicked() {
        AnalyticsTracker.getInstance().trackBuyMoreStickers();
        view.clearFocus();
    }

    public interface StickerKeyboardView2 extends ContextProvider {
        void showStickers(@NonNull List<StickerPack> pack);
        void setKeyboardVisible(boolean open);
        void clearFocus();
        boolean hasFocus();
        void requestFocus();
        void hideKeyboard();
        void showKeyboard();
    }
}
