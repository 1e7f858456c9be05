/*
 * Runs sign-up through a social network: the user fills in a nickname, an email and a birthday,
 * and every input event goes to a SocialNetworkSignUpPresenter. The presenter sends display
 * changes back through the inner ViewUpdater, which implements its Screen interface. The presenter
 * is created from AppComponent dependencies and from the social network in the fragment's
 * InitializeInfo argument. onViewCreated sets up the inputs, registers all listeners through bind
 * and bindReleasable, hooks the social auth callbacks and then reports any prefilled nickname.
 * Back presses, date picks and registration-screen callbacks are also passed to the presenter.
 */
package com.belvinor.chat.presentation.ui.auth.socialnetwork

import injection.AppComponent
import databinding.FragmentRegistrationBinding
import databinding.RegistrationLayoutBinding
import common.AdapterDelegates
import common.viewBinding

import socialauth.AuthError
import socialauth.SocialAuthManager

import providers.ColorProvider
import providers.DrawableProvider
import providers.StringProvider

import network.SocialNetwork

import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.auth.registration.DateSelection
import com.belvinor.chat.presentation.ui.auth.registration.RegistrationScreen
import com.belvinor.chat.presentation.ui.auth.widget.BirthdayInputView
import com.belvinor.chat.presentation.ui.auth.widget.CheckableEmailInputView
import com.belvinor.chat.presentation.ui.auth.widget.SuggestionAuthInputView
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.InsetsHelper
import com.belvinor.chat.uicommon.bind
import com.belvinor.chat.uicommon.bindReleasable
import com.belvinor.chat.uicommon.component

import toolbar.ToolbarHost

import spans.DialogSizer

import java.io.Serializable
import java.time.LocalDate

