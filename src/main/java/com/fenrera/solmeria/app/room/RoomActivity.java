/*
 * Runs the room screen as an activity that hosts the chat, video, input, user-list and event-bar
 * fragments, and drives them from a RoomPresenter. onCreate leaves at once if the room service is
 * not connected. Otherwise it resolves the room name, puts the audio controls into the action bar,
 * looks up the fragments declared in the layout and, on phones, sizes the user-list bottom sheet
 * once the video panel has a height. The presenter is started and stopped with the activity, and
 * it reports back through presenterCallbacks. Fragments get their hosts from provider methods,
 * each returning a fresh adapter. Joining a room first runs a chain of permission requests that
 * ends in joinRoom.
 */
package com.fenrera.solmeria.app.room;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.PermissionActivity;
import com.fenrera.solmeria.app.base.backpress.BackPressHandler;
import com.fenrera.solmeria.app.dialogs.MessageDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.room.chat.ChatFragment;
import com.fenrera.solmeria.app.room.inputs.RoomInputsFragment;
import com.fenrera.solmeria.app.room.positive.PositiveBarFragment;
import com.fenrera.solmeria.app.room.ui.AudioControlsView;
import com.fenrera.solmeria.app.room.userlist.RoomUserMenuFragment;
import com.fenrera.solmeria.app.room.userlist.UserListContainerFragment;
import com.fenrera.solmeria.app.room.userlist.UserListDialog;
import com.fenrera.solmeria.app.room.video.DropVideoActionsFragment;
import com.fenrera.solmeria.app.room.video.VideosFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.edit.EditProfileDialogFragment;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.KeyboardUtils;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.utils.AnalyticsTracker;

/**
 * Every provider interface is answered by a small inner-class adapter that has no fields of its
 * own. Each adapter forwards to helper, to a fragment, or to presenter2, all read from the outer
 * instance.
 */
