/*
 * Draws incoming gift notifications in the chat log and turns a tap on a gift bubble into
 * Callback.onUserClick. createView inflates the incoming gift layout and stores a GiftViewHolder
 * as the view's tag. bindView later reads that tag to fill in the message, caption, timestamp and
 * image without repeated view lookups. Only the INCOMING direction is handled: createView gives no
 * view for other directions and bindView ignores them. A fresh GiftClickListener is attached on
 * each bind, so a recycled view reports the gift it currently shows.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.TimeStampView;
import com.fenrera.solmeria.common.struct.GiftNotification;

public class GiftChatLogRenderer
{
    private final ChatLogAdapter.Callback callback;

    public GiftChatLogRenderer(@NonNull ChatLogAdapter.Callback callback)
    {
        this.callback = callback;
    }

    public View createView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent,
                           @NonNull ChatLogItem item)
    {
        final View view;
        switch (item.getDirection())
        {
            case INCOMING:
                // Passing false for attachToRoot leaves attaching the row to the list view, and
                // the holder set as tag is what bindIncoming expects.
                view = inflater.inflate(R.layout.chat_log_gift_incoming, parent, false);
                view.setTag(new GiftViewHolder(view));
                return view;
            default:
                // Any other direction yields null instead of a view.
                return null;
        }
    }

    public void bindView(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item)
    {
        switch (item.getDirection())
        {
            case INCOMING:
                bindIncoming(view, context, item);
        }
    }

    private void bindIncoming(@NonNull View view, @NonNull Context context,
                              @NonNull ChatLogItem item)
    {
        final GiftNotification gift = item.getGift();
        // getGift casts content, so a non-gift item throws before this check; the check only skips
        // a null gift.
        if (gift != null)
        {
            // The view must come from createView; a view without a GiftViewHolder tag fails this
            // cast or the next line.
            final GiftViewHolder holder = (GiftViewHolder) view.getTag();
            final Spanned message = gift.getPrivateMessageHtml();
            // The message is hidden when its HTML is null or empty, so a gift without a note takes
            // no space.
            holder.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            holder.messageView.setText(message);
            // An anonymous gift shows only the gift name. Otherwise the sender's display name
            // fills the first placeholder and the gift name the second.
            if (gift.isAnonymous())
            {
                holder.captionView.setText(String.format(
                        context.getString(R.string.anonymous_sent_gift_item_title),
                        gift.getGiftName()));
            }
            else
            {
                holder.captionView.setText(String.format(
                        context.getString(R.string.user_sent_gift_item_title),
                        gift.getDisplayName(), gift.getGiftName()));

            }
            holder.timestampView.setTimestamp(item.getTimestamp());
            // The ic_sad_gift drawable is passed to loadImageById along with the gift's image id.
            holder.imageView.loadImageById(gift.getImageId(),
                                           ContextCompat.getDrawable(context, R.drawable.ic_sad_gift));
            // The listener is replaced on every bind, so a recycled bubble never keeps the
            // listener of an earlier gift.
            holder.bubbleView.setOnClickListener(GiftClickListener.create(this, gift));
        }
    }

    final void onGiftClick(GiftNotification gift, View v)
    {
        // Passes the gift's id and display name as the two arguments of onUserClick.
        callback.onUserClick(gift.getGiftId(), gift.getDisplayName());
    }


    /**
     * Caches the five child views found once in createView; bindIncoming reads them back from the
     * view tag.
     */
    private class GiftViewHolder
    {
        private final TextView messageView;

        private final TextView captionView;

        private final TimeStampView timestampView;

        private final BlobImageView imageView;

        private final View bubbleView;



        GiftViewHolder(@NonNull View view)
        {
            messageView = (TextView) view.findViewById(R.id.room_gift_message);
            captionView = (TextView) view.findViewById(R.id.room_gift_caption);
            timestampView = (TimeStampView) view.findViewById(R.id.text_gift_timestamp);
            imageView = (BlobImageView) view.findViewById(R.id.room_gift_image);
            bubbleView = view.findViewById(R.id.view_gift_bubble);
        }
    }
}
