package com.fenrera.solmeria.app.roombrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.pages.SignOnPage;
import com.fenrera.solmeria.app.room.RoomActivity;
import com.fenrera.solmeria.app.roombrowser.categories.CategoriesPagerAdapter;
import com.fenrera.solmeria.app.roombrowser.list.RoomListFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.server.RoomDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The main screen after sign-on, from the launcher, against the stand-in server's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBrowserTest {
    private ChatServer server;
    private Launch launch;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.addRoom("Lisbon Lounge", RoomDirectory.POPULAR);
        server.addRoom("Webcam Corner", RoomDirectory.POPULAR, RoomDirectory.WEBCAM);
    }

    @After
    public void stopServer() {
        Launch.endSession();
    }

    @Test
    public void theServersRoomsShowAsTabsAndCards() {
        RoomBrowserActivity browser = signOn();

        waitFor(() -> tabTitles(browser).contains("Webcam"));
        assertEquals("Popular", tabTitles(browser).get(tabs(browser).getSelectedTabPosition()));
        assertTrue(tabTitles(browser).contains("Favorites"));
        waitFor(() -> cards(browser).size() == 2);
        assertEquals(List.of("Lisbon Lounge", "Webcam Corner"), cards(browser));
    }

    @Test
    public void tappingACardStartsTheRoomScreenWithItsName() {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);

        grid(browser).getChildAt(1).performClick();

        Intent room = shadowOf(browser).getNextStartedActivity();
        assertEquals("com.fenrera.solmeria.app.room.RoomActivity", room.getComponent().getClassName());
        assertEquals("Webcam Corner", room.getStringExtra("room_name"));
    }

    @Test
    public void aSearchSuggestsAndListsTheMatchOnTheSearchTab() throws InterruptedException {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);
        ((Toolbar) browser.findViewById(R.id.app_tool_bar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ViewGroup search = (ViewGroup) browser.findViewById(R.id.app_search_view);
        EditText box = (EditText) ((ViewGroup) search.getChildAt(0)).getChildAt(0);
        ListView suggestions = (ListView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);

        // The suggestions are subscribed to on the session's executor, one task after another: a
        // query typed before that task ran would have its answer go unheard.
        CountDownLatch subscribed = new CountDownLatch(1);
        SessionManager.getInstance().getExecutor().createWorker().schedule(subscribed::countDown);
        assertTrue(subscribed.await(15, TimeUnit.SECONDS));
        box.setText("COR");
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        assertEquals("Webcam Corner", suggestions.getAdapter().getItem(0).toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitFor(() -> "Search".equals(tabTitles(browser).get(tabs(browser).getSelectedTabPosition())));
        waitFor(() -> cards(browser).equals(List.of("Webcam Corner")));
    }

    @Test
    public void pullToRefreshShowsARoomAddedOnTheServer() {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);
        server.addRoom("Night Owls", RoomDirectory.POPULAR);

        SwipeRefreshLayout pull = pullToRefresh(browser);

        waitFor(() -> grid(browser).getAdapter().getItemCount() == 3);
        grid(browser).scrollToPosition(2);
        launch.follow();
        assertTrue(cards(browser).contains("Night Owls"));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        for (int i = 1; i <= RoomDirectory.PAGE + 5; i++)
            server.addRoom("Gift room " + i, RoomDirectory.GIFT);
        RoomBrowserActivity browser = signOn();
        waitFor(() -> tabTitles(browser).contains("Gifts"));
        tabs(browser).getTabAt(tabTitles(browser).indexOf("Gifts")).select();
        waitFor(() -> grid(browser).getAdapter().getItemCount() >= RoomDirectory.PAGE);

        grid(browser).scrollToPosition(RoomDirectory.PAGE - 1);

        waitFor(() -> grid(browser).getAdapter().getItemCount() == RoomDirectory.PAGE + 5);
    }

    @Test
    public void theHeartPutsARoomOnTheFavoritesTabAndTheCardMenuTakesItOff() {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);

        grid(browser).getChildAt(0).findViewById(R.id.room_fun_button).performClick();

        waitFor(() -> SessionManager.getInstance().getContactFacade().hasDetails("Lisbon Lounge"));
        assertEquals("Lisbon Lounge", server.rooms().favoritesOf("alice").get(0).name);
        tabs(browser).getTabAt(tabTitles(browser).indexOf("Favorites")).select();
        launch.follow();
        pullToRefresh(browser);
        waitFor(() -> cards(browser).equals(List.of("Lisbon Lounge")));

        pickFromCardMenu(browser, 0, R.string.menu_roomlist_remove_from_contacts);
        waitFor(() -> cards(browser).isEmpty());
        waitFor(() -> server.rooms().favoritesOf("alice").isEmpty());
    }

    @Test
    public void theCardMenuSendsAVirtualGiftToTheRoom() {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);

        pickFromCardMenu(browser, 0, R.string.menu_roomlist_send_virtual_gift);

        Intent gift = shadowOf(browser).getNextStartedActivity();
        new AppNavigator(browser).openSendGift("Lisbon Lounge");
        Intent expected = shadowOf(browser).getNextStartedActivity();
        assertTrue(expected.filterEquals(gift));
        assertEquals(String.valueOf(expected.getExtras()), String.valueOf(gift.getExtras()));
    }

    @Test
    public void aJoinedRoomShowsOnTheRecentTabAndClearHistoryEmptiesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);
        grid(browser).getChildAt(1).performClick();
        waitFor(() -> launch.current() instanceof RoomActivity);
        RoomActivity room = (RoomActivity) launch.current();
        waitFor(() -> server.roomSessions().membersOf("Webcam Corner").contains("alice"));
        room.onBackPressed();
        waitFor(() -> launch.current() == browser);

        waitFor(() -> tabTitles(browser).contains("Recent"));
        tabs(browser).getTabAt(tabTitles(browser).indexOf("Recent")).select();
        waitFor(() -> cards(browser).equals(List.of("Webcam Corner")));
        shadowOf(browser).clickMenuItem(R.id.action_clear);

        waitFor(() -> !tabTitles(browser).contains("Recent"));
    }

    /** Opens a card's menu (its options button) and picks the item of that title. */
    private void pickFromCardMenu(RoomBrowserActivity browser, int card, int title) {
        grid(browser).getChildAt(card).findViewById(R.id.room_options_button).performClick();
        launch.follow();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((ContextMenuAdapter) items.getAdapter()).getMenuItem(i).titleResId == title) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("the card menu has no such item");
    }

    private RoomBrowserActivity signOn() {
        launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();
        ((EditText) page.findViewById(R.id.edt_username)).setText("alice");
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret1");
        page.onSignOnButtonClicked(null);
        waitFor(() -> launch.current() instanceof RoomBrowserActivity);
        return (RoomBrowserActivity) launch.current();
    }

    /** The selected tab's pull to refresh, as a pull down on the grid starts it. */
    private static SwipeRefreshLayout pullToRefresh(RoomBrowserActivity browser) {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) grid(browser).getParent();
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        return pull;
    }

    private static TabLayout tabs(RoomBrowserActivity browser) {
        return (TabLayout) browser.findViewById(R.id.tabs);
    }

    private static List<String> tabTitles(RoomBrowserActivity browser) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(browser).getTabCount(); i++)
            titles.add(String.valueOf(tabs(browser).getTabAt(i).getText()));
        return titles;
    }

    /** The grid of the selected tab. */
    private static RecyclerView grid(RoomBrowserActivity browser) {
        ViewPager pager = (ViewPager) browser.findViewById(R.id.viewpager);
        int type = ((CategoriesPagerAdapter) pager.getAdapter()).getCategoryType(pager.getCurrentItem());
        Fragment categories = browser.getSupportFragmentManager().findFragmentByTag("categories_fragment");
        for (Fragment page : categories.getChildFragmentManager().getFragments()) {
            if (page instanceof RoomListFragment && page.getView() != null
                    && page.getArguments().getInt(RoomListFragment.CATEGORY_TYPE_KEY) == type)
                return (RecyclerView) page.getView().findViewById(R.id.roombrowser_rooms);
        }
        throw new AssertionError("no page for the selected tab");
    }

    /** The names on the cards that the selected tab shows. */
    private static List<String> cards(RoomBrowserActivity browser) {
        List<String> names = new ArrayList<>();
        if (((ViewPager) browser.findViewById(R.id.viewpager)).getAdapter().getCount() == 0)
            return names; // no tabs yet: the room list hasn't arrived
        RecyclerView grid = grid(browser);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            names.add(((TextView) card.findViewById(R.id.room_name)).getText().toString());
        }
        return names;
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        Launch.waitFor(launch, condition);
    }
}
