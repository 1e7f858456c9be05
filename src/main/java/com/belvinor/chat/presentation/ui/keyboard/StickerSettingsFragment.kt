/*
 * Shows the sticker settings screen: a reorderable sticker list with a toolbar and a close button,
 * laid out as a sized dialog when ScreenUtils reports a tablet. The presenter is built from the
 * app component's chat session and preferences, plus a ModelsUpdater that pushes model lists back
 * into the adapter. onViewCreated wires the layout manager, adapter, touch helper and click
 * listeners through FragmentComponents. User actions reach the presenter through
 * StickerSelectListener, StickerReorderCallback and the click handlers.
 */
package com.belvinor.chat.presentation.ui.keyboard

import injection.AppComponent
import stickers.StickerModel
import databinding.StickerSettingsFragmentBinding
import screen.ScreenUtils
import delegates.AdapterDelegates
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment
import com.belvinor.chat.uicommon.FragmentComponents
import views.DialogSizer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

class StickerSettingsFragment : BaseFragment<AppComponent>() {

    /**
     * Set and cleared by the callbacks bound in onViewCreated, so it can be null; ModelsUpdater
     * checks it on every update.
     */
    private var stickerAdapter: StickerSettingsAdapter? = null

    /**
     * The ModelsUpdater given here reads stickerAdapter only when called, so lists that arrive
     * while it is null are lost.
     */
    val presenter: StickerSettingsPresenter by providePresenter {
        StickerSettingsPresenter(
            (FragmentComponents.appComponent(this) as AppComponent).chatSession(),
            (FragmentComponents.appComponent(this) as AppComponent).chatPreferences(),
            ModelsUpdater()
        )
    }

    val binding: StickerSettingsFragmentBinding by viewBinding(BindingInflater())

    /**
     * One instance is shared: the adapter holds it as touchHelper, and it is attached to the
     * recycler view.
     */
    private val itemTouchHelper by lazy { ItemTouchHelper(StickerReorderCallback(this)) }

    /**
     * Worked out once, on first access, and needs an attached context. It drives the dialog
     * sizing, the title margin, the back icon and the close button.
     */
    val isDialog: Boolean by lazy {
        ScreenUtils.isTablet(requireContext())
    }

    override fun createAdapterDelegates() = AdapterDelegates(
        null, presenter
    )

    override fun onResume() {
        super.onResume()

        // Only dialog mode resizes the dialog, using the fixed width and height dimensions, on
        // every resume.
        if (isDialog) {
            DialogSizer.setSize(
                dialog, resources.getDimensionPixelSize(R.dimen.dialog_fragment_width),
                resources.getDimensionPixelSize(R.dimen.dialog_fragment_height)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentComponents.bindListener(
            this, { binding.recyclerView.layoutManager = it }, LinearLayoutManager(requireContext())
        )
        FragmentComponents.bindCallbacks(
            this,
            {
                stickerAdapter = StickerSettingsAdapter().apply {
                    selectCallback = StickerSelectListener(this@StickerSettingsFragment)
                    touchHelper = itemTouchHelper
                }
            }, {
                stickerAdapter = null
            })
        // Passes whatever stickerAdapter holds at this line, which comes after the bindCallbacks
        // registration.
        FragmentComponents.bindListener(this, { binding.recyclerView.adapter = it }, stickerAdapter)
        FragmentComponents.bindListener(this, { itemTouchHelper.attachToRecyclerView(it) }, binding.recyclerView)
        FragmentComponents.bindListener(this, { binding.toolbar.setNavigationOnClickListener(it) }, View.OnClickListener {
            presenter.onNavigateBack()
        })
        FragmentComponents.bindListener(this, { binding.closeButton.setOnClickListener(it) }, View.OnClickListener {
            presenter.onCloseClicked()
        })

        with(binding) {
            // In dialog mode the title gets a 16 dp start margin and no back icon. Otherwise the
            // toolbar shows the back icon and the close button stays hidden.
            if (isDialog) {
                (title.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = DialogSizer.dpToPx(16f)
                }.run { title.layoutParams = this }
            } else {
                toolbar.setNavigationIcon(com.belvinor.chat.uicommon.R.drawable.ic_navigation_back)
            }

            closeButton.isVisible = isDialog
        }
    }

    inner class ModelsUpdater : StickerSettingsPresenter.PresenterModelsListener {
        override fun onModelsUpdated(models: List<StickerModel>) {
            // The ?. call skips the update while the adapter is null.
            stickerAdapter?.submitModels(models)
        }
    }
}
