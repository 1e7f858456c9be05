/*
 * Hosts a sticker keyboard: a ViewPager2 of sticker sets fed by StickerAdapter, a TabLayout kept
 * in step with it, and an actions pane that slides in and out. Tapping a tab moves the pager, and
 * page changes go back to the tabs through a TabLayoutOnPageChangeListener, to the adapter and to
 * the outer Listener. Adapter events return through AdapterListener, which animates the pane and
 * plays a "disabled" animation for the anti-spam time after a pick. selectedPage records the last
 * page shown, so setData can restore that page after new sets arrive.
 */
package com.belvinor.chat.keyboard.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.belvinor.chat.keyboard.R
import stickers.StickerModel
import stickers.StickerSetModel
import threading.Dispatcher
import utils.findRequiredView

public class CustomKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    interface Listener {
        fun onStickerSelected(item: StickerModel)

        fun onStickerSetRemoved(setIndex: Int)
        fun onStickerSetChanged(setIndex: Int)
        fun onGetNewSets()
        fun onSettings()
    }

    var listener: Listener? = null

    /**
     * Reads and writes go straight to the adapter, which holds the only copy of this value after
     * init.
     */
    public var antiSpamTime: Int
        get() = stickerAdapter.antiSpamTime
        set(value) {
            stickerAdapter.antiSpamTime = value
        }

    /**
     * Used when the XML does not set antiSpamTime, since no default style is passed below.
     */
    private val defaultAntiSpamTime = 2999

    private val stickerAdapter: StickerAdapter
    private val pager: ViewPager2
    private val actionsPane: View
    private val tabMediator: TabLayout.TabLayoutOnPageChangeListener
    private val settingsButton: MaterialButton

    private val animationDuration = 200L

    private var panelShown = true

    init {
        val defaultAntiSpamAttr = defaultAntiSpamTime

        val customKeyboardStyledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomKeyboardView,
            0, 0,
        )

        val antiSpamTime = customKeyboardStyledAttributes
            .getInteger(R.styleable.CustomKeyboardView_antiSpamTime, defaultAntiSpamAttr)

        customKeyboardStyledAttributes.recycle()

        // The layout must be inflated before any findRequiredView lookup below.
        inflate(context, R.layout.sticker_keyboard_view, this)

        actionsPane = findRequiredView(R.id.sticker_sets_actions_pane)

        // The adapter receives the value read from XML; after that, the antiSpamTime property is
        // the way to change it.
        stickerAdapter = StickerAdapter(context, antiSpamTime, AdapterListener())

        pager = (findRequiredView(R.id.stickers_view_pager) as ViewPager2)
            .apply {
                adapter = stickerAdapter

                registerOnPageChangeCallback(PageChangeListener())
            }

        val tabLayout = (findRequiredView(R.id.sticker_sets) as TabLayout)
            .apply {
                addOnTabSelectedListener(
                    object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            pager.currentItem = tab.position
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {}

                        override fun onTabReselected(tab: TabLayout.Tab) {}
                    }
                )
            }

        // Forwards the pager's callbacks to the tabs, so the tab indicator follows swipes as well
        // as taps.
        tabMediator = TabLayout.TabLayoutOnPageChangeListener(tabLayout)

        stickerAdapter.attachTabs(tabLayout)

        findRequiredView(R.id.get_new_sticker_set).setOnClickListener {
            listener?.onGetNewSets()
        }

        settingsButton = (findRequiredView(R.id.settings) as MaterialButton)
            .apply {
                setOnClickListener { listener?.onSettings() }
            }
    }

    private var selectedPage = 0 // Last selected pager page

    private fun scrollToSelectedPage() {
        pager.setCurrentItem(selectedPage, false)
    }

    /**
     * Returns the visibility from before hiding, so the caller can tell whether this call hid
     * anything.
     */
    fun hidePanelWasVisible(): Boolean {
        val visible = isVisible
        isVisible = false
        return visible
    }

    /**
     * The panelShown flag makes repeated calls no-ops. The pane slides down by the pager's height
     * over 200 ms and keeps its visible flag.
     */
    fun hideAnimated() {
        if (!panelShown) {
            return
        }

        actionsPane.isVisible = true
        actionsPane
            .animate()
            .setDuration(animationDuration)
            .translationY(pager.height.toFloat())
            .start()
        panelShown = false
    }

    fun showAnimated() {
        if (panelShown) {
            return
        }

        // Places the pane at the pager's height from this view's top, then animates its
        // translation back to 0, so it slides up into place.
        actionsPane.y = pager.height.toFloat()
        actionsPane
            .apply {
                isVisible = true
            }
            .animate()
            .setDuration(animationDuration)
            .translationY(0f)
            .start()
        panelShown = true
    }

    fun show() {
        isVisible = true
    }

    fun setSettingsVisible(show: Boolean) {
        settingsButton.isVisible = show
    }

    /**
     * The selected page is only adjusted when the pager is not already on it. It is then clamped
     * to the last set; for example, with a saved page of 5 and 3 sets it becomes 2.
     */
    fun setData(sets: List<StickerSetModel>) {
        stickerAdapter.submitSets(sets)

        if (pager.currentItem != selectedPage) {
            selectedPage = if (sets.size <= selectedPage) sets.size - 1 else selectedPage

            // The jump is posted through Dispatcher, so it happens after this call returns and
            // without a smooth scroll.
            Dispatcher.post {
                scrollToSelectedPage()
            }
        }
    }

    fun setHeight(value: Int) {
        updateLayoutParams {
            height = value
        }
    }

    /**
     * Order per selection: update the tabs, report the set index the adapter maps for this page,
     * remember the page, tell the adapter, then bring the actions pane back.
     */
    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabMediator.onPageSelected(position)

            listener?.onStickerSetChanged(setIndex = stickerAdapter.getSetIndex(position))

            selectedPage = position
            stickerAdapter.setSelectedPosition(position)
            showAnimated()
        }

        override fun onPageScrollStateChanged(state: Int) {
            tabMediator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabMediator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    private inner class AdapterListener : StickerAdapter.Listener {

        override fun onHideActionsPane() {
            hideAnimated()
        }

        override fun onShowActionsPane() {
            showAnimated()
        }

        /**
         * With an anti-spam time of 2999, the pager plays the disabled animation for 2999 ms. The
         * outer listener is told of the pick whether or not the animation runs.
         */
        override fun onStickerSelected(model: StickerModel) {
            if (this@CustomKeyboardView.antiSpamTime > 0) {
                pager.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.sticker_keyboard_disabled_animation)
                        .apply {
                            duration = this@CustomKeyboardView.antiSpamTime.toLong()
                        }
                )
            }

            listener?.onStickerSelected(model)
        }

        override fun onStickerSetRemoved(setIndex: Int) {
            listener?.onStickerSetRemoved(setIndex = setIndex)
        }
    }
}
