/*
 * A ConstraintLayout that clips all of its children to a rounded rectangle covering its whole
 * bounds. The corner radius comes from the rcs_radius attribute. onSizeChanged rebuilds the clip
 * path for each new size, and dispatchDraw applies that path only while the children are drawn.
 */
package com.belvinor.chat.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var radius = 0f
    private val clipPath = Path()

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedConstraintLayout,
            0,
            0,
        )
            .apply {
                try {
                    // Without the attribute the radius is 0, so the clip is a plain rectangle.
                    radius = getDimension(R.styleable.RoundedConstraintLayout_rcs_radius, 0f)
                } finally {
                    recycle()
                }
            }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Save and restore the canvas so the clip affects only the child drawing and nothing drawn
        // after it.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Clear the old outline first, or every resize would add another rectangle to the same
        // path.
        clipPath.reset()
        val rectF = RectF(0F, 0F, w.toFloat(), h.toFloat())
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        clipPath.close()
    }
}
