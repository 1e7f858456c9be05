/*
 * Shows a chat-centred room view. A ChatFragment fills the main container and a DrawerFragment,
 * using callbacks from MenuDrawerCallbacks.create(), fills a sliding drawer pushed below the
 * action bar. The activity acts as the chat fragment's callbacks, forwarding camera, audio, pause
 * and video requests to the shared RoomSession's managers. It is also a message receiver that
 * passes chat messages to that fragment. A FullscreenEventListener is attached to the session from
 * onStart to onStop and relays events to visible fragments on the UI thread. Any room status, and
 * finding no room on create or resume, closes the activity.
 */
package com.fenrera.solmeria.app.pages.room;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.layout.MultipleOrientationSlidingDrawer;
import com.fenrera.solmeria.app.layout.SlidingDrawerHelper;
import com.fenrera.solmeria.app.listeners.ChatEventListener;
import com.fenrera.solmeria.app.listeners.RoomStatusListener;
import com.fenrera.solmeria.app.listeners.UserListListener;
import com.fenrera.solmeria.app.pages.MessageRouter;
import com.fenrera.solmeria.app.pages.main.menu.MenuDrawerCallbacks;
import com.fenrera.solmeria.app.pages.room.chat.ChatFragment;
import com.fenrera.solmeria.app.pages.room.drawer.DrawerFragment;
import com.fenrera.solmeria.app.pages.room.panel.PanelFragment;
import com.fenrera.solmeria.app.pages.room.popup.PopupFragment;
import com.fenrera.solmeria.app.pages.room.screen.RoomFragment;
import com.fenrera.solmeria.app.pages.video.VideoItem;
import com.fenrera.solmeria.app.session.room.RoomSession;
import com.fenrera.solmeria.common.chat.ChatMessage;
import com.fenrera.solmeria.engine.events.RoomEvent;
import com.fenrera.solmeria.engine.model.CameraSettings;
import com.fenrera.solmeria.engine.model.CameraState;
import com.fenrera.solmeria.engine.model.RoomStatus;
import com.fenrera.solmeria.engine.model.User;
import com.fenrera.solmeria.engine.model.VideoInfo;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class RoomFullscreenActivity extends ActionBarActivity implements MessageRouter.Receiver, ChatFragment.Callbacks, RoomCallbacksProvider
{
    private static final String TAG = RoomFullscreenActivity.class.getSimpleName();

    // Data
    private RoomSession session;
    private ChatFragment chatFragment;
    private DrawerFragment drawerFragment;
    /**
     * This is built once per activity and returned from getDrawerCallbacks, so the drawer here
     * gets menu callbacks rather than room callbacks.
     */
    private final DrawerFragment.Callbacks menuListener = MenuDrawerCallbacks.create();
    private final FullscreenEventListener eventListener = new FullscreenEventListener();
    private LinkedHashMap<Integer, VideoItem> videoById;
    private HashMap<String, VideoItem> videoByName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.room_fullscreen_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // Unlike RoomActivity, this screen locks to portrait on tablets as well.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        MultipleOrientationSlidingDrawer slidingLayout = (MultipleOrientationSlidingDrawer) findViewById(R.id.sliding_drawer);
        setupDrawer(slidingLayout);

        session = RoomSession.getInstance();

        // finish only schedules closing, so the setup below still runs for this creation.
        if (!session.isInRoom())
        {
            finish();
        }

        applyActionBarOffset();

        FragmentManager fm = getSupportFragmentManager();
        // Fragments restored by the FragmentManager are reused and new ones are created only when
        // missing. The options menu flag is applied to both.
        chatFragment = (ChatFragment) fm.findFragmentByTag("fragment_tag10");
        if (chatFragment == null)
        {
            chatFragment = ChatFragment.newInstance();
        }
        chatFragment.setHasOptionsMenu(true);

        drawerFragment = (DrawerFragment) fm.findFragmentByTag("fragment_tag8");
        if (drawerFragment == null)
        {
            drawerFragment = DrawerFragment.newInstance();
        }

        // Both containers are replaced in a single transaction, so the chat view and the drawer
        // appear together.
        fm.beginTransaction().replace(R.id.framgent_container, chatFragment).replace(R.id.drawer_fragment, drawerFragment).commit();

        // Analytics are logged only on a fresh creation, not on recreation. A null video array
        // counts as 0, and three videos are logged as "3".
        if (savedInstanceState == null)
        {
            HashMap<String, String> params = new HashMap<String, String>();
            VideoInfo[] videoInfo = session.videoManager.getVideos();
            int videoCount = videoInfo == null ? 0 : videoInfo.length;
            params.put("video count", String.valueOf(videoCount));
            FlurryAgent.logEvent("RoomFullscreen - Opened", params);
        }
    }

    /**
     * Tries the platform action-bar size first, then the app's own attribute. The size is
     * converted to pixels and added to the drawer's top margin. For example, 56dp at density 2
     * adds 112px. If neither attribute resolves, the margin is left alone. The cast requires the
     * drawer to sit in a FrameLayout. Because setContentView inflates a fresh view on each
     * creation, the offset does not build up.
     */
    private void applyActionBarOffset()
    {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true) || getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            View drawer = findViewById(R.id.sliding_drawer);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
            params.topMargin = params.topMargin + actionBarHeight;
            drawer.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The room may have been left while this screen was in the background, so resuming without
        // a room closes it.
        if (!session.isInRoom())
        {
            finish();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // This removes exactly the three registrations added in onStart, so no events reach the
        // fragments while the activity is stopped.
        session.removeRoomStatusListener((RoomStatusListener) eventListener);
        session.removeUserListListener((UserListListener) eventListener);
        session.removeChatEventListener((ChatEventListener) eventListener);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        session.addRoomStatusListener((RoomStatusListener) eventListener);
        session.addUserListListener((UserListListener) eventListener);
        session.addChatEventListener((ChatEventListener) eventListener);
    }

    private void setupDrawer(MultipleOrientationSlidingDrawer drawer)
    {
        new SlidingDrawerHelper(drawer);
    }

    @Override
    public void onMessageReceived(ChatMessage message)
    {
        // Chat messages are shown only while the chat fragment reference exists.
        if (chatFragment != null)
        {
            chatFragment.showMessage(message);
        }
    }

    @Override
    public boolean isCameraEnabled()
    {
        // Reports the camera as enabled according to the video manager's current camera state.
        return RoomSession.getInstance().videoManager.getCameraState().isEnabled();
    }

    @Override
    public boolean isPaused()
    {
        return session.videoManager.isPaused();
    }

    @Override
    public void setPaused(boolean sendToBackground)
    {
        if (sendToBackground)
        {
            session.videoManager.pause();
        }
        else
        {
            session.videoManager.resume();
        }
    }

    @Override
    public void enableAudio(boolean enable)
    {
        session.videoManager.enableAudio(enable);
    }

    @Override
    public CameraState getCameraState()
    {
        return session.videoManager.getCameraState();
    }

    @Override
    public void enableCamera(boolean enable)
    {
        session.videoManager.enableCamera(enable);
    }

    @Override
    public VideoInfo[] getVideos()
    {
        return session.videoManager.getVideos();
    }

    @Override
    public void setResolution(String camFrameResolution)
    {
        session.videoManager.setResolution(camFrameResolution);
    }

    @Override
    public CameraSettings getCameraSettings()
    {
        return session.videoManager.getCameraSettings();
    }

    @Override
    public String[] getVideoUserNames()
    {
        return session.videoManager.getVideoUserNames();
    }

    @Override
    public User getCurrentUser()
    {
        return session.userManager.getCurrentUser();
    }

    @Override
    public PanelFragment.Callbacks getPanelCallbacks()
    {
        return null;
    }

    @Override
    public PopupFragment.Callbacks getPopupCallbacks()
    {
        return null;
    }

    @Override
    public DrawerFragment.Callbacks getDrawerCallbacks()
    {
        return menuListener;
    }

    @Override
    public RoomFragment.Callbacks getRoomCallbacks()
    {
        // No RoomFragment is hosted here, so room callbacks are null.
        return null;
    }

    private class FullscreenEventListener implements ChatEventListener, RoomStatusListener, UserListListener
    {

        @Override
        public void onRoomEvent(final RoomEvent event)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each handler below is posted to the UI thread and ignores fragments that are
                    // absent or hidden.
                    if (chatFragment != null && chatFragment.isVisible())
                    {
                        chatFragment.onRoomEvent(event);
                    }
                }
            });
        }

        @Override
        public void onUsersReceived(final User[] users)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (chatFragment != null && chatFragment.isVisible())
                    {
                        chatFragment.onUsersReceived(users);
                    }
                    if (drawerFragment != null && drawerFragment.isVisible())
                    {
                        drawerFragment.onUsersReceived(users);
                    }
                }
            });
        }

        @Override
        public void onUsersUpdated(final User[] users)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (chatFragment != null && chatFragment.isVisible())
                    {
                        chatFragment.onUsersUpdated(users);
                    }
                    if (drawerFragment != null && drawerFragment.isVisible())
                    {
                        drawerFragment.onUsersUpdated(users);
                    }
                }
            });
        }

        @Override
        public void onUserNames(final String[] username)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // User names go only to the chat fragment. The drawer does not receive them
                    // here.
                    if (chatFragment != null && chatFragment.isVisible())
                    {
                        chatFragment.onUserNames(username);
                    }
                }
            });
        }

        @Override
        public void onRoomStatus(final RoomStatus status)
        {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // Whatever its code, any room status closes this screen.
                    finish();
                }
            });
        }
    }
}
