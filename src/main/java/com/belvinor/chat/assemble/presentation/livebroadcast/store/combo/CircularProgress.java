/*
 * Draws a ring-shaped countdown. onDraw strokes an arc whose angle is sweepAngle, and
 * startProgress animates that angle from a share of a full circle down to zero, redrawing on every
 * frame. setMaxDuration must be called first, because the starting angle is the duration divided
 * by maxDuration, times 360.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.store.combo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;

public class CircularProgress extends View {

    private final float fullSweep = 360f;

    @NonNull
    private final Paint paint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Starts at a full circle, so the ring is drawn whole until the first startProgress.
     */
    private float sweepAngle = fullSweep;
    private long maxDuration = 0;

    private ValueAnimator animator;

    public CircularProgress(@NonNull Context context) {
        this(context, null, 0);
    }

    public CircularProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateSize();
        drawProgress(canvas);
    }

    private void updateSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void drawProgress(Canvas canvas) {
        // The arc fits the smaller side and is inset by half the stroke so the stroke stays inside
        // the view; e.g. a 100x80 px view with dpToPx(4f) returning 8 gives an oval from 4 to 76
        // on both axes.
        final int edgeSize = Math.min(viewWidth, viewHeight);

        final int strokeWidth = DensityUtils.dpToPx(4f);
        final float strokeHalfWidth = strokeWidth / 2f;
        final RectF oval = new RectF(strokeHalfWidth, strokeHalfWidth, edgeSize - strokeHalfWidth, edgeSize - strokeHalfWidth);

        int color = ContextCompat.getColor(getContext(), Resources2.ColorRes.caramel);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // arc starts at the top and runs counter-clockwise
        canvas.drawArc(oval,-90,-sweepAngle,false, paint);
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void startProgress(long duration) {
        // Cancelling first stops an older animator's update listener from writing sweepAngle
        // alongside the new one.
        cancelAnimation();

        // E.g. maxDuration 10000 and duration 5000 give 180 degrees, a half ring that then shrinks
        // to nothing over 5000 ms.
        sweepAngle = fullSweep / maxDuration * duration;

        animator = ValueAnimator.ofFloat(sweepAngle, 0);
        animator.setDuration(duration);
        animator.addUpdateListener((anim) -> {
            sweepAngle = (float) anim.getAnimatedValue();
            invalidate();
        });

        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
