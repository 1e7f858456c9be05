/*
 * Runs the screen for changing the user's status: a list of online statuses, two switches and a
 * custom status text field. Each user action goes to ChangeStatusPresenter. The presenter sends
 * its state back through StatusCallbacks, which writes to the view binding and the adapter. On
 * tablets the screen is sized as a dialog and shows a close button; on other devices it shows a
 * back icon in the toolbar. Closing by back press, toolbar icon or close button all go to the same
 * presenter call.
 */
package com.belvinor.chat.presentation.ui.profile.my.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppComponent
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.bind
import com.belvinor.chat.uicommon.bindTextWatchers
import com.belvinor.chat.uicommon.componentOf
import core.AppSettings
import core.UiProviders
import databinding.ChangeStatusFragmentBinding
import flags.StatusFlags.StatusFlagsListener
import model.UserStatus.OnlineStatus
import screen.ScreenUtils
import utils.DialogSizer

class ChangeStatusFragment : BaseFragment<AppComponent>(), StatusFlagsListener {

    // The binding is inflated reflectively through its static inflate method
    private val binding by viewBinding { layoutInflater, group ->
        try {
            ChangeStatusFragmentBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, group, false) as ChangeStatusFragmentBinding
        } catch (e: Exception) {
            // Wraps any reflection failure with its cause, so a missing or changed method fails
            // loudly instead of leaving the binding null.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }

    /**
     * Built on first access. All dependencies except AppSettings come from the AppComponent, and
     * the view is a fresh StatusCallbacks bound to this fragment.
     */
    private val presenter: ChangeStatusPresenter by fragmentPresenter {
        ChangeStatusPresenter(
            statusRepository = componentOf<AppComponent>().userStatusRepository(),
            onlineStatusSource = componentOf<AppComponent>().onlineStatusSource(),
            appSettings = AppSettings(requireContext()),
            chatPrefs = componentOf<AppComponent>().chatPreferences(),
            view = StatusCallbacks()
        )
    }

    /**
     * Lazy because it needs a context, so the first read must happen once the fragment is
     * attached.
     */
    private val isTablet by lazy {
        ScreenUtils.isTablet(requireContext())
    }

    /**
     * Null until onViewCreated creates it. StatusCallbacks uses a safe call, so an online status
     * update that arrives earlier is dropped.
     */
    private var statusAdapter: ChangeStatusAdapter? = null

    override fun getUiProviders(): UiProviders = UiProviders(null, presenter)

    /**
     * Returns true so the back press is consumed here; closing is left to the presenter.
     */
    override fun onBackPressed(): Boolean {
        presenter.onCloseRequested()
        return true
    }

    /**
     * Applied on every resume so that on tablets the dialog keeps the fixed width and height
     * dimensions.
     */
    override fun onResume() {
        super.onResume()
        if (isTablet) {
            DialogSizer.setSize(
                dialog = dialog,
                width = resources.getDimensionPixelSize(R.dimen.dialog_fragment_width),
                height = resources.getDimensionPixelSize(R.dimen.dialog_fragment_height),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindTextWatchers receives both the add and the remove lambda for the status field, and
        // presenter.saveCustomStatus is passed in as the callback.
        bindTextWatchers(
            { binding.edStatusValue.addTextChangedListener(it) },
            { binding.edStatusValue.removeTextChangedListener(it) },
            DialogSizer.onDismiss { presenter.saveCustomStatus(it) }
        )

        bind(::bindLayoutManager, LinearLayoutManager(requireContext()))
        statusAdapter = ChangeStatusAdapter(requireContext(), object : ChangeStatusAdapter.OnStatusClickListener {
            override fun onStatusSelected(status: OnlineStatus) {
                presenter.selectOnlineStatus(status)
            }
        })
        bind(::bindAdapter, statusAdapter!!)

        bind(::bindStatusSwitchListener, CompoundButton.OnCheckedChangeListener { _, isChecked ->
            onStatusSwitchChanged(isChecked)
        })
        bind(::bindOtherSwitchListener, CompoundButton.OnCheckedChangeListener { _, isChecked ->
            onOtherSwitchChanged(isChecked)
        })

        bind(::bindNavigationListener, View.OnClickListener { onNavigationClicked(it) })
        bind(::bindCloseListener, View.OnClickListener { onCloseClicked(it) })

        // On tablets there is no navigation icon, so the title gets a 16dp start margin instead.
        // The params are reassigned so the view picks up the change.
        if (isTablet) {
            (binding.title.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = DialogSizer.dpToPx(16f)
                binding.title.layoutParams = this
            }
        } else {
            binding.toolbar.setNavigationIcon(com.belvinor.chat.uicommon.R.drawable.ic_navigation_back)
        }

        binding.closeButton.visibility = if (isTablet) View.VISIBLE else View.GONE
    }

    /**
     * Forwards both flags together to the presenter.
     */
    override fun onStatusFlagsChanged(isStatusEnabled: Boolean, isOtherEnabled: Boolean) {
        presenter.updateStatusFlags(isStatusEnabled, isOtherEnabled)
    }

    private fun onStatusSwitchChanged(isStatusEnabled: Boolean) {
        presenter.onStatusSwitched(isStatusEnabled)
    }

    private fun onOtherSwitchChanged(isOtherEnabled: Boolean) {
        presenter.onOtherSwitched(isOtherEnabled)
    }

    private fun onNavigationClicked(v: View) {
        presenter.onCloseRequested()
    }

    private fun onCloseClicked(v: View) {
        presenter.onCloseRequested()
    }

    private fun bindLayoutManager(manager: LinearLayoutManager) {
        binding.statusList.layoutManager = manager
    }

    private fun bindAdapter(adapter: ChangeStatusAdapter) {
        binding.statusList.adapter = adapter
    }

    private fun bindStatusSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        binding.switchSr.setOnCheckedChangeListener(listener)
    }

    private fun bindOtherSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        binding.switchSr2.setOnCheckedChangeListener(listener)
    }

    private fun bindNavigationListener(listener: View.OnClickListener) {
        binding.toolbar.setNavigationOnClickListener(listener)
    }

    private fun bindCloseListener(listener: View.OnClickListener) {
        binding.closeButton.setOnClickListener(listener)
    }

    /**
     * Inner so it can reach binding and statusAdapter of the enclosing fragment.
     */
    inner class StatusCallbacks : ChangeStatusPresenter.View {

        /**
         * Setting isChecked from code still fires the OnCheckedChangeListener bound in
         * onViewCreated if the state changes, so onStatusSwitched can be called back.
         */
        override fun setStatusSwitchChecked(isChecked: Boolean) {
            binding.switchSr.isChecked = isChecked
        }

        override fun setOtherSwitchChecked(isChecked: Boolean) {
            binding.switchSr2.isChecked = isChecked
        }

        override fun onOnlineStatusChanged(onlineStatus: OnlineStatus) {
            statusAdapter?.updateOnlineStatus(onlineStatus)
        }

        /**
         * setText notifies any TextWatchers attached to the field, so this update runs through the
         * watcher set up in onViewCreated.
         */
        override fun onCustomStatusChanged(customStatus: String) {
            binding.edStatusValue.setText(customStatus)
        }
    }
}
