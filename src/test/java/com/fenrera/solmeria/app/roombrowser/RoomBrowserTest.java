package com.fenrera.solmeria.app.roombrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.fenrera.solmeria.app.pages.SignOnPage;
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

import java.util.ArrayList;
import java.util.List;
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
        SessionManager.getInstance().disconnect();
        long end = System.nanoTime() + 5_000_000_000L;
        while (SessionManager.getInstance().getNetworkStatus().getCode() != 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ChatServer.stop();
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
    public void aSearchSuggestsAndListsTheMatchOnTheSearchTab() {
        RoomBrowserActivity browser = signOn();
        waitFor(() -> cards(browser).size() == 2);
        ((Toolbar) browser.findViewById(R.id.app_tool_bar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ViewGroup search = (ViewGroup) browser.findViewById(R.id.app_search_view);
        EditText box = (EditText) ((ViewGroup) search.getChildAt(0)).getChildAt(0);
        ListView suggestions = (ListView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);

        box.setText("COR");
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        assertEquals("Webcam Corner", suggestions.getAdapter().getItem(0).toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitFor(() -> "Search".equals(tabTitles(browser).get(tabs(browser).getSelectedTabPosition())));
        waitFor(() -> cards(browser).equals(List.of("Webcam Corner")));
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
        RecyclerView grid = grid(browser);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            names.add(((TextView) card.findViewById(R.id.room_name)).getText().toString());
        }
        return names;
    }

    /** Lets the session's own threads and the main looper run until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            launch.follow();
        }
    }
}
