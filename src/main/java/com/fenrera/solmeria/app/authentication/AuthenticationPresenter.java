/*
 * Drives the authentication screen in three modes: login, email registration and Facebook
 * registration. Every field's text, the general error and the display flags live in this presenter
 * and are pushed to the AuthenticationView. Connection, registration and login state from the
 * ConnectionFacade are subscribed in onLoad and turned into view changes or mode switches, while
 * user edits arrive through the on... methods and update the fields of the active mode. applyMode
 * rebuilds the whole form for a mode and runs on start and on every mode change. saveState and
 * restoreState carry the fields through a Bundle; restore must come before start, because only
 * start applies the restored mode.
 */
package com.fenrera.solmeria.app.authentication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.util.InputValidator;
import com.fenrera.solmeria.app.util.TextFilters;
import com.fenrera.solmeria.common.struct.ConnectionState;
import com.fenrera.solmeria.service.model.LoginState;
import com.fenrera.solmeria.service.model.RegistrationState;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

import rx.Scheduler;

import java.util.Arrays;
import java.util.List;

import static com.fenrera.solmeria.app.util.AppUtils.getLoginErrorMessage;
import static com.fenrera.solmeria.app.util.AppUtils.getRegistrationErrorMessage;
import static com.fenrera.solmeria.app.util.TextFilters.DISPLAY_NAME_FILTER;
import static com.fenrera.solmeria.app.util.TextFilters.PRINTABLE_FILTER;
import static com.fenrera.solmeria.app.util.TextFilters.WORD_FILTER;

public class AuthenticationPresenter extends BasePresenter {

    /**
     * Applied as an InputFilter.LengthFilter on the nickname in the two registration modes only;
     * in login mode names get DISPLAY_NAME_FILTER alone.
     */
    private static final int MAX_NICK_LENGTH = 39;
    /**
     * Placeholder shown in the password field while a saved token exists. submit never sends it,
     * because login passes an empty password while hasSavedPassword is true.
     */
    private static final String SAVED_PASSWORD_VALUE = "savedPassword";

    /**
     * Bundle keys shared by saveState and restoreState. The mode is stored by enum name under
     * REGISTRATION_STATE_KEY and read back with AuthMode.valueOf.
     */
    private static final String REGISTRATION_STATE_KEY = "registration_state_key";
    private static final String LOGIN_NAME_KEY = "login_name_key";
    private static final String LOGIN_PASSWORD_KEY = "login_password_key";
    private static final String HAS_SAVED_PASSWORD_KEY = "has_saved_password_key";
    private static final String REGISTRATION_NAME_KEY = "registration_name_key";
    private static final String REGISTRATION_EMAIL_KEY = "registration_email_key";
    private static final String REGISTRATION_PASSWORD_KEY = "registration_password_key";
    private static final String SUGGESTED_NICKS_KEY = "suggested_nicks_key";
    private static final String ERROR_KEY = "error_key";
    private static final String SHOW_FIELD_ERRORS_KEY = "show_field_errors_key";
    private static final String SHOW_PASSWORD_KEY = "show_password_key";

    private static final String TAG = AuthenticationPresenter.class.getSimpleName();
    /**
     * Read permissions asked for by requestFacebookPermissions. onFacebookLoginResult stops if
     * "email" is among the recently denied ones.
     */
    private static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email");

    /**
     * FACEBOOK_REGISTRATION is entered from onLoginEvent or from a restored Bundle. toggleMode
     * leaves it for LOGIN and never leads back to it.
     */
    private enum AuthMode {
        LOGIN, REGISTRATION, FACEBOOK_REGISTRATION
    }

    @NonNull
    private final com.fenrera.solmeria.app.d.facade.ConnectionFacade authRepository;
    @NonNull
    private final AuthenticationView view;
    @NonNull
    private final com.fenrera.solmeria.utils.AnalyticsTracker analytics;

