/*
 * Shows the detail screen for one sticker as a passive view of StickerDetailPresenter: the
 * presenter decides what to show and calls back through DetailViewImpl, which writes only into the
 * view binding. The presenter is built lazily from app-component services plus the user ID and
 * sticker ID taken from the fragment arguments. Contact picks, date picks and button clicks are
 * passed straight to the presenter. The image adapter lives only between onViewCreated and
 * onDestroyView, so the presenter may push sticker images only while the view exists.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.sticker.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.FragmentStickerStoreDetailBinding
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.appComponent
import com.belvinor.chat.uicommon.bindClick
import com.belvinor.chat.uicommon.views.GridAutoFitLayoutManager
import contact.Contact
import date.DateSelectionListener
import delegate.AdapterDelegate
import delegate.AdapterDelegates
import di.AppComponent
import dialog.AlertDialogBuilder
import image.PreviewImage
import java.io.Serializable
import java.time.LocalDate
import mapper.GiftInfoMapper
import picker.ContactPicker
import sticker.StickerImage
import store.StickerImageAdapter
import store.StickerImageItem
import user.UserId

class StickerDetailFragment : BaseFragment<AppComponent>(), ContactPicker.Listener, DateSelectionListener {

    /**
     * Argument bundle for this screen; it is Serializable so it can be stored in the fragment
     * arguments.
     */
    class StickerDetailArgs(
        val userID: UserId,
        val stickerId: Long,
    ) : Serializable {
        companion object {
            /**
             * Fallback used when no arguments were set: a freshly created UserId and sticker ID
             * -1.
             */
            fun createDefault(): StickerDetailArgs = StickerDetailArgs(UserId.create(), -1)
        }
    }

    /**
     * Created on first access through createPresenter, so the fragment arguments and app component
     * must already be available at that point.
     */
    private val stickerDetailPresenter: StickerDetailPresenter by presenterDelegate { createPresenter() }

    // The binding's inflate method is looked up by its name "d".
    private val binding: FragmentStickerStoreDetailBinding by viewBinding { layoutInflater, group ->
        try {
            // Inflates without attaching to the parent (the last argument is false); the static
            // method is called with a null receiver.
            FragmentStickerStoreDetailBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as FragmentStickerStoreDetailBinding
        } catch (e: Exception) {
            // Any reflection failure, such as the method not being found, is rethrown unchecked
            // with the cause kept.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    /**
     * Nullable because it exists only while the view does; setStickerImages dereferences it with
     * !!.
     */
    private var adapter: StickerImageAdapter? = null

    /**
     * The picker callbacks do no work here; the presenter handles the contact and the date.
     */
    override fun onContactPicked(contact: Contact) {
        stickerDetailPresenter.onContactSelected(contact)
    }

    override fun onDateSelected(date: LocalDate) {
        stickerDetailPresenter.onDateSelected(date)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped after the view is destroyed so no adapter outlives its RecyclerView; a later
        // setStickerImages call would throw.
        adapter = null
    }

    private fun createPresenter(): StickerDetailPresenter {
        // If the arguments are absent, the presenter receives the default IDs from createDefault.
        val args = getArgs(StickerDetailArgs.createDefault())

        // The component is cast and read once per service; DetailViewImpl is an inner class, so
        // its calls reach this fragment's binding.
        return StickerDetailPresenter(
            (appComponent(this) as AppComponent).gifts,
            (appComponent(this) as AppComponent).qualityPreset,
            (appComponent(this) as AppComponent).contactStorage,
            (appComponent(this) as AppComponent).roomRepository,
            (appComponent(this) as AppComponent).datingCharacteristics,
            (appComponent(this) as AppComponent).mainRouter,
            DetailViewImpl(),
            args.userID,
            args.stickerId
        )
    }

    override fun onStart() {
        super.onStart()

        setTitle(R.string.title_activity_sticker_store_detail)
    }

    /**
     * Puts the presenter in front of the base delegate, so both take part in the adapter
     * delegation.
     */
    override fun createConcatAdapter(): AdapterDelegate {
        return AdapterDelegates(stickerDetailPresenter, super.createConcatAdapter())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each bindClick pairs a setter, which takes a listener or null, with the action to run on
        // click.
        bindClick(
            this,
            { listener: ((View) -> Unit)? -> binding.detail.detailBuySticker.setOnClickListener(listener) },
            { _: View -> stickerDetailPresenter.onBuyStickerClick() }
        )
        bindClick(
            this,
            { listener: ((View) -> Unit)? -> binding.detail.detailBuyCoins.setOnClickListener(listener) },
            { _: View -> stickerDetailPresenter.onBuyCoinsClick() }
        )
        // Tapping the receiver nick does not go to the presenter; purchaseSticker opens the
        // purchase-amount screen.
        bindClick(
            this,
            { listener: ((View) -> Unit)? -> binding.detail.detailReceiverNick.setOnClickListener(listener) },
            { _: View -> purchaseSticker() }
        )

        // The grid fits as many columns as the sticker cell width allows in the current
        // RecyclerView width.
        binding.stickerImages.layoutManager = GridAutoFitLayoutManager(
            requireContext(),
            resources.getDimension(R.dimen.sticker_store_item_cell_width)
        )
        adapter = StickerImageAdapter()
        binding.stickerImages.adapter = adapter
    }

    @ColorRes
    private fun getPriceBackground(title: String): Int {
        // Empty text gets primary_5d and any other text gets primary_1i. For example, setPrice("")
        // gives primary_5d and hides the coin icon.
        return if (title.isEmpty()) R.color.primary_5d else R.color.primary_1i
    }

    /**
     * Each method sets fields on the current binding, so it must run only while the view exists.
     */
    inner class DetailViewImpl : StickerDetailPresenter.View {

        override fun setStickerName(name: String) {
            binding.detail.detailName.text = name
            // The name's background follows the same empty-or-not rule as the price.
            binding.detail.detailName.setBackgroundResource(getPriceBackground(name))
        }

        override fun setCopyright(copyright: String?) {
            binding.detail.detailCopyright.isVisible = !copyright.isNullOrEmpty()
            binding.detail.detailCopyright.text = copyright
        }

        override fun setAdditionalText(text: String) {
            // Always shows the row and resets it to the "has enough" colours; setCoinsCount later
            // writes into the same view.
            binding.detail.detailAdditionalText.isVisible = true
            binding.detail.detailAdditionalText.text = text
            binding.detail.detailAdditionalText.setBackgroundResource(R.color.primary_1i)
            binding.detail.detailAdditionalText.setTextColor(requireContext().getColor(R.color.text_1d))
        }

        override fun setAlreadyHasVisible(visible: Boolean) {
            binding.detail.stickerAlreadyHas.isVisible = visible
        }

        override fun setSoldOutVisible(visible: Boolean) {
            binding.detail.soldOutView.isVisible = visible
            // imageAlpha ranges over 0–255, so a sold-out image is drawn at 85 of 255, about one
            // third opacity.
            binding.detail.detailImage.imageAlpha = if (visible) 85 else 255
        }

        override fun setCoinsInfoVisible(visible: Boolean) {
            binding.detail.coinsInfoContainer.isVisible = visible
        }

        override fun setDetailButtonsVisible(visible: Boolean) {
            binding.detail.detailButtonsView.isVisible = visible
        }

        override fun setFreeLabelVisible(visible: Boolean) {
            binding.detail.detailFreeLabel.isVisible = visible
        }

        override fun setPreviewImage(previewImage: PreviewImage) {
            binding.detail.detailImage.setLoadInfo(GiftInfoMapper.toLoadInfo(previewImage))
            // The placeholder is set after the load info, on the same image view.
            this@StickerDetailFragment.binding.detail.detailImage.setPlaceholder(R.drawable.ic_sticker_placeholder)
        }

        override fun setPrice(price: String) {
            binding.detail.detailPrice.text = price
            this@StickerDetailFragment.binding.detail.detailPrice.setBackgroundResource(getPriceBackground(price))
            // The coin icon appears only when the price text is non-empty; the coins container
            // takes the same background as the price.
            this@StickerDetailFragment.binding.detail.coinsIcon.isVisible = !TextUtils.isEmpty(price)
            this@StickerDetailFragment.binding.detail.coinsInfoContainer.setBackgroundResource(getPriceBackground(price))
        }

        override fun showErrorDialog(errorMessage: String) {
            // The dialog only dismisses itself; unlike the other two dialogs, it does not notify
            // the presenter.
            AlertDialogBuilder(requireContext(), 0).apply {
                setTitle(R.string.bummer)
                setMessage(errorMessage)
                setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }

                show()
            }
        }

        override fun setContentVisible(visible: Boolean) {
            // Hides or shows the whole content block, separately from the detail views.
            binding.content.root.isVisible = visible
        }

        override fun setReceiverNick(nick: CharSequence?) {
            binding.detail.detailReceiverNick.isVisible = !nick.isNullOrEmpty()
            binding.detail.detailReceiverNick.text = nick
        }

        override fun setBuyButtonText(buyButtonText: CharSequence) {
            binding.detail.detailBuySticker.text = buyButtonText
        }

        /**
         * This and showBuyCoinsButton toggle the same two buttons in opposite ways, so exactly one
         * is visible after either call.
         */
        override fun showBuyStickerButton() = with(binding.detail) {
            detailBuyCoins.isVisible = false
            binding.detail.detailBuySticker.isVisible = true
        }

        /**
         * Hides the coin progress and then reuses detailAdditionalText to show the balance.
         */
        override fun setCoinsCount(count: Long, hasEnough: Boolean) = with(binding.detail) {
            detailProgressCoins.isVisible = false
            val template = getString(R.string.my_coins_count)
            // The count is put into the my_coins_count string with String.format, so the
            // template's placeholder must accept a Long.
            val text = template.format(count)
            binding.detail.detailAdditionalText.text = text
            binding.detail.detailAdditionalText.setBackgroundResource(getPriceBackground(text))
            // Text colour marks affordability: text_1d when hasEnough is true, otherwise color_2b.
            binding.detail.detailAdditionalText.setTextColor(
                requireContext()
                    .getColor(if (hasEnough) R.color.text_1d else R.color.color_2b)
            )
        }

        override fun showBuyCoinsButton() = with(binding.detail) {
            detailBuyCoins.isVisible = true
            binding.detail.detailBuySticker.isVisible = false
        }

        override fun showLoadError() {
            AlertDialogBuilder(requireContext(), 0).apply {
                val title = getString(R.string.title_solmeria_store_activity)
                setTitle(title)
                setMessage(R.string.sticker_set_info_load_fail)
                // Confirming both this dialog and the info dialog calls onDialogConfirmed, so the
                // presenter picks what happens next.
                setPositiveButton(R.string.ok) { _, _ ->
                    stickerDetailPresenter.onDialogConfirmed()
                }

                show()
            }
        }

        /**
         * Shows the limited-edition view and passes it the total and remaining counts, for example
         * 100 and 7.
         */
        override fun setLimitedCount(total: Int, remaining: Int) = binding.limitedView.run {
            isVisible = true
            setCounts(total, remaining)
        }

        override fun hideLimitedView() {
            binding.limitedView.isVisible = false
        }

        override fun showInfoDialog(message: String) {
            AlertDialogBuilder(requireContext(), 0).apply {
                val title = getString(R.string.title_solmeria_store_activity)
                setTitle(title)
                setMessage(message)
                setPositiveButton(R.string.ok) { _, _ ->
                    stickerDetailPresenter.onDialogConfirmed()
                }

                show()
            }
        }

        override fun setStickerImages(images: List<StickerImage>) {
            // Each StickerImage is wrapped in a StickerImageItem before being submitted; the
            // adapter must be non-null at this point.
            adapter!!.submitItems(images.map(::StickerImageItem))
        }
    }

    /**
     * Navigation goes through the router directly rather than through the presenter.
     */
    private fun purchaseSticker() {
        (appComponent(this) as AppComponent).mainRouter.changeToChoosePurchaseAmountScreen()
    }
}
