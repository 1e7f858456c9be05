/*
 * A bottom navigation bar built on AHBottomNavigation that maps a fixed Tab enum to items inflated
 * from the menu resource named by the bnb_menu attribute. visibleTabs mirrors the items currently
 * shown, so a Tab's position in it is the item index used for selection, badge text and tap
 * handling. hideTabs rebuilds the items without the given tabs and reselects, falling back to the
 * first visible tab when the selected one was removed. Taps on an unselected item are passed to a
 * TabListener that decides whether the selection happens, and requestLayout repositions the badge
 * views whenever the item count changes.
 */
package com.belvinor.chat.assemble.app.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.n.ac;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.b.a.p;
import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ColorUtils;
import com.belvinor.chat.uicommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BottomNavigationBar extends AHBottomNavigation implements TabBar {

    public interface TabListener {
        boolean shouldSelect(Tab tab);
        Tab getSelectedTab();
        void onTabSelected(Tab tab);

        /**
         * Default listener: reports NONE as selected, refuses every selection and ignores
         * selection callbacks.
         */
        class NoOpTabListener implements TabListener {
            @Override
            public Tab getSelectedTab() {
                return Tab.NONE;
            }

            @Override
            public boolean shouldSelect(Tab Tab) {
                return false;
            }

            @Override
            public void onTabSelected(Tab Tab) {

            }
        }
    }

    public enum Tab {
        NONE,
        ROOMS,
        MESSAGES,
        CONTACTS,
        PROFILE
    }

    /**
     * Set as the badge text to clear a tab's badge.
     */
    private static final String EMPTY = "";
    /**
     * Equals the value List.indexOf returns for an absent tab, and also serves as the starting
     * item count.
     */
    private static final int NO_POSITION = -1;

    /**
     * Items are matched to these tabs by position, so the inflated menu must list its items in the
     * order ROOMS, MESSAGES, CONTACTS, PROFILE.
     */
    private static final List<Tab> ALL_TABS = Collections.unmodifiableList(Arrays.asList(
            Tab.ROOMS,
            Tab.MESSAGES,
            Tab.CONTACTS,
            Tab.PROFILE
    ));

    private TabListener tabListener = new TabListener.NoOpTabListener();

    private final List<AHBottomNavigationItem> tabViews;
    /**
     * Starts with all four tabs and must stay index-aligned with the items actually added to the
     * bar.
     */
    private final List<Tab> visibleTabs = new ArrayList<>(ALL_TABS);
    /**
     * Starting at -1 guarantees the first requestLayout differs from any real item count and lays
     * out the badges.
     */
    private int lastItemCount = NO_POSITION;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        PopupMenu menuBuilder =
                new PopupMenu(getContext(), null);
        // The PopupMenu has no anchor view; it provides only an empty Menu and a MenuInflater for
        // the resource.
        Menu menu = menuBuilder.getMenu();

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                AppResources.StyleableRes.BottomNavigationBar,
                0,
                0);

        try {
            // Defaults to 0 when the attribute is missing from the layout.
            int menuId = ta.getResourceId(AppResources.StyleableRes.BottomNavigationBar_bnb_menu, 0);

            MenuInflater inflater = menuBuilder.getMenuInflater();
            inflater.inflate(menuId, menu);
        } finally {
            // Recycled in finally so the TypedArray is released even if inflation throws.
            ta.recycle();
        }

        List<AHBottomNavigationItem> tabViews = new ArrayList<>(menu.size());

        for (int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);

            // Each item takes the menu title and icon, with the inactive item color.
            tabViews.add(new AHBottomNavigationItem(menuItem.getTitle().toString(),
                            menuItem.getIcon(),
                            ColorUtils.resolveColor(getContext(), AppResources.ColorRes.corePresentationHomeNavigationInactiveItemColor)));
        }

        addItems(tabViews);
        // Kept unmodifiable because hideTabs copies it to build each reduced item list.
        this.tabViews = Collections.unmodifiableList(tabViews);

        setAccentColor(ColorUtils.getAccentColor(getContext()));
        setInactiveColor(ColorUtils.resolveColor(getContext(), AppResources.ColorRes.corePresentationHomeNavigationInactiveItemColor));
        setDefaultBackgroundColor(ColorUtils.resolveColor(getContext(), AppResources.ColorRes.corePresentationHomeNavigationBackgroundColor));
        setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        setNotificationBackgroundColor(ColorUtils.resolveColor(getContext(), AppResources.ColorRes.corePresentationHomeNavigationBadgeColor));
        setNotificationTextColor(ColorUtils.resolveColor(getContext(), AppResources.ColorRes.corePresentationHomeNavigationBadgeTextColor));

        float defaultTextSize =
                getResources().getDimension(AppResources.DimenRes.bottom_navigation_text_size);

        a(defaultTextSize, defaultTextSize);

        setCurrentItem(-1, false);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        List<View> items = getItems();

        // requestLayout runs often, so badge layout is redone only when the item count changes,
        // e.g. once when hiding a tab drops it from 4 to 3.
        if (lastItemCount != items.size()) {
            hideNotifications(items);
            layoutNotifications(items);
            lastItemCount = items.size();
        }
    }

    @Override
    public void setTabTitle(Tab tab, String title) {
        setNotification(title, indexOfTab(tab));
    }

    private void clearTitle(Tab tab) {
        setNotification(EMPTY, indexOfTab(tab));
    }

    @Override
    public void clearTabTitles() {
        // Clears the badge of each currently visible tab by setting empty text.
        p.a(visibleTabs)
                .b(this::clearTitle);
    }

    @Override
    public void hideTabs(Tab... tabs) {
        visibleTabs.clear();
        // Resetting to all tabs each call means hides do not accumulate: hideTabs(CONTACTS) then
        // hideTabs(PROFILE) shows ROOMS, MESSAGES, CONTACTS.
        visibleTabs.addAll(ALL_TABS);

        List<AHBottomNavigationItem> tabs2 = new ArrayList<>(tabViews);

        for (Tab tab : tabs) {
            // The index comes from the already shrunk visibleTabs, so removing it from both lists
            // keeps them aligned: hiding MESSAGES then PROFILE removes index 1, then index 2 of
            // [ROOMS, CONTACTS, PROFILE].
            int index = indexOfTab(tab);
            visibleTabs.remove(index);
            tabs2.remove(index);
        }

        b();
        addItems(tabs2);

        Tab selectedTab = tabListener.getSelectedTab();

        if (selectedTab == Tab.NONE) {
            return;
        }

        int index = indexOfTab(selectedTab);

        // The selected tab was hidden, so selection moves to the first remaining tab and the
        // listener is then asked about it.
        if (index == NO_POSITION) {
            Tab defaultTab = visibleTabs.get(0);

            selectTab(defaultTab);

            tabListener.shouldSelect(defaultTab);
        } else {
            setCurrentItem(index, false);
        }
    }

    @Override
    public void selectTab(Tab tab) {
        setCurrentItem(indexOfTab(tab), false);
        // Selection is set without animation and the listener is notified directly, without a
        // shouldSelect check.
        tabListener.onTabSelected(tab);
    }

    public void setListener(TabListener listener) {
        tabListener = listener == null ? new TabListener.NoOpTabListener() : listener;

        // Taps are routed to the listener only from here on, so before setListener they are not
        // passed to it.
        setOnTabSelectedListener(this::onTabSelected);
    }

    private boolean onTabSelected(int index, boolean wasSelected) {
        // A tap on an unselected item is accepted only if the listener agrees; tapping the already
        // selected item returns true.
        if (!wasSelected) {
            Tab tab = visibleTabs.get(index);

            return tabListener.shouldSelect(tab);
        }

        return true;
    }

    private void hideNotifications(List<View> items) {
        p.a(items)
                .b(BottomNavigationBar::hideNotification);
    }

    private static void hideNotification(View item) {
        // Looks up the badge view inside one item.
        View chip = ViewUtils.findView(item, AppResources.IdRes.bottom_navigation_notification);
        ac.m(chip, 0);
    }

    private void layoutNotifications(List<View> items) {
        p.a(items)
                .b(BottomNavigationBar::layoutNotification);
    }

    private static void layoutNotification(View item) {
        View chip = ViewUtils.findView(item, AppResources.IdRes.bottom_navigation_notification);

        // The cast requires the badge's parent to be a FrameLayout; the badge is pinned to the
        // right with 2dp top and right margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chip.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = ViewUtils.dpToPx(2);
        params.topMargin = ViewUtils.dpToPx(2);
        params.gravity = Gravity.RIGHT;

        chip.setLayoutParams(params);
    }

    private List<View> getItems() {
        List<View> items = new ArrayList<>();

        // Items are the children of every LinearLayout child of this bar; other children are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof LinearLayout) {
                LinearLayout viewGroup = (LinearLayout) view;
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    items.add(viewGroup.getChildAt(j));
                }
            }
        }

        return items;
    }

    private int indexOfTab(Tab tab) {
        // Returns -1 for a tab that is currently hidden.
        return visibleTabs.indexOf(tab);
    }
}
