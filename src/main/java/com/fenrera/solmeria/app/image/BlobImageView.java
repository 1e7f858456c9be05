/*
 * An ImageView that shows images through the session image loader, using a cached bitmap at once
 * when there is one and otherwise showing a placeholder while an asynchronous load runs. Each
 * loadImage call detaches the previous ImageViewTarget and makes a new one, so a late result from
 * an older request is dropped instead of overwriting the newer image. Loaded bitmaps arrive on a
 * loader thread and reach the view on the main thread via BlobImageSetTask.
 */
package com.fenrera.solmeria.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.service.stickers.ThumbnailFetcher;
import com.fenrera.solmeria.utils.executor.MainThreadExecutor;

public class BlobImageView extends ImageView {
    private ImageViewTarget imageTarget;

    public BlobImageView(Context context) {
        this(context, null, 0);
    }

    public BlobImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlobImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // loadImage relies on imageTarget being set, so it must not be called in edit mode.
        if (!isInEditMode()) {
            imageTarget = new ImageViewTarget(this);
        }
    }

    public void loadImage(@NonNull ImageRequest imageRequest, @Nullable Drawable placeholderDrawable) {
        // Detaching the old target turns any pending load for it into a no-op in applyBitmap.
        imageTarget.setTarget(null);
        imageTarget = new ImageViewTarget(this);

        Bitmap bitmap = SessionManager.getInstance().getImageLoader().getCached(imageRequest);

        // On a cache miss the placeholder is shown first; ids of zero or below are never fetched,
        // so they keep the placeholder.
        if (bitmap == null) {
            setImageDrawable(placeholderDrawable);

            if (imageRequest.getImageId() > 0) {
                SessionManager.getInstance().getImageLoader().load(imageRequest, imageTarget);
            }
        } else {
            setImageBitmap(bitmap);
        }
    }

    public void loadImageById(Long imageId, @Nullable Drawable placeholderDrawable) {
        loadImage(new ImageRequest(imageId), placeholderDrawable);
    }

    /**
     * With no placeholder, a cache miss clears the image until the load finishes; this request is
     * marked as a blob.
     */
    public void loadImageById(Long imageId) {
        loadImage(new ImageRequest(imageId, true), null);
    }

    /**
     * Sticker requests are blobs whose path segment is this device's density bucket, placed before
     * the id in the remote URL.
     */
    public void loadSticker(long stickerId) {
        loadImage(new ImageRequest(stickerId, true, ThumbnailFetcher.getDensityBucket(getContext())),
                ContextCompat.getDrawable(getContext(), R.drawable.sticker_placeholder_small));
    }

    /**
     * One target per request; it holds the view only until setTarget(null) detaches it.
     */
    class ImageViewTarget implements ImageSource.ImageCallback {
        @Nullable private ImageView target = null;

        public ImageViewTarget(@NonNull ImageView target) {
            setTarget(target);
        }

        public void setTarget(@Nullable ImageView target) {
            this.target = target;
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            // Called on a loader thread, so the view update is posted to the main thread.
            MainThreadExecutor.getInstance().execute(BlobImageSetTask.create(this, bitmap));
        }

        final void applyBitmap(Bitmap bitmap) {
            // A null bitmap from a failed load leaves the placeholder in place.
            if (target != null && bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }
}
