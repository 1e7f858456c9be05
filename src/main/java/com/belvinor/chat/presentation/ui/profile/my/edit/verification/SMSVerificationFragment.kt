/*
 * Shows an SMS verification page inside a WebView. The page is sized as a fixed dialog on tablets.
 * The presenter drives the view through a ViewCallback that toggles loading, shows or hides an
 * error text and loads URLs. Page JavaScript calls back through WebAppInterface, which forwards
 * results, copy and close events to the same presenter. The screen is read from the fragment
 * arguments in createPresenter before the lazily built presenter is first touched, so the
 * presenter receives it.
 */
package com.belvinor.chat.presentation.ui.profile.my.edit.verification

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.FragmentSmsVerificationBinding
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.component
import common.MainThread
import common.copyTextToClipboard
import di.AppComponent
import ext.setDialogSize
import model.Screen
import mvp.CompositePresenter
import mvp.Presenter
import util.ResourceUtils
import util.ScreenUtils
import java.io.Serializable

class SMSVerificationFragment : BaseFragment<AppComponent>() {

    private val smsVerificationPresenter: SMSVerificationPresenter by viewPresenter {
        SMSVerificationPresenter(
            baseDependencies = component<AppComponent>().bootstrap(),
            postBackActivation = component<AppComponent>().postBackActivation(),
            verificationRepository = component<AppComponent>().verificationRepository(),
            configuration = component<AppComponent>().configurationRepository(),
            screen = screen,
            callback = ViewStateListener()
        )
    }
    private val binding: FragmentSmsVerificationBinding by viewBinding(BindingInflater.instance)
    /**
     * Holds PROFILE_SCREEN until createPresenter copies the argument value; the lazy presenter
     * captures whatever value is set when it is first accessed.
     */
    private var screen = Screen.PROFILE_SCREEN

    override fun createPresenter(): Presenter {
        // The screen must be known before the presenter is created lazily
        screen = (requireArgs() as ScreenArgs).screen
        return CompositePresenter(smsVerificationPresenter, null)
    }

    override fun onDestroyView() {
        // Releases the WebView before the base class handles view destruction.
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // On phones the dialog size is left as it is; only tablets get the width and height from
        // dimension resources.
        if (ScreenUtils.isTablet(context)) {
            dialog.setDialogSize(
                resources.getDimension(R.dimen.verification_dialog_width).toInt(),
                resources.getDimension(R.dimen.verification_dialog_height).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The WebAppInterface instance is handed over so that page scripts can call its
            // JavascriptInterface methods.
            webView.createAndInit(smsVerificationPresenter, WebAppInterface())
            toolbar.navigationIcon = ResourceUtils.getDrawableOrThrow(requireContext(), R.drawable.ic_arrow_back_white)
            toolbar.setNavigationOnClickListener { smsVerificationPresenter.onBackClicked() }
        }
    }

    //--- view ---

    private fun ViewStateListener() = object : SMSVerificationPresenter.ViewCallback {

        override fun setLoading(loading: Boolean) {
            with(binding) {
                // The progress bar and the WebView are always shown in turn, never both at once.
                progressBar.isVisible = loading
                webView.isVisible = !loading
            }
        }

        override fun showMessage(message: String) {
            with(binding) {
                tvError.text = message
                tvError.visibility = View.VISIBLE
            }
        }

        override fun hideMessage() {
            // GONE rather than INVISIBLE, so the error text also gives up its layout space.
            binding.tvError.visibility = View.GONE
        }

        override fun loadUrl(uri: String) {
            binding.webView.loadUrl(uri)
        }
    }

    //--- dialog ---

    override fun onBackPressed(): Boolean {
        smsVerificationPresenter.onBackClicked()
        // Returning true consumes the back press, leaving the presenter to decide whether the
        // screen closes.
        return true
    }

    //--- web interface ---

    inner class WebAppInterface {

        @Suppress("UNUSED")
        @JavascriptInterface
        fun onVerificationResult(requestId: Int, message: String) {
            // Android calls JavascriptInterface methods on a WebView thread, not the main thread;
            // this one and onClose forward straight to the presenter.
            smsVerificationPresenter.onVerificationResult(requestId, message)
        }

        @Suppress("UNUSED")
        @JavascriptInterface
        fun copy(content: String) {
            val context = requireContext()
            context.copyTextToClipboard(content)
            // The clipboard is written at once, while the presenter is notified through
            // MainThread.withDelay.
            MainThread.withDelay { smsVerificationPresenter.onTextCopied() }
        }

        @Suppress("UNUSED")
        @JavascriptInterface
        fun onClose() {
            smsVerificationPresenter.onCloseClicked()
        }

        @Suppress("UNUSED")
        @JavascriptInterface
        fun title(title: String) {
            // Toolbar updates are view work, so the title change is wrapped in
            // MainThread.withDelay.
            MainThread.withDelay { binding.toolbar.setTitle(title) }
        }
    }

    /**
     * Serializable, so the screen can be stored in the fragment arguments Bundle.
     */
    class ScreenArgs(val screen: Screen) : Serializable
}
