/*
 * Shows the offer to unlock a video and forwards the user's choices to an UnlockVideoPresenter
 * built from the fragment component's coins, video, purchase, subscription and router services.
 * The presenter reports back through the inner PresenterCallbacks, whose methods only update the
 * bound views or open dialogs and screens. Control therefore loops from a button click into a
 * presenter method and back into one or more callback methods. When the fragment is shown as a
 * dialog, it sizes that dialog on every resume and replaces the toolbar's navigation icon with a
 * separate close button.
 */
package com.belvinor.chat.presentation.ui.room.unlockvideo

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.AppResources
import com.belvinor.chat.presentation.databinding.UnlockVideoFragmentBinding
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.FragmentComponents
import delegates.AdapterDelegate
import delegates.AdapterDelegates
import di.AppComponent
import dialog.DialogBuilder
import dialogutil.DialogSizer
import provider.DefaultProvider
import time.Duration

class UnlockVideoFragment : BaseFragment<AppComponent>() {
    /**
     * The layout is inflated without attaching to the parent, and the fragment adds the returned
     * view itself.
     */
    private val binding by viewBinding { inflater, parent ->
        UnlockVideoFragmentBinding.inflate(inflater, parent, false)
    }
    /**
     * The presenter receives PresenterCallbacks as its view, so every callback below runs on this
     * fragment's binding and context.
     */
    private val presenter by presenterDelegate {
        UnlockVideoPresenter(
            DefaultProvider(0),
            FragmentComponents.component(this).coinsManager(),
            FragmentComponents.component(this).videoManager(),
            FragmentComponents.component(this).purchaseManager(),
            FragmentComponents.component(this).subscriptionManager(),
            FragmentComponents.component(this).router(),
            PresenterCallbacks()
        )
    }

    override fun createCallbacks(): AdapterDelegate = AdapterDelegates(null, presenter)

    override fun onResume() {
        super.onResume()
        // Sizing happens in onResume, not onViewCreated, and only in dialog mode. toInt truncates
        // pixel values, so 320.7 becomes 320.
        if (showsDialog) {
            DialogSizer.setSize(
                dialog,
                width = resources.getDimension(AppResources.dimen.dialog_width).toInt(),
                height = resources.getDimension(AppResources.dimen.dialog_height).toInt()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dialog mode drops the toolbar icon and shows the close button. Embedded mode keeps the
        // icon and hides the button, so exactly one close control is shown.
        if (showsDialog) {
            binding.toolbar.navigationIcon = null
        }
        binding.closeButton.isVisible = showsDialog

        // Both close controls call onCloseClicked, so closing behaves the same in either mode.
        FragmentComponents.bindClickListener(this, { binding.toolbar.setNavigationOnClickListener(it) }) { presenter.onCloseClicked() }
        FragmentComponents.bindClickListener(this, { binding.closeButton.setOnClickListener(it) }) { presenter.onCloseClicked() }

        FragmentComponents.bindClickListener(this, { binding.upgradeButton.setOnClickListener(it) }) { presenter.onUpgradeClicked() }
        FragmentComponents.bindClickListener(this, { binding.buyCoinsButton.setOnClickListener(it) }) { presenter.onBuyCoinsClicked() }
        FragmentComponents.bindClickListener(this, { binding.buyUnlockButton.setOnClickListener(it) }) { presenter.onBuyUnlockClicked() }
    }

    private inner class PresenterCallbacks : UnlockVideoPresenter.View {
        override fun showError(@StringRes messageId: Int) {
            // Each error builds and shows a new dialog. The OK button has no listener attached.
            DialogBuilder(requireContext(), 0).apply {
                setMessage(messageId)
                setPositiveButton(AppResources.string.ok, null)
            }.create().show()
        }

        override fun setUnlockPrice(price: Int) {
            binding.unlockPrice.text = getString(AppResources.string.unlock_video_price, price)
        }

        override fun setBuyProgressVisible(visible: Boolean) {
            binding.buyProgressLayout.isVisible = visible
        }

        override fun setVideoLength(time: Duration) {
            binding.videoLength.text = getString(AppResources.string.unlock_video_length, time.value())
        }

        override fun setCoinBalance(balance: Long) {
            binding.coinsBalance.text = balance.toString()
        }

        override fun setPurchaseButtonsState(enabled: Boolean) {
            // A true value gives normal balance colour and shows buy-unlock. A false value gives
            // error colour and swaps in buy-coins, so exactly one of the two buttons is ever
            // visible.
            binding.coinsBalance.setTextColor(requireContext().getColor(if (enabled) AppResources.color.text_1b else AppResources.color.error_1a))
            binding.buyUnlockButton.isVisible = enabled
            binding.buyCoinsButton.isVisible = !enabled
        }

        override fun setUnlockEnabled(enabled: Boolean) {
            // This only toggles clickability. Whether the button is shown at all is decided by
            // setPurchaseButtonsState.
            binding.buyUnlockButton.isEnabled = enabled
        }

        override fun setUpgradePrice(price: Double?) {
            // A null price hides the label but leaves its previous text in place.
            binding.upgradePrice.isVisible = price != null
            price?.let { binding.upgradePrice.text = getString(AppResources.string.subscription_price, it) }
        }

        override fun onPurchaseRequested() {
            // The qualified this is required because a plain this here would be PresenterCallbacks
            // rather than the fragment.
            FragmentComponents.component(this@UnlockVideoFragment).navigator().openPurchase()
        }
    }
}
