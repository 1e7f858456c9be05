package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that, once set circular, draws its children clipped to the largest circle centred
 * in it; otherwise it draws as a plain frame layout.
 */
public class CircleFrameLayout extends FrameLayout {
    @NonNull
    private final Path clipPath = new Path();
    private boolean circular = false;

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!circular) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        final int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
