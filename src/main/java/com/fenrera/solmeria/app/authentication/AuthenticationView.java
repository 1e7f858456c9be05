/*
 * Declares every operation the authentication presenter can request from its screen, plus the
 * context access inherited from ContextProvider. The methods fall into groups: field text and
 * error setters, focus and keyboard control, visibility, enabled and dim states, suggestion lists
 * and dialogs, Facebook login and logout, and navigation events. AuthenticationFragment's inner
 * AuthenticationViewImpl is the implementation shown, and it maps each method to a widget, a
 * dialog, LoginManager, or the host's AuthenticationListener.
 */
package com.fenrera.solmeria.app.authentication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;

import com.fenrera.solmeria.app.base.ContextProvider;

import java.util.List;

public interface AuthenticationView extends ContextProvider
{
    void clearErrorMessage();

    /**
     * In the shown implementation, these setters detach the field's text watcher while writing, so
     * the presenter is not told about its own change.
     */
    void setNickname(@NonNull String name);

    void setEmail(@NonNull String email);

    void setPassword(@NonNull String pass);

    void clearNicknameError();

    void clearEmailError();

    void clearPasswordError();

    void showNicknameError(@NonNull String message);

    void showEmailError(@NonNull String message);

    void showPasswordError(@NonNull String message);

    void showErrorMessage(@NonNull String message);

    void focusNicknameInput();

    void focusEmailInput();

    void focusPasswordInput();

    void requestFacebookPermissions(@NonNull List<String> readPermissions);

    void hideKeyboard();

    void setPasswordVisible(boolean enabled);

    void setNicknamesButtonVisible(boolean visible);

    /**
     * The shown implementation only dims the field and its button to half opacity; input is not
     * blocked.
     */
    void setNicknameDisabled(boolean disabled);

    void setPasswordDisabled(boolean disabled);

    void setEmailDisabled(boolean disabled);

    void showNicknameSuggestions(@NonNull String[] suggestions);

    void showEmailSuggestions(@NonNull String[] suggestions);

    void setRegisterEnabled(boolean enabled);

    void setPasswordToggleVisible(boolean visible);

    void focusLogo();

    void setEmailContainerVisible(boolean visible);

    void setPasswordContainerVisible(boolean visible);

    /**
     * A null list removes any dropdown suggestions from the nickname field.
     */
    void setNicknameSuggestions(@Nullable List<String> suggestions);

    void setForgotPasswordVisible(boolean visible);

    void setRegisterText(@NonNull String text);

    void setFacebookButtonVisible(boolean visible);

    void setFacebookButtonText(@NonNull String text);

    void setNicknameFilters(@NonNull InputFilter[] filters);

    void setLoginTextVisible(boolean visible);

    void setAlreadyHaveAccountText(@NonNull String text);

    void setLoginText(@NonNull String text);

    void setPasswordFilters(@NonNull InputFilter[] filters);

    /**
     * The on* navigation methods are forwarded unchanged to the host activity's
     * AuthenticationListener.
     */
    void onShowRegister();

    void onShowForgotPassword();

    void onShowLogin();

    void onShowTerms();

    void onShowPrivacy();

    void signOutFacebook();

    void onRegistrationComplete();
}
