package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.LocalDate;

import java.util.Date;

import rx.Scheduler;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.utils.AnalyticsTracker;

/**
 * One sticker set of the store: shows it with the coin balance, and buys it for the user or for
 * the receiver nick after the user has given a date of birth that is of age.
 */
public class StickerDetailPresenter extends BasePresenter {

    @NonNull
    private final StickerDetailView view;
    @NonNull
    private final ProfileFacade account;
    @NonNull
    private final GiftFacade store;
    @NonNull
    private final AnalyticsTracker analytics;

    private long stickerSetId;
    /** Null when the set is bought for the current user. */
    @Nullable
    private String nickname;
    @Nullable
    private ShopItem item = null;
    private long balance = 0;
    /** Nothing about buying is shown before the balance has arrived once. */
    private boolean balanceLoaded = false;
    /** Set from the buy click until the result arrives; the buttons are left alone meanwhile. */
    private boolean buying = false;
    @NonNull
    private UserInfo birthDate = new UserInfo.Builder().build();

    public StickerDetailPresenter(@NonNull StickerDetailView view,
                                  @NonNull ConnectionHub coordinator,
                                  @NonNull Scheduler subscribeScheduler,
                                  @NonNull ProfileFacade account,
                                  @NonNull GiftFacade store,
                                  @NonNull AnalyticsTracker analytics) {
        super(coordinator, subscribeScheduler);
        this.view = view;
        this.account = account;
        this.store = store;
        this.analytics = analytics;
    }

    /**
     * A nick that is the current user's own, or an empty one, means buying for oneself.
     */
    public void init(long stickerSetId, @Nullable String nickToGiveGift) {
        this.stickerSetId = stickerSetId;
        this.nickname = isSelf(nickToGiveGift) ? null : nickToGiveGift;
    }

    private boolean isSelf(@Nullable String nick) {
        return nick == null || nick.isEmpty() || account.isCurrentUser(nick);
    }

    // region BasePresenter
    @Override
    protected void onLoad() {
        super.onLoad();
        view.setLoading(true);
        view.showCoinsProgress();
        subscribe(store.getGift(stickerSetId), this::onStickerSetLoaded, this::onLoadError);
        subscribe(account.getUserId(), this::onBalance);
        subscribe(account.observePresence(), this::onBirthDate);
    }
    // endregion

    // region Store events
    private void onStickerSetLoaded(@NonNull ShopItem item) {
        this.item = item;
        view.setLoading(false);
        showItem();
    }

    private void onLoadError(Throwable error) {
        view.setLoading(false);
        view.showLoadError();
    }

    private void onBalance(long balance) {
        this.balance = balance;
        this.balanceLoaded = true;
        view.hideCoinsProgress();
        updateView();
    }

    private void onBirthDate(@NonNull UserInfo birthDate) {
        this.birthDate = birthDate;
    }

    private void onBuyResult(@NonNull BuyStickerResult result) {
        analytics.trackStickerBought(result, item);
        buying = false;
        view.hideCoinsProgress();
        final Resources resources = view.getContext().getResources();
        boolean success = false;
        final String message;
        switch (result.getCode()) {
            case OK:
                success = true;
                message = nickname != null
                        ? resources.getString(R.string.give_gift_to_success, nickname)
                        : resources.getString(R.string.sticker_set_received);
                if (nickname == null) {
                    view.showAlreadyOwned();
                }
                break;
            case ERROR_RECEIVER_NOT_FOUND:
                message = resources.getString(R.string.give_gift_no_user);
                break;
            case ERROR_ALREADY_HAVE:
                message = resources.getString(R.string.already_have_sticker);
                view.showAlreadyOwned();
                break;
            case ERROR_IS_ENDED:
                message = resources.getString(R.string.limited_gift_run_out);
                break;
            default:
                message = resources.getString(R.string.cant_purchase_sticker);
                break;
        }
        if (result.getCode() != BuyStickerResult.BuyStickerCode.ERROR_ALREADY_HAVE && !(success && nickname == null)) {
            updateView();
        }
        view.showBuyResult(success, message);
    }
    // endregion

