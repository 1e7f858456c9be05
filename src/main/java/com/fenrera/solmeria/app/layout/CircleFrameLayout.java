package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that, once set circular, draws its children only inside the circle centred in it.
 */
public class CircleFrameLayout extends FrameLayout {

	private final Path clipPath = new Path();
	private boolean circular = false;

	public CircleFrameLayout(@NonNull Context context) {
		super(context);
	}

	public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (circular) {
			clipPath.reset();
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
