/*
 * Runs the in-room screen, or sends the user back to the main activity when the shared RoomSession
 * is not in a room. When it is in a room, it builds or reuses a RoomFragment and a DrawerFragment,
 * and those fragments reach the session's managers through the two callback objects returned by
 * getRoomCallbacks and getDrawerCallbacks. Session and status-registry events come in through
 * sessionListener and statusListener. Each is posted onto the UI thread and passed to whichever
 * fragments exist, in most cases only if they are visible. Subscriptions are added on create and
 * on reconnect, and removed on disconnect, on leaving the room and on destroy. An interstitial may
 * be loaded on entry when the previous leave marked one as pending.
 */
package com.fenrera.solmeria.app.pages.room;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.AppController;
import com.fenrera.solmeria.app.layout.MultipleOrientationSlidingDrawer;
import com.fenrera.solmeria.app.layout.SlidingDrawerHelper;
import com.fenrera.solmeria.app.listeners.ChatEventListener;
import com.fenrera.solmeria.app.listeners.MessageListener;
import com.fenrera.solmeria.app.listeners.RoomStatusListener;
import com.fenrera.solmeria.app.listeners.UserListListener;
import com.fenrera.solmeria.app.media.MediaEngine;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.main.ConnectionStateListener;
import com.fenrera.solmeria.app.pages.room.drawer.DrawerFragment;
import com.fenrera.solmeria.app.pages.room.panel.PanelFragment;
import com.fenrera.solmeria.app.pages.room.popup.PopupFragment;
import com.fenrera.solmeria.app.pages.room.screen.RoomFragment;
import com.fenrera.solmeria.app.prefs.AppSettings;
import com.fenrera.solmeria.app.session.global.AppSession;
import com.fenrera.solmeria.app.session.room.RoomSession;
import com.fenrera.solmeria.app.status.StatusListener;
import com.fenrera.solmeria.app.status.StatusRegistry;
import com.fenrera.solmeria.app.utils.AppUtils;
import com.fenrera.solmeria.engine.events.RoomEvent;
import com.fenrera.solmeria.engine.model.CameraSettings;
import com.fenrera.solmeria.engine.model.CameraState;
import com.fenrera.solmeria.engine.model.RoomMessage;
import com.fenrera.solmeria.engine.model.RoomStatus;
import com.fenrera.solmeria.engine.model.User;
import com.fenrera.solmeria.engine.model.VideoInfo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Timer;
import java.util.TimerTask;

public class RoomActivity extends BaseActivity implements RoomCallbacksProvider
{
    private final String tag = RoomActivity.class.getSimpleName();

    /**
     * One key serves two purposes: it is the extra read from the launching intent and the key for
     * the saved-state bundle, so both sources are read the same way.
     */
    private static final String ROOM_NAME_EXTRA = "room_name";

    private RoomFragment roomFragment;
    private DrawerFragment drawerFragment;

    private RoomSession session;
    private AppSession appSession;
    private StatusRegistry statusRegistry;

    private MultipleOrientationSlidingDrawer slidingDrawer;