class SocialNetworkSignUpFragment : BaseFragment2<AppComponent>(), ToolbarHost,
    RegistrationScreen.Listener, DateSelection.Listener {

    /**
     * Argument object read with args<InitializeInfo>() in two places: the presenter factory takes
     * the network from it and onViewCreated takes the nickname. It is Serializable so it can be
     * stored as a fragment argument. The default empty nickname means there is no prefill.
     */
    data class InitializeInfo(val socialNetwork: SocialNetwork, val nickname: String = "") :
        Serializable

    private val binding by viewBinding { layoutInflater, group ->
        FragmentRegistrationBinding.inflate(layoutInflater, group, false)
    }

    /**
     * The factory calls requireContext(), so it can only run while the fragment is attached to a
     * context. ViewUpdater is built here, but it touches views only when the presenter calls its
     * methods.
     */
    private val presenterDelegate = presenter {
        SocialNetworkSignUpPresenter(
            authRepository = component<AppComponent>().authRepository,
            chatPreferences = component<AppComponent>().chatPreferences,
            schedulers = component<AppComponent>().schedulers,
            stringProvider = StringProvider(requireContext()),
            drawableProvider = DrawableProvider(requireContext()),
            colorProvider = ColorProvider(requireContext()),
            userInfoProvider = component<AppComponent>().userInfoProvider,
            appSettings = component<AppComponent>().appSettings,
            socialAuthManager = component<AppComponent>().socialAuthManager,
            network = args<InitializeInfo>().socialNetwork,
            screen = ViewUpdater()
        )
    }

    private val presenter: SocialNetworkSignUpPresenter by presenterDelegate

    /**
     * Passes the social auth result to the presenter. On success only the token is passed on and
     * userID is dropped. Any AuthError becomes a bare onAuthError() call, so the presenter never
     * sees the error detail.
     */
    private val authListener = object : SocialAuthManager.AuthListener {
        override fun onAuthError(error: AuthError) {
            presenter.onAuthError()
        }

        override fun onAuthSuccess(userID: String, token: String) {
            presenter.onAuthTokenReceived(token)
        }
    }

    /**
     * Sends every nickname field event to the matching presenter handler: typing, focus change and
     * the done action.
     */
    private val nicknameListener = object : SuggestionAuthInputView.Listener {
        override fun onTextChanged(text: String) {
            presenter.onNicknameChanged(text)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            presenter.onNicknameFocusChanged(hasFocus)
        }

        override fun onDone() {
            presenter.onNicknameDone()
        }
    }

    /**
     * Unlike the nickname listener, this one does not pass focus changes to the presenter. Only
     * text changes and the done action reach it.
     */
    private val emailListener = object : CheckableEmailInputView.Listener {
        override fun onTextChanged(text: String) {
            presenter.onEmailChanged(text)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
        }

        override fun onDone() {
            presenter.onEmailDone()
        }
    }

    private val birthdayListener = object : BirthdayInputView.BirthdayListener {
        override fun onCleared() {
            presenter.onBirthdayCleared()
        }

        override fun onTextConfirmed(birthday: String) {
            presenter.onBirthdayConfirmed(birthday)
        }
    }

    override fun toolbarId(): Int = R.id.auth_toolbar

    /**
     * This is a getter and not a stored field, so each access reads the binding property again.
     */
    private val registrationLayout: RegistrationLayoutBinding
        get() = binding.registrationLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nicknameInput = registrationLayout.nicknameInput
        nicknameInput.setHint(R.string.pick_a_nickname)
        nicknameInput.setHelperText(getString(R.string.use_at_least_5_characters))
        // no-suggestions flag with the filter text variation
        nicknameInput.setInputType(524465)
        bind({ nicknameInput.setListener(it) }, nicknameListener)

        val emailInput = registrationLayout.emailInput
        // The email field starts hidden. Only the presenter can show it, through setEmailVisible.
        emailInput.isVisible = false
        emailInput.setHint(R.string.what_s_your_email)
        emailInput.setHelperText(R.string.you_ll_need_to_confirm_this_email_later)
        // text class with the e-mail address variation
        emailInput.setInputType(33)
        bind({ emailInput.setListener(it) }, emailListener)

        val birthdayInput = registrationLayout.birthdayInput
        birthdayInput.setHint(R.string.pick_your_birthday)
        birthdayInput.setHelperText(R.string.your_age_must_be_at_least_16_years_old)
        bind({ birthdayInput.setListener(it) }, birthdayListener)

        // bindReleasable takes a separate attach step (assigning the manager's listener property)
        // and release step (removeListener) for the same authListener.
        bindReleasable(
            { component<AppComponent>().socialAuthManager.listener = it },
            { component<AppComponent>().socialAuthManager.removeListener(it) },
            authListener
        )
        bind(
            { registrationLayout.createAccountButton.setOnClickListener(it) },
            View.OnClickListener { presenter.onCreateAccount() }
        )
        bind(
            { registrationLayout.switchesLayout.receiveUpdatesSwitch.setOnCheckedChangeListener(it) },
            CompoundButton.OnCheckedChangeListener { _, _ -> presenter.onReceiveUpdatesToggled() }
        )
        bind(
            { registrationLayout.switchesLayout.useMyDataSwitch.setOnCheckedChangeListener(it) },
            CompoundButton.OnCheckedChangeListener { _, _ -> presenter.onUseMyDataToggled() }
        )
        bind(
            { ViewCompat.setOnApplyWindowInsetsListener(binding.rootContainer, it) },
            OnApplyWindowInsetsListener { v, insets -> applyWindowInsets(v, insets) }
        )

        // takeIf turns the default empty nickname into null, so the presenter hears only about a
        // real prefill. For example, a nickname of "" gives null and no call is made, while
        // "abcde" leads to onNicknamePrefilled("abcde"). This runs after every listener is bound.
        val initialNick = args<InitializeInfo>().nickname.takeIf { it.isNotEmpty() }
        if (initialNick != null) {
            presenter.onNicknamePrefilled(initialNick)
        }

        // Builds the terms text with its link spans drawn in the primary colour. A tap on any link
        // goes to presenter.onLinkClicked with the value the builder supplies.
        val termsLinkText: SpannableStringBuilder = DialogSizer.buildLinkText(
            source = requireContext().getString(R.string.by_registering_i_agree_to_the_terms_of_service),
            color = requireContext().getColor(R.color.primary_1d)
        ) {
            presenter.onLinkClicked(it)
        }
        registrationLayout.termsText.apply {
            // Without LinkMovementMethod, a TextView does not send touches to its clickable spans,
            // so the terms links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            text = termsLinkText
        }
    }

    /**
     * Adds the presenter to the adapter delegates built by the base class.
     */
    override fun createAdapterDelegates(): AdapterDelegates {
        return AdapterDelegates(super.createAdapterDelegates(), presenter)
    }

    /**
     * A suggested nickname takes the same presenter path as a nickname prefilled from the
     * arguments.
     */
    override fun onNicknameSuggested(nick: String) {
        presenter.onNicknamePrefilled(nick)
    }

    /**
     * The presenter is told first, but the return value comes from the base class, so the
     * presenter's handler cannot change whether the press is consumed.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBack()
        return super.onBackPressed()
    }

    /**
     * System back follows the same pattern: presenter.onSystemBack runs, then the base class's
     * result is returned.
     */
    override fun handleBack(): Boolean {
        presenter.onSystemBack()
        return super.handleBack()
    }

    override fun onNextClicked() {
        presenter.onNextTapped()
    }

    override fun onRegistrationClosed() {
    }

    override fun onDateSelected(date: LocalDate) {
        presenter.onDateSelected(date)
    }

    /**
     * The insets from insets.s() are applied to the root container without regard to its existing
     * padding. The original insets object is then returned as it was received.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = insets.s()
        InsetsHelper.applyInsets(this, view, inset, ignoreExisting = true)
        return insets
    }

    /**
     * This is the presenter's only way to reach the view. Every method goes through
     * registrationLayout, so the view binding must be available whenever the presenter calls it.
     */
    private inner class ViewUpdater : SocialNetworkSignUpPresenter.Screen {

        override fun setNicknameValue(value: String?) {
            registrationLayout.nicknameInput.setValue(value)
        }

        override fun setNicknameEditable(editable: Boolean) {
            registrationLayout.nicknameInput.setEditable(editable)
        }

        override fun setNicknameHighlighted(enabled: Boolean) {
            registrationLayout.nicknameInput.setHighlighted(enabled)
        }

        override fun setNicknameError(error: String) {
            registrationLayout.nicknameInput.setError(error)
        }

        override fun setNicknameFilters(inputFilters: Array<InputFilter>) {
            registrationLayout.nicknameInput.setFilters(inputFilters)
        }

        override fun clearNicknameInput() {
            registrationLayout.nicknameInput.clearInput()
        }

        override fun setEmailHighlighted(enabled: Boolean) {
            registrationLayout.emailInput.setHighlighted(enabled)
        }

        override fun setEmailEditable(editable: Boolean) {
            registrationLayout.emailInput.setEditable(editable)
        }

        override fun setEmailError(error: String) {
            registrationLayout.emailInput.setError(error)
        }

        override fun setBirthdayClearVisible(visible: Boolean) {
            registrationLayout
                .birthdayInput
                .setClearVisible(visible)
        }

        /**
         * An empty string clears the error: the block is hidden and its text is set to empty. A
         * non-empty string, such as "Too young", shows the block, sets the text and has TalkBack
         * announce it inside the auth_text_input_error template.
         */
        override fun setBirthdayError(error: String) {
            val isVisible = error.isNotEmpty()
            registrationLayout.birthdayError.root.isVisible = isVisible
            registrationLayout.birthdayError.errorText.text = error
            if (isVisible) {
                registrationLayout.birthdayError.errorText.announceForAccessibility(
                    requireContext().getString(
                        R.string.auth_text_input_error,
                        error
                    )
                )
            }
        }

        override fun setReceiveUpdatesChecked(checked: Boolean) {
            registrationLayout.switchesLayout.receiveUpdatesSwitch.isChecked = checked
        }

        override fun setReceiveUpdatesVisible(visible: Boolean) {
            registrationLayout.switchesLayout.receiveUpdatesSwitch.isVisible = visible
        }

        override fun setUseMyDataChecked(checked: Boolean) {
            registrationLayout.switchesLayout.useMyDataSwitch.isChecked = checked
        }

        override fun setUseMyDataVisible(visible: Boolean) {
            registrationLayout.switchesLayout.useMyDataSwitch.isVisible = visible
        }

        override fun focusCreateAccountButton() {
            registrationLayout.createAccountButton.requestFocus()
        }

        override fun setPasswordVisible(visible: Boolean) {
            registrationLayout.passwordInput.isVisible = visible
        }

        /**
         * When the button is disabled its shadow is hidden with isInvisible, so the shadow still
         * takes up its layout space.
         */
        override fun setCreateAccountEnabled(enabled: Boolean) {
            registrationLayout.createAccountButton.isEnabled = enabled
            registrationLayout.createAccountShadow.isInvisible = !enabled
        }

        override fun setNicknameHelperText(message: String) {
            registrationLayout.nicknameInput.setHelperText(message)
        }

        override fun setNickname(nick: String) {
            registrationLayout.nicknameInput.setText(nick)
        }

        override fun setEmailText(email: String) {
            registrationLayout.emailInput.setText(email)
        }

        override fun setEmailVisible(visible: Boolean) {
            registrationLayout.emailInput.isVisible = visible
        }

        override fun setBirthdayVisible(visible: Boolean) {
            registrationLayout.birthdayInput.isVisible = visible
        }

        override fun setBirthdayText(birthday: String) {
            registrationLayout.birthdayInput.setText(birthday)
        }

        /**
         * The title is shown in the toolbar that toolbarId points to, via the base fragment's
         * setToolbarTitle.
         */
        override fun setTitle(title: String) {
            setToolbarTitle(title)
        }
    }

}
