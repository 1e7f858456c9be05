/*
 * Shows a swipeable carousel of ProofModel cards with a page indicator below it, and fades the
 * carousel in once it is filled. The carousel is filled only after two things are set, each of
 * them once: the models, through setModels, and a style, chosen in onLayout from the measured
 * height. populateIfReady then posts populate through Dispatcher. The style decides the page
 * transformers. For the non-small style it also adds side padding, page margins and extra bottom
 * margin. PageCallback keeps the indicator in step with the pager, and after scrolling stops away
 * from item 3 it resets the adapter and jumps back to item 3.
 */
package com.belvinor.chat.presentation.ui.auth.authmethods.socialproof

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.view.N0_2
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.widget.ViewPagerIndicator
import dispatch.Dispatcher
import proof.ProofAdapter
import proof.ProofModel
import proof.ProofStyle
import views.setHorizontalPadding
import kotlin.math.abs
import kotlin.math.max

@SuppressLint("ClickableViewAccessibility")
class SocialProof @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onTouched fires for every touch event on the pager's first child, not only for taps. onReset
     * fires before the pager is moved back to item 3.
     */
    interface Listener {
        fun onTouched()
        fun onReset()
    }

    var listener: Listener? = null

    private val pager: ViewPager2
    private val indicator: ViewPagerIndicator

    private var models: List<ProofModel>? = null
    private var style: ProofStyle? = null
    private var pageTransformer: CompositePageTransformer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_social_proof, this, true)

        pager = findViewById(R.id.social_proof_view_pager)
        indicator = findViewById(R.id.social_proof_pager_indicator)

        N0_2.X1(pager, 2)
        pager.n(PageCallback())
        // Returning false leaves the event unconsumed, so swiping still reaches the pager.
        pager.getChildAt(0).setOnTouchListener { _, _ ->
            listener?.onTouched()
            false
        }
    }

    /**
     * Read from onLayout, where measuredHeight is already set. For example, a 400 px dimension and
     * a 350 px measured height give the small style.
     */
    private fun isSmallProofStyle(): Boolean {
        return context.resources.getDimension(R.dimen.auth_social_proof_max_height).toInt() >
                measuredHeight
    }

    private fun setStyle(style: ProofStyle) {
        // The first style wins, so later layout passes cannot switch it or add the bottom margin a
        // second time.
        if (this.style != null) return
        this.style = style

        pageTransformer = CompositePageTransformer().also { transformer ->
            if (style != ProofStyle.SMALL) {
                // Turning off clipToPadding along with the side padding lets neighbouring pages
                // show in the padded area.
                pager.clipToPadding = false
                val offset = computePageOffset()
                val margin =
                    resources.getDimension(R.dimen.social_proof_normal_pages_margin).toInt()

                pager.setHorizontalPadding(offset)

                transformer.b(MarginPageTransformer(margin))
                // The cast requires the pager's parent in the inflated layout to be a
                // LinearLayout.
                val params = (pager.layoutParams as LinearLayout.LayoutParams).apply {
                    bottomMargin += resources
                        .getDimension(R.dimen.social_proof_normal_page_bottom_margin).toInt()
                }
                pager.layoutParams = params
            }
            transformer.b(createTransformer(style))
            pager.setPageTransformer(transformer)
        }
        // The models may have arrived before the first layout, so this can be the call that
        // triggers population.
        populateIfReady()
    }

    fun populateIfReady() {
        if (models != null && style != null) {
            Dispatcher.post { populate() }
        }
    }

    /**
     * Relies on populateIfReady having checked that models and style are non-null. The view starts
     * transparent and fades in over 300 ms, and the pager starts on item 3, the same item
     * resetPages returns to.
     */
    private fun populate() {
        alpha = 0f
        val adapter = ProofAdapter(context, models!!, style!!)
        pager.adapter = adapter
        indicator.setPageCount(adapter.items.size)
        pager.setCurrentItem(3, false)
        pager.offscreenPageLimit = 7
        animate().alpha(1f).setDuration(300).start()
    }

    /**
     * Returns, in pixels, the side padding that centres one page in the width, capped at the
     * max-width dimension. For example, a 1080 screen, a 600 max width and a 400 page give (600 -
     * 400) / 2 = 100.
     */
    fun computePageOffset(): Int {
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        val maxWidth =
            resources.getDimension(R.dimen.auth_social_proof_margin_max_width)

        val width = when {
            screenWidth > maxWidth -> maxWidth
            else -> screenWidth
        }

        val pageWidth =
            resources.getDimension(R.dimen.social_proof_normal_page_width)

        return ((width - pageWidth) / 2).toInt()
    }

    fun createTransformer(style: ProofStyle): ViewPager2.PageTransformer {
        return when (style) {
            ProofStyle.NORMAL -> ContentFadeTransformer()
            ProofStyle.SMALL -> AlphaTransformer()
        }
    }

    /**
     * Animates one page forward and wraps to item 0 past the last item. It does nothing while
     * there is no adapter.
     */
    fun advancePage() {
        val adapter = pager.adapter ?: return
        var next = pager.currentItem + 1
        if (next >= adapter.itemCount) {
            next = 0
        }
        pager.setCurrentItem(next, true)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Once populated, layout passes stop picking a style. Before that, each pass calls
        // setStyle, which ignores every call after the first.
        if (pager.adapter != null) return

        val isSmall = isSmallProofStyle()
        setStyle(
            when {
                isSmall -> ProofStyle.SMALL
                else -> ProofStyle.NORMAL
            }
        )
    }

    /**
     * Only the first list is kept; later calls are ignored.
     */
    fun setModels(models: List<ProofModel>) {
        if (this.models != null) return
        this.models = models
        populateIfReady()
    }

    /**
     * Content fades fully at one page away, but the background never drops below 0.3. For example,
     * position 0.5 gives 0.5 and 0.5, and position 0.9 gives 0.1 content and 0.3 background.
     */
    inner class ContentFadeTransformer : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val view = page as SocialProofItemView
            val backgroundAlpha = 1f - abs(position)
            val backgroundMinAlpha = 0.3f

            val alpha = 1f - abs(position)
            val alphaMin = 0f

            view.setContentAlpha(max(alpha, alphaMin))
            view.setBackgroundAlpha(max(backgroundAlpha, backgroundMinAlpha));
        }

    }

    inner class AlphaTransformer : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Pages at position ±1 or further out are fully transparent.
            page.alpha = max(1f - abs(position), 0f);
        }
    }

    inner class PageCallback : ViewPager2.j_2(0) {
        override fun c(position: Int) {
            val adapter = pager.adapter as ProofAdapter?
            if (adapter != null) {
                // Uses pager.currentItem, mapped through the adapter, rather than the position
                // argument.
                indicator.setSelectedIndex(adapter.toIndicatorIndex(pager.currentItem))
            }
        }

        override fun a(state: Int) {
            // Posting runs the reset after this callback returns, not during it.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                Dispatcher.post { resetPages() }
            }
        }

        // Moves the pager back to the middle page once scrolling has settled
        private fun resetPages() {
            val adapter = pager.adapter as ProofAdapter?
            if (adapter != null && pager.currentItem == 3) {
                return
            }

            listener?.onReset()

            if (adapter != null) {
                adapter.resetTo(pager.currentItem)
                // The jump is not animated, so no transformer-driven fade is shown.
                pager.setCurrentItem(3, false)
                adapter.detach(pageTransformer!!)
            }
        }
    }
}
