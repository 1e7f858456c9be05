/*
 * Shows a change-password screen with three masked inputs, a submit button, an error line and a
 * clickable SMS link, and sends every edit, click and back action to a ChangePasswordPresenter.
 * The presenter is built lazily from the app component. It gets an inner PresenterView that writes
 * its state back into the bound views: texts, errors, progress, enabled and visible flags, and
 * input filters. In onViewCreated, an optional message from the fragment arguments goes to the
 * presenter before any listener is attached. On tablets the dialog is resized in onResume, and a
 * close button is shown that acts like back.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit.password

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R as AppR
import com.belvinor.chat.presentation.databinding.FragmentChangePasswordBinding
import com.belvinor.chat.presentation.widget.InputView
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.component
import core.AppComponent
import extensions.applySize
import extensions.clickableText
import navigation.BackHandler
import presenter.AdapterDelegates
import ui.DrawableUtils
import ui.ScreenUtils
import java.io.Serializable

class ChangePasswordFragment : BaseFragment<AppComponent>(), BackHandler.Host {

    /**
     * Built on first access, so the component is not read until a listener, a lifecycle callback
     * or getAdapterDelegates touches the presenter.
     */
    private val changePasswordPresenter by fragmentLazy { createPresenter() }
    /**
     * Any exception from the lookup or the call, such as a missing method or a changed signature,
     * is rethrown as a RuntimeException, so the failure shows at inflation.
     */
    private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            // "d" is the binding's static inflate(LayoutInflater, ViewGroup, boolean)
            FragmentChangePasswordBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as FragmentChangePasswordBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    /**
     * Serializable so it can travel in the fragment arguments; a null or empty message means
     * setMessage is never called.
     */
    class Arguments(val message: String? = null) : Serializable

    /**
     * The presenter fills the first delegate slot and the second is left null.
     */
    override fun getAdapterDelegates(): AdapterDelegates =
        AdapterDelegates(changePasswordPresenter, null)

    /**
     * Runs on every resume, but only on tablets, where it resets the dialog to the verification
     * dialog dimensions; phones keep their default size.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        if (ScreenUtils.isTablet(context)) {
            dialog.applySize(
                width = resources.getDimension(AppR.dimen.verification_dialog_width).toInt(),
                height = resources.getDimension(AppR.dimen.verification_dialog_height).toInt(),
            )
        }
    }

    override fun onStart() {
        super.onStart()
        binding.toolbarLayout.toolbar.setTitle(AppR.string.change_password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.currentPasswordInput.setHint(AppR.string.current_password)
        // The password variation takes effect only when combined with TYPE_CLASS_TEXT; without the
        // class bits the field would not be masked.
        binding.currentPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)

        binding.newPasswordInput.setHint(AppR.string.new_password)
        binding.newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)

        binding.repeatPasswordInput.setHint(AppR.string.repeat_new_password)
        binding.repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
        // Only the last field gets the Done action, so the keyboard moves through the first two
        // fields.
        binding.repeatPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE)

        binding.toolbarLayout.toolbar.apply {
            navigationIcon = DrawableUtils.getDrawable(requireContext(), AppR.drawable.ic_arrow_back_white)
            setNavigationOnClickListener { changePasswordPresenter.onBackClicked() }
        }
        // Only tablets show the close button, and it calls the same onBackClicked as the toolbar
        // arrow.
        if (ScreenUtils.isTablet(requireContext())) {
            binding.closeButton.isVisible = true
            bindListener(
                { listener: View.OnClickListener -> binding.closeButton.setOnClickListener(listener) },
                View.OnClickListener { changePasswordPresenter.onBackClicked() },
            )
        }

        // takeIf turns an empty string into null, so "" and a missing message both skip
        // setMessage. The message is set before the input listeners exist.
        val message = serializableArgs<Arguments>().message?.takeIf { it.isNotEmpty() }
        message?.apply { changePasswordPresenter.setMessage(this) }
        // Each input sends its full current text to its own presenter callback; the three fields
        // are never combined here.
        bindListener(
            { listener: InputView.Listener -> binding.currentPasswordInput.setListener(listener) },
            InputView.Listener { password -> changePasswordPresenter.onCurrentPasswordChanged(password) },
        )
        bindListener(
            { listener: InputView.Listener -> binding.newPasswordInput.setListener(listener) },
            InputView.Listener { password -> changePasswordPresenter.onNewPasswordChanged(password) },
        )
        bindListener(
            { listener: InputView.Listener -> binding.repeatPasswordInput.setListener(listener) },
            InputView.Listener { password -> changePasswordPresenter.onRepeatPasswordChanged(password) },
        )
        bindListener(
            { listener: View.OnClickListener -> binding.changePasswordButton.setOnClickListener(listener) },
            View.OnClickListener { changePasswordPresenter.onChangeClicked() },
        )

        val linkText = getString(AppR.string.enable_sms)
        // The link color comes from the accent resource, and the index the callback receives is
        // passed unchanged to onSmsLinkClicked.
        val clickableText = linkText.clickableText(
            requireContext().getColor(AppR.color.accent_1a)
        ) { index -> changePasswordPresenter.onSmsLinkClicked(index) }
        // Without LinkMovementMethod the clickable spans would be drawn, but taps on them would
        // not reach the callback.
        binding.smsLinkText.movementMethod = LinkMovementMethod.getInstance()
        binding.smsLinkText.text = clickableText
    }

    /**
     * Hardware back goes through the same presenter path as the toolbar and the close button.
     */
    override fun onBackPressed() {
        changePasswordPresenter.onBackClicked()
    }

    private fun createPresenter() = ChangePasswordPresenter(
        router = component.router(),
        chatPreferences = component.chatPreferences(),
        resourceProvider = component.resourceProvider(),
        appSettings = component.appSettings(),
        view = PresenterView(),
    )

    /**
     * Each call reads the fragment's binding directly, so the presenter never holds view
     * references itself.
     */
    private inner class PresenterView: ChangePasswordPresenter.View {

        override fun setProgressVisible(visible: Boolean) {
            binding.progressBar.isVisible = visible
        }

        override fun setCurrentPasswordText(password: String) {
            binding.currentPasswordInput.setText(password)
        }

        override fun setCurrentPasswordError(error: String?) {
            binding.currentPasswordInput.setError(error)
        }

        override fun setNewPasswordText(password: String) {
            binding.newPasswordInput.setText(password)
        }

        override fun setNewPasswordError(error: String?) {
           binding.newPasswordInput.setError(error)
        }

        override fun setRepeatPasswordText(password: String) {
            binding.repeatPasswordInput.setText(password)
        }

        override fun setRepeatPasswordError(error: String?) {
            binding.repeatPasswordInput.setError(error)
        }

        // The text is set before the view is made visible. hideError only hides the view and keeps
        // the old text.
        override fun showError(message: String) {
            binding.errorText.text = message
            binding.errorText.isVisible = true
        }

        override fun hideError() {
            binding.errorText.isVisible = false
        }

        // Only the three inputs are switched; the change button is set separately by
        // setChangeButtonEnabled.
        override fun setInputsEnabled(enabled: Boolean) {
            binding.currentPasswordInput.isEnabled = enabled
            binding.newPasswordInput.isEnabled = enabled
            binding.repeatPasswordInput.isEnabled = enabled
        }

        override fun setChangeButtonEnabled(enabled: Boolean) {
            binding.changePasswordButton.isEnabled = enabled
        }

        override fun setChangeButtonVisible(visible: Boolean) {
            binding.changePasswordButton.isVisible = visible
        }

        override fun setHelpViewVisible(visible: Boolean) {
            binding.helpView.isVisible = visible
        }

        // The same filter array is applied to all three inputs, so they share the same length and
        // character limits.
        override fun setInputFilters(filters: Array<InputFilter>) {
            binding.newPasswordInput.setFilters(filters)
            binding.repeatPasswordInput.setFilters(filters)
            binding.currentPasswordInput.setFilters(filters)
        }

        override fun showErrorDialog(errorMessage: String) {
            // Fetches chatPreferences from the component on each call and leaves the screen's own
            // error text untouched.
            component.chatPreferences().showError(errorMessage)
        }
    }
}