    @NonNull
    private AuthMode mode;
    @NonNull
    private String loginName;
    /**
     * While true, loginPassword holds the placeholder and the facade keeps a stored token.
     * clearSavedPassword drops the flag, the view's password and the token together.
     */
    private boolean hasSavedPassword;
    @NonNull
    private String loginPassword;
    @NonNull
    private String registrationName;
    @NonNull
    private String registrationEmail;
    @NonNull
    private String registrationPassword;
    /**
     * Suggestions from the last failed registration; an empty array keeps the nicknames button
     * hidden.
     */
    @NonNull
    private String[] suggestedNicks;
    /**
     * Last general error shown, kept so saveState can persist it; it is written only through
     * showError after construction.
     */
    @NonNull
    private String errorMessage;
    /**
     * Set by validateInput when any field failed, so start re-runs validation and per-field errors
     * reappear after a restore. toggleMode resets it.
     */
    private boolean showFieldErrors;
    private boolean showPassword;

    /**
     * The initial mode comes from the facade. With a remembered login name the screen opens in
     * LOGIN with that name; without one it opens in REGISTRATION with empty fields. For example, a
     * name plus a saved token gives LOGIN, that loginName and the placeholder password. The
     * printable-only password filter is set once here and applies in every mode.
     */
    public AuthenticationPresenter(@NonNull ConnectionHub connectionHub, @NonNull Scheduler mainTreadScheduler,
                                   @NonNull com.fenrera.solmeria.app.d.facade.ConnectionFacade authRepository,
                                   @NonNull com.fenrera.solmeria.utils.AnalyticsTracker analytics,
                                   @NonNull AuthenticationView view) {
        super(connectionHub, mainTreadScheduler);
        this.authRepository = authRepository;
        this.analytics = analytics;
        this.view = view;
        this.view.setPasswordFilters(new InputFilter[]{PRINTABLE_FILTER});

        String savedServerName = this.authRepository.getLoginName();
        this.mode = savedServerName == null ? AuthMode.REGISTRATION : AuthMode.LOGIN;
        this.loginName = savedServerName == null ? "" : savedServerName;
        this.hasSavedPassword = this.authRepository.hasSavedToken();
        this.loginPassword = hasSavedPassword ? SAVED_PASSWORD_VALUE : "";
        this.registrationName = "";
        this.registrationEmail = "";
        this.registrationPassword = "";
        this.suggestedNicks = new String[0];
        this.errorMessage = "";
        this.showFieldErrors = false;
        this.showPassword = false;
    }

    /**
     * Registers consumers built around this presenter for connection status, registration state
     * and login state, in that order. The package-private handlers below take those states.
     */
    @Override protected void onLoad() {
        subscribe(authRepository.observeConnectionStatus(), ProfileResultConsumer.of(this));
        subscribe(authRepository.observeRegistrationState(), SessionResultConsumer.of(this));
        subscribe(authRepository.observeLoginState(), LoginResultConsumer.of(this));
    }

