/*
 * Builds the account-registration screen. It inflates the form and wires every input widget,
 * switch, button and inset callback to a RegistrationPresenter, which drives the widgets back
 * through a view interface. User events flow one way, from widget listeners into presenter
 * methods. State flows back through FormViewUpdater, which writes errors, text, filters,
 * indicators, visibility and enabled state onto the bound layout. Dialog and date-picker results
 * arrive through the listener interfaces the fragment implements and go to the same presenter.
 * Because createPresenter calls requireContext, the presenter must first be requested while the
 * fragment is attached to a context.
 */
package com.belvinor.chat.presentation.ui.auth.registration

import di.AppComponent

import core.AdapterDelegates
import core.viewBinding

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.FragmentRegistrationBinding
import com.belvinor.chat.presentation.ui.auth.widget.BirthdayInputView
import com.belvinor.chat.presentation.ui.auth.widget.CheckableEmailInputView
import com.belvinor.chat.presentation.ui.auth.widget.PasswordInputView
import com.belvinor.chat.presentation.ui.auth.widget.SuggestionAuthInputView
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.applyWindowInset
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.component

import picker.DatePickerListener

import spans.withClickableLinks

import validation.EmailValidator
import validation.NickValidator
import validation.PasswordValidator

import java.time.LocalDate

/**
 * The fragment itself receives the confirmation, date-picker and nick-suggestion callbacks, so
 * results from those dialogs land in the overrides at the end of the class and are handed straight
 * to the presenter.
 */
