/*
 * Runs the account registration screen. It collects nickname, password, email, location, birthday
 * and gender, checks them, and sends a RegistrationRequest through SessionManager. View clicks
 * reach onControlClicked, which passes the view id to RegisterActionMenu. The birthday field opens
 * a date picker, the register button validates and then submits, and the cancel button finishes
 * the page. Submitting adds the page as a registration listener, and onRegistrationStateChanged
 * then shows progress, reports failure, or on completion stores the nickname and password and
 * closes the page; onDestroy removes the listener. The form is built only when isSessionReady
 * holds, and onResume sends the user back to StartPage otherwise.
 */
package com.fenrera.solmeria.app.pages;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.listeners.RegistrationListener;
import com.fenrera.solmeria.app.storage.PersistentDataStorage;
import com.fenrera.solmeria.app.util.InputValidator;
import com.fenrera.solmeria.app.util.PasswordStrength;
import com.fenrera.solmeria.client.registration.RegistrationRequest;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.util.StringUtils;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterNewAccountPage extends BaseActivity implements RegistrationListener {
    public static final String TAG2 = "CFApp:PG:RegisterNewAccountPage";
    /**
     * This is the id SelectDateAction passes to showDialog and onCreateDialog matches to build the
     * date picker.
     */
    private final static int DATE_DIALOG_ID = 0xFFAA;
    /**
     * The page is built around itself: onControlClicked routes view ids through this menu, which
     * registers the page's own action classes.
     */
    private final ActionBase actionMenu = new RegisterActionMenu(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG2, "onCreate");
        super.onCreate(savedInstanceState);

        // When the session is not ready no layout is set at all; onResume then restarts to
        // StartPage.
        if (isSessionReady()) {
            setContentView(R.layout.register_new_account_page);
            getWindow().setFormat(PixelFormat.RGBA_8888);

            Spinner spinner = (Spinner) findViewById(R.id.rn_spn_gender);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.genders, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // use today's date as the default birthday
            EditText etxtBirthday = (EditText) findViewById(R.id.rn_edt_birthday);
            Date currentDate = new GregorianCalendar().getTime();
            // The default is today's date in the locale's default date format. validateFields and
            // submitRegistration parse the text with the same format, so it must stay in that
            // form. Leaving it unchanged gives age 0, which fails the minimum-age check.
            etxtBirthday.setText(DateFormat.getDateInstance().format(currentDate));

            EditText nicknameField = (EditText) findViewById(R.id.rn_edt_nickname);
            // setFilters replaces any input filters declared in the layout with the nickname
            // filter.
            nicknameField.setFilters(new InputFilter[]{ InputValidator.NICKNAME_FILTER });

            EditText password = (EditText) findViewById(R.id.rn_edt_password);
            password.setFilters(new InputFilter[]{ InputValidator.PASSWORD_FILTER });

            initPasswordFields();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("Registration Screen - Opened");

        if (!isSessionReady()) {
            restartToStartPage();
        }
    }
    @Override
    protected void onDestroy() {
        Log.i(TAG2, "onDestroy");
        super.onDestroy();
        SessionManager.getInstance().removeRegistrationListener(this);
    }

    /**
     * Only edits to the password field trigger this watcher. Changing the nickname alone leaves
     * the strength icon as it was until the password is edited again.
     */
    private void initPasswordFields() {
        final EditText nicknameField = (EditText) findViewById(R.id.rn_edt_nickname);
        final EditText passwordField = (EditText) findViewById(R.id.rn_edt_password);
        final RegisterNewAccountPage page = this;
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nickname = nicknameField.getText().toString();
                String password = passwordField.getText().toString();

                // The nickname is passed along with the password, so strength is judged against
                // the current nickname text.
                int strength = InputValidator.passwordStrength(password, nickname);
                ImageView imgVwPasswdStrength = (ImageView) page.findViewById(R.id.passwd_strength_img);
                imgVwPasswdStrength.setImageResource(PasswordStrength.Icons.forStrength(strength));
            }
        });
        passwordField.setFilters(new InputFilter[] { InputValidator.PASSWORD_FILTER });
    }
    public void onControlClicked(View v) {
        int viewID = v.getId();
        try {
            // An ActionException from the mapped action becomes an error alert instead of
            // propagating out of the click handler.
            actionMenu.handleAction(viewID) ;
        } catch (ActionException ex) {
            showError(ex.getMessage());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker always opens at today's date, not at the date currently in the birthday
        // field.
        Calendar cal = new GregorianCalendar();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        Dialog selectedDlg;
        if (id == DATE_DIALOG_ID) {
            final Activity page = this;
            selectedDlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    EditText etxtBirthday = (EditText) page.findViewById(R.id.rn_edt_birthday);

                    // monthOfYear is zero-based, like GregorianCalendar's month, so it is passed
                    // through unchanged; picking March gives 2 in both.
                    Date currentDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
                    etxtBirthday.setText(DateFormat.getDateInstance().format(currentDate));
                }}, year, month, day);
        }
        else {
            // Ids other than DATE_DIALOG_ID fall through to the framework's default handling.
            selectedDlg = super.onCreateDialog(id);
        }

        return selectedDlg;
    }

    private boolean validateFields() {
        // errorLocator keeps the view id of the first failing field in check order (0 means none),
        // because each later check sets it only while it is still 0. For example, an empty
        // nickname plus a short password scrolls to the nickname.
        int errorLocator = 0;
        boolean result = true;

        // 1. Nickname should not be empty
        EditText etxtNickname = (EditText) findViewById(R.id.rn_edt_nickname);
        String input = etxtNickname.getText().toString();
        if (StringUtils.isEmpty(input)) {
            etxtNickname.setError(getResources().getString(R.string.err_nickname_not_specified));
            result = false;
            errorLocator = R.id.rn_edt_nickname;
        }

        // 2. Password should be at least 6 characters long
        EditText etxtPassword = (EditText) findViewById(R.id.rn_edt_password);
        // Only length is checked: "abcde" (5 characters) fails, while "abcdef" passes.
        if (etxtPassword.getText().toString().length() < 6) {
            etxtPassword.setError(getResources().getString(R.string.err_password_too_short));
            errorLocator = (errorLocator == 0) ? R.id.rn_edt_password : errorLocator;
            result = false;
        }

        // 3. Email should be specified and correct
        EditText etxtEmail = (EditText) findViewById(R.id.rn_edt_email);
        String email = etxtEmail.getText().toString();
        // An empty email gets its own message; only non-empty text is passed to the format check.
        if (StringUtils.isEmpty(email)) {
            etxtEmail.setError(getResources().getString(R.string.err_email_not_specified));
            errorLocator = (errorLocator == 0) ? R.id.rn_edt_email : errorLocator;
            result = false;
        }
        else if (!InputValidator.isValidEmail(email)) {
            etxtEmail.setError(getResources().getString(R.string.err_email_incorrect));
            errorLocator = (errorLocator == 0) ? R.id.rn_edt_email : errorLocator;
            result = false;
        }

        // 4. Location should be specified
        EditText etxtLocation = (EditText) findViewById(R.id.rn_edt_location);
        if (StringUtils.isEmpty(etxtLocation.getText().toString())) {
            etxtLocation.setError(getResources().getString(R.string.err_location_not_specified));
            result = false;
            errorLocator = (errorLocator == 0) ? R.id.rn_edt_location : errorLocator;
        }

        // 5. Date of birth: the user must be at least 13 and born after 1910
        try {
            EditText etxtBirthday = (EditText) findViewById(R.id.rn_edt_birthday);
            Calendar cal = new GregorianCalendar();
            // If the text does not parse in the default date format, the ParseException skips both
            // age checks, and the birthday does not affect the result.
            cal.setTime(DateFormat.getDateInstance().parse(etxtBirthday.getText().toString()));

            int userAge = InputValidator.getAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            if (userAge < 13) {
                etxtBirthday.setError(getResources().getString(R.string.err_child_detected));
                errorLocator = (errorLocator == 0) ? R.id.rn_edt_birthday : errorLocator;
                result = false;
            }
            else if (cal.get(Calendar.YEAR) <= (2011 - 101)) {
                etxtBirthday.setError(getResources().getString(R.string.err_user_is_too_old));
                errorLocator = (errorLocator == 0) ? R.id.rn_edt_birthday : errorLocator;
                result = false;
            }
            else {
                // The birthday error is cleared only when both age checks pass; the other fields
                // keep any earlier error text.
                etxtBirthday.setError(null);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (errorLocator != 0) {
            // scroll to error field
            ScrollView scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
            View errorLabel = this.findViewById(errorLocator);

            // Scrolls to the first failing field's top and focuses it; an EditText shows its
            // setError message while it has focus.
            scrollView.scrollTo(0, errorLabel.getTop());
            errorLabel.requestFocus();
        }

        return result;
    }
    private void submitRegistration() {
        RegistrationRequest regrequest = new RegistrationRequest();
        // These analytics values are logged after the request is built. The password is set on the
        // request but never added here.
        Map<String, String> eventValues = new HashMap<String, String>();

        try {
            String nickname = ((EditText) findViewById(R.id.rn_edt_nickname)).getText().toString();
            regrequest.setNickname(nickname);
            eventValues.put("Nickname", nickname);

            String passwordSubmitted = ((EditText) findViewById(R.id.rn_edt_password)).getText().toString();
            regrequest.setPassword(passwordSubmitted);

            String email = ((EditText) findViewById(R.id.rn_edt_email)).getText().toString();
            regrequest.setEmail(email);

            eventValues.put("Email", email);
            String location = ((EditText) findViewById(R.id.rn_edt_location)).getText().toString();
            regrequest.setLocation(location);
            eventValues.put("Location", location);

            EditText etxtBirthdate = (EditText) findViewById(R.id.rn_edt_birthday);
            Calendar cal = new GregorianCalendar();
            String birthdayValue =  etxtBirthdate.getText().toString();
            // The birthday is parsed again here. A failure falls into the Throwable catch, which
            // shows an error and returns before anything is logged or sent.
            cal.setTime(DateFormat.getDateInstance().parse(birthdayValue));
            eventValues.put("Birthday", birthdayValue);
            regrequest.setBirthDay((byte) cal.get(Calendar.DAY_OF_MONTH));
            // Calendar months run 0 to 11, so 1 is added for a 1-to-12 value: March gives 2, sent
            // as 3.
            regrequest.setBirthMonth((byte) (cal.get(Calendar.MONTH) + 1));
            regrequest.setBirthYear(cal.get(Calendar.YEAR));

            Spinner spinner = (Spinner) findViewById(R.id.rn_spn_gender);
            String selectedItemText = (String) spinner.getSelectedItem();
            // Only the exact item text "Male" gives gender 1; any other selected item is sent as 2
            // and logged as Female.
            if ("Male".equals(selectedItemText)) {
                regrequest.setGender((byte) 1);
                eventValues.put("Gender", "Male");
            } else {
                regrequest.setGender((byte) 2);
                eventValues.put("Gender", "Female");
            }

        } catch (Throwable ex) {
            Log.wtf(TAG2, "Failed to register new account", ex);
            showError(getResources().getString(R.string.err_register_failed) + ex.getMessage());
            return;
        }

        FlurryAgent.logEvent("Registration - Create My Account", eventValues);

        // The page is added as a listener before register is called, so state changes raised by
        // that call reach it.
        SessionManager.getInstance().addRegistrationListener(this);
        SessionManager.getInstance().register(regrequest);
    }

    public static class SelectDateAction implements IAction {

        @Override
        public boolean perform(BaseActivity activity, Bundle actionParams) throws ActionException {
            // showDialog creates the dialog through onCreateDialog the first time for this id;
            // later calls show that managed dialog again.
            activity.showDialog(DATE_DIALOG_ID);
            return true;
        }
    }
    public static class RegisterNewAccountAction implements IAction {

        @Override
        public boolean perform(BaseActivity activity, Bundle actionParams) throws ActionException {
            // The cast below needs this page type because validateFields and submitRegistration
            // are private members of it.
            if(!(activity instanceof RegisterNewAccountPage)) {
                throw new ActionException("This action is not supposed for use outside the RegisterNewAccountPage class");
            }

            FlurryAgent.logEvent("Registration - Verify Fields");
            RegisterNewAccountPage rnap = (RegisterNewAccountPage) activity;
            // Submission happens only when every check passed; on failure the fields already show
            // their errors and the view has scrolled to the first one.
            if (rnap.validateFields()) {
                rnap.submitRegistration();
            }

            return true;
        }
    }

    public static class CancelRegistrationAction implements IAction {
        @Override
        public boolean perform(BaseActivity activity, Bundle actionParams) throws ActionException {
            if(!(activity instanceof RegisterNewAccountPage)) {
                throw new ActionException("This action is not supposed for use outside the RegisterNewAccountPage class");
            }

            FlurryAgent.logEvent("Registration - Cancel");
            // This only closes the page; nothing is sent to SessionManager, and no registration is
            // cancelled.
            activity.finish();

            return true;
        }
    }

    @Override
    public void onRegistrationStateChanged(final RegState state) {
        // Callbacks may arrive on any thread, so all handling is posted to the UI thread before
        // views or dialogs are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG2, "onRegStateChanged: " + state.toString());

                // Only states 1 to 4 are acted on; any other value is logged and then ignored.
                switch (state.getState()) {
                    case 2: // registration completed
                        // Nickname and password are read from the form at completion time, not
                        // from the request that was sent.
                        String nick = ((EditText) findViewById(R.id.rn_edt_nickname)).getText().toString();
                        String passwd = ((EditText) findViewById(R.id.rn_edt_password)).getText().toString();

                        saveCredentialsAndLogin(nick, passwd);
                        break;
                    case 3: // registration failed
                        dismissProgress();

                        showAlert(R.string.err_register_failed_2, state.describe(RegisterNewAccountPage.this));
                        break;

                    case 1: // registration in progress
                        // Cancelling the progress dialog asks SessionManager to cancel. State 4
                        // then calls dismissProgress, which does nothing harmful if the dialog has
                        // already closed itself.
                        showProgressDialog(R.string.empty_string, R.string.prg_registering, true, new ProgressCancelListener() {
                            @Override
                            public void onProgressCancelled(DialogInterface dialog) {
                                Log.i(TAG2, "cancelling registration");
                                SessionManager.getInstance().cancelRegistration();
                            }
                        });
                        break;

                    case 4: // registration cancelled
                        dismissProgress();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void saveCredentialsAndLogin(String nickname, String password) {
        // Extra dialogs and progress are closed before storing the credentials, so nothing is left
        // on screen when finishActivity ends the page.
        dismissDialogs();

        if (isProgressShowing()) {
            dismissProgress();
        }

        PersistentDataStorage.getInstance().setUsername(nickname);
        PersistentDataStorage.getInstance().setPassword(password);

        finishActivity();
    }

    private class RegisterActionMenu extends ActionBase {

        protected RegisterActionMenu(BaseActivity activity) {
            super(activity, 0);
        }

        @Override
        protected void registerActions() {
            // The birthday field itself is mapped to open the date picker, and each button is
            // mapped to its action class.
            register(R.id.rn_edt_birthday,      SelectDateAction.class);
            register(R.id.rn_btn_register,      RegisterNewAccountAction.class);
            register(R.id.rn_btn_cancel,        CancelRegistrationAction.class);
        }
    }
}
