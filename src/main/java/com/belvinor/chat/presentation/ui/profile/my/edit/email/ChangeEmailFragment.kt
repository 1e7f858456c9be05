/*
 * Lets the user change their account email by entering their current password and a new address.
 * The fragment builds a ChangeEmailPresenter from app component dependencies and hands it an inner
 * PresenterViewImpl. onViewCreated sets up the two inputs and the toolbar, then routes every text
 * change and click to the presenter. The presenter pushes state back through PresenterViewImpl,
 * which writes only to the binding's views. On large screens the fragment also gets a fixed dialog
 * size and an extra back button, and an optional message from Arguments is passed to the presenter
 * once the view exists.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit.email

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import app.AppComponent
import bindings.ChangeEmailBinding
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.widget.InputView
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.component
import di.UiHelpers
import dialogs.setDialogSize
import mvp.UiPresenters
import utils.Drawables
import utils.ScreenSize
import java.io.Serializable

class ChangeEmailFragment : BaseFragment<AppComponent>(), UiHelpers.UiPresenterProvider {

    /**
     * Serializable so it can travel in the fragment's arguments; a null or empty message is
     * ignored in onViewCreated.
     */
    class Arguments(val message: String? = null) : Serializable

    /**
     * The view handed to the presenter is the inner PresenterViewImpl, so every presenter callback
     * lands on this fragment's binding.
     */
    private val changeEmailPresenter by presenter {
        ChangeEmailPresenter(
                component().router,
                component().analyticsTracker,
                component().chatPreferences,
                component().asyncWork,
                component().appSettings,
                PresenterViewImpl()
        )
    }

    /**
     * Inflates with attachToParent false. Any failure is rethrown as a RuntimeException: a missing
     * method, an error inside the invoked method, or a result that is not a ChangeEmailBinding.
     */
    private val binding by viewBinding { layoutInflater, group ->
        try {
            // The binding's inflate method is looked up by its name
            ChangeEmailBinding::class.java
                    .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, layoutInflater, group, false) as ChangeEmailBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // getDimension returns a float in pixels and toInt truncates it, so 320.7 becomes 320.
        if (ScreenSize.isLarge(requireContext())) {
            setDialogSize(
                    dialog,
                    resources.getDimension(R.dimen.verification_dialog_width).toInt(),
                    resources.getDimension(R.dimen.verification_dialog_height).toInt()
            )
        }
    }

    override fun onStart() {
        super.onStart()
        binding.toolbarLayout.toolbar.setTitle(R.string.change_email)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.passwordInputView.setHint(R.string.current_password)
        // The class and variation flags are ORed together; the password variation masks the typed
        // characters.
        binding.passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

        binding.emailInputView.setHint(R.string.str_rn_email)
        binding.emailInputView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        binding.emailInputView.setImeOptions(EditorInfo.IME_ACTION_DONE)

        binding.toolbarLayout.toolbar.setNavigationIcon(Drawables.get(requireContext(), R.drawable.ic_arrow_back_white))
        binding.toolbarLayout.toolbar.setNavigationOnClickListener { changeEmailPresenter.onBackClicked() }

        // On large screens the optional button is a second way back, alongside the toolbar arrow
        // and onBackPressed, and all three call onBackClicked.
        if (ScreenSize.isLarge(requireContext())) {
            binding.optionalButton.visibility = View.VISIBLE
            bindListener<View.OnClickListener>({ binding.optionalButton.setOnClickListener(it) },
                    View.OnClickListener { changeEmailPresenter.onBackClicked() })
        }

        // Each text change is forwarded unfiltered, so the presenter gets to validate the password
        // and email.
        bindListener<InputView.TextListener>({ binding.passwordInputView.setListener(it) },
                InputView.TextListener { password -> changeEmailPresenter.onPasswordChanged(password) })
        bindListener<InputView.TextListener>({ binding.emailInputView.setListener(it) },
                InputView.TextListener { email -> changeEmailPresenter.onEmailChanged(email) })
        bindListener<View.OnClickListener>({ binding.changeEmailButton.setOnClickListener(it) },
                View.OnClickListener { changeEmailPresenter.onChangeEmailClicked() })

        (args() as Arguments).message?.takeIf { it.isNotEmpty() }?.let { message ->
            changeEmailPresenter.setInitialMessage(message)
        }

    }

    override val presenters: UiPresenters
        get() = UiPresenters(changeEmailPresenter, null)

    /**
     * The default back handling is replaced entirely, so navigation away is up to the presenter.
     */
    override fun onBackPressed() {
        changeEmailPresenter.onBackClicked()
    }

    inner class PresenterViewImpl : ChangeEmailPresenter.PresenterView {

        override fun setIcon(icon: Drawable?) {
            binding.icon.setImageDrawable(icon)
        }

        /**
         * LinkMovementMethod is needed for clickable spans in the builder to react to taps.
         * setDescriptionText does not reset it, so a plain text set after this keeps the same
         * movement method.
         */
        override fun setDescription(text: SpannableStringBuilder) {
            binding.description.movementMethod = LinkMovementMethod.getInstance()
            binding.description.text = text
        }

        override fun setDescriptionText(text: String) {
            binding.description.text = text
        }

        override fun setPassword(password: String) {
            binding.passwordInputView.setText(password)
        }

        override fun setEmail(email: String) {
            binding.emailInputView.setText(email)
        }

        /**
         * GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
         */
        override fun setLoading(show: Boolean) {
            binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        }

        override fun setEmailHint(@StringRes hintId: Int) {
            binding.emailInputView.setHint(hintId)
        }

        override fun setEmailHighlighted(highlighted: Boolean) {
            binding.emailInputView.setHighlighted(highlighted)
        }

        override fun setEmailError(errorMessage: String?) {
            binding.emailInputView.setError(errorMessage)
        }

        override fun setEmailErrorState(error: Boolean) {
            binding.emailInputView.setErrorState(error)
        }

        override fun setPasswordError(errorMessage: String?) {
            binding.passwordInputView.setError(errorMessage)
        }

        override fun setChangeButtonVisible(visible: Boolean) {
            binding.changeEmailButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setChangeButtonEnabled(enabled: Boolean) {
            binding.changeEmailButton.setEnabled(enabled)
        }

        override fun setHelpVisible(helpVisibility: Boolean) {
            binding.helpView.visibility = if (helpVisibility) View.VISIBLE else View.GONE
        }

        /**
         * Only the two inputs are toggled; the change button has its own visibility and enabled
         * setters.
         */
        override fun setFieldsEnabled(enabled: Boolean) {
            binding.passwordInputView.setEnabled(enabled)
            binding.emailInputView.setEnabled(enabled)
        }

        override fun clearPassword() {
            binding.passwordInputView.clear()
        }

        /**
         * The error is shown through chatPreferences.showError rather than through a view in this
         * binding.
         */
        override fun showErrorToast(errorMessage: String) {
            component().chatPreferences.showError(errorMessage)
        }

        override fun setPasswordFilters(filters: Array<InputFilter>) {
            binding.passwordInputView.setFilters(filters)
        }

        /**
         * Text is set before the view is made visible. hideMessage only hides it, so the old text
         * stays until the next showMessage.
         */
        override fun showMessage(message: String) {
            binding.message.text = message
            binding.message.visibility = View.VISIBLE
        }

        override fun hideMessage() {
            binding.message.visibility = View.GONE
        }

    }

}
