/*
 * Shows one gift store category as a grid of gifts, with progress, reload, error and
 * locked-category banners around it. The presenter is built from the app component's gift store,
 * account and subscription managers, the router, a formatter and the user and category ids from
 * the arguments. It drives the screen through the inner GiftCategoryView. onViewCreated sets up
 * the adapter and grid, and wires item clicks and the reload button through bind to presenter
 * calls; showCategory fills the adapter, sets the title and picks which locked banner, if any, to
 * show.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.gift.category

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bind
import com.belvinor.chat.uicommon.component
import com.belvinor.chat.uicommon.views.GridAutoFitLayoutManager
import databinding.FragmentGiftStoreCategoryBinding
import delegates.AdapterDelegates
import di.AppComponent
import giftstore.GiftCategoryFormatter
import giftstore.GiftStoreCategory
import java.io.Serializable
import user.UserId

class GiftCategoryFragment : BaseFragment2<AppComponent>() {

    /**
     * Serializable so it can be stored in the fragment's arguments; the presenter block reads it
     * back for the user and category ids.
     */
    class GiftCategoryArgs(val userID: UserId, val categoryId: Long) : Serializable

    private val binding: FragmentGiftStoreCategoryBinding by viewBinding(GiftCategoryBindingInflater)

    /**
     * Created in onViewCreated; showCategory dereferences it with !!, so the presenter must call
     * showCategory only once the view exists.
     */
    private var adapter: GiftCategoryAdapter? = null

    private val presenter: GiftCategoryPresenter by presenter {
        val args = args<GiftCategoryArgs>()
        // The presenter talks back to the screen through a new GiftCategoryView, an inner class
        // that reaches this fragment's binding and adapter.
        GiftCategoryPresenter(
            component<AppComponent>().giftStoreManager(),
            component<AppComponent>().accountManager(),
            component<AppComponent>().subscriptionManager(),
            component<AppComponent>().router(),
            GiftCategoryFormatter(requireContext()),
            GiftCategoryView(),
            args.userID,
            args.categoryId
        )
    }

    /**
     * Adds the presenter to the delegates the base class creates.
     */
    override fun createDelegates(): AdapterDelegates {
        return AdapterDelegates(presenter, super.createDelegates())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = GiftCategoryAdapter(requireContext())

        // Item clicks reach the presenter as gift ids; the listener is handed to bind together
        // with the lambda that installs it on the adapter.
        bind({ listener -> adapter?.itemListener = listener }, object : GiftCategoryAdapter.Listener {
            override fun onItemClick(giftId: Long) {
                presenter.onGiftClick(giftId)
            }
        })

        // Cells are sized from gift_store_item_cell_width, which getDimension returns in pixels
        // for the current display.
        binding.recyclerGiftStore.layoutManager =
            GridAutoFitLayoutManager(requireContext(), resources.getDimension(R.dimen.gift_store_item_cell_width))

        binding.recyclerGiftStore.adapter = adapter

        bind({ listener: View.OnClickListener -> bindReloadClick(listener) }, View.OnClickListener { onReloadClick(it) })
    }

    private fun bindReloadClick(listener: View.OnClickListener) {
        binding.layoutStoreReload.buttonStoreReload.setOnClickListener(listener)
    }

    inner class GiftCategoryView : GiftCategoryPresenter.GiftCategoryPresenterView {

        override fun setProgressVisible(isVisible: Boolean) {
            binding.progressGiftStore.isVisible = isVisible
        }

        override fun setReloadVisible(isVisible: Boolean) {
            binding.layoutStoreReload.viewStoreReload.isVisible = isVisible
        }

        override fun setErrorVisible(isVisible: Boolean) {
            binding.layoutErrorView.errorViewGiftStoreCategory.isVisible = isVisible
        }

        override fun showCategory(category: GiftStoreCategory) {
            adapter!!.setCategory(category)

            showTitle(category.title)

            val blockedView = category.blocked
            val rewardView = category.reward

            // blocked wins over reward: when both are set, only the subscription banner shows, and
            // tapping it opens the blocked item by id through the presenter.
            if (blockedView != null) {
                binding.giftCategoryBlockedView.isVisible = true
                binding.layoutBlockedByReward.giftCategoryBlockedByReward.isVisible = false
                binding.layoutBlockedBySubscription.giftCategoryBlockedBySubscription.isVisible = true
                binding.layoutBlockedBySubscription.giftCategoryBlockedBySubscription.text = blockedView.title
                binding.layoutBlockedBySubscription.giftCategoryBlockedBySubscription.setOnClickListener {
                    onBlockedItemClick(blockedView, it)
                }
            } else if (rewardView != null) {
                binding.giftCategoryBlockedView.isVisible = true
                binding.layoutBlockedByReward.giftCategoryBlockedByReward.isVisible = true
                binding.layoutBlockedBySubscription.giftCategoryBlockedBySubscription.isVisible = false
                binding.layoutBlockedByReward.rewardTitle.text = rewardView.title
                binding.layoutBlockedByReward.rewardIcon.setImageResource(rewardView.iconRes)
                binding.layoutBlockedByReward.rewardDescription.text = rewardView.description
            } else {
                // Hiding the outer container hides both banners, whatever their own visibility.
                binding.giftCategoryBlockedView.isVisible = false
            }
        }

        private fun onBlockedItemClick(item: GiftStoreCategory.Blocked, view: View) {
            openBlockedItem(item, view)
        }

        private fun openBlockedItem(item: GiftStoreCategory.Blocked, view: View) {
            presenter.openBlockedItem(item.id)
        }
    }

    /**
     * Wired through bind in onViewCreated; the presenter decides what a reload does.
     */
    private fun onReloadClick(view: View) {
        presenter.reload()
    }
}
