/*
 * Drives a product detail screen where the user buys an item for a chosen receiver or for
 * themselves. Loading subscribes to three streams: the product, the balance and a profile stream.
 * The purchase state is drawn only once both the product and the balance have arrived. Sending
 * starts in confirmSend, which either sends at once or, for recurring products, first shows a
 * birth date picker whose answer comes back through onAgeVerified. The send result clears the
 * sending flag, redraws the state and passes a localized outcome message to the view.
 */
package com.fenrera.solmeria.app.camfrogstore.gift.detail;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.joda.time.LocalDate;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.GiftFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.AgeRules;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.Date;

public class GiftDetailPresenter extends BasePresenter {
    @NonNull
    private final GiftDetailView view;

    @NonNull
    private final GiftFacade store;

    @NonNull
    private final ProfileFacade account;

    @NonNull
    private final AnalyticsTracker analytics;

    /**
     * Receiver id, also the key used to load the product and to send it; setReceiver should run
     * before onLoad, or the load uses 0.
     */
    private long userId;

    /**
     * Null when the receiver is the current user or was never given; every message choice below
     * treats null as buying for oneself.
     */
    private String nickname;

    /**
     * Balance from the account stream, compared with the price only for coin products.
     */
    private long timeLeft = 0;

    /**
     * True while a send is in flight; updateView does nothing until onGiftResult clears it, so the
     * sending indicator stays up.
     */
    private boolean sending = false;
    /**
     * Recomputed from isPromoted on every showGift; when true the receiver name is ignored and the
     * recipient hint is suppressed.
     */
    private boolean toSelf = false;
    /**
     * Kept together with message from confirmSend so that sendGift can still use them after the
     * age check has finished.
     */
    private boolean anonymous = false;
    @NonNull
    private String message = "";
    /**
     * Latest value from observePresence; until it arrives, the picker is seeded from an empty
     * builder result.
     */
    @NonNull
    private UserInfo birthDate = new UserInfo.Builder().build();
    @Nullable
    private Product gift = null;
    /**
     * Gate for updateView together with gift, because the product and balance streams may arrive
     * in either order.
     */
    private boolean balanceLoaded = false;

    public GiftDetailPresenter(
            @NonNull GiftDetailView view,
            @NonNull ConnectionHub coordinator,
            @NonNull Scheduler subscribeScheduler,
            @NonNull GiftFacade store,
            @NonNull ProfileFacade account,
            @NonNull AnalyticsTracker analytics) {
        super(coordinator, subscribeScheduler);
        this.view = view;
        this.store = store;
        this.account = account;
        this.analytics = analytics;
    }

    public void setReceiver(long userId, @Nullable String nickname) {
        this.userId = userId;
        // A nickname that names the current user is stored as null, so the screen shows the
        // buy-for-self text.
        this.nickname = account.isCurrentUser(nickname) ? null : nickname;
    }

    // region BasePresenter
    @Override
    protected void onLoad() {
        super.onLoad();
        // Only the product stream gets an error handler, and a failure there shows the load error.
        subscribe(store.getUserInfo(userId), this::onGiftLoaded, this::logError);
        subscribe(account.getUserId(), this::updateBalance);
        subscribe(account.observePresence(), this::setBirthDate);
    }
    // endregion

    // region Store events
    final void onGiftLoaded(Product gift) {
        showGift(gift);
        // A limited gift is fetched again for the number left; other products leave the store state untouched.
        if (gift.isGift()) {
            store.dismissItem(userId);
        }
    }

    private void logError(Throwable error) {
        view.showLoadError();
    }
    // endregion

    // region View events
    private void showGift(@NonNull Product gift) {
        this.gift = gift;
        toSelf = this.gift.isPromoted();
        Context context = view.getContext();
        // The nickname is HTML-escaped before it goes into the formatted string, so a name such as
        // "A<b>" shows as text rather than markup; with no nickname, or for a self purchase, the
        // self text is used.
        view.showGiftMessage(this.gift, nickname != null && !toSelf
                ? AppUtils.fromFormattedHtml(context.getString(R.string.send_gift_to_nick), TextUtils.htmlEncode(nickname))
                : AppUtils.fromFormattedHtml(context.getString(R.string.buy_gift_to_self))
        );
        // Gift products enable sending only when isTrial is true and show the available and
        // remaining counts; any other product clears the gift section and disables sending.
        if (this.gift.isGift()) {
            view.setSendEnabled(this.gift.isTrial());
            view.showLimitedQuantity(this.gift.getQuantityAvailable(), this.gift.getQuantityRemaining());
        } else {
            view.resetGift();
            view.setSendEnabled(false);
        }

        // Runs last so that the price state reflects the product just stored.
        updateView();
    }

    public void onRecipientHint() {
        if(!toSelf) {
            view.showRecipientHint();
        }
    }

    public void updateRecipient(@NonNull UserProfile userProfile) {
        // Applies the same self check as setReceiver, then redraws the loaded product so the
        // message names the new receiver; before the product loads, only the nickname is stored.
        nickname = account.isCurrentUser(userProfile.getDisplayName()) ? null : userProfile.getDisplayName();
        if (gift != null) {
            showGift(gift);
        }
    }

    private void updateBalance(long timeLeft) {
        this.timeLeft = timeLeft;
        this.balanceLoaded = true;
        updateView();
    }

    private void setBirthDate(@NonNull UserInfo birthDate) {
        this.birthDate = birthDate;
    }