class RegistrationFragment : BaseFragment2<AppComponent>(),
    ConfirmDialog.Listener,
    DatePickerListener,
    NickSuggestionsDialog.Listener {

    /**
     * The binding comes from the viewBinding delegate fed with the file-level inflateLayout, so
     * every use of layout below depends on the view hierarchy existing.
     */
    private val binding by viewBinding(::inflateLayout)

    private val presenter by lazyPresenter(::createPresenter)

    override val screenTitle: Int
        get() = R.id.auth_toolbar

    /**
     * Bridges the nick widget to the presenter; the hasFocus flag is dropped because
     * onNickFocusChanged takes no argument.
     */
    private val suggestionListener = object : SuggestionAuthInputView.Listener {
        override fun onTextChanged(text: String) {
            presenter.onNickChanged(text)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            presenter.onNickFocusChanged()
        }

        override fun onActionClicked() {
            presenter.onNickActionClicked()
        }
    }

    /**
     * Same bridge for the email widget; again only the fact of a focus change is reported, not its
     * direction.
     */
    private val emailListener = object : CheckableEmailInputView.Listener {
        override fun onTextChanged(text: String) {
            presenter.onEmailChanged(text)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            presenter.onEmailFocusChanged()
        }

        override fun onActionClicked() {
            presenter.onEmailActionClicked()
        }
    }

    /**
     * The birthday widget reports typed text as a String, while picker results reach the presenter
     * separately through onDateSelected as a LocalDate.
     */
    private val birthdayListener = object : BirthdayInputView.Listener {
        override fun onActionClicked() {
            presenter.onBirthdayActionClicked()
        }

        override fun onBirthdayChanged(birthday: String) {
            presenter.onBirthdayChanged(birthday)
        }
    }

    private val passwordListener = object : PasswordInputView.Listener {
        override fun onTextChanged(text: String) {
            presenter.onPasswordChanged(text)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            presenter.onPasswordFocusChanged()
        }

        override fun onActionClicked() {
            presenter.onPasswordActionClicked()
        }

        // The keyboard's done action on the password field submits the form through the same
        // presenter call as the create-account button.
        override fun onDone() {
            presenter.onCreateAccountClicked()
        }
    }

    /**
     * Each validator receives the fragment's context, and requireContext throws
     * IllegalStateException when the fragment is detached. FormViewUpdater is a fresh inner
     * instance tied to this fragment.
     */
    private fun createPresenter(): RegistrationPresenter =
        RegistrationPresenter(
            dataProvider = component.dataProvider(),
            preferences = component.preferences(),
            dispatchers = component.dispatchers(),
            passwordValidator = PasswordValidator(requireContext()),
            formView = FormViewUpdater(),
            security = component.security(),
            emailValidator = EmailValidator(requireContext()),
            nickValidator = NickValidator(requireContext()),
            appSettings = component.appSettings(),
            invoker = component.invoker(),
        )

    /**
     * This is a getter, not a stored field, so each use reads the current binding rather than
     * holding a reference to a view tree that may have been destroyed.
     */
    private val layout
        get() = binding.registrationLayout

    override fun onStart() {
        super.onStart()
        // Set in onStart, so the title is applied again each time the screen becomes visible, not
        // just when its view is created.
        setToolbarTitle(R.string.create_account)
    }

    override fun onDismissed() {
        // empty
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        with(layout.nickInput) {
            setHint(R.string.pick_a_nickname)
            setHelperText(getString(R.string.use_at_least_5_characters))
            // The flags ask for plain text with no keyboard suggestions, so the keyboard does not
            // offer dictionary words while a nickname is typed.
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_FILTER)
            bindListener(this::setListener, suggestionListener)
        }

        with(layout.emailInput) {
            setHint(R.string.what_s_your_email)
            setHelperText(R.string.you_ll_need_to_confirm_this_email_later)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            bindListener(this::setListener, emailListener)
        }

        with(layout.birthdayInput) {
            setHint(R.string.pick_your_birthday)
            setHelperText(R.string.your_age_must_be_at_least_16_years_old)
            bindListener(this::setListener, birthdayListener)
        }

        with(layout.passwordInput) {
            setHint(R.string.pick_a_password)
            setHelperText(R.string.use_6_19_characters_letters_and_numbers_only)
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            // Copies the nick field's typeface onto the password field so both fields render
            // alike.
            setTypeface(layout.nickInput.getTypeface())
            bindListener(this::setListener, passwordListener)
        }

        // The button and both switches use the same bindListener pattern as the inputs above, a
        // setter lambda paired with a listener, and each forwards to one presenter method.
        bindListener(
            { listener: View.OnClickListener -> layout.createAccountButton.setOnClickListener(listener) },
            View.OnClickListener { presenter.onCreateAccountClicked() },
        )
        bindListener(
            { listener: CompoundButton.OnCheckedChangeListener ->
                layout.switchesLayout.useMyDataSwitch.setOnCheckedChangeListener(listener)
            },
            CompoundButton.OnCheckedChangeListener { _, isChecked -> presenter.onUseMyDataChanged(isChecked) },
        )
        bindListener(
            { listener: CompoundButton.OnCheckedChangeListener ->
                layout.switchesLayout.receiveUpdatesSwitch.setOnCheckedChangeListener(listener)
            },
            CompoundButton.OnCheckedChangeListener { _, isChecked -> presenter.onReceiveUpdatesChanged(isChecked) },
        )
        // The inset listener is installed on the scroll view rather than on the form layout inside
        // it.
        bindListener(
            { listener: OnApplyWindowInsetsListener ->
                ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView, listener)
            },
            OnApplyWindowInsetsListener { v, insets ->
                applyWindowInset(v, insets.s(), true)
                // The insets are returned unconsumed, so child views of the scroll view still
                // receive them.
                insets
            },
        )

        val linkText = requireContext().getString(R.string.by_registering_i_agree_to_the_terms_of_service)
        // The terms string becomes clickable spans tinted with primary_1d; tapping one passes its
        // value to onTermsLinkClicked.
        val link = linkText.withClickableLinks(requireContext().getColor(R.color.primary_1d)) {
            presenter.onTermsLinkClicked(it)
        }
        // A TextView delivers taps to ClickableSpans only with LinkMovementMethod set, so without
        // this line the links would show but not respond.
        layout.termsText.movementMethod = LinkMovementMethod.getInstance()
        layout.termsText.text = link
    }
    /**
     * The view implementation the presenter calls to push state. Being inner, it reaches the
     * fragment's layout, so its methods are only usable while the view binding exists.
     */
    private inner class FormViewUpdater : RegistrationPresenter.View {

        override fun showNickError(error: String) {
            layout.nickInput.setError(error)
        }

        override fun setNick(nick: String) {
            layout.nickInput.setText(nick)
        }

        override fun resetNickState() {
            layout.nickInput.resetState()
        }

        override fun showNickSuggestion(hint: String?) {
            layout.nickInput.showSuggestion(hint)
        }

        override fun setNickCanReport(canReport: Boolean) {
            layout.nickInput.setCanReport(canReport)
        }

        override fun setNickHelperText(message: String) {
            layout.nickInput.setHelperText(message)
        }

        override fun showNickIndicator(show: Boolean) {
            layout.nickInput.showIndicator(show)
        }

        override fun setNickFilters(inputFilters: Array<InputFilter>) {
            layout.nickInput.setFilters(inputFilters)
        }

        override fun showEmailError(error: String) {
            layout.emailInput.setError(error)
        }

        override fun setEmail(email: String) {
            layout.emailInput.setText(email)
        }

        override fun resetEmailState() {
            layout.emailInput.resetState()
        }

        override fun showEmailIndicator(show: Boolean) {
            layout.emailInput.showIndicator(show)
        }

        override fun setEmailCanReport(canReport: Boolean) {
            layout.emailInput.setCanReport(canReport)
        }

        override fun showBirthdayError(error: String) {
            layout.birthdayInput.setError(error)
        }

        /**
         * Setting isVisible to false makes the view GONE, so a hidden birthday row takes no space
         * in the form.
         */
        override fun setBirthdayVisible(show: Boolean) {
            layout.birthdayInput.isVisible = show
        }

        override fun setBirthday(birthday: String) {
            layout.birthdayInput.setText(birthday)
        }

        override fun setBirthdayCanReport(canReport: Boolean) {
            layout.birthdayInput.setCanReport(canReport)
        }

        override fun showPasswordError(error: String) {
            layout.passwordInput.setError(error)
        }

        override fun setPasswordCanReport(canReport: Boolean) {
            layout.passwordInput.setCanReport(canReport)
        }

        override fun setPassword(password: String) {
            layout.passwordInput.setText(password)
        }

        override fun setPasswordFilters(inputFilters: Array<InputFilter>) {
            layout.passwordInput.setFilters(inputFilters)
        }

        override fun showPasswordIndicator(show: Boolean) {
            layout.passwordInput.showIndicator(show)
        }

        override fun resetPasswordState() {
            layout.passwordInput.resetState()
        }

        /**
         * An empty string means no error. For example, "" hides the error block and skips the
         * announcement, while "Network error" shows the block, sets the text and has accessibility
         * services read it through the auth_text_input_error template.
         */
        override fun showError(error: String) {
            layout.errorLayout.root.isVisible = error.isNotEmpty()
            layout.errorLayout.errorText.text = error

            if (error.isNotEmpty()) {
                layout.errorLayout.errorText.announceForAccessibility(requireContext().getString(R.string.auth_text_input_error, error))
            }
        }

        override fun setUseMyDataChecked(use: Boolean) {
            layout.switchesLayout.useMyDataSwitch.isChecked = use
        }

        /**
         * Like the birthday row, the switches are hidden as GONE and collapse out of the layout.
         */
        override fun setReceiveUpdatesVisible(show: Boolean) {
            layout.switchesLayout.receiveUpdatesSwitch.isVisible = show
        }

        override fun setReceiveUpdatesChecked(receive: Boolean) {
            layout.switchesLayout.receiveUpdatesSwitch.isChecked = receive
        }

        override fun setUseMyDataVisible(show: Boolean) {
            layout.switchesLayout.useMyDataSwitch.isVisible = show
        }

        /**
         * isInvisible keeps the shadow's space, so disabling the button hides its shadow without
         * shifting the views around it.
         */
        override fun setCreateAccountEnabled(enabled: Boolean) {
            layout.createAccountButton.isEnabled = enabled
            layout.createAccountShadow.isInvisible = !enabled
        }

        override fun focusCreateAccount() {
            layout.createAccountButton.requestFocus()
        }

        override fun scrollToTop() {
            // FOCUS_UP scrolls the scroll view to its top edge, bringing the first fields back
            // into view.
            binding.scrollView.fullScroll(android.view.View.FOCUS_UP)
        }
    }

    /**
     * Combines the base class's delegates with the presenter into one AdapterDelegates.
     */
    override fun createAdapterDelegates(): AdapterDelegates =
        AdapterDelegates(
            super.createAdapterDelegates(),
            presenter,
        )

    /**
     * A nick chosen in the suggestions dialog reaches the presenter as a selection, separate from
     * onNickChanged for typed text.
     */
    override fun onNickSelected(nick: String) {
        presenter.onNickSuggestionSelected(nick)
    }

    /**
     * The confirmation dialog's result is passed to the presenter with no extra data.
     */
    override fun onConfirmed() {
        presenter.onConfirmed()
    }

    /**
     * Picker dates go to onBirthdayPicked, a separate entry from the typed-text path through
     * birthdayListener.
     */
    override fun onDateSelected(date: LocalDate) {
        presenter.onBirthdayPicked(date)
    }
}

/**
 * attachToParent is false because the fragment framework adds the returned root view itself; the
 * container is passed so the root's layout parameters are resolved against it.
 */
private fun inflateLayout(
    layoutInflater: LayoutInflater,
    container: ViewGroup?,
): FragmentRegistrationBinding =
    FragmentRegistrationBinding.inflate(layoutInflater, container, false)
