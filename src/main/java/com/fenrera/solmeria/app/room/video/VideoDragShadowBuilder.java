/*
 * Drag shadow that draws its view at a fixed scale. The touch point is given in the view's
 * unscaled coordinates and is converted to shadow coordinates.
 */
package com.fenrera.solmeria.app.room.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;

public class VideoDragShadowBuilder extends View.DragShadowBuilder {
    private final float scale;
    private final int offsetX;
    private final int offsetY;

    public VideoDragShadowBuilder(@NonNull View view, float offsetX, float offsetY, float scale) {
        super(view);

        this.scale = scale;
        // Offsets are scaled and then truncated toward zero; with scale 0.5, offsets 41 and 20
        // become 20 and 10.
        this.offsetX = (int) (this.scale * offsetX);
        this.offsetY = (int) (this.scale * offsetY);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Shadow size follows the view's current size, so a 200 by 100 view at scale 0.5 gives a
        // 100 by 50 shadow.
        outShadowSize.set((int) (getView().getWidth() * scale), (int) (getView().getHeight() * scale));
        outShadowTouchPoint.set(offsetX, offsetY);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // The base class first draws the view unscaled, and the scaled copy is then drawn over it
        // from the top-left corner.
        super.onDrawShadow(canvas);

        // Render the view into a bitmap, then draw a scaled copy as the shadow.
        Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(bitmap);

        getView().draw(overlayCanvas);

        // createBitmap above throws for a view with zero width or height.
        int scaledSizeX = (int) (getView().getWidth() * scale);
        int scaledSizeY = (int) (getView().getHeight() * scale);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledSizeX, scaledSizeY, true);

        canvas.drawBitmap(scaled, 0, 0, null);
    }
}
