/*
 * Sign-on screen that fills the username and password fields from PersistentDataStorage, starts a
 * login through the SessionManager singleton, and reacts to network status changes that
 * SessionManager delivers to it as a NetworkListener. Every status is handled inside a
 * runOnUiThread block: one code dismisses the progress and shows the reason, one shows a
 * cancellable connecting dialog, and one stores the nickname and forwards to the page that
 * LaunchRouter picks from this activity's intent. The listener is added in onResume and removed in
 * onPause, before going to registration and before forwarding. Field text is written back to
 * storage on pause, on configuration change and on each checkbox change, so it survives a rebuilt
 * layout.
 */
package com.fenrera.solmeria.app.pages;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.LaunchRouter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.events.NetworkListener;
import com.fenrera.solmeria.app.settings.AdManager;
import com.fenrera.solmeria.app.storage.PersistentDataStorage;
import com.fenrera.solmeria.app.util.ActivityLauncher;
import com.fenrera.solmeria.core.events.NetworkEvent;
import com.fenrera.solmeria.core.status.NetworkStatus;
import com.fenrera.solmeria.util.StringUtils;
import com.flurry.android.FlurryAgent;

public final class SignOnPage extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener, NetworkListener {
    public static final String TAG = "CFApp:PG:SignOnPage";

    public static final String PREV_USER_NAME = "PrevUserName";
    public static final String PREV_PASSW = "PrevPassw";

    /**
     * @category Activity
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is built only when the base class reports a ready session; otherwise no
        // content view exists, the field getters return null, and onResume sends the user back to
        // the start page.
        if (isSessionReady()) {
            initLayout();
        }
    }

    /**
     * @category Activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("Login Screen - Opened");
        if (!isSessionReady()) {
            restartToStartPage();
        } else {
            // Set by StartPage.launchPage and SignedActivity.navigateToSignOn; it is only logged.
            final String startedBy = getIntent().getStringExtra("intent_source");
            if (startedBy != null) {
                Log.i(TAG, String.format("Activity Starter: '%s'", startedBy));
            }

            // Besides refilling the fields, this applies the current network status at once, so an
            // already connected session forwards straight to the next page.
            restoreFields();

            // Registered after the current status has been applied, so later changes arrive
            // through onNetworkStatus.
            SessionManager.getInstance().addNetworkListener(this);
        }
    }

    /**
     * @category Activity
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");

        super.onPause();

        SessionManager.getInstance().removeNetworkListener(this);

        // saveCredentials writes nothing when the fields are absent, which is the case when
        // onCreate skipped the layout.
        saveCredentials();
    }

    /**
     * @category Activity
     */
    @Override
    public void onConfigurationChanged(final Configuration conf) {
        Log.i(TAG, "onConfigChanged: " + conf);

        super.onConfigurationChanged(conf);

        // The focused view's id is kept so focus can be found again in the rebuilt layout; 0 is
        // used when nothing had focus.
        final View focused = getCurrentFocus();
        final int focusedId = focused != null ? focused.getId() : 0;

        // Must run before initLayout, because setContentView replaces the fields with empty views
        // and their text would otherwise be lost.
        saveCredentials();
        initLayout();

        // The null check skips refocusing when no view in the new layout has the saved id.
        final View view = findViewById(focusedId);
        if (view != null) {
            view.requestFocus();
        }

        // Reloads the text just saved, and re-applies the disconnect reason and the current
        // network status to the new views.
        restoreFields();
    }

    /**
     * @category Activity
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent's own "action" is overwritten with the old one's value, or with null when
        // the old intent had none, before it becomes the activity's intent.
        intent.putExtra("action", getIntent().getStringExtra("action"));

        setIntent(intent);
    }

    /**
     * @category TextView.OnEditorActionListener
     */
    @Override
    public boolean onEditorAction(final TextView v, final int id, final KeyEvent event) {
        boolean handled = false;
        // Only the Done action submits; any other action returns false so the default editor
        // handling still runs.
        if (id == EditorInfo.IME_ACTION_DONE) {
            onSignOnButtonClicked(v);
            handled = true;
        }
        return handled;
    }

    /**
     * @category CompoundButton.OnCheckedChangeListener
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The checkbox state itself is not read; any toggle just persists both fields.
        saveCredentials();
    }

    /**
     * @category BaseActiviy
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // No dialogs are built by id on this page, so every id yields null.
        return null;
    }

    /**
     * @category BaseActiviy
     */
    @Override
    protected void showError(final String message) {
        final TextView messageView = (TextView) findViewById(R.id.sign_on_reason_msg);
        // An empty message clears both the text and the background colour (0 is fully
        // transparent); any other message is shown on a coloured background.
        if (StringUtils.isEmpty(message)) {
            messageView.setText("");
            messageView.setBackgroundColor(0);
        } else {
            messageView.setBackgroundColor(0xffff0000);
            messageView.setText(message);
        }
    }

