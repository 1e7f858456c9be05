package com.fenrera.solmeria.app.pages;

import static com.fenrera.solmeria.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.connector.ServiceConnector;
import com.fenrera.solmeria.app.roombrowser.RoomBrowserActivity;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import java.util.function.BooleanSupplier;

/**
 * Sign-on from the launcher, through the program as it joins itself, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOnTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, ChatServer.BOOTSTRAP_PORT + 1);
    }

    /** The app's statics outlive a test here: the session is closed as the sign-on page's cancel closes it. */
    @After
    public void stopServer() {
        Launch.endSession();
    }

    @Test
    public void launcherReachesSignOnAndAnEmptyNickIsRefused() {
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();

        signOn(page, "", "secret1");

        assertEquals(page.getString(R.string.err_no_nickname), field(page, R.id.edt_username).getError().toString());
    }

    @Test
    public void goodPasswordOpensTheMainScreen() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch launch = Launch.fromLauncher();

        signOn((SignOnPage) launch.current(), "alice", "secret1");

        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);
        assertEquals(1, server.sessionsOf("alice"));
    }

    @Test
    public void theNextStartSignsOnWithTheSavedCredentials() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch first = Launch.fromLauncher();
        signOn((SignOnPage) first.current(), "alice", "secret1");
        waitFor(first, () -> first.current() instanceof RoomBrowserActivity);

        // the process ends with the session open: its service goes, the next start builds all anew
        SessionManager old = SessionManager.getInstance();
        for (String connector : new String[]{"solmeriaServiceConnector", "roomServiceConnector", "listenerServiceConnector"}) {
            ((ServiceConnector<?>) ReflectionHelpers.getField(old, connector)).unbind();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        SessionManager.initialize(RuntimeEnvironment.getApplication());
        Launch next = Launch.fromLauncher();

        waitFor(next, () -> next.current() instanceof RoomBrowserActivity);
        assertEquals(1, server.tokenSignOnsOf("alice"));
    }

    @Test
    public void aDroppedSessionSignsOnAgainWithTheSavedToken() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch launch = Launch.fromLauncher();
        signOn((SignOnPage) launch.current(), "alice", "secret1");
        waitFor(launch, () -> launch.current() instanceof RoomBrowserActivity);

        server.dropSessionsOf("alice");

        waitFor(launch, () -> server.tokenSignOnsOf("alice") == 1 && server.sessionsOf("alice") == 1);
        waitFor(launch, () -> SessionManager.getInstance().getNetworkStatus().getCode() == 2);
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch launch = Launch.fromLauncher();
        SignOnPage page = (SignOnPage) launch.current();

        signOn(page, "alice", "wrong12");

        TextView reason = (TextView) page.findViewById(R.id.sign_on_reason_msg);
        waitFor(launch, () -> reason.getText().length() > 0);
        assertEquals(page.getString(R.string.err_lgn_invalid_nick_or_psswd), reason.getText().toString());
        assertEquals(0, server.sessionsOf("alice"));
    }

    @Test
    public void signUpRegistersANewAccount() {
        Launch launch = Launch.fromLauncher();
        ((SignOnPage) launch.current()).onRegisterNewButtonClicked(null);
        launch.follow();
        RegisterNewAccountPage page = (RegisterNewAccountPage) launch.current();

        register(page, "bob", "secret2");

        waitFor(launch, page::isFinishing);
        assertTrue(server.hasAccount("bob"));
    }

    @Test
    public void signUpWithATakenNickShowsItsAlert() {
        server.addAccount("alice", "secret1", "alice@mail.example");
        Launch launch = Launch.fromLauncher();
        ((SignOnPage) launch.current()).onRegisterNewButtonClicked(null);
        launch.follow();
        RegisterNewAccountPage page = (RegisterNewAccountPage) launch.current();

        register(page, "alice", "secret2");

        waitFor(launch, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(page.getString(R.string.err_reg_existing_nick),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void register(RegisterNewAccountPage page, String nick, String password) {
        field(page, R.id.rn_edt_nickname).setText(nick);
        field(page, R.id.rn_edt_password).setText(password);
        field(page, R.id.rn_edt_email).setText(nick + "@mail.example");
        field(page, R.id.rn_edt_location).setText("Lisbon");
        field(page, R.id.rn_edt_birthday).setText(DateFormat.getDateInstance().format(new GregorianCalendar(1990, 0, 15).getTime()));
        page.onControlClicked(page.findViewById(R.id.rn_btn_register));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signOn(SignOnPage page, String nick, String password) {
        field(page, R.id.edt_username).setText(nick);
        field(page, R.id.edt_password).setText(password);
        page.onSignOnButtonClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(Activity page, int id) {
        return (EditText) page.findViewById(id);
    }

}
