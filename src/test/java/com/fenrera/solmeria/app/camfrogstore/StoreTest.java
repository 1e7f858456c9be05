package com.fenrera.solmeria.app.camfrogstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ads.AdProvider;
import com.fenrera.solmeria.app.base.BaseActivity;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreCategoryActivity;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreItemActivity;
import com.fenrera.solmeria.app.camfrogstore.sticker.detail.StickerDetailActivity;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.MyProfileActivity;
import com.fenrera.solmeria.inappbilling.IabService;
import com.fenrera.solmeria.service.UrlConfig;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The store from the launcher, against the stand-in chat and web servers: signed on as alice,
 * with bob another account.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private ChatServer server;
    private Launch launch;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.addAccount("bob", "secret2", "bob@mail.example");
    }

    /**
     * The app's statics outlive a test here: the ad controller, which the screens share, stops as they would, and the
     * next test's screens make their own, as a new process does.
     */
    @After
    public void stopServer() {
        if (AdProvider.getCurrent() != null) {
            AdProvider.getCurrent().stop();
        }
        ReflectionHelpers.setStaticField(AdProvider.class, "firstLoad", true);
        Launch.endSession();
    }

    @Test
    public void sendGiftOnAProfileListsTheCategoriesAndGivesOne() {
        server.store.setCoins("alice", 100);
        signOn();
        ((BaseActivity) launch.current()).helper.openProfile("bob");
        launch.follow();
        shadowOf(launch.current()).clickMenuItem(R.id.send_gift_menu_item);
        launch.follow();
        assertTrue(launch.current() instanceof SolmeriaStoreActivity);
        waitFor(() -> launch.visibleTexts().containsAll(java.util.Arrays.asList("Love", "Fun")));

        click(first((RecyclerView) launch.current().findViewById(R.id.gift_store_recycler_view), "SectionViewHolder"));
        launch.follow();
        assertTrue(launch.current() instanceof GiftStoreCategoryActivity);
        RecyclerView category = list(launch.current().getWindow().getDecorView());
        waitFor(() -> category.getChildCount() > 0);
        click(category.getChildAt(0));
        launch.follow();
        Activity item = launch.current();
        assertTrue(item instanceof GiftStoreItemActivity);
        View buy = item.findViewById(R.id.button_buy_gift);
        waitFor(() -> buy.isShown() && buy.isEnabled());
        String gift = ((TextView) item.findViewById(R.id.gift_store_item_name)).getText().toString();
        click(buy);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(item.getString(R.string.give_gift_to_success, "bob"),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Collections.singletonList(gift + " from alice"), server.store.giftsOf("bob"));
    }

    @Test
    public void theGiftStoreOpenedAgainShowsARowOfGiftsForEachCategory() {
        signOn();
        ((BaseActivity) launch.current()).helper.openStore();
        launch.follow();
        waitFor(() -> launch.visibleTexts().containsAll(java.util.Arrays.asList("Love", "Fun")));
        launch.back();
        // the second time the categories are at hand before the grid is first laid out
        ((BaseActivity) launch.current()).helper.openStore();
        launch.follow();
        RecyclerView grid = (RecyclerView) launch.current().findViewById(R.id.gift_store_recycler_view);
        waitFor(() -> launch.visibleTexts().containsAll(java.util.Arrays.asList("Love", "Fun")));
        shadowOf(Looper.getMainLooper()).idle();
        // the grid has room for more than one gift a row, and each category has two
        assertTrue(((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount() >= 2);
        assertEquals(4, shown(grid, "ItemViewHolder"));
    }

    @Test
    public void aLimitedGiftsDetailShowsHowManyAreLeft() {
        signOn();
        ((BaseActivity) launch.current()).helper.openProfile("bob");
        launch.follow();
        shadowOf(launch.current()).clickMenuItem(R.id.send_gift_menu_item);
        launch.follow();
        waitFor(() -> launch.visibleTexts().contains("Fun"));
        RecyclerView grid = (RecyclerView) launch.current().findViewById(R.id.gift_store_recycler_view);
        click(rowWith(grid, "Fun"));
        launch.follow();
        RecyclerView category = list(launch.current().getWindow().getDecorView());
        waitFor(() -> launch.visibleTexts().contains("Star"));
        click(rowWith(category, "Star"));
        launch.follow();
        Activity item = launch.current();
        assertTrue(item instanceof GiftStoreItemActivity);
        TextView left = (TextView) item.findViewById(R.id.gift_store_item_duration);
        waitFor(() -> item.getString(R.string.limited_quantity_of_store_item, 3).contentEquals(left.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        // no "could not load" dialog over it
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGiftGivenToMeShowsAmongMyProfilesGifts() throws Exception {
        server.store.setCoins("bob", 100);
        signOn();
        shadowOf((ListView) launch.current().findViewById(R.id.navigation_drawer_list))
                .performItemClick(NavigationItem.PROFILE.ordinal());
        launch.follow();
        RecyclerView gifts = (RecyclerView) launch.current().findViewById(R.id.gifts_list_view);
        // the list ends with its "buy more" button
        int before = gifts.getAdapter().getItemCount();

        server.store.giveGift("bob", "alice", 101, "for you");

        waitFor(() -> gifts.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void buyingAStickerPackMakesItOwned() {
        server.store.setCoins("alice", 100);
        signOn();
        ((BaseActivity) launch.current()).helper.openStickers(null);
        launch.follow();
        RecyclerView sets = (RecyclerView) launch.current().findViewById(R.id.sticker_set_list);
        waitFor(() -> sets.getChildCount() > 0);

        click(sets.getChildAt(0));
        launch.follow();
        Activity detail = launch.current();
        long setId = detail.getIntent().getLongExtra(StickerDetailActivity.STICKER_SET_ID_EXTRA, 0);
        View buy = detail.findViewById(R.id.detail_buy_sticker);
        waitFor(() -> buy.isShown() && detail.findViewById(R.id.detail_progress_coins).getVisibility() != View.VISIBLE);
        // the date of birth that buying asks for, confirmed before the looper lays out its calendar (which
        // Robolectric can't)
        buy.performClick();
        ((FragmentActivity) detail).getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthDate.onClick(birthDate, DialogInterface.BUTTON_POSITIVE);
        birthDate.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> server.store.ownsStickerSet("alice", setId));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals(detail.getString(R.string.sticker_set_received),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(detail.findViewById(R.id.sticker_already_has).isShown());
        assertFalse(detail.findViewById(R.id.detail_buy_coins).isShown());

        // the chat's sticker keyboard has the set (its first page is the recent stickers)
        ((BaseActivity) detail).helper.openChat("bob");
        launch.follow();
        ViewPager packs = (ViewPager) launch.current().findViewById(R.id.stickers_view_pager);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 2);
    }

    @Test
    public void theChatKeyboardsStoreButtonOpensTheStickerStore() {
        signOn();
        ((BaseActivity) launch.current()).helper.openChat("bob");
        launch.follow();
        click(launch.current().findViewById(R.id.get_new_sticker_set));
        launch.follow();
        assertTrue(launch.current().findViewById(R.id.sticker_set_list) != null);
    }

    @Test
    public void aGiftTappedOnAnotherUsersProfileOpensItsDetail() throws Exception {
        server.store.setCoins("alice", 100);
        server.store.giveGift("alice", "bob", 102, "for you");
        signOn();
        ((BaseActivity) launch.current()).helper.openProfile("bob");
        launch.follow();
        RecyclerView gifts = (RecyclerView) launch.current().findViewById(R.id.gifts_list_view);
        // after the list's button
        waitFor(() -> gifts.getChildCount() > 1);
        click(gifts.getChildAt(1));
        launch.follow();
        assertTrue(launch.current() instanceof GiftStoreItemActivity);
        waitFor(() -> launch.visibleTexts().contains("Heart"));
    }

    @Test
    public void theGiftReceiverIsAContactAndAnUnknownNickIsNoUser() throws Exception {
        server.contacts().addContact("alice", "bob");
        signOn();
        ((BaseActivity) launch.current()).helper.openGift(101, null);
        launch.follow();
        TextView receiver = (TextView) launch.current().findViewById(R.id.receiver_name);
        waitFor(() -> receiver.getText().toString().contains("yourself"));
        click(receiver);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText nick = (EditText) dialog.findViewById(R.id.enter_value_field);
        nick.setText("nobody");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        android.support.design.widget.TextInputLayout layout = (android.support.design.widget.TextInputLayout)
                dialog.findViewById(R.id.enter_value_input_layout);
        waitFor(() -> launch.current().getString(R.string.err_no_user_with_nickname).contentEquals(
                String.valueOf(layout.getError())));

        nick.setText("bob");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> receiver.getText().toString().contains("bob"));
    }

    @Test
    public void myProfileShowsTheServersCoinsAndBuyOpensTheCoinsPage() {
        server.store.setCoins("alice", 250);
        signOn();
        shadowOf((ListView) launch.current().findViewById(R.id.navigation_drawer_list))
                .performItemClick(NavigationItem.PROFILE.ordinal());
        launch.follow();
        Activity profile = launch.current();
        assertTrue(profile instanceof MyProfileActivity);
        TextView coins = (TextView) profile.findViewById(R.id.coins_amount);
        waitFor(() -> coins.isShown() && "250".contentEquals(coins.getText()));

        click(profile.findViewById(R.id.get_coins_button));
        Intent page = null;
        long end = System.nanoTime() + 15_000_000_000L;
        while (page == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(profile).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), Uri.decode(page.getDataString()).contains(UrlConfig.getUrl(UrlConfig.URL_COINS).toString()));
    }

    @Test
    public void aStoreBannersLinkOpensWholeThroughTheSitesLogIn() {
        String link = "https://www.videochat.example/gifts.php?category=2&sort=new";
        server.store.addBanner(301, link, true);
        signOn();
        ((BaseActivity) launch.current()).helper.openStore();
        launch.follow();
        Activity store = launch.current();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.gift_store_recycler_view);
        // the banner row heads the grid
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.banners) != null
                && ((ViewGroup) grid.getChildAt(0).findViewById(R.id.banners)).getChildCount() > 0);

        click(((ViewGroup) grid.getChildAt(0).findViewById(R.id.banners)).getChildAt(0));
        Intent page = null;
        long end = System.nanoTime() + 15_000_000_000L;
        while (page == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(store).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(UrlConfig.getUrl(UrlConfig.URL_LOGIN).getPath(), page.getData().getPath());
        assertEquals(page.getDataString(), link, page.getData().getQueryParameter("target"));
    }

    @Test
    public void theUpgradePageListsThePlansAndBuysOneInTheWebCart() {
        signOn();
        ((BaseActivity) launch.current()).helper.openProUpgrade();
        launch.follow();
        Activity upgrade = launch.current();
        ListView plans = (ListView) ((ViewGroup) upgrade.findViewById(R.id.store_content)).getChildAt(0);
        waitFor(() -> launch.visibleTexts().containsAll(java.util.Arrays.asList("PRO", "EXTREME")));

        View pro = null;
        for (View tile : tiles(plans)) {
            if ("PRO".contentEquals(((TextView) tile.findViewById(R.id.title)).getText())) {
                pro = tile;
            }
        }
        // no billing service here (Play services are missing): the plan is bought in the web cart
        click(pro.findViewById(R.id.buy));
        Intent cart = null;
        long end = System.nanoTime() + 15_000_000_000L;
        while (cart == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            cart = shadowOf(upgrade).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, cart.getAction());
        assertTrue(cart.getDataString(), cart.getDataString().contains("pro.php?cart=11"));
    }

    /** The test's own billing service: billing supported, and one paid, signed purchase of the PRO plan until it is consumed. */
    private static final class PayingBilling extends IInAppBillingService.Stub {
        final List<String> consumed = Collections.synchronizedList(new java.util.ArrayList<>());

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle details = new Bundle();
            java.util.ArrayList<String> list = new java.util.ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                list.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$9.99\"}");
            }
            details.putStringArrayList("DETAILS_LIST", list);
            return details;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle owned = new Bundle();
            java.util.ArrayList<String> data = new java.util.ArrayList<>();
            java.util.ArrayList<String> signatures = new java.util.ArrayList<>();
            if (consumed.isEmpty()) {
                data.add("{\"orderId\":\"GPA.1\",\"packageName\":\"" + packageName + "\",\"productId\":\"11\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token1\"}");
                signatures.add("c2lnbmVk");
            }
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    @Test
    public void aPurchaseThatTheTestsBillingPaysHasItsReceiptCheckedByTheServer() {
        PayingBilling billing = new PayingBilling();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        signOn();
        // the purchases left unfinished, which the session hands to IabService on connect: Android runs it
        Intent started = app.getNextStartedService();
        while (!IabService.class.getName().equals(started.getComponent().getClassName())) {
            started = app.getNextStartedService();
        }
        Robolectric.buildService(IabService.class, started).create().startCommand(0, 1);

        waitFor(() -> server.store.levelOf("alice") == 1 && billing.consumed.contains("token1"));
    }

    /** The plans' tiles on the upgrade page. */
    private static List<View> tiles(ListView plans) {
        List<View> tiles = new java.util.ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) plans.getChildAt(i).findViewById(R.id.subscriptions_view);
            for (int j = 0; j < row.getChildCount(); j++) {
                tiles.add(row.getChildAt(j));
            }
        }
        return tiles;
    }

    @Test
    public void aFreeAccountsScreensRunTheAds() {
        signOn();
        waitFor(() -> adsActive(launch.current()));
    }

    @Test
    public void aProAccountsScreensRunNoAds() {
        server.store.setLevel("alice", 1);
        signOn();
        waitFor(() -> SessionManager.getInstance().getProfileFacade().getStatus() == MembershipLevel.PRO
                && ReflectionHelpers.getField(launch.current(), "ads") != null);
        // the level reaches the ad controller on its own thread: give it a second
        long end = System.nanoTime() + 1_000_000_000L;
        waitFor(() -> System.nanoTime() > end);
        assertFalse(adsActive(launch.current()));
    }

    /** Whether the screen's ad controller has its banner and interstitial placements on. */
    private static boolean adsActive(Activity screen) {
        Object ads = ReflectionHelpers.getField(screen, "ads");
        if (ads == null) {
            return false;
        }
        boolean banner = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ads, "vmaxBanner"), "isActive");
        boolean interstitial = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ads, "interstitialAd"), "isActive");
        assertEquals(banner, interstitial);
        return banner;
    }

    /** The row of a list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first list of the screen (a layout's fragment root loses its id here). */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private void signOn() {
        launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText("alice");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret1");
        page.onSignOnButtonClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> launch.current() instanceof RoomBrowserActivity);
    }

    /** The first row of a kind (section, gift or banner) that the store's grid shows. */
    private static View first(RecyclerView grid, String kind) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (grid.getChildViewHolder(child).getClass().getSimpleName().equals(kind)) {
                return child;
            }
        }
        throw new AssertionError("no " + kind + " shown");
    }

    /** How many rows of a kind (section, gift or banner) the store's grid shows. */
    private static int shown(RecyclerView grid, String kind) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)).getClass().getSimpleName().equals(kind)) {
                shown++;
            }
        }
        return shown;
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the session's and the store's threads and the main looper run until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        Launch.waitFor(launch, condition);
    }

    @Test
    public void aStickerPackIsSentToAnotherUserFromTheirProfile() {
        server.store.setCoins("alice", 100);
        signOn();
        ((BaseActivity) launch.current()).helper.openProfile("bob");
        launch.follow();
        shadowOf(launch.current()).clickMenuItem(R.id.send_sticker_pack_menu_item);
        launch.follow();
        RecyclerView sets = (RecyclerView) launch.current().findViewById(R.id.sticker_set_list);
        waitFor(() -> sets.getChildCount() > 0);
        click(sets.getChildAt(0));
        launch.follow();
        Activity detail = launch.current();
        long setId = detail.getIntent().getLongExtra(StickerDetailActivity.STICKER_SET_ID_EXTRA, 0);
        View buy = detail.findViewById(R.id.detail_buy_sticker);
        waitFor(() -> buy.isShown() && detail.findViewById(R.id.detail_progress_coins).getVisibility() != View.VISIBLE);
        buy.performClick();
        ((FragmentActivity) detail).getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthDate.onClick(birthDate, DialogInterface.BUTTON_POSITIVE);
        birthDate.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> server.store.ownsStickerSet("bob", setId));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals(detail.getString(R.string.give_gift_to_success, "bob"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aStickerPackCostingMoreThanMyCoinsOffersToBuyCoins() {
        server.store.setCoins("alice", 40);
        signOn();
        ((BaseActivity) launch.current()).helper.openStickers(null);
        launch.follow();
        RecyclerView sets = (RecyclerView) launch.current().findViewById(R.id.sticker_set_list);
        waitFor(() -> launch.visibleTexts().contains("Cats"));
        click(rowWith(sets, "Cats"));
        launch.follow();
        Activity detail = launch.current();
        // Cats costs 50
        waitFor(() -> detail.findViewById(R.id.detail_buy_coins).isShown());
        assertFalse(detail.findViewById(R.id.detail_buy_sticker).isShown());
    }
}
