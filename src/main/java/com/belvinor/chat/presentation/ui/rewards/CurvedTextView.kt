/*
 * Draws one line of text bent along a circular arc. The styled attributes are read once at
 * construction and fix the colour, size, stroke, arc angle and text. The text height and the
 * half-angle sine and cosine are cached because they never change afterwards. onMeasure rebuilds
 * the arc bounds and path from the measured size, and onDraw only places the text on that path, so
 * drawing relies on a measure pass having run first.
 */
package com.belvinor.chat.presentation.ui.rewards

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.belvinor.chat.presentation.R

import kotlin.math.cos
import kotlin.math.sin

class CurvedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        textAlign = Paint.Align.CENTER
    }
    private val arcBounds = RectF()
    private val arcPath = Path()

    private var angle: Float = 45F
    private var baselineOffset: Float = 0F
    private var text: String = ""
    private val textHeight: Int

    private val cosHalfAngle: Float
    private val sinHalfAngle: Float

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CurvedTextView,
            0,
            0
        )
        typedArray.apply {
            try {
                paint.color = getColor(
                    R.styleable.CurvedTextView_ctv_text_color, Color.WHITE
                )
                paint.textSize = getDimension(
                    R.styleable.CurvedTextView_ctv_text_size, 20F
                )
                paint.strokeWidth = getDimension(
                    R.styleable.CurvedTextView_ctv_text_stroke_width, 1f
                )
                angle = getFloat(R.styleable.CurvedTextView_ctv_angle, 45F)
                text = getString(R.styleable.CurvedTextView_ctv_text) ?: ""
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                recycle()
            }
        }
        val rect = Rect()
        // Bounds are measured after the text size is applied, so the cached height matches the
        // configured size.
        paint.getTextBounds(text, 0, text.length, rect)
        textHeight = rect.height()

        // With the default 45° the half angle is 22.5°, giving cos ≈ 0.924 and sin ≈ 0.383.
        cosHalfAngle = cos(Math.toRadians(angle.toDouble()) / 2.0).toFloat()
        sinHalfAngle = sin(Math.toRadians(angle.toDouble()) / 2.0).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // textHeight / 3 is integer division, so a 20px text height adds 6.
        canvas.drawTextOnPath(
            text, arcPath, 0f, baselineOffset / 2 + textHeight / 3, paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        with(arcBounds) {

            val width = measuredWidth.toFloat()
            val height = measuredHeight.toFloat()

            // Radius of the circle whose arc of the given angle spans the view width
            val radius = width / (2 * sinHalfAngle)
            // For width 200, height 50 and 45°: radius = 200 / 0.765 ≈ 261.3, and baselineOffset =
            // 261.3 − (211.3 / 0.924) ≈ 32.6.
            baselineOffset = radius - ((radius - height) / cosHalfAngle)
            set(width / 2 - radius, 0f, width / 2 + radius, radius * 2)

            arcPath.reset()
            // Android measures angles clockwise from three o'clock, so 270° is the top. The sweep
            // of 247.5°–292.5° for 45° is centred over the view.
            arcPath.addArc(this, 270F - angle / 2, angle)
        }
    }
}
