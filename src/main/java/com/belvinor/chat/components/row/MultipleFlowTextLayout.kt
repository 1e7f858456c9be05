package com.belvinor.chat.components.row

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * A layout that places each child right next to the previous one if there
 * is room, and below it otherwise. A TextView whose first word still fits is
 * placed alongside the previous child with its first line indented.
 */
class MultipleFlowTextLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * One builder is reused for every indented TextView, so its contents are cleared before each
     * use.
     */
    private val text = SpannableStringBuilder()

    // A span used to indent the first line of the child TextView
    inner class IndentSpan(private val restMargin: Int, var firstLineMargin: Int) : LeadingMarginSpan  {
        override fun getLeadingMargin(first: Boolean): Int {
            return if (first) firstLineMargin else restMargin
        }

        override fun drawLeadingMargin(
            c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int,
            bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
        ) = Unit
    }

    /**
     * A span instance with a rest margin of zero. Each placement applies its own span instance,
     * so every child keeps its own first-line margin.
     */
    private val indentSpan = IndentSpan(0, 0)

    /**
     * The layout is forced left-to-right because placement uses left margins and a first-line
     * indent measured from the left edge.
     */
    override fun getLayoutDirection() = View.LAYOUT_DIRECTION_LTR

    // The children of this layout
    private val children get() = mutableListOf<View>().apply {
        for (i in 0 until childCount) {
            add(getChildAt(i))
        }
    }

    // Whether the first word of the text, plus one character, fits into the given width
    fun fitsWidth(view: TextView, maxWidth: Int): Boolean {
        // The trailing "_" requires room for one more character beyond the first word. Text with
        // no space is treated entirely as the first word.
        val text = view.text.toString().split(" ")[0] + "_"

        val paint = Paint().apply {
            textSize = view.textSize
            typeface = view.typeface
        }

        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // A strict less-than is used, so a word exactly as wide as the space does not fit.
        return bounds.width() < maxWidth
    }

    /**
     * Add a new view to this layout and reset its remembered dimensions
     */
    override fun addView(child: View) {
        super.addView(child)
        // Zero entries mark a new child as seen, and any real measured size then differs and
        // triggers a layout.
        measuredWidths[child] = 0
        measuredHeights[child] = 0
    }

    /**
     * Places a view, depending on it's type and whether it fits
     * inside the available space
     */
    fun placeChild(view: View, anchor: View, width: Int, availableSpace: Int): Int {
        // Rules, margins and spans left by an earlier pass are cleared first, so placement starts
        // from a clean state.
        resetRules(view)

        // The return value is the horizontal extent the next sibling must clear. It is the child's
        // width plus the offset when placed beside the anchor, otherwise the child's own width.
        var widthSoFar = view.measuredWidth
        val lp = view.layoutParams as LayoutParams

        // Simple case: There is room, just place it right next to
        // the anchor.
        if (widthSoFar + availableSpace < width) {
            lp.addRule(ALIGN_BOTTOM, anchor.id)
            lp.setMargins(availableSpace, 0, 0, 0)
            widthSoFar += availableSpace
        }

        // If we're not dealing with a text view, we can always place directly below.
        else if (view !is TextView) {
            lp.addRule(BELOW, anchor.id)
        }

        // For text views, we need to investigate a little further
        else {
            // If the first word of the TextView will fit, let it be aligned
            // with the child, and indent the first line.
            if (fitsWidth(view, width - availableSpace)) {
                // Top alignment, combined with the first-line indent, lets the text's first line
                // sit beside the anchor and its remaining lines wrap under it.
                lp.addRule(ALIGN_TOP, anchor.id)

                // Apply an indent the width of the "sidebar"
                text.clear()
                text.insert(0, view.text)
                indentSpan.firstLineMargin = availableSpace
                text.setSpan(IndentSpan(0, availableSpace), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = text
            }

            // Otherwise, this child should be placed underneath.
            else {
                lp.addRule(BELOW, anchor.id)
            }
        }

        // Apply
        view.layoutParams = lp
        return widthSoFar
    }

    /**
     * Performs layout on all child views.
     */
    fun layoutChildren(width: Int) {
        // An empty layout has nothing to place.
        if (childCount == 0) return
        var widthSoFar = getChildAt(0).measuredWidth

        for (i in 1 until childCount) {
            val child = getChildAt(i)
            val anchor = getChildAt(i - 1)
            widthSoFar = placeChild(child, anchor, width, widthSoFar)
        }
    }

    /**
     * Resets any rule that might apply to the given view
     */
    fun resetRules(view: View) {
        val lp = view.layoutParams as LayoutParams
        lp.addRule(ALIGN_BOTTOM, 0)
        lp.addRule(ALIGN_TOP, 0)
        lp.addRule(BELOW, 0)
        lp.setMargins(0, 0, 0, 0)
        view.layoutParams = lp

        if (view is TextView) {
            // Removing only the indent spans undoes an earlier placement while keeping other
            // styling.
            val current = view.text
            if (current is Spanned &&
                current.getSpans(0, current.length, IndentSpan::class.java).isNotEmpty()) {
                val plain = SpannableStringBuilder(current)
                plain.getSpans(0, plain.length, IndentSpan::class.java).forEach { plain.removeSpan(it) }
                view.text = plain
            }
        }
    }

    // Re-arrange the children when the layout height or a child's size changed
    override fun dispatchDraw(canvas: Canvas) {
        // Layout is adjusted after drawing, because children's measured sizes are only known after
        // a measure pass.
        super.dispatchDraw(canvas)

        val children = children
        val width = measuredWidth
        val height = measuredHeight

        // Determine whether we need a layout pass, based on the measured
        // width of the children.
        var needsLayout = lastMeasuredHeight != height

        children.forEach { child ->
            if (child !in measuredWidths || child !in measuredHeights) {
                needsLayout = true
            } else {
                val currentWidth = child.measuredWidth
                val currentHeight = child.measuredHeight
                val oldWidth = measuredWidths[child]
                val oldHeight = measuredHeights[child]
                needsLayout = needsLayout ||
                        (oldWidth == null || currentWidth != oldWidth) ||
                        (oldHeight == null || currentHeight != oldHeight)
            }
        }

        // Skip if no layout pass needed
        if (!layoutDirty && !needsLayout) {
            // When nothing changed, one extra layout pass still runs on the next draw before the
            // layout settles. This alternation keeps requestLayout-driven changes from looping.
            layoutDirty = true
            return
        }

        // Perform layout
        layoutChildren(width)
        // The layout stays dirty while sizes keep changing, which forces another check on the next
        // draw.
        layoutDirty = needsLayout

        // Remember the new height and the sizes of the children
        lastMeasuredHeight = height
        children.forEach { child ->
            measuredWidths[child] = child.measuredWidth
            measuredHeights[child] = child.measuredHeight
        }
    }

    // Whether we need to do layout
    private var layoutDirty = true

    // Maps child -> measured width / height
    private val measuredWidths = mutableMapOf<View, Int>()
    private val measuredHeights = mutableMapOf<View, Int>()

    // Last seen measured height
    private var lastMeasuredHeight = 0
}
