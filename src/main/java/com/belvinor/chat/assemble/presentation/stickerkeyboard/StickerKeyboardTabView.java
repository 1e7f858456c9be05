/*
 * Tab for one sticker set, showing either a preview loaded from a blob id, with a small sticker
 * placeholder supplied, or a fixed recent-stickers icon. A "new" badge is shown or removed from
 * layout through setNew.
 */
package com.belvinor.chat.assemble.presentation.stickerkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.data.image.BlobImageView;

public class StickerKeyboardTabView extends FrameLayout {

    @NonNull
    private final BlobImageView preview;
    @NonNull
    private final View newIndicator;

    public StickerKeyboardTabView(@NonNull Context context) {
        this(context, null);
    }

    public StickerKeyboardTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerKeyboardTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Resources2.LayoutRes.sticker_keyboard_tab_view, this, true);
        preview = (BlobImageView) findViewById(Resources2.IdRes.sticker_set_preview);
        newIndicator = findViewById(Resources2.IdRes.new_indicator);
    }

    public void setNew(boolean isNew) {
        newIndicator.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setBlobID(long blobId) {
        // The small sticker placeholder is passed together with the blob id to the image view.
        preview.setBlobResource(blobId, Resources2.DrawableRes.sticker_placeholder_small);
    }

    public void showRecentIcon() {
        // Sets a bundled drawable directly instead of loading a blob.
        preview.setImageResource(Resources2.DrawableRes.ic_recent_stickers);
    }
}
