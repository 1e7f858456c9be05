/*
 * Renders a SurfaceView's contents clipped to a centred circle whose diameter is the smaller of
 * the measured width and height. onMeasure builds a mask bitmap holding an opaque circle on a
 * transparent background. draw paints the drawing cache and then paints that mask through
 * maskPaint, so only the circle stays visible. createMask also stores the diameter that getInset
 * uses.
 */
package com.fenrera.solmeria.media.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * This is a wrapper class that adds circular mask to {@link android.view.SurfaceView}.
 */
public class CircularSurfaceView extends SurfaceView {
    /**
     * Set by createMask; it stays 0 until a mask has been built, so before then getInset returns
     * half the larger side.
     */
    private float circleDiameter = 0.0f;
    @Nullable
    private final Paint maskPaint;
    @Nullable
    private Bitmap maskBitmap;
    
    public CircularSurfaceView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CircularSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The drawing cache is the source that draw copies from, and setWillNotDraw(false) makes
        // sure draw is called at all.
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setColor(0xFF000000);
        // DST_IN keeps only where the mask is opaque, so pixels outside the masking circle are removed.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The mask is rebuilt on every measure; a zero size leaves it null, and draw then builds
        // it later.
        maskBitmap = (width > 0 && height > 0) ? createMask(width, height) : null;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        // draw never calls super.draw, so with no drawing cache nothing is painted.
        Bitmap prevDrawingCache = getDrawingCache();
        if (prevDrawingCache == null) {
            return;
        }
    
        if (maskBitmap == null) {
            maskBitmap = createMask(getMeasuredWidth(), getMeasuredHeight());
        }
        
        canvas.drawBitmap(prevDrawingCache, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    }

    /**
     * Shows offset to outer circle square edge.
     *
     * @return Size from outer circle square edge to canvas edge
     */
    public float getInset() {
        // For example, a 400 by 300 view gives a 300 diameter and an inset of 50, measured along
        // the longer side.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());

        return (size - circleDiameter) / 2f;
    }

    @NonNull
    private Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xFF000000);
        // The circle fits the shorter side, so on a non-square view it touches only two edges.
        circleDiameter = Math.min(width, height);
        canvas.drawCircle(width / 2f, height / 2f, circleDiameter / 2f, paint);

        return mask;
    }
}