    private void updateView() {
        // All three must hold; for example, if the product arrives first, nothing is drawn until
        // updateBalance sets balanceLoaded.
        if (balanceLoaded && gift != null && !sending) {
            view.hideSending();
            // Compares enum positions, so any status declared at or after the required level
            // passes.
            boolean hasLevel = account.getStatus().ordinal() >= gift.getLevel().ordinal();
            // Non-coin products always count as affordable; for coins, timeLeft 50 against price
            // 80 gives false.
            boolean hasTime = !gift.isCoins() || timeLeft >= gift.getPrice();
            view.showTimeLeft(timeLeft, hasTime);
            // Branches are checked in order and the first match wins; for example, a coin product
            // at the right level, affordable and not on sale, reaches the birth date prompt.
            if (gift.isTrial()) {
                view.showGiftExpired();
            } else if (!gift.isCoins()) {
                view.showGiftExpired();
            } else if (!hasLevel) {
                view.showPrice(gift.getLevel());
            } else if (!hasTime) {
                view.showNotEnoughTime();
            } else if (gift.isOnSale()) {
                view.showGiftExpired();
            } else {
                view.showBirthDatePrompt();
            }
        }
    }

    public void confirmSend(boolean anonymous, @NonNull String message) {
        this.anonymous = anonymous;
        this.message = message;

        // Recurring products go through the birth date picker and continue in onAgeVerified; a
        // null gift or any other product sends straight away.
        if (gift != null && gift.isRecurring()) {
            Date maxDate = AgeRules.maxAgeDate().toDate();
            Date minDate = AgeRules.minRegistrationDate().toDate();
            // The picker is seeded from the stored UserInfo fields in the order the constructor of
            // LocalDate takes them.
            Date selectedDate = new LocalDate(birthDate.getMaxRooms(), birthDate.getRole(), birthDate.getAgeGroup()).toDate();
            view.showBirthDatePicker(selectedDate, maxDate, minDate);
        } else {
            sendGift();
        }
    }

    private void sendGift() {
        // Set before the request so that updateView stays idle until the result arrives.
        sending = true;
        view.showSending();
        // The request runs on the io scheduler and the result is handled on the main thread,
        // because onGiftResult updates views.
        store.giveGift(userId, anonymous, message, nickname, true)
             .subscribeOn(rx.schedulers.Schedulers.io())
             .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
             .subscribe(this::onGiftResult);
    }

    public void onAgeVerified(@Nullable Date userBirthDate) {
        // When no date was picked, the minimum adult date from AgeRules is checked instead.
        Date birthDateToCheck = userBirthDate == null ? AgeRules.minAdultDate().toDate() : userBirthDate;
        if (!AgeRules.isAdult(AgeRules.ageOf(birthDateToCheck))) {
            view.showBirthDateError();
        } else {
            sendGift();
        }
    }

    private void onGiftResult(@NonNull GiveGiftResult result) {
        analytics.trackGiftBought(result, gift);
        // Cleared before updateView so the purchase state is redrawn once the send has finished.
        sending = false;
        updateView();
        // Only OK counts as success; any code not listed below leaves message null.
        boolean success = false;
        String message = null;
        Resources resources = view.getContext().getResources();
        switch (result.getCode()) {
        case OK:
            // Uses the same receiver rule as showGift, so a self purchase gets the plain success
            // text.
            if (nickname != null && !toSelf) {
                message = resources.getString(R.string.give_gift_to_success, nickname);
            } else {
                message = resources.getString(R.string.give_gift_success);
            }
            success = true;
            break;
        case UNKNOWN:
            message = resources.getString(R.string.give_gift_unknown_error);
            break;
        case UNKNOWN_RECEIVER:
            message = resources.getString(R.string.give_gift_no_user);
            break;
        case TEEN_RECEIVER:
            message = resources.getString(R.string.give_gift_teen_error);
            break;
        case VIP_TO_WRONG_USER:
            message = resources.getString(R.string.give_gift_vip_error);
            break;
        case SHORT_TO_ROOM:
            message = resources.getString(R.string.give_gift_short_room_error);
            break;
        case ALREADY_HAVE_SHORT:
            message = resources.getString(R.string.give_gift_short_again_error);
            break;
        case IS_ENDED:
            message = resources.getString(R.string.limited_gift_run_out);
            break;
        }
        view.showGiftResult(success, message);
    }

    public void onStartLoading() {
        view.showLoading();
    }

    public void onStopLoading() {
        view.hideLoading();
    }

    public void onRetry() {
        view.showRetry();
    }
    // endregion

    public interface GiftDetailView extends ContextProvider {
        void showRecipientHint();

        void showLimitedQuantity(int available, int remaining);

        void showTimeLeft(long time, boolean hasTime);

        void showGiftMessage(@NonNull Product gift, @Nullable CharSequence message);

        void showPrice(@NonNull MembershipLevel level);

        void showBirthDatePicker(@NonNull Date birthDate, @NonNull Date minDate, @NonNull Date maxDate);

        void setSendEnabled(boolean enabled);

        void showGiftResult(boolean success, @NonNull String message);

        void showBirthDatePrompt();

        void showNotEnoughTime();

        void showSending();

        void hideSending();

        void showLoading();

        void hideLoading();

        void showLoadError();

        void showGiftExpired();

        void resetGift();

        void showBirthDateError();

        void showRetry();
    }
}
