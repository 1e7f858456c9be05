/*
 * Shows the credit store screen: a presenter built from the shared chat services fills a list of
 * purchase packs, a balance display and loading and unavailable states. The presenter reaches the
 * screen only through the inner CreditsView callbacks, which write to the binding and the adapter.
 * Product clicks and the toolbar back action go the other way, into the presenter. The adapter
 * exists only between onViewCreated and onDestroyView, so store models sent outside that window
 * are dropped. On tablets the dialog is resized to fixed dimensions each time the fragment
 * resumes.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.credits

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.databinding.CreditsFragmentBinding
import com.belvinor.chat.uicommon.BaseFragment
import component.AppComponent
import decoration.SpacingDecoration
import delegates.AdapterDelegates
import recycler.ItemAdapter
import recycler.ListItem
import resource.ResourceProvider
import store.StoreModel
import util.ScreenUtils
import util.dpToPx
import util.setDialogSize

class CreditsFragment : BaseFragment<AppComponent>() {

    private val binding by bind { layoutInflater, group ->
        CreditsFragmentBinding.inflate(layoutInflater, group, false)
    }

    private val presenter by present { createPresenter() }

    override val presenters: AdapterDelegates
        get() = AdapterDelegates(null, presenter)

    /**
     * Nullable so the view-scoped adapter can be dropped with the view; the callbacks reach it
     * through a safe call.
     */
    private var adapter: ItemAdapter? = null

    override fun onDestroyView() {
        adapter = null
        // Clearing both the field and the list's adapter keeps neither the fragment nor the
        // RecyclerView holding the adapter past the view's lifetime.
        binding.creditPurchasePackList.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        val context = requireContext()
        // Only tablets get the fixed size; on other devices the dialog's size is left as it is.
        if (ScreenUtils.isTablet(context)) {
            val width = resources.getDimension(R.dimen.dialog_width).toInt()
            val height = resources.getDimension(R.dimen.dialog_height).toInt()
            dialog.setDialogSize(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.navigationIcon = getNavigationIcon()
        bindNavigationClick({ listener -> binding.toolbar.setNavigationOnClickListener(listener) }) {
            presenter.onGoBack()
        }

        // Each click on a store model is passed to the presenter unchanged.
        adapter = CreditsAdapter(chat.localizationManager, object : CreditsAdapter.OnModelClickListener {
            override fun onModelClick(model: StoreModel) {
                presenter.onProductClick(model)
            }
        })

        binding.creditPurchasePackList.layoutManager = LinearLayoutManager(requireContext())
        binding.creditPurchasePackList.addItemDecoration(
            SpacingDecoration(dpToPx(15f), 0)
        )
        binding.creditPurchasePackList.adapter = adapter

        binding.creditsDescription.let { textView ->
            // Grows the app bar by one line height for every extra line of the text
            textView.doOnPreDraw {
                // Guards the binding access in case the pre-draw callback runs once the view is no
                // longer available.
                if (isViewAvailable()) {
                    binding.appbar.updateLayoutParams {
                        val animationBlockEnd = 164F
                        val lineHeight = 19F
                        val linesOffset = lineHeight * (textView.lineCount - 1)
                        // For example, three lines of text give 164 + 19 × 2 = 202 dp, converted
                        // to pixels; a single line keeps the base 164 dp.
                        height = dpToPx(animationBlockEnd + linesOffset)
                    }
                }
            }
        }
    }

    /**
     * Runs lazily through present, and requireContext throws if the fragment is not attached at
     * that moment.
     */
    private fun createPresenter(): CreditsPresenter {
        return CreditsPresenter(
            chat.settings,
            chat.bootstrapConfig,
            chat.referrals,
            chat.marketplace,
            chat.purchases,
            ResourceProvider(requireContext()),
            CreditsView(),
        )
    }

    /**
     * An inner class, so the callbacks can use the fragment's binding, adapter and context
     * directly.
     */
    inner class CreditsView : CreditsPresenter.ViewCallbacks {
        override fun setLoading(isLoading: Boolean) {
            binding.creditsStoreLoading.isVisible = isLoading
        }

        override fun setBalance(balance: Long) {
            // The same balance is shown in two places as plain decimal text.
            binding.balanceView.setTitle("$balance")
            binding.creditsTv.text = "$balance"
        }

        override fun setUnavailable(unavailable: Boolean) {
            // The pack list and the unavailable message are always shown one at a time.
            binding.creditPurchasePackList.isVisible = !unavailable
            binding.creditsStoreUnavailable.isVisible = unavailable
        }

        override fun showMessage(message: String) {
            val context = requireContext()
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        override fun showStoreModels(storeModels: List<ListItem>) {
            adapter?.submitList(storeModels)
        }
    }
}
