/*
 * Hosts the rooms tab, showing one RoomPanel at a time: all rooms, a category, or a single room
 * face. Each switch hides the current panel, sets tab bar visibility on the parent MainPage,
 * records the choice in the shared CacheSession from CacheManager, then creates and shows the new
 * panel on the UI thread. onResume rebuilds the panel from that session, or from a "room_name"
 * extra on the parent intent, so the last view is restored; onPause hides it. Back presses, banner
 * closes, control clicks and the action menu are passed to the current panel.
 */
package com.fenrera.solmeria.app.pages.room;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.cache.CacheManager;
import com.fenrera.solmeria.app.cache.CacheSession;
import com.fenrera.solmeria.app.settings.AdManager;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.app.pages.main.MainPage;
import com.fenrera.solmeria.video.VideoRenderer;
import com.flurry.android.FlurryAgent;

public class RoomsTabPage extends SignedActivity {
    public static final String TAG = "CFApp:PG:RoomsTabPage";

    private RoomPanel currentTab;
    private VideoRenderer videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An ad refresh is requested only on a create that did not follow a configuration change.
        // The flag is then reset so the next create counts as fresh.
        AdManager man = AdManager.get();
        if (!man.configChanged)
            man.adRefreshNeeded = true;

        man.configChanged = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Records the change so that the next onCreate skips requesting an ad refresh.
        AdManager.get().configChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.logEvent("Rooms Tab - Opened");

        final RoomsTabPage tab = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new panel is built on every resume from the saved session or intent, not
                // reused from before the pause.
                currentTab = createInitialTab(tab);
                currentTab.onShow();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentTab.onHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected ActionBase createActionMenu() {
        // Returns null while no panel exists yet.
        return currentTab == null ? null : currentTab.createActionMenu();
    }

    /**
     * Switches to the all-rooms panel: mode 0 in the session, with the tab bar shown.
     */
    public void refreshNetworkStatus() {
        FlurryAgent.logEvent("Rooms Tab - Sub Category - All Categories Selected");

        final RoomsTabPage tab = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTab.onHide();

                setTabBarVisible(true);

                getFilter().setMode(0);

                currentTab = new AllRoomsTab(tab);
                currentTab.onShow();
            }
        });
    }

    public void showCategory(final int id) {
        final RoomsTabPage tab = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTab.onHide();

                setTabBarVisible(true);

                CacheSession filter = getFilter();

                // The category's filter is reset to 0 in the session, and the new CategoryRoomsTab
                // is given the same 0.
                filter.setMode(1);
                filter.setCategory(id);
                filter.setFilter(0);

                currentTab = new CategoryRoomsTab(tab, id, 0);
                currentTab.onShow();
            }
        });
    }

    public void showRoom(final String name) {
        final RoomsTabPage tab = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTab.onHide();

                // The tab bar is hidden while a single room is shown.
                setTabBarVisible(false);

                CacheSession filter = getFilter();

                filter.setMode(2);
                filter.setRoomName(name);

                currentTab = new RoomFace(tab, name);
                currentTab.onShow();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The panel may consume the back press; otherwise the default handling runs.
        if (!currentTab.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public void onBannerCloseButtonClick(View button) {
        currentTab.closeBanner();
    }

    public void setTabBarVisible(boolean visible) {
        // Requires this activity to be hosted inside a MainPage; otherwise the cast throws.
        MainPage main = (MainPage) getParent();
        main.setTabWidgetVisible(visible);
    }

    public void onControlClicked(final View view) {
        currentTab.onControlClicked(view);
    }

    public RoomPanel cacheSession() {
        return currentTab;
    }

    private CacheSession getFilter() {
        return CacheManager.get().getSessionHolder().getSession();
    }

    // Mode 1 shows a category, mode 2 a single room, anything else all rooms.
    private static RoomPanel createInitialTab(RoomsTabPage tab) {
        CacheSession session = CacheManager.get().getSessionHolder().getSession();
        Intent intent = tab.getParent().getIntent();

        RoomPanel tabContent = null;
        // An explicit room_name extra wins over the session. It is removed after use, so a later
        // resume falls back to the session, which now holds mode 2 with that room.
        if (intent.hasExtra("room_name")) {
            String room = intent.getStringExtra("room_name");

            intent.removeExtra("room_name");

            session.setMode(2);
            session.setRoomName(room);

            tabContent = new RoomFace(tab, room);
        } else
            tabContent = session.getMode() == 1 ? new CategoryRoomsTab(tab, session.getCategory(),
                    session.getFilter()) : session.getMode() == 2 ? new RoomFace(tab, session.getRoomName()) : new AllRoomsTab(tab);
        return tabContent;
    }

    public void initVideoView() {
        // Wraps the incoming-video surface from the current layout; getVideoView returns null
        // until this runs or after releaseVideoView.
        SurfaceView view = (SurfaceView) findViewById(R.id.room_incoming_video_view);
        videoView = new VideoRenderer(view);
    }

    public void releaseVideoView() {
        videoView = null;
    }

    public VideoRenderer getVideoView() {
        return videoView;
    }

    public void stopFace() {
        // Only a RoomFace has a preview to release; for any other panel this does nothing.
        if (currentTab instanceof RoomFace)
            ((RoomFace) currentTab).releasePreview();
    }
}
