/*
 * Hosts the live-broadcast gift store as a custom FrameLayout. It inflates one layout holding a
 * gift category pager, a coins pack list and a double credits offer, and wires four presenters to
 * those views. Each presenter reports through a private listener class that either updates views
 * or forwards to another presenter. That makes this view the hub: gift pages report to
 * LiveStorePresenter, which asks GiftPresenter to open the pack list, and GiftPresenter hands
 * purchases to CoinsPackPresenter. Callers drive it through setParentFragment, start and stop, and
 * getSdkListenerList hands all four presenters to the SDK listener host.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.base.screen.ScreenController;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.assemble.app.di.AppComponent;
import com.belvinor.chat.assemble.app.util.ContextHelper;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.presentation.livebroadcast.store.coins.CoinsPackAdapter;
import com.belvinor.chat.assemble.presentation.livebroadcast.store.coins.CoinsPackPresenter;
import com.belvinor.chat.assemble.presentation.livebroadcast.store.coins.GiftItem;
import com.belvinor.chat.assemble.presentation.livebroadcast.store.coins.GiftPresenter;
import com.belvinor.chat.assemble.presentation.livebroadcast.store.coins.GiftRepository;
import com.belvinor.chat.data.ContextDataProvider;
import com.belvinor.chat.data.service.ServiceFactory;
import com.belvinor.chat.uicommon.BaseFragment;
import com.belvinor.chat.uicommon.sdk.SdkListener;
import com.belvinor.chat.uicommon.views.LoadingStateView;

import java.util.Arrays;
import java.util.List;

public class LiveStoreView extends FrameLayout implements SdkListenerHost, LoadingStateView {

    /**
     * Passed with the payment page intent in openPaymentPage, so the hosting activity receives the
     * result under this code.
     */
    private static final int REQUEST_CODE = 10002;

    private static final String DIALOG_TAG = "send_gift_failed_dialog_tag";

    /**
     * Only read by showMessage; while it is null, messages from the store presenter are dropped.
     */
    @Nullable
    private BaseFragment parentFragment = null;

    /**
     * Bridge from every gift category page to LiveStorePresenter. It reads the store field at call
     * time, so it only works once the constructor has built the presenter outside edit mode.
     */
    @NonNull
    private final GiftCategoryPage.Listener listener = new GiftCategoryPage.Listener() {

        @Override
        public void onGiftSelected(long id) {
            LiveStoreView.this.store.onGiftSelected(id);
        }

        @Override
        public void onSendGiftClicked(long id) {
            LiveStoreView.this.store.onSendGiftClicked(id);
        }

        @Override
        public void onRetryClicked() {
            LiveStoreView.this.store.onRetryClicked();
        }

        @Override
        public void onBuyCoinsClicked() {
            LiveStoreView.this.store.onBuyCoinsClicked();
        }
    };

    /**
     * Pixel height read once from a dimension resource. It is the vertical offset that parks the
     * whole store, or the coins pack list, just below its shown position.
     */
    private final int storeHeight;

    private LiveStorePresenter store;
    private GiftPresenter giftPresenter;
    /**
     * Receives purchases from two paths: the pack grid via GiftPresenter, and the double credits
     * offer.
     */
    private CoinsPackPresenter coinsPackPresenter;
    private DoubleCreditsPresenter doubleCreditsPresenter;
    private LiveStoreView.StoreViews views;
    private GiftCategoryPagerAdapter adapter;
    private CoinsPackAdapter coinsPackAdapter;

    public LiveStoreView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveStoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children sit directly under this
     * FrameLayout and can be found from this.
     */
    public LiveStoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(Resources2.LayoutRes.live_store_view, this, true);

        this.storeHeight = context.getResources().getDimensionPixelSize(Resources2.DimenRes.live_store_height);

        // Presenters, adapters and listeners are only built outside the layout editor, so an
        // editor preview shows the bare inflated layout and every presenter field stays null
        // there.
        if (!isInEditMode()) {
            AppComponent appComponent = AppComponent.getInstance();
            // The listener classes read views and adapter fields when called, not when created, so
            // those fields must be assigned before any presenter calls back.
            this.store = new LiveStorePresenter(
                    appComponent.getGiftsManager(),
                    appComponent.getBroadcastManager(),
                    appComponent.getAccountManager(),
                    appComponent.getUserManager(),
                    appComponent.getMessagingManager(),
                    appComponent.getAnalytics(),
                    ServiceFactory.getInstance(),
                    new ContextDataProvider(context),
                    new ContextHelper(context),
                    new StorePresenterListener()
            );

            this.giftPresenter = new GiftPresenter(appComponent.getCoinsManager(), appComponent.getSettings(), new GiftRepository(), new GiftPresenterListener());
            // CoinsPackPresenter reports through GiftViewListener, which closes the pack list,
            // opens payment pages and shows errors.
            this.coinsPackPresenter = new CoinsPackPresenter(appComponent.getBillingManager(), appComponent.getConnectionManager(), appComponent.getCoinsManager(), new ContextHelper(getContext()), new GiftViewListener());
            this.doubleCreditsPresenter = new DoubleCreditsPresenter(new DoubleCreditsListener());

            this.views = new StoreViews(this);
            this.adapter = new GiftCategoryPagerAdapter(getContext(), listener);
            // A tapped pack position goes to GiftPresenter, not straight to CoinsPackPresenter;
            // purchases reach that presenter through GiftPresenterListener.purchaseCoinsPack.
            this.coinsPackAdapter = new CoinsPackAdapter(getContext(), (position) -> LiveStoreView.this.giftPresenter.onCoinsPackClicked(position));

            views.categoryPager.setAdapter(adapter);
            // The tabs take their count and titles from the pager adapter, so they follow
            // setCategories and updateCategories.
            views.categoryTabs.setupWithViewPager(views.categoryPager);
            // The first colour is for unselected tabs and the second for the selected one.
            views.categoryTabs.setTabTextColors(
                    ContextCompat.getColor(getContext(), Resources2.ColorRes.spruce),
                    ContextCompat.getColor(getContext(), Resources2.ColorRes.white)
            );

            // consume clicks so they do not reach the views underneath
            views.giftsView.setOnClickListener((view) -> { });
            views.giftsProgressView.setOnClickListener((view) -> { });

            // Buying coins is routed to GiftPresenter, which opens or hides the pack list through
            // GiftPresenterListener.
            views.buyCoinsButton.setOnClickListener((view) -> LiveStoreView.this.giftPresenter.onBuyCoinsClicked());

            views.coinsPackUpButton.setOnClickListener((view) -> LiveStoreView.this.giftPresenter.onUpClicked());
            views.coinsPackRecycler.setAdapter(coinsPackAdapter);
            // Two columns: pack positions 0 and 1 share the first row, 2 and 3 the second. The
            // position sent to onCoinsPackClicked is the adapter index, not the row.
            views.coinsPackRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

            // DoubleCreditsPresenter decides what a price tap does; any purchase comes back
            // through DoubleCreditsListener.purchaseCoinsPack.
            views.doubleCreditsPriceText.setOnClickListener((view) -> doubleCreditsPresenter.onPriceClicked());
        }
    }

    @NonNull
    @Override
    public List<SdkListener> getSdkListenerList() {
        // Fixed-size list of all four presenters. Arrays.asList backs it with the array, so
        // callers cannot add or remove entries.
        return Arrays.asList(store, giftPresenter, coinsPackPresenter, doubleCreditsPresenter);
    }

    /**
     * Only LiveStorePresenter is started; the other presenters get no start or stop call here.
     */
    public void start() {
        store.start();
    }

    public void stop() {
        store.stop();
    }

    public void setParentFragment(@Nullable BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Reports loading while GiftPresenter or LiveStorePresenter is loading; CoinsPackPresenter and
     * DoubleCreditsPresenter are not consulted.
     */
    @Override
    public boolean isLoading() {
        return giftPresenter.isLoading() || store.isLoading();
    }

    /**
     * Caches every child view once, after inflation. Gift-area, pack-list and double-credits
     * children are looked up inside their own container, so each id resolves within that section.
     */
    private class StoreViews {
        private final View giftsView;
        private final TabLayout categoryTabs;
        private final ViewPager categoryPager;
        private final View giftsErrorView;
        private final View giftsProgressView;
        private final TextView coinsAmountText;
        private final View buyCoinsButton;

        private final View coinsPackListView;
        private final View coinsPackUpButton;
        private final RecyclerView coinsPackRecycler;
        private final View coinsPackErrorView;
        private final View coinsPackProgressView;

        private final View doubleCreditsLayout;
        private final TextView doubleCreditsValueText;
        private final TextView doubleCreditsColoredText;
        private final TextView doubleCreditsPriceText;

        public StoreViews(@NonNull View view) {
            giftsView = DensityUtils.findView(view, Resources2.IdRes.live_store_gifts_view);
            categoryTabs = (TabLayout) DensityUtils.findView(view, Resources2.IdRes.live_store_gift_category_tabs);
            categoryPager = (ViewPager) DensityUtils.findView(view, Resources2.IdRes.live_store_gift_category_pager);
            giftsErrorView = DensityUtils.findView(giftsView, Resources2.IdRes.live_store_gifts_error);
            giftsProgressView = DensityUtils.findView(giftsView, Resources2.IdRes.live_store_gifts_progress);
            coinsAmountText = (TextView) DensityUtils.findView(giftsView, Resources2.IdRes.live_store_current_coins_amount);
            buyCoinsButton = DensityUtils.findView(giftsView, Resources2.IdRes.live_store_buy_coins_button);

            coinsPackListView = DensityUtils.findView(view, Resources2.IdRes.live_coins_pack_list_view);
            coinsPackUpButton = DensityUtils.findView(coinsPackListView, Resources2.IdRes.live_coins_pack_list_up_button);
            coinsPackRecycler = (RecyclerView) DensityUtils.findView(coinsPackListView, Resources2.IdRes.live_coins_pack_list_coins_pack_list);
            coinsPackErrorView = DensityUtils.findView(coinsPackListView, Resources2.IdRes.live_coins_pack_list_error);
            coinsPackProgressView = DensityUtils.findView(coinsPackListView, Resources2.IdRes.live_coins_pack_list_progress);

            // The double credits offer is nested in the gift area, so it moves with giftsView
            // rather than with the pack list.
            doubleCreditsLayout = DensityUtils.findView(giftsView, Resources2.IdRes.live_store_double_credits_layout);
            doubleCreditsValueText = (TextView) DensityUtils.findView(doubleCreditsLayout, Resources2.IdRes.double_credits_value);
            doubleCreditsColoredText = (TextView) DensityUtils.findView(doubleCreditsLayout, Resources2.IdRes.double_credits_value_colored);
            doubleCreditsPriceText = (TextView) DensityUtils.findView(doubleCreditsLayout, Resources2.IdRes.double_credits_price);
        }
    }

    /**
     * Applies LiveStorePresenter output to the gift area and relays coins pack list open and close
     * requests to GiftPresenter.
     */
    private class StorePresenterListener implements LiveStorePresenter.Listener {
        @Override
        public void setErrorVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden error view takes no layout space.
            LiveStoreView.this.views.giftsErrorView.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setProgressVisible(boolean visible) {
            LiveStoreView.this.views.giftsProgressView.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setCoinsAmount(@NonNull String text) {
            LiveStoreView.this.views.coinsAmountText.setText(text);
        }

        @Override
        public void showMessage(@NonNull String message) {
            // Routes through the parent fragment's screen controller, whose controller must be a
            // ScreenController for the cast to hold.
            if (LiveStoreView.this.parentFragment != null) {
                ((ScreenController) LiveStoreView.this.parentFragment.getScreen().getController())
                        .showMessage(message);
            }
        }

        @Override
        public void setCategories(@NonNull List<GiftCategory> list) {
            LiveStoreView.this.adapter.setCategories(list);
        }

        @Override
        public void updateCategories(@NonNull List<GiftCategory> list) {
            LiveStoreView.this.adapter.updateCategories(list);
        }

        @Override
        public void openCoinsPackList() {
            LiveStoreView.this.giftPresenter.openCoinsPackList();
        }

        @Override
        public void show() {
            // Made visible first so the slide-in is seen. The whole view keeps its current
            // translation, so after a hide it starts storeHeight below and slides up to 0.
            setVisibility(VISIBLE);

            // Resets both sections so the store always opens on the gifts with the pack list
            // parked storeHeight below.
            LiveStoreView.this.views.giftsView.setTranslationY(0);
            LiveStoreView.this.views.coinsPackListView.setTranslationY(LiveStoreView.this.storeHeight);

            // Setting a no-op listener replaces any end action left by hide. Without it, a hide
            // that was still pending would set the view INVISIBLE when this slide-in ends.
            animate()
                    .setInterpolator(new DecelerateInterpolator(6f))
                    .setDuration(1000L)
                    .translationY(0)
                    .setListener(DensityUtils.animationEndListener(() -> { }));
        }

        @Override
        public void hide() {
            // Slides down by storeHeight in 500 ms and only turns INVISIBLE at the end, so the
            // view stays drawn while it moves.
            animate()
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .setDuration(500L)
                    .translationY(LiveStoreView.this.storeHeight)
                    .setListener(DensityUtils.animationEndListener(() -> LiveStoreView.this.setVisibility(INVISIBLE)));
        }

        @Override
        public void closeCoinsPackList() {
            LiveStoreView.this.giftPresenter.closeCoinsPackList();
        }
    }

    /**
     * Applies GiftPresenter output to the coins pack list and relays the list's shown and hidden
     * events back to LiveStorePresenter.
     */
    private class GiftPresenterListener implements GiftPresenter.Listener {

        @Override
        public void setCoinsPacks(@NonNull List<GiftItem> list) {
            // The double credits offer and the grid get the same list, and both send a pack index
            // to coinsPackPresenter.purchase.
            LiveStoreView.this.doubleCreditsPresenter.setCoinsPacks(list);
            LiveStoreView.this.coinsPackAdapter.setItems(list);
        }

        @Override
        public void purchaseCoinsPack(int selectedPosition) {
            LiveStoreView.this.coinsPackPresenter.purchase(selectedPosition);
        }

        @Override
        public void setProgressVisible(boolean visible) {
            // Affects only the pack list's progress view; the gift area has its own, driven by
            // StorePresenterListener.
            LiveStoreView.this.views.coinsPackProgressView.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void setErrorVisible(boolean visible) {
            LiveStoreView.this.views.coinsPackErrorView.setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public void showCoinsPackList() {
            // Made visible, then slid from its parked offset to 0. Hiding only slides it back down
            // by storeHeight and leaves it VISIBLE.
            LiveStoreView.this.views.coinsPackListView.setVisibility(VISIBLE);
            LiveStoreView.this.views.coinsPackListView.animate()
                    .setInterpolator(new DecelerateInterpolator(6f))
                    .setDuration(1000L)
                    .translationY(0);
        }

        @Override
        public void hideCoinsPackList() {
            LiveStoreView.this.views.coinsPackListView.animate()
                    .setInterpolator(new DecelerateInterpolator(6f))
                    .setDuration(1000L)
                    .translationY(LiveStoreView.this.storeHeight);
        }

        /**
         * Called by GiftPresenter; this view only relays the event so LiveStorePresenter knows the
         * list is open.
         */
        @Override
        public void onCoinsPackListShown() {
            LiveStoreView.this.store.onCoinsPackListOpened();
        }

        @Override
        public void onCoinsPackListHidden() {
            LiveStoreView.this.store.onCoinsPackListClosed();
        }
    }

    /**
     * Handles CoinsPackPresenter output: closing the list through GiftPresenter, opening the
     * payment page, and showing dialogs and toasts.
     */
    private class GiftViewListener implements CoinsPackPresenter.Listener {

        @Override
        public void closeCoinsPackList() {
            LiveStoreView.this.giftPresenter.closeCoinsPackList();
        }

        /**
         * Opens the uri with ACTION_VIEW through startActivityForResult. The view's context must
         * be an Activity, otherwise the cast throws ClassCastException.
         */
        @Override
        public void openPaymentPage(@NonNull Uri uri) {
            ((Activity) LiveStoreView.this.getContext())
                    .startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE);
        }

        @Override
        public void showErrorDialog(@NonNull String message) {
            // Not cancelable, so only the OK button dismisses it; its handler adds nothing beyond
            // the dismissal.
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(Resources2.StringRes2.ok, (dialog, which) -> { })
                    .create()
                    .show();
        }

        @Override
        public void showToast(@NonNull String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes DoubleCreditsPresenter output into the offer layout and passes its purchases on.
     */
    private class DoubleCreditsListener implements DoubleCreditsPresenter.Listener {
        @Override
        public void setValue(@NonNull String text) {
            views.doubleCreditsValueText.setText(text);
        }

        @Override
        public void setColoredValue(@NonNull String text) {
            views.doubleCreditsColoredText.setText(text);
        }

        @Override
        public void setPrice(@NonNull String text) {
            views.doubleCreditsPriceText.setText(text);
        }

        @Override
        public void setVisible(boolean visible) {
            // INVISIBLE rather than GONE, so the offer keeps its space and the surrounding gift
            // views do not shift.
            views.doubleCreditsLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

        @Override
        public void purchaseCoinsPack(int index) {
            // Same purchase entry point as the grid path, but reached without going through
            // GiftPresenter.
            coinsPackPresenter.purchase(index);
        }
    }
}