    /**
     * Maps connection status to view calls. NOT_CONNECTED and CONNECTED both end in onShowLogin,
     * and any status not listed changes nothing.
     */
    void onConnectionStateChanged(ConnectionState state) {
        switch (state.getStatus()) {
            case NOT_CONNECTED:
                if (state.getErrorCode() == 1003 && isNetworkConnected(view.getContext())) {
                    // Error 1003 while the network is still up: resume the session instead of showing an error
                    authRepository.resumeSession();
                } else {
                    // Any other disconnect, including code 1003 with no active network, is shown
                    // as the login error message resolved for that code.
                    showError(getLoginErrorMessage(view.getContext().getResources(), state.getErrorCode()));
                }
                view.onShowLogin();
                break;
            case CONNECTING:
                // Starting to connect clears the general error and every field error before the
                // view is told to change.
                clearErrors();
                view.onShowForgotPassword();
                break;
            case CONNECTED:
                clearErrors();
                view.onShowLogin();
                view.hideKeyboard();
                view.onShowRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to registration status. Only FAILED changes presenter state, storing the server's
     * suggested nicks and showing an error; REGISTERED records the account creation in analytics
     * before making the same view call as NONE.
     */
    void applySchedulers(RegistrationState state) {
        switch (state.getStatus()) {
            case NONE:
                view.onShowPrivacy();
                break;
            case REGISTERING:
                view.onShowTerms();
                break;
            case REGISTERED:
                analytics.trackAccountCreated();
                view.onShowPrivacy();
                break;
            case FAILED:
                // Update suggested nicks
                setSuggestedNicks(state.getParams());
                // Show registration error
                String errorMessage = getRegistrationErrorMessage(view.getContext().getResources(),
                        state.getCode());
                // Code 2 is reported against the nickname field
                if (state.getCode() == 2) {
                    showNameError(errorMessage);
                } else {
                    showError(errorMessage);
                }
                // The text tracked for the failure is the localized message, not the numeric code.
                analytics.trackAccountCreationFailed(errorMessage);
                view.onShowPrivacy();
                break;
        }
    }

    /**
     * Handles login statuses that need presenter action; any status not listed is ignored.
     */
    void onLoginEvent(LoginState state) {
        switch (state.getStatus()) {
            case REGISTRATION:
                // Errors are cleared first and the Facebook registration message shown after, so
                // it survives; the form then switches to the Facebook registration layout.
                clearErrors();
                showError(getString(R.string.err_fb_need_to_register));
                mode = AuthMode.FACEBOOK_REGISTRATION;
                applyMode(mode);
                break;
            case TOKEN_EXPIRED:
                view.signOutFacebook();
                showError(getString(R.string.err_fb_expired_access_token));
                break;
            case LOGIN_CHOOSING:
                // The state's params are forwarded as the list of Facebook permissions to request.
                view.requestFacebookPermissions(Arrays.asList(state.getParams()));
                break;
        }
    }

    /**
     * Returns false when there is no active network. It also returns true while a network is still
     * connecting, so a connection in progress counts as up.
     */
    private boolean isNetworkConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Only keys present in the Bundle overwrite the constructor's values. The exceptions are the
     * booleans, which read false when missing, and the error, which goes through showError so the
     * view shows it at once.
     */
    public void restoreState(@NonNull Bundle state) {
        String mode = state.getString(REGISTRATION_STATE_KEY);
        if (!TextUtils.isEmpty(mode)) {
            this.mode = AuthMode.valueOf(mode);
        }
        String loginName = state.getString(LOGIN_NAME_KEY);
        if (loginName != null) {
            this.loginName = loginName;
        }
        this.hasSavedPassword = state.getBoolean(HAS_SAVED_PASSWORD_KEY);
        // The login password is read only when no token was saved, matching saveState, which
        // writes it only then; otherwise the constructor's value stays.
        if (!this.hasSavedPassword) {
            String loginPassword = state.getString(LOGIN_PASSWORD_KEY);
            if (loginPassword != null) {
                this.loginPassword = loginPassword;
            }
        }
        String registrationName = state.getString(REGISTRATION_NAME_KEY);
        if (registrationName != null) {
            this.registrationName = registrationName;
        }
        String registrationEmail = state.getString(REGISTRATION_EMAIL_KEY);
        if (registrationEmail != null) {
            this.registrationEmail = registrationEmail;
        }
        String registrationPassword = state.getString(REGISTRATION_PASSWORD_KEY);
        if (registrationPassword != null) {
            this.registrationPassword = registrationPassword;
        }
        String[] suggestedNicks = state.getStringArray(SUGGESTED_NICKS_KEY);
        // A missing array means no suggestions were saved, because saveState skips empty arrays.
        this.suggestedNicks = suggestedNicks == null ? new String[0] : suggestedNicks;
        String errorMessage = state.getString(ERROR_KEY);
        showError(errorMessage == null ? "" : errorMessage);
        this.showFieldErrors = state.getBoolean(SHOW_FIELD_ERRORS_KEY);
        this.showPassword = state.getBoolean(SHOW_PASSWORD_KEY);
        this.view.setPasswordVisible(showPassword);
    }

    /**
     * The mode is applied here rather than in restoreState, so the layout matches whatever mode
     * restore left. Validation re-runs only if field errors were showing when the state was saved.
     */
    @Override public void start() {
        super.start();
        applyMode(mode);
        if (showFieldErrors) {
            validateInput();
        }
    }

    /**
     * Only reports the current screen to analytics; it performs no navigation.
     */
    public void onBackClicked() {
        if (mode == AuthMode.LOGIN) {
            analytics.trackLoginScreen();
        } else {
            analytics.trackRegisterScreen();
        }
    }

    public void saveState(@NonNull Bundle state) {
        state.putString(REGISTRATION_STATE_KEY, mode.name());
        state.putString(LOGIN_NAME_KEY, loginName);
        // The typed login password is written only when no saved token is in use, so the
        // placeholder never reaches the Bundle.
        if (!this.hasSavedPassword) {
            state.putString(LOGIN_PASSWORD_KEY, loginPassword);
        }
        state.putBoolean(HAS_SAVED_PASSWORD_KEY, hasSavedPassword);
        state.putString(REGISTRATION_NAME_KEY, registrationName);
        state.putString(REGISTRATION_EMAIL_KEY, registrationEmail);
        state.putString(REGISTRATION_PASSWORD_KEY, registrationPassword);
        // Empty suggestion arrays are skipped; restoreState turns the missing key back into an
        // empty array.
        if (suggestedNicks.length > 0) {
            state.putStringArray(SUGGESTED_NICKS_KEY, suggestedNicks);
        }
        state.putString(ERROR_KEY, errorMessage);
        state.putBoolean(SHOW_FIELD_ERRORS_KEY, showFieldErrors);
        state.putBoolean(SHOW_PASSWORD_KEY, showPassword);
    }

    /**
     * Edits arriving before the presenter has started are dropped. In LOGIN, a name change goes
     * through clearSavedPassword, discarding any saved token and the placeholder.
     */
    public void onNameChanged(@NonNull String name) {
        if (!started) return;
        if (mode == AuthMode.LOGIN) {
            clearSavedPassword();
            loginName = name;
        } else {
            registrationName = name;
        }
        // Every edit clears the facade's login error, the general error and this field's error,
        // then re-evaluates whether submit is enabled.
        authRepository.clearLoginError();
        showError("");
        showNameError("");
        updateSubmitButton();
    }

    public void onEmailChanged(@NonNull String email) {
        if (!started) return;
        registrationEmail = email;
        authRepository.clearLoginError();
        showError("");
        showEmailError("");
        updateSubmitButton();
    }

    public void onPasswordChanged(@NonNull String password) {
        if (!started) return;
        if (mode == AuthMode.LOGIN) {
            loginPassword = password;
        } else {
            registrationPassword = password;
        }
        // The show/hide toggle is visible only while the entered password is non-empty.
        view.setPasswordToggleVisible(!TextUtils.isEmpty(password));
        authRepository.clearLoginError();
        showError("");
        showPasswordError("");
        updateSubmitButton();
    }

    /**
     * In the two field-entry modes this only advances focus. In FACEBOOK_REGISTRATION it registers
     * at once with the current token, without the validateInput step that submit performs.
     */
    public void onNextClicked() {
        switch (mode) {
            case LOGIN:
                view.focusPasswordInput();
                break;
            case REGISTRATION:
                view.focusEmailInput();
                break;
            case FACEBOOK_REGISTRATION:
                analytics.trackRegisterVerifyFields();
                authRepository.registerWithFacebook(registrationName, getFacebookToken());
                break;
        }
    }

    public void onFocusPasswordField() {
        view.focusPasswordInput();
    }

    public void onEditorAction() {
        submit();
    }

    public void onNameFocusChanged(boolean hasFocus) {
        // Dimmed only while the field is unfocused and empty.
        view.setNicknameDisabled(!hasFocus && TextUtils.isEmpty(getName()));
    }

    public void onEmailFocusChanged(boolean hasFocus) {
        view.setEmailDisabled(!hasFocus && TextUtils.isEmpty(registrationEmail));
    }

    /**
     * Focusing the password in LOGIN removes a saved token and its placeholder. The field is
     * dimmed only while it is unfocused and empty.
     */
    public void onPasswordFocusChanged(boolean hasFocus) {
        if (hasFocus && mode == AuthMode.LOGIN) {
            clearSavedPassword();
        }
        view.setPasswordDisabled(!hasFocus && TextUtils.isEmpty(getPassword()));
    }

    /**
     * Does nothing unless validateInput passes. With a saved token, login receives an empty
     * password instead of the placeholder.
     */
    public void submit() {
        if (!validateInput()) return;
        view.hideKeyboard();
        switch (mode) {
            case LOGIN:
                view.hideKeyboard();
                authRepository.login(loginName, hasSavedPassword ? "" : loginPassword);
                break;
            case REGISTRATION:
                analytics.trackRegisterVerifyFields();
                authRepository.register(registrationName, registrationEmail, registrationPassword);
                break;
            case FACEBOOK_REGISTRATION:
                analytics.trackRegisterVerifyFields();
                authRepository.registerWithFacebook(registrationName, getFacebookToken());
                break;
        }
    }

    public void requestFacebookPermissions() {
        view.requestFacebookPermissions(FACEBOOK_PERMISSIONS);
    }

    /**
     * LOGIN always goes to plain REGISTRATION, and both registration modes go to LOGIN. Errors and
     * the field-error flag are reset first so the new layout starts without stale messages.
     */
    public void toggleMode() {
        showFieldErrors = false;
        authRepository.clearLoginError();
        clearErrors();
        switch (mode) {
            case LOGIN:
                mode = AuthMode.REGISTRATION;
                break;
            case REGISTRATION:
            case FACEBOOK_REGISTRATION:
                mode = AuthMode.LOGIN;
                break;
        }
        applyMode(mode);
    }

    /**
     * Empties the current mode's name and, in LOGIN, discards a saved token before refocusing the
     * nickname field.
     */
    public void onSwitchAccountClicked() {
        setName("");
        if (mode == AuthMode.LOGIN) {
            clearSavedPassword();
        }
        view.focusNicknameInput();
    }

    /**
     * The visibility is kept in showPassword so saveState can persist it and restoreState can
     * reapply it.
     */
    public void togglePasswordVisibility() {
        showPassword = !showPassword;
        view.setPasswordVisible(showPassword);
        view.focusPasswordInput();
    }

    /**
     * Clears the email text itself, not only its error message, then returns focus to the email
     * field.
     */
    public void clearEmailError() {
        setEmail("");
        view.focusEmailInput();
    }

    public void onFacebookRegistrationStarted() {
        analytics.trackForgotPassword();
        view.onRegistrationComplete();
    }

    /**
     * Hands the stored suggestions to the view's showEmailSuggestions.
     */
    public void showSuggestedNicks() {
        view.showEmailSuggestions(suggestedNicks);
    }

    /**
     * Uses the current Facebook token, or an empty string when none exists.
     */
    public void onNickSelected(@NonNull String nick) {
        authRepository.loginWithAccount(getFacebookToken(), nick);
    }

    public void onSuggestedNameSelected(@NonNull String nick) {
        setName(nick);
    }

    public void onEmailEntered(@NonNull String email) {
        setEmail(email);
        view.focusPasswordInput();
    }

    public void onFacebookLoginRequested() {
        authRepository.logout();
    }

    public void cancelFacebookLogin() {
        authRepository.cancelRegistration();
    }

    public void retryFacebookLogin() {
        authRepository.cancelRegistration();
    }

    /**
     * If the user denied the email permission, no login is attempted and an error is shown
     * instead.
     */
    public void onFacebookLoginResult(@NonNull LoginResult loginResult) {
        if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
            showError(getString(R.string.facebook_error_permission));
        } else {
            authRepository.loginWithFacebook(getFacebookToken());
        }
    }

    public void onFacebookLoginError() {
        // Clearing the SDK's current token makes getFacebookToken return an empty string until a
        // new login succeeds.
        AccessToken.setCurrentAccessToken(null);
        showError(getString(R.string.err_cant_connect_to_facebook));
    }

    /**
     * Unlike the on...Changed handlers, these setters also push the value to the view and leave
     * errors and the saved token untouched.
     */
    private void setName(@NonNull String name) {
        if (mode == AuthMode.LOGIN) {
            loginName = name;
        } else {
            registrationName = name;
        }
        view.setNickname(name);
        updateSubmitButton();
    }

    private void setEmail(@NonNull String email) {
        registrationEmail = email;
        view.setEmail(email);
        updateSubmitButton();
    }

    private void setPassword(@NonNull String password) {
        if (mode == AuthMode.LOGIN) {
            loginPassword = password;
        } else {
            registrationPassword = password;
        }
        view.setPassword(password);
        updateSubmitButton();
    }

    /**
     * The text is stored before the view is updated, so saveState captures exactly what is shown;
     * empty text clears the message.
     */
    private void showError(@NonNull String errorMessage) {
        this.errorMessage = errorMessage;
        if (TextUtils.isEmpty(errorMessage)) {
            view.clearErrorMessage();
        } else {
            view.showErrorMessage(errorMessage);
        }
    }

    private void showNameError(@NonNull String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            view.clearNicknameError();
        } else {
            view.showNicknameError(errorMessage);
        }
    }

