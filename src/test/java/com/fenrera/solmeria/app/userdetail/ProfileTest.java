package com.fenrera.solmeria.app.userdetail;

import static com.fenrera.solmeria.app.contacts.ContactsTest.signOn;
import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.camfrogstore.gift.GiftStoreItemActivity;
import com.fenrera.solmeria.app.camfrogstore.SolmeriaStoreActivity;
import com.fenrera.solmeria.app.contacts.ContactsTest;
import com.fenrera.solmeria.app.dialogs.YesNoDialog;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.edit.EditProfileDialogFragment;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.LocalDate;

/**
 * My profile and other users' profiles from the launcher: sign on, then the drawer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
        server.addAccount("alice", "secret1", "alice@mail.example");
        server.addAccount("bob", "secret2", "bob@mail.example");
    }

    @After
    public void stopServer() {
        Launch.endSession();
    }

    @Test
    public void myProfileShowsMyNickAndTheServersData() {
        server.contacts().setLocation("alice", "Lisbon");
        Launch launch = signOn("alice", "secret1");

        openMyProfile(launch);

        // the server's profile comes with the sign-on, after the page may have shown
        waitFor(launch, () -> launch.visibleTexts().stream().anyMatch(text -> text.endsWith(", Lisbon")));
    }

    @Test
    public void aStatusTextReachesTheServerAndAnotherAccountSeesIt() throws Exception {
        server.contacts().addContact("bob", "alice");
        try (Socket bob = ContactsTest.signOnElsewhere("bob", "secret2")) {
            Launch launch = signOn("alice", "secret1");
            openMyProfile(launch);

            launch.current().findViewById(R.id.profile_custom_status).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.enter_value_field)).setText("Out for lunch");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            waitFor(launch, () -> "Out for lunch".equals(server.contacts().statusTextOf("alice")));
            bob.setSoTimeout(5000);
            String seen = null;
            while (!"Out for lunch".equals(seen)) {
                Wire.In in = aliceAsToldTo(bob);
                in.readInt();
                seen = in.readString();
            }

            launch.current().findViewById(R.id.profile_custom_status).performClick(); // the dialog shows it again
            shadowOf(Looper.getMainLooper()).idle();
            EditText again = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.enter_value_field);
            assertEquals("Out for lunch", again.getText().toString());
        }
    }

    @Test
    public void aNameChangeReachesTheWebStandIn() {
        server.store.setLevel("alice", 2);
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        launch.current().findViewById(R.id.change_display_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_value_field)).setText("Ally");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(launch, () -> "Ally".equals(server.contacts().aliasOf("alice")));
        launch.current().finish();
        openMyProfile(launch, "Ally");
    }

    @Test
    public void aGalleryPictureIsUploadedAndShows() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new Gallery(picture));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        AvatarView avatar = (AvatarView) launch.current().findViewById(R.id.image_layer);
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(launch.current()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the gallery: no activity here
        shadowOf(launch.current()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        waitFor(launch, () -> {
            try {
                return server.contacts().avatarOf("alice") != null;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(launch, () -> ((ImageView) avatar.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCameraPictureIsUploadedAndShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        AvatarView avatar = (AvatarView) launch.current().findViewById(R.id.image_layer);
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(launch.current()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the camera app: none here
        // the camera app writes its picture where the intent's file provider uri says ("camera": Pictures/ of the
        // external files; the file is written directly, as Robolectric's file descriptors need java.io opened)
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenrera.solmeria.android.provider", output.getAuthority());
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File pictures = launch.current().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, output.getPath().replace("/camera/", "")))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(launch.current()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);

        waitFor(launch, () -> ((ImageView) avatar.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
    }

    /** The system's media provider as a gallery's pick hands it: the picture's file under DATA. */
    static final class Gallery extends ContentProvider {
        private final File picture;

        Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void editProfileFromTheMenuOpensTheEditDialogWithMyBirthday() {
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        shadowOf(launch.current()).clickMenuItem(R.id.edit_profile_menu_item);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment edit = ((MyProfileActivity) launch.current()).getSupportFragmentManager()
                .findFragmentByTag(UserDetailFragment.editProfileTag);
        assertTrue(edit instanceof EditProfileDialogFragment);
        String year = String.valueOf(LocalDate.now().minusYears(18).getYear());
        EditText birthday = (EditText) ((DialogFragment) edit).getDialog().findViewById(R.id.rn_edt_birthday);
        waitFor(launch, () -> birthday.getText().toString().contains(year));
    }

    @Test
    public void aSaveTheServerRefusedLeavesTheNextSaveToReachIt() {
        server.contacts().refuseProfileSave("alice");
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);
        shadowOf(launch.current()).clickMenuItem(R.id.edit_profile_menu_item);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ((DialogFragment) ((MyProfileActivity) launch.current()).getSupportFragmentManager()
                .findFragmentByTag(UserDetailFragment.editProfileTag)).getDialog();
        EditText birthday = (EditText) edit.findViewById(R.id.rn_edt_birthday);
        waitFor(launch, () -> !birthday.getText().toString().isEmpty());

        View save = edit.findViewById(R.id.rn_btn_register);
        save.performClick(); // the server refuses this save
        // Save again until one goes through: taps before the refusal has come back are refused while it is pending
        waitFor(launch, () -> {
            if (server.contacts().profileSavesOf("alice") > 0)
                return true;
            save.performClick();
            return false;
        });
    }

    static void openMyProfile(Launch launch) {
        openMyProfile(launch, "alice");
    }

    /** The drawer's Profile, once it shows the name. */
    static void openMyProfile(Launch launch, String name) {
        ListView drawer = (ListView) launch.current().findViewById(R.id.navigation_drawer_list);
        shadowOf(drawer).performItemClick(NavigationItem.PROFILE.ordinal());
        launch.follow();
        waitFor(launch, () -> launch.visibleTexts().contains(name));
    }

    @Test
    public void choosingAwayReachesTheServerAndAnotherAccountSeesIt() throws Exception {
        server.contacts().addContact("bob", "alice");
        try (Socket bob = ContactsTest.signOnElsewhere("bob", "secret2")) {
            Launch launch = signOn("alice", "secret1");
            openMyProfile(launch);

            AlertDialog dialog = openStatusDialog(launch);
            ListView statuses = (ListView) dialog.findViewById(R.id.status_list);
            shadowOf(statuses).performItemClick(1); // Away
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            int away = UserFlags.online().setAway().getBits();
            waitFor(launch, () -> server.contacts().statusOf("alice") == away);
            ImageView icon = (ImageView) ((ViewGroup) launch.current()
                    .findViewById(R.id.online_status_indicator)).getChildAt(0);
            waitFor(launch, () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_away_small);
            bob.setSoTimeout(5000);
            int seen = 0;
            while (seen != away) {
                Wire.In in = aliceAsToldTo(bob);
                in.readInt();
                in.readString();
                seen = in.readInt();
            }
        }
    }

    @Test
    public void privacyOnceConfirmedReachesTheServer() {
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        AlertDialog dialog = openStatusDialog(launch);
        ((CompoundButton) dialog.findViewById(R.id.status_privacy)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof YesNoDialog);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int privacy = UserFlags.UserFlagBits.PRIVACY;
        waitFor(launch, () -> (server.contacts().statusOf("alice") & privacy) != 0);
    }

    /** The next contact frame that another account is sent, read up to alice's nick. */
    private static Wire.In aliceAsToldTo(Socket account) throws IOException {
        while (true) {
            byte[] frame = Wire.readFrame(account.getInputStream());
            if (Wire.type(frame) == Wire.CONTACT) {
                Wire.In in = Wire.in(frame);
                in.readByte();
                in.readLong();
                assertEquals("alice", in.readString());
                return in;
            }
        }
    }

    /** The status icon of my profile: the status dialog. */
    private static AlertDialog openStatusDialog(Launch launch) {
        launch.current().findViewById(R.id.online_status_indicator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mySubscriptionBadgeOpensTheStoresUpgradePage() {
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);

        launch.current().findViewById(R.id.subscription_indicator).performClick();
        launch.follow();

        assertTrue(launch.current() instanceof SolmeriaStoreActivity);
        assertEquals(SolmeriaStoreActivity.PAGE_UPGRADE, launch.current().getIntent()
                .getIntExtra(SolmeriaStoreActivity.PAGE_EXTRA, -1));
    }

    @Test
    public void aReceivedGiftsBuyOpensThatGiftInTheStore() throws Exception {
        Launch launch = signOn("alice", "secret1");
        openMyProfile(launch);
        server.store.setCoins("bob", 100);
        server.store.giveGift("bob", "alice", 101, "for you");
        android.support.v7.widget.RecyclerView gifts =
                (android.support.v7.widget.RecyclerView) launch.current().findViewById(R.id.gifts_list_view);
        // position 0 is the "buy more" button
        waitFor(launch, () -> gifts.findViewHolderForAdapterPosition(1) != null);

        gifts.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Buy
        launch.follow();

        assertTrue(launch.current() instanceof GiftStoreItemActivity);
        assertEquals(101, launch.current().getIntent()
                .getLongExtra(GiftStoreItemActivity.GIFT_ITEM_ID_EXTRA, 0));
    }
}
