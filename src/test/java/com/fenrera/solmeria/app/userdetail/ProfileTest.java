package com.fenrera.solmeria.app.userdetail;

import static com.fenrera.solmeria.app.contacts.ContactsTest.signOn;
import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.navigation.NavigationItem;
import com.fenrera.solmeria.app.contacts.ContactsTest;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.edit.EditProfileDialogFragment;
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
                byte[] frame = Wire.readFrame(bob.getInputStream());
                if (Wire.type(frame) == Wire.CONTACT) {
                    Wire.In in = Wire.in(frame);
                    in.readByte();
                    in.readLong();
                    assertEquals("alice", in.readString());
                    in.readInt();
                    seen = in.readString();
                }
            }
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
    public void aGalleryPictureIsUploaded() throws Exception {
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
}