    private void showEmailError(@NonNull String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            view.clearEmailError();
        } else {
            view.showEmailError(errorMessage);
        }
    }

    private void showPasswordError(@NonNull String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            view.clearPasswordError();
        } else {
            view.showPasswordError(errorMessage);
        }
    }

    /**
     * The nicknames button is shown only when at least one suggestion exists.
     */
    private void setSuggestedNicks(@NonNull String[] nicks) {
        suggestedNicks = nicks;
        view.setNicknamesButtonVisible(suggestedNicks.length > 0);
    }

    /**
     * Checks the name, then the email in REGISTRATION only, then the password in any mode except
     * FACEBOOK_REGISTRATION. Every failing field shows its error, but focus goes to the first one
     * that failed. For example, in REGISTRATION with an empty name and a 4-character password,
     * both errors show and focus lands on the nickname.
     */
    private boolean validateInput() {
        boolean hasError = false;
        if (TextUtils.isEmpty(getName())) {
            showNameError(getString(R.string.err_nickname_not_specified));
            view.focusNicknameInput();
            hasError = true;
        } else {
            showNameError("");
        }
        if (mode == AuthMode.REGISTRATION) {
            if (InputValidator.isValidEmail(registrationEmail)) {
                showEmailError("");
            } else {
                showEmailError(getString(R.string.err_email_incorrect));
                if (!hasError) {
                    view.focusEmailInput();
                }
                hasError = true;
            }
        }
        if (mode != AuthMode.FACEBOOK_REGISTRATION) {
            // Passwords shorter than six characters fail; in LOGIN with a saved token the
            // placeholder is long enough to pass.
            if (getPassword().length() < 6) {
                showPasswordError(getString(R.string.err_password_too_short));
                if (!hasError) {
                    view.focusPasswordInput();
                }
                hasError = true;
            } else {
                showPasswordError("");
            }
        }
        showFieldErrors = hasError;
        return !hasError;
    }

    @NonNull
    private String getString(@StringRes int stringRes) {
        // Resolves through the view's Context, so it needs a view that can supply one.
        return view.getContext().getResources().getString(stringRes);
    }

    @NonNull
    private String getFacebookToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? "" : token.getToken();
    }

    private void clearErrors() {
        showError("");
        showNameError("");
        showEmailError("");
        showPasswordError("");
    }

    /**
     * Checks only that the fields are non-empty; format and length are checked later by
     * validateInput. For example, REGISTRATION with a name and password but an empty email stays
     * disabled.
     */
    private void updateSubmitButton() {
        boolean enable;
        switch (mode) {
            case LOGIN:
                enable = !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getPassword());
                break;
            case REGISTRATION:
                enable = !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getPassword()) &&
                        !TextUtils.isEmpty(registrationEmail);
                break;
            case FACEBOOK_REGISTRATION:
                enable = !TextUtils.isEmpty(getName());
                break;
            default:
                enable = false;
                break;
        }
        view.setRegisterEnabled(enable);
    }

    /**
     * Does nothing unless a token is saved. The password is emptied through setPassword before the
     * flag drops, and the facade's stored token is removed last.
     */
    private void clearSavedPassword() {
        if (hasSavedPassword) {
            setPassword("");
            hasSavedPassword = false;
            authRepository.clearSavedToken();
        }
    }

    /**
     * Both getters use the login fields in LOGIN and the registration fields in either
     * registration mode.
     */
    private String getName() {
        return mode == AuthMode.LOGIN ? loginName : registrationName;
    }

    private String getPassword() {
        return mode == AuthMode.LOGIN ? loginPassword : registrationPassword;
    }

    /**
     * Sets every mode-dependent widget on each call, so a mode switch leaves nothing from the
     * previous layout. LOGIN offers the recent names as suggestions, and the registration modes
     * remove them.
     */
    private void applyMode(@NonNull AuthMode mode) {
        switch (mode) {
            case LOGIN:
                view.setNicknameSuggestions(authRepository.getRecentNames());
                view.setNicknameFilters(new InputFilter[]{DISPLAY_NAME_FILTER});
                view.setEmailContainerVisible(false);
                view.setPasswordContainerVisible(true);
                view.setForgotPasswordVisible(true);
                view.setRegisterText(getString(R.string.str_login_with_cf));
                view.setFacebookButtonVisible(true);
                view.setFacebookButtonText(getString(R.string.str_login_with_fb));
                view.setLoginTextVisible(true);
                view.setAlreadyHaveAccountText(getString(R.string.str_login_activity_register_new_label));
                view.setLoginText(getString(R.string.str_rn_sign_up));
                view.setNicknamesButtonVisible(false);
                view.setNickname(loginName);
                // With a saved token the view gets the placeholder, no visibility toggle and focus
                // on the logo. Otherwise the typed password is restored and the password field is
                // focused.
                if (hasSavedPassword) {
                    view.setPassword(SAVED_PASSWORD_VALUE);
                    view.setPasswordToggleVisible(false);
                    view.focusLogo();
                } else {
                    view.setPassword(loginPassword);
                    view.setPasswordToggleVisible(!TextUtils.isEmpty(loginPassword));
                    view.focusPasswordInput();
                }
                break;
            case REGISTRATION:
                view.setNicknameSuggestions((List<String>) null);
                view.setNicknameFilters(new InputFilter[]{WORD_FILTER, new InputFilter.LengthFilter(MAX_NICK_LENGTH)});
                view.setEmailContainerVisible(true);
                view.setPasswordContainerVisible(true);
                view.setForgotPasswordVisible(false);
                view.setRegisterText(getString(R.string.str_signup_with_cf));
                view.setFacebookButtonVisible(true);
                view.setFacebookButtonText(getString(R.string.str_signup_with_fb));
                view.setLoginTextVisible(true);
                view.setAlreadyHaveAccountText(getString(R.string.str_rn_already_have_an_account));
                view.setLoginText(getString(R.string.txt_rn_sign_in));
                view.setNicknamesButtonVisible(suggestedNicks.length > 0);
                view.setNickname(registrationName);
                view.setEmail(registrationEmail);
                view.setPassword(registrationPassword);
                break;
            case FACEBOOK_REGISTRATION:
                view.setNicknameSuggestions((List<String>) null);
                view.setNicknameFilters(new InputFilter[]{WORD_FILTER, new InputFilter.LengthFilter(MAX_NICK_LENGTH)});
                view.setEmailContainerVisible(false);
                view.setPasswordContainerVisible(false);
                view.setForgotPasswordVisible(false);
                view.setRegisterText(getString(R.string.str_finish_facebook_registration));
                view.setFacebookButtonVisible(false);
                view.setLoginTextVisible(false);
                view.setLoginText(getString(R.string.str_cancel_facebook_registration));
                view.setNicknamesButtonVisible(false);
                view.setNickname(registrationName);
                break;
        }
        // Runs last so the submit button reflects the field values just pushed to the view.
        updateSubmitButton();
    }
}
