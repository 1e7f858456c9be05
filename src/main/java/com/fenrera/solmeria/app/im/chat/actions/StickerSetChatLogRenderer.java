/*
 * Builds and fills views for sticker-set chat log entries, which exist only for incoming items:
 * createView returns null and bindView does nothing for any other direction. The bound view shows
 * a caption naming the sender and the set, a timestamp and a preview image. A tap on the bubble
 * reaches the adapter callback with the set id and the displayed sender name through
 * StickerSetClickListener.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.TimeStampView;
import com.fenrera.solmeria.common.struct.StickerSetInfo;

public class StickerSetChatLogRenderer {

    @NonNull
    private final ChatLogAdapter.Callback callback;

    public StickerSetChatLogRenderer(@NonNull ChatLogAdapter.Callback callback) {
        this.callback = callback;
    }

    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @NonNull ChatLogItem item) {
        View view = null;
        switch (item.getDirection()) {
            case INCOMING:
                view = inflater.inflate(R.layout.chat_log_sticker_set_incoming, viewGroup, false);
                view.setTag(new StickerSetHolder(view));
                break;
            default:
                break;
        }

        return view;
    }

    public void bindView(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        switch (item.getDirection()) {
            case INCOMING:
                bindSticker(view, context, item);
                break;
            default:
                break;
        }
    }

    private void bindSticker(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        StickerSetInfo sticker = item.getStickerSet();
        StickerSetHolder holder = (StickerSetHolder) view.getTag();
        final String senderName;

        // A null or empty alias falls back to the nick; e.g. alias "" and nick "kit" gives "kit".
        if (TextUtils.isEmpty(sticker.getSenderAlias())) {
            senderName = sticker.getSenderNick();
        } else {
            senderName = sticker.getSenderAlias();
        }

        // The resolved name is the first format argument and the set name the second.
        String caption = String.format(context.getString(R.string.user_sent_gift_item_title),
                senderName,
                sticker.getSetName());

        holder.caption.setText(caption);
        holder.timestamp.setTimestamp(item.getTimestamp());
        // The preview id goes through Long.valueOf and is passed with the small sticker
        // placeholder drawable from resources.
        holder.image.loadImageById(Long.valueOf(sticker.getPreviewId()),
                ContextCompat.getDrawable(context, R.drawable.sticker_placeholder_small));
        // A new listener on every bind keeps a reused bubble tied to the current sticker and the
        // name resolved above.
        holder.bubble.setOnClickListener(StickerSetClickListener.create(this, sticker, senderName));
    }

    /**
     * Only the set id and the resolved name are passed on to the callback.
     */
    void onStickerClick(StickerSetInfo sticker, String senderName, View v) {
        callback.onStickerSetClick(sticker.getSetId(), senderName);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the renderer that created it.
     */
    private class StickerSetHolder {

        private final View bubble;
        private final TextView caption;
        private final TimeStampView timestamp;
        private final BlobImageView image;

        StickerSetHolder(@NonNull View v) {
            caption = (TextView) v.findViewById(R.id.room_gift_caption);
            timestamp = (TimeStampView) v.findViewById(R.id.text_gift_timestamp);
            image = (BlobImageView) v.findViewById(R.id.room_gift_image);
            bubble = v.findViewById(R.id.view_gift_bubble);
        }
    }
}
