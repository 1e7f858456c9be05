/*
 * Lets the user upgrade a room chosen by name. The fragment reads the upgrade type and recipient
 * from Serializable Args and builds a RoomUpgradePresenter from app component services. It
 * forwards name edits, upgrade clicks and get-credits clicks to that presenter. The presenter
 * drives the screen back through RoomUpgradeView, which sets loading, balance, price, button state
 * and name-field errors, and shows or hides the insufficient-balance and form sections. An unknown
 * error opens a dialog that cannot be cancelled, and its OK button calls confirmUpgrade.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual.room

import rooms.RoomUpgrade.RoomUpgradeType
import di.AppComponent
import databinding.FragmentRoomUpgradeBinding
import mvp.PresenterGroup
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bindClick
import com.belvinor.chat.uicommon.bindTextWatcher
import com.belvinor.chat.uicommon.componentOf
import com.belvinor.chat.uicommon.showMessageInView
import extensions.afterTextChangedWatcher
import java.io.Serializable
import user.UserId

internal class RoomUpgradeFragment : BaseFragment2<AppComponent>() {

    /**
     * Serializable so it can be stored in the fragment arguments and read back by args<Args>() in
     * createPresenter. receiverUserID is passed on as recipientUserId.
     */
    class Args(
        val roomUpgradeType: RoomUpgradeType,
        val receiverUserID: UserId
    ) : Serializable

    // Inflates the binding through its static inflate method, looked up by name.
    private val binding by viewBindingDelegate { layoutInflater, parent ->
        try {
            FragmentRoomUpgradeBinding::class.java
                .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, layoutInflater, parent, false) as FragmentRoomUpgradeBinding
        } catch (e: Exception) {
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
    /**
     * Built on first access through createPresenter.
     */
    private val presenter by lazyPresenter { createPresenter() }

    override fun getPresenters(): PresenterGroup {
        // Chains the base class's presenter group, so both the base presenters and this presenter
        // are included.
        return PresenterGroup(super.getPresenters(), presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks are routed through private methods, so the input's state is read at the time of
        // the click.
        bindClick({ binding.roomUpgradeButton.setOnClickListener(it) }) { _ -> onUpgradeClick() }
        bindClick({ binding.roomUpgradeGetCreditsButton.setOnClickListener(it) }) { _ -> onGetCreditsClick() }
        // The add and remove lambdas let the helper detach the watcher as well as attach it. Each
        // completed text change reaches the presenter through onRoomNameChanged.
        bindTextWatcher(
            { binding.roomUpgradeNameInput.addTextChangedListener(it) },
            { binding.roomUpgradeNameInput.removeTextChangedListener(it) },
            afterTextChangedWatcher { text -> onRoomNameChanged(text) }
        )
    }

    private fun createPresenter(): RoomUpgradePresenter {
        val args = args<Args>()

        return RoomUpgradePresenter(
            roomService = componentOf<AppComponent>().roomService(),
            creditsService = componentOf<AppComponent>().creditsService(),
            userService = componentOf<AppComponent>().userService(),
            giftService = componentOf<AppComponent>().giftService(),
            resourceProvider = componentOf<AppComponent>().resourceProvider(),
            chatPreferences = componentOf<AppComponent>().chatPreferences(),
            appSettings = componentOf<AppComponent>().appSettings(),
            view = RoomUpgradeView(),
            roomUpgradeType = args.roomUpgradeType,
            recipientUserId = args.receiverUserID
        )
    }

    private fun onRoomNameChanged(name: String) {
        presenter.onRoomNameChanged(name)
    }

    private fun onUpgradeClick() {
        // Sends the text as it is when the button is clicked, not the value from the last watcher
        // callback. It sends null when the input has no text object.
        presenter.upgradeRoom(binding.roomUpgradeNameInput.text?.toString())
    }

    private fun onGetCreditsClick() {
        presenter.onGetCreditsClick()
    }

    /**
     * Both parameters are unused. The signature matches DialogInterface.OnClickListener so the
     * method can be passed as a reference in showUnknownError.
     */
    private fun onConfirmDialog(dialog: DialogInterface, which: Int) {
        presenter.confirmUpgrade()
    }

    inner class RoomUpgradeView : RoomUpgradePresenter.View {

        override fun setLoading(loading: Boolean) {
            binding.roomUpgradeProgress.detailProgress.isVisible = loading
        }

        override fun clearNameError() {
            // Assigning an empty string replaces any error text set by the three show*Error
            // methods below.
            binding.roomUpgradeNameInputLayout.error = ""
        }

        override fun showNoSuchRoomError() {
            // All three room errors share the name field's error slot, so each one overwrites the
            // previous one.
            binding.roomUpgradeNameInputLayout.error = getString(R.string.room_upgrade_no_such_room)
        }

        override fun showUnknownRoomError() {
            binding.roomUpgradeNameInputLayout.error = getString(R.string.room_upgrade_unknown_error)
        }

        override fun showPasswordProtectedError() {
            binding.roomUpgradeNameInputLayout.error = getString(R.string.room_upgrade_password_protected)
        }

        override fun showUnknownError() {
            // Because the dialog cannot be cancelled, back presses and outside taps do not close
            // it. The only way out is OK, which always calls presenter.confirmUpgrade.
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.unknown_error)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, this@RoomUpgradeFragment::onConfirmDialog)
                .create()
                .show()
        }

        override fun showMessage(messageResId: Int) {
            // The message appears inside roomUpgradeContainer rather than in a dialog.
            this@RoomUpgradeFragment.showMessageInView(binding.roomUpgradeContainer, messageResId, true)
        }

        override fun setTitle(titleResId: Int) {
            this@RoomUpgradeFragment.setScreenTitle(titleResId)
        }

        override fun setBalance(balance: String) {
            binding.roomUpgradeBalance.text = balance
        }

        override fun setRoomName(roomName: String) {
            // The text watcher is attached in onViewCreated, so this setText also fires it.
            // presenter.onRoomNameChanged then receives the name set here.
            binding.roomUpgradeNameInput.setText(roomName)
        }

        override fun setDescription(description: String) {
            binding.roomUpgradeDescription.text = description
        }

        override fun setUpgradeButtonEnabled(enabled: Boolean) {
            binding.roomUpgradeButton.isEnabled = enabled
        }

        override fun setUpgradeButtonText(textResId: Int) {
            binding.roomUpgradeButton.setText(textResId)
        }

        override fun setBackgroundResource(imageResId: Int) {
            binding.roomUpgradeImage.setBackgroundResource(imageResId)
        }

        override fun setPrice(price: String) {
            binding.roomUpgradePrice.text = price
        }

        override fun setInsufficientBalanceVisible(visible: Boolean) {
            // The warning label and the get-credits button are always shown or hidden together.
            binding.roomUpgradeInsufficientBalance.isVisible = visible
            binding.roomUpgradeGetCreditsButton.isVisible = visible
        }

        override fun setUpgradeFormVisible(visible: Boolean) {
            // The name field and the upgrade button toggle together, separately from the
            // insufficient-balance section. The presenter sets each section's visibility on its
            // own.
            binding.roomUpgradeNameInputLayout.isVisible = visible
            binding.roomUpgradeButton.isVisible = visible
        }

        override fun setInsufficientBalanceText(textResId: Int) {
            binding.roomUpgradeInsufficientBalance.setText(textResId)
        }
    }
}
