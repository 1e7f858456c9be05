/*
 * Shows the detail screen for one gift from the store and lets the user send it, buy coins or pick
 * a date and a contact. Each click, date choice and contact choice goes straight to a
 * GiftDetailPresenter. The presenter is built on first use from the app component and from the
 * InitializeInfo arguments, which give the user and the gift. The presenter draws the screen back
 * through the inner GiftDetailViewImpl, whose show methods each make one panel visible and hide
 * the others. The binding and the presenter are the only state this fragment keeps.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.gift.detail

import Eg.AppComponent
import Ff.Contact
import Ph.GiftResourceProvider
import Ph.GiftStoreItemModel
import Sg.FragmentGiftStoreItemBinding
import Tg.GiftInfoMapper
import Ui.DrawableProvider
import Zi.AdapterDelegates
import com.belvinor.chat.presentation.AppResources
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.FragmentComponents
import com.belvinor.chat.uicommon.ViewUtils
import fj.ContactSelectionListener
import java.io.Serializable
import java.time.LocalDate
import k.DrawableRes
import mg.UserId
import pg.SubscriptionLevel
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

internal class GiftDetailFragment : BaseFragment2<AppComponent>(),
    ContactSelectionListener, Oh.DatePickerDialog.Listener {

    private val binding by viewBinding(FragmentGiftStoreItemBinding::bind)
    /**
     * The presenter is made on first access by createPresenter, which needs the fragment's
     * arguments to be an InitializeInfo and its context to be available.
     */
    private val presenter by presenterDelegate { createPresenter(this) }

    override fun onStart() {
        super.onStart()
        setToolbarTitle(AppResources.string.title_gift_store_item_activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The checkbox state and the message text are read when the click happens, so the
        // presenter gets the current input, which may be an empty string.
        FragmentComponents.bindClick(this, { binding.buttonSend.setOnClickListener(it) }) {
            presenter.onSendClicked(binding.giftOptionCheckbox.isChecked, binding.inputMessage.text.toString())
        }
        FragmentComponents.bindClick(this, { binding.buttonBuyCoins.setOnClickListener(it) }) { presenter.onBuyCoinsClicked() }
        FragmentComponents.bindClick(this, { binding.buttonSecondary.setOnClickListener(it) }) { presenter.onSecondaryClicked() }
        FragmentComponents.bindClick(this, { binding.buttonClose.setOnClickListener(it) }) { presenter.onCloseClicked() }
        FragmentComponents.bindClick(this, { binding.buttonDate.setOnClickListener(it) }) { presenter.onDateClicked() }
    }

    /**
     * Called by the date picker dialog; the chosen date goes to the presenter unchanged.
     */
    override fun onDateSelected(date: LocalDate) {
        presenter.onDateSelected(date)
    }

    /**
     * Called when a contact is chosen; the choice is left entirely to the presenter.
     */
    override fun onContactSelected(contact: Contact) {
        presenter.onContactSelected(contact)
    }

    /**
     * An inner class, so it can reach the enclosing fragment's binding, presenter and context.
     * Most show methods first reset the gift background and show the coins icon, then switch the
     * panels.
     */
    inner class GiftDetailViewImpl :
        GiftDetailPresenter.DetailView {

        /**
         * Shows the buy-coins panel and hides the buy-unknown, buy-gift, upgrade and inactive
         * panels and the duration label.
         */
        override fun showBuyCoins() {
            binding.giftBackground.background = drawable(AppResources.drawable.marketplace_gift_background)
            binding.coinsIcon.visibility = View.VISIBLE

            binding.layoutBuyCoins.visibility = View.VISIBLE
            binding.layoutBuyUnknown.visibility = View.GONE
            binding.layoutBuyGift.visibility = View.GONE
            binding.layoutUpgradeStatus.visibility = View.GONE
            binding.textInactiveDescription.visibility = View.GONE
            binding.giftStoreItemDuration.visibility = View.GONE
        }

        /**
         * Like the other panel states, but this one also hides buttonBuyCoins itself, not only its
         * layout.
         */
        override fun showInactive() {
            binding.giftBackground.background = drawable(AppResources.drawable.marketplace_gift_background)
            binding.coinsIcon.visibility = View.VISIBLE

            binding.textInactiveDescription.visibility = View.VISIBLE
            binding.layoutBuyCoins.visibility = View.GONE
            binding.buttonBuyCoins.visibility = View.GONE
            binding.layoutBuyUnknown.visibility = View.GONE
            binding.layoutBuyGift.visibility = View.GONE
            binding.layoutUpgradeStatus.visibility = View.GONE
        }

        /**
         * Fills the reward title, icon and description from rewardInfo before showing the reward
         * panel.
         */
        override fun showReceiveMoreRewards(rewardInfo: GiftStoreItemModel.RewardInfo) {
            binding.giftBackground.background = drawable(AppResources.drawable.marketplace_gift_background)
            binding.coinsIcon.visibility = View.VISIBLE

            binding.textRewardTitle.text = rewardInfo.title
            binding.imageReward.setImageResource(rewardInfo.iconRes)
            binding.textRewardDescription.text = rewardInfo.description
            binding.layoutReceiveMoreRewards.visibility = View.VISIBLE
            binding.layoutBuyUnknown.visibility = View.GONE
            binding.layoutBuyCoins.visibility = View.GONE
            binding.layoutBuyGift.visibility = View.GONE
            binding.textInactiveDescription.visibility = View.GONE
        }

        /**
         * Pressing OK calls onCloseClicked, so dismissing this dialog also lets the presenter
         * close the screen.
         */
        override fun showMessage(message: String) {
            j8.AlertDialogBuilder(requireContext(), 0)
                .setTitle(getString(AppResources.string.title_solmeria_store_activity))
                .setMessage(message)
                .setPositiveButton(AppResources.string.ok) { _, _ ->
                    presenter.onCloseClicked()
                }
                .show()
        }

        /**
         * Puts the subscription text into the upgrade panel and hides the purchase panels.
         */
        override fun showUpgradeStatus(subscriptionInfo: GiftStoreItemModel.SubscriptionInfo) {
            binding.giftBackground.background = drawable(AppResources.drawable.marketplace_gift_background)
            binding.coinsIcon.visibility = View.VISIBLE

            binding.layoutUpgradeStatus.visibility = View.VISIBLE
            binding.textSubscription.text = subscriptionInfo.text
            binding.layoutBuyUnknown.visibility = View.GONE
            binding.layoutBuyCoins.visibility = View.GONE
            binding.layoutBuyGift.visibility = View.GONE
            binding.textInactiveDescription.visibility = View.GONE
        }

        /**
         * Works like showMessage, with a fixed load-failure text; pressing OK asks the presenter
         * to close the screen.
         */
        override fun showLoadError() {
            j8.AlertDialogBuilder(requireContext(), 0)
                .setTitle(getString(AppResources.string.title_solmeria_store_activity))
                .setMessage(AppResources.string.gift_info_load_fail)
                .setPositiveButton(AppResources.string.ok) { _, _ ->
                    presenter.onCloseClicked()
                }
                .show()
        }

        /**
         * The buy-gift state is the one that shows the duration label, which showBuyCoins hides.
         */
        override fun showBuyGift() {
            binding.giftBackground.background = drawable(AppResources.drawable.marketplace_gift_background)
            binding.coinsIcon.visibility = View.VISIBLE

            binding.giftStoreItemDuration.visibility = View.VISIBLE
            binding.layoutBuyGift.visibility = View.VISIBLE
            binding.layoutBuyUnknown.visibility = View.GONE
            binding.layoutBuyCoins.visibility = View.GONE
            binding.layoutUpgradeStatus.visibility = View.GONE
            binding.textInactiveDescription.visibility = View.GONE
        }

        /**
         * The view is made visible first and then given left and total, for example 3 of 10
         * remaining.
         */
        override fun showLimited(left: Int, total: Int) {
            binding.limitedView.visibility = View.VISIBLE
            binding.limitedView.setLimit(left, total)
        }

        override fun hideLimited() {
            binding.limitedView.visibility = View.GONE
        }

        /**
         * Unlike showMessage and showLoadError, pressing OK here only dismisses the dialog and the
         * screen stays open.
         */
        override fun showError(errorMessage: String) {
            j8.AlertDialogBuilder(requireContext(), 0)
                .setTitle(AppResources.string.bummer)
                .setMessage(errorMessage)
                .setPositiveButton(AppResources.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }

        /**
         * Disables send, buy coins, message input and the option checkbox while work is running,
         * so the user can't start a second send; hideProgress re-enables the same four.
         */
        override fun showProgress() {
            binding.progressLayout.detailProgress.visibility = View.VISIBLE
            binding.buttonSend.isEnabled = false
            binding.buttonBuyCoins.isEnabled = false
            binding.inputMessage.isEnabled = false
            binding.giftOptionCheckbox.isEnabled = false
        }

        override fun hideProgress() {
            binding.progressLayout.detailProgress.visibility = View.GONE
            binding.buttonSend.isEnabled = true
            binding.buttonBuyCoins.isEnabled = true
            binding.inputMessage.isEnabled = true
            binding.giftOptionCheckbox.isEnabled = true
        }

        /**
         * Alpha runs from 0 to 255, so 85 shows a sold-out image at one third opacity and 255
         * restores it fully.
         */
        override fun setSoldOut(soldOut: Boolean) {
            binding.soldOutView.visibility = if (soldOut) View.VISIBLE else View.GONE
            binding.giftImage.imageAlpha = if (soldOut) 85 else 255
        }

        override fun showGift(
            giftStoreItemModel: GiftStoreItemModel,
            timeString: CharSequence?
        ) {
            // The gift's image info is mapped to the loader's format, with the gift placeholder
            // drawable set alongside it.
            binding.giftImage.setLoadInfo(GiftInfoMapper.toLoadInfo(giftStoreItemModel.imageInfo))
            binding.giftImage.setPlaceholder(drawable(AppResources.drawable.gift_placeholder))
            // The mock name and price views are hidden once real data is shown.
            binding.giftNameMock.visibility = View.GONE
            binding.giftIsNew.visibility = if (giftStoreItemModel.isNew) View.VISIBLE else View.GONE
            binding.giftName.text = giftStoreItemModel.name
            binding.giftStoreItemDuration.text =
                getString(AppResources.string.description_gift_duration, giftStoreItemModel.duration)
            binding.giftStoreItemDuration.setBackgroundColor(requireContext().getColor(AppResources.color.primary_1i))

            // Coin prices are formatted as whole numbers, for example 150 coins times 1. Other
            // prices are formatted as decimals with the currency, and the coins icon is hidden.
            if (giftStoreItemModel.isPricedInCoins()) {
                binding.giftPrice.text =
                    getString(
                        AppResources.string.description_gift_price,
                        giftStoreItemModel.price.toInt(),
                        giftStoreItemModel.quantity
                    )
                binding.coinsIcon.visibility = View.VISIBLE
            } else {
                binding.giftPrice.text = getString(
                    AppResources.string.description_gift_price_currency,
                    giftStoreItemModel.price.toDouble(),
                    giftStoreItemModel.currency,
                    giftStoreItemModel.quantity
                )
                binding.coinsIcon.visibility = View.GONE
            }
            binding.giftPriceMock.visibility = View.GONE
            binding.buttonDate.text = timeString
            // With no subscription info the level counts as NONE. NONE and AD_FREE map to resource
            // 0, which clears the image, and the badge is shown only when isPremium is true.
            val level = giftStoreItemModel.subscriptionInfo?.level ?: SubscriptionLevel.NONE
            binding.giftSubLevel.visibility = if (level.isPremium()) View.VISIBLE else View.GONE
            binding.giftSubLevel.setImageResource(
                when (level) {
                    SubscriptionLevel.NONE,
                    SubscriptionLevel.AD_FREE -> 0
                    SubscriptionLevel.PRO -> AppResources.drawable.gift_pro
                    SubscriptionLevel.GOLD -> AppResources.drawable.gift_gold
                    SubscriptionLevel.EXTREME -> AppResources.drawable.gift_extreme
                }
            )
            binding.giftIsHD.visibility = if (giftStoreItemModel.isHD) View.VISIBLE else View.GONE
            // The multiplier badge starts hidden. If both isX2 and isX3 are true, the x3 icon wins
            // because it is set last.
            binding.giftIsX.visibility = View.GONE
            if (giftStoreItemModel.isX2) {
                binding.giftIsX.setImageResource(AppResources.drawable.ic_x_2)
                binding.giftIsX.visibility = View.VISIBLE
            }
            if (giftStoreItemModel.isX3) {
                binding.giftIsX.setImageResource(AppResources.drawable.ic_x_3)
                binding.giftIsX.visibility = View.VISIBLE
            }
            binding.giftCopyright.text = giftStoreItemModel.copyright
            binding.giftCopyright.visibility = if (giftStoreItemModel.hasCopyright()) View.VISIBLE else View.GONE
            binding.giftLockedIndicator.visibility = if (giftStoreItemModel.isLocked()) View.VISIBLE else View.GONE
        }

        /**
         * The coin count is drawn in one colour when isEnough is true and in a warning colour
         * otherwise.
         */
        override fun showCoins(coins: Long, isEnough: Boolean) {
            binding.textCoins.text = getString(AppResources.string.my_coins_count, coins)
            binding.textCoins.setTextColor(requireContext().getColor(if (isEnough) AppResources.color.text_1d else AppResources.color.color_2b))
            binding.textCoins.setBackgroundColor(requireContext().getColor(AppResources.color.primary_1i))
        }

        override fun updateIndicator(value: Int) {
            ViewUtils.updateIndicator(this@GiftDetailFragment, binding.giftStatus, value, true)
        }

        /**
         * Opening the buy-coins screen goes through the component's navigator rather than the
         * presenter.
         */
        override fun openBuyCoins() {
            FragmentComponents.component(this@GiftDetailFragment).navigator().openBuyCoins()
        }
    }

    /**
     * Adds the presenter to the delegates supplied by BaseFragment2.
     */
    override fun delegates(): AdapterDelegates {
        return AdapterDelegates(presenter, super.delegates())
    }

    /**
     * Always returns true, so the back press counts as handled here and the presenter decides
     * whether to leave.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    /**
     * requireContext throws if the fragment is not attached, so this must be called only while the
     * fragment has a context.
     */
    private fun drawable(@DrawableRes idRes: Int): Drawable? {
        return DrawableProvider.getDrawable(requireContext(), idRes)
    }

    private companion object {
        /**
         * The cast throws ClassCastException if the fragment was opened with some other argument
         * type. Every dependency comes from the same app component. A new GiftDetailViewImpl is
         * bound to this instance, and the user and gift ids come from the arguments.
         */
        private fun createPresenter(instance: GiftDetailFragment): GiftDetailPresenter {
            val arguments = instance.initializeInfo() as InitializeInfo
            return GiftDetailPresenter(
                FragmentComponents.component(instance).giftManager(),
                FragmentComponents.component(instance).userManager(),
                FragmentComponents.component(instance).coinsManager(),
                FragmentComponents.component(instance).subscriptionManager(),
                FragmentComponents.component(instance).contactsManager(),
                FragmentComponents.component(instance).purchaseManager(),
                FragmentComponents.component(instance).eventTracker(),
                FragmentComponents.component(instance).rewardsManager(),
                FragmentComponents.component(instance).navigator(),
                instance.GiftDetailViewImpl(),
                arguments.userID,
                GiftResourceProvider(instance.requireContext()),
                FragmentComponents.component(instance).appSettings(),
                arguments.giftID
            )
        }
    }

    /**
     * Serializable, so it can be put into an Android Bundle as the fragment's arguments.
     */
    data class InitializeInfo(
        val userID: UserId,
        val giftID: Long
    ) : Serializable
}
