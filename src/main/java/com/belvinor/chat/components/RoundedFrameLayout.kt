/*
 * A FrameLayout that clips its children to a rounded rectangle the size of the view, with the
 * corner radius taken from the radius attribute. Each size change rebuilds the clip path, and each
 * child draw pass is done inside a saved canvas state clipped to that path.
 */
package com.belvinor.chat.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : FrameLayout(context, attrs, defStyleAttrs) {
    private var radius = 0f
    private val clipPath = Path()

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedFrameLayout,
            0,
            0,
        )
            .apply {
                try {
                    // The radius defaults to 0, which gives square corners.
                    radius = getDimension(R.styleable.RoundedFrameLayout_radius, 0f)
                } finally {
                    recycle()
                }
            }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The clip lasts only until restoreToCount, so the layout's own later drawing is not
        // clipped.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset before adding the new rectangle so outlines from earlier sizes do not pile up.
        clipPath.reset()
        val rectF = RectF(0F, 0F, w.toFloat(), h.toFloat())
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        clipPath.close()
    }
}