    private void showItem() {
        if (item == null) {
            return;
        }
        final Resources resources = view.getContext().getResources();
        view.showStickerDetail(item, nickname != null
                ? resources.getString(R.string.give_a_sticker_to, nickname)
                : resources.getString(R.string.give_a_sticker_to_self));
        // A quantity above zero marks a limited set; the sort order field holds how many are left,
        // as the store list shows it.
        if (item.getQuantity() > 0) {
            view.showLimitedProgress(item.getQuantity() - item.getSortOrder(), item.getQuantity());
        } else {
            view.hideLimitedProgress();
        }
        updateView();
    }

    private void updateView() {
        if (item == null || buying) {
            return;
        }
        // The parser puts the set's inactive flag in the featured slot (the last slot holds verify_age).
        if (item.isFeatured()) {
            view.showPurchaseUnavailable();
        } else if (item.isFree()) {
            view.showFreeStickerState();
            view.showBuyStickerButton();
        } else if (balanceLoaded) {
            view.showCoinBalance(balance);
            // The price is in the duration slot, as the list and the detail show it (getPrice holds blob_id).
            if (balance < item.getDuration()) {
                view.showBuyCoinsButton();
            } else {
                view.showBuyStickerButton();
            }
        }
    }

    // region View events
    public void onBuyCoinsClicked() {
        // Coins are bought outside this screen, so it is closed.
        view.onCloseRequested();
    }

    /**
     * Buying asks for the date of birth first, seeded with the stored one; the answer comes to
     * onDateSelected.
     */
    public void onBuyStickerClicked() {
        if (item == null || buying) {
            return;
        }
        final Date maxDate = AgeRules.maxAgeDate().toDate();
        final Date minDate = AgeRules.minRegistrationDate().toDate();
        final Date current = new LocalDate(birthDate.getMaxRooms(), birthDate.getRole(), birthDate.getAgeGroup()).toDate();
        view.showDatePicker(current, minDate, maxDate);
    }

    public void onDateSelected(@Nullable Date date) {
        final Date dateToCheck = date == null ? AgeRules.minAdultDate().toDate() : date;
        if (!AgeRules.isAdult(AgeRules.ageOf(dateToCheck))) {
            view.showAgeError();
        } else {
            buy();
        }
    }

    /** An empty choice asks the host for its own receiver picker. */
    public void onReceiverSelected(@Nullable UserProfile profile) {
        if (profile == null) {
            view.onReceiverPickRequested();
            return;
        }
        nickname = isSelf(profile.getDisplayName()) ? null : profile.getDisplayName();
        showItem();
    }

    public void onRetryClicked() {
        item = null;
        loadIfStarted();
    }
    // endregion

    private void buy() {
        if (item == null) {
            return;
        }
        buying = true;
        view.showCoinsProgress();
        subscribe(store.buySticker(item.getId(), (int) item.getPrice(), nickname, true), this::onBuyResult);
    }

    public interface StickerDetailView extends ContextProvider {
        void showStickerDetail(@NonNull ShopItem item, @NonNull CharSequence receiverNick);

        void showFreeStickerState();

        void showAlreadyOwned();

        void showLoadError();

        void showPurchaseUnavailable();

        void showLimitedProgress(int soldCount, int allCount);

        void hideLimitedProgress();

        void setLoading(boolean loading);

        void hideCoinsProgress();

        void showCoinsProgress();

        void showBuyResult(boolean isSuccess, @NonNull String message);

        void onReceiverPickRequested();

        void showBuyCoinsButton();

        void showBuyStickerButton();

        void showCoinBalance(long accountBalance);

        void showDatePicker(@NonNull Date currentDate, @NonNull Date minDate, @NonNull Date maxDate);

        void showAgeError();

        void onCloseRequested();
    }
}
