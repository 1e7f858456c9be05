/*
 * Renders two to eight selfie thumbnails onto a copy of the selfie_background drawable and returns
 * the result. setSelfies must be called before buildCollage, which returns null without it.
 * buildCollage decodes the background, asks computeTileRects for one rectangle per selfie based
 * only on the background width, then for each selfie crops and scales its thumbnail with
 * cropToTile, stamps its name, draws it onto the collage and frees the temporary tile. A fixed
 * caption string is drawn last, near the bottom edge. The builder never recycles the input
 * thumbnails, so their owner must free them.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelfieCollageBuilder {

    private static final String TAG = SelfieCollageBuilder.class.getSimpleName();

    /**
     * Below two selfies there is no layout, and buildCollage returns null.
     */
    private static final int MIN_SELFIE_COUNT = 2;
    /**
     * Color.parseColor reads this as #AARRGGBB, so the name strip behind each username is partly
     * transparent over the photo.
     */
    private static final String CAPTION_BACKGROUND_COLOR = "#77404040";

    @NonNull
    private final Context context;
    /**
     * The list is stored by reference, not copied, so changes the caller makes before buildCollage
     * show up in the collage.
     */
    private List<SelfiePreviewModel> selfies;

    public SelfieCollageBuilder(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public SelfieCollageBuilder setSelfies(@NonNull List<SelfiePreviewModel> selfies) {
        this.selfies = selfies;
        return this;
    }

    @Nullable
    public Bitmap buildCollage() {
        // A null list or fewer than two selfies ends the build early and returns null.
        if (selfies == null || selfies.size() < MIN_SELFIE_COUNT) {
            return null;
        }
        Bitmap collage;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 plus inMutable asks the decoder for a bitmap a Canvas can draw on.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;

            collage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.selfie_background,
                    options);

            // The decoder may still hand back an immutable bitmap. Canvas rejects those, so a
            // mutable copy is made and the original is recycled straight away, so two full-size
            // copies do not stay in memory.
            if (!collage.isMutable()) {
                Bitmap tmp = collage.copy(Bitmap.Config.ARGB_8888, true);
                collage.recycle();
                collage = tmp;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        // Tiles are matched to selfies by index, so the list order decides which photo lands in
        // which slot.
        List<Rect> tileRects = computeTileRects(selfies.size(), collage.getWidth());
        Canvas canvas = new Canvas(collage);
        for (int i = 0; i < selfies.size(); i++) {
            SelfiePreviewModel selfie = selfies.get(i);
            Rect tileRect = tileRects.get(i);
            // cropToTile allocates a new tile-sized bitmap. It is drawn at the tile's top-left
            // corner and then recycled at once, which keeps at most one temporary tile alive.
            Bitmap selfieBitmap = cropToTile(selfie.getThumbnail(), tileRect, selfie.getName());
            canvas.drawBitmap(selfieBitmap, tileRect.left, tileRect.top, null);
            selfieBitmap.recycle();
        }
        // Drawn last so the caption sits on top of any tile it overlaps.
        drawCaption(canvas);
        return collage;
    }

    @NonNull
    private Bitmap cropToTile(@NonNull Bitmap selfie,
                              @NonNull Rect tileRect,
                              @Nullable String username) {
        // Scales the thumbnail to cover the whole tile, centres it and crops the overflow, then
        // draws an optional name strip along the bottom edge.
        RectF srcRect = new RectF(0, 0, selfie.getWidth(), selfie.getHeight());
        float targetWidth = tileRect.width();
        float targetHeight = tileRect.height();
        float scaleX = targetWidth / srcRect.width();
        float scaleY = targetHeight / srcRect.height();
        // Despite its name this holds the larger factor, so both scaled sides reach at least the
        // tile size. For a 640x480 thumbnail in a 480x393 tile: scaleX 0.75, scaleY 0.81875, so
        // the image is scaled to about 524x393.
        float minScale = Math.max(scaleX, scaleY);
        float scaledWidth = srcRect.width() * minScale;
        float scaledHeight = srcRect.height() * minScale;
        // Padding is negative on the axis that overflows. In the example it is (480-524)/2 = -22
        // horizontally and 0 vertically, so about 22 px is cut from each side when the drawing is
        // clipped to the tile bitmap.
        float paddingLeft = (targetWidth - scaledWidth) / 2;
        float paddingTop = (targetHeight - scaledHeight) / 2;
        RectF dstRect = new RectF(paddingLeft,
                paddingTop,
                paddingLeft + scaledWidth,
                paddingTop + scaledHeight);

        // Tile sizes are truncated to whole pixels, and this bitmap is what buildCollage later
        // recycles.
        Bitmap croppedSelfie = Bitmap.createBitmap((int) targetWidth,
                (int) targetHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(croppedSelfie);
        canvas.drawBitmap(selfie, null, dstRect, null);

        // A null name leaves the tile without a name strip.
        if (username != null) {
            // The strip is 10% of the tile width tall, anchored to the bottom. For a 480x393 tile
            // it runs from y=345 to 393.
            Rect captionRect = new Rect(0,
                    (int) (targetHeight - targetWidth * 0.1),
                    (int) targetWidth,
                    (int) targetHeight);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(CAPTION_BACKGROUND_COLOR));
            canvas.drawRect(captionRect, paint);
            paint.setColor(Color.WHITE);
            // Text size is 7% of the tile width, drawn 2% in from the left with its baseline 3% of
            // the width above the bottom. For width 480 that is 33.6 px text at x=9.6 and baseline
            // y=378.6.
            paint.setTextSize((float) (targetWidth * 0.07));
            // The name is shortened to the full tile width, so with the left inset a name that
            // only just fits may reach past the right edge.
            canvas.drawText(ellipsize(paint, username, (int) targetWidth),
                    (float) (targetWidth * 0.02),
                    (float) (targetHeight - targetWidth * 0.03),
                    paint);
        }
        return croppedSelfie;
    }

    /**
     * Lays out one tile per selfie, inset by a margin of 2% of the collage width.
     */
    @NonNull
    private List<Rect> computeTileRects(int count, int width) {
        List<Rect> rects = new ArrayList<>();
        // Tiles are laid out inside 0..96% of the width, then every coordinate is shifted by this
        // 2% inset. For width 1000 the inset is 20 and the tiles run from x=20 to x=980.
        int padding = (int) (width * 0.02);
        // Only counts 2 to 8 have a layout; any other count returns an empty list. Heights are
        // derived from the first column boundary x1, not from the bitmap height.
        switch (count) {
            // Two tiles side by side. For width 1000: x1=480, y1=393, giving (20,20,500,413) and
            // (500,20,980,413).
            case 2: {
                int x1 = (int) (width * 0.48);
                int x2 = (int) (width * 0.96);
                int y1 = (int) (x1 * 0.82);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y1 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y1 + padding));
                break;
            }
            // Three square tiles in one row, each x1 wide and x1 tall.
            case 3: {
                int x1 = (int) (width * 0.32);
                int x2 = (int) (width * 0.64);
                int x3 = (int) (width * 0.96);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, x1 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, x1 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, x1 + padding));
                break;
            }
            // Two tall tiles on the left, then a narrower right column split into two stacked
            // tiles at y1, half of y2.
            case 4: {
                int x1 = (int) (width * 0.37);
                int x2 = (int) (width * 0.74);
                int x3 = (int) (width * 0.96);
                int y1 = (int) (x1 * 0.55);
                int y2 = (int) (x1 * 1.1);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y2 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y2 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, y1 + padding));
                rects.add(new Rect(x2 + padding, y1 + padding, x3 + padding, y2 + padding));
                break;
            }
            // One large tile on the left spanning both rows, then a 2x2 grid of smaller tiles to
            // its right.
            case 5: {
                int x1 = (int) (width * 0.48);
                int x2 = (int) (width * 0.72);
                int x3 = (int) (width * 0.96);
                int y1 = (int) (x1 * 0.388);
                int y2 = (int) (x1 * 0.776);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y2 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y1 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, y1 + padding));
                rects.add(new Rect(x1 + padding, y1 + padding, x2 + padding, y2 + padding));
                rects.add(new Rect(x2 + padding, y1 + padding, x3 + padding, y2 + padding));
                break;
            }
            // Three columns by two rows of equal tiles.
            case 6: {
                int x1 = (int) (width * 0.32);
                int x2 = (int) (width * 0.64);
                int x3 = (int) (width * 0.96);
                int y1 = (int) (x1 * 0.66);
                int y2 = (int) (x1 * 1.32);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y1 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y1 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, y1 + padding));
                rects.add(new Rect(0 + padding, y1 + padding, x1 + padding, y2 + padding));
                rects.add(new Rect(x1 + padding, y1 + padding, x2 + padding, y2 + padding));
                rects.add(new Rect(x2 + padding, y1 + padding, x3 + padding, y2 + padding));
                break;
            }
            // Three tiles across the top and four narrower tiles across the bottom row, each a
            // quarter of the 0..96% span.
            case 7: {
                int x1 = (int) (width * 0.32);
                int x2 = (int) (width * 0.64);
                int x3 = (int) (width * 0.96);
                int bottomX1 = (int) (width * 0.24);
                int bottomX2 = (int) (width * 0.48);
                int bottomX3 = (int) (width * 0.72);
                int y1 = (int) (x1 * 0.76);
                int y2 = (int) (x1 * 1.34);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y1 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y1 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, y1 + padding));
                rects.add(new Rect(0 + padding, y1 + padding, bottomX1 + padding, y2 + padding));
                rects.add(new Rect(bottomX1 + padding, y1 + padding, bottomX2 + padding, y2 + padding));
                rects.add(new Rect(bottomX2 + padding, y1 + padding, bottomX3 + padding, y2 + padding));
                rects.add(new Rect(bottomX3 + padding, y1 + padding, x3 + padding, y2 + padding));
                break;
            }
            // Four columns by two rows of equal tiles.
            case 8: {
                int x1 = (int) (width * 0.24);
                int x2 = (int) (width * 0.48);
                int x3 = (int) (width * 0.72);
                int x4 = (int) (width * 0.96);
                int y1 = (int) (x1 * 0.82);
                int y2 = (int) (x1 * 1.64);
                rects.add(new Rect(0 + padding, 0 + padding, x1 + padding, y1 + padding));
                rects.add(new Rect(x1 + padding, 0 + padding, x2 + padding, y1 + padding));
                rects.add(new Rect(x2 + padding, 0 + padding, x3 + padding, y1 + padding));
                rects.add(new Rect(x3 + padding, 0 + padding, x4 + padding, y1 + padding));
                rects.add(new Rect(0 + padding, y1 + padding, x1 + padding, y2 + padding));
                rects.add(new Rect(x1 + padding, y1 + padding, x2 + padding, y2 + padding));
                rects.add(new Rect(x2 + padding, y1 + padding, x3 + padding, y2 + padding));
                rects.add(new Rect(x3 + padding, y1 + padding, x4 + padding, y2 + padding));
                break;
            }
        }
        return rects;
    }

    private void drawCaption(@NonNull Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Caption size and position scale with the collage width: for width 1000, 17 px text at
        // x=120 with the baseline 30 px above the bottom edge.
        paint.setTextSize((float) (canvas.getWidth() * 0.017));
        canvas.drawText(context.getString(R.string.str_selfie_caption),
                (float) (canvas.getWidth() * 0.12),
                (float) (canvas.getHeight() - canvas.getWidth() * 0.03),
                paint);
    }

    @NonNull
    private String ellipsize(@NonNull Paint paint, @NonNull String text, int maxWidth) {
        // Drops one trailing character per pass until the text fits. Once it fits, the last three
        // characters are replaced with "...", and the loop measures again, so if the dots make the
        // text too wide, trimming continues.
        while (maxWidth < paint.measureText(text)) {
            text = text.substring(0, text.length() - 1);
            if (maxWidth < paint.measureText(text)) {
                continue;
            }
            text = text.substring(0, text.length() - 3) + "...";
        }
        return text;
    }

}
