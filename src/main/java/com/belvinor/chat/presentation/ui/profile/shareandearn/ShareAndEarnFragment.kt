/*
 * Hosts a web page and lets the page's JavaScript trigger sharing and deep links. The presenter is
 * built lazily with a ShareListener as its view, and through that view it supplies the URL,
 * toggles progress, reports errors and requests sharing. ShareBridge forwards page calls to the
 * presenter. Sharing runs through an activity picker: shareContent starts the picker for a result,
 * and onActivityResult adjusts the chosen intent's extras and then launches it.
 */
package com.belvinor.chat.presentation.ui.profile.shareandearn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import com.belvinor.chat.common.data.TaskRunner
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.base.BasePresenter
import com.belvinor.chat.presentation.map.DeepLinks
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.ToolbarConfig
import com.belvinor.chat.uicommon.utils.ResourceUtils
import com.belvinor.chat.uicommon.utils.UiUtils

class ShareAndEarnFragment : BaseFragment<BasePresenter>() {

    private val binding by viewBinding(BindingInflater)
    private val presenter by presenterDelegate(PresenterInitializer())

    /**
     * Only a successful result for the picker request is handled. In that case data is the intent
     * for the activity the user chose, and it carries the extras set in shareContent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_SENDER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Twitter receives the text with the hashtag
                if (data.component?.packageName?.contains("twitter") == true) {
                    // If the hash-tagged extra is absent, text is null, so EXTRA_TEXT is
                    // overwritten with null.
                    val text = data.getStringExtra(EXTRA_HASH_TAGGED_TEXT)
                    data.putExtra(Intent.EXTRA_TEXT, text)
                }
                // The private extra is removed so the target app receives only the standard
                // extras.
                data.removeExtra(EXTRA_HASH_TAGGED_TEXT)
                startActivity(data)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setTitle("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Connects the WebView to the presenter and exposes ShareBridge to the page's scripts.
        binding.webView.setup(presenter, ShareBridge())
        setBackgroundColor(ResourceUtils.resolveAttr(requireContext(), R.attr.corePresentationShareAndEarnBackgroundSrc))
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed here, and the presenter decides what navigation follows.
        presenter.onBackPressed()
        return true
    }

    override fun createToolbarConfig() = ToolbarConfig(
        presenter = presenter,
        toolbarConfig = super.createToolbarConfig()
    )

    override fun getToolbarId(): Int = R.id.application_toolbar

    private inner class ShareBridge {
        @JavascriptInterface
        fun share() {
            presenter.onShareClicked()
        }

        @JavascriptInterface
        fun link(nick: String, namespace: String, id: String) {
            val deepLink = DeepLinks.LinkFactory.create(nick, namespace, id)
            presenter.openLink(deepLink)
        }
    }

    private inner class ShareListener : ShareAndEarnPresenter.PresenterView {
        override fun setProgressVisible(visible: Boolean) {
            binding.progress.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun showError(errorMessage: String) {
            context?.let { context -> UiUtils.showToast(errorMessage, context) }
        }

        override fun loadUrl(url: String) {
            // This is posted to the UI thread because WebView must be used there. The page loads
            // only if nothing has loaded yet (url is null) and a context is still attached, so
            // later calls are ignored.
            TaskRunner.runOnUiThread {
                binding.webView?.let { webView ->
                    if (webView.url == null) {
                        context?.let { ctx ->
                            webView.loadUrl(url)

                            webView.setBackgroundColor(
                                ResourceUtils.resolveAttr(ctx, R.attr.corePresentationShareAndEarnBackgroundSrc)
                            )
                        }
                    }
                }
            }
        }

        override fun shareContent(title: String, text: String, potentialHashTag: String, url: String) {
            /**
             * First build an intent, which might be received.
             */
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Example: with text "Join", hashtag "#x" and url "u", EXTRA_TEXT becomes "Join\nu"
            // and the hash-tagged extra becomes "Join\n#x\nu". onActivityResult then picks one of
            // the two.
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                String.format("%s\n%s", text, url)
            )

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, text)
            sendIntent.putExtra(
                EXTRA_HASH_TAGGED_TEXT,
                String.format("%s\n%s\n%s", text, potentialHashTag, url)
            )
            sendIntent.type = "text/plain"

            /**
             * Wrap it into an activity picker intent
             */
            val getSenderActivity = Intent()
            // ACTION_PICK_ACTIVITY returns the chosen activity's intent to onActivityResult
            // instead of launching it, so the extras can be adjusted for each target.
            getSenderActivity.action = Intent.ACTION_PICK_ACTIVITY
            getSenderActivity.putExtra(Intent.EXTRA_TITLE, title)
            getSenderActivity.putExtra(Intent.EXTRA_INTENT, sendIntent)

            startActivityForResult(getSenderActivity, PICK_SENDER_REQUEST_CODE)
        }
    }

    /**
     * Builds the presenter from dependencies held by the base presenter, with a new ShareListener
     * as its view.
     */
    private inner class PresenterInitializer : () -> ShareAndEarnPresenter {
        override fun invoke() = ShareAndEarnPresenter(
            externalAppWrapper = getBasePresenter().getExternalAppWrapper(),
            chatConfigRepository = getBasePresenter().getChatConfigRepository(),
            chatUrlProvider = getBasePresenter().getChatUrlProvider(),
            messages = getBasePresenter().getMessages(),
            mapper = getBasePresenter().getMapper(),
            view = ShareListener()
        )
    }

    private companion object ShareConstants {
        private const val PICK_SENDER_REQUEST_CODE = 10001
        private const val EXTRA_HASH_TAGGED_TEXT = "hash_tagged_text"
    }
}
