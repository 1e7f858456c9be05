/*
 * Custom tab view for one sticker pack in the keyboard's tab strip, showing a preview image and an
 * optional "new" badge. The image comes either from a sticker loaded by id or from the fixed
 * recent-stickers drawable.
 */
package com.fenrera.solmeria.app.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;

public class StickerKeyboardTabView extends FrameLayout {
    @NonNull
    private final View newIndicator;
    @NonNull
    private final BlobImageView previewImage;

    public StickerKeyboardTabView(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sticker_keyboard_tab_view, this, true);

        previewImage = (BlobImageView) findViewById(R.id.sticker_set_preview);
        newIndicator = findViewById(R.id.new_indicator);
    }

    public void setNewIndicatorVisible(boolean visible) {
        newIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the sticker with the given id into the preview image; the adapter passes the pack's
     * sticker id here.
     */
    public void setPreviewSetId(long stickerId) {
        previewImage.loadSticker(stickerId);
    }

    /**
     * Replaces the preview with the fixed recent-stickers drawable; the adapter uses this for the
     * pack flagged first instead of loading a sticker.
     */
    public void showRecentIcon() {
        previewImage.setImageResource(R.drawable.ic_recently_stickers);
    }
}
