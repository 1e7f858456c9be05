/*
 * FrameLayout that hosts an inline ad slot and shows a shimmer placeholder while it loads. The
 * state setter drives the visibility of the shimmer and the content layout. On attach, the
 * container and a state setter are handed to onAdAttached, so outside code fills the slot and
 * moves it through Idle, Loading and Loaded. On detach the shimmer stops and onAdDetached runs,
 * and the remove-ads button forwards to its callback.
 */
package com.belvinor.chat.presentation.controller.ads.inline

import adstate.AdState
import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.InlineAdBinding
import sizing.DialogSizer

class InlineAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = InlineAdBinding.inflate(LayoutInflater.from(context), this)

    var state: AdState = AdState.Idle
        set(value) {
            field = value
            // Runs on every assignment, even when the value is unchanged.
            applyState(value)
        }

    /**
     * Defaults to 320x50 dp converted to pixels. Kotlin does not run the setter for this initial
     * value, so the first sizes come from the inflated layout until adSize is assigned.
     */
    var adSize: Size = Size(DialogSizer.dpToPx(320f), DialogSizer.dpToPx(50f))
        set(value) {
            field = value
            binding.inlineAdContainer.layoutParams =
                binding.inlineAdContainer.layoutParams.apply {
                    width = value.width; height = value.height
                }
            // The shimmer gets the same size, so the placeholder covers the ad's footprint.
            binding.shimmerAd.layoutParams = binding.shimmerAd.layoutParams.apply {
                width = value.width; height = value.height
            }
        }

    private fun applyState(state: AdState) = when (state) {
        AdState.Idle -> {
            binding.shimmer.stopShimmer()
            binding.shimmer.isVisible = false
            // isInvisible keeps the content's layout space, while the shimmer becomes GONE.
            binding.contentLayout.isInvisible = true
        }

        AdState.Loading -> {
            binding.shimmer.isVisible = true
            binding.shimmer.startShimmer()
            binding.contentLayout.isInvisible = true
        }

        AdState.Loaded -> {
            binding.shimmer.stopShimmer()
            binding.shimmer.isVisible = false
            binding.contentLayout.isVisible = true
        }
    }

    /** External creator receives our container + setter for external state */
    var onAdAttached: ((ViewGroup, setState: (AdState) -> Unit) -> Unit)? = null
    var onAdDetached: (() -> Unit)? = null
    var onRemoveAdsClicked: (() -> Unit)? = null

    init {
        // The property initializer bypasses the setter, so the Idle UI is applied here explicitly.
        applyState(state)

        binding.removeAdsButton.setOnClickListener {
            onRemoveAdsClicked?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a callback set before attach is invoked. The passed lambda goes through the state
        // setter, so outside updates redraw the view.
        onAdAttached?.invoke(binding.inlineAdContainer) { state = it }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the shimmer animation while the view is off the window.
        binding.shimmer.stopShimmer()
        onAdDetached?.invoke()
    }
}
