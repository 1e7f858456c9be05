/*
 * Runs a debug panel screen with three lists (choices, info, config) and a beta-features switch,
 * all driven by a DebugPanelPresenter. The presenter is built lazily from app-component stores,
 * the ControllerHub config store, the email sender made in onCreate, and a PanelCallbacks
 * instance. It pushes data and messages back through those callbacks, which fill the adapters or
 * show dialogs and toasts. Taps on list items and the switch flow the other way, through the
 * listener classes. The adapters exist only between onViewCreated and onDestroyView.
 */
package com.belvinor.chat.presentation.ui.debugpanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppComponent
import choices.ChoiceItem
import choices.ChoicesAdapter
import clipboard.ClipboardHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.controller.ControllerHub
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bindListener
import com.belvinor.chat.uicommon.component
import common.AdapterDelegates
import config.ConfigAdapter
import config.ConfigItem
import databinding.FragmentDebugPanelBinding
import dialogs.DialogFactory
import email.EmailSender
import info.InfoAdapter
import info.InfoModel
import menu.MenuItemFactory
import notifications.MessageNotifier

class DebugPanelFragment : BaseFragment2<AppComponent>(), DebugPanelContract.View {

    /**
     * Inflated through BindingInflater rather than a direct call to the binding class.
     */
    private val binding by viewBinding(BindingInflater)
    /**
     * Built on first access; since presenter() reads the lateinit emailSender, first access must
     * come after onCreate or it throws.
     */
    private val presenter by lazyPresenter { presenter() }

    /**
     * Nullable so onDestroyView can drop them; the callbacks use safe calls, so list updates after
     * that are silently skipped.
     */
    private var choicesAdapter: ChoicesAdapter? = null
    private var infoAdapter: InfoAdapter? = null
    private var configAdapter: ConfigAdapter? = null

    private lateinit var emailSender: EmailSender

    /**
     * Reading presenter here triggers its lazy creation if nothing has done so yet.
     */
    override fun delegates() = AdapterDelegates(super.delegates(), presenter)

    override fun menuItems() = listOf(
        MenuItemFactory.menuItem(1, "Help"),
        MenuItemFactory.menuItem(3, "Send logs"),
        MenuItemFactory.menuItem(4, "Crash")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emailSender = EmailSender(this)
    }

    /**
     * Releases the adapters along with the view hierarchy; onViewCreated creates fresh ones when a
     * new view is made.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        choicesAdapter = null
        infoAdapter = null
        configAdapter = null
    }

    override fun onStart() {
        super.onStart()
        setScreenTitle("Solmeria")
    }

    /**
     * The presenter gets the message before the throw, so the report is made before the app goes
     * down.
     */
    override fun crash(exceptionMessage: String) {
        presenter.reportCrash(exceptionMessage)
        // Deliberate crash after the message has been handed to the presenter
        throw NullPointerException()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        choicesAdapter = ChoicesAdapter(requireContext(), ChoiceListener())

        binding.panelCsChoices.apply {
            adapter = choicesAdapter

            // Each list needs its own layout manager instance, because RecyclerView rejects a
            // layout manager already attached elsewhere.
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun t() = false
            }
        }

        infoAdapter = InfoAdapter(InfoModelListener())

        binding.panelInfoList.apply {
            adapter = infoAdapter

            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun t() = false
            }
        }

        configAdapter = ConfigAdapter()

        binding.panelConfigList.apply {
            adapter = configAdapter

            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun t() = false
            }
        }

        // Calling setBetaFeaturesChecked with a changed value also fires this listener, so
        // presenter-driven updates come back through onBetaFeaturesChecked.
        bindListener(
            binding.panelBetaFeatures::setOnCheckedChangeListener,
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                presenter.onBetaFeaturesChecked(isChecked)
            }
        )
    }

    /**
     * DialogFactory and MessageNotifier take requireContext(), so this must run while the fragment
     * is attached.
     */
    private fun presenter() = DebugPanelPresenter(
        DialogFactory(requireContext()),
        component<AppComponent>().bootstrapStore(),
        component<AppComponent>().serverStore(),
        component<AppComponent>().userSession(),
        component<AppComponent>().appSettings(),
        ControllerHub.instance.configStore,
        emailSender,
        component<AppComponent>().chatPreferences(),
        MessageNotifier(requireContext()),
        PanelCallbacks()
    )

    private inner class PanelCallbacks : DebugPanelPresenter.Callbacks {

        // The dialog cannot be dismissed by back or outside taps; only OK reports the confirmation
        // to the presenter.
        override fun showServerSwitched(serverName: String) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage("Successfully switched to $serverName. Please, swipe out the app to apply changes")
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ -> presenter.onServerSwitchConfirmed() }
                .show()
        }

        override fun showMessage(message: String) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(message)
                .show()
        }

        // The name is used only in the toast text; just the text goes to the clipboard.
        override fun copyToClipboard(name: String, text: String) {
            val context = requireContext()
            ClipboardHelper.copyText(context, text)
            val message = "Copied '$name' to clipboard!"
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }

        // Unlike info and config, this also reveals the choices list and its label, which may be
        // hidden until the presenter supplies items.
        override fun showChoices(items: List<ChoiceItem>) {
            choicesAdapter?.apply {
                setItems(items)
                notifyDataSetChanged()
            }

            binding.panelCsChoices.visibility = View.VISIBLE
            binding.panelCsLabel.visibility = View.VISIBLE
        }

        override fun showInfo(info: List<InfoModel>) {
            infoAdapter?.apply {
                setItems(info)
                notifyDataSetChanged()
            }
        }

        override fun showConfig(config: List<ConfigItem>) {
            configAdapter?.apply {
                setItems(config)
                notifyDataSetChanged()
            }
        }

        // The same checkbox also drives onBetaFeaturesChecked through the listener set in
        // onViewCreated.
        override fun setBetaFeaturesChecked(isBetaFeaturesEnabled: Boolean) {
            binding.panelBetaFeatures.isChecked = isBetaFeaturesEnabled
        }
    }

    private inner class ChoiceListener : ChoicesAdapter.Listener {
        override fun onChoiceClick(name: String) {
            presenter.onChoiceClick(name)
        }
    }

    private inner class InfoModelListener : InfoAdapter.Listener {
        override fun onInfoClick(infoModel: InfoModel) {
            presenter.onInfoClick(infoModel)
        }
    }

    /**
     * Works as the inflate function for viewBinding; it takes the inflater and optional parent and
     * returns the screen's binding.
     */
    private object BindingInflater : (LayoutInflater, ViewGroup?) -> FragmentDebugPanelBinding {

        // Calls the binding's generated inflate method reflectively
        override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup?): FragmentDebugPanelBinding =
            try {
                // Looked up as a static method taking inflater, parent and a primitive boolean;
                // invoked with a null receiver and attachToRoot false.
                FragmentDebugPanelBinding::class.java
                    .getMethod(
                        "d",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .invoke(null, layoutInflater, group, false) as FragmentDebugPanelBinding
            } catch (e: Exception) {
                // Any lookup or invocation failure, including a wrong cast, is rethrown with the
                // original exception kept as the cause.
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
    }
}
