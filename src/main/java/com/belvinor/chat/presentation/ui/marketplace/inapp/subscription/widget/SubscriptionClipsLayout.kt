/*
 * Builds a row of SubscriptionClip tiles with one tile per distinct subscription level, ordered by
 * levelOrder, and allows only one tile to be selected. setItems records new levels and their
 * packs, sorts the levels and rebuilds every tile in that order. A click selects the tile and then
 * notifies the listener, while select and selectAt change the selection silently. Each clip's tag
 * holds its level, which markOwned uses to find it.
 */
package com.belvinor.chat.presentation.ui.marketplace.inapp.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import marketplace.SubscriptionPack
import subscription.Subscription

internal class SubscriptionClipsLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Display order of the subscription levels
     */
    private companion object {
        val levelOrder = listOf(
            Subscription.Level.GOLD, Subscription.Level.EXTREME, Subscription.Level.PRO, Subscription.Level.AD_FREE
        )

        /**
         * Compares levels by their position in levelOrder. For GOLD against PRO the result is 0 -
         * 2 = -2, so GOLD sorts first. A level missing from the list has index -1 and sorts before
         * GOLD.
         */
        val compareByOrder: (Subscription.Level, Subscription.Level) -> Int = { a, b ->
            levelOrder.indexOf(a) - levelOrder.indexOf(b)
        }

        /**
         * The view passed in is the clip that the listener was attached to, so the cast matches.
         */
        private fun onClipClicked(layout: SubscriptionClipsLayout, level: Subscription.Level, v: View?) {
            layout.onClipSelected(v as SubscriptionClip, level)
        }
    }

    /**
     * After a rebuild the clips follow the sorted order of levels, so selectAt indexes line up
     * with that order.
     */
    private val clips = mutableListOf<SubscriptionClip>()
    private val levels = mutableListOf<Subscription.Level>()
    private val packsByLevel = mutableMapOf<Subscription.Level, SubscriptionPack>()

    private var selectedClip: SubscriptionClip? = null

    interface LevelListener {
        fun onLevelSelected(level: Subscription.Level)
    }

    var listener: LevelListener? = null

    private fun addClip(level: Subscription.Level) {
        // A level without a recorded pack gets no tile.
        val pack = packsByLevel[level] ?: return

        val clip = SubscriptionClip(context)
            .apply {
                setOnClickListener { onClipClicked(this@SubscriptionClipsLayout, level, it) }
                setColor(pack.color)
                setText(pack.titleRes)

                tag = level
            }

        clips.add(clip)

        // A weight of 1 makes the clips share the layout's space equally along its orientation.
        clip.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f
        )

        addView(clip)
    }

    /**
     * Unchecks the previous clip before checking the new one, so at most one tile is checked.
     * Selecting the clip that is already selected does nothing.
     */
    fun select(clip: SubscriptionClip) {
        if (clip == selectedClip) {
            return
        }

        selectedClip?.isChecked = false

        clip.isChecked = true
        selectedClip = clip
    }

    /**
     * Returns null when no clip carries the level, and Unit otherwise.
     */
    fun markOwned(level: Subscription.Level): Unit? {
        val clip = clips.firstOrNull { it.tag == level } ?: return null
        return clip.showOwnedIcon()
    }

    private fun onClipSelected(clip: SubscriptionClip, level: Subscription.Level) {
        select(clip)

        listener?.onLevelSelected(level)
    }

    fun selectAt(index: Int) {
        // An index outside the current clips throws IndexOutOfBoundsException.
        select(clips[index])
    }

    /**
     * Only levels not yet seen are added, and a level keeps the first pack recorded for it. For
     * example, existing [PRO] plus packs [AD_FREE, GOLD] sorts to [GOLD, PRO, AD_FREE]. If no new
     * level arrives, the tiles are left untouched.
     */
    fun setItems(subscriptionPacks: List<SubscriptionPack>) {
        var dirty = false

        for (pack in subscriptionPacks) {
            val level = pack.level

            if (!levels.contains(level)) {
                levels.add(level)
                packsByLevel[level] = pack

                dirty = true
            }
        }

        if (dirty) {
            levels.sortWith(compareByOrder)

            // Views and clips are cleared together so that clip indexes keep matching the rebuilt
            // views.
            removeAllViews()
            clips.clear()

            levels.forEach { addClip(it) }
        }
    }
}
