/*
 * Shows the latest raw frame pushed by a caller, drawn over a black background and stretched to
 * fill the whole view. Callers supply pixel bytes through updateFrame, which reuses one ARGB_8888
 * bitmap while the size stays the same and requests a redraw from any thread. clearFrame drops
 * that bitmap. Every access to the bitmap is synchronized on the view, so drawing, copying and
 * replacing it never overlap.
 */
package com.fenrera.solmeria.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class VideoStreamView extends View {

	private Bitmap frame = null;
	private Paint  paint;

	public VideoStreamView(Context context) {
		super(context);
		initPaint();
	}

	public VideoStreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public VideoStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public synchronized
	@Nullable
	Bitmap getFrame() {
		// Returns an independent copy that the caller can keep after the view recycles or
		// overwrites its own bitmap, and returns null when no frame is held.
		return (frame == null || frame.isRecycled() ? null : frame.copy(frame.getConfig(), false));
	}

	public synchronized void updateFrame(@NonNull byte[] data, int width, int height) {
		try {
			if (frame != null && (width != frame.getWidth() || height != frame.getHeight())) {
				frame.recycle();
				frame = null;
			}
			if (frame == null) {
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			// data must hold at least width*height*4 bytes, so 640x480 needs 1,228,800. A short
			// buffer or an invalid size throws, the error is swallowed and no redraw is requested.
			frame.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		} catch (Throwable ignored) {
			return;
		}
		postInvalidate();
	}

	public synchronized void clearFrame() {
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		canvas.save();
		drawFrame(canvas);
		canvas.restore();
		super.onDraw(canvas);
	}

	private void initPaint() {
		paint = new Paint();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			paint.setFilterBitmap(true);
		}
	}

	private synchronized void drawFrame(@NonNull Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (frame != null) {
			canvas.drawBitmap(frame,
					new Rect(0, 0, frame.getWidth(), frame.getHeight()),
					computeFitRect(frame.getWidth(), frame.getHeight(), super.getWidth(), super.getHeight(), 0),
					paint);
		}
	}

	// fit_type 0 stretches over the whole view; otherwise the aspect ratio is kept
	// and the frame is centred horizontally when the view is wider than tall
	private Rect computeFitRect(int src_width, int src_height, int dst_width, int dst_height, int fit_type) {
		Rect rect;
		if (fit_type == 0) {
			rect = new Rect(0, 0, dst_width, dst_height);
		} else {
			int f_width;
			int f_height;
			if (src_width * dst_height > src_height * dst_width) {
				f_width = dst_width;
				// When the source is relatively wider, it fills the width and the scaled height is
				// rounded. For example, 1920x1080 into 1000x1000 gives (1080*1000+960)/1920 = 563.
				f_height = (src_height * dst_width + src_width / 2) / src_width;
			} else {
				f_height = dst_height;
				f_width = (src_width * dst_height + src_height / 2) / src_height;
			}
			rect = new Rect(0, 0, f_width, f_height);
			if (dst_height < dst_width) {
				rect.left = (dst_width - f_width) >> 1;
				rect.right += rect.left;
			}
		}
		return rect;
	}
}