    /**
     * @category event handlers
     */
    public void onSignOnButtonClicked(final View view) {
        attemptSignOn();
    }

    /**
     * @category event handlers
     */
    public void onForgotPasswordButtonClicked(final View view) {

        FlurryAgent.logEvent("Login Screen - Forgot Password");

        // Opens the password recovery web page in whichever app handles ACTION_VIEW for that
        // address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videochat.example/lostpassword.phtml")));
    }

    /**
     * @category event handlers
     */
    public void onRegisterNewButtonClicked(final View view) {

        FlurryAgent.logEvent("Login Screen - Join Now");

        // Sets the suppress-auto-connect extra on this page's intent before the page is left.
        suppressAutoConnect();

        startActivity(new Intent(this, RegisterNewAccountPage.class));

        // The listener is removed before disconnecting, so no status change caused by the
        // disconnect is handled on this page.
        SessionManager.getInstance().removeNetworkListener(this);
        saveCredentials();
        SessionManager.getInstance().disconnect();

    }

    /**
     * @category SignOnPage
     */
    public void attemptSignOn() {
        // With either field empty, the errors are shown and no login is attempted.
        if (!hasCredentials()) {
            showMissingFieldErrors();
        } else {
            FlurryAgent.logEvent("Login Screen - Sign In");

            // hide virtual keyboard
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The password field's window token identifies the window whose soft keyboard is
            // hidden.
            imm.hideSoftInputFromWindow(getPasswordField().getWindowToken(), 0);

            // The dialog is shown before login so the user sees progress at once; saving first
            // makes the stored values match what is submitted.
            showConnectingDialog();

            saveCredentials();

            final String username = getUsernameField().getText().toString();
            final String password = getPasswordField().getText().toString();

            // Only an ActionException thrown by login is handled here; its message replaces the
            // reason text.
            try {
                SessionManager.getInstance().login(username, password);
            } catch (final ActionException e) {
                Log.wtf(TAG, e);
                // showError does not dismiss the connecting dialog, so it is dismissed here first.
                dismissProgress();
                showError(e.getMessage());
            }
        }
    }

    /**
     * @category SignOnPage
     */
    private void initLayout() {
        // setContentView replaces the whole view tree, so every later lookup by id finds the new
        // views.
        setContentView(R.layout.sign_on_page);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        ActivityLauncher.configureWindow(this);
        ActivityLauncher.configureTheme(this);
        ActivityLauncher.configureLayout(this);

        // Has to be set on each rebuild, because the new password view comes without the listener.
        getPasswordField().setOnEditorActionListener(this);
    }

    /**
     * @category SignOnPage
     */
    private void restoreFields() {
        // A null value from storage becomes an empty string in the field.
        String init = PersistentDataStorage.getInstance().getUsername();
        getUsernameField().setText(init != null ? init : "");

        init = PersistentDataStorage.getInstance().getPassword();
        getPasswordField().setText(init != null ? init : "");

        // The reason stays in the intent, so it is shown again on each resume and each
        // configuration change.
        final String disconnectMessage = getIntent().getStringExtra("disconnect_reason");
        if (StringUtils.isNotEmpty(disconnectMessage)) {
            showError(disconnectMessage);
        }

        // With status code 2 this forwards at once, so a signed-in user never stays on this page.
        handleNetworkStatus(SessionManager.getInstance().getNetworkStatus());
    }

