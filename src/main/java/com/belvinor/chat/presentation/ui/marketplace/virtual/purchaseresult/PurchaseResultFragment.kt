/*
 * Shows the outcome of a virtual purchase inside a dialog-capable fragment. The fragment builds a
 * PurchaseResultPresenter from app component services and the navigation args. The presenter
 * pushes the item name, message, comment and image back through the inner ResultView. Clicks on
 * close and continue go to the presenter, and so does the toolbar back arrow, which is bound only
 * on phones. On tablets the dialog is resized to fixed dimensions each time the fragment resumes.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.purchaseresult

import di.AppComponent
import databinding.FragmentPurchaseResultBinding
import navigation.PurchaseResultArgs
import mapping.toLoadInfo
import utils.PlaceholderDrawables
import utils.ScreenUtils
import mvp.PresenterGroup
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindClickListener
import com.belvinor.chat.uicommon.componentOf
import com.belvinor.chat.uicommon.R as UiR
import extensions.setSize
import product.ProductImage
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible

internal class PurchaseResultFragment : BaseFragment<AppComponent>() {

    /**
     * presenterDelegate builds this through createPresenter, and getPresenterList registers it.
     */
    private val presenter by presenterDelegate { createPresenter() }

    // Inflates the binding through its static inflate method, looked up by name.
    private val binding by viewBindingDelegate { layoutInflater, parent ->
        try {
            FragmentPurchaseResultBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, parent, false) as FragmentPurchaseResultBinding
        } catch (e: Exception) {
            // Any failure in the lookup, the call or the cast is rethrown with the original
            // exception kept as its cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the tablet size is reapplied each time the fragment comes back.
        // On other screens the dialog keeps the size it already has.
        if (ScreenUtils.isTablet(requireContext())) {
            dialog.setSize(
                resources.getDimensionPixelSize(R.dimen.store_result_dialog_width),
                resources.getDimensionPixelSize(R.dimen.store_result_dialog_height)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only phones get a back arrow. On tablets the toolbar gets no icon or listener here, so
        // closeButton and continueButton are the only clicks bound.
        if (ScreenUtils.isPhone(requireContext())) {
            binding.toolbar.setNavigationIcon(UiR.drawable.ic_navigation_back)
            bindClickListener(
                { binding.toolbar.setNavigationOnClickListener(it) },
                View.OnClickListener { presenter.onNavigationClick() }
            )
        }

        bindClickListener(
            { binding.closeButton.setOnClickListener(it) },
            View.OnClickListener { presenter.onCloseClick() }
        )
        bindClickListener(
            { binding.continueButton.setOnClickListener(it) },
            View.OnClickListener { presenter.onContinueClick() }
        )
    }

    override fun getPresenterList(): PresenterGroup {
        // Holds only this screen's presenter, with null where RoomUpgradeFragment passes
        // super.getPresenters().
        return PresenterGroup(null, presenter)
    }

    /**
     * Each dependency is fetched from the component separately. The view is a new ResultView that
     * writes into this fragment's binding.
     */
    private fun createPresenter() = PurchaseResultPresenter(
        chatPreferences = componentOf<AppComponent>().chatPreferences(),
        appSettings = componentOf<AppComponent>().appSettings(),
        view = ResultView(),
        args = args<PurchaseResultArgs>()
    )

    inner class ResultView : PurchaseResultPresenter.View {
        override fun showResult(
            itemName: String,
            message: String,
            comment: String,
            productImage: ProductImage,
            placeholderResId: Int
        ) {
            binding.toolbar.title = itemName
            // Makes the root visible together with the content, so visibility follows the
            // presenter's call to showResult.
            binding.root.isVisible = true
            binding.messageText.text = message
            binding.commentText.text = comment
            binding.productImageView.setLoadInfo(productImage.toLoadInfo())
            // placeholderResId is turned into a drawable on every call.
            binding.productImageView.setPlaceholder(PlaceholderDrawables.create(requireContext(), placeholderResId))
        }
    }
}