    private String roomName;
    private MoPubInterstitial interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are held in portrait, with the sensor choosing upright or upside-down. Tablets
        // keep the default rotation, so only they are recreated on turning, which relies on the
        // saved room name.
        if (!AppUtils.isTablet((Context) this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.room_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        slidingDrawer = (MultipleOrientationSlidingDrawer) findViewById(R.id.sliding_drawer);

        setupDrawer(slidingDrawer);

        session = RoomSession.getInstance();
        appSession = AppSession.getInstance();
        statusRegistry = AppController.getInstance().getStatusRegistry();

        // This is registered before the in-room check, so onDestroy can remove it in every case,
        // including the branch that finishes straight away.
        session.addConnectionStateListener(backListener);

        // The fragments, the title and the ad are set up only inside a room. Otherwise the main
        // activity is started and this one closes.
        if (session.isInRoom())
        {
            subscribeEvents();

            // The name is taken from the intent on a fresh launch and from the saved bundle on
            // recreation. If either gives null, the room manager's current name is used instead.
            if (savedInstanceState == null)
            {
                roomName = getIntent().getStringExtra(ROOM_NAME_EXTRA);
            }
            else
            {
                roomName = savedInstanceState.getString(ROOM_NAME_EXTRA);
            }

            if (roomName == null)
            {
                roomName = session.roomManager.getRoomName();
            }

            actionBar.setTitle(roomName);

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // After recreation the FragmentManager has already restored the tagged fragments, so a
            // replace is queued only for one that is missing. If both are found, the committed
            // transaction is empty.
            roomFragment = (RoomFragment) fragmentManager.findFragmentByTag("fragment_tag7");
            if (roomFragment == null)
            {
                roomFragment = RoomFragment.newInstance(roomName);
                fragmentTransaction.replace(R.id.framgent_container, roomFragment, "fragment_tag7");
            }

            drawerFragment = (DrawerFragment) fragmentManager.findFragmentByTag("fragment_tag8");
            if (drawerFragment == null)
            {
                drawerFragment = DrawerFragment.newInstance();
                fragmentTransaction.replace(R.id.drawer_fragment, drawerFragment, "fragment_tag8");
            }

            fragmentTransaction.commit();

            // An ad is considered only after a successful entry, never on the redirect branch.
            loadInterstitial();
        }
        else
        {
            AppUtils.startMainActivity(this);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // onDestroy removes the connection listener and destroys the ad. It unsubscribes only
        // while the session is still in a room, because onLeaveRoom has already unsubscribed
        // before leaving.
        session.removeConnectionStateListener(backListener);
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }

        if (session.isInRoom())
        {
            unsubscribeEvents();
        }

        super.onDestroy();
    }

    /**
     * The one sessionListener instance is registered under four listener interfaces, and the casts
     * pick each add overload. unsubscribeEvents must pass the same instance to undo this. The
     * method runs from onCreate and again from onConnected, so the listeners come back after a
     * disconnect.
     */
    private void subscribeEvents()
    {
        session.addUserListListener((UserListListener) sessionListener);
        session.addRoomStatusListener((RoomStatusListener) sessionListener);
        session.addChatEventListener((ChatEventListener) sessionListener);
        session.addMessageListener((MessageListener) sessionListener);
        statusRegistry.addListener(statusListener);
    }

    private void unsubscribeEvents()
    {
        session.removeUserListListener((UserListListener) sessionListener);
        session.removeRoomStatusListener((RoomStatusListener) sessionListener);
        session.removeChatEventListener((ChatEventListener) sessionListener);
        session.removeMessageListener((MessageListener) sessionListener);
        statusRegistry.removeListener(statusListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // This keeps the room name across recreation so that the title and the lookup in onCreate
        // survive it.
        outState.putString(ROOM_NAME_EXTRA, roomName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Có thể restore từ trước nên cần lưu tên phòng để khi hiển thị nó lên thanh actionBar
        getSupportActionBar().setTitle(savedInstanceState.getString(ROOM_NAME_EXTRA));
    }

    @Override
    public void onBackPressed()
    {
        // The room fragment gets the first chance to consume back. The default behaviour runs only
        // when there is no fragment or it returns false.
        if (roomFragment == null || !roomFragment.handleBackPressed())
        {
            super.onBackPressed();
        }
    }

    private void setupDrawer(MultipleOrientationSlidingDrawer drawer)
    {
        // The helper is built only for the effect of its constructor on the drawer. The instance
        // is not kept.
        new SlidingDrawerHelper(drawer);
    }

    /**
     * These callbacks are given to RoomFragment. Most of them forward straight to the session's
     * room, user and video managers.
     */
    private final RoomFragment.Callbacks roomListener = new RoomFragment.Callbacks()
    {
        @Override
        public void onLeaveRoom()
        {
            // Setting this flag makes the next RoomActivity creation's loadInterstitial consider
            // an ad. Playback is stopped and the listeners are removed before the room manager is
            // asked to leave, and then the activity closes.
            AppSettings.getInstance().interstitialPending = true;
            MediaEngine.getInstance().getVideoController().getPlayer().stop();
            unsubscribeEvents();
            session.roomManager.leave();
            finish();
        }

        @Override
        public RoomStatus getRoomStatus()
        {
            return session.roomManager.getStatus();
        }

        @Override
        public User[] getUsers()
        {
            return session.userManager.getUsers();
        }

        @Override
        public boolean isCameraAvailable()
        {
            return session.videoManager.isCameraAvailable();
        }

        @Override
        public boolean isPaused()
        {
            return session.videoManager.isPaused();
        }

        @Override
        public void setPaused(boolean sendToBackground)
        {
            // true pauses the video manager and false resumes it.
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
        public void setResolution(String camFrameResolution)
        {
            session.videoManager.setResolution(camFrameResolution);
        }

        @Override
        public void setMainVideo(String mainVideo)
        {
            session.roomManager.setMainVideo(mainVideo);
        }

        @Override
        public VideoInfo[] getVideos()
        {
            return session.videoManager.getVideos();
        }

        @Override
        public RoomMessage[] getMessages()
        {
            RoomMessage[] messages;
            // A NullPointerException thrown while reading the messages becomes an empty array, so
            // this path never throws to the fragment.
            try
            {
                messages = session.roomManager.getMessages();
            }
            catch (NullPointerException e)
            {
                messages = new RoomMessage[0];
            }
            return messages;
        }

        @Override
        public void clearMessages()
        {
            session.roomManager.clearMessages();
        }

        @Override
        public void openVideo(String codec)
        {
            session.videoManager.openVideo(codec);
        }

        @Override
        public CameraSettings getCameraSettings()
        {
            return session.videoManager.getCameraSettings();
        }

        @Override
        public void enableAudio(boolean enable)
        {
            session.videoManager.enableAudio(enable);
        }

        @Override
        public User getCurrentUser()
        {
            return session.userManager.getCurrentUser();
        }

        @Override
        public void setVideoPosition(int x, int y)
        {
            // The video controller is given the pair as (y, x), while the room manager is given it
            // as (x, y).
            MediaEngine.getInstance().getVideoController().setPosition(y, x);
            session.roomManager.setVideoPosition(x, y);
        }
    };

    /**
     * These callbacks are handed to DrawerFragment. They answer user and status queries from the
     * session, and onMenuAction deliberately does nothing here.
     */
    private final DrawerFragment.Callbacks roomViewListener = new DrawerFragment.Callbacks()
    {
        @Override
        public User[] getUsers()
        {
            return session.userManager.getUsers();
        }

        @Override
        public String[] getUserNames()
        {
            return session.userManager.getUserNames();
        }

        @Override
        public void openVideo(String userName)
        {
            session.videoManager.openVideo(userName);
        }

        @Override
        public void onMenuAction()
        {
        }

        @Override
        public User getCurrentUser()
        {
            return session.userManager.getCurrentUser();
        }

        @Override
        public RoomStatus getRoomStatus()
        {
            return RoomSession.getInstance().roomManager.getStatus();
        }
    };

    /**
     * The ad object is always created and given its listener, so onDestroy has one to destroy. It
     * is loaded only when an ad is pending and isInterstitialDue agrees. The visit is counted and
     * the flag cleared on every pending entry, whether or not it is due. Example: leaving sets
     * pending; the next entry checks whether it is due, counts one visit and clears the flag; a
     * later rotation finds pending false and loads nothing.
     */
    private void loadInterstitial()
    {
        interstitialAd = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        interstitialAd.setInterstitialAdListener(adListener);

        AppSettings settings = AppSettings.getInstance();

        if (settings.interstitialPending)
        {
            if (settings.isInterstitialDue())
            {
                interstitialAd.load();
            }

            settings.countRoomVisit();
            settings.interstitialPending = false;
        }
    }

    private final MoPubInterstitial.InterstitialAdListener adListener = new MoPubInterstitial.InterstitialAdListener()
    {
        // When this callback fires, the interstitial is shown, but only if it reports that it is
        // ready.
        @Override
        public void a(MoPubInterstitial interstitial)
        {
            if (interstitial.isReady())
            {
                interstitial.show();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
        {
        }

        @Override
        public void b(MoPubInterstitial interstitial)
        {
        }

        @Override
        public void c(MoPubInterstitial interstitial)
        {
        }

        @Override
        public void d(MoPubInterstitial interstitial)
        {
        }
    };

    /**
     * This screen provides no panel or popup callbacks, so fragments that ask for them receive
     * null.
     */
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
        return roomViewListener;
    }

    @Override
    public RoomFragment.Callbacks getRoomCallbacks()
    {
        return roomListener;
    }

    /**
     * One object implements all four session listener interfaces. Each handler reposts its work
     * with runOnUiThread before touching fragments or views.
     */
    private class RoomEventListener implements ChatEventListener, MessageListener, RoomStatusListener, UserListListener
    {
        @Override
        public void onMessage(final RoomMessage message)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A message is dropped when the room fragment is absent or not visible; it is
                    // not queued.
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onMessage(message);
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
                    // Briefly show the drawer, then hide it again after two seconds
                    if (status.getCode() == 4)
                    {
                        slidingDrawer.open();
                        // The Timer runs its task on its own thread, so closing is posted back to
                        // the UI thread two seconds later. Each status with code 4 creates a new
                        // Timer.
                        new Timer().schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        slidingDrawer.close();
                                    }
                                });
                            }
                        }, 2000);
                    }

                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onRoomStatusCode(status.getCode());
                    }

                    // Unlike the other handlers, the drawer gets the full status whether or not it
                    // is visible.
                    if (drawerFragment != null)
                    {
                        drawerFragment.onRoomStatus(status);
                    }
                }
            });
        }

        @Override
        public void onRoomEvent(final RoomEvent event)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onRoomEvent(event);
                    }
                    if (drawerFragment != null && drawerFragment.isVisible())
                    {
                        User user;
                        // Only types 14 and 15 reach the drawer, as user-entered and user-left
                        // calls with the event's user. Every other type goes only to the room
                        // fragment.
                        switch (event.getType())
                        {
                            case 14:
                                user = event.getUser();
                                drawerFragment.onUserEntered(user);
                                break;
                            case 15:
                                user = event.getUser();
                                drawerFragment.onUserLeft(user);
                                break;
                        }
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
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onUsersReceived(users);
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
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onUsersUpdated(users);
                    }
                    if (drawerFragment != null && drawerFragment.isVisible())
                    {
                        drawerFragment.onUsersUpdated(users);
                    }
                }
            });
        }

        @Override
        public void onUserNames(final String[] usersName)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // User names go only to the room fragment. The drawer gets its names through
                    // getUserNames instead.
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onUserNames(usersName);
                    }
                }
            });
        }
    }

    /**
     * One shared instance means that the add and remove calls always refer to the same listener.
     */
    private final RoomEventListener sessionListener = new RoomEventListener();

    /**
     * Status-registry events are forwarded only to a visible room fragment, on the UI thread.
     */
    private final StatusListener statusListener = new StatusListener()
    {
        @Override
        public void onStatusChanged(final StatusListener.StatusEvent event)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (roomFragment != null && roomFragment.isVisible())
                    {
                        roomFragment.onStatusEvent(event);
                    }
                }
            });
        }
    };

    /**
     * A reconnect restores the session subscriptions and a disconnect drops them, so the handlers
     * do not run against a session that is offline.
     */
    private final ConnectionStateListener backListener = new ConnectionStateListener()
    {

        @Override
        public boolean onConnected()
        {
            subscribeEvents();
            return true;
        }

        @Override
        public boolean onDisconnected()
        {
            unsubscribeEvents();
            return true;
        }
    };
}
