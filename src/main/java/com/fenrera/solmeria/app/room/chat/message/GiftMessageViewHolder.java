/*
 * Caches the four views of a gift row, looked up once per holder, so that GiftMessageRenderer.bind
 * only assigns values.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;

public class GiftMessageViewHolder extends MessageViewHolder {

    @NonNull protected final TextView userName;
    @NonNull protected final TextView message;
    @NonNull protected final TextView caption;
    @NonNull protected final BlobImageView image;

    public GiftMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.room_user_name);
        message = (TextView) itemView.findViewById(R.id.room_gift_message);
        caption = (TextView) itemView.findViewById(R.id.room_gift_caption);
        image = (BlobImageView) itemView.findViewById(R.id.room_gift_image);
    }
}