public class RoomActivity extends PermissionActivity implements BackPressHandler,
        ChatFragment.RoomHost.HostProvider,
        RoomInputsFragment.MessageCallback.CallbackProvider,
        PositiveBarFragment.BarHost.HostProvider,
        UserListContainerFragment.ContainerHost.ContainerHostProvider,
        RoomUserMenuFragment.MenuHost.MenuHostProvider,
        VideosFragment.Callbacks.Host,
        EditProfileDialogFragment.DialogListener.ListenerProvider {

    /**
     * Used both as the Intent extra key when launching and as the key for roomName in the
     * saved-state Bundle.
     */
    public static final String EXTRA_ROOM_NAME = "room_name";

    /**
     * Tag of the EditProfileDialogFragment. findAvatarFragment looks it up by this tag, and
     * onDialogResult and onDialogCancelled compare it ignoring case.
     */
    private static final String REGISTRATION_DIALOG_TAG = "registration_finalise_dialog_tag";
    /**
     * Tag under which the message dialog is shown, dismissed and looked up again after recreation.
     */
    private static final String MOTD_DIALOG_TAG = "motd_dialog_tag";
    /**
     * Activity-result codes matched in onActivityResult; they are separate from the permission
     * request codes handled in onPermissionResult.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 0;
    private static final int REQUEST_PICK_IMAGE = 1;
    private final String LOG_TAG = RoomActivity.class.getSimpleName();

    /**
     * View references are looked up once in onCreate, after setContentView, because ToolbarHolder
     * finds them by id in the inflated layout.
     */
    private ToolbarHolder views;
    /**
     * The fragments are looked up by id from the layout in onCreate. The callbacks use them
     * without null checks, so the layout must declare each one.
     */
    private UserListContainerFragment userListFragment;
    private VideosFragment videosFragment;
    private RoomInputsFragment inputsFragment;
    private PositiveBarFragment positiveBarFragment;
    private DropVideoActionsFragment dropVideoActionsFragment;

    /**
     * Resolved from the Intent on first creation or from saved state, falling back to the
     * connected room. It is passed to the audio panel, the options menu, joinRoom and the gift
     * screens.
     */
    private String roomName;
    /**
     * Rebuilt on each onCreateOptionsMenu. onPrepareOptionsMenu and onOptionsItemSelected delegate
     * to it, so they rely on that call having run first.
     */
    private RoomOptionsMenu optionsMenu;
    private AudioControlsView audioPanel;

    /**
     * Started in onStart and stopped in onStop. It calls back into the UI through
     * presenterCallbacks.
     */
    private RoomPresenter presenter2;

    /**
     * Stays null on tablets, when the layout has no user-list container, or until the video panel
     * first reports a height. Each use checks for null.
     */
    @Nullable
    private ViewPagerBottomSheetBehavior bottomSheetBehavior;
    /**
     * Kept in a field so that adjustBottomSheet can remove this same listener instance after
     * sizing the sheet.
     */
    @Nullable
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_activity);
        setExitTransitionEnabled(true);

        views = new ToolbarHolder(this);
        // Installs the toolbar as the support action bar; getSupportActionBar below depends on
        // this.
        setSupportActionBar(views.toolbar);
        ViewUtils.setTranslucentStatusBar(getWindow(), false);

        // Calling finish inside onCreate sends the activity straight to destruction without
        // onStart or onStop, so presenter2 and audioPanel are never used uninitialised on this
        // path.
        if (!SessionManager.getInstance().getRoomServiceConnector().isConnected()) {
            finish();
            return;
        }

        if (savedInstanceState == null) {
            roomName = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        } else {
            roomName = savedInstanceState.getString(EXTRA_ROOM_NAME);
        }
        // Covers both a launch without the extra and a saved state without the key.
        if (roomName == null) roomName = SessionManager.getInstance().getRoomSessionFacade().getConnectedRoom();

        // Inflated with no parent because it becomes the action bar's custom view.
        // AudioControlsView takes its speaker text and dynamic image from it, plus the toolbar
        // microphone button.
        View audioView = View.inflate(this, R.layout.room_audio_panel, null);
        audioPanel = new AudioControlsView(
                this,
                roomName,
                (TextView) ViewUtils.findView(audioView, R.id.room_speaker),
                (ImageView) ViewUtils.findView(audioView, R.id.room_dynamic),
                views.microphoneButton
        );

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setCustomView(audioView);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        videosFragment = (VideosFragment) fragmentManager.findFragmentById(R.id.room_video_fragment);
        userListFragment = (UserListContainerFragment) fragmentManager.findFragmentById(R.id.room_user_list_fragment);
        dropVideoActionsFragment = (DropVideoActionsFragment) getSupportFragmentManager().findFragmentById(R.id.room_drop_video_panel_fragment);
        inputsFragment = (RoomInputsFragment) getSupportFragmentManager().findFragmentById(R.id.room_inputs_container);
        positiveBarFragment = (PositiveBarFragment) getSupportFragmentManager().findFragmentById(R.id.room_positive_bar_fragment);

        // The bottom sheet exists only on non-tablet layouts that include the user-list container.
        // The panel height is known only after layout, so sizing waits for a global layout pass on
        // the videos view.
        if (views.userListContainer != null && !AppUtils.isTablet(this)) {
            final View videosView = videosFragment.getView();
            if (videosView != null) {
                layoutListener = () -> adjustBottomSheet(videosView);
                videosView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

        // presenterCallbacks is a field initializer, so it is already non-null when the
        // constructor runs here.
        presenter2 = new RoomPresenter(
                SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getRoomSessionFacade(),
                SessionManager.getInstance().getSessionState(),
                SessionManager.getInstance().getProfileFacade(),
                AnalyticsTracker.getInstance(),
                presenterCallbacks);

        // Runs only after recreation, when the FragmentManager may have restored a dialog under
        // MOTD_DIALOG_TAG; it is retargeted with a null target and code 0.
        if (savedInstanceState != null) {
            BaseDialogFragment.setTargetByTag(getSupportFragmentManager(), MOTD_DIALOG_TAG, null, 0);
        }

        if (AppUtils.isTablet(this)) {
            // Tablet layouts centre the microphone icon instead of using the layout's scale type.
            views.microphoneButton.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    /**
     * Runs on every global layout until videos are present. While getPanelHeight is 0 it returns
     * early and stays registered; after the first sizing it removes itself, so the sheet is sized
     * only once.
     */
    private void adjustBottomSheet(View videosView) {
        final int panelHeight = videosFragment.getPanelHeight();
        if (panelHeight == 0) {
            return;
        }

        // ViewPagerBottomSheetBehavior.from reads the behaviour attached to the container's layout
        // params, so the container must be a child of a CoordinatorLayout with that behaviour set.
        bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(views.userListContainer);
        // Container height is the screen height minus the status bar and action bar heights, minus
        // the video panel height. For example, 1920 - 72 - 168 - 2 = 1678 pixels.
        views.userListContainer.getLayoutParams().height =
                getResources().getDisplayMetrics().heightPixels -
                        ViewUtils.getStatusBarHeight(this) -
                        ViewUtils.getActionBarHeight(this) -
                        panelHeight;

        AppUtils.removeLayoutListener(videosView, layoutListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on only while the activity is visible; onStop clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with unregister(this) in onStop, so registration lasts only from start to stop.
        accepts(this);
        AnalyticsTracker.getInstance().trackRoomScreen();
        // The presenter's start and stop mirror the activity's visible lifetime. The audio panel
        // is told when controls show and when to release.
        presenter2.start();
        audioPanel.onControlsShown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregister(this);
        presenter2.stop();
        audioPanel.onReleaseRequested();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The audio panel also gets a separate notice on pause, which can happen without a stop.
        audioPanel.onTitleRequested();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when savedInstanceState is not null, so the room survives
        // recreation.
        outState.putString(EXTRA_ROOM_NAME, roomName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera result carries no data. The profile dialog is given the app's image
            // directory path. An OutOfMemoryError from that update is logged instead of crashing
            // the activity.
            case REQUEST_CAPTURE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    final EditProfileDialogFragment fragment = findAvatarFragment();
                    if (fragment != null) {
                        try {
                            fragment.showBirthdayText(AppUtils.getImageDirectory(this).getAbsolutePath());
                        } catch (OutOfMemoryError e) {
                            Log.e(LOG_TAG, "Can't update profile picture - out of memory");
                        }

                    }
                }
                break;
            }
            // The gallery result's content Uri is turned into a file path before being given to
            // the profile dialog, if it is still shown.
            case REQUEST_PICK_IMAGE: {
                if (resultCode == RESULT_OK) {
                    final EditProfileDialogFragment fragment = findAvatarFragment();
                    if (fragment != null)
                        fragment.showBirthdayText(AppUtils.getRealPathFromUri(
                                getApplicationContext(),
                                data.getData()));
                }
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu receives optionsMenuCallbacks, so menu actions reach the presenter and
        // helper through that listener.
        optionsMenu = new RoomOptionsMenu(roomName,
                optionsMenuCallbacks,
                SessionManager.getInstance().getRoomSessionFacade(),
                SessionManager.getInstance().getContactFacade(),
                this);
        return optionsMenu.onCreateOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return optionsMenu.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return optionsMenu.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Registered back-press listeners take priority; otherwise back leaves the room.
        if (!hasListeners()) {
            presenter2.onBackPressed();
        }
    }

    @Override
    public void onDialogResult(@NonNull String tag, @NonNull Bundle data) {
        // A positive result from the profile dialog starts the camera, microphone and phone-state
        // permission chain. A positive result from the message dialog closes it through the
        // presenter.
        if (REGISTRATION_DIALOG_TAG.equalsIgnoreCase(tag)) {
            requestCameraPermission();
        } else if (MOTD_DIALOG_TAG.equalsIgnoreCase(tag)) {
            presenter2.onClose();
        }
    }

    @Override
    public void onDialogCancelled(@NonNull String tag) {
        // Cancelling the profile dialog takes the same path as leaving by back. Cancelling the
        // message dialog asks the presenter to disconnect.
        if (REGISTRATION_DIALOG_TAG.equalsIgnoreCase(tag)) {
            presenter2.onBackPressed();
        } else if (MOTD_DIALOG_TAG.equalsIgnoreCase(tag)) {
            presenter2.onDisconnect();
        }
    }

    // Entering the room asks for camera, then microphone, then phone state before joining.
    @Override
    protected void onPermissionResult(boolean granted, int requestCode) {
        // For codes 2, 4 and 11 the granted flag is not read, so each step moves on whatever the
        // user chose. Codes 5 and 12 act only on a grant, except on old platforms.
        switch (requestCode) {
            case 2:
                requestPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        R.string.permission_phone_room,
                        4);
                break;
            case 4:
                SessionManager.getInstance().getRoomSessionFacade().joinRoom(roomName);
                break;
            // A denied camera permission for the avatar does nothing. A grant starts the camera
            // with REQUEST_CAPTURE_PHOTO, handled in onActivityResult.
            case PermissionRequestCodes.REQUEST_CAMERA_AVATAR:
                if (granted) {
                    helper.openCamera(this, REQUEST_CAPTURE_PHOTO);
                }
                break;
            case 5:
                // READ_EXTERNAL_STORAGE was added in API 16, so devices below it open the gallery
                // whatever the result.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || granted) {
                    helper.openGallery(this, REQUEST_PICK_IMAGE);
                }
                break;
            case PermissionRequestCodes.REQUEST_CAMERA:
                requestPermission(
                        Manifest.permission.RECORD_AUDIO,
                        R.string.permission_microphone_room,
                        2);
                break;
        }
    }

    @Override
    public boolean onAuthenticated() {
        // An expanded user-list sheet is collapsed and the call reports true. Otherwise the result
        // is whether the sticker keyboard is showing.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return inputsFragment.isStickerKeyboardVisible();
    }

    @Override
    @NonNull
    public ChatFragment.RoomHost getHost2() {
        // Each call builds a new adapter, but the adapters hold no state, so separate instances
        // behave the same.
        return new ChatCallbacks();
    }

    @Override
    @NonNull
    public VideosFragment.Callbacks getCallbacks() {
        return new VideosCallbacks();
    }

    @Override
    @NonNull
    public RoomInputsFragment.MessageCallback getMessageCallback() {
        return new InputsCallbacks();
    }

    @Override
    @NonNull
    public EditProfileDialogFragment.DialogListener getListener() {
        return new AvatarCallbacks();
    }

    @Override
    @NonNull
    public UserListContainerFragment.ContainerHost getHost() {
        return new UserListContainerCallbacks();
    }

    @Override
    @NonNull
    public PositiveBarFragment.BarHost getBarHost() {
        return new PositiveBarCallbacks();
    }

    @Override
    @NonNull
    public RoomUserMenuFragment.MenuHost getMenuHost() {
        return new UserListCallbacks();
    }

    @Nullable
    private EditProfileDialogFragment findAvatarFragment() {
        // Returns null when no fragment carries the registration tag. The cast assumes any
        // fragment under that tag is an EditProfileDialogFragment.
        return (EditProfileDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(REGISTRATION_DIALOG_TAG);
    }

    /**
     * Does nothing until the sheet exists. A collapsed sheet expands after hiding the keyboard;
     * any other state, including a sheet mid-drag, collapses.
     */
    private void toggleBottomSheet() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
                KeyboardUtils.hideKeyboard(this);
                bottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * First step of the permission chain; code REQUEST_CAMERA leads to the microphone request in
     * onPermissionResult.
     */
    private void requestCameraPermission() {
        requestPermission(
                Manifest.permission.CAMERA,
                R.string.permission_camera_room,
                PermissionRequestCodes.REQUEST_CAMERA);
    }

    /**
     * Per-user actions from the user menu; both UserListCallbacks and VideosCallbacks hand out
     * instances. Watching a user adds their video to the videos fragment; the other actions open
     * screens through helper.
     */
    private class UserActionCallbacks implements UserListDialog.UserMenuListener {
        @Override
        public void openChat(@NonNull String nick) {
            helper.openChat(nick);
        }

        @Override
        public void sendGift(@NonNull String nick) {
            helper.openGifts(nick);
        }

        @Override
        public void sendStickerPack(@NonNull String nick) {
            helper.openStickers(nick);
        }

        @Override
        public void viewProfile(@NonNull String nick) {
            helper.openProfile(nick);
        }

        @Override
        public void watchVideo(@NonNull String nick) {
            videosFragment.addVideo(nick);
        }
    }

    /**
     * Tapping a user in the list adds that user's video directly instead of opening a menu.
     */
    private class UserListCallbacks implements RoomUserMenuFragment.MenuHost {

        @Override
        public void onUserSelected(@NonNull String nick) {
            videosFragment.addVideo(nick);
        }

        @Override
        @NonNull
        public UserListDialog.UserMenuListener getMenuListener() {
            return new UserActionCallbacks();
        }

        @Override
        public void onMenuDismissed() {
            helper.openProUpgrade();
        }
    }

    /**
     * Handles events from the event bar. The int ids from tabs are widened to long for
     * helper.openGift, and the room name stands in for a nick where none is given.
     */
    private class PositiveBarCallbacks implements PositiveBarFragment.BarHost {

        @Override
        public void onTextSubmitted(@NonNull String text) {
            helper.openProfile(text);
        }

        @Override
        public void onBarExpanded() {
            helper.openGifts(roomName);
        }

        @Override
        public void onEventSelected(@NonNull String nick) {
            videosFragment.addVideo(nick);
        }

        @Override
        public void onTabAction(int action, @Nullable String nick) {
            helper.openGift((long)action, nick);
        }

        @Override
        public void onTabSelected(int userId) {
            helper.openGift((long)userId, roomName);
        }

        @Override
        public void onBarToggled(boolean shown) {
            // GONE rather than INVISIBLE, so a hidden bar's spacer takes no layout space.
            views.positiveBarSpace.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private class UserListContainerCallbacks implements UserListContainerFragment.ContainerHost {
        @Override
        public void onRefresh() {
            helper.openProUpgrade();
        }
    }

    /**
     * Each choice asks for a permission first; the matching onPermissionResult branch opens the
     * camera (code 12) or the gallery (code 5).
     */
    private class AvatarCallbacks implements EditProfileDialogFragment.DialogListener {
        @Override
        public void onCameraSelected() {
            requestPermission(Manifest.permission.CAMERA,
                    R.string.permission_camera_avatar,
                    PermissionRequestCodes.REQUEST_CAMERA_AVATAR);
        }

        @Override
        public void onGallerySelected() {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    R.string.permission_gallery_avatar,
                    5);
        }
    }

    private class InputsCallbacks implements RoomInputsFragment.MessageCallback {
        @Override
        public void setInputText(@Nullable String message) {
            helper.openStickers(message);
        }
    }

    /**
     * Forwards video-panel events. stopVideos and pauseVideos show and hide the drop targets in
     * DropVideoActionsFragment, and clearVideos tells the presenter the room ended.
     */
    private class VideosCallbacks implements VideosFragment.Callbacks {

        @Override
        public void clearVideos() {
            presenter2.onRoomEnded();
        }

        @Override
        public void setActiveUser(@NonNull String nick) {
            helper.openProfile(nick);
        }

        @Override
        public void removeUser(@NonNull String nick) {
            helper.openStickers(nick);
        }

        @Override
        public void startVideos() {
            helper.openProUpgrade();
        }

        @Override
        public void stopVideos() {
            dropVideoActionsFragment.showDropPlaces();
        }

        @Override
        public boolean isVideoAllowed() {
            // Always reports that video is not allowed, whatever the user or room.
            return false;
        }

        @Override
        public void openVideo(@NonNull String text) {
            helper.openCoinsPurchase();
        }

        @Override
        public void closeVideo(@NonNull String text) {
            helper.openGifts(text);
        }

        @Override
        public void pauseVideos() {
            dropVideoActionsFragment.hideDropPlaces();
        }

        @Override
        @NonNull
        public UserListDialog.UserMenuListener getUserListCallbacks() {
            return new UserActionCallbacks();
        }
    }

    private class ChatCallbacks implements ChatFragment.RoomHost {
        @Override
        public void openPrivateChat(int userId, @Nullable String nick) {
            helper.openGift((long)userId, nick);
        }

        @NonNull
        @Override
        public ChatFragment.ChatStyle getStyle() {
            // The chat fragment is always given the WHITE style by this host.
            return ChatFragment.ChatStyle.WHITE;
        }
    }

    /**
     * Looks up the view references once from the activity's inflated layout. userListContainer is
     * nullable because some layouts lack it, and onCreate checks it before building the bottom
     * sheet.
     */
    private static class ToolbarHolder {
        public final Toolbar toolbar;
        public final ImageView microphoneButton;
        @Nullable
        public final View userListContainer;
        public final View connectingView;
        private final View positiveBarSpace;

        public ToolbarHolder(@NonNull Activity activity) {
            this.toolbar = (Toolbar) ViewUtils.findView(activity, R.id.app_tool_bar);
            this.microphoneButton = (ImageView) ViewUtils.findView(activity, R.id.room_microphone_button);
            this.userListContainer = ViewUtils.findView(activity, R.id.room_user_list_fragment);
            this.connectingView = ViewUtils.findView(activity, R.id.room_connecting);
            this.positiveBarSpace = ViewUtils.findView(activity, R.id.space_for_positive_bar);
        }
    }

    /**
     * Named permission codes; 2, 4 and 5 are used as literals. All of them must stay distinct
     * because onPermissionResult switches on the code alone.
     */
    private interface PermissionRequestCodes {
        int REQUEST_CAMERA = 11;
        int REQUEST_CAMERA_AVATAR = 12;
    }

    /**
     * Turns presenter events into UI changes. Several of them toggle the bottom sheet, so they do
     * nothing visible until the sheet has been created.
     */
    private final RoomPresenter.RoomView presenterCallbacks = new RoomPresenter.RoomView() {
        @Override
        public void showMicEnabled() {
            // Checking for an existing dialog first keeps repeated calls from stacking several
            // profile dialogs.
            if (findAvatarFragment() == null) {
                EditProfileDialogFragment.newInstance().show(
                        getSupportFragmentManager().beginTransaction(), REGISTRATION_DIALOG_TAG);
            }
        }

        @Override
        public void showTitle(@NonNull CharSequence message) {
            // The dialog's positive and cancel outcomes come back through onDialogResult and
            // onDialogCancelled under MOTD_DIALOG_TAG.
            new MessageDialogFragment.MessageDialogBuilder()
                    .setMessage(message)
                    .setTitle(getString(R.string.motd_title))
                    .setPositiveText(getString(R.string.motd_positive_button))
                    .setNegativeText(getString(R.string.motd_negative_button))
                    .build()
                    .show(getSupportFragmentManager(), MOTD_DIALOG_TAG);
        }

        @Override
        public void showRoomDetails() {
            // Dismisses the message dialog only if one is currently attached; the cast assumes the
            // tag always names a DialogFragment.
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(MOTD_DIALOG_TAG);
            if (fragment != null) {
                ((DialogFragment) fragment).dismiss();
            }
        }

        @Override
        public void hideRoom() {
            finish();
        }

        @Override
        public void showRoomEntering() {
            // Entering a room runs the whole permission chain, which ends with joinRoom at code 4.
            requestCameraPermission();
        }

        @Override
        public void hideProgress() {
            views.connectingView.setVisibility(View.GONE);
        }

        @Override
        public void showConnecting() {
            views.connectingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void showConnected() {
            // Invalidating makes the framework call onPrepareOptionsMenu again, so the menu
            // reflects the new connection state.
            invalidateOptionsMenu();
        }

        @Override
        public void showRoomEnded() {
            helper.openStore();
        }

        @Override
        public void showRoomReady() {
            toggleBottomSheet();
        }

        @Override
        public void showRoomInfo() {
            // Besides toggling the sheet, room info reloads the user list while the mic-disabled
            // path below resets it.
            toggleBottomSheet();
            userListFragment.refreshUsers();
        }

        @Override
        public void showMicDisabled() {
            toggleBottomSheet();
            userListFragment.resetUsers();
        }

        @Override
        @NonNull
        public Context getContext() {
            return RoomActivity.this;
        }
    };

    /**
     * Home goes through onBackPressed, so registered back listeners still take priority. Leaving
     * from the menu goes straight to the presenter and skips them.
     */
    private final RoomOptionsMenu.Listener optionsMenuCallbacks = new RoomOptionsMenu.Listener() {
        @Override
        public void onHomeSelected() {
            onBackPressed();
        }

        @Override
        public void onLeaveRoom() {
            presenter2.onBackPressed();
        }

        @Override
        public void onRoomReady() {
            presenter2.onRoomReady();
        }

        @Override
        public void onGiftsSelected(@NonNull String roomName) {
            helper.openGifts(roomName);
        }

        @Override
        public void onCoinsSelected() {
            helper.openCoinsPurchase();
        }

        @Override
        public void onRoomEntered() {
            presenter2.onRoomEntered();
        }

        @Override
        public void onStoreSelected() {
            helper.openStore();
        }

        @Override
        public void onRefreshEvents() {
            // Refreshes the event bar's content on request from the options menu.
            positiveBarFragment.refreshEvents();
        }
    };
}
