/*
 * Shows the result of a room upgrade and links a presenter to this screen's views. The presenter
 * is built from the screen's UpgradeArgs and services from the app component. It updates the
 * screen through the inner ResultView, which writes into the view binding and the toolbar. Clicks
 * on the toolbar navigation icon and on the two buttons are passed to the presenter. The toolbar
 * reference is set in onViewCreated and cleared in onDestroyView.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.MaterialToolbar
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bindToViewLifecycle
import com.belvinor.chat.uicommon.component
import com.belvinor.chat.uicommon.R as UiCommonR
import databinding.FragmentRoomUpgradeResultBinding
import delegates.AdapterDelegates
import di.AppComponent
import rooms.RoomUpgrade
import screen.ScreenUtils
import users.UserId
import views.findViewOrNull
import views.setSize
import java.io.Serializable

class RoomUpgradeResultFragment : BaseFragment<AppComponent>() {

    private val binding by viewBinding { layoutInflater, group ->
        // The binding is inflated reflectively through its static inflate method.
        try {
            FragmentRoomUpgradeResultBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as FragmentRoomUpgradeResultBinding
        } catch (e: Exception) {
            // Any reflection failure, such as a missing method, a different signature or a failed
            // cast, is rethrown with the original exception kept as its cause.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    private val presenter by fragmentProperty {
        // The cast throws a ClassCastException if the screen was opened with arguments of any
        // other type.
        val args = screenArgs() as UpgradeArgs
        RoomUpgradeResultPresenter(
            interactor = component<AppComponent>().roomUpgradeInteractor,
            resourceManager = component<AppComponent>().resourceManager,
            analytics = component<AppComponent>().analytics,
            view = ResultView(),
            upgradeType = args.roomUpgradeType,
            receiverUserId = args.receiverUserID,
        )
    }

    var toolbar: MaterialToolbar? = null

    override fun createDependencies(): AdapterDelegates {
        return AdapterDelegates(
            null,
            presenter,
        )
    }

    override fun onResume() {
        super.onResume()

        val context = requireContext()
        // The dialog gets a fixed width and height from dimension resources only on tablets; on
        // other devices its size is left unchanged.
        if (ScreenUtils.isTablet(context)) {
            dialog.setSize(
                resources.getDimensionPixelSize(R.dimen.dialog_fragment_width),
                resources.getDimensionPixelSize(R.dimen.dialog_fragment_height),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar may be missing from the layout, so every later use of it is null-safe and
        // the screen still works without it.
        toolbar = view.findViewOrNull(R.id.uic_application_toolbar) as MaterialToolbar?
        toolbar?.setNavigationIcon(UiCommonR.drawable.ic_navigation_back)
        toolbar?.setNavigationOnClickListener { presenter.onNavigationClicked() }

        // The setter lambda accepts a null listener, so the same path can also clear the click
        // listener.
        bindToViewLifecycle(
            { listener: View.OnClickListener? -> binding.primaryButton.setOnClickListener(listener) },
            View.OnClickListener { presenter.onPrimaryClicked() },
        )

        bindToViewLifecycle(
            { action: ((View) -> Unit)? -> binding.dismissButton.setOnClickListener(action?.let { View.OnClickListener(it) }) },
            { _: View -> presenter.onDismissClicked() },
        )
    }

    inner class ResultView : RoomUpgradeResultPresenter.View {
        override fun showDescription(description: String) {
            binding.descriptionText.text = description
        }

        override fun setButtonText(textRes: Int) {
            binding.dismissButton.setText(textRes)
        }

        override fun setIconBackground(resId: Int) {
            binding.iconView.setBackgroundResource(resId)
        }

        override fun setTitle(textRes: Int) {
            // The title is set only when a toolbar was found, and requireContext throws if the
            // fragment is not attached.
            toolbar?.title = requireContext().getString(textRes)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the toolbar reference keeps it from outliving the destroyed view hierarchy.
        toolbar = null
    }

    /**
     * Implementing Serializable lets these arguments be stored in a Bundle.
     */
    class UpgradeArgs(
        val roomUpgradeType: RoomUpgrade.Type,
        val receiverUserID: UserId,
    ) : Serializable
}
