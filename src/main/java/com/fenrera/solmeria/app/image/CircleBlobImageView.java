/*
 * A circular image view, built on the circleimageview library's CircleImageView, that shows a
 * cached bitmap at once or a placeholder while ImageManager loads the image in the background.
 * Each loadImage call swaps in a fresh CircleImageViewTarget and detaches the old one, so only the
 * latest request can set the bitmap, which is applied on the main thread through
 * CircleBlobImageSetTask.
 */
package com.fenrera.solmeria.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.utils.executor.MainThreadExecutor;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleBlobImageView extends CircleImageView {
    private CircleImageViewTarget imageTarget;

    public CircleBlobImageView(@NonNull Context context) {
        super(context);

        // No target is made in edit mode, and loadImage relies on one, so it must not be called
        // there.
        if (!isInEditMode()) {
            imageTarget = new CircleImageViewTarget(this);
        }
    }

    public CircleBlobImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            imageTarget = new CircleImageViewTarget(this);
        }
    }

    public CircleBlobImageView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            imageTarget = new CircleImageViewTarget(this);
        }
    }

    public void loadImage(@NonNull ImageRequest imageRequest, @Nullable Drawable placeholderDrawable) {
        // Order matters: the old target is cleared before the new one is made, so a pending result
        // for the previous request cannot reach this view.
        imageTarget.setTarget(null);
        imageTarget = new CircleImageViewTarget(this);

        ImageManager imageManager = SessionManager.getInstance().getImageLoader();
        Bitmap bitmap = imageManager.getCached(imageRequest);

        if (bitmap == null) {
            setImageDrawable(placeholderDrawable);

            // Requests with id 0 or less are not fetched and keep the placeholder.
            if (imageRequest.getImageId() > 0) {
                imageManager.load(imageRequest, imageTarget);
            }
        } else {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Builds a plain, non-blob request with an empty path.
     */
    public void loadImageById(@NonNull Long imageId, @Nullable Drawable placeholderDrawable) {
        loadImage(new ImageRequest(imageId), placeholderDrawable);
    }

    class CircleImageViewTarget implements ImageSource.ImageCallback {
        @Nullable private ImageView target;

        public CircleImageViewTarget(@NonNull ImageView target) {
            setTarget(target);
        }

        public void setTarget(@Nullable ImageView target) {
            this.target = target;
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            // Runs on a loader thread; the bitmap is handed to the main thread before the view is
            // touched.
            MainThreadExecutor.getInstance().execute(CircleBlobImageSetTask.create(this, bitmap));
        }

        final void applyBitmap(Bitmap bitmap) {
            // Skips the update when the load failed or this target was replaced.
            if (target != null && bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }
}