    /**
     * @category SignOnPage
     */
    private void showMissingFieldErrors() {
        // Password is checked first and username second, so when both are empty both get an error
        // and the username field, assigned last, receives focus and the soft keyboard.
        EditText focusField = null;

        final EditText password_edt = getPasswordField();
        if (StringUtils.isEmpty(password_edt.getText().toString())) {
            password_edt.setError(getResources().getString(R.string.err_no_password));

            focusField = password_edt;
        }

        // Example: username empty and password filled, so only this field gets an error and
        // focusField ends as the username field.
        final AutoCompleteTextView username_edt = getUsernameField();
        if (StringUtils.isEmpty(username_edt.getText().toString())) {
            username_edt.setError(getResources().getString(R.string.err_no_nickname));
            username_edt.requestFocus();

            focusField = username_edt;
        }

        if (focusField != null) {
            focusField.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusField, 0);
        }
    }


    /**
     * @category NetworkListener
     */
    @Override
    public boolean onNetworkStatus(final NetworkEvent event) {
        // Always returns true, whatever the status code.
        handleNetworkStatus(event.getStatus());

        return true;
    }

    /**
     * @category SignOnPage
     */
    private void handleNetworkStatus(final NetworkStatus status) {
        // Runs the switch on the UI thread whichever thread delivers the status, because it
        // touches views and dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 dismisses the progress and shows the reason, 1 shows the connecting
                // dialog, and 2 stops the AdManager, records the nickname and leaves the page.
                switch (status.getCode()) {
                    case 0: {
                        handleConnectFailure(status);
                        break;
                    }

                    case 1: {
                        showConnectingDialog();
                        break;
                    }

                    case 2: {
                        AdManager.getInstance().stop();
                        saveUsername();
                        proceedToNextPage();
                        break;
                    }

                    // Any other code is only logged and leaves the screen unchanged.
                    default: {
                        Log.wtf(TAG, String.format("Unknown network status received '%d'", status.getCode()));
                    }
                }
            }
        });
    }

    /**
     * @category SignOnPage
     */
    public boolean hasCredentials() {
        // True only when both fields hold text; attemptSignOn uses it to choose between showing
        // field errors and logging in.
        return StringUtils.isNotEmpty(getUsernameField().getText().toString())
                && StringUtils.isNotEmpty(getPasswordField().getText().toString());
    }

    /**
     * @category SignOnPage
     */
    private void showConnectingDialog() {
        showProgressWithCancel(R.string.prg_connecting, new ProgressCancelListener() {
            @Override
            public void onProgressCancelled(final DialogInterface dialog) {
                // Cancelling disconnects only while a login is still running, and sets the
                // suppress-auto-connect extra first.
                if (SessionManager.getInstance().isLoggingIn()) {
                    suppressAutoConnect();
                    SessionManager.getInstance().disconnect();
                }
            }
        });
    }

    /**
     * @category SignOnPage
     */
    private void handleConnectFailure(final NetworkStatus status) {
        // Also used for a status that arrives with no login running: the dismiss and the suppress
        // flag are applied either way.
        dismissProgress();
        suppressAutoConnect();

        showError(status.getReason());
    }

    /**
     * @category SignOnPage
     */
    private void proceedToNextPage() {
        // Removed first so no further status reaches a page that is finishing.
        SessionManager.getInstance().removeNetworkListener(this);

        dismissProgress();

        // The router is rebuilt from this page's intent, so the target class and the copied extras
        // and data come from how this page was started.
        final LaunchRouter router = LaunchRouter.fromIntent(getIntent());
        final Intent intent = new Intent(this, router.getTargetClass());
        router.applyTo(intent, getIntent().getExtras(), getIntent().getData());

        startActivity(intent);
        // Finishing takes the sign-on page off the back stack once the target page is started.
        finish();
    }

    /**
     * @category SignOnPage
     */
    private void saveCredentials() {
        // Both values are written together and then saved with the application context.
        final PersistentDataStorage credStore = PersistentDataStorage.getInstance();

        final AutoCompleteTextView usernameEdt = getUsernameField();
        final EditText passwordEdit = getPasswordField();

        // The fields are null when no layout was set; nothing is written then.
        if (usernameEdt != null && passwordEdit != null) {
            credStore.setUsername(usernameEdt.getText().toString());
            credStore.setPassword(passwordEdit.getText().toString());

            credStore.save(getApplicationContext());
        }
    }

    /**
     * @category SignOnPage
     */
    private void saveUsername() {
        // Called only from the code 2 branch, so only a username that reached that status is added
        // to the recent nicknames.
        final PersistentDataStorage credStore = PersistentDataStorage.getInstance();

        credStore.addRecentNick(getUsernameField().getText().toString());
        credStore.save(getApplicationContext());
    }

    /**
     * @category SignOnPage
     */
    private void suppressAutoConnect() {
        // onNewIntent copies only the "action" extra, so this flag does not carry over to an
        // intent that replaces this one.
        getIntent().putExtra("suppress-auto-connect", true);
    }

    /**
     * @category BaseActiviy
     */
    @Override
    protected ActionBase createActionMenu() {
        // Builds the options menu from sign_on_page_menu through ActionBase.
        return new SignOnMenuAction(this);
    }

    /**
     * @throws ClassCastException
     * @category SignOnPage
     */
    private AutoCompleteTextView getUsernameField() {
        // Returns null before a layout exists; the cast fails if the view with this id has a
        // different type.
        return (AutoCompleteTextView) findViewById(R.id.edt_username);
    }

    /**
     * @throws ClassCastException
     * @category SignOnPage
     */
    private EditText getPasswordField() {
        return (EditText) findViewById(R.id.edt_password);
    }

    /**
     * @category SignOnPage
     */
    private class SignOnMenuAction extends ActionBase {
        /**
         * Ties the menu resource to this page.
         */
        public SignOnMenuAction(final BaseActivity page) {
            super(page, R.menu.sign_on_page_menu);
        }

        /**
         * Registers nothing, so no menu handlers are added in this class.
         */
        @Override
        protected void registerActions() {
        }
    }

}
