/*
 * Hosts the room browser screen: it puts one categories fragment in the container, sets up a menu
 * presenter and a search controller, and turns user and deep-link actions into navigation calls on
 * helper. Category changes go from CategoriesFragment through onCategoryTypeChanged into
 * RoomBrowserPresenter, which invalidates the menu so that onCreateOptionsMenu runs again and
 * updateMenu sets the clear item's visibility. Search input goes through SearchController to
 * RoomSearchPresenter, which returns suggestions through showSearchSuggestions. onCreate assigns
 * the categories field before it parses the incoming link, because the ROOM_BROWSER deep link
 * scrolls through that field.
 */
package com.fenrera.solmeria.app.roombrowser;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.UrlOpener;
import com.fenrera.solmeria.app.base.backpress.BackPressHandler;
import com.fenrera.solmeria.app.base.navigation.NavigationActivity;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.roombrowser.categories.CategoriesFragment;
import com.fenrera.solmeria.app.roombrowser.list.RoomListFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.SuggestionAdapter;
import com.fenrera.solmeria.app.widget.search.SearchController;
import com.fenrera.solmeria.utils.DeepLinkParser;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class RoomBrowserActivity extends NavigationActivity implements
        BackPressHandler,
        CategoriesFragment.CategoryListener,
        RoomBrowserView,
        RoomListFragment.RoomListHost,
        RoomSearchView,
        DeepLinkParser.DeepLinkListener {

    /**
     * Tag the fragment is registered under, so that a fragment the fragment manager restores after
     * recreation is found and reused instead of a second one being added.
     */
    private static final String CATEGORIES_TAG = "categories_fragment";

    private RoomBrowserPresenter presenter;
    private SearchController searchView;
    /**
     * The fragment that onCreate places in the container; the ROOM_BROWSER deep link uses it to
     * jump to a tab.
     */
    private CategoriesFragment categories;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter
        presenter = new RoomBrowserPresenter(this, SessionManager.getInstance().getRoomListFacade());

        // fragment
        CategoriesFragment categoriesFragment = (CategoriesFragment)getSupportFragmentManager().findFragmentByTag(CATEGORIES_TAG);
        // findFragmentByTag returns the restored instance after a configuration change; a new
        // fragment is created only when none exists.
        if (categoriesFragment == null) {
            categoriesFragment = CategoriesFragment.newInstance();
        }

        // replace removes whatever occupies the container before it adds this fragment under the
        // tag, so the container holds one categories fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, categoriesFragment, CATEGORIES_TAG)
                .commit();
        // commit runs asynchronously, so the fragment stored here may not have its views yet when
        // this field is first used.
        categories = categoriesFragment;

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the title is
        // set only when one exists.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_room_browser);
        }

        // disable elevation
        ViewCompat.setElevation(findViewById(R.id.app_bar_layout), 0);

        // search view
        searchView = new SearchController((MaterialSearchView)findViewById(R.id.app_search_view),
                new RoomSearchPresenter(this,
                        SessionManager.getInstance().getConnectionHub(),
                        SessionManager.getInstance().getExecutor(),
                        SessionManager.getInstance().getRoomListFacade()));

        // The link of a server broadcast's notification comes as the data: a deep link is acted on
        // here, any other link is opened.
        final Uri link = getIntent().getData();
        // The parser gets this activity as its listener, so a recognized link arrives in onAction.
        // When handleUri returns false, the link goes to UrlOpener instead. A launch with no data
        // Uri skips both.
        if (link != null && !new DeepLinkParser(this).handleUri(link.toString())) {
            new UrlOpener(this).open(link, false);
        }
    }

    /**
     * Maps each parsed deep-link type to one navigation call, reading from the extras the room
     * name, nick name, gift id, category id or web link that the type needs; a type with no case
     * here is ignored.
     */
    @Override
    public void onAction(@NonNull final DeepLinkParser.DeepLinkAction action) {
        final Bundle extras = action.getBundle();
        switch (action.getType()) {
            case JOIN_ROOM:
                helper.openRoom(extras.getString(DeepLinkParser.DeepLinkAction.EXTRA_ROOM_NAME));
                break;
            case IM_CONTACT:
                helper.openChat(extras.getString(DeepLinkParser.DeepLinkAction.EXTRA_NICK_NAME));
                break;
            case ADD_CONTACT:
                helper.openContact(extras.getString(DeepLinkParser.DeepLinkAction.EXTRA_NICK_NAME));
                break;
            case STORE_GIFT:
                // The gift is opened by its id alone, with null as the second argument.
                helper.openGift(extras.getLong(DeepLinkParser.DeepLinkAction.EXTRA_GIFT_ID), null);
                break;
            // Both store listing links open the store front, and both sticker links below open the
            // sticker list with no sticker preselected.
            case STORE_GIFTS:
            case STORE_CATEGORY_GIFTS:
                helper.openStore();
                break;
            case STORE_STICKER:
            case STORE_STICKERS:
                helper.openStickers(null);
                break;
            case BUY_COINS:
                helper.openCoinsPurchase();
                break;
            case BUY_SUBSCRIPTION:
                helper.openProUpgrade();
                break;
            case MY_PROFILE:
                helper.openProfile(null);
                break;
            case EDIT_MY_PROFILE:
                helper.openProfileSettings();
                break;
            case ROOM_BROWSER:
                // Bundle.getInt returns 0 when the key is absent, so only an explicit -1 skips the
                // scroll; the fragment posts the actual tab change instead of doing it at once.
                final int category = extras.getInt(DeepLinkParser.DeepLinkAction.EXTRA_ROOM_CATEGORY_ID);
                if (category != -1) {
                    categories.scrollToCategory(category);
                }
                break;
            case OPEN_WEB_LINK:
                // The web link extra is parsed back into a Uri and opened the same way onCreate
                // opens a link that is not a deep link.
                new UrlOpener(this).open(Uri.parse(extras.getString(DeepLinkParser.DeepLinkAction.EXTRA_WEB_LINK)), false);
                break;
        }
    }

    /**
     * Runs when the menu is first shown and again after each invalidateOptionsMenu from
     * RoomBrowserPresenter.setCategoryType, so the clear item's visibility follows the current
     * category; the search controller is rebound to the new search item each time.
     */
    @Override
    public boolean onCreateOptionsMenu(@NonNull final Menu menu) {
        getMenuInflater().inflate(R.menu.roombrowser_menu, menu);

        presenter.updateMenu(menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The clear action is handled here and is still passed to super, which receives every
        // item, this one included.
        if (item.getItemId() == R.id.action_clear) {
            presenter.clearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity is registered with accepts while resumed and unregistered in onPause; any open
     * search is closed each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        accepts(this);
        searchView.closeSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregister(this);
    }

    /**
     * Default back handling runs only when hasListeners returns false; otherwise the press is
     * consumed here and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (!hasListeners()) {
            super.onBackPressed();
        }
    }

    @Override
    protected NavigationItem getCurrentItem() {
        return NavigationItem.ROOM_BROWSER;
    }

    @Override
    protected void onPermissionResult(final boolean success, final int permissionCode) {

    }

    /**
     * Each new suggestion array replaces the search controller's adapter.
     */
    @Override
    public void showSearchSuggestions(@NonNull final String[] suggestions) {
        searchView.setSuggestionAdapter(new SuggestionAdapter(this, suggestions));
    }

    @Override
    public void onCategoryTypeChanged(final int categoryType) {
        presenter.setCategoryType(categoryType);
    }

    @Override
    public void onRoomSelected(@NonNull final String roomName) {
        helper.openRoom(roomName);
    }

    @Override
    public void onRoomMenuRequested(@NonNull final String roomName) {
        helper.openRoom(roomName);
    }

    @Override
    public void onRoomRemoved(@Nullable final String contactName) {
        helper.openContact(contactName);
    }

    /**
     * Closes an open search and reports whether it did: true means the call was used to close the
     * search, false means nothing changed.
     */
    @Override
    public boolean onAuthenticated() {
        final boolean searchOpened;

        if (searchView.isSearchOpen()) {
            searchOpened = true;
            searchView.closeSearch();
        }
        else {
            searchOpened = false;
        }

        return searchOpened;
    }
}
