/*
 * Shows the signed-in user's profile screen: face, online status, profile details and the visible
 * and blocked list sections, all read from SessionManager, plus an optional banner ad. Clicks on
 * views and on the options menu are passed by view id to two ActionBase subclasses, which bind
 * those ids to the nested IAction classes that open dialogs, change status, take an avatar photo
 * or log out. The page listens for profile events only between onResume and onPause, and redraws
 * parts of the screen when SessionManager reports them. Logout takes two steps: the logout action
 * disconnects and sets a flag, and a later network status with code 0 then opens sign-on.
 */
package com.fenrera.solmeria.app.pages.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.rentavik.lib.conveniencelayer.e;
import com.rentavik.lib.ui.RentavikView;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.BlockedListDialog;
import com.fenrera.solmeria.app.dialogs.ProfileStatusDialog;
import com.fenrera.solmeria.app.dialogs.ConfirmStatusDialog;
import com.fenrera.solmeria.app.dialogs.StatusOptionsDialog;
import com.fenrera.solmeria.app.dialogs.VisibleListDialog;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.listeners.ProfileListener;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.storage.PrivacySettings;
import com.fenrera.solmeria.app.storage.CacheSnapshot;
import com.fenrera.solmeria.app.storage.CacheManager;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.ads.AdManager;
import com.fenrera.solmeria.app.util.BitmapUtils;
import com.fenrera.solmeria.app.util.ProfileStrings;
import com.fenrera.solmeria.app.util.InputValidator;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.BannerAdListener;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.core.events.ConnectionEvent;
import com.fenrera.solmeria.core.events.NetworkEvent;
import com.fenrera.solmeria.core.model.UserProfile;
import com.fenrera.solmeria.core.model.NetworkStatus;
import com.fenrera.solmeria.core.model.User;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfilePage extends SignedActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ProfileListener
{
    public static final String TAG5 = "CFApp:PG:ProfilePage";

    /**
     * Holds the profile's gender value, not an online status; it is set in onCreate and on profile
     * events of type 2 or 3, and reused by updateStatus when only the status changes.
     */
    private byte status;
    /**
     * Set only by requestLogout when it starts a disconnect, so a network status with code 0 leads
     * to sign-on only after a logout was asked for.
     */
    private boolean logoutPending = false;
    private ImageButton closeBannerButton;
    private RentavikView bannerView;
    private e bannerListener;
    private com.rentavik.lib.conveniencelayer.a adLayer;

    /**
     * Created at field initialisation, so it already exists before onCreate; every click handler
     * here hands its view id to this object's execute.
     */
    private final ProfileLayoutAction layoutAction = new ProfileLayoutAction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG5, "onCreate");

        super.onCreate(savedInstanceState);

        // When the session is not ready, none of the layout or banner setup runs; that is why
        // onDestroy checks adLayer for null and onResume restarts to the start page.
        if (isSessionReady()) {
            getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);

            setContentView(R.layout.prf_tab_page);

            UserProfile profile = SessionManager.getInstance().getProfile();
            status = profile.getGender();

            // The user's name falls back to an empty string when SessionManager has no User
            // object.
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showFace(this, R.id.prf_face_item,
                    SessionManager.getInstance().getNickname(),
                    SessionManager.getInstance().getCustomStatusText(),
                    SessionManager.getInstance().getUserId(),
                    (SessionManager.getInstance().getUser() == null) ? "" : SessionManager.getInstance().getUser().getName(),
                    profile.getAvatar());

            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showHeader(this, R.id.prf_header_status, R.string.str_prf_status);

            int customStatus = SessionManager.getInstance().getOnlineStatus();
            User user = SessionManager.getInstance().getUser();
            // With no User object, 0 is passed as the user status.
            int userStatus = (user == null) ? 0 : user.getUserStatus();

            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showStatus(this, profile.getGender(), customStatus, userStatus);

            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showHeader(this, R.id.prf_header_profile_info, R.string.str_prf_profile_info);

            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_email_section, R.string.str_prf_email, profile.getEmail(), false);
            // The age is computed from the birth year, month and day and shown as a decimal
            // string, for example 27 becomes "27".
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_age_section, R.string.str_prf_age,
                    Integer.toString(InputValidator.calculateAge(profile.getBirthYear(), profile.getBirthMonth(), profile.getBirthDay())), false);
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_gender_section, R.string.str_prf_gender, ProfileStrings.getGenderName(profile.getGender()), false);
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_loc_section, R.string.str_prf_location, profile.getLocation(), false);

            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showHeader(this, R.id.prf_header_lists_editing, R.string.str_prf_lists_editing);

            // The same listener instance is removed from adLayer in onDestroy, so it must be kept
            // in this field.
            bannerListener = new BannerAdListener(this);
            closeBannerButton = (ImageButton) findViewById(R.id.close_banner_btn);
            bannerView = (RentavikView) findViewById(R.id.banner_view);
            adLayer = new com.rentavik.lib.conveniencelayer.a(this, R.id.banner_view);
            adLayer.addRentavikListener(bannerListener);

            // An ad is requested only when AdManager enables banners, but onBannerScreenCreated is
            // reported either way.
            if (isAdsEnabled()) {
                adLayer.showAd();
            }

            AdManager.getInstance().onBannerScreenCreated();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.i(TAG5, "onResume");

        FlurryAgent.logEvent("Profile Screen - Opened");

        // A page resumed without a ready session restarts at the start page instead of registering
        // for events.
        if (!isSessionReady()) {
            restartToStartPage();
        } else {
            // update visible or blocked list
            refreshNetworkStatus();
            cacheSession();

            // Paired with the removal in onPause, so profile events reach this page only while it
            // is in the foreground.
            SessionManager.getInstance().addProfileListener(this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Log.i(TAG5, "onPause");

        SessionManager.getInstance().removeProfileListener(this);
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();

        // the banner is only set up when the session was ready in onCreate
        if (adLayer != null) {
            adLayer.removeRentavikListener(bannerListener);
        }
    }

	private boolean isAdsEnabled()
	{
		return AdManager.getInstance().isBannerEnabled();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 0xff00 is the request code MakeSnapshotAction uses, so only camera results are handled;
        // any other request code is ignored.
        switch (requestCode) {
            case 0xff00: {
                if (resultCode == RESULT_OK) {
                    // This is the same file path that MakeSnapshotAction gave the camera as its
                    // output location.
                    String photoPath = "/sdcard/img";
                    Bitmap b = BitmapFactory.decodeFile(photoPath);
                    // If the file is missing or cannot be decoded, the profile is left unchanged.
                    if (b == null) {
                        break;
                    }
                    b = BitmapUtils.prepareAvatar(b);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The prepared avatar is stored as JPEG at quality 50; those bytes replace the
                    // profile avatar and saveProfile stores the profile again.
                    b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] bytes = baos.toByteArray();

                    UserProfile profile = SessionManager.getInstance().getProfile();
                    profile.setAvatar(bytes);

                    SessionManager.getInstance().saveProfile(profile);
                    // Recycling frees the bitmap's pixel memory, so it must come after compress
                    // has produced the bytes.
                    b.recycle();
                }
            }
        }
    }

    public void onProfilePageItemClick(View view)
    {
        // Logs the view id in hex, then dispatches it the same way onClick does.
        Log.i(TAG5, String.format("onProfilePageItemClick %x", view.getId()));
        layoutAction.execute(view.getId());
    }

    @Override
    public boolean onProfileEvent(final ConnectionEvent event)
    {
        final ProfilePage page = this;

        // All view changes are posted with runOnUiThread, so they run on the UI thread whichever
        // thread delivers the event.
        runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG5, "Processing profile event: " + event.toString());

                switch (event.getType()) {
                    // Types 2 and 3 redraw the whole profile, store the new gender value and
                    // refresh both list sections.
                    case 2:
                    case 3:
                        status = event.getProfile().getGender();
                        User user = event.getUser();
                        com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showProfile(page, event.getProfile(), SessionManager.getInstance().getOnlineStatus(), user);
                        refreshNetworkStatus();
                        cacheSession();
                        break;

                    // Type 10 updates the face data and the status; the status line uses the
                    // gender value stored earlier.
                    case 10:
                        com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.updateFace(page, event.getFaceData());
                        user = event.getUser();
                        com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.updateStatus(page, status, event.getNewStatus(), user);
                        break;

                    // Type 100 updates only the status line; any other event type is ignored.
                    case 100:
                        user = event.getUser();
                        com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.updateStatus(page, status, event.getNewStatus(), user);
                        break;
                }
            }
        });

        // True is returned for every event type, before the posted Runnable has run.
        return true;
    }

    @Override
    public boolean onNetworkStatus(final NetworkEvent event)
    {
        final ProfilePage page = this;
        // This local value shadows the status field; it is only the return value of this method.
        boolean status = true;

        // A status code of 0 opens sign-on only when this page started the disconnect; in every
        // other case the base class handles the event.
        if (event.getNetworkStatus().getCode() == 0 && logoutPending) {
            runOnUiThread(new Runnable() {
                public void run() {
                    NetworkStatus netStatus = event.getNetworkStatus();
                    Map<String, String> parameters = new HashMap<String, String>();

                    if (netStatus.getReason() != null) {
                        parameters.put("disconnect_reason", netStatus.getReason());
                    }

                    // Sign-on always receives clear-auto-connect set to yes, and disconnect_reason
                    // only when the status carries a reason.
                    parameters.put("clear-auto-connect", "yes");
                    page.navigateToSignOn(parameters);
                }
            });
        } else {
            status = super.onNetworkStatus(event);
        }

        return status;
    }

    @Override
    protected ActionBase createActionMenu()
    {
        // The options menu uses ProfileMenuAction, which binds logout_item to LogoutAction.
        return new ProfileMenuAction(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        // Only ProfileStatusDialog's id creates a dialog here; any other id returns null.
        if (id == ProfileStatusDialog.DIALOG_ID) {
            dialog = new ProfileStatusDialog(this);
        }

        return dialog;
    }

    public void onBannerCloseButtonClick(View view)
    {
        // Pausing the RentavikView together with hiding it stops the hidden banner from going on
        // with its own updates.
        bannerView.setVisibility(View.GONE);
        bannerView.setPaused(true);
        closeBannerButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        layoutAction.execute(id);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The clicked row's view id is dispatched, not its position, so only rows whose ids are
        // bound in ProfileLayoutAction trigger an action.
        layoutAction.execute(view.getId());
    }

    /**
     * Despite its name, this updates the visible list section: a non-empty list shows an empty
     * value with the flag true, and an empty list shows the empty string resource with the flag
     * false.
     */
    public void refreshNetworkStatus()
    {
        if (SessionManager.getInstance().getVisibleList().size() != 0) {
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_edit_visible_section, R.string.str_prf_visible_list, "",true);
        } else {
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_edit_visible_section, R.string.str_prf_visible_list,
                    getResources().getString(R.string.empty),false);
        }
    }

    /**
     * Despite its name, this updates the blocked list section, using the same rule for empty and
     * non-empty lists as refreshNetworkStatus.
     */
    public void cacheSession()
    {
        if (SessionManager.getInstance().getBlockedList().size() != 0) {
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_edit_blocked_section, R.string.str_prf_blocked_list, "", true);
        } else {
            com.fenrera.solmeria.app.pages.profile.ProfileViewHelper.showSection(this, R.id.prf_edit_blocked_section, R.string.str_prf_blocked_list,
                    getResources().getString(R.string.empty),false);
        }
    }

    private void requestLogout()
    {
        // When the session is not connected, the flag stays false and no disconnect is started, so
        // onNetworkStatus never opens sign-on for this request.
        if (SessionManager.getInstance().isConnected()) {
            logoutPending = true;
            SessionManager.getInstance().disconnect();
        }
    }

    public static class LogoutAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity activity, Bundle args) throws ActionException
        {
            // Server logout and clearing the cached snapshot come before requestLogout; the cast
            // on the following line throws ClassCastException if the activity is not a
            // ProfilePage.
            ServerManager.getInstance().logout();
            CacheManager.getInstance().getSnapshot().clear();
            ((ProfilePage) activity).requestLogout();

            return true;
        }
    }

    public static class ShowBlockedListAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity activity, Bundle args) throws ActionException
        {
            // Shows the blocked list dialog for the given activity.
            new BlockedListDialog(activity).show();
            return true;
        }
    }

    public static class ShowVisibleListAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity activity, Bundle args) throws ActionException
        {
            new VisibleListDialog(activity).show();
            return true;
        }
    }

    public static class ChangeStatusAction implements IAction
    {
        @Override
        public boolean perform(final BaseActivity activity, Bundle args) throws ActionException
        {
            StatusOptionsDialog dialog = new StatusOptionsDialog(activity);

            // The options dialog is set up with the profile's gender and the current User, which
            // may be null.
            dialog.setup(activity, SessionManager.getInstance().getProfile().getGender(), SessionManager.getInstance().getUser());
            dialog.setOnStatusSelectedListener(new StatusOptionsDialog.OnStatusSelectedListener() {
                @Override
                public void onStatusSelected(int status)
                {
                    // isStatusAllowed returns true when the choice needs confirming, so the false
                    // branch applies the status at once: status 8 with invisible confirmation
                    // switched off is set directly, and status 8 with it switched on opens the
                    // confirmation dialog.
                    if (!isStatusAllowed(status)) {
                        SessionManager.getInstance().setStatus(status);
                    } else {
                        confirmStatusChange(activity, status);
                    }
                }

                @Override
                public void onDismissed()
                {
                }
            });

            dialog.show();
            return true;
        }

        /**
         * Returns true only for status 8 when invisible confirmation is enabled, or for status 16
         * when privacy confirmation is enabled; any other status, such as 4, gives false and is
         * applied without asking.
         */
        private boolean isStatusAllowed(final int status)
        {
            final PrivacySettings settings = CacheManager.getInstance().getSnapshot().getPrivacySettings();
            boolean invisibleAllowed = (status == 8 && settings.shouldConfirmInvisible());
            boolean privacyAllowed = (status == 16 && settings.shouldConfirmPrivacy());

            return invisibleAllowed || privacyAllowed;
        }

        private void confirmStatusChange(final BaseActivity activity, final int status)
        {
            final ConfirmStatusDialog dialog = new ConfirmStatusDialog(activity);

            // Only 8 and 16 reach this method, because isStatusAllowed is false for every other
            // status.
            switch (status) {
                case 8:
                    dialog.setConfirmationMessage(R.string.msg_change_to_invisible);
                    break;

                case 16:
                    dialog.setConfirmationMessage(R.string.msg_change_to_privacy);
                    break;
            }

            dialog.show();
            dialog.setOnConfirmListener(new ConfirmStatusDialog.OnConfirmListener() {
                @Override
                public void onConfirm()
                {
                    // The status is set first, then the confirmation preference is updated from
                    // the dialog's checkbox.
                    SessionManager.getInstance().setStatus(status);
                    applyStatus(status);
                }

                @Override
                public void onDecline()
                {
                }

                private void applyStatus(final int status)
                {
                    // A checked box stores false as the confirm flag, so the same status is
                    // applied without this dialog next time; an unchecked box keeps confirmation
                    // on.
                    final boolean checked = dialog.isChecked();
                    final CacheSnapshot cacheSnapshot = CacheManager.getInstance().getSnapshot();

                    switch (status) {
                        case 8:
                            cacheSnapshot.getPrivacySettings().setConfirmInvisible(!checked);
                            break;

                        case 16:
                            cacheSnapshot.getPrivacySettings().setConfirmPrivacy(!checked);
                            break;
                    }

                    // Saving the snapshot keeps the changed confirm flag for later status choices.
                    cacheSnapshot.save();
                }
            });
        }
    }

    public static class ChangeCustomStatusAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity activity, Bundle args) throws ActionException
        {
            // showDialog leads to onCreateDialog with this id, which builds the
            // ProfileStatusDialog.
            activity.showDialog(ProfileStatusDialog.DIALOG_ID);
            return true;
        }
    }

    public static class MakeSnapshotAction implements IAction
    {
        @Override
        public boolean perform(BaseActivity activity, Bundle args) throws ActionException
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera is told to write its image to the same file path that onActivityResult
            // reads.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/img")));
            // The request code must match the case in onActivityResult, or the photo is never
            // turned into an avatar.
            activity.startActivityForResult(intent, 0xff00);

            return true;
        }
    }

    private class ProfileLayoutAction extends ActionBase
    {
        public ProfileLayoutAction(BaseActivity activity)
        {
            // Bound to the profile tab layout, the same layout that onCreate sets as the content
            // view.
            super(activity, R.layout.prf_tab_page);
        }

        @Override
        protected void registerActions()
        {
            // Each binding pairs a view id with the action class that handles a click on it; ids
            // not listed here have no action.
            bind(R.id.profile_img_face, MakeSnapshotAction.class);
            bind(R.id.profile_custom_status, ChangeCustomStatusAction.class);
            bind(R.id.prf_status_item, ChangeStatusAction.class);
            bind(R.id.prf_edit_visible_section, ShowVisibleListAction.class);
            bind(R.id.prf_edit_blocked_section, ShowBlockedListAction.class);
        }
    }

    private class ProfileMenuAction extends ActionBase
    {
        public ProfileMenuAction(BaseActivity activity)
        {
            super(activity, R.menu.profile_page_menu);
        }

        @Override
        protected void registerActions()
        {
            // Logout is the only menu entry bound; it runs LogoutAction, which casts the activity
            // back to ProfilePage.
            bind(R.id.logout_item, LogoutAction.class);
        }
    }
}
