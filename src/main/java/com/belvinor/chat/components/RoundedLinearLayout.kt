/*
 * A LinearLayoutCompat that rounds off its children's drawing by clipping to a rounded rectangle
 * over the full view. The radius is read from the android radius attribute, and the clip path is
 * rebuilt on each size change. The path is used in dispatchDraw between a canvas save and restore.
 */
package com.belvinor.chat.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

class RoundedLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var radius = 0f
    private val clipPath = Path()

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedLinearLayout,
            0,
            0,
        )
            .apply {
                try {
                    // A missing radius attribute leaves 0, so the clip has sharp corners.
                    radius = getDimension(R.styleable.RoundedLinearLayout_android_radius, 0f)
                } finally {
                    recycle()
                }
            }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Restoring to the saved count removes the clip once the children have been drawn.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without the reset, each resize would append another rounded rectangle to the previous
        // outline.
        clipPath.reset()
        val rectF = RectF(0F, 0F, w.toFloat(), h.toFloat())
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        clipPath.close()
    }
}
