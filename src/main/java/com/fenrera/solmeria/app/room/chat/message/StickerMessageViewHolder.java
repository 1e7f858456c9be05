/*
 * Caches the views of a sticker row for StickerMessageRenderer.bind. Two of the four views are
 * optional.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;
import com.fenrera.solmeria.app.widget.TimeStampView;

public class StickerMessageViewHolder extends MessageViewHolder {

    @Nullable protected final GiftStatusIndicator subscriptionIndicator;
    /**
     * The name and sticker image are expected in every sticker layout and are used without null
     * checks.
     */
    @NonNull protected final TextView userName;
    @NonNull protected final BlobImageView stickerImage;
    @Nullable protected final TimeStampView timestamp;

    /**
     * Looks up each view once, when the holder is created, so bind only assigns values.
     */
    public StickerMessageViewHolder(@NonNull View itemView) {
        super(itemView);

        subscriptionIndicator = (GiftStatusIndicator) itemView.findViewById(R.id.room_user_subscription_indicator);
        userName = (TextView) itemView.findViewById(R.id.room_user_name);
        stickerImage = (BlobImageView) itemView.findViewById(R.id.room_sticker);
        timestamp = (TimeStampView) itemView.findViewById(R.id.room_timestamp);
    }
}
