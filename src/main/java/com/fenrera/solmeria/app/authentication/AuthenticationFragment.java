/*
 * Runs the sign-up and login screen. It inflates the layout, connects every input, button and the
 * Facebook SDK callback to an AuthenticationPresenter, and lets that presenter drive the widgets
 * through the inner AuthenticationViewImpl. Widget references are looked up once in onCreateView,
 * but the presenter and all listeners are only created in onActivityCreated, so onStart, onStop,
 * onSaveInstanceState and onActivityResult depend on that order. User events go from small
 * listener classes to package-private methods here and then to the presenter. The presenter
 * answers through AuthenticationViewImpl, which updates the views, opens suggestion dialogs, or
 * forwards navigation to the host activity cast to AuthenticationListener.
 */
package com.fenrera.solmeria.app.authentication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.BitmapUtils;
import com.fenrera.solmeria.app.util.KeyboardUtils;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.utils.AnalyticsTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class AuthenticationFragment extends Fragment implements PopupMenu.OnMenuItemClickListener
{
    private static final String TAG = AuthenticationFragment.class.getSimpleName();
    /**
     * Request codes given to setTargetFragment when a suggestion dialog opens. onActivityResult
     * does not branch on them; it passes every result to the Facebook CallbackManager.
     */
    private static final int REQUEST_NICKNAME_PICK = 1;
    private static final int REQUEST_LOGIN_PICK = 2;
    /**
     * Drawable.setAlpha takes values from 0 to 255. 0x7F is 127, about half opacity, and 0xFF is
     * 255, fully opaque. The set*Disabled methods apply the pair to a field's background and to
     * its button icon.
     */
    private static final int ALPHA_DISABLED = 0x7F; // 50%
    private static final int ALPHA_ENABLED = 0xFF;   // 100%
    /**
     * The three watchers are kept in fields so that the AuthenticationViewImpl setters can detach
     * and reattach the exact instance around programmatic text changes.
     */
    private TextWatcher nicknameWatcher;
    /**
     * Becomes true after the first attempt to decode the background, whether it succeeded or not,
     * so later layout passes do not decode again.
     */
    private boolean backgroundLoaded = false;
    private AuthenticationPresenter presenter;
    private TextWatcher emailWatcher;
    private Views views;
    private CallbackManager callbackManager;
    private TextWatcher passwordWatcher;
    /**
     * Starts as a no-op EmptyListener so a navigation call before onActivityCreated does nothing.
     * onActivityCreated replaces it with the host activity.
     */
    private AuthenticationListener listener = new AuthenticationListener.EmptyListener();

    /**
     * Inflates the layout, resolves the widgets into Views, and sets hints, input types and icons.
     * It also schedules a one-time load of the background bitmap. The presenter does not exist
     * yet, so nothing here may call it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        View rootView = layoutInflater.inflate(R.layout.register_account_fragment, container, false);
        views = new Views(rootView);
        // All three inputs are found by the same register_edittext_input id inside their
        // containers. With NO_ID the framework skips saving and restoring their view state, which
        // would otherwise collide on that shared id.
        views.nicknameInput.setId(View.NO_ID);
        views.emailInput.setId(View.NO_ID);
        views.passwordInput.setId(View.NO_ID);
        views.nicknameInput.setHint(R.string.str_rn_nickname);
        views.nicknameInput.setInputType(
            InputType.TYPE_TEXT_VARIATION_FILTER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        views.emailInput.setHint(R.string.str_rn_email);
        views.emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        views.passwordInput.setHint(R.string.str_rn_password);
        views.passwordInput.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        views.nicknameClearButton.setImageResource(R.drawable.ic_sign_up_clear);
        // mutate() gives this button its own drawable state. Later setAlpha calls in
        // setNicknameDisabled then change only this icon, not every drawable loaded from
        // ic_sign_up_clear, such as the email clear icon.
        Drawable d = views.nicknameClearButton.getDrawable();
        d.mutate();
        views.emailClearButton.setImageResource(R.drawable.ic_sign_up_clear);
        views.passwordToggleButton.setImageResource(R.drawable.ic_sign_up_showpass);
        final ImageView background = (ImageView) rootView.findViewById(R.id.layout_background);
        // The ImageView reports a width and height of zero until it is measured. Waiting for a
        // global layout pass means decodeSampledResource gets the real on-screen size as its
        // target.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // If the background is not VISIBLE, nothing is decoded and the listener stays
                // registered. It checks again on every later layout pass until the image becomes
                // visible.
                if (background.getVisibility() == View.VISIBLE && !backgroundLoaded)
                {
                    try
                    {
                        background.setImageBitmap(BitmapUtils.decodeSampledResource(
                            getResources(), R.drawable.sign_up_bg,
                            background.getWidth(), background.getHeight()));
                    } catch (OutOfMemoryError e)
                    {
                        background.setImageDrawable(null);
                        background.setBackgroundColor(Color.BLACK);
                    }

                    backgroundLoaded = true;
                    // Removes this listener once the single attempt is done. getView() returns the
                    // root inflated above, because onCreateView has returned by the time layout
                    // runs.
                    AppUtils.removeLayoutListener(getView(), this);
                }
            }
        });
        return rootView;
    }

    /**
     * Builds the presenter from SessionManager and AnalyticsTracker singletons, with
     * AuthenticationViewImpl as its view. It then attaches all watchers, key, focus and click
     * listeners, and restores saved state last. Everything after the presenter line needs it to
     * exist, because each helper captures the presenter or this fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        presenter = new AuthenticationPresenter(
            SessionManager.getInstance().getConnectionHub(),
            SessionManager.getInstance().getExecutor(),
            SessionManager.getInstance().getConnectionFacade(),
            AnalyticsTracker.getInstance(),
            new AuthenticationViewImpl()
        );
        // The host activity must implement AuthenticationListener; otherwise this cast throws
        // ClassCastException.
        listener = (AuthenticationListener) getActivity();
        // The Facebook callback fires only if onActivityResult below forwards results into this
        // same CallbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());

        // NicknameResultCallback casts each value it receives to String and passes it to
        // presenter.onNameChanged. The email and password watchers follow the same pattern with
        // their own callbacks.
        nicknameWatcher = ViewUtils.createTextWatcher(NicknameResultCallback.create(presenter));
        views.nicknameInput.addTextChangedListener(nicknameWatcher);
        // An Enter release in each field runs the presenter action given here, through
        // bindEnterKey and onEnterKeyPressed.
        bindEnterKey(views.nicknameInput, AuthenticationCancelCallback.of(presenter));

        views.nicknameInput.setOnFocusChangeListener(AuthenticationFocusForwarderC.of(this));

        emailWatcher = ViewUtils.createTextWatcher(AuthenticationTextCallback.of(presenter));
        views.emailInput.addTextChangedListener(emailWatcher);
        bindEnterKey(views.emailInput, AuthenticationCallbackF.of(presenter));

        views.emailInput.setOnFocusChangeListener(AuthenticationFocusForwarderB.of(this));

        passwordWatcher = ViewUtils.createTextWatcher(AuthenticationTextCallbackC.of(presenter));
        views.passwordInput.addTextChangedListener(passwordWatcher);
        bindEnterKey(views.passwordInput, AuthenticationCallbackG.of(presenter));

        views.passwordInput.setOnFocusChangeListener(AuthenticationFocusForwarderA.of(this));

        views.facebookLoginButton.setOnClickListener(FacebookLoginClickListener.create(this));

        views.registerButton.setOnClickListener(RegisterClickListener.create(this));
        views.loginButton.setOnClickListener(LoginClickListener.create(this));
        views.nicknameClearButton.setOnClickListener(NicknameClearClickListener.create(this));
        views.passwordToggleButton.setOnClickListener(AuthenticationClickForwarderD.of(this));
        views.emailClearButton.setOnClickListener(AuthenticationClickForwarderC.of(this));
        views.forgotPasswordButton.setOnClickListener(AuthenticationClickForwarderB.of(this));
        views.nicknamesButton.setOnClickListener(AuthenticationClickForwarderA.of(this));

        // State is restored only on recreation and only after every listener is attached.
        if (savedInstanceState != null)
            presenter.restoreState(savedInstanceState);
    }

    /**
     * These package-private final methods are the targets of the helper listener classes in this
     * package; for example, RegisterClickListener calls onRegisterClick. Each ignores its View
     * argument and makes exactly one presenter call.
     */
    final void onNicknameFocusChanged(View view, boolean hasFocus)
    {
        presenter.onNameFocusChanged(hasFocus);
    }

    final void onEmailFocusChanged(View view, boolean hasFocus)
    {
        presenter.onEmailFocusChanged(hasFocus);
    }

    final void onPasswordFocusChanged(View view, boolean hasFocus)
    {
        presenter.onPasswordFocusChanged(hasFocus);
    }

    final void onFacebookLoginClick(View view)
    {
        presenter.requestFacebookPermissions();
    }

    final void onRegisterClick(View view)
    {
        presenter.submit();
    }

    /**
     * Bound to the "already have an account" layout. It asks the presenter to switch modes rather
     * than navigating directly.
     */
    final void onLoginClick(View view)
    {
        presenter.toggleMode();
    }

    final void onNicknameClearClick(View view)
    {
        presenter.onSwitchAccountClicked();
    }

    final void onPasswordToggleClick(View view)
    {
        presenter.togglePasswordVisibility();
    }

    final void onEmailClearClick(View view)
    {
        presenter.clearEmailError();
    }

    final void onForgotPasswordClick(View view)
    {
        presenter.onFacebookRegistrationStarted();
    }

    final void onNicknamesClick(View view)
    {
        presenter.showSuggestedNicks();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with presenter.stop() in onStop.
        presenter.start();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The presenter call runs on every resume, including the first one after onStart.
        presenter.onBackClicked();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes presenter state into the same Bundle that onActivityCreated later passes to
        // restoreState.
        presenter.saveState(outState);
    }

    @Override
    public void onStop()
    {
        // The presenter is stopped before super.onStop(), while the fragment is still fully
        // started.
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the CallbackManager, whatever the request code. This is how a
        // Facebook login started from requestFacebookPermissions reaches FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // The menu item's title text is the chosen name. Returning true marks the click as
        // handled.
        presenter.onSuggestedNameSelected(item.getTitle().toString());
        return true;
    }

    /**
     * Not a Fragment lifecycle override. It runs only when other code calls it, as does
     * onLeaveForeground.
     */
    public void onEnterForeground()
    {
        presenter.onFacebookLoginRequested();
    }

    public void onLeaveForeground()
    {
        presenter.cancelFacebookLogin();
    }

    /**
     * A View holds only one OnKeyListener, so this replaces any key listener already set on the
     * field.
     */
    private void bindEnterKey(@NonNull EditText editText, @NonNull rx.functions.Action0 action)
    {
        editText.setOnKeyListener(AuthenticationKeyForwarder.of(action));
    }

    /**
     * Runs the action only when Enter is released. Pressing Enter sends ACTION_DOWN, which returns
     * false so the event passes on, then ACTION_UP, which runs the action once and returns true to
     * consume it. Any other key returns false.
     */
    static boolean onEnterKeyPressed(rx.functions.Action0 action, View v, int keyCode, KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            action.call();
            return true;
        }
        return false;
    }

    /**
     * Navigation callbacks that the host activity implements; AuthenticationViewImpl forwards
     * screen changes and completion to it.
     */
    public interface AuthenticationListener
    {
        void showTerms();

        void showPrivacy();

        void showForgotPassword();

        void showLogin();

        void showRegister();

        void onAuthenticated();

        /**
         * No-op implementation used as the default listener value until a real host is attached.
         */
        class EmptyListener implements AuthenticationListener
        {

            @Override
            public void onAuthenticated()
            {
            }

            @Override
            public void showTerms()
            {
            }

            @Override
            public void showPrivacy()
            {
            }

            @Override
            public void showForgotPassword()
            {
            }

            @Override
            public void showLogin()
            {
            }

            @Override
            public void showRegister()
            {
            }
        }
    }

    /**
     * The presenter's handle on the screen. Methods either change widgets in the views field, open
     * dialogs, call LoginManager, or forward to listener. Because it reads views, it is only
     * usable after onCreateView.
     */
    private class AuthenticationViewImpl implements AuthenticationView
    {
        @Override
        @NonNull
        public Context getContext()
        {
            // Returns the fragment's context, which is null once the fragment is detached despite
            // the NonNull annotation.
            return AuthenticationFragment.this.getContext();
        }

        @Override
        public void clearErrorMessage()
        {
            // Emptying the text and using GONE means a hidden message takes no layout space and
            // leaves no stale text.
            views.errorMessageBox.setText("");
            views.errorMessageBox.setVisibility(View.GONE);
        }

        @Override
        public void setNickname(@NonNull String nickname)
        {
            // The watcher is removed while the text is set, so the presenter's own update is not
            // reported back as a user edit. Without this, setNickname("bob") would trigger
            // onNameChanged("bob"). setEmail and setPassword follow the same steps.
            views.nicknameInput.removeTextChangedListener(nicknameWatcher);
            views.nicknameInput.setText(nickname);
            views.nicknameInput.addTextChangedListener(nicknameWatcher);
        }

        @Override
        public void setEmail(@NonNull String email)
        {
            views.emailInput.removeTextChangedListener(emailWatcher);
            views.emailInput.setText(email);
            views.emailInput.addTextChangedListener(emailWatcher);
        }

        @Override
        public void setPassword(@NonNull String password)
        {
            views.passwordInput.removeTextChangedListener(passwordWatcher);
            views.passwordInput.setText(password);
            views.passwordInput.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void clearNicknameError()
        {
            views.nicknameError.setText("");
            views.nicknameError.setVisibility(View.GONE);
        }

        @Override
        public void clearEmailError()
        {
            views.emailError.setText("");
            views.emailError.setVisibility(View.GONE);
        }

        @Override
        public void clearPasswordError()
        {
            views.passwordError.setText("");
            views.passwordError.setVisibility(View.GONE);
        }

        @Override
        public void showNicknameError(@NonNull String message)
        {
            // Shown first, then filled. clearNicknameError reverses both steps.
            views.nicknameError.setVisibility(View.VISIBLE);
            views.nicknameError.setText(message);
        }

        @Override
        public void showEmailError(@NonNull String message)
        {
            views.emailError.setVisibility(View.VISIBLE);
            views.emailError.setText(message);
        }

        @Override
        public void showPasswordError(@NonNull String message)
        {
            views.passwordError.setVisibility(View.VISIBLE);
            views.passwordError.setText(message);
        }

        @Override
        public void showErrorMessage(@NonNull String message)
        {
            views.errorMessageBox.setVisibility(View.VISIBLE);
            views.errorMessageBox.setText(message);
        }

        @Override
        public void focusNicknameInput()
        {
            AppUtils.focusAndShowKeyboard(views.nicknameInput);
        }

        @Override
        public void focusEmailInput()
        {
            AppUtils.focusAndShowKeyboard(views.emailInput);
        }

        @Override
        public void focusPasswordInput()
        {
            AppUtils.focusAndShowKeyboard(views.passwordInput);
        }

        @Override
        public void requestFacebookPermissions(@NonNull List<String> permissions)
        {
            // Opens the Facebook login flow from the host activity. The outcome returns through
            // onActivityResult to FacebookLoginCallback.
            LoginManager.getInstance().logInWithReadPermissions(
                getActivity(), permissions);
        }

        @Override
        public void hideKeyboard()
        {
            KeyboardUtils.hideKeyboard(getActivity());
        }

        @Override
        public void setPasswordVisible(boolean visible)
        {
            // A null transformation shows the password as plain text; PasswordTransformationMethod
            // masks it. The toggle icon swaps to match, showing hidepass while the password is
            // visible.
            views.passwordInput.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
            views.passwordToggleButton.setImageResource(
                visible ? R.drawable.ic_sign_up_hidepass : R.drawable.ic_sign_up_showpass);
        }

        @Override
        public void setNicknamesButtonVisible(boolean visible)
        {
            views.nicknamesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNicknameDisabled(boolean disabled)
        {
            // Only opacity changes: the field background and its button icon drop to 0x7F when
            // disabled. This method does not call setEnabled.
            views.nicknameInput.getBackground().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
            views.nicknameClearButton.getDrawable().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
        }

        @Override
        public void setPasswordDisabled(boolean disabled)
        {
            views.passwordInput.getBackground().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
            views.passwordToggleButton.getDrawable().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
        }

        @Override
        public void setEmailDisabled(boolean disabled)
        {
            views.emailInput.getBackground().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
            views.emailClearButton.getDrawable().setAlpha(disabled ? ALPHA_DISABLED : ALPHA_ENABLED);
        }

        @Override
        public void showNicknameSuggestions(@NonNull String[] names)
        {
            // Opens a list of nickname choices. A pick goes to the presenter through
            // AuthenticationNickCallback, and a cancel goes through AuthenticationRetryRunnable.
            // Both suggestion dialogs use the tag "listDialogFragment".
            SuggestedNicknamesDialogFragment dialogFragment =
                SuggestedNicknamesDialogFragment.newInstance(names);
            dialogFragment.setTargetFragment(AuthenticationFragment.this, REQUEST_LOGIN_PICK);
            dialogFragment.setNicknameListener(AuthenticationNickCallback.of(presenter));
            dialogFragment.show(getFragmentManager(), "listDialogFragment");
            dialogFragment.setCancelListener(AuthenticationRetryRunnable.of(presenter));
        }

        @Override
        public void showEmailSuggestions(@NonNull String[] names)
        {
            SuggestedNicknamesDialogFragment dialogFragment =
                SuggestedNicknamesDialogFragment.newInstance(names);
            // Same dialog class as the nickname list, but with a different pick callback and no
            // cancel listener, so cancelling this list tells the presenter nothing.
            dialogFragment.setTargetFragment(AuthenticationFragment.this, REQUEST_NICKNAME_PICK);
            dialogFragment.setNicknameListener(AuthenticationCallbackE.of(presenter));
            dialogFragment.show(getFragmentManager(), "listDialogFragment");
        }

        @Override
        public void setRegisterEnabled(boolean enabled)
        {
            views.registerButton.setEnabled(enabled);
        }

        @Override
        public void setPasswordToggleVisible(boolean visible)
        {
            views.passwordToggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void focusLogo()
        {
            views.logo.requestFocus();
        }

        @Override
        public void setEmailContainerVisible(boolean visible)
        {
            views.emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setPasswordContainerVisible(boolean visible)
        {
            views.passwordContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNicknameSuggestions(@Nullable List<String> suggestions)
        {
            // A null list installs a null adapter, which removes any dropdown suggestions from the
            // nickname field.
            ArrayAdapter<String> adapter = null;
            if (suggestions != null)
                adapter = new ArrayAdapter<>(getContext(), R.layout.dropdown_item, suggestions);
            views.nicknameInput.setAdapter(adapter);
        }

        @Override
        public void setForgotPasswordVisible(boolean visible)
        {
            views.forgotPasswordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setRegisterText(@NonNull String text)
        {
            views.registerButton.setText(text);
        }

        @Override
        public void setFacebookButtonVisible(boolean visible)
        {
            views.facebookLoginButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setFacebookButtonText(@NonNull String text)
        {
            views.facebookLoginButton.setText(text);
        }

        @Override
        public void setNicknameFilters(@NonNull InputFilter[] filters)
        {
            views.nicknameInput.setFilters(filters);
        }

        @Override
        public void setLoginTextVisible(boolean visible)
        {
            views.alreadyHaveAccountText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setAlreadyHaveAccountText(@NonNull String text)
        {
            views.alreadyHaveAccountText.setText(text);
        }

        @Override
        public void setLoginText(@NonNull String text)
        {
            views.loginText.setText(text);
        }

        @Override
        public void setPasswordFilters(@NonNull InputFilter[] filters)
        {
            views.passwordInput.setFilters(filters);
        }

        @Override
        public void onShowRegister()
        {
            listener.showRegister();
        }

        @Override
        public void onShowForgotPassword()
        {
            listener.showForgotPassword();
        }

        @Override
        public void onShowLogin()
        {
            listener.showLogin();
        }

        @Override
        public void onShowTerms()
        {
            listener.showTerms();
        }

        @Override
        public void onShowPrivacy()
        {
            listener.showPrivacy();
        }

        @Override
        public void signOutFacebook()
        {
            LoginManager.getInstance().logOut();
        }

        @Override
        public void onRegistrationComplete()
        {
            AuthenticationFragment.this.listener.onAuthenticated();
        }
    }

    /**
     * Widget references resolved once from the inflated root, so later updates need no repeated
     * findViewById calls.
     */
    private class Views
    {
        private final ImageView logo;
        private final TextView errorMessageBox;
        private final AutoCompleteTextView nicknameInput;
        private final ImageButton nicknameClearButton;
        private final TextView nicknameError;
        private final TextView nicknamesButton;
        private final View emailContainer;
        private final EditText emailInput;
        private final ImageButton emailClearButton;
        private final TextView emailError;
        private final View passwordContainer;
        private final EditText passwordInput;
        private final ImageButton passwordToggleButton;
        private final TextView passwordError;
        private final TextView forgotPasswordButton;
        private final Button registerButton;
        private final Button facebookLoginButton;
        private final TextView alreadyHaveAccountText;
        private final TextView loginText;
        private final LinearLayout loginButton;

        public Views(@NonNull View root)
        {
            logo = (ImageView) root.findViewById(R.id.logo);
            errorMessageBox = (TextView) root.findViewById(R.id.error_message_box);

            // The nickname, email and password fields use the same inner layout, each with
            // register_edittext_input and register_edittext_button. Those two lookups are scoped
            // to each container to get the right pair, while the error texts are found from the
            // root.
            View nickField = root.findViewById(R.id.rn_edt_nickname);
            nicknameInput = (AutoCompleteTextView) nickField.findViewById(R.id.register_edittext_input);
            nicknameClearButton = (ImageButton) nickField.findViewById(R.id.register_edittext_button);
            nicknameError = (TextView) root.findViewById(R.id.register_nick_error);
            nicknamesButton = (TextView) root.findViewById(R.id.rn_btn_nicknames);

            emailContainer = root.findViewById(R.id.rn_edt_email);
            emailInput = (EditText) emailContainer.findViewById(R.id.register_edittext_input);
            emailClearButton = (ImageButton) emailContainer.findViewById(R.id.register_edittext_button);
            emailError = (TextView) root.findViewById(R.id.register_email_error);

            passwordContainer = root.findViewById(R.id.rn_edt_password);
            passwordInput = (EditText) passwordContainer.findViewById(R.id.register_edittext_input);
            passwordToggleButton = (ImageButton) passwordContainer.findViewById(R.id.register_edittext_button);
            passwordError = (TextView) root.findViewById(R.id.register_password_error);
            forgotPasswordButton = (TextView) root.findViewById(R.id.forgot_password_button);

            registerButton = (Button) root.findViewById(R.id.rn_btn_register);
            facebookLoginButton = (Button) root.findViewById(R.id.fb_login_button);
            alreadyHaveAccountText = (TextView) root.findViewById(R.id.already_have_an_account_text);
            loginText = (TextView) root.findViewById(R.id.already_have_an_account_login_text);
            loginButton = (LinearLayout) root.findViewById(R.id.already_have_an_account_button);
        }
    }

    /**
     * A simple list dialog of strings. The choices travel in the fragment arguments, but the pick
     * and cancel listeners are plain fields set after creation, which is why both are checked for
     * null before use.
     */
    public static class SuggestedNicknamesDialogFragment extends AppCompatDialogFragment
    {
        private static final String ARRAY_LIST_KEY = "array_list_key";
        @Nullable
        private NicknameSelectedListener nicknameListener = null;

        @Nullable
        private Runnable cancelListener = null;

        public static SuggestedNicknamesDialogFragment newInstance(@NonNull String[] array)
        {
            SuggestedNicknamesDialogFragment fragment = new SuggestedNicknamesDialogFragment();
            Bundle args = new Bundle();
            // Storing the array in arguments lets a recreated dialog rebuild the same list in
            // onCreateDialog.
            args.putStringArray(ARRAY_LIST_KEY, array);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog)
        {
            // Runs on back press or an outside touch, which setCanceledOnTouchOutside enables.
            // Picking a list item dismisses the dialog rather than cancelling it, so it does not
            // land here.
            if (cancelListener != null)
                cancelListener.run();
        }

        public void setNicknameListener(@NonNull NicknameSelectedListener listener)
        {
            nicknameListener = listener;
        }

        public void setCancelListener(@NonNull Runnable listener)
        {
            cancelListener = listener;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            final String[] stringArray = getArguments().getStringArray(ARRAY_LIST_KEY);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The item click listener is given this fragment and the same array, so a click can be
            // matched to its string by index.
            builder.setTitle(R.string.suggested_nicknames_title).setItems(stringArray, AuthenticationDialogClickListener.of(this, stringArray));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }

        /**
         * which is the index of the tapped row in stringArray. With {"ana", "bo"}, tapping the
         * second row gives which = 1 and reports "bo". If no listener was set, the pick is
         * ignored.
         */
        final void onNicknameItemClick(String[] stringArray, DialogInterface dialog, int which)
        {
            if (stringArray != null && nicknameListener != null)
                nicknameListener.onNicknameSelected(stringArray[which]);
        }

        public interface NicknameSelectedListener
        {
            void onNicknameSelected(@NonNull String string);
        }
    }

    /**
     * Receives the Facebook login outcome. Success passes the LoginResult to the presenter and an
     * error notifies it, while a cancel is ignored.
     */
    public class FacebookLoginCallback implements FacebookCallback<LoginResult>
    {
        @Override
        public void onSuccess(LoginResult result)
        {
            onLoginSucceeded(result);
        }

        public void onLoginSucceeded(LoginResult loginResult)
        {
            presenter.onFacebookLoginResult(loginResult);
        }

        /**
         * Nothing runs here, so the presenter gets no signal when the user backs out of the
         * Facebook flow.
         */
        @Override
        public void onCancel()
        {
        }

        @Override
        public void onError(FacebookException error)
        {
            presenter.onFacebookLoginError();
        }
    }
}
